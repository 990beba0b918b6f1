package com.ixvotec.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvotec.base.util.GifOverlayIcon;
import com.ixvotec.util.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad controls of the cloud config ("section_ad_new_cn"/"control_ads", kept by
 * CloudUpdateReceiver under PreferenceHelper.KEY_AD_NEW_CN): whether the cloud's own interstitial
 * page is on, its URL, and the gift icon with the page it opens.
 */
public class AdManager {

    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private JSONObject getControls() {
        String value = PreferenceHelper.getString(PreferenceHelper.KEY_AD_NEW_CN, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                return new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    public boolean isCloudOpen() {
        return getControls().optBoolean("open", false);
    }

    public String getIntersitialUrl() {
        return getControls().optString("interstitial_url", "");
    }

    /**
     * Shows nothing when the controls name no icon.
     */
    public void ShowGiftIcon(Activity activity, int leftMargin, int bottomMargin, int width, int height) {
        JSONObject controls = getControls();
        String iconUrl = controls.optString("gift_icon_url", "");
        if (!TextUtils.isEmpty(iconUrl)) {
            GifOverlayIcon.show(activity, leftMargin, bottomMargin, width, height, iconUrl,
                    controls.optString("gift_url", ""));
        }
    }

    public void hideGiftIcon(Activity activity) {
        GifOverlayIcon.hide(activity);
    }
}
