package cn.tornevia.sdk.shell.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.tornevia.sdk.shell.AppContextHolder;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;

import java.util.UUID;

/**
 * Device identifiers of the phone the app runs on, read through the application context.
 */
public class DeviceInfo {
	private static final String PREFS_NAME = "cn.tornevia.sdk.shell";
	private static final String KEY_INSTALL_ID = "install_id";

	public static String getImei() {
		return DeviceInfoUtil.getIMEICode(AppContextHolder.getContext());
	}

	public static String getMac() {
		return DeviceInfoUtil.getMACAddress(AppContextHolder.getContext());
	}

	public static String getImsi() {
		return DeviceInfoUtil.getIMSICode(AppContextHolder.getContext());
	}

	public static String getAndroidId() {
		return Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * A random id made on the first call after install and kept from then on.
	 */
	public static synchronized String getInstallId() {
		SharedPreferences prefs = AppContextHolder.getContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_INSTALL_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_INSTALL_ID, id).commit();
		}
		return id;
	}
}
