/*
 * Stand-in for the DMC data SDK's callback type (com.cmcm.dmc.sdk). Through it the SDK reads the
 * app's cloud values.
 */
package com.cmcm.dmc.sdk;

public interface DmcSdkCallback {
    String getStringValue(Integer function, String section, String key, String defaultV);

    boolean getBoolValue(Integer function, String section, String key, boolean defaultV);

    int getIntValue(Integer function, String section, String key, int defaultV);

    long getLongValue(Integer function, String section, String key, long defaultV);

    double getDoubleValue(Integer function, String section, String key, double defaultV);
}
