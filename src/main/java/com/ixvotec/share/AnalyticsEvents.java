/*
 * Holds the event names sent to analytics and turns the numeric scene, channel and content-type
 * codes defined in ShareConfig into the integer and string values reported with each share.
 * getTabByScene, getArea1BySceneAndType and getSceneTypeStr take a scene code (plus a channel code
 * for area1). getFunction1 takes no argument and reads the shared static
 * ShareConfig.sShareContentType instead, so its result depends on whatever the share flow last
 * stored there. Each lookup starts from 0 or an empty string and returns that starting value for
 * any code it does not list. Apart from a lazily created instance, the class keeps no state of its
 * own.
 */
package com.ixvotec.share;

/**
 * 所有的分析tracker 定义。
 * **/
public class AnalyticsEvents {

    /**
     * Names prefixed at_ belong to the EVENT_ACTION_ constants and names prefixed clk_ to the
     * EVENT_CLICK_ constants. The string value, not the constant name, is what gets sent, so
     * renaming a constant changes nothing in the reports, while editing a string produces a new
     * event name.
     */
    public  final static String EVENT_ACTION_MAIN_ACTIVE = "active_main";
    public  final static String EVENT_ACTION_SERVICE_ACTIVE = "active_service";
    public  final static String EVENT_ACTION_SHARE_ACTIVE = "active_share_activity";

    /**
     * For each of these channels, the request, cancel, failure and success names share one stem,
     * so the four outcomes of one channel can be matched against each other.
     */
    public  final static String EVENT_ACTION_FB_TIMELINE_REQUEST = "at_fb_timeline_req";
    public  final static String EVENT_ACTION_FB_TIMELINE_CANCEL = "at_fb_timeline_cancel";
    public  final static String EVENT_ACTION_FB_TIMELINE_FAILD = "at_fb_timeline_faild";
    public  final static String EVENT_ACTION_FB_TIMELINE_SUCCESS = "at_fb_timeline_success";
    public  final static String EVENT_ACTION_FB_MESSENGER_REQUEST = "at_fb_messenger_req";
    public  final static String EVENT_ACTION_FB_MESSENGER_CANCEL = "at_fb_messenger_cancel";
    public  final static String EVENT_ACTION_FB_MESSENGER_FAILD = "at_fb_messenger_faild";
    public  final static String EVENT_ACTION_FB_MESSENGER_SUCCESS = "at_fb_messenger_success";
    public  final static String EVENT_ACTION_FB_INVITE_REQUEST = "at_fb_invite_req";
    public  final static String EVENT_ACTION_FB_INVITE_CANCEL = "at_fb_invite_cancel";
    public  final static String EVENT_ACTION_FB_INVITE_FAILD = "at_fb_invite_faild";
    public  final static String EVENT_ACTION_FB_INVITE_SUCCESS = "at_fb_invite_success";

    /**
     * The game-request channel has only outcome names, with no request or click name beside them.
     */
    public  final static String EVENT_ACTION_FB_GAME_REQ_SUCCESS = "at_fb_game_req_success";
    public  final static String EVENT_ACTION_FB_GAME_REQ_FAILD = "at_fb_game_req_faild";
    public  final static String EVENT_ACTION_FB_GAME_REQ_CANCEL = "at_fb_game_req_cancel";

    /**
     * The TWITTER_SHARE channel has success and failure names but no cancel name, unlike the
     * channels above.
     */
    public  final static String EVENT_ACTION_TWITTER_SHARE_SUCCESS = "at_twitter_share_success";
    public  final static String EVENT_ACTION_TWITTER_SHARE_FAILD = "at_twitter_share_faild";


    public  final static String EVENT_CLICK_FB_TIMELINE = "clk_fb_timeline";
    public  final static String EVENT_CLICK_FB_MESSENGER = "clk_fb_messenger";
    public  final static String EVENT_CLICK_FB_INVITE = "clk_fb_invite";
    public  final static String EVENT_CLICK_TWITTER_SHARE = "clk_twitter_share";

