/*
 * Static checks decide whether a promotion item may be displayed, each returning true when the
 * item passes one rule such as time window, show interval, show and rotation caps, click state,
 * install state, downloaded media files, new-user policy, shield period, launch count or daily
 * cap. Every failing check writes its reason code into the shared static s_error_code_check before
 * returning false. Passing checks leave it untouched and nothing here resets it, so it keeps the
 * code of the most recent failure. getErrorCodeStr turns such a code into a readable label for
 * logging. Item times arrive in seconds, hours or days and are converted to milliseconds before
 * comparison with System.currentTimeMillis().
 */
package com.ixvotec.internalpush.check;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.base.util.AppStoreInfo;
import com.ixvotec.base.util.LogUtil;
import com.ixvotec.internalpush.data.PromoItem;

import java.io.File;
import java.util.ArrayList;

public class PushConditionChecker {


    public final static String TAG_AD_PUSH = "internal_push";
    /**
     * Shared by all checks and by any thread that calls them; it is written only on failure, so a
     * stale value from an earlier run survives a fully passing run unless the caller clears it.
     */
    public static int s_error_code_check = 0;

    /**
     * Reason codes stored in s_error_code_check; there is no code 4 among them, and
     * getErrorCodeStr maps any code it does not list to the success label.
     */
    public static final int ERROR_CODE_NO_ERROR = 0;//成功
    public static final int ERROR_CODE_IS_HAVE_INSTALLED = 1;//已经安装
    public static final int ERROR_CODE_NEW_USER_NOT_SHOW = 2;//新用户不展示
    public static final int ERROR_CODE_IS_HAVE_CLICKED = 3;//已经点击过
    public static final int ERROR_CODE_SHOW_TIMES_LIMIT = 5;//超过显示次数限制
    public static final int ERROR_CODE_INVALID_TIME = 6;//未到开始时间，已经到结束时间
    public static final int ERROR_CODE_INTERVAL_INVALID = 7; //距离上次展示，未大于间隔时间
    public static final int ERROR_CODE_BG_IMG_NOT_DOWNLOADED = 8;//背景图片没有下载
    public static final int ERROR_CODE_BTN_IMG_NOT_DOWNLOADED = 9;//按钮图片没有下载
    public static final int ERROR_CODE_NO_DATA = 10;//没有活动数据
    public static final int ERROR_CODE_ICON_IMG_NOT_DOWNLOADED = 11;//icon图片没有下载
    public static final int ERROR_CODE_VIDEO_NOT_DOWNLOADED = 12;//视频没有下载
    public static final int ERROR_CODE_SHIELD_TIME = 13;//点击不感兴趣后,未来几天内不展示
    public static final int ERROR_CODE_STARTUP_TIME = 14;//按照启动次数做展示控制，每隔N次做一次展示，还没达到间隔
    public static final int ERROR_CODE_DAY_LIMIT = 15;//爆款展示达到每天展示上限

    /**
     * These two codes sit in a separate range from the small sequential codes above.
     */
    public static final int ERROR_CODE_ROTATION_TIMES_LIMIT = 1000;//推广活动超过轮询次数
    public static final int ERROR_CODE_VIDEO_DOWNLOAD_FAIL = 1001;//视频下载失败


    /**
     * Key names for promotion fields; no method here reads them.
     */
    public static final String KEY_PRO_NAME = "pro_name";
    public static final String KEY_COMMENT_STAR = "comment_star";
    public static final String KEY_SUBTITLE = "subtitle";
    public static final String KEY_BUTTON_TXT = "button_txt";
    public static final String KEY_BUTTON_TXT2 = "button_txt2";
    public static final String KEY_SCENE= "scene";
    public static final String KEY_ICON_URL= "icon_url";
    public static final String KEY_BG_IMAGE_URL = "bg_image_url";
    public static final String KEY_BTN_IMAGE_PATH = "btn_image_path";//按钮图片路径
    public static final String KEY_BTN_IMAGE_PATH2 = "btn_image_path2";//按钮图片路径
    public static final String KEY_ICON_IMAGE_PATH = "icon_image_path";
    public static final String KEY_APPSTORE = "appstore";//需要到达的商店
    public static final String KEY_APPSTORE_MARKET = "market_pkg";
    public static final String KEY_APPSTORE_PKG = "app_pkg_in_appstore";
    public static final String KEY_PUSH_SCENE_TYPE="pro_type";

