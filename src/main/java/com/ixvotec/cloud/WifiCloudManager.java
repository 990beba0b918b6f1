/*
 * Process-wide singleton that, once initWifiReceiver has run, listens for connectivity broadcasts
 * on the application context. Each time Wi-Fi is reported available it asks CloudConfigManager for
 * a non-UI refresh.
 */
package com.ixvotec.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixvotec.tile2.GameApp;
import com.drarivik.cloudconfig.util.AppEnvironment;

/**
 * In the service process: asks for a cloud config pull whenever Wi-Fi is connected. The pull keeps
 * the scheduler's minimum interval.
 */
public class WifiCloudManager {

    private static WifiCloudManager instance;

    private BroadcastReceiver wifiReceiver;

    public static synchronized WifiCloudManager getInstance() {
        if (instance == null) {
            instance = new WifiCloudManager();
        }
        return instance;
    }

    public synchronized void initWifiReceiver() {
        // Registers at most once; later calls return without adding another receiver.
        if (wifiReceiver != null) {
            return;
        }
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AppEnvironment.IsWifiNetworkAvailable(context)) {
                    CloudConfigManager.getInstance().refreshData(context, false);
                }
            }
        };
        // Registered on the application context rather than the caller's, so it is not tied to any
        // activity's lifetime.
        GameApp.mContext.registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
