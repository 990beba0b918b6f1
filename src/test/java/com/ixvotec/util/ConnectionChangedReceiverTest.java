/*
 * Brings up the game screen, changes the shadowed ConnectivityManager's active network and
 * broadcasts CONNECTIVITY_ACTION, then reads the engine's record in ShadowNativeUtil. It does this
 * three times: Wi-Fi, the same Wi-Fi again, and then no network.
 */
package com.ixvotec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvotec.kinfoc.report.service.NetWorkChangeReceiver;
import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.tile2.ShadowNativeUtil;
import com.ixvotec.tile2.ui.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A network change, as the system broadcasts it, reaches the game's engine once per change. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionChangedReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void networkChangesReachTheEngineOncePerChange() {
        ProcessHost.installIpcProvider();
        Robolectric.buildActivity(AppActivity.class).setup();
        // A connected, available Wi-Fi network with subtype 0.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        broadcast();
        assertNotNull(ShadowNativeUtil.awaitCall("notifyNetWorkChange(" + ConnectionChangedReceiver.NETWORK_TYPE_WIFI + ")", 2000));
        assertEquals(100 * 1024, ConnectionChangedReceiver.buffer_size);
        assertEquals(ConnectionChangedReceiver.NETWORK_TYPE_WIFI, NetWorkChangeReceiver.APP_NETTYPE);
        // a repeated broadcast of the same state tells the engine nothing more
        ShadowNativeUtil.awaitCall("notifyNetWorkChange(-", 300);
        int heard = heard();
        broadcast();
        ShadowNativeUtil.awaitCall("notifyNetWorkChange(-", 300);
        assertEquals(heard, heard());

        // No active network now, so the next broadcast must produce the NETWORK_TYPE_NONE call.
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast();
        assertNotNull(ShadowNativeUtil.awaitCall("notifyNetWorkChange(" + ConnectionChangedReceiver.NETWORK_TYPE_NONE + ")", 2000));
    }

    /**
     * Counts every notifyNetWorkChange call, whatever network type it carried.
     */
    private int heard() {
        int n = 0;
        for (String call : ShadowNativeUtil.calls()) {
            n += call.startsWith("notifyNetWorkChange(") ? 1 : 0;
        }
        return n;
    }

    /**
     * Idling the main looper right after sending lets the receivers registered for the action run
     * before the caller checks anything.
     */
    private void broadcast() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }
}
