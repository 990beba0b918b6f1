/*
 * Builds one JSON description of the running environment: ver holds the string "1", and five
 * sections sit under device, sim, config, app and sdk. Each section comes from its own protected
 * builder, reading the SystemProxy, Build fields, CommonVars.context and JVM locale defaults.
 * Every builder catches its own exceptions. A failing field therefore drops that field and the
 * ones after it in the same section, while earlier fields and the other sections are kept.
 */
package cn.uc.paysdk.log.util;

import android.os.Build;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.MCCCode;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.PackageUtil;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.log.LogContext;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class LogInfoBuilder {

    public static final int FORMAT_VERSION = 1;
    
    public JSONObject buildLogInfo(LogContext.SystemProxy proxy) {
        JSONObject json = new JSONObject();
        try {
            json.put("ver", FORMAT_VERSION+"");
            // The top-level device key holds this whole section; the device key inside it is
            // Build.DEVICE.
            json.put("device", buildDeviceInfo(proxy));
            json.put("sim", buildSimInfo(proxy));
            json.put("config", buildConfigInfo(proxy));
            json.put("app", buildAppInfo(proxy));
            json.put("sdk", buildSdkInfo(proxy));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    
    protected JSONObject buildDeviceInfo(LogContext.SystemProxy proxy) {
        JSONObject json = new JSONObject();
        try {
            json.put("os", proxy.getEquipmentOsName());
            json.put("osver", proxy.getEquipmentOs());
            // Stored as a string, as dpi and opengl are below.
            json.put("api", Build.VERSION.SDK_INT + "");
            json.put("screen", DeviceInfoUtil.getScreenPixels(CommonVars.context));
            //机子RAM大小
            json.put("ram", StorageUtil.getRamSize());
            //内存空间
            json.put("inmem", StorageUtil.formatSize(StorageUtil.getInternalStorageAvaliableSize(CommonVars.context)));
            //外部存储空间
            json.put("exmem", StorageUtil.formatSize(StorageUtil.getExternalStorageAvaliableSize(CommonVars.context)));
            //设备型号
            json.put("model", Build.MODEL);
            //制造商
            json.put("manufacturer", Build.MANUFACTURER);
            //手机产品名
            json.put("product", Build.PRODUCT);
            //手机设备名
            json.put("device", Build.DEVICE);
            //设备IMEI号
            json.put("imei", proxy.getEquipmentImei());
            //设备mac地址
            json.put("mac", proxy.getEquipmentMac());
            //手机版本号
            json.put("display", Build.DISPLAY);
            //品牌
            json.put("brand", Build.BRAND);
            json.put("abi", Build.CPU_ABI);
            json.put("abi2", Build.CPU_ABI2);
            json.put("utdid", proxy.getUtdid());
            json.put("dpi", DeviceInfoUtil.getScreenDpi(CommonVars.context)+"");
            json.put("opengl", DeviceInfoUtil.getVersionFromPackageManager(CommonVars.context) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    
    protected JSONObject buildSimInfo(LogContext.SystemProxy proxy) {
        JSONObject json = new JSONObject();
        try {
            json.put("phone", proxy.getPhoneNumber());
            json.put("imsi", proxy.getPhoneImsi());
            json.put("iccid", proxy.getSimIccid());
            json.put("simoper", proxy.getSimOperator());
            // Country comes from the first three characters of the operator, parsed as an integer
            // key into MCCCode.array. An operator shorter than three characters adds no country. A
            // null or non-numeric one throws into the catch, which keeps the SIM fields already
            // put.
            if(proxy.getSimOperator().length() >= 3)
                json.put("country", MCCCode.array.get(Integer.valueOf(proxy.getSimOperator().substring(0, 3))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    
    protected JSONObject buildAppInfo(LogContext.SystemProxy proxy) {
        JSONObject json = new JSONObject();
        try {
            json.put("ci", proxy.getGameSdkCi());
            json.put("biz_id", proxy.getGameBizId());
            json.put("gameid", proxy.getGameId());
            json.put("gamesdkver", proxy.getGameSdkVer());
            // Package name and version name both come from proxy.getContext2(), not from
            // CommonVars.context.
            String pkgName = PackageUtil.getPkgName(proxy.getContext2());//包名
            json.put("pkgname", pkgName);
            json.put("verName", PackageUtil.getPackageVersionName(proxy.getContext2(),pkgName));//版本名
            json.put("chid", proxy.getChannelId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    
    protected JSONObject buildSdkInfo(LogContext.SystemProxy proxy) {
        JSONObject json = new JSONObject();
        try {
            // The shell version is a fixed literal, while sdkver and sover are read at runtime.
            json.put("shell", "6.0.5.2-SNAPSHOT");
            json.put("sdkver", CommonVars.SDK_VERSION);
            
            json.put("sover", NativeApi.getVersion());
            
            // Both timestamps are read from stored user data under the keys firstTimeUsed and
            // onlineUpdateTime.
            json.put("first_used_t", SharePreferenceCustom.getUserdata(CommonVars.context, "firstTimeUsed"));
            
            json.put("upgrade_t", SharePreferenceCustom.getUserdata(CommonVars.context, "onlineUpdateTime"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    
    protected JSONObject buildConfigInfo(LogContext.SystemProxy proxy) {
        JSONObject json = new JSONObject();
        try {
            // These follow the JVM default locale and time zone, so this country is the locale's
            // code, unlike the SIM-based country in buildSimInfo. The time zone is its short
            // standard-time name.
            json.put("language", Locale.getDefault().getDisplayLanguage());
            json.put("country", Locale.getDefault().getCountry());
            json.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    
}
