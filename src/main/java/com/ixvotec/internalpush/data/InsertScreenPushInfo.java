/*
 * Extends ProItemDetail with the local paths of a full-screen promotion's background and button
 * images. It is built either from a picked PromoItem or from a JSON string. toJSONObject writes
 * the two paths under the keys the string constructor reads, so a round trip through JSON keeps
 * them.
 */
package com.ixvotec.internalpush.data;

import org.json.JSONObject;

/**
 * What a full-screen promotion (insert or open screen) shows: the item with its downloaded
 * background and button images.
 */
public class InsertScreenPushInfo extends ProItemDetail {
    private String bgImagePath;
    private String buttonImagePath;

    /**
     * Parses the string again for the two paths. Absent keys give null, and a parse failure prints
     * the trace and leaves both null.
     */
    public InsertScreenPushInfo(String jsonStr) {
        super(jsonStr);
        try {
            JSONObject json = new JSONObject(jsonStr);
            bgImagePath = json.optString("bg_image_path", null);
            buttonImagePath = json.optString("btn_image_path", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the item's downloaded icon path, not its URL, and passes the inverse of its clicked
     * flag.
     */
    public InsertScreenPushInfo(PromoItem item) {
        super(item.getProId(), item.getPkgName(), item.getProName(), item.getLocalPathIconImg(), item.getTitle(),
                item.getSubtitle(), item.getButtonTxt(), item.getButtonTxt2(), item.getProType(),
                item.getRewardCounts(), item.getJumpType(), item.getJumpUrl(), !item.isHaveClicked(),
                item.getAppStoreInfoList(), item.getDefaultJumpUrl(), item.getPriority());
        bgImagePath = item.getLocalPathBgImg();
        buttonImagePath = item.getLocalPathButtonImg();
    }

    @Override
    public JSONObject toJSONObject() {
        // Any failure while adding the paths is printed, and the parent's JSON is returned without
        // them.
        JSONObject json = super.toJSONObject();
        try {
            json.put("bg_image_path", bgImagePath);
            json.put("btn_image_path", buttonImagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public String getButtonImagePath() {
        return buttonImagePath;
    }
}
