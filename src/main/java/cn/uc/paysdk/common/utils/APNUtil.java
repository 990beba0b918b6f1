package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class APNUtil {

	/**
	 * "wifi" on Wi-Fi, the access point name (e.g. "cmnet") on a mobile network, "" without a
	 * network.
	 */
	public static String getApnName(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		return info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetWorkInfoUtil.isActiveNetworkAvailable(context);
	}
}
