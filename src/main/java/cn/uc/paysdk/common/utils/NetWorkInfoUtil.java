/*
 * Answers network questions about the ConnectivityManager's active network. When the service or
 * the active network is missing, both availability checks return false and the subtype name is "".
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkInfoUtil {

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * Stricter than isActiveNetworkAvailable: a network that is available but not yet connected
	 * gives false here and true there.
	 */
	public static boolean isNetworkAvailableAndConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isAvailable() && info.isConnected();
	}

	public static boolean isActiveNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isAvailable();
	}

	/**
	 * "WIFI" on Wi-Fi, the mobile subtype (e.g. "LTE") otherwise, "" without a network.
	 */
	public static String getSubTypeName(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null) {
			return "";
		}
		// The Wi-Fi check comes first, so a Wi-Fi network never reports a mobile subtype.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		return info.getSubtypeName() == null ? "" : info.getSubtypeName();
	}
}
