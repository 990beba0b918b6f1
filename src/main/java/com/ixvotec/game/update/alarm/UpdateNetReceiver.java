/*
 * Maps two system broadcasts onto NetStatListener calls. Wi-Fi state changes become onWifiEnabled
 * or onWifiDisabled, and connectivity changes become onNetConnected or onNetConnecting depending
 * on the active network. Other Wi-Fi states, and a connectivity change with no active network,
 * call nothing, and onReceive never calls onConnectingTimeOut.
 */
package com.ixvotec.game.update.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Tells UpdateService about Wi-Fi and network changes. It registers itself on construction; its
 * owner unregisters it.
 */
public class UpdateNetReceiver extends BroadcastReceiver {

    public interface NetStatListener {
        void onWifiEnabled();

        void onNetConnected();

        void onNetConnecting();

        void onConnectingTimeOut();

        void onWifiDisabled();
    }

    private NetStatListener listener;

    public UpdateNetReceiver(Context context) {
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers with the given context, so the owner must unregister with that same context;
        // broadcasts that arrive before setOnNetStatListener are dropped.
        context.registerReceiver(this, filter);
    }

    public void setOnNetStatListener(NetStatListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener, every broadcast is ignored.
        if (listener == null) {
            return;
        }
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra reads as WIFI_STATE_UNKNOWN, which matches neither branch; the
            // enabling and disabling states in between are ignored too.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                listener.onWifiEnabled();
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                listener.onWifiDisabled();
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Connected wins; connecting is reported only when the network is not yet connected.
            if (info != null && info.isConnected()) {
                listener.onNetConnected();
            } else if (info != null && info.isConnectedOrConnecting()) {
                listener.onNetConnecting();
            }
        }
    }
}
