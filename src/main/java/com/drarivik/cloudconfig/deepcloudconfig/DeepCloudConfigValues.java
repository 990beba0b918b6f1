package com.drarivik.cloudconfig.deepcloudconfig;

import org.json.JSONObject;

import java.util.List;

/**
 * Reads one key of a section's config; the default comes back when no entry of the section holds
 * the key. Values of another JSON type are converted as org.json does ("5" reads as 5).
 */
public class DeepCloudConfigValues {

	private static JSONObject find(int function, String section, String key) {
		List<ConfigInfo> infos = DeepCloudConfigLoader.getInstance().getConfigInfoList(function, section);
		if (infos != null) {
			for (ConfigInfo info : infos) {
				try {
					JSONObject data = new JSONObject(info.getData());
					if (!data.isNull(key)) {
						return data;
					}
				} catch (Exception e) {
					// not an object: no keys
				}
			}
		}
		return null;
	}

	public static String getStringValue(int function, String section, String key, String defaultValue) {
		JSONObject data = find(function, section, key);
		return data == null ? defaultValue : data.optString(key, defaultValue);
	}

	public static int getIntValue(int function, String section, String key, int defaultValue) {
		JSONObject data = find(function, section, key);
		return data == null ? defaultValue : data.optInt(key, defaultValue);
	}

	public static long getLongValue(int function, String section, String key, long defaultValue) {
		JSONObject data = find(function, section, key);
		return data == null ? defaultValue : data.optLong(key, defaultValue);
	}

	public static boolean getBooleanValue(int function, String section, String key, boolean defaultValue) {
		JSONObject data = find(function, section, key);
		return data == null ? defaultValue : data.optBoolean(key, defaultValue);
	}

	public static double getDoubleValue(int function, String section, String key, double defaultValue) {
		JSONObject data = find(function, section, key);
		return data == null ? defaultValue : data.optDouble(key, defaultValue);
	}
}
