package com.ixvotec.internalpush.ipc;

import android.text.TextUtils;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.store.CloudConfigStore;

/**
 * The address the promotion config is pulled from (the cloud-config server setting), for reports.
 */
public class IpcCloudHelper {
    private static final IpcCloudHelper instance = new IpcCloudHelper();

    public static IpcCloudHelper getInstance() {
        return instance;
    }

    public String innpush_getUrl(String defaultValue) {
        String url = CloudConfigStore.getInstanse().getString(DeepCloudConfig.KEY_SERVER_URL, "");
        return TextUtils.isEmpty(url) ? defaultValue : url;
    }
}
