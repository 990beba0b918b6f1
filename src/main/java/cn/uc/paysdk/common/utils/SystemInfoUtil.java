/*
 * Reports the device's Android release string from Build.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.Build;

public class SystemInfoUtil {

	/**
	 * The Android release, e.g. "9".
	 */
	public static String getSysVersion(Context context) {
		// The context argument is not read.
		return Build.VERSION.RELEASE;
	}
}
