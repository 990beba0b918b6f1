package com.ixvotec.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GooglePlayUrlFetcherTest {

    @Test
    public void followsRedirectsUpToTheStoreLink() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        redirect(server, "/promo", "/hop");
        redirect(server, "/hop", "market://details?id=com.example.game");
        server.start();
        try {
            final String[] result = new String[1];
            GooglePlayUrlFetcher fetcher = new GooglePlayUrlFetcher(RuntimeEnvironment.getApplication());
            fetcher.setRegisterListener(new GooglePlayUrlFetcher.UrlListener() {
                @Override
                public void GetGooglePlayUrlFinished(String url) {
                    result[0] = url;
                }
            });
            fetcher.AsyncGetGooglePlayUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/promo");
            for (int i = 0; i < 100 && result[0] == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("market://details?id=com.example.game", result[0]);
        } finally {
            server.stop(0);
        }
    }

    private static void redirect(HttpServer server, String path, final String location) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().add("Location", location);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            }
        });
    }
}
