package com.ixvotec.util;

/**
 * Typed key-value storage. SharedPrefsStore implements it over one preferences file; PreferenceHelper
 * and the engine's preference calls read and write through it.
 */
public interface ValueStore {

    long getLongValue(String key, long defaultValue);

    boolean getBooleanValue(String key, boolean defaultValue);

    int getIntValue(String key, int defaultValue);

    String getStringValue(String key, String defaultValue);

    float getFloatValue(String key, float defaultValue);

    void setBooleanValue(String key, boolean value);

    void setLongValue(String key, long value);

    void setIntValue(String key, int value);

    void setStringValue(String key, String value);

    void setFloatValue(String key, float value);
}