    public  final static String EVENT_CLICK_SHARE_BTN_AT_RESULT_PAGE = "clk_share_btn_result_pg";
    public  final static String EVENT_CLICK_WECHAT_TIMELINE_SHARE = "clk_wechat_timeline";
    public  final static String EVENT_ACTION_WECHAT_TIMELINE_SUCCESS = "at_wechat_timeline_success";
    public  final static String EVENT_ACTION_WECHAT_TIMELINE_FAILD = "at_wechat_timeline_faild";
    public  final static String EVENT_ACTION_WECHAT_TIMELINE_CANCEL = "at_wechat_timeline_cancel";

    public  final static String EVENT_CLICK_WECHAT_SHARE = "clk_wechat";
    public  final static String EVENT_ACTION_WECHAT_SUCCESS = "at_wechat_success";
    public  final static String EVENT_ACTION_WECHAT_FAILD = "at_wechat_faild";
    public  final static String EVENT_ACTION_WECHAT_CANCEL = "at_wechat_cancel";

    public  final static String EVENT_CLICK_SINA_SHARE = "clk_sina";
    public  final static String EVENT_ACTION_SINA_SUCCESS = "at_sina_success";
    public  final static String EVENT_ACTION_SINA_FAILD = "at_sina_faild";
    public  final static String EVENT_ACTION_SINA_CANCEL = "at_sina_cancel";

    /**
     * System share reports a valid or invalid outcome rather than the success, failure and cancel
     * set used by the other channels.
     */
    public  final static String EVENT_CLICK_SYSTEM_SHARE = "clk_system_share";
    public  final static String EVENT_ACTION_SYSTEM_SHARE_VALID = "at_sys_share_valid";
    public  final static String EVENT_ACTION_SYSTEM_SHARE_INVALID = "at_sys_share_invalid";

    public  final static String EVENT_ACTION_UPLOAD_IMAGE_FINISH_WHEN_CLICK_SHARE = "at_upload_img_finish";
    public  final static String EVENT_ACTION_UPLOAD_IMAGE_NOT_FINISH_WHEN_CLICK_SHARE = "at_upload_img_not_finish";

    /** 换封面 图标按钮点击*/
    public final static String EVENT_CLICK_CHANGE_CD_FRONT_COVER = "clk_change_cd_cover";
    /** 点击使用"默认封面" */
    public final static String EVENT_ACTION_USE_DEFAULT_COVER = "at_use_default_cover";
    /** 点击"换封面调整页" "QUIT"按钮 */
    public final static String EVENT_CLICK_QUIT_CHANGE_CD_FRONT_COVER = "clk_quit_chg_cd_cover_pg";
    /** 封面切换-进入相机取景拍照*/
    public final static String EVENT_CLICK_CHANGE_CD_FRONT_COVER_FROM_IMAGE_CAPTURE = "clk_camera";
    /** 封面切换-进入Gallery界面取图*/
    public final static String EVENT_CLICK_CHANGE_CD_FRONT_COVER_FROM_GALLERY = "clk_Gallery";

    /** 封面切换-操作成功-图片来自拍照的*/
    public final static String EVENT_ACTION_CHANGE_CD_FRONT_COVER_SUCCESS_CAMERA = "at_change_cd_cover_success_ca";
    /** 封面切换-操作成功-图片来自Gallery的*/
    public final static String EVENT_ACTION_CHANGE_CD_FRONT_COVER_SUCCESS_GALLERY = "at_change_cd_cover_success_ga";
    /** 封面切换-操作成功*/
    public final static String EVENT_ACTION_CHANGE_CD_FRONT_COVER_SUCCESS = "at_change_cd_cover_success";