    public static final String KEY_PLAYABLE_URL = "playable_url";
    public static final String KEY_PKG_NAME = "pkg_name";
    public static final String KEY_PRIORITY = "priority";//优先级
    public static final String KEY_SHOW_RED_DOT_FAMILY_CARD = "show_red_dot_family_card";
    public static final String KEY_SHOW_RED_DOT_SETTING_CARD = "show_red_dot_setting_card";
    public static final String KEY_SHOW_CARD_RED_DOT = "show_card_red_dot";
    public static final String KEY_TITLE = "title";
    public static final String KEY_IS_LOCAL="is_local";
    public static final String KEY_REWARD_COUNTS="reward_counts";
    public static final String KEY_JUMP_URL="jump_url";
    public static final String KEY_DEFAULT_JUMP_URL="default_jump_url";
    public static final String KEY_JUMP_TYPE="jump_type";
    public static final String KEY_BTN_LAYOUT_PERCENTAGE="btn_layout_percentage";
    public static final String KEY_DISPLAY_TYPE="display_type";
    public static final String KEY_AD_TAG_SHOW="ad_tag_show";
    public static final String KEY_VIDEO_WIDTH="video_width";
    public static final String KEY_VIDEO_HEIGHT="video_height";
    public static final String KEY_VIDEO_PATH="video_path";
    public static final String KEY_VIDEO_URL="video_url";
    public static final String KEY_BUTTON_MOVING="button_moving";
    public static final String KEY_BG_IMAGE_PATH = "bg_image_path";//背景图片路径
    public static final String KEY_DOWNLOADS="downloads";
    public static final String KEY_SHOW_TYPE="show_type";
    public static final String KEY_PRO_ID="pro_id";

    //events

        /**
         * 开始显示
         */
        public static final String UMENG_EVENT_ID_OPEN_PRO_START = "open_pro_start";

        /**
         * 显示
         */
        public static final String UMENG_EVENT_ID_OPEN_PRO_SHOW = "open_pro_show";
        /**
         * 其他模块显示
         */
        public static final String UMENG_EVENT_ID_CALL_OPEN_PRO_SHOW = "call_open_pro_show";

        /**
         * 点击
         */
        public static final String UMENG_EVENT_ID_OPEN_PRO_CLICK = "open_pro_click";

        /**
         * 关闭
         */
        public static final String UMENG_EVENT_ID_OPEN_PRO_CLOSE = "open_pro_close";

        /**
         * 不能显示
         */
        public static final String UMENG_EVENT_ID_OPEN_PRO_CANNOTSHOW = "open_pro_cannotshow";

        //参数
        public static final String UMENG_EVENT_PARAMER_VALUE_OF_HAVE_DATA = "have_data";
        /**
         * Parameter values attached to the event names above; no method here uses them.
         */
        public static final String UMENG_EVENT_PARAMER_VALUE_OF_NOT_HAVE_DATA = "not_have_data";

     	public static final String UMENG_EVENT_PARAMER_VALUE_OF_HAVE_DATA_ALL_FAIL="have_data_show_fail";

        /**
         * The item's start and end times are in seconds and are scaled to milliseconds, so start
         * 100 becomes 100000. A bound of zero or below turns that side of the window off, so an
         * item with both bounds zero always passes.
         */
        public static boolean checkTimeValid(PromoItem promoItem){
            long curTime = System.currentTimeMillis();
            long start_time = promoItem.getStartTime() * 1000L;
            long end_time = promoItem.getEndTime() * 1000L;

            if((start_time>0)&&(curTime<start_time)){
                s_error_code_check = ERROR_CODE_INVALID_TIME;
                return false;
            }

            // Strictly after the end fails; a current time exactly equal to the end still passes.
            if((end_time>0)&&(curTime>end_time)){
                s_error_code_check = ERROR_CODE_INVALID_TIME;
                return false;
            }

            return true;
        }

