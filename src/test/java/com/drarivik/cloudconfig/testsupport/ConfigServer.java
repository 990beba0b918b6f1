package com.drarivik.cloudconfig.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.util.AppEnvironment;
import com.drarivik.cloudconfig.store.CloudConfigStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A config server on loopback: answers every request with the body (and status) a test sets,
 * records each request's query, and is made the app's config server (store value
 * "cloud_config_url"). Also serves any path under /files/ with fileBody. publish has a config
 * pulled as the service process pulls it.
 */
public class ConfigServer implements HttpHandler {
    public volatile String body = "{}";
    public volatile int status = 200;
    public volatile byte[] fileBody = new byte[0];
    public final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public ConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        CloudConfigStore.getInstanse().setString(DeepCloudConfig.KEY_SERVER_URL, url("/config"));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        boolean file = exchange.getRequestURI().getPath().startsWith("/files/");
        if (!file) {
            queries.add(exchange.getRequestURI().getRawQuery());
        }
        byte[] out = file ? fileBody : body.getBytes("UTF-8");
        exchange.sendResponseHeaders(file ? 200 : status, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /**
     * Serves body as the config and has it pulled as the service process does; returns once the
     * update broadcast went out (or after five seconds).
     */
    public void publish(String body) throws Exception {
        final int[] updates = {0};
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        };
        Context context = AppEnvironment.getApplicationContext();
        context.registerReceiver(receiver, new IntentFilter(DeepCloudConfig.ACTION_CONFIG_UPDATE));
        this.body = body;
        DeepCloudConfig.getInstance().init(false, true);
        DeepCloudConfig.getInstance().getConfig(false);
        DeepCloudConfig.getInstance().init(true, false);
        await(() -> updates[0] > 0);
        context.unregisterReceiver(receiver);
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

    /** Idles until the condition holds, for at most five seconds; returns whether it holds. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle(10);
        }
        return condition.call();
    }

    public void stop() {
        server.stop(0);
    }
}