    /** 封面切换-操作失败-图片来自拍照的*/
    public final static String EVENT_ACTION_CHANGE_CD_FRONT_COVER_FAILD_CAMERA = "at_change_cd_cover_fail_ca";
    /** 封面切换-操作失败-图片来自Gallery的*/
    public final static String EVENT_ACTION_CHANGE_CD_FRONT_COVER_FAILD_GALLERY = "at_change_cd_cover_fail_ga";
    /** 封面切换-操作失败*/
    public final static String EVENT_ACTION_CHANGE_CD_FRONT_COVER_FAILD = "at_change_cd_cover_fail";



    // 各模块场景名
    public final static String SCENE_MAIN_PAGE = "_main";
    /**
     * Each scene suffix begins with an underscore. getSceneTypeStr returns one of them per
     * ShareConfig scene code.
     */
    public final static String SCENE_RESULT_PAGE = "_result";
    public final static String SCENE_SETTING_PAGE = "_setting";
    public final static String SCENE_INVITE_FRIENDS_FOR_ENERGY = "_energy";
    public final static String SCENE_MUSIC_HALL_PAGE = "_hall";
    public final static String SCENE_TOP_RANK = "_top_rank";
    public final static String SCENE_SUB_RANK = "_sub_rank";
    public final static String SCENE_TOP_RANK_CHANGE = "_top_rank_chg";
    public final static String SCENE_SUB_RANK_NO1 = "_sub_rank_no1";
    public final static String SCENE_HW_R = "_hw_r";
    public final static String SCENE_HW_M = "_hw_m";

    /**
     * Private, so no other class can construct an instance; getInst is the only way to obtain one.
     */
    private AnalyticsEvents(){
    }

    /**
     * Maps a ShareConfig scene code to the tab number that ShareContent passes as the first
     * argument of reportShareData. For example, SCENE_TOP_CHARTS (6) gives 600,
     * SCENE_SINGLES_RANKING_NO1 (9) gives 603 and SCENE_COPY_CHALLENGE (15) gives 925.
     */
    public static int getTabByScene(int scene){
        int tab = 0;

        switch (scene){
            case ShareConfig.SCENE_MAIN_PAGE:
                tab = 200;
                break;
            case ShareConfig.SCENE_RESULT_PAGE:
                tab = 300;
                break;
            case ShareConfig.SCENE_SETTING_PAGE:
                tab = 500;
                break;
            // SCENE_INVITE_FRIENDS_FOR_ENERGY has a case but assigns nothing, so it returns 0 just
            // like an unknown scene.
            case ShareConfig.SCENE_INVITE_FRIENDS_FOR_ENERGY:

                break;
            case ShareConfig.SCENE_MUSIC_HALL:
                tab = 400;
                break;
            case ShareConfig.SCENE_TOP_CHARTS:
                tab = 600;
                break;
            case ShareConfig.SCENE_SINGLES_RANKING:
                tab = 601;
                break;
            case ShareConfig.SCENE_TOP_CHARTS_CHANGE:
                tab = 602;
                break;
            case ShareConfig.SCENE_SINGLES_RANKING_NO1:
                tab = 603;
                break;
            case ShareConfig.SCENE_SPRING_RED_PACKET:
                tab = 901;
                break;
            case ShareConfig.SCENE_SPRING_RIGHT_CLICK:
                tab = 902;
                break;
            case ShareConfig.SCENE_HALLOWEEN_RESULT_PG:
                tab = 921;
                break;
            case ShareConfig.SCENE_HALLOWEEN_MAIN_PG_DLG:
                tab = 922;
                break;
            case ShareConfig.SCENE_COPY_CHALLENGE:
                tab = 925;
                break;
            // Any other code, such as 12, which ShareConfig does not assign to a scene, leaves tab
            // at 0.
            default:

                break;
        }

        return tab;
    }

