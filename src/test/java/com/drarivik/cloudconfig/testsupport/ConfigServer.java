package com.drarivik.cloudconfig.testsupport;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.store.CloudConfigStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A config server on loopback: answers every request with the body (and status) a test sets,
 * records each request's query, and is made the app's config server (store value
 * "cloud_config_url"). Also serves any path under /files/ with fileBody.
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

    public void stop() {
        server.stop(0);
    }
}
