/*
 * Collects app and device identifiers for reporting: package version, channel, zero-padded
 * Android-id and IMSI strings, network addresses, build properties and display settings. Most
 * methods are independent static lookups. Many of them turn a missing or failed value into an
 * empty string, "0", null or 0 rather than throwing. getDeviceInfo gathers several of them,
 * together with Build fields, into one DeviceInfo. The channel is the only shared state:
 * getChannel caches it in a static field, and loadChannel keeps it in a file under the app files
 * directory, creating that file from getApplicationCode on first use.
 */
package com.ixvotec.util.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixvotec.util.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public class DeviceUtils {
	
	/**
	 * Target lengths for the left zero-padding done in getUUID, getUUIDForCloud3 and getIMSI.
	 */
	public final static int UUID_LENGTH = 32;
	public final static int UUID_LENGTH_CLOUD3 = 16;
	public final static int IMEI_LENGTH = 20;
	public final static int IMSI_LENGTH = 20;
	
	/**
	 * 获取apk的版本号 获取失败返回空字符串
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context) {
		// Returns "" for a null context or on any exception; otherwise returns the integer
		// versionCode as decimal text.
		if (context == null) {
			return "";
		}
		String version = "";
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			if (pinfo != null)
				version = Integer.toString(pinfo.versionCode);
		} catch (Exception ex) {
		}

		return version;
	}

	/**
	 * 获取版本名称 获取失败返回null
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// Returns null for a null context or a missing package, and "" if the package manager
		// returns no info.
		String version = null;
		if (context == null)
			return version;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			if (pinfo != null)
				version = pinfo.versionName;
			else
				version = "";
		} catch (NameNotFoundException e) {
		}

		return version;
	}

	/**
	 * 获取UUID Cloud3所用
	 * 
	 * @param context
	 * @return
	 */
	public static String getUUIDForCloud3(Context context) {
		if (context == null) {
			return null;
		}
		
		// Left-pads the Android id with '0' to 16 characters. A 10-character id gets 6 zeros in
		// front. An id of 16 or more characters comes back unchanged, and a null or empty id gives
		// sixteen zeros.
		String Androidid = getAndroidId(context);
		
		int nAndroididLength = 0;
		if(false == TextUtils.isEmpty(Androidid)){
			nAndroididLength = Androidid.length();
		}
		
		StringBuilder builder = new StringBuilder();
		if (UUID_LENGTH_CLOUD3 > nAndroididLength) {
			for (int i = 0; i < UUID_LENGTH_CLOUD3 - nAndroididLength; ++i) {
				builder.append('0');
			}
		}
		if(false == TextUtils.isEmpty(Androidid)){
			builder.append(Androidid);
		}
		
		return builder.toString();
	}

	/**
	 * 获取UUID
	 * 
	 * @param context
	 * @return
	 */
	public static String getUUID(Context context) {
		if (context == null) {
			return null;
		}
		
		String Androidid = getAndroidId(context);
		
		int nAndroididLength = 0;
		if(false == TextUtils.isEmpty(Androidid)){
			nAndroididLength = Androidid.length();
		}
		
		StringBuilder builder = new StringBuilder();
		// Pads the same way to 32 characters: a 16-character id becomes 16 zeros followed by the
		// id. When the id is 32 characters or longer the loop runs zero times and nothing is cut.
		for (int i = 0; i < UUID_LENGTH - nAndroididLength; ++i) {
			builder.append('0');
		}
		if(false == TextUtils.isEmpty(Androidid)){
			builder.append(Androidid);
		}
		
		return builder.toString();
	}
	
	/**
	 * 获取IMSI
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context) {
		if (context == null) {
			return "";
		}
		
		// Pads the subscriber id to 20 characters: a 15-digit IMSI gets 5 leading zeros, and a
		// null or empty one gives 20 zeros.
		String imsi = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		int nImsiLength = 0;
		if(false == TextUtils.isEmpty(imsi)){
			nImsiLength = imsi.length();
		}
		
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < IMSI_LENGTH - nImsiLength; ++i) {
			builder.append('0');
		}
		if(false == TextUtils.isEmpty(imsi)){
			builder.append(imsi);
		}
		
		return builder.toString();
	}

	/**
	 * 获取原生的IMSI
	 * 
	 * @param context
	 * @return
	 */
	public static String getOriginalIMSI(Context context) {
		if (context == null) {
			return "";
		}

		// Returns the subscriber id without padding; null or empty becomes "".
		String imei = "";
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getSubscriberId();
		if (TextUtils.isEmpty(imei))
			imei = "";

		return imei;
	}

	/* 本地保存的渠道号 */
	private static String channelCache = "0";
	/**
	 * synchronized keeps two threads from loading, and possibly creating, the channel file at the
	 * same time.
	 */
	public static synchronized String getChannel(Context context)
	{
		if(channelCache == null || "0".equals(channelCache))
		{
			channelCache = loadChannel(context);
		}

		return channelCache;
	}

	private static String loadChannel(Context context)
	{
		// Stays "0" when the context or files directory is null, or when opening the file for
		// writing fails.
		String channel = "0";
		if(context != null && context.getFilesDir() != null)
		{
			String filePath = context.getFilesDir().getAbsolutePath() + File.separatorChar + "Chanel.dat";
			File f = new File(filePath);
			// First use: writes the getApplicationCode bytes to the file and returns them as text.
			// The channel is set before the write, so a failed write still returns the code for
			// this call.
			if(!f.exists())
			{
				FileOutputStream fout = null;
				try
				{
					fout = new FileOutputStream(f);
					byte[] byteCode = getApplicationCode(context);
					channel = new String(byteCode);
					fout.write(byteCode,0,byteCode.length);
					fout.flush();
				} catch (IOException e) {
					Logger2.printStackTrace("KInfocCommon", e);
				} finally {
					try {
						if (fout != null) {
							fout.close();
						}
					} catch (IOException e) {

					}
				}
			}
			else
			{
				BufferedReader br = null;
				try
				{
					br = new BufferedReader(new FileReader(f));
					// Only the first line is read. An empty file gives null, which getChannel
					// treats as not loaded and reloads next time.
					channel = br.readLine();
				} catch(Exception e) {
					Logger2.printStackTrace("KInfocCommon", e);
				}
				finally{
					try{
						if(br != null){
							br.close();
						}
					} catch (IOException e) {
						Logger2.printStackTrace("KInfocCommon", e);
					}
				}
			}
		}
		return channel;
	}

	/**
	 * 获取Apk application meta中的渠道号
	 *
	 * @param context
	 * @return
	 */
	public static String getAppInfoChanel(Context context) {
		String channel = "";
		try {
			// Reads the integer "channel" entry from the application meta-data. A failed package
			// lookup or a missing meta-data bundle ends in the catch and yields "0".
			int channelV = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getInt("channel");
			channel = String.valueOf(channelV);
		} catch (Exception ex) {
			Logger2.printStackTrace("KInfocCommon", ex);
			channel = String.valueOf(0);
		}
		return channel;
	}

	/**
	 * 获取apk的渠道号
	 *
	 * */
	public static byte[] getApplicationCode(Context context) {
		byte[] ret = null;
		try {
			// Returns the platform-charset bytes of the decimal text of a fixed constant;
			// loadChannel stores these bytes as the channel file's contents.
			ret = String.valueOf(10001).getBytes();
		} catch (Exception ex) {
			Logger2.printStackTrace("KInfocCommon", ex);
			ret = "0".getBytes();
		}
		return ret;
	}

	/**
	 * 获取设备信息
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static DeviceInfo getDeviceInfo(Context context) {
		// strImei is filled with the Android id, while strAppFlags and strDebug are fixed at "0"
		// and "false".
		DeviceInfo deviceInfo = new DeviceInfo();

		deviceInfo.strVersionCode = getVersionCode(context);
		deviceInfo.strVersionName = getVersionName(context);
		deviceInfo.strChannel = getChannel(context);
		deviceInfo.strAppFlags = String.valueOf(0);
		deviceInfo.strDebug = String.valueOf(false);
		deviceInfo.strImei = getAndroidId(context);
		deviceInfo.strBoard = Build.BOARD;
		deviceInfo.strBrand = Build.BRAND;
		deviceInfo.strCpuAbi = Build.CPU_ABI;
		deviceInfo.strDevice = Build.DEVICE;
		deviceInfo.strDisplay = Build.DISPLAY;
		deviceInfo.strFingerprint = Build.FINGERPRINT;
		deviceInfo.strHost = Build.HOST;
		deviceInfo.strNid = Build.ID;
		deviceInfo.strManufacturer = Build.MANUFACTURER;
		deviceInfo.strModel = Build.MODEL;
		deviceInfo.strProduct = Build.PRODUCT;
		deviceInfo.strTags = Build.TAGS;
		deviceInfo.strType = Build.TYPE;
		deviceInfo.strUser = Build.USER;

		deviceInfo.strCodeName = Build.VERSION.CODENAME;
		deviceInfo.strIncremental = Build.VERSION.INCREMENTAL;
		deviceInfo.strRelease = Build.VERSION.RELEASE;
		deviceInfo.strSdk = Build.VERSION.SDK;
		deviceInfo.sdk = Build.VERSION.SDK_INT;

		// Fields that need API level 8 are set in a separate method.
		fillBuildInfo(deviceInfo);
		
		return deviceInfo;
	}

	@TargetApi(8)
	static void fillBuildInfo(DeviceInfo deviceInfo) {
		// Each field is set only when SDK_INT is at least 8; on lower levels it is left as it was.
		if(8 <= Build.VERSION.SDK_INT){
			deviceInfo.strBootLoader = Build.BOOTLOADER;
		}
		if(8 <= Build.VERSION.SDK_INT){
			deviceInfo.strCpuAbi2 = Build.CPU_ABI2;
		}
		if(8 <= Build.VERSION.SDK_INT){
			deviceInfo.strHardware = Build.HARDWARE;
		}
		if(8 <= Build.VERSION.SDK_INT){
			deviceInfo.strRadio = Build.RADIO;
		}
	}

	/**
	 * 获取IP
	 * 
	 * @param hostName
	 * @return
	 */
	public static String getHostIP(String hostName) {
		InetAddress ia = null;
		try {
			// InetAddress.getByName may do a blocking name lookup. An unknown host is logged and
			// gives a null result.
			ia = InetAddress.getByName(hostName);
		} catch (UnknownHostException e) {
			Logger2.error("KInfocCommon", e.getMessage());
		}
		return null == ia ? null : ia.getHostAddress().toString();
	}
	
	/**
	 *获取应用程序名称 
	 */
	public static String getApplicationName(Context context) {
		String applicationName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
			.getApplicationInfo(context.getPackageName(), 0);
			// The label is cast to String; the method returns null if the app's own package is not
			// found.
			applicationName = (String) packageManager
			.getApplicationLabel(applicationInfo);
		} catch (NameNotFoundException e) {
			return null;
		}
		return applicationName;
	}

	/**
	 * 判断包名的应用程序是否安装
	 *
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isApplicationExsit(Context context, String packageName) {
		if (context == null || packageName == null) {
			return false;
		}

		// getPackageInfo throws for a package that is not installed, so any exception here means
		// false.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	public static String getMacAddress(Context mContext) {
		WifiManager wifi = (WifiManager) mContext.getSystemService("wifi");
		WifiInfo info	= wifi.getConnectionInfo();
		// Returns the text "null", not a null reference, when no MAC address is reported.
		return info.getMacAddress() != null ? info.getMacAddress() : "null";
	}

	public static String getBluetoothMacAddress() {
		BluetoothAdapter mBluetoothAdapter=null;
		String mac=null;
		try{
			// Returns null when there is no Bluetooth adapter or any exception occurs.
			mBluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
			if(mBluetoothAdapter!=null){
				mac= mBluetoothAdapter.getAddress();
			}
		}catch(Exception e){
		}
		return mac;
	}
	
	@SuppressLint("NewApi")
	public static long firstInstallTime(Context context) {
		long firstInstallTime = 0;
		PackageManager packageManager = context.getPackageManager();

		try {
			// Above API 8 it reads PackageInfo.firstInstallTime; at 8 or below it uses the APK
			// file's last-modified time. The result stays 0 if the package lookup fails.
			if (Build.VERSION.SDK_INT > 8) {
				PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				firstInstallTime = packInfo.firstInstallTime;
			} else {
				String apkPath = packageManager.getApplicationInfo(context.getPackageName(), 0).sourceDir;
				firstInstallTime = new File(apkPath).lastModified();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return firstInstallTime;
	}

	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;

	}

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getScreenSize(Context context) {
        String resolution = "";
        DisplayMetrics dm = null;

        dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            // Locale.US keeps the digits ASCII: 1080 pixels wide by 1920 high gives "1080x1920".
            // If the metrics are null the result is "".
            resolution = String.format(Locale.US, "%dx%d", dm.widthPixels,
                    dm.heightPixels);
        }

        return resolution;
    }
    
    public static String getAndroidId(Context context){
    	// Returns the raw Android id, which may be null or empty; getUUID and getUUIDForCloud3 pad
    	// it, and getDeviceInfo stores it as is.
    	return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
