package com.ixvotec.webview.sign;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.ixvotec.game.update.util.Md5Utils;

import java.security.MessageDigest;

/**
 * Signs a web page's URL for its server: the MD5 of the URL together with the MD5 of this app's
 * signing certificate. It holds no secret, so anyone with the public certificate can make it.
 */
public class SignUtil {

    public static String getSign(Activity activity, String url) {
        if (activity == null || url == null) {
            return "";
        }
        try {
            Signature[] signatures = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            String cert = signatures != null && signatures.length > 0 ? md5(signatures[0].toByteArray()) : "";
            return md5((url + "&cert=" + cert).getBytes("UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }

    private static String md5(byte[] data) throws Exception {
        return Md5Utils.encodeHex(MessageDigest.getInstance("MD5").digest(data));
    }
}
