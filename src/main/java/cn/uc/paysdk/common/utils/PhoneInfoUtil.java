package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfoUtil {
	private static final int OPERATOR_UNKNOWN = 0;
	private static final int OPERATOR_CHINA_MOBILE = 1;
	private static final int OPERATOR_CHINA_UNICOM = 2;
	private static final int OPERATOR_CHINA_TELECOM = 3;

	/**
	 * MCC and MNC of the SIM (e.g. "46000"), "" when no SIM is ready.
	 */
	public static String getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY
				|| tm.getSimOperator() == null) {
			return "";
		}
		return tm.getSimOperator();
	}

	/**
	 * The carrier of a Chinese SIM from its MNC; any other operator code gives OPERATOR_UNKNOWN.
	 */
	public static int getOperatorByMnc(String operator) {
		if (operator == null || !operator.startsWith("460")) {
			return OPERATOR_UNKNOWN;
		}
		String mnc = operator.substring(3);
		if ("00".equals(mnc) || "02".equals(mnc) || "04".equals(mnc) || "07".equals(mnc)
				|| "08".equals(mnc)) {
			return OPERATOR_CHINA_MOBILE;
		} else if ("01".equals(mnc) || "06".equals(mnc) || "09".equals(mnc)) {
			return OPERATOR_CHINA_UNICOM;
		} else if ("03".equals(mnc) || "05".equals(mnc) || "11".equals(mnc)) {
			return OPERATOR_CHINA_TELECOM;
		}
		return OPERATOR_UNKNOWN;
	}
}
