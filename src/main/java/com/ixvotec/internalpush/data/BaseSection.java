/*
 * Holds one promotion section's items, built by parseData from the cloud JSON, and persists each
 * item's show, rotation, day, last-show and click counters in PrefUtil. The counters are stored
 * under a key made from the section name and proId, so a re-parse reads them back into the fresh
 * items. Subclasses supply the section name, the preload, the show check and the pick. They call
 * parseData first, then updateShowedStatus when an item is shown or clicked, which writes that
 * item's counters at once. Items that fail because an image or video is missing are collected with
 * addMaterialNotDownloadInfo and sent in one report by doReportOfMaterialNotDownload.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.base.util.AppStoreInfo;
import com.ixvotec.base.util.LogUtil;
import com.ixvotec.internalpush.CloudConfigReader;
import com.ixvotec.internalpush.InternalPushManager2;
import com.ixvotec.internalpush.check.PrefUtil;
import com.ixvotec.internalpush.check.PushConditionChecker;
import com.ixvotec.internalpush.ipc.IpcSpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One promotion section of the cloud config: its items, parsed from the section's data (a JSON
 * array of item objects), and each item's show/click counters, kept in PrefUtil across runs.
 * The subclasses name the same lists differently, so the lists below stand under each name.
 */
public abstract class BaseSection {
    /** reportNeituiApp action of the items left out for material not downloaded */
    public static final int ACTION_MATERIAL_NOT_DOWNLOADED = 18;

    /**
     * getContext prefers this field and falls back to appContext only when it is null.
     */
    protected Context mContext;
    protected Context appContext;

    /** every item of the section, in cloud order */
    protected final CopyOnWriteArrayList<PromoItem> mInfoList = new CopyOnWriteArrayList<PromoItem>();
    protected final CopyOnWriteArrayList<PromoItem> promoItemList = mInfoList;
    protected final CopyOnWriteArrayList<PromoItem> promoList = mInfoList;
    /** the hit-top items (priority 999) of the last parse */
    protected final CopyOnWriteArrayList<PromoItem> hitTopDataList = new CopyOnWriteArrayList<PromoItem>();
    /** the items that passed the last check */
    protected final CopyOnWriteArrayList<PromoItem> mShowList = new CopyOnWriteArrayList<PromoItem>();
    protected final CopyOnWriteArrayList<PromoItem> mAdCansShowList = mShowList;
    protected final CopyOnWriteArrayList<PromoItem> showableList = mShowList;
    protected final CopyOnWriteArrayList<PromoItem> canShowList = mShowList;
    /** the items left out because a material is not downloaded, and their error codes */
    protected final List<PromoItem> mMaterialNotDownloadList = new ArrayList<PromoItem>();
    protected final List<PromoItem> mFailedList = mMaterialNotDownloadList;
    protected final List<PromoItem> notDownloadList = mMaterialNotDownloadList;
    protected final List<PromoItem> pendingList = mMaterialNotDownloadList;
    /**
     * Kept index for index with mMaterialNotDownloadList, because doReportOfMaterialNotDownload
     * pairs entry i of one with entry i of the other.
     */
    protected final List<Integer> mMaterialNotDownloadCodes = new ArrayList<Integer>();
    protected final List<Integer> mExtraList = mMaterialNotDownloadCodes;
    protected final List<Integer> reportList = mMaterialNotDownloadCodes;
    /** "proId:code!proId:code" of the last check that found nothing */
    protected String mErrorCodeStr = "";
    /**
     * These three are separate String fields, not aliases of mErrorCodeStr: assigning one leaves
     * the others as they were.
     */
    protected String mNotDownloadInfo = "";
    protected String filterReason = "";
    protected String errorCodeStr = "";

    /**
     * Cleared by parseData and resetCurShowInfo, so it never refers to an item from replaced data.
     */
    protected PromoItem currentInfo;

    public abstract String getSectionName();

    public abstract void startAsynPreLoadImg();

    public abstract boolean canShow(boolean isNewPlayer, boolean needReport);

