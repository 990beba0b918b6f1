package com.drarivik.cloudconfig.store;

import android.content.Context;

import com.drarivik.cloudconfig.util.AppEnvironment;

/**
 * The SDK's own preferences ("cloudconfig"): the local config version and the server address.
 * Reads need AppEnvironment.setApplicationContext first; until then they return the default.
 */
public class CloudConfigStore {
	public static final String LOCAL_VERSION = com.ixvotec.kinfoc.report.util.CloudConfigStore.LOCAL_VERSION;

	private static CloudConfigStore instance;
	private static boolean inited = false;

	protected CloudConfigStore() {
	}

	public static synchronized CloudConfigStore getInstanse() {
		if (instance == null) {
			instance = new CloudConfigStore();
		}
		Context context = AppEnvironment.getApplicationContext();
		if (!inited && context != null) {
			com.ixvotec.kinfoc.report.util.CloudConfigStore.init(context);
			inited = true;
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return com.ixvotec.kinfoc.report.util.CloudConfigStore.getString(key, defValue);
	}

	public void setString(String key, String value) {
		com.ixvotec.kinfoc.report.util.CloudConfigStore.setString(key, value);
	}
}