        /**
         * Only the end bound is tested here, so an item whose start time is still in the future
         * passes this check.
         */
        public static boolean checkTimeNotExpired(PromoItem promoItem){
            long curTime = System.currentTimeMillis();
            long start_time = promoItem.getStartTime() * 1000L;
            long end_time = promoItem.getEndTime() * 1000L;

            if((end_time>0)&&(curTime>end_time)){
                s_error_code_check = ERROR_CODE_INVALID_TIME;
                return false;
            }

            return true;
        }


        /**
         * haveShowedTime is the millisecond timestamp of the last display; for hit-top items the
         * separate hit-top timestamp replaces it. The interval is configured in hours: with 2
         * hours it is 7,200,000 ms, and a last display one hour ago gives 3,600,000 < 7,200,000,
         * so the check fails. A zero interval or a zero timestamp (never shown) passes.
         */
        public static boolean checkInterval(PromoItem promoItem, long haveShowedTime, long haveShowedTimeHitTop){
            long cur_time = System.currentTimeMillis();

            if (promoItem.isHitTopApp())
                haveShowedTime = haveShowedTimeHitTop;


            // The L suffixes keep the product in long arithmetic.
            long interval = promoItem.getIntervalTime() * 60L * 60L * 1000L;

            if((interval>0) && (haveShowedTime>0) && (cur_time - haveShowedTime) < interval){
                s_error_code_check = ERROR_CODE_INTERVAL_INVALID;
                return false;
            }

            return true;
        }

        /**
         * 判断是否满足开屏返回home的展示间隔要求
         */
        public static boolean checkIntervalOpenScreenBackHome(PromoItem promoItem, long haveShowedTime, long haveShowedTimeHitTop){
            // Unlike checkInterval, the later of the two timestamps is used regardless of whether
            // the item is a hit-top app; when they are equal either value gives the same result.
            long cur_time = System.currentTimeMillis();

            if(haveShowedTime <= haveShowedTimeHitTop){
                haveShowedTime = haveShowedTimeHitTop;
            }

            // The item's interval only counts when it exceeds this three-hour floor.
            long defaultIntervalHours = 3;

            // The ternary is evaluated as long because defaultIntervalHours is long, so the
            // multiplication does not overflow int. An item interval of 1 hour gives 3 hours,
            // 10,800,000 ms; an interval of 5 gives 18,000,000 ms.
            long interval = (promoItem.getIntervalTime() > defaultIntervalHours ? promoItem.getIntervalTime() : defaultIntervalHours) * 60 * 60 * 1000;

            if((interval>0) && (haveShowedTime>0) && (cur_time - haveShowedTime) < interval){
                s_error_code_check = ERROR_CODE_INTERVAL_INVALID;
                return false;
            }

            return true;
        }

        /**
         * 判断是否满足开屏的展示间隔要求
         */
        public static boolean checkIntervalOpenScreen(PromoItem promoItem, long haveShowedTime, long haveShowedTimeHitTop, int scene, boolean isHaveShowedInArea){
            //如果是后台切换回首页的情况
            if (isHaveShowedInArea && 2 == scene){
                // Only scene 2 combined with isHaveShowedInArea uses the three-hour minimum; every
                // other scene uses the item's own interval unchanged.
                return checkIntervalOpenScreenBackHome(promoItem, haveShowedTime, haveShowedTimeHitTop);
            }else{
                return checkInterval(promoItem, haveShowedTime, haveShowedTimeHitTop);
            }
        }