    public abstract String getInfoForShow(boolean needReport);

    public CopyOnWriteArrayList<PromoItem> getDataList() {
        return mInfoList;
    }

    public Context getContext() {
        return mContext != null ? mContext : appContext;
    }

    /**
     * Replaces the items with those of the section's cloud data and gives them back their saved
     * counters. Null or unreadable data leaves the section empty.
     */
    protected void parseData(String data) {
        // Items are gathered in local lists and swapped in only after the loop. If an exception
        // stops the loop partway, the items parsed before it are still kept.
        List<PromoItem> items = new ArrayList<PromoItem>();
        List<PromoItem> hitTop = new ArrayList<PromoItem>();
        try {
            // TextUtils.isEmpty covers both null and "", which give an empty array and so an empty
            // section.
            JSONArray array = TextUtils.isEmpty(data) ? new JSONArray() : new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                PromoItem item = parseItem(array.getJSONObject(i));
                items.add(item);
                if (item.isHitTopApp()) {
                    hitTop.add(item);
                }
            }
        } catch (Exception e) {
            LogUtil.d("internal_push", getSectionName() + " parseData failed: " + e);
        }
        // Clear-then-add replaces the contents in place, so the alias fields keep pointing at the
        // same list.
        mInfoList.clear();
        mInfoList.addAll(items);
        hitTopDataList.clear();
        hitTopDataList.addAll(hitTop);
        currentInfo = null;
        // Stores under the section name whether this parse produced at least one item.
        IpcSpHelper.getInstance().sp_setBooleanValue(getSectionName(), !items.isEmpty());
    }

    private PromoItem parseItem(JSONObject o) throws Exception {
        PromoItem item = new PromoItem();
        item.setProId(o.optLong(PushConditionChecker.KEY_PRO_ID));
        // optString with a null fallback leaves absent keys as null rather than "", while numeric
        // keys fall back to 0 and booleans to false.
        item.setProName(o.optString(PushConditionChecker.KEY_PRO_NAME, null));
        item.setPkgName(o.optString(PushConditionChecker.KEY_PKG_NAME, null));
        item.setPriority(o.optLong(PushConditionChecker.KEY_PRIORITY));
        item.setTitle(o.optString(PushConditionChecker.KEY_TITLE, null));
        item.setSubtitle(o.optString(PushConditionChecker.KEY_SUBTITLE, null));
        item.setButtonTxt(o.optString(PushConditionChecker.KEY_BUTTON_TXT, null));
        item.setButtonTxt2(o.optString(PushConditionChecker.KEY_BUTTON_TXT2, null));
        item.setIconImg(o.optString(PushConditionChecker.KEY_ICON_URL, null));
        item.setBgImg(o.optString(PushConditionChecker.KEY_BG_IMAGE_URL, null));
        item.setButtonImg(o.optString("button_image_url", null));
        item.setButtonImg2(o.optString("button_image_url2", null));
        item.setVideoUrl(o.optString(PushConditionChecker.KEY_VIDEO_URL, null));
        item.setVideoWidth(o.optInt(PushConditionChecker.KEY_VIDEO_WIDTH));
        item.setVideoHeight(o.optInt(PushConditionChecker.KEY_VIDEO_HEIGHT));
        item.setJumpType(o.optInt(PushConditionChecker.KEY_JUMP_TYPE));
        item.setJumpUrl(o.optString(PushConditionChecker.KEY_JUMP_URL, null));
        item.setDefaultJumpUrl(o.optString(PushConditionChecker.KEY_DEFAULT_JUMP_URL, null));
        item.setProType(o.optInt(PushConditionChecker.KEY_PUSH_SCENE_TYPE));
        item.setRewardCounts(o.optInt(PushConditionChecker.KEY_REWARD_COUNTS));
        item.setDisplayType(o.optInt(PushConditionChecker.KEY_DISPLAY_TYPE));
        item.setShowType(o.optInt(PushConditionChecker.KEY_SHOW_TYPE));
        item.setAdTagShow(o.optBoolean(PushConditionChecker.KEY_AD_TAG_SHOW));
        item.setButtonMoving(o.optBoolean(PushConditionChecker.KEY_BUTTON_MOVING));
        item.setBtnLayoutPercentage(o.optDouble(PushConditionChecker.KEY_BTN_LAYOUT_PERCENTAGE, 0));
        item.setPlayableUrl(o.optString(PushConditionChecker.KEY_PLAYABLE_URL, null));
        item.setDownloads(o.optString(PushConditionChecker.KEY_DOWNLOADS, null));
        item.setCommentStar(o.optLong(PushConditionChecker.KEY_COMMENT_STAR));
        item.setStartTime(o.optLong("start_time"));
        item.setEndTime(o.optLong("end_time"));
        item.setShowTimes(o.optInt("show_times"));
        item.setIntervalTime(o.optLong("interval_time"));
        item.setRotationTimes(o.optInt("rotation_times"));
        item.setClickDis(o.optBoolean("click_dis"));
        // Unlike the other numbers, new_player defaults to 1 when absent.
        item.setNewPlayer(o.optInt("new_player", 1));
        item.setShieldTime(o.optInt("shield_time"));
        item.setDayLimit(o.optInt("day_limit"));
        item.setPriorityRedDot(o.optInt("priority_red_dot"));
        item.setShowByStartup(o.optInt("show_by_startup"));
        JSONArray stores = o.optJSONArray(PushConditionChecker.KEY_APPSTORE);
        // The null check in the loop condition lets an item without an app store array simply get
        // none.
        for (int i = 0; stores != null && i < stores.length(); i++) {
            JSONObject store = stores.getJSONObject(i);
            item.addAppStoreInfo(new AppStoreInfo(store.optString(PushConditionChecker.KEY_APPSTORE_PKG),
                    store.optString(PushConditionChecker.KEY_APPSTORE_MARKET)));
        }
        JSONArray languages = o.optJSONArray("languages");
        for (int i = 0; languages != null && i < languages.length(); i++) {
            item.getLanList().add(new PromoLanguage(languages.getJSONObject(i)));
        }
        // When a language entry is picked, it is applied to the item after the base fields are
        // set, so it can change them; with no entry the base fields stand.
        PromoLanguage language = PromoLanguage.pick(item.getLanList(), CloudConfigReader.getLanguage(),
                CloudConfigReader.getDefaultLanguage());
        if (language != null) {
            language.applyTo(item);
        }
        // A missing status gives "{}", so a new item starts with zero counters and not clicked. A
        // stored value that is not valid JSON throws, which ends parseData's loop at this item.
        JSONObject status = new JSONObject(PrefUtil.getString(statusKey(item.getProId()), "{}"));
        item.setHaveShowedCount(status.optInt("showed"));
        item.setHaveRotationTimes(status.optInt("rotation"));
        item.setHaveDayLimit(status.optInt("day"));
        item.setLastShowTime(status.optLong("last"));
        item.setHaveClicked(status.optBoolean("clicked"));
        return item;
    }

    private String statusKey(long proId) {
        // Example: section "section_insert_screen" and proId 42 give
        // "promo_status_section_insert_screen_42". Two items with the same proId in one section
        // share one key.
        return "promo_status_" + getSectionName() + "_" + proId;
    }

    /**
     * Each item is written on its own, so one failure is logged and the rest are still saved; null
     * entries are skipped.
     */
    protected void savePromotionStatus(List<PromoItem> items) {
        for (PromoItem item : items) {
            if (item == null) {
                continue;
            }
            try {
                JSONObject status = new JSONObject();
                status.put("showed", item.getHaveShowedCount());
                status.put("rotation", item.getHaveRotationTimes());
                status.put("day", item.getHaveDayLimit());
                status.put("last", item.getLastShowTime());
                status.put("clicked", item.isHaveClicked());
                PrefUtil.setString(statusKey(item.getProId()), status.toString());
            } catch (Exception e) {
                LogUtil.d("internal_push", "savePromotionStatus failed: " + e);
            }
        }
    }

    /**
     * Returns the first item with that proId, so with duplicate ids only the first is ever
     * updated.
     */
    private PromoItem findItem(long id) {
        for (PromoItem item : mInfoList) {
            if (item != null && item.getProId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * @param status 1 shown (show, rotation and day counts up, show time now), 2 clicked, 3 red dot
     *               clicked (counts as seen, so the red dot goes)
     */
    public void updateShowedStatus(long id, int status) {
        PromoItem item = findItem(id);
        if (item == null) {
            return;
        }
        // Any status other than 1, 2 or 3 changes nothing but still rewrites the item's saved
        // counters.
        if (status == 1) {
            item.setHaveShowedCount(item.getHaveShowedCount() + 1);
            item.setHaveRotationTimes(item.getHaveRotationTimes() + 1);
            item.setHaveDayLimit(item.getHaveDayLimit() + 1);
            item.setLastShowTime(System.currentTimeMillis());
        } else if (status == 2) {
            item.setHaveClicked(true);
        } else if (status == 3) {
            // Example: a show count of 0 becomes 1, while 3 stays 3, so only an unseen item is
            // marked as seen.
            item.setHaveShowedCount(Math.max(1, item.getHaveShowedCount()));
        }
        List<PromoItem> changed = new ArrayList<PromoItem>();
        changed.add(item);
        savePromotionStatus(changed);
    }

    /**
     * Keeps the item when its error code says a material (image or video) is not downloaded.
     */
    protected void addMaterialNotDownloadInfo(PromoItem item, int errorCode) {
        // Any other error code is ignored here, so those items are neither kept nor reported.
        if (errorCode == PushConditionChecker.ERROR_CODE_ICON_IMG_NOT_DOWNLOADED
                || errorCode == PushConditionChecker.ERROR_CODE_BG_IMG_NOT_DOWNLOADED
                || errorCode == PushConditionChecker.ERROR_CODE_BTN_IMG_NOT_DOWNLOADED
                || errorCode == PushConditionChecker.ERROR_CODE_VIDEO_NOT_DOWNLOADED) {
            mMaterialNotDownloadList.add(item);
            mMaterialNotDownloadCodes.add(errorCode);
        }
    }

    /**
     * Reports the kept items as "proId:code!proId:code" under the given report type.
     */
    protected void doReportOfMaterialNotDownload(int type) {
        // The lists are not cleared here; the caller clears them before each check, as canShow
        // does.
        if (mMaterialNotDownloadList.isEmpty()) {
            return;
        }
        StringBuilder extra = new StringBuilder();
        for (int i = 0; i < mMaterialNotDownloadList.size(); i++) {
            if (i != 0) {
                extra.append("!");
            }
            // Example: items 12 and 34 with codes a and b build "12:a!34:b".
            extra.append(mMaterialNotDownloadList.get(i).getProId()).append(":").append(mMaterialNotDownloadCodes.get(i));
        }
        InternalPushManager2.getInst().reportNeituiApp(type, ACTION_MATERIAL_NOT_DOWNLOADED, "", 0L, extra.toString(), 0, 0, 0L);
    }

    /**
     * Takes a downloaded video for the item when the file is there and not empty.
     */
    protected boolean setLocalPath(long id, String path) {
        PromoItem item = findItem(id);
        // File.length gives 0 for a file that does not exist, so a missing file and an empty file
        // are both refused without changing the item.
        if (item == null || TextUtils.isEmpty(path) || new File(path).length() <= 0) {
            return false;
        }
        item.setLocalPathVideo(path);
        return true;
    }

    protected void setDownloadFailTag(long id) {
        PromoItem item = findItem(id);
        if (item != null) {
            item.setDownloadFail(true);
        }
    }

    /**
     * Clears the flag on every item of the current list; items added by a later parse start with
     * whatever their new objects hold.
     */
    protected void resetDownloadFailTag() {
        for (PromoItem item : mInfoList) {
            item.setDownloadFail(false);
        }
    }

    protected void resetCurShowInfo() {
        currentInfo = null;
    }
}
