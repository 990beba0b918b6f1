/*
 * Sorts the parameter names, joins the name=value pairs with & without encoding them, then
 * percent-encodes the path and that joined string separately before signing. Example: params {b=2,
 * a=1}, method get and path /v3/pay give the source "GET&%2Fv3%2Fpay&a%3D1%26b%3D2".
 */
package com.ixvotec.exception;

import android.util.Base64;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signature of the pay server's open API: HMAC-SHA1, keyed with the app secret, over
 * "METHOD&enc(path)&enc(k1=v1&k2=v2...)" with the parameters sorted by name, Base64-encoded.
 */
public class SigUtil {

    public static String makeSig(String method, String urlPath, HashMap<String, String> params, String secret)
            throws Exception {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Natural String order, so uppercase names sort before lowercase ones.
        Collections.sort(keys);
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(key).append('=').append(params.get(key));
        }
        String source = method.toUpperCase() + "&" + encode(urlPath) + "&" + encode(query.toString());

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
        byte[] digest = mac.doFinal(source.getBytes("UTF-8"));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    private static String encode(String value) throws Exception {
        // Turns URLEncoder's form encoding into RFC 3986 style: a space becomes %20 instead of +,
        // * becomes %2A, and ~ stays literal.
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