        /**
         * Two lifetime caps, each disabled when its limit is zero or below. The display cap is
         * tested first, so when both are exceeded the stored code is ERROR_CODE_SHOW_TIMES_LIMIT,
         * not the rotation code.
         */
        public static boolean checkShowTimes(PromoItem promoItem){
            if(promoItem.getShowTimes()>0 && promoItem.getHaveShowedCount()>=promoItem.getShowTimes()){
                s_error_code_check = ERROR_CODE_SHOW_TIMES_LIMIT;
                return false;
            }

            if(promoItem.getRotationTimes()>0 && promoItem.getHaveRotationTimes()>= promoItem.getRotationTimes()){
                s_error_code_check = ERROR_CODE_ROTATION_TIMES_LIMIT;
                return false;
            }

            return true;
        }

        /**
         * Fails only when isClickDis() and isHaveClicked() are both true; a clicked item without
         * the isClickDis flag keeps passing.
         */
        public static boolean checkIsNotClicked(PromoItem promoItem){
            if(promoItem.isClickDis() && promoItem.isHaveClicked()){
                s_error_code_check = ERROR_CODE_IS_HAVE_CLICKED;
                return false;
            }

            return true;
        }

        /**
         * When the item carries a non-empty app-store list, any entry whose package is installed
         * fails the check and entries with a null info or empty package are skipped. The item's
         * own getPkgName() is consulted only when that list is null or empty, so a list holding
         * only blank entries passes without it.
         */
        public static boolean checkIsNotInstalled(Context context, PromoItem promoItem){
            ArrayList<AppStoreInfo> appStoreInfoList = promoItem.getAppStoreInfoList();
             if(appStoreInfoList != null && !appStoreInfoList.isEmpty()){
                for (AppStoreInfo appstoreInfo : appStoreInfoList){
                    if(appstoreInfo != null && !TextUtils.isEmpty(appstoreInfo.appPkg)){
                        if(ActionJumper.isApplicationExsit(context,appstoreInfo.appPkg)){
                            s_error_code_check = ERROR_CODE_IS_HAVE_INSTALLED;
                            return false;
                        }
                    }
                }
            }else{
                String pkgName = promoItem.getPkgName();
                if(!TextUtils.isEmpty(pkgName) && ActionJumper.isApplicationExsit(context,pkgName)){
                    s_error_code_check = ERROR_CODE_IS_HAVE_INSTALLED;
                    return false;
                }
            }

            return true;
        }


        /**
         * Both the remote URL and the local path must be non-empty, and the local path must point
         * to an existing file; every one of these failures reports the same background-image code.
         */
        public static boolean checkBgImgDownloaded(PromoItem promoItem){
            if(TextUtils.isEmpty(promoItem.getBgImg()) || TextUtils.isEmpty(promoItem.getLocalPathBgImg())){
                s_error_code_check = ERROR_CODE_BG_IMG_NOT_DOWNLOADED;
                return false;
            }

            File file = new File(promoItem.getLocalPathBgImg());
            if(file==null || !file.exists()){
                s_error_code_check = ERROR_CODE_BG_IMG_NOT_DOWNLOADED;
                return false;
            }

            return true;
        }

        /**
         * The button image is optional: an item without a button URL passes immediately, while one
         * with a URL needs a non-empty local path to an existing file.
         */
        public static boolean checkButtonImgDownloaded(PromoItem promoItem){

            if(TextUtils.isEmpty(promoItem.getButtonImg())){
                return true;
            }

            if(TextUtils.isEmpty(promoItem.getButtonImg()) || TextUtils.isEmpty(promoItem.getLocalPathButtonImg())){
                s_error_code_check = ERROR_CODE_BTN_IMG_NOT_DOWNLOADED;
                return false;
            }

            File file = new File(promoItem.getLocalPathButtonImg());
            if(file==null || !file.exists()){
                s_error_code_check = ERROR_CODE_BTN_IMG_NOT_DOWNLOADED;
                return false;
            }

            return true;
        }