    // 按分享内容类型取上报的 function1 值
    public static int getFunction1(){
        // The content type is read from the global field rather than passed in, so this must be
        // called after the share flow stores sShareContentType. SHARE_CONTENT_TYPE_H5 is 0, which
        // is also the field's default, so an unset type yields 6300. SHARE_CONTENT_TYPE_H5_PICTURE
        // (3) has no case and yields 0.
        int function1 = 0;
        switch (ShareConfig.sShareContentType){
            case ShareConfig.SHARE_CONTENT_INVITE:
                function1 = 6100;
                break;
            case ShareConfig.SHARE_CONTENT_TYPE_H5:
                function1 = 6300;
                break;
            case ShareConfig.SHARE_CONTENT_TYPE_RED_PACKAGE:
                function1 = 6356;
                break;
            case ShareConfig.SHARE_CONTENT_TYPE_PICTURE:
                function1 = 6200;
                break;
        }

        return function1;
    }

    // 按场景和分享渠道取上报的 area1 值
    public static int getArea1BySceneAndType(int scene, int type){
        // The scene picks one of three channel tables, and the channel then picks the value. A
        // channel present in more than one table gets the same number in each; for example,
        // TYPE_SYSTEM_SHARE is 7004 in all three.
        int area1 = 0;

        switch (scene){
            case ShareConfig.SCENE_MAIN_PAGE:
            case ShareConfig.SCENE_SETTING_PAGE:
            case ShareConfig.SCENE_SPRING_RED_PACKET:
            case ShareConfig.SCENE_SPRING_RIGHT_CLICK:
                // This table has no case for TYPE_FB_TIMELINE or TYPE_TWITTER_SHARE. So
                // SCENE_MAIN_PAGE (1) with TYPE_FB_TIMELINE (2) returns 0, while SCENE_RESULT_PAGE
                // (2) with the same channel returns 7001.
                switch (type){
                    case ShareConfig.TYPE_FB_INVITE:
                        area1 = 7001;
                        break;
                    case ShareConfig.TYPE_FB_MESSENGER:
                        area1 = 7002;
                        break;
                    case ShareConfig.TYPE_SYSTEM_SHARE:
                        area1 = 7004;
                        break;
                    case ShareConfig.TYPE_WECHAT:
                        area1 = 7006;
                        break;
                    case ShareConfig.TYPE_WECHAT_TIMELINE:
                        area1 = 7007;
                        break;
                    case ShareConfig.TYPE_SINA:
                        area1 = 7010;
                        break;
                    case ShareConfig.TYPE_QQ:
                        area1 = 7009;
                        break;
                    case ShareConfig.TYPE_QQZONE:
                        area1 = 7008;
                        break;
                    default:
                        break;
                }
                break;
            case ShareConfig.SCENE_RESULT_PAGE:
            case ShareConfig.SCENE_HALLOWEEN_RESULT_PG:
            case ShareConfig.SCENE_HALLOWEEN_MAIN_PG_DLG:
            case ShareConfig.SCENE_MUSIC_HALL:
            case ShareConfig.SCENE_TOP_CHARTS:
            case ShareConfig.SCENE_SINGLES_RANKING:
            case ShareConfig.SCENE_TOP_CHARTS_CHANGE:
            case ShareConfig.SCENE_SINGLES_RANKING_NO1:
            case ShareConfig.SCENE_COPY_CHALLENGE:
                // Here TYPE_FB_INVITE and TYPE_FB_TIMELINE fall through to the same 7001.
                // TYPE_FB_GAME_REQUEST (9) has no case in any of the three tables, so it returns 0
                // in every scene.
                switch (type){
                    case ShareConfig.TYPE_FB_INVITE:
                    case ShareConfig.TYPE_FB_TIMELINE:
                        area1 = 7001;
                        break;
                    case ShareConfig.TYPE_FB_MESSENGER:
                        area1 = 7002;
                        break;
                    case ShareConfig.TYPE_TWITTER_SHARE:
                        area1 = 7003;
                        break;
                    case ShareConfig.TYPE_SYSTEM_SHARE:
                        area1 = 7004;
                        break;
                    case ShareConfig.TYPE_WECHAT:
                        area1 = 7006;
                        break;
                    case ShareConfig.TYPE_WECHAT_TIMELINE:
                        area1 = 7007;
                        break;
                    case ShareConfig.TYPE_SINA:
                        area1 = 7010;
                        break;
                    case ShareConfig.TYPE_QQ:
                        area1 = 7009;
                        break;
                    case ShareConfig.TYPE_QQZONE:
                        area1 = 7008;
                        break;
                    default:
                        break;
                }
            break;
            case ShareConfig.SCENE_INVITE_FRIENDS_FOR_ENERGY:
                // Matches the result-page table except that TYPE_QQ and TYPE_QQZONE have no case,
                // so SCENE_INVITE_FRIENDS_FOR_ENERGY (4) with TYPE_QQ (10) returns 0.
                switch (type){
                    case ShareConfig.TYPE_FB_INVITE:
                    case ShareConfig.TYPE_FB_TIMELINE:
                        area1 = 7001;
                        break;
                    case ShareConfig.TYPE_FB_MESSENGER:
                        area1 = 7002;
                        break;
                    case ShareConfig.TYPE_TWITTER_SHARE:
                        area1 = 7003;
                        break;
                    case ShareConfig.TYPE_SYSTEM_SHARE:
                        area1 = 7004;
                        break;
                    case ShareConfig.TYPE_WECHAT:
                        area1 = 7006;
                        break;
                    case ShareConfig.TYPE_WECHAT_TIMELINE:
                        area1 = 7007;
                        break;
                    case ShareConfig.TYPE_SINA:
                        area1 = 7010;
                        break;
                    default:
                        break;
                }
                break;
        }

        // Every scene code ShareConfig defines falls into one of the three groups. A code outside
        // them has no case and returns 0 for any channel.
        return area1;
    }

