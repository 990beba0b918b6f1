/*
 * Stand-in for the third-party device-ID SDK that cn.alletia.nga.shell.device.UtdidProvider
 * reaches by reflection: a random 24-character id made once and kept in the app's preferences.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTUtdid {
    private static UTUtdid instance;
    private final SharedPreferences prefs;

    private UTUtdid(Context context) {
        prefs = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
    }

    public static synchronized UTUtdid instance(Context context) {
        if (instance == null) {
            instance = new UTUtdid(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized String getValue() {
        String value = prefs.getString("utdid", null);
        if (value == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            value = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString("utdid", value).commit();
        }
        return value;
    }
}
