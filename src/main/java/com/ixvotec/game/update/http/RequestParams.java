/*
 * Collects query parameters in insertion order and renders them as a URL-encoded query string,
 * which ApkDownloader.get appends to the URL.
 */
package com.ixvotec.game.update.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a GET request, kept in the order they were put.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        // A pair with a null key or value is dropped; putting an existing key replaces its value
        // but keeps its first position.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /** "a=1&b=x%20y", URL-encoded. */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Key and value both pass through URLEncoder's form encoding, so a space becomes +
                // and & becomes %26.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
        }
        return sb.toString();
    }
}
