package com.ixvotec.internalpush.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.testsupport.CloudTestHost;
import com.drarivik.cloudconfig.testsupport.ConfigServer;
import com.infoc.client.InfocClient;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app's UI process (GameApp) with a config server on loopback, has the config pulled
 * as the service process does, and reads the report rows the app handed to the analytics sink.
 * The test class must load its application lazily (@LazyApplication(ON)).
 */
public final class PushHost {
    public final Application app;
    public final ConfigServer server;
    private int updates;

    public PushHost() throws Exception {
        CloudTestHost.resetStatics();
        app = RuntimeEnvironment.getApplication();
        server = new ConfigServer();
        server.fileBody = new byte[] {1, 2, 3, 4};
        InfocClient.getInstance().clear();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates++;
            }
        }, new IntentFilter(DeepCloudConfig.ACTION_CONFIG_UPDATE));
    }

    /**
     * Serves the sections ({"func_type":..,"section":..,"data":..} objects, "$" standing for the
     * server's address) and pulls them as the service process does; returns once every process
     * got the update.
     */
    public void publish(String... sections) {
        StringBuilder body = new StringBuilder("{\"version\":\"v" + (updates + 1) + "\",\"configs\":[");
        for (int i = 0; i < sections.length; i++) {
            body.append(i == 0 ? "" : ",").append(sections[i].replace("$", server.url("/files/")));
        }
        server.body = body.append("]}").toString();
        int before = updates;
        DeepCloudConfig.getInstance().init(false, true);
        DeepCloudConfig.getInstance().getConfig(false);
        DeepCloudConfig.getInstance().init(true, false);
        for (int i = 0; i < 500 && updates == before; i++) {
            idle(10);
        }
    }

    /** Runs the main looper for about ms milliseconds of real and looper time. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the condition holds, for at most five seconds. */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (condition.call()) {
                return true;
            }
            idle(10);
        }
        return condition.call();
    }

    /** The rows of the table handed to the analytics sink so far, each as its key/value map. */
    public static List<Map<String, String>> rows(String table) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (String[] row : InfocClient.getInstance().getReportedRows()) {
            if (row[0].equals(table)) {
                Map<String, String> values = new HashMap<String, String>();
                for (String pair : row[1].split("&")) {
                    int eq = pair.indexOf('=');
                    values.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
                rows.add(values);
            }
        }
        return rows;
    }

    /** The promotion report row of the type and action, or null. */
    public static Map<String, String> appRow(int type, int action) {
        for (Map<String, String> row : rows(com.ixvotec.internalpush.InternalPushManager2.TABLE_APP)) {
            if (row.get("type").equals(String.valueOf(type)) && row.get("action").equals(String.valueOf(action))) {
                return row;
            }
        }
        return null;
    }
}
