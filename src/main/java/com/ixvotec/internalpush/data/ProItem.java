/*
 * Holds one recommendation record (ids, package, jump target, display settings, priority and a
 * list of app-store entries) that fromJson fills from a JSON string. Any key that is missing or
 * JSON null leaves its field at the current value, so repeated calls merge into the object. Store
 * entries are appended to the held list rather than replacing it. The fields are protected so a
 * subclass can fill them from its own parsing, and isHitTopApp derives a flag from the stored
 * priority.
 */
package com.ixvotec.internalpush.data;

import android.text.TextUtils;

import com.ixvotec.base.util.AppStoreInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 定推和精品推荐business data.
 */

public class ProItem {

    //定推的buttonMoving
    protected boolean buttonMoving = false;

    public boolean isButtonMoving() {
        return buttonMoving;
    }

    public void setButtonMoving(boolean mButtonMoving) {
        buttonMoving = mButtonMoving;
    }

    public String getDefaultJumpUrl() {
        return defaultJumpUrl;
    }

    public void setDefaultJumpUrl(String defaultJumpUrl) {
        this.defaultJumpUrl = defaultJumpUrl;
    }

    /**
     * 定推的默认跳转链接
     */
    protected String defaultJumpUrl;
    /**
     * 定推的包名
     */
    protected String pkgName;
    /**
     * 定推的ID
     */
    protected long proId;
    /**
     * 定推的名字，表示推荐安装啥应用
     */
    protected String proName;
    /**
     * 定推跳转链接
     */
    protected String jumpUrl;

    /**
     * 跳转类型
     */
    protected int jumpType;

    /**
     * 展示类型
     */
    protected int displayType;

    /**
     * 普通推荐的展示类型
     */
    protected int showType;
    /**
     * 可玩广告游戏链接
     */
    protected String playableUrl;

    /**
     * 优先级，999为高优应用
     */
    protected long priority;

    /**
     * 优先级，999为高优应用
     */
    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    /**
     * 判断是否高优应用
     */
    public boolean isHitTopApp() {
        // Exact equality only, so a priority of 1000 or 998 returns false.
        return 999 == priority;
    }

    /**
     * Starts as an empty list, never null until setAppStoreInfoList replaces it; fromJson appends
     * to whichever list is held at the time.
     */
    protected ArrayList<AppStoreInfo> appStoreInfoList = new ArrayList<AppStoreInfo>();

    public long getProId() {
        return proId;
    }

    public void setProId(long proId) {
        this.proId = proId;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setmJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public ArrayList<AppStoreInfo> getAppStoreInfoList() {
        return appStoreInfoList;
    }

    public void setAppStoreInfoList(ArrayList<AppStoreInfo> appStoreInfoList) {
        // Stores the caller's list reference itself, so later fromJson calls add entries into that
        // same caller-owned list.
        this.appStoreInfoList = appStoreInfoList;
    }

    /**
     * 可玩广告游戏链接
     */
    public String getPlayableUrl() {
        return playableUrl;
    }

    public void setPlayableUrl(String playableUrl) {
        this.playableUrl = playableUrl;
    }

    /**
     * 普通推荐的展示类型
     */
    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void fromJson(String jsonStr) {
        // Only null is caught here; an empty string reaches the JSONObject constructor, which
        // throws JSONException and is swallowed by the catch below.
        if (jsonStr == null) {
            return ;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // isNull is true for both an absent key and an explicit JSON null, so either case
            // keeps the previous value of the field.
            if (!jsonObject.isNull("pro_id")) {
                proId = jsonObject.getLong("pro_id");
            }

            if (!jsonObject.isNull("pkg_name")) {
                pkgName = jsonObject.getString("pkg_name");
            }

            if (!jsonObject.isNull("pro_name")) {
                proName = jsonObject.getString("pro_name");
            }

            if (!jsonObject.isNull("jump_type")) {
                jumpType = jsonObject.getInt("jump_type");
            }

            if (!jsonObject.isNull("jump_url")) {
                jumpUrl = jsonObject.getString("jump_url");
            }

            if (!jsonObject.isNull("display_type")) {
                displayType = jsonObject.getInt("display_type");
            }

            if (!jsonObject.isNull("priority")) {
                // Read through getInt, then widened to the long field.
                priority = jsonObject.getInt("priority");
            }

            if (!jsonObject.isNull("appstore")) {
                // Taken as a string and parsed again, so the value can be a JSON array or a string
                // holding one; an empty string adds no entries.
                String appStore = jsonObject.getString("appstore");
                if (!TextUtils.isEmpty(appStore)) {
                    JSONArray appStoreJsonArray = new JSONArray(appStore);
                    for (int index = 0;
                         index < appStoreJsonArray.length();
                         index++) {
                        // A non-object element throws and ends the whole parse; entries added
                        // before it stay in the list. Missing sub-keys become empty strings
                        // through optString.
                        JSONObject appstoreJsonObject = appStoreJsonArray.getJSONObject(index);
                        AppStoreInfo appStoreInfo =
                                new AppStoreInfo(appstoreJsonObject.optString("app_pkg_in_appstore"),
                                        appstoreJsonObject.optString("market_pkg"));
                        // No de-duplication: parsing the same JSON twice doubles the entries.
                        appStoreInfoList.add(appStoreInfo);
                    }
                }
            }
        } catch (JSONException e) {
            // Failures are not rethrown; fields assigned before the failing key keep their new
            // values and the rest stay unchanged.
            e.printStackTrace();
        }
    }
}
