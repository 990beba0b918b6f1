/*
 * Stand-in for the cocos2d-x engine's Java side (org.cocos2dx.lib), which is not part of this
 * project. The engine asks the app for cloud values through this callback.
 */
package org.cocos2dx.lib;

public interface ICloudConfigGetter {
    String getData(int func_tion, String section);

    String getStringValue(int func_tion, String section, String key, String defValue);

    int getIntValue(int func_tion, String section, String key, int defValue);

    long getLongValue(int func_tion, String section, String key, long defValue);

    boolean getBooleanValue(int func_tion, String section, String key, boolean defValue);

    double getDoubleValue(int func_tion, String section, String key, double defValue);
}
