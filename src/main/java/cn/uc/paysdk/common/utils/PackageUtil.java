/*
 * Reads the app's own package name, and the version name of any installed package from
 * PackageManager.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

	public static String getPkgName(Context context) {
		return context.getPackageName();
	}

	/**
	 * "" when the package is not installed.
	 */
	public static String getPackageVersionName(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra package details; only versionName is read.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
