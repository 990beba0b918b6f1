/*
 * Builds one JSON report on a new thread named debug-upload, posts it as UTF-8 to sUploadUrl and
 * hands the outcome to NativeUtil.onDebugInfoUploadRes. The call returns at once, and the result
 * callback runs on that worker thread, not on the caller's. A JSONException or IOException
 * anywhere along the way is printed and leaves the result at its failure value, and the callback
 * is still made.
 */
package com.ixvotec.debug.upload;

import android.content.Context;
import android.os.Build;

import com.ixvotec.util.FileStreamUtil;
import com.ixvotec.util.NativeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a debug report that the player asked for in the game: the engine's ids, the device, the
 * open files and the logcat. The result goes back to the engine: 0 when the server took it, -1
 * otherwise.
 */
public class ServiceInitializer {

    /** Address of the debug-report server; a run or test may point it elsewhere. */
    public static String sUploadUrl = "http://debug.game.example/upload";

    public static void uploadDebugInfo(final Context context, final String debugType, final String userId,
            final String socialId) {
        new Thread("debug-upload") {
            @Override
            public void run() {
                // Starts as the failure value; only a completed post answered with 200 sets it to
                // 0.
                int result = -1;
                try {
                    JSONObject report = new JSONObject();
                    report.put("type", debugType);
                    report.put("user_id", userId);
                    report.put("social_id", socialId);
                    report.put("model", Build.MODEL);
                    report.put("os", Build.VERSION.SDK_INT);
                    report.put("version", NativeUtil.getVersionCode());
                    report.put("open_files", NativeUtil.getOpenFileList());
                    File logcat = NativeUtil.getLogcat(context);
                    // A null logcat file is sent as an empty string, so the field is always
                    // present.
                    report.put("logcat", logcat == null ? "" : readText(logcat));
                    result = post(report.toString()) ? 0 : -1;
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the engine hears back both after success and after a caught
                // failure.
                NativeUtil.onDebugInfoUploadRes(result);
            }
        }.start();
    }

    private static boolean post(String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(sUploadUrl).openConnection();
        try {
            // Connecting may take up to 10 s and each wait for the answer up to 20 s; a timeout
            // throws and ends as -1.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Only 200 counts as accepted; any other status, including other 2xx codes, returns
            // false.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            // Disconnect runs whether the post returns or throws.
            conn.disconnect();
        }
    }

    private static String readText(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            FileStreamUtil.copyStream(in, out);
        } finally {
            in.close();
        }
        // The whole file is buffered in memory and decoded as UTF-8.
        return out.toString("UTF-8");
    }
}
