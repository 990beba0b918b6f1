/*
 * Runs one blocking HTTP exchange and turns it into a Response through the injected factory. The
 * request gives the URL, headers and an optional body. The config gives the timeouts. The status
 * code and the full body bytes go to the factory. Subclasses choose the factory and the config.
 */
package cn.alletia.nga.shell.http;

import cn.alletia.nga.shell.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Sends a request over HttpURLConnection and hands the status code and body to the factory.
 */
public abstract class BaseClient {
    /**
     * Builds the subclass's Response type out of the raw status code and bytes.
     */
    private final Response.ResponseFactory factory;
    private final DefaultConfig config;

    protected BaseClient(Response.ResponseFactory factory, DefaultConfig config) {
        this.factory = factory;
        this.config = config;
    }

    /**
     * A body makes the request a POST. A gzip-encoded reply is unzipped.
     */
    public Response performRequest(Request request) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // Both timeouts are set before any connect or write, so a stalled server makes the
            // call throw instead of blocking without end.
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                // The method must be set before getOutputStream, because opening the stream starts
                // the request.
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                // The output stream must be closed before the response code is read, or the body
                // may not be sent in full.
                out.close();
            }
            int code = conn.getResponseCode();
            // For status 400 and up, HttpURLConnection throws from getInputStream, so the error
            // body is read from the error stream instead.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // The error stream is null when the server sent no error body; the factory then gets
            // an empty array.
            if (in != null) {
                // The gzip check only wraps the stream, so a plain reply is copied unchanged.
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                IoUtils.copy(in, data);
                in.close();
            }
            // Every status code, including 4xx and 5xx, becomes a Response; only I/O failures
            // reach the caller as exceptions.
            return factory.create(code, data.toByteArray());
        } finally {
            // Runs even when the write or the read throws, so the connection is released in every
            // case.
            conn.disconnect();
        }
    }
}
