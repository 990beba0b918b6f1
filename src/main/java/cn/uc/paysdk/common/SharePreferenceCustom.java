package cn.uc.paysdk.common;

import android.content.Context;

/**
 * The SDK's own key/value store, kept in one SharedPreferences file.
 */
public class SharePreferenceCustom {
	private static final String PREFS_NAME = "cn.uc.paysdk.pref";

	/**
	 * Returns "" when nothing is stored under the key.
	 */
	public static String getUserdata(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveUserdata(Context context, String key, String value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
