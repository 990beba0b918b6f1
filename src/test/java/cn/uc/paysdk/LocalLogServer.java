package cn.uc.paysdk;

import cn.uc.paysdk.common.utils.NativeApi;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The log server on loopback: it keeps each request and answers "OK" framed as the native library
 * frames replies, with the random number the request's body starts with (or, with confirm off,
 * an unframed "OK" that the client cannot validate).
 */
public class LocalLogServer {
    public static class Request {
        public final Map<String, java.util.List<String>> headers;
        public final byte[] body;

        Request(Map<String, java.util.List<String>> headers, byte[] body) {
            this.headers = headers;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The payload of a body framed by NativeApi.signData, or null. */
        public String signedText() {
            byte[] data = body.length < 4 ? null : NativeApi.validData(ByteBuffer.wrap(body).getInt(), body, 1);
            return data == null ? null : new String(data, StandardCharsets.UTF_8);
        }
    }

    private final HttpServer server;
    private final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    public volatile boolean confirm = true;

    public LocalLogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            requests.add(new Request(exchange.getRequestHeaders(), body));
            byte[] ok = "OK".getBytes(StandardCharsets.UTF_8);
            byte[] reply = confirm && body.length >= 4 ? NativeApi.signData(ByteBuffer.wrap(body).getInt(), ok, 1) : ok;
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
    }

    /** The first request that matches, waiting up to 20 s; null when none came. */
    public Request await(Predicate<Request> match) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        for (long left = 20000; left > 0; left = end - System.currentTimeMillis()) {
            Request request = requests.poll(left, TimeUnit.MILLISECONDS);
            if (request != null && match.test(request)) {
                return request;
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
