package com.drarivik.cloudconfig.deepcloudconfig;

/**
 * One config entry of a function and section; its data is the entry's JSON text.
 */
public class ConfigInfo {
	private final String data;

	public ConfigInfo(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
