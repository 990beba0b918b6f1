package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMCardInfoUtil {

	/**
	 * The SIM's serial number (ICCID).
	 */
	public static String getSN(Context context) {
		return telephony(context).getSimSerialNumber();
	}

	public static String getNativePhoneNumber(Context context) {
		return telephony(context).getLine1Number();
	}

	/**
	 * Looks the system service up again on each call instead of caching it.
	 */
	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
