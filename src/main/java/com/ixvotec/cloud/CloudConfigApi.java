package com.ixvotec.cloud;

import android.content.Context;

import java.util.List;

/**
 * Reads of the cloud config by function, section and key, and requests to pull it again.
 */
public interface CloudConfigApi {
    List<String> getDatas(int function, String section);

    String getData(int function, String section);

    String getStringValue(int function, String section, String key, String defaultValue);

    int getIntValue(int function, String section, String key, int defaultValue);

    long getLongValue(int function, String section, String key, long defaultValue);

    boolean getBooleanValue(int function, String section, String key, boolean defaultValue);

    double getDoubleValue(int function, String section, String key, double defaultValue);

    void refreshData(Context context, boolean fromUi);

    void forceRefreshData(Context context);
}
