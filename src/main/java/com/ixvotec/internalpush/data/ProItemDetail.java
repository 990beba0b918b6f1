/*
 * Extends the recommendation record with card text, icon path, type, reward count and a red-dot
 * flag, and converts it to and from JSON. An instance can be built empty, from a JSON string, or
 * from explicit values. fromJSONObject reads the same keys that toJSONObject writes, so a record
 * can be written with toJson and rebuilt with the string constructor. Only the keys written
 * survive that round trip; display type, show type, playable URL and button motion are not among
 * them. The app-store list is inherited and shared with the base parser.
 */
package com.ixvotec.internalpush.data;

import android.text.TextUtils;

import com.ixvotec.base.util.AppStoreInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProItemDetail extends ProItem{

    /**
     * 推荐应用icon图标路径
     */
    private String iconImagePath;
    /**
     * 主标题
     */
    private String title;
    /**
     * 副标题
     */
    private String subtitle;
    /**
     * 按钮文案
     */
    private String buttonTxt;
    /**
     * 第二行按钮文案
     */
    private String buttonTxt2;
    /**
     * 推荐应用类型
     */
    private int proType;
    /**
     * 奖励金币
     */
    private int rewardCounts;
    /**
     * 是否展示红点，"1"：展示红点
     */
    private String showCardRedDot;

    /**
     * Leaves every field at its default, with the inherited store list empty.
     */
    public ProItemDetail() {

    }


    public ProItemDetail(String jsonStr) {
        // Null or empty input skips parsing and leaves defaults. Malformed JSON is caught here,
        // which also leaves defaults.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            fromJSONObject(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ProItemDetail(long proId, String pkgName, String proName,
                         String iconImagePath, String title, String subtitle, String buttonTxt, String buttonTxt2, int proType, int rewardCounts,
                                       int jumpType, String jumpUrl, boolean showCardRedDot, ArrayList<AppStoreInfo> appStoreInfoList,
                         String defaultJumpUrl,long priority) {
        this.proId = proId;
        this.pkgName = pkgName;
        this.proName=proName;
        this.iconImagePath=iconImagePath;
        this.title = title;
        this.subtitle = subtitle;
        this.proType=proType;
        this.rewardCounts=rewardCounts;
        this.jumpType = jumpType;
        this.jumpUrl = jumpUrl;
        // Converts the boolean to the string form that the JSON key and isShowRedDot use.
        this.showCardRedDot = showCardRedDot ? "1" : "0";
        // Copies the entries into this object's own list, so later changes to the caller's list do
        // not show here; the argument must not be null.
        this.appStoreInfoList.addAll(appStoreInfoList);
        this.buttonTxt=buttonTxt;
        this.buttonTxt2=buttonTxt2;
        this.defaultJumpUrl = defaultJumpUrl;
        this.priority = priority;
    }


    /**
     * Null input is ignored. The same isNull rule as the base parser applies to most keys, but
     * priority and appstore are handled differently below.
     */
    public void fromJSONObject(JSONObject jsonData) {
        if(jsonData == null){
            return;
        }

        try {
            if (!jsonData.isNull("pro_id")) {
                proId = jsonData.getLong("pro_id");
            }

            if (!jsonData.isNull("pkg_name")) {
                pkgName = jsonData.getString("pkg_name");
            }

            if (!jsonData.isNull("pro_name")) {
                proName = jsonData.getString("pro_name");
            }

            if (!jsonData.isNull("icon_image_path")) {
                iconImagePath = jsonData.getString("icon_image_path");
            }

            if (!jsonData.isNull("title")) {
                title = jsonData.getString("title");
            }

            if (!jsonData.isNull("subtitle")) {
                subtitle = jsonData.getString("subtitle");
            }

            if (!jsonData.isNull("button_txt")) {
                buttonTxt = jsonData.getString("button_txt");
            }

            if (!jsonData.isNull("button_txt2")) {
                buttonTxt2 = jsonData.getString("button_txt2");
            }

            if (!jsonData.isNull("pro_type")) {
                proType = jsonData.getInt("pro_type");
            }

            if (!jsonData.isNull("reward_counts")) {
                rewardCounts = jsonData.getInt("reward_counts");
            }

            if (!jsonData.isNull("jump_type")) {
                jumpType = jsonData.getInt("jump_type");
            }

            if (!jsonData.isNull("jump_url")) {
                jumpUrl = jsonData.getString("jump_url");
            }
            if (!jsonData.isNull("show_card_red_dot")) {
                showCardRedDot = jsonData.getString("show_card_red_dot");
            }
            if (!jsonData.isNull("default_jump_url")) {
                defaultJumpUrl = jsonData.getString("default_jump_url");
            }

            // Unlike the other keys, a missing or null priority resets the field to 0 instead of
            // keeping it.
            priority = jsonData.optInt("priority");

            // optString yields an empty string when the key is absent, which skips parsing. A JSON
            // array value arrives as its text form and is parsed again.
            String appstores = jsonData.optString("appstore");
            if (!TextUtils.isEmpty(appstores)) {
                JSONArray appStoreJsonArray = new JSONArray(appstores);
                for (int index = 0; index < appStoreJsonArray.length(); index++) {
                    // A non-object element throws; fields set earlier in this method keep their
                    // values and entries already added stay.
                    JSONObject appstoreJsonObject = appStoreJsonArray.getJSONObject(index);
                    AppStoreInfo appStoreInfo =
                            new AppStoreInfo(appstoreJsonObject.optString("app_pkg_in_appstore"),
                                    appstoreJsonObject.optString("market_pkg"));
                    // Appends, so parsing into an object that already has entries keeps the old
                    // ones too.
                    appStoreInfoList.add(appStoreInfo);
                }
            }

        } catch (JSONException e) {
            // A non-numeric value for pro_id, pro_type, reward_counts or jump_type also lands here
            // and skips every later key.
            e.printStackTrace();
        }
    }


    public String toJson() {
        return toJSONObject().toString();
    }

    /**
     * Android's put with a null value removes the key, so null string fields are simply absent
     * from the output; parsing that output then leaves those fields unchanged.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("pro_id", proId);
            jsonObject.put("pkg_name", pkgName);
            jsonObject.put("pro_name", proName);
            jsonObject.put("icon_image_path", iconImagePath);
            jsonObject.put("title", title);
            jsonObject.put("subtitle", subtitle);
            jsonObject.put("button_txt", buttonTxt);
            jsonObject.put("button_txt2", buttonTxt2);
            jsonObject.put("pro_type", proType);
            jsonObject.put("reward_counts", rewardCounts);
            jsonObject.put("jump_type",jumpType);
            jsonObject.put("jump_url",jumpUrl);
            jsonObject.put("show_card_red_dot",showCardRedDot);
            jsonObject.put("default_jump_url",defaultJumpUrl);
            jsonObject.put("priority",priority);

            JSONArray appStoreInfoListJsonArray = new JSONArray();
            // Null entries are skipped. An empty list still writes an empty array, so the appstore
            // key is always present.
            if (!appStoreInfoList.isEmpty()) {
                for (AppStoreInfo appStoreInfo : appStoreInfoList) {
                    if (appStoreInfo == null) {
                        continue;
                    }
                    JSONObject appstoreJson = new JSONObject();
                    // Uses the same sub-keys that the parsers read, which keeps written entries
                    // readable by fromJSONObject.
                    appstoreJson.put("app_pkg_in_appstore", appStoreInfo.appPkg);
                    appstoreJson.put("market_pkg", appStoreInfo.marketPkg);
                    appStoreInfoListJsonArray.put(appstoreJson);
                }
            }

            jsonObject.put("appstore", appStoreInfoListJsonArray);

        } catch (JSONException e) {
            // On failure the partly filled object is still returned rather than null.
            e.printStackTrace();
        }

        return jsonObject;
    }

    public String getIconImagePath() {
        return iconImagePath;
    }

    public void setIconImagePath(String iconImagePath) {
        this.iconImagePath = iconImagePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getProType() {
        return proType;
    }

    public void setProType(int proType) {
        this.proType = proType;
    }

    public int getRewardCounts() {
        return rewardCounts;
    }

    public void setRewardCounts(int rewardCounts) {
        this.rewardCounts = rewardCounts;
    }

    public boolean isShowRedDot() {
        return "1".equals(showCardRedDot);
    }

    /**
     * Stores the raw string unchecked; for example "true" makes isShowRedDot return false.
     */
    public void setShowRedDot(String canShowRedDot) {
        showCardRedDot = canShowRedDot;
    }
}
