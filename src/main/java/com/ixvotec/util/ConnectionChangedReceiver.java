/*
 * Tracks the device's connection type as one of the NETWORK_TYPE codes in the static APP_NETTYPE
 * and sizes a static download buffer from it. getNetworkState classifies the active network. For
 * receivers of the app registration type, onReceive passes that into updateNetworkState.
 * updateNetworkState adjusts buffer_size and notifies every registered NetworkChangeListener, but
 * only when the type changed. initNetType seeds APP_NETTYPE without notifying anyone, and
 * getDownloadBufferSize recomputes buffer_size straight from the active network.
 */
package com.ixvotec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * description 网络变化监听
 */
public class ConnectionChangedReceiver extends BroadcastReceiver {
	/**
	 * 2G
	 *
	 */
	public static final int NETWORK_TYPE_2G = 1;

	/** 3G */
	public static final int NETWORK_TYPE_3G = 2;
	/** WIFI */
	public static final int NETWORK_TYPE_WIFI = 3;
	/** NONE */
	public static final int NETWORK_TYPE_NONE = 4;

	public static final int NETWORK_TYPE_UNKNOWN = 0;

	/**
	 * Buffer size in bytes. It starts at 1024 and keeps its last value when the network is NONE or
	 * UNKNOWN.
	 */
	public static int buffer_size = 1024;

	private static ArrayList<NetworkChangeListener> listeners = new ArrayList<ConnectionChangedReceiver.NetworkChangeListener>();

	/** 全局的网络状态变量，初始化时调用 initNetType 更新此变量 */
	public static int APP_NETTYPE = NETWORK_TYPE_NONE;
	private static int initialNetType = NETWORK_TYPE_NONE;

	private int registType = 0;

	/** 注册类型，所有类型在此说明 */
	public static final int REGIST_TYPE_APP = 0;
	public static final int REGIST_TYPE_PC_CONN = 1;

	public ConnectionChangedReceiver() {
		registType = REGIST_TYPE_APP;
	}

	/**
	 * Any rType other than the two known types leaves registType at its field default of 0, which
	 * equals REGIST_TYPE_APP.
	 */
	public ConnectionChangedReceiver(int rType) {
		if (rType == REGIST_TYPE_APP || REGIST_TYPE_PC_CONN == rType) {
			this.registType = rType;
		}
	}

	public interface NetworkChangeListener {
		public void NetworkChangeNotify(int state);
	}

	/**
	 * 注册网络状态事件侦听
	 */
	public static void registerNetworkListener(NetworkChangeListener listener) {
		// Adding the same listener twice has no effect, so each listener is notified once per
		// change.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void unregisterNetworkListener(NetworkChangeListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * Updates only APP_NETTYPE; buffer_size and the listeners are left untouched.
	 */
	public static void initNetType(Context context) {
		int type = ConnectionChangedReceiver.getNetworkState(context.getApplicationContext());
		if (type != APP_NETTYPE)
			APP_NETTYPE = type;
	}

	private static void updateNetworkState(final int state) {
		switch (state) {
		case NETWORK_TYPE_2G:
			// 5120 is 5 KiB for 2G, 30720 is 30 KiB for 3G and 102400 is 100 KiB for Wi-Fi.
			buffer_size = 5120;
			break;
		case NETWORK_TYPE_3G:
			buffer_size = 30720;
			break;
		case NETWORK_TYPE_WIFI:
			buffer_size = 102400;
			break;
		default:
			break;
		}
		// Listeners hear only real transitions; a broadcast that repeats the current type sends
		// nothing.
		if (state != APP_NETTYPE) {
			APP_NETTYPE = state;
			for (NetworkChangeListener listener : listeners) {
				listener.NetworkChangeNotify(state);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			int state = getNetworkState(context);
			// REGIST_TYPE_PC_CONN receivers read the state but do nothing with it.
			switch (registType) {
			case REGIST_TYPE_APP:
				updateNetworkState(state);
				break;
			case REGIST_TYPE_PC_CONN:

				break;

			default:
				break;
			}
		} catch (Exception e) {
			Logger2.error("ConnectionChangedReceiver", e.getMessage());
		}
	}

	/**
	 * GPRS, EDGE and 1xRTT count as 2G; every other subtype is treated as a faster network by the
	 * callers here.
	 */
	public static boolean isMobile2G(int subType) {
		return subType == TelephonyManager.NETWORK_TYPE_GPRS
				|| subType == TelephonyManager.NETWORK_TYPE_EDGE
				|| subType == TelephonyManager.NETWORK_TYPE_1xRTT;
	}

	/**
	 * Unlike getNetworkState, this ignores isConnected and looks only at the type and subtype.
	 * With no active network it returns the previous buffer_size.
	 */
	public static int getDownloadBufferSize(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
		if (netinfo != null) {
			if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				/** WIFI状态 */
				buffer_size = 100 * 1024;
			} else {
				int subType = netinfo.getSubtype();
				/** 移动网络 */
				if (isMobile2G(subType)) {
					buffer_size = 5 * 1024;
				} else {
					buffer_size = 30 * 1024;
				}

			}
		}
		return buffer_size;
	}

	/**
	 * Returns UNKNOWN for a null context or any exception, and NONE when no active network is
	 * connected or NetworkUtil.isWiFiActive rejects a Wi-Fi network. Otherwise it returns WIFI, or
	 * 2G or 3G depending on the mobile subtype.
	 */
	public static int getNetworkState(Context context) {
		int netWorkState = NETWORK_TYPE_UNKNOWN;
		if(context != null){
			try{
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo info = connectivityManager.getActiveNetworkInfo();

				if (info == null || !info.isConnected()) {
					netWorkState = NETWORK_TYPE_NONE;
				} else {
					int nType = info.getType();

					if (nType == ConnectivityManager.TYPE_WIFI) {
						boolean result=NetworkUtil.isWiFiActive(context);
						if(result){
							netWorkState = NETWORK_TYPE_WIFI;
						}else {
							netWorkState = NETWORK_TYPE_NONE;
						}

					} else {
						if (isMobile2G(info.getSubtype())) {
							netWorkState = NETWORK_TYPE_2G;
						} else {
							netWorkState = NETWORK_TYPE_3G;
						}
					}
				}
			}catch (Exception e){

			}
		}
		return netWorkState;
	}

}
