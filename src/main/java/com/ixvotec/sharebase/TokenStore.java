/*
 * Stores sign-in data in one private preferences file as JSON strings, keyed by a prefix plus the
 * app id: "token_" for WeChat-style sessions and "qq_" for QQ ones. Each getter parses the entry
 * into a fresh object, each saver serialises the whole object, and each clear removes the one key.
 * A single shared INSTANCE serves all callers.
 */
package com.ixvotec.sharebase;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each platform app's sign-in in preferences, one JSON entry per app id. The SDK glue writes
 * it on sign-in; the logins read and clear it.
 */
public class TokenStore {
    private static final String PREFS_NAME = "sharebase_token_store";
    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final TokenStore INSTANCE = new TokenStore();

    /** A WeChat-style session. Both times are epoch milliseconds. */
    public static class TokenInfo {
        public String openId;
        public String accessToken;
        public long endTime;
        public long refreshTokenEndTime;
    }

    /** A QQ session: openId and the pay token sent as "openkey". */
    public static class QQUserInfo {
        public String openId;
        public String payToken;
    }

    public static TokenStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null both when the key is missing and when the stored text is not valid JSON, so a
     * corrupt entry reads as "nothing stored".
     */
    private JSONObject read(Context context, String key) {
        try {
            String json = prefs(context).getString(key, null);
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Null when nothing is stored for appId. */
    public TokenInfo getTokenInfo(Context context, String appId) {
        // The prefixes keep a WeChat token and a QQ entry for the same app id apart, for example
        // "token_X" and "qq_X".
        JSONObject json = read(context, "token_" + appId);
        if (json == null) {
            return null;
        }
        TokenInfo info = new TokenInfo();
        // The opt getters fill missing fields with "" for strings and 0 for times, so a partial
        // entry gives an empty openId or an end time of 0 rather than null.
        info.openId = json.optString("openid");
        info.accessToken = json.optString("access_token");
        info.endTime = json.optLong("end_time");
        info.refreshTokenEndTime = json.optLong("refresh_end_time");
        return info;
    }

    public void saveTokenInfo(Context context, String appId, TokenInfo info) {
        try {
            // JSONObject.put with a null value removes the key, so a null openId is saved as
            // absent and comes back as "" from getTokenInfo.
            JSONObject json = new JSONObject().put("openid", info.openId).put("access_token", info.accessToken)
                    .put("end_time", info.endTime).put("refresh_end_time", info.refreshTokenEndTime);
            // apply updates the in-memory preferences at once and writes to disk later, so a read
            // right after the save already sees the new entry.
            prefs(context).edit().putString("token_" + appId, json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearToken(Context context, String appId) {
        // Only the token entry is removed; a QQ entry for the same app id stays.
        prefs(context).edit().remove("token_" + appId).apply();
    }

    /** Null when nothing is stored for appId. */
    public QQUserInfo getQQUserInfo(Context context, String appId) {
        // Same read path as the token entry, but under the "qq_" prefix.
        JSONObject json = read(context, "qq_" + appId);
        if (json == null) {
            return null;
        }
        QQUserInfo info = new QQUserInfo();
        info.openId = json.optString("openid");
        info.payToken = json.optString("pay_token");
        return info;
    }

    public void saveQQUserInfo(Context context, String appId, QQUserInfo info) {
        try {
            // A null pay token is dropped by put, and the getter then reads it back as "".
            JSONObject json = new JSONObject().put("openid", info.openId).put("pay_token", info.payToken);
            prefs(context).edit().putString("qq_" + appId, json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearQQUserInfo(Context context, String appId) {
        prefs(context).edit().remove("qq_" + appId).apply();
    }
}
