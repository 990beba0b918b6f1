/*
 * Holds one update description parsed from a JSON string: the download URL and checksum, version
 * numbers, flags, and the texts used for the dialog and the notification. The class is
 * Serializable, so it can travel in a Bundle, as UpdateService does with tag_update_info.
 */
package com.ixvotec.game.update.info;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo implements Serializable {
    public int code;
    public String apkName;
    public String apkUrl;
    public String apkMD5;
    public int maxPromptCount;
    public int newVerCode;
    public String newVerName;
    public boolean forceUpdate;
    public boolean notifyUser;

    //custom info
    public String title;
    /**
     * Filled from the nested "info" object; it stays null when that object is missing.
     */
    public String updateDes;

    //notify info
    public String notifyTitle;
    /**
     * The notify fields come from "notify_info". UpdateService shows a notification only when
     * notifyTitle and notifyDes are both non-empty.
     */
    public String notifyIcon;
    public String notifyDes;

    /**
     * Returns null for empty input or invalid JSON. Otherwise each missing key falls back to the
     * opt default of 0, false or an empty string. Example: {"new_ver_code":7} gives newVerCode 7,
     * an empty apkUrl and a null title.
     */
    public static UpdateInfo generateUpdateInfo(String json) {
        UpdateInfo updateInfo = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                updateInfo = new UpdateInfo();
                JSONObject jsonObject = new JSONObject(json);
                updateInfo.code = jsonObject.optInt("code");
                updateInfo.apkName = jsonObject.optString("apk_name");
                updateInfo.apkUrl = jsonObject.optString("apk_url");
                updateInfo.apkMD5 = jsonObject.optString("apk_md5");
                updateInfo.maxPromptCount = jsonObject.optInt("max_prompt_count");
                updateInfo.newVerCode = jsonObject.optInt("new_ver_code");
                updateInfo.newVerName = jsonObject.optString("new_ver_name");
                updateInfo.forceUpdate = jsonObject.optBoolean("force_update");
                updateInfo.notifyUser = jsonObject.optBoolean("notify_user");

                JSONObject updateInfoObject = jsonObject.optJSONObject("info");
                if (updateInfoObject != null) {
                    updateInfo.title = updateInfoObject.optString("title");
                    updateInfo.updateDes = updateInfoObject.optString("update_des");
                }

                JSONObject notifyJson = jsonObject.optJSONObject("notify_info");
                if (notifyJson != null) {
                    updateInfo.notifyTitle = notifyJson.optString("notify_title");
                    updateInfo.notifyIcon = notifyJson.optString("notify_icon");
                    updateInfo.notifyDes = notifyJson.optString("notify_des");
                }

            } catch (JSONException jsonException) {
                // A parse error throws away the partly filled object, so callers get null and
                // never half-parsed data.
                updateInfo = null;
                jsonException.printStackTrace();
            }
        }
        return updateInfo;
    }
}
