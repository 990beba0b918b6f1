package com.drarivik.cloudconfig.rcmd;

/**
 * Supplies the request parameters of a config pull and takes the SDK's reports.
 */
public interface RcmdCallBack {
    String getApkVersion();

    String getChannelId();

    String getGaid();

    String getPicksVersion();

    String getImei();

    String getLanParams();

    String getPkgName();

    void reportInfoc(String magicVer, int action, String remark, String error_url);
}
