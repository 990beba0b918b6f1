package com.ixvotec.internalpush.testsupport;

import android.app.Application;

import com.drarivik.cloudconfig.testsupport.CloudTestHost;
import com.drarivik.cloudconfig.testsupport.ConfigServer;
import com.infoc.client.InfocClient;
import com.ixvotec.internalpush.InternalPushManager2;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app's UI process (GameApp) with a config server on loopback, publishes promotion
 * sections there, and reads the report rows the app handed to the analytics sink.
 * The test class must load its application lazily (@LazyApplication(ON)).
 */
public final class PushHost {
    public final Application app;
    public final ConfigServer server;
    private int version;

    public PushHost() throws Exception {
        CloudTestHost.resetStatics();
        app = RuntimeEnvironment.getApplication();
        server = new ConfigServer();
        server.fileBody = new byte[] {1, 2, 3, 4};
        InfocClient.getInstance().clear();
    }

    /**
     * Serves the sections ({"func_type":..,"section":..,"data":..} objects, "$" standing for the
     * server's files) and has them pulled as the service process does.
     */
    public void publish(String... sections) throws Exception {
        StringBuilder body = new StringBuilder("{\"version\":\"v" + (++version) + "\",\"configs\":[");
        for (int i = 0; i < sections.length; i++) {
            body.append(i == 0 ? "" : ",").append(sections[i].replace("$", server.url("/files/")));
        }
        server.publish(body.append("]}").toString());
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
        for (Map<String, String> row : rows(InternalPushManager2.TABLE_APP)) {
            if (row.get("type").equals(String.valueOf(type)) && row.get("action").equals(String.valueOf(action))) {
                return row;
            }
        }
        return null;
    }
}
