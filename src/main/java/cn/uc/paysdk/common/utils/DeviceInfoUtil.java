/*
 * Reads device and screen properties from Android system services and build constants. Model, MAC
 * address, IMEI and IMSI are kept in static fields after the first non-null read, so later calls
 * skip the system service. The operator, screen and OpenGL ES lookups run again on every call.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceInfoUtil {

	/**
	 * A null cache means not yet read, so a lookup that yields null is retried on the next call.
	 */
	private static String phoneModel;
	private static String macAddress;
	private static String imeiCode;
	private static String imsiCode;
	
	/*手机型号*/
	public static String getPhoneStyle(Context context) {
		if (phoneModel == null) {
			phoneModel = Build.MODEL;
		}
		return phoneModel;
	}
	
	/*手机MAC地址*/
	public static String getMACAddress(Context context) {
		if (macAddress == null) {
			// Any failure, such as a missing Wi-Fi service, is printed and leaves the cache null,
			// so null is returned.
			try {
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				macAddress = info.getMacAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return macAddress;
	}

	/*手机IMEI号码，唯一设备号*/
	public static String getIMEICode(Context context){
		if (imeiCode == null) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imeiCode = telephonyManager.getDeviceId();
		}
		// The cache stays null when no ID is reported, but callers get an empty string; the IMSI
		// getter below may return null instead.
		return imeiCode == null ? "" : imeiCode;
	}

	/*手机IMSI号码，SIM卡编号*/
	public static String getIMSICode(Context context){
		if (imsiCode == null) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsiCode = telephonyManager.getSubscriberId();
		}
		return imsiCode;
	}

	 /**
     *返回手机移动运营商的 MCC, MNC 
     *SimNo[0]-MCC 移动国家代号, 3位数字
     *SimNo[1]-MNC 移动网络号码
     *@param context
     *@return 无运营商信息时返回null
     */
	public static String[] getMCCAndMNC(Context context){ 
        String [] mccarray = null;  
        String simNo = null; 
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
        if (telephonyManager != null) { 
             simNo = telephonyManager.getSimOperator();    //可能为null     
             
             // The operator string is the MCC followed by the MNC, so "46000" splits into "460"
             // and "00"; null or empty yields a null array.
             if (simNo != null && !"".equalsIgnoreCase(simNo)) { 
            	 	mccarray = new String [2];
                    mccarray[0] = simNo.substring(0,3); 
                    mccarray[1] = simNo.substring(3,simNo.length()); 
             } 
       } 
        
        return mccarray; 
    }
	
	/*获取屏幕分辨率*/
	public static String getScreenPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		return width + "x" + height;
	}
	
	/**
	 * 获取屏幕密度
	 */
	public static float getScreenDpi(Context ctx) {
		return ctx.getResources().getDisplayMetrics().density;
	}
	
	/*获取设备支持的OpenGL ES主版本号*/
	public static int getVersionFromPackageManager(Context context) {  
	        PackageManager packageManager = context.getPackageManager();   
	        FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();   
	        if (featureInfos != null && featureInfos.length > 0) {  
	            // Returns on the first unnamed feature, so only that entry's version counts; with
	            // no such entry the result falls back to 1.
	            for (FeatureInfo featureInfo : featureInfos) {   
	                // Null feature name means this feature is the OpenGL ES version
	                if (featureInfo.name == null) {
	                    if (featureInfo.reqGlEsVersion !=
	                            FeatureInfo.GL_ES_VERSION_UNDEFINED) {
	                        return
	                            getGlEsMajorVersion(
	                            	featureInfo.reqGlEsVersion);
	                    } else {
	                        return 1; // Lack of property means OpenGL 
	                                  // ES
	                                  // version 1
	                    }
	                }
	            }
	        }
	        return 1;
	    }
	 
	 /** 
	     * Extract the OpenGL ES major version from a feature's reqGlEsVersion.
	     * 
	     * @param glEsVersion The required OpenGL ES version, major in the upper 16 bits.
	     * @return The major version.
	     */
	    private static int getGlEsMajorVersion(int glEsVersion) {
	        // The major version sits in the upper 16 bits, so 0x00030001 masks to 0x00030000 and
	        // shifts down to 3.
	        return (glEsVersion & 0xffff0000) >> 16;
	    }
}
