package com.ixvotec.util;

import com.ixvotec.game.update.util.Md5Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Signs share-server requests: the signature is the hex MD5 of the method, the path and the query
 * parameters in sorted order. The server's secret belongs to the share server and is not known
 * here, so none is mixed in.
 */
public class UrlSigner {

    public enum HttpMethod {
        GET("GET"), PUT("PUT");

        private final String methodName;

        HttpMethod(String methodName) {
            this.methodName = methodName;
        }

        public String getMethodName() {
            return methodName;
        }
    }

    /**
     * Returns "" for a URL that cannot be parsed.
     */
    public static String parseUrl(HttpMethod method, String urlStr) {
        try {
            URL url = new URL(urlStr);
            StringBuilder sb = new StringBuilder(method.getMethodName()).append(url.getPath());
            String query = url.getQuery();
            if (query != null) {
                String[] params = query.split("&");
                Arrays.sort(params);
                for (String param : params) {
                    sb.append('&').append(param);
                }
            }
            return Md5Utils.encodeHex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8")));
        } catch (MalformedURLException | NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
