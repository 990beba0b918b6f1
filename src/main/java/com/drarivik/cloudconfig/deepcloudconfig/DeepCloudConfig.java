package com.drarivik.cloudconfig.deepcloudconfig;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drarivik.cloudconfig.debug.DebugConfig;
import com.drarivik.cloudconfig.rcmd.RcmdCallBackHelper;
import com.drarivik.cloudconfig.store.CloudConfigStore;
import com.drarivik.cloudconfig.util.AppEnvironment;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pulls the config from the config server. The server's address is the store value
 * "cloud_config_url"; with none set nothing is pulled. The request carries the parameters of
 * RcmdCallBackHelper and the product, and "version" when a version is asked for. The server answers
 * {"version":"...","configs":[...]} (see DeepCloudConfigLoader), or only {"version":"..."} when the
 * asked version is current. A new config is stored, its version kept as "local_version", and the
 * broadcast ACTION_CONFIG_UPDATE sent to this app. Pulls run one at a time off the calling thread,
 * only in the process that init marked as the service process.
 */
public class DeepCloudConfig {
	public static final String ACTION_CONFIG_UPDATE = "com.ixvotec.activesdk.cloud_cfg.update";
	public static final String KEY_SERVER_URL = "cloud_config_url";
	/** reportInfoc action of a failed pull */
	public static final int ACTION_PULL_FAILED = 3;

	private static DeepCloudConfig instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private boolean serviceProcess = false;

	private DeepCloudConfig() {
	}

	public static synchronized DeepCloudConfig getInstance() {
		if (instance == null) {
			instance = new DeepCloudConfig();
		}
		return instance;
	}

	public void init(boolean isUiProcess, boolean isServiceProcess) {
		serviceProcess = isServiceProcess;
		DebugConfig.d("cloud_cfg", "init ui:" + isUiProcess + " service:" + isServiceProcess);
	}

	/**
	 * @param withLocalVersion true to send the stored local_version, false to ask for the whole
	 *                         config
	 */
	public void getConfig(boolean withLocalVersion) {
		getConfig(withLocalVersion ? CloudConfigStore.getInstanse().getString(CloudConfigStore.LOCAL_VERSION, "") : "");
	}

	public void getConfig(final String version) {
		if (!serviceProcess) {
			DebugConfig.d("cloud_cfg", "getConfig outside the service process");
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				pull(version);
			}
		});
	}

	private void pull(String version) {
		String server = CloudConfigStore.getInstanse().getString(KEY_SERVER_URL, "");
		if (TextUtils.isEmpty(server)) {
			DebugConfig.d("cloud_cfg", "no config server set");
			return;
		}
		String url = server + (server.contains("?") ? "&" : "?")
				+ "pkg=" + encode(RcmdCallBackHelper.getPkgName())
				+ "&apkversion=" + encode(RcmdCallBackHelper.getApkVersion())
				+ "&channelid=" + encode(RcmdCallBackHelper.getChannelId())
				+ "&lan=" + encode(RcmdCallBackHelper.getLanParams())
				+ "&gaid=" + encode(RcmdCallBackHelper.getGaid())
				+ "&imei=" + encode(RcmdCallBackHelper.getImei())
				+ "&picksversion=" + encode(RcmdCallBackHelper.getPicksVersion())
				+ "&product=" + encode(AppEnvironment.getProduct())
				+ "&version=" + encode(version);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			String body;
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new java.io.IOException("HTTP " + conn.getResponseCode());
				}
				InputStream in = conn.getInputStream();
				body = DeepCloudConfigLoader.readStream(in);
				in.close();
			} finally {
				conn.disconnect();
			}
			JSONObject answer = new JSONObject(body);
			String newVersion = answer.optString("version", "");
			if (!answer.has("configs")) {
				DebugConfig.d("cloud_cfg", "config " + newVersion + " is current");
				return;
			}
			DeepCloudConfigLoader.getInstance().save(body);
			CloudConfigStore.getInstanse().setString(CloudConfigStore.LOCAL_VERSION, newVersion);
			Context context = AppEnvironment.getApplicationContext();
			Intent intent = new Intent(ACTION_CONFIG_UPDATE);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			DebugConfig.d("cloud_cfg", "pull failed: " + e);
			RcmdCallBackHelper.reportInfoc(version, ACTION_PULL_FAILED, e.toString(), url);
		}
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}
}
