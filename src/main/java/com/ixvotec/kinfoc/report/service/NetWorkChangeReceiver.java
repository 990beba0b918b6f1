/*
 * Tracks the device network type in a shared static value and tells registered listeners when a
 * broadcast reports a different type. The listener list and value are static, so all receiver
 * instances share them; initNetType can seed the value first.
 */
package com.ixvotec.kinfoc.report.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.kinfoc.report.NetworkStateUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class NetWorkChangeReceiver extends BroadcastReceiver {
    private static ArrayList<NetworkChangeListener> listeners = new ArrayList();
    public static int APP_NETTYPE = 4;
    private static int defaultNetType = 4;
    private int registType = 0;

    public interface NetworkChangeListener {
        void NetworkChangeNotify(int i);
    }

    public static final int REGIST_TYPE_APP = 0;
    public static final int REGIST_TYPE_PC_CONN = 1;

    public NetWorkChangeReceiver() {
        registType = REGIST_TYPE_APP;
    }

    public NetWorkChangeReceiver(int type) {
        registType = REGIST_TYPE_APP;
        // Any other type leaves the receiver registered as an app receiver.
        if (type == 0 || REGIST_TYPE_PC_CONN == type) {
            this.registType = type;
        }
    }

    public void onReceive(Context context, Intent intent) {
        try {
            int netType = NetworkStateUtils.getNetworkState(context);
            // PC-connection receivers read the state but notify nobody; exceptions from the lookup
            // are dropped.
            if (this.registType == 0) {
                notifyNetTypeChanged(netType);
            }
        } catch (Exception e) {
        }
    }

    public static void registerNetworkListener(NetworkChangeListener listener) {
        // Duplicates are ignored, so a listener hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterNetworkListener(NetworkChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public static void initNetType(Context context) {
        int netType = NetworkStateUtils.getNetworkState(context.getApplicationContext());
        // Sets the baseline without calling listeners.
        if (netType != APP_NETTYPE) {
            APP_NETTYPE = netType;
        }
    }

    private static void notifyNetTypeChanged(int netType) {
        // With APP_NETTYPE at 4, a reading of 4 does nothing; any other reading is stored and
        // announced.
        if (netType != APP_NETTYPE) {
            APP_NETTYPE = netType;
            // Looping over a copy lets a listener unregister during its callback.
            Iterator it = new ArrayList<NetworkChangeListener>(listeners).iterator();
            while (it.hasNext()) {
                ((NetworkChangeListener) it.next()).NetworkChangeNotify(netType);
            }
        }
    }
}
