package com.drarivik.cloudconfig.debug;

import android.util.Log;

/**
 * Debug switch of the cloud-config SDK; AppEnvironment.setDebug turns it on.
 */
public class DebugConfig {
	public static boolean isDebug = false;

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}
}
