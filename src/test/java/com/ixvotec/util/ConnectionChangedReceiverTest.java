package com.ixvotec.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvotec.kinfoc.report.service.NetWorkChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionChangedReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void networkChangesReachTheListenersOncePerChange() {
        final List<Integer> heard = new ArrayList<Integer>();
        ConnectionChangedReceiver.NetworkChangeListener listener = new ConnectionChangedReceiver.NetworkChangeListener() {
            @Override
            public void NetworkChangeNotify(int state) {
                heard.add(state);
            }
        };
        ConnectionChangedReceiver.registerNetworkListener(listener);
        try {
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(cm).setActiveNetworkInfo(wifi);
            broadcast();
            broadcast();
            assertEquals(ConnectionChangedReceiver.NETWORK_TYPE_WIFI, ConnectionChangedReceiver.APP_NETTYPE);
            assertEquals(100 * 1024, ConnectionChangedReceiver.buffer_size);
            assertEquals(ConnectionChangedReceiver.NETWORK_TYPE_WIFI, NetWorkChangeReceiver.APP_NETTYPE);

            shadowOf(cm).setActiveNetworkInfo(null);
            broadcast();
            assertEquals(ConnectionChangedReceiver.NETWORK_TYPE_NONE, ConnectionChangedReceiver.APP_NETTYPE);
            assertEquals(2, heard.size());
            assertEquals(ConnectionChangedReceiver.NETWORK_TYPE_WIFI, (int) heard.get(0));
            assertEquals(ConnectionChangedReceiver.NETWORK_TYPE_NONE, (int) heard.get(1));
        } finally {
            ConnectionChangedReceiver.unregisterNetworkListener(listener);
        }
    }

    private void broadcast() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }
}