        /**
         * Unlike the button image, the icon is required, so an item with no icon URL fails.
         */
        public static boolean checkIconImgDownloaded(PromoItem promoItem){
            if(TextUtils.isEmpty(promoItem.getIconImg()) || TextUtils.isEmpty(promoItem.getLocalPathIconImg())){
                s_error_code_check = ERROR_CODE_ICON_IMG_NOT_DOWNLOADED;
                return false;
            }

            File file = new File(promoItem.getLocalPathIconImg());
            if(file==null || !file.exists()){
                s_error_code_check = ERROR_CODE_ICON_IMG_NOT_DOWNLOADED;
                return false;
            }

            return true;
        }


        /**
         * Same rule as the background image, applied to the video URL and its local copy, with its
         * own code.
         */
        public static boolean checkVideoDownloaded(PromoItem promoItem){
            if(TextUtils.isEmpty(promoItem.getVideoUrl()) || TextUtils.isEmpty(promoItem.getLocalPathVideo())){
                s_error_code_check = ERROR_CODE_VIDEO_NOT_DOWNLOADED;
                return false;
            }

            File file = new File(promoItem.getLocalPathVideo());
            if(file==null || !file.exists()){
                s_error_code_check = ERROR_CODE_VIDEO_NOT_DOWNLOADED;
                return false;
            }

            return true;
        }


        /**
         * Only new players are filtered, and only when getNewPlayer() is exactly 0; any other
         * value lets new players see the item, and existing players always pass.
         */
        public static boolean checkNewPlayerShow(PromoItem promoItem, boolean isNewPlayer){
            if(isNewPlayer && promoItem.getNewPlayer() == 0){
                s_error_code_check = ERROR_CODE_NEW_USER_NOT_SHOW;
                return false;
            }else {
                return true;
            }
        }

        /**
         * Reports code 1001 from the item's own isDownloadFail() flag; no file is inspected here.
         */
        public static boolean checkDownloadFail(PromoItem promoItem){
            if(promoItem.isDownloadFail()){
                s_error_code_check = ERROR_CODE_VIDEO_DOWNLOAD_FAIL;
                return false;
            }else {
                return true;
            }
        }

        /**
         * shieldTime is the millisecond timestamp recorded when the item was shielded, and the
         * item's shield period is in days. With 2 days the interval is 172,800,000 ms; shielded
         * one day ago gives 86,400,000 < 172,800,000, so the check fails. A zero period or zero
         * timestamp passes.
         */
        public static boolean checkShieldTime(PromoItem promoItem, long shieldTime){
            long curTime = System.currentTimeMillis();

            long interval = promoItem.getShieldTime() * 24L * 60 * 60 * 1000;
            LogUtil.d(TAG_AD_PUSH, "checkShieldTime  curTime:" + curTime + "  lastShieldTime:" + shieldTime + "  interval:" + interval);
            if((promoItem.getShieldTime() > 0) && (shieldTime>0) && (curTime - shieldTime) < interval){
                s_error_code_check = ERROR_CODE_SHIELD_TIME;
                return false;
            }

            return true;
        }

        /**
         * Hit-top items read their launch counter from a separate preference key; both counters
         * default to 0 when unset.
         */
        public static boolean checkLaunchTime(PromoItem promoItem){
            int show_by_startup = promoItem.getShowByStartup();
            int launch_time = 0;
            if (promoItem.isHitTopApp())
                launch_time = PrefUtil.getInt("hit_top_launch_time", 0);

            else
                launch_time = PrefUtil.getInt("launch_time", 0);

            LogUtil.d(TAG_AD_PUSH,  "checkLaunchTime  showByStartup:" + show_by_startup + "  launchTime:" + launch_time);
            // The item becomes eligible once the counter reaches the threshold: with showByStartup
            // 3, a counter of 2 fails and 3 passes. A threshold of zero or below disables the
            // check.
            if((show_by_startup > 0) && (launch_time < show_by_startup)){
                s_error_code_check = ERROR_CODE_STARTUP_TIME;
                return false;
            }
            return true;
        }