    /**
     * Stays null until the first getInst call. Because it is volatile, a thread that reads it as
     * non-null also sees the fully constructed object.
     */
    private static volatile AnalyticsEvents instance = null;

    /**
     * Uses double-checked locking. The unlocked check avoids taking the class lock once the
     * instance exists, and the second check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static AnalyticsEvents getInst(){
        if(instance == null) {
            synchronized(AnalyticsEvents.class) {
                if(instance == null) {
                    instance = new AnalyticsEvents();
                }
            }
        }
        return instance;
    }

    /**
     * Maps a scene code to one of the suffix constants above. SCENE_SPRING_RED_PACKET,
     * SCENE_SPRING_RIGHT_CLICK, SCENE_COPY_CHALLENGE and unknown codes have no case and return the
     * empty string, so appending the result to a name leaves the name unchanged.
     */
    public static String getSceneTypeStr(int scene){

        String str = "";

        switch (scene){
            case ShareConfig.SCENE_MAIN_PAGE:
                str = SCENE_MAIN_PAGE;
                break;
            case ShareConfig.SCENE_RESULT_PAGE:
                str = SCENE_RESULT_PAGE;
                break;
            case ShareConfig.SCENE_SETTING_PAGE:
                str = SCENE_SETTING_PAGE;
                break;
            case ShareConfig.SCENE_INVITE_FRIENDS_FOR_ENERGY:
                str = SCENE_INVITE_FRIENDS_FOR_ENERGY;
                break;
            case ShareConfig.SCENE_MUSIC_HALL:
                str = SCENE_MUSIC_HALL_PAGE;
                break;
            case ShareConfig.SCENE_TOP_CHARTS:
                str = SCENE_TOP_RANK;
                break;
            case ShareConfig.SCENE_SINGLES_RANKING:
                str = SCENE_SUB_RANK;
                break;
            case ShareConfig.SCENE_TOP_CHARTS_CHANGE:
                str = SCENE_TOP_RANK_CHANGE;
                break;
            case ShareConfig.SCENE_SINGLES_RANKING_NO1:
                str = SCENE_SUB_RANK_NO1;
                break;
            case ShareConfig.SCENE_HALLOWEEN_RESULT_PG:
                str = SCENE_HW_R;
                break;
            case ShareConfig.SCENE_HALLOWEEN_MAIN_PG_DLG:
                str = SCENE_HW_M;
                break;
            default:

                break;
        }

        return str;
    }

}
