/*
 * Resolves and stores a channel id and a child channel id in preferences through PreferenceHelper,
 * and keeps two report flags there too. getChannelId and getChildChannelId first read the stored
 * value. When it is empty they fall back to the first line of a bundled asset, then to a string
 * resource or to "0", and they persist the result so later calls return it directly. Every public
 * method is synchronized on the class, so a lookup and the store that follows it cannot interleave
 * across threads.
 */
package com.ixvotec.info;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ixvotec.tiles2.R;
import com.ixvotec.util.PreferenceHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ChannelIdProvider {
    public static synchronized String getChannelId(Context context) {
        String channelId = PreferenceHelper.getString("key_channel_id", "");
        // An empty stored value counts as unset, so the fallback chain runs again on every call
        // until a non-empty value has been saved.
        if (TextUtils.isEmpty(channelId)) {
            channelId = readAssetFirstLine(context, "");
            if (TextUtils.isEmpty(channelId)) {
                Resources res = context.getResources();
                if (res != null) {
                    // Last resort is the channel_id string resource compiled into the app; without
                    // Resources the id becomes an empty string.
                    channelId = res.getString(R.string.channel_id);
                } else {
                    channelId = "";
                }
            }
            // Whichever fallback won is persisted, even an empty string, which the check above
            // will treat as unset next time.
            setChannelId(channelId);
        }
        return channelId;
    }

    public static synchronized void setChannelId(String channelId) {
        PreferenceHelper.setString("key_channel_id", channelId);
    }

    /**
     * The two report flags use separate preference keys and both read as false until they have
     * been set.
     */
    public static synchronized void setNeedReport(boolean bNeed) {
        PreferenceHelper.setBoolean("key_n_r_channel", bNeed);
    }

    public static synchronized boolean needReport() {
        return PreferenceHelper.getBoolean("key_n_r_channel", false);
    }

    public static synchronized void setHasReportChannel(boolean bReport) {
        PreferenceHelper.setBoolean("k_h_r_channel", bReport);
    }

    public static synchronized boolean hasReportChannel() {
        return PreferenceHelper.getBoolean("k_h_r_channel", false);
    }

    public static synchronized String getChildChannelId(Context context) {
        String childChannelId = PreferenceHelper.getString("key_app_child_channel_id", "");
        if (TextUtils.isEmpty(childChannelId)) {
            childChannelId = readAssetFirstLine(context, "");
            if (TextUtils.isEmpty(childChannelId)) {
                // Unlike the main channel id, the child id falls back to the literal "0", so a
                // non-empty value is always stored here.
                childChannelId = "0";
            }
            setChildChannelId(childChannelId);
        }
        return childChannelId;
    }

    public static synchronized void setChildChannelId(String childChannelId) {
        PreferenceHelper.setString("key_app_child_channel_id", childChannelId);
    }

    // Returns the trimmed first line of the asset, or null if it cannot be read.
    private static String readAssetFirstLine(Context context, String fileName) {
        try {
            AssetManager assetManager = context.getAssets();
            if (assetManager == null) {
                return null;
            }
            // The stream is decoded with the platform default charset and only one line is read,
            // so any later lines of the asset are ignored.
            BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            try {
                line = reader.readLine();
                // An empty first line is returned unchanged and end of file yields null; either
                // one makes the callers move to their next fallback.
                if (!TextUtils.isEmpty(line)) {
                    line = line.trim();
                }
            } finally {
                reader.close();
            }
            return line;
        } catch (IOException e) {
        } catch (Exception e2) {
        }
        // Any failure, including a missing asset or a null context, is swallowed here and reported
        // as null.
        return null;
    }
}
