/*
 * Collects app and device details into the "client" object that each ApiRequest body carries:
 * identity and version fields at the top level, and hardware, network and locale details inside a
 * nested "ex" object.
 */
package cn.alletia.nga.shell.net;

import android.os.Build;

import cn.alletia.nga.shell.core.status.AppStatus;
import cn.alletia.nga.shell.core.status.DeviceStatus;
import cn.alletia.nga.shell.log.ShellLogger;

import org.json.JSONException;
import org.json.JSONObject;

class RequestParamsBuilder {
    private static final String EXTRA_KEY = "ex";

    /**
     * putOpt skips null values, so absent details become missing keys. Any exception, such as from
     * a null status object or a null network type, stops filling at that point and is logged.
     * Fields already set stay, but "ex" is lost because it is attached only at the end.
     */
    static JSONObject buildParams(AppStatus appStatus, DeviceStatus deviceStatus) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject ex = new JSONObject();

            jsonObject.putOpt("did", deviceStatus.getDeviceId());//device id
            // getShellVersion can return null, and shellVer is then left out.
            jsonObject.putOpt("shellVer", Version.getShellVersion());
            jsonObject.putOpt("shellBaseVer", Version.getBaseVersion(appStatus.getContext()));
            jsonObject.putOpt("sdkVer", "unknown");
            jsonObject.putOpt("pkgName", appStatus.getPackageName());
            jsonObject.putOpt("apiVer", "V2");
            jsonObject.putOpt("caller", "android_sdk");
            jsonObject.putOpt("os", appStatus.getOs());
            jsonObject.putOpt("sid", deviceStatus.getSessionId());
            jsonObject.putOpt("osVer", appStatus.getOsVersion());
            // Local clock in milliseconds shifted by the time offset that deviceStatus keeps.
            jsonObject.putOpt("t", System.currentTimeMillis() + deviceStatus.getTimeOffset());//时间戳
            jsonObject.putOpt("ch", "unknown");
            jsonObject.putOpt("appId", appStatus.getAppId());
            jsonObject.putOpt("cpVC", appStatus.getVersionCode());
            jsonObject.putOpt("cpVN", appStatus.getVersionName());



            // Screen size written as width*height, for example 1080*1920.
            ex.putOpt("res", deviceStatus.getScreenWidth()+"*"+deviceStatus.getScreenHeight());
            // "l" maps to 1; any other value, null included, maps to 2.
            ex.putOpt("orientation", "l".equals(deviceStatus.getOrientation()) ? 1 : 2);
            ex.putOpt("ip", deviceStatus.getIp());
            ex.putOpt("imei", deviceStatus.getImei());
            ex.putOpt("imsi", deviceStatus.getImsi());
            ex.putOpt("mac", deviceStatus.getMac());
            ex.putOpt("network", deviceStatus.getNetworkType().toString());
            ex.putOpt("model", Build.MODEL);
            ex.putOpt("brand", Build.MANUFACTURER);
            ex.putOpt("ppi", deviceStatus.getPpi());
            ex.putOpt("apiLevel", Build.VERSION.SDK_INT);
            ex.putOpt("build", 181218154606L);
            ex.putOpt("deviceType", deviceStatus.getDeviceType());
            ex.putOpt("androidId", deviceStatus.getAndroidId());
            ex.putOpt("operator", deviceStatus.getOperator());
            ex.putOpt("ua", deviceStatus.getUserAgent());
            ex.putOpt("language", deviceStatus.getLanguage());
            ex.putOpt("country", deviceStatus.getCountry());
            jsonObject.put(EXTRA_KEY, ex);
        } catch (Exception e) {
            ShellLogger.error(e);
        }
        return jsonObject;
    }

}
