/*
 * Keeps two hash strings per module name in one private SharedPreferences file, under "head_" plus
 * the name and "tail_" plus the name. Each save commits before returning, and a module never saved
 * reads back as "". CommonVars.context must be set before any call, because prefs() reads it.
 */
package cn.uc.paysdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.paysdk.common.CommonVars;

/**
 * Hashes of the head and tail of each plugin module file, kept to detect a changed module.
 */
public class HashCache {
	private static final String PREFS_NAME = "cn.uc.paysdk.hash";
	private static final String HEAD = "head_";
	private static final String TAIL = "tail_";

	private static SharedPreferences prefs() {
		return CommonVars.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void saveHeadHash(String moduleName, String hash) {
		prefs().edit().putString(HEAD + moduleName, hash).commit();
	}

	public static String getHeadHash(String moduleName) {
		return prefs().getString(HEAD + moduleName, "");
	}

	public static void saveTailHash(String moduleName, String hash) {
		prefs().edit().putString(TAIL + moduleName, hash).commit();
	}

	public static String getTailHash(String moduleName) {
		return prefs().getString(TAIL + moduleName, "");
	}

	/**
	 * Clears the whole file, so head and tail hashes of every module are removed together.
	 */
	public static void clearHashes() {
		prefs().edit().clear().commit();
	}
}
