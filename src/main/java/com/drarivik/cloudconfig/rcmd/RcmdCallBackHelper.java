/*
 * Holds one process-wide callback and forwards host-information lookups and report calls to it.
 * initCallBack must run first; until then every getter returns an empty string and reportInfoc
 * does nothing.
 */
package com.drarivik.cloudconfig.rcmd;

import com.drarivik.cloudconfig.debug.DebugConfig;

public class RcmdCallBackHelper {
    /**
     * Shared static state that each initCallBack call replaces; null means unset.
     */
    private static RcmdCallBack callBack = null;

    /**
     * Passing null puts the helper back into its empty-default mode; the stored callback is also
     * logged.
     */
    public static void initCallBack(RcmdCallBack rcmdCallBack) {
        callBack = rcmdCallBack;
        DebugConfig.d("zzb_cloud", "InnerCallBackHelper.initCallBack " +
                "  sRcmdCallBack:" + callBack);
    }

    public static String getApkVersion() {
        return callBack != null ? callBack.getApkVersion() : "";
    }

    public static String getPkgName() {
        return callBack != null ? callBack.getPkgName() : "";
    }

    public static String getLanParams() {
        return callBack != null ? callBack.getLanParams() : "";
    }

    public static String getChannelId() {
        return callBack != null ? callBack.getChannelId() : "";
    }

    public static String getGaid() {
        return callBack != null ? callBack.getGaid() : "";
    }

    public static String getPicksVersion() {
        return callBack != null ? callBack.getPicksVersion() : "";
    }

    public static String getImei() {
        return callBack != null ? callBack.getImei() : "";
    }

    /**
     * Silently dropped while no callback is set, so reports made before initCallBack are lost.
     */
    public static void reportInfoc(String magicVer, int action, String remark, String error_url) {
        if (callBack != null) {
            callBack.reportInfoc(magicVer, action, remark, error_url);
        }
    }
}
