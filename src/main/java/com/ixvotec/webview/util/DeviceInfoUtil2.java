package com.ixvotec.webview.util;

import android.content.Context;
import android.os.Build;

import com.ixvotec.info.ChannelInfo;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.DisplayUtil;
import com.ixvotec.util.PackageUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and app facts, as JSON text, for web pages (device info, activity pages, feedback).
 */
public class DeviceInfoUtil2 {
    private static final String GAME_LICENSE_FILE = "game_license";

    public static String getDeviceInfo() {
        return buildDeviceInfo().toString();
    }

    /** The device info plus the time it was made at, in ms, for activity pages. */
    public static String createActDeviceInfo() {
        JSONObject json = buildDeviceInfo();
        try {
            json.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // ignore
        }
        return json.toString();
    }

    /** The device info plus the channel, for the feedback page. */
    public static String getFeedbackDeviceinfo() {
        JSONObject json = buildDeviceInfo();
        try {
            json.put("channel", ChannelInfo.getChannelId(GameApp.mContext));
        } catch (JSONException e) {
            // ignore
        }
        return json.toString();
    }

    /** Keeps the text a page hands over in the file "game_license" of the app's files directory. */
    public static void createGameLicenseFile(String content) {
        if (content == null) {
            return;
        }
        try {
            FileOutputStream out = GameApp.mContext.openFileOutput(GAME_LICENSE_FILE, Context.MODE_PRIVATE);
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject buildDeviceInfo() {
        Context context = GameApp.mContext;
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", context.getPackageName());
            json.put("app_version", PackageUtils.getVersionCode(context, context.getPackageName()));
            json.put("android_id", DisplayUtil.getAndroidID(context));
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("api_level", Build.VERSION.SDK_INT);
            json.put("language", Locale.getDefault().toString());
        } catch (JSONException e) {
            // ignore
        }
        return json;
    }
}
