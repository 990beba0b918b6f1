/*
 * Carries one small-video promotion: the parent's item fields plus the video URL, the downloaded
 * file path, size, texts and scene. An instance is built either from a JSON string or field by
 * field. toJson writes every key the JSON constructor reads for this class's own fields, so those
 * fields survive a round trip through a string. The downloaded file travels under the key
 * "video_path".
 */
package com.ixvotec.internalpush.data;

import android.text.TextUtils;

import com.ixvotec.base.util.AppStoreInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What a small video shows: the video (URL and downloaded file), its size, texts, jump and scene;
 * to and from JSON.
 */
public class SmallVideoPushData extends ProItem {
    private String title;
    private String subtitle;
    private String videoUrl;
    private String localPathVideo;
    private int videoWidth;
    private int videoHeight;
    private int scene;

    public SmallVideoPushData(String jsonStr) {
        // An empty or null string leaves every field at its default: null strings, width, height
        // and scene 0.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        // The parent's fromJson fills the shared item fields first. The same string is then parsed
        // again here for the video keys.
        fromJson(jsonStr);
        // If the string is not valid JSON, the fields of this class keep their defaults and the
        // exception is only printed.
        try {
            JSONObject json = new JSONObject(jsonStr);
            title = json.optString("title", null);
            subtitle = json.optString("subtitle", null);
            videoUrl = json.optString("video_url", null);
            localPathVideo = json.optString("video_path", null);
            // optInt gives 0 for a missing or non-numeric value, so a video of unknown size has
            // width and height 0.
            videoWidth = json.optInt("video_width");
            videoHeight = json.optInt("video_height");
            scene = json.optInt("scene");
            defaultJumpUrl = json.optString("default_jump_url", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SmallVideoPushData(long proId, String pkgName, String title, String subtitle, String videoUrl,
                              String localPathVideo, int videoWidth, int videoHeight, int jumpType,
                              String jumpUrl, int displayType, ArrayList<AppStoreInfo> appStoreInfoList,
                              String defaultJumpUrl, int scene, long priority) {
        this.proId = proId;
        this.pkgName = pkgName;
        this.title = title;
        this.subtitle = subtitle;
        this.videoUrl = videoUrl;
        this.localPathVideo = localPathVideo;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.jumpType = jumpType;
        this.jumpUrl = jumpUrl;
        this.displayType = displayType;
        // A null list leaves the inherited store list as it is, instead of failing in addAll.
        if (appStoreInfoList != null) {
            this.appStoreInfoList.addAll(appStoreInfoList);
        }
        this.defaultJumpUrl = defaultJumpUrl;
        this.scene = scene;
        this.priority = priority;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null texts are absent from the
            // output and read back as null.
            json.put("pro_id", proId);
            json.put("pkg_name", pkgName);
            json.put("title", title);
            json.put("subtitle", subtitle);
            json.put("video_url", videoUrl);
            json.put("video_path", localPathVideo);
            json.put("video_width", videoWidth);
            json.put("video_height", videoHeight);
            json.put("jump_type", jumpType);
            json.put("jump_url", jumpUrl);
            json.put("display_type", displayType);
            json.put("default_jump_url", defaultJumpUrl);
            json.put("scene", scene);
            json.put("priority", priority);
            // Each store becomes an object with the keys app_pkg_in_appstore and market_pkg. An
            // empty list still writes an empty "appstore" array.
            JSONArray stores = new JSONArray();
            for (AppStoreInfo store : appStoreInfoList) {
                JSONObject item = new JSONObject();
                item.put("app_pkg_in_appstore", store.appPkg);
                item.put("market_pkg", store.marketPkg);
                stores.put(item);
            }
            json.put("appstore", stores);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLocalPathVideo() {
        return localPathVideo;
    }

    public int getScene() {
        return scene;
    }
}
