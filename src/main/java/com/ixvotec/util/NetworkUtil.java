package com.ixvotec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network checks over ConnectivityManager. The state codes are ConnectionChangedReceiver's
 * NETWORK_TYPE_* values.
 */
public class NetworkUtil {

    public static int getNetworkState(Context context) {
        return ConnectionChangedReceiver.getNetworkState(context);
    }

    /**
     * True when some network is connected. False for a null context.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True when the Wi-Fi network is connected, whichever network is the active one.
     */
    public static boolean isWiFiActive(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifi != null && wifi.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean isWifiNetworkUp(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Mobile country code from the SIM operator (its first three digits), or "" when unknown.
     */
    public static String getMCC(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm.getSimOperator();
            if (operator == null || operator.length() < 3) {
                operator = tm.getNetworkOperator();
            }
            if (operator != null && operator.length() >= 3) {
                return operator.substring(0, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