        /**
         * Only hit-top items are limited; any other item returns true without looking at the daily
         * cap.
         */
        public static boolean checkDayLimit(PromoItem promoItem){
            boolean result = true;

            int dayLimit = promoItem.getDayLimit();

            if (promoItem.isHitTopApp()){
                int curHitTopTodayShowTime = promoItem.getHaveDayLimit();
                LogUtil.d(TAG_AD_PUSH, "checkDayLimit  dayLimit:" + dayLimit + "  curHitTopTodayShowTime:" + curHitTopTodayShowTime);
                // A cap of zero or below means unlimited; with a cap of 3, a fourth display
                // attempt after three today finds 3 >= 3 and fails.
                if ((dayLimit > 0)&&(curHitTopTodayShowTime >= dayLimit)){
                    result = false;
                    s_error_code_check = ERROR_CODE_DAY_LIMIT;

                }
            }

             return result;
        }

        /**
         * The label starts with the constant's name followed by tab padding and a short
         * description, for log output.
         */
        public static String getErrorCodeStr(int error_code){
            // This default is also what any code absent from the switch returns, so an unknown
            // code is logged as success.
            String str = "ERROR_CODE_NO_ERROR\t\t成功";
            switch(error_code){
                case ERROR_CODE_NO_ERROR:
                    str = "ERROR_CODE_NO_ERROR\t\t成功";
                    break;

                case ERROR_CODE_IS_HAVE_INSTALLED:
                    str = "ERROR_CODE_IS_HAVE_INSTALLED\t已经安装";
                    break;

                case ERROR_CODE_NEW_USER_NOT_SHOW:
                    str = "ERROR_CODE_NEW_USER_NOT_SHOW\t  新用户不展示";
                    break;

                case ERROR_CODE_IS_HAVE_CLICKED:
                    str = "ERROR_CODE_IS_HAVE_CLICKED\t\t已经点击过";
                    break;

                case ERROR_CODE_SHOW_TIMES_LIMIT:
                    str = "ERROR_CODE_SHOW_TIMES_LIMIT\t\t超过显示次数限制";
                    break;

                case ERROR_CODE_ROTATION_TIMES_LIMIT:
                    str = "ERROR_CODE_SHOW_TIMES_LIMIT\t\t超过轮询次数限制";
                    break;
                case ERROR_CODE_INVALID_TIME:
                    str = "ERROR_CODE_INVALID_TIME\t\t未到展示时间";
                    break;

                case ERROR_CODE_INTERVAL_INVALID:
                    str = "ERROR_CODE_INTERVAL_INVALID\t\t距离上次展示，未大于间隔时间";
                    break;

                case ERROR_CODE_BG_IMG_NOT_DOWNLOADED:
                    str = "ERROR_CODE_BG_IMG_NOT_DOWNLOADED\t背景图片没有下载";
                    break;

                case ERROR_CODE_BTN_IMG_NOT_DOWNLOADED:
                    str = "ERROR_CODE_BTN_IMG_NOT_DOWNLOADED\t按钮图片没有下载";
                    break;

                case ERROR_CODE_ICON_IMG_NOT_DOWNLOADED:
                    str = "ERROR_CODE_ICON_IMG_NOT_DOWNLOADED\tIcon图片没有下载";
                    break;

                case ERROR_CODE_VIDEO_NOT_DOWNLOADED:
                    str = "ERROR_CODE_VIDEO_NOT_DOWNLOADED\t视频没有下载";
                    break;
                case ERROR_CODE_VIDEO_DOWNLOAD_FAIL:
                    str ="ERROR_CODE_VIDEO_DOWNLOAD_FAIL\t  当前视频下载失败";
                    break;
                case ERROR_CODE_SHIELD_TIME:
                    str ="ERROR_CODE_SHIELD_TIME\t  点击不感兴趣后,未来几天内不展示";
                    break;
                case ERROR_CODE_STARTUP_TIME:
                    str ="ERROR_CODE_STARTUP_TIME\t  按照启动次数做展示控制，每隔N次做一次展示，还没达到间隔";
                    break;
                case ERROR_CODE_DAY_LIMIT:
                    str ="ERROR_CODE_DAY_LIMIT\t  爆款展示达到每天展示上限";
                    break;
                default:
                    break;

            }

            return str;
        }
    }
