/*
 * Gathers the share settings: fixed link and image addresses, integer codes for share results,
 * content types, channels and scenes, and mutable static fields that the share flow fills in
 * before content is built. The server base address is read from cloud configuration when the class
 * first loads, and the share and H5 page addresses are built from it once at that time. getUrl
 * picks a target link from a channel and a scene; for some scenes it uses the stored content type
 * instead of the channel. getCurrentShareUUID supplies an id that is created on first use and kept
 * until generateNewShareUUID replaces it. ShareContent and AnalyticsEvents read these plain static
 * fields directly, so their results follow whatever values were last written.
 */
package com.ixvotec.share;

import android.text.TextUtils;

import com.ixvotec.cloud.CloudConfigManager;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.FlavorUtil;
import com.ixvotec.util.Logger2;
import com.ixvotec.util.PreferenceHelper;

import java.util.UUID;

public class ShareConfig {
    /**
     * Read during class initialization into a static final field, so the value is fixed for the
     * life of the process, as are SHARE_HOST_URL and RESULT_SHARE_H5_URL, which are built from it.
     */
    private static final String hostName = CloudConfigManager.getInstance().getStringValue(2, "section_common", "cloud_key_spring_red_packet_hostname", "http://game.example");

    static {
        // Static initializers run in textual order, so this block runs after hostName is assigned
        // and logs the resolved value once.
        Logger2.debug("HOSTNAME", hostName);
    }

    /**
     * These concatenations depend on hostName being declared above them. hostName is not a
     * compile-time constant, so moving these lines above it would build them from null.
     */
    public static final String SHARE_HOST_URL = hostName + "/shares";
    public static final String RESULT_SHARE_H5_URL = hostName + "/statics/share.html";

    /** 深链域名 */
    public static final String LINK_INBOUND_URI_PREFIX = "pianotiles2share://story/";
    /** 主页 id */
    public static final String LINK_ID_MAIN_PAGE = "1000";
    /** 结果页 id */
    public static final String LINK_ID_RESULT_PAGE = "1001";

    public static final String PREVIEW_IMAGE_URL_A = "http://static.example/beta/tmp/001-1.png";
    public static final String PREVIEW_IMAGE_URL_RESULT_SHARE_DEFAULT = "http://static.example/beta/tmp/003-1.jpg";
    public static final String PREVIEW_IMAGE_URL_RESULT_PICTURE_SHARE_CONTENT_DEFAULT = "http://static.example/beta/tmp/005.jpg";
    public static final String RANKING_H5_URL = "http://static.example/dttwt2/add_friends.html";

    //开始界面的分享
    public static final String MAIN_PAGE_MESSENGER_SHARE_CHANNEL = "https://goo.gl/790EWX";

    //结果页的分享
    public static final String RESULT_MESSENGER_SHARE_CHANNEL = "https://goo.gl/RDPQBZ";
    public static final String RESULT_TIMELINE_SHARE_CHANNEL = "https://goo.gl/UJBTXS";
    public static final String RESULT_TWITTER_SHARE_CHANNEL = "https://goo.gl/b6QjZF";
    public static final String RESULT_SYSTEM_SHARE_CHANNEL = "https://goo.gl/Y1tEhl";
    public static final String RESULT_TIMELINE_SHARE_A_CHANNEL = "https://goo.gl/gcgMtg";
    public static final String RESULT_TIMELINE_SHARE_B_CHANNEL = "https://goo.gl/FWpzY1";

    //设置页的分享
    public static final String SETTING_SYSTEM_SHARE_CHANNEL = "https://goo.gl/7iBRcJ";
    public static final String SETTING_FB_APP_INVITE_CHANNEL = "https://goo.gl/tGEp2M";

    //其它页的分享

    public static final String MESSENGER_PREVIEW_IMAGE_URL = "http://static.example/beta/tmp/005.png";
    public static final String INVITE_PREVIEW_IMAGE_URL = "http://static.example/beta/tmp/006.jpg";

    public static final String LINK_URL = "https://fb.me/1638125309768167";

    // 分享返回的结果类型
    public static final int RESULT_SUCCESS = 1;
    /**
     * FAIL is 0, so an int result left at its default reads as a failure.
     */
    public static final int RESULT_FAIL = 0;
    public static final int RESULT_CANCEL = 2;
    /**
     * These are the content-type codes stored in sShareContentType and switched on by getUrl,
     * AnalyticsEvents.getFunction1 and ShareContent.resolveImageUrl. H5 is 0, the same as the
     * field's default before anything is stored. The numbering differs from ShareContent's own
     * SHARE_CONTENT_LINKS/PHOTO codes.
     */
    public static final int SHARE_CONTENT_TYPE_H5 = 0;
    public static final int SHARE_CONTENT_TYPE_PICTURE = 1;
    public static final int SHARE_CONTENT_INVITE = 2;
    public static final int SHARE_CONTENT_TYPE_H5_PICTURE = 0x03;
    public static final int SHARE_CONTENT_TYPE_RED_PACKAGE = 0x04; //分享红包

    // 分享的渠道
    public static final int TYPE_FB_TIMELINE = 2;
    /**
     * The channel codes are not in declaration order (TYPE_FB_INVITE is 1, TYPE_QQ is 10), so
     * compare against the constants. TYPE_FB_GAME_REQUEST has no case in getUrl or in the
     * AnalyticsEvents area1 tables.
     */
    public static final int TYPE_FB_MESSENGER = 3;
    public static final int TYPE_FB_INVITE = 1;
    public static final int TYPE_FB_GAME_REQUEST = 9;
    public static final int TYPE_TWITTER_SHARE = 4;
    public static final int TYPE_SYSTEM_SHARE = 5;
    public static final int TYPE_WECHAT_TIMELINE = 7;
    public static final int TYPE_WECHAT = 6;
    public static final int TYPE_SINA = 8;
    public static final int TYPE_QQZONE = 11;
    public static final int TYPE_QQ = 10;

    // 分享的场景
    public static final int SCENE_MAIN_PAGE = 1;
    public static final int SCENE_RESULT_PAGE = 2;
    public static final int SCENE_SETTING_PAGE = 3;
    public static final int SCENE_INVITE_FRIENDS_FOR_ENERGY = 4;
    public static final int SCENE_MUSIC_HALL = 5;
    public static final int SCENE_TOP_CHARTS = 6;
    public static final int SCENE_SINGLES_RANKING = 7;
    public static final int SCENE_TOP_CHARTS_CHANGE = 8;
    public static final int SCENE_SINGLES_RANKING_NO1 = 9;
    public static final int SCENE_SPRING_RED_PACKET = 10;
    public static final int SCENE_SPRING_RIGHT_CLICK = 11;
    public static final int SCENE_HALLOWEEN_RESULT_PG = 13; //万圣节分享场景：结果页
    public static final int SCENE_HALLOWEEN_MAIN_PG_DLG = 14; //万圣节分享场景：主页外部分享对话框
    public static final int SCENE_COPY_CHALLENGE = 15; // 国服应援.分享场景

    //结果页面的场景，正常听歌成功
    public static final int RESULT_SHARE_SCENE_NORMAL_MUSIC = 1;
    //普通大厅听歌成功
    public static final int RESULT_SHARE_SCENE_HALL_NORMAL = 2;
    //大师斩分享
    public static final int RESULT_SHARE_SCENE_HALL_MASTER = 3;
    //圣诞曲完成
    public static final int RESULT_SHARE_SCENE_CHRISTMAS_COPY = 4;
    //国服曲目在"应援挑战"栏目中完成挑战根据BPM计算分数时可转发，国服独有分享场景
    public static final int RESULT_SHARE_SCENE_COPY_SINGLE_TASK = 5;
    //国服"应援挑战allkill累计进度图"分享, 国服独有分享场景
    public static final int RESULT_SHARE_SCENE_COPY_ACCUMULATIVE_TASK = 6;

    /**
     * Share state set by the share flow and read when content is built. sHaveUpdateImg chooses
     * between the banner key and the preview key in ShareContent.resolveImageUrl. These fields
     * keep their values across shares until they are overwritten.
     */
    public static boolean sHaveUpdateImg = false;
    public static boolean sHaveUpdateAudio = true;
    public static boolean sUploadImgFinish = true;

    public static boolean sShareAddDiamond = false;//分享后diamond加1

    public static float sRankPercent = 0;

    /**
     * Null until getCurrentShareUUID or generateNewShareUUID first runs.
     */
    public static String sUUID;

    public static String sScore;
    public static int sShareContentType;

    /**
     * Read by getSceneTypeOfResultPage. Its default of 0 matches no RESULT_SHARE_SCENE_ code and
     * therefore maps to SCENE_RESULT_PAGE.
     */
    public static int sResultShareScene;

    public static int sMid = 0;
    public static String sSongName = null;
    public static String sTrackJson;


    /**
     * Replaces the current id with a new random one. Calling it between building a share's image
     * address and its target link would give the two different ids.
     */
    public static void generateNewShareUUID(){
        sUUID = UUID.randomUUID().toString();
    }

    /**
     * Compares the running package name with one fixed id. GameApp.mContext must already be set,
     * or the call throws.
     */
    public static boolean isXiaoMiChannel(){
        return "com.ixvotec.tiles2_cn.mi".equals(GameApp.mContext.getPackageName());
    }

    /**
     * Creates the id lazily when it is null or empty, then returns the same string until
     * generateNewShareUUID runs. This lets the H5 link from getUrl and the preview image from
     * ShareContent refer to the same share.
     */
    public static String getCurrentShareUUID(){
        if(TextUtils.isEmpty(sUUID)){
            ShareConfig.generateNewShareUUID();
        }

        return sUUID;
    }

    /**
     * Returns the target link for a channel and scene, or null when the pair has no case. For
     * example, SCENE_MAIN_PAGE with TYPE_TWITTER_SHARE gives null, while SCENE_TOP_CHARTS with the
     * same channel gives RANKING_H5_URL.
     */
    public static String getUrl(int type, int scene){
        // When FlavorUtil.isTencentFlavor() is true, the switch is skipped and every scene and
        // channel gets the picture H5 page.
        if (FlavorUtil.isTencentFlavor()) {
        	return RESULT_SHARE_PICTURE_H5_URL;
        }

        String url = null;
        switch (scene) {
            case SCENE_MAIN_PAGE:
                switch (type) {
                    case TYPE_FB_INVITE:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    case TYPE_WECHAT:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    case TYPE_QQZONE:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    case TYPE_SINA:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    case TYPE_SYSTEM_SHARE:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    case TYPE_FB_MESSENGER:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    case TYPE_QQ:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    case TYPE_WECHAT_TIMELINE:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    default:
                        break;
                }
                break;
            case SCENE_RESULT_PAGE:
            case SCENE_HALLOWEEN_RESULT_PG:
            case SCENE_HALLOWEEN_MAIN_PG_DLG:
            case SCENE_MUSIC_HALL:
            case SCENE_SPRING_RIGHT_CLICK:
            case SCENE_SPRING_RED_PACKET:
                // In these scenes the channel is ignored and the global content type decides.
                // Picture shares link to the fixed page, H5 shares build a link as below, and
                // content types 2 to 4 leave url null.
                if(ShareConfig.SHARE_CONTENT_TYPE_PICTURE == sShareContentType){
                    url = RESULT_SHARE_PICTURE_H5_URL;
                }
                else if(ShareConfig.sShareContentType == ShareConfig.SHARE_CONTENT_TYPE_H5){
                    // A stored address takes priority. Without one, the link is the host's share
                    // page with the current id appended, so for host H and id U the result is
                    // H/statics/share.html?uuid=U.
                    url = PreferenceHelper.getString("key_share_h5_url", "");
                    if(TextUtils.isEmpty(url)){
                        String uuid = getCurrentShareUUID();
                        url = RESULT_SHARE_H5_URL + "?uuid=" + uuid;
                    }
                }
                break;
            case SCENE_SETTING_PAGE:
                switch (type) {
                    case TYPE_FB_INVITE:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    case TYPE_WECHAT:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    case TYPE_QQZONE:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    case TYPE_SINA:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    case TYPE_SYSTEM_SHARE:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    case TYPE_FB_MESSENGER:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    case TYPE_QQ:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    case TYPE_WECHAT_TIMELINE:
                        url = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                    default:
                        break;
                }
                break;
            case SCENE_TOP_CHARTS:
            case SCENE_SINGLES_RANKING:
            case SCENE_TOP_CHARTS_CHANGE:
            case SCENE_SINGLES_RANKING_NO1:
                // Every listed channel gets the same ranking page. TYPE_SINA and
                // TYPE_FB_GAME_REQUEST are not listed and give null.
                switch (type){
                    case TYPE_WECHAT:
                    case TYPE_WECHAT_TIMELINE:
                    case TYPE_QQ:
                    case TYPE_QQZONE:
                    case TYPE_TWITTER_SHARE:
                        url = RANKING_H5_URL;
                        break;
                    case TYPE_FB_TIMELINE:
                        url = RANKING_H5_URL;
                        break;
                    case TYPE_FB_MESSENGER:
                        url = RANKING_H5_URL;
                        break;
                    case TYPE_SYSTEM_SHARE:
                        url = RANKING_H5_URL;
                        break;
                    case TYPE_FB_INVITE:
                        url = RANKING_H5_URL;
                        break;
                    default:
                    	break;
                }
                break;
        }

        // SCENE_INVITE_FRIENDS_FOR_ENERGY and SCENE_COPY_CHALLENGE have no case in the outer
        // switch, so both return null for any channel.
        return url;
    }

    /**
     * Only RESULT_SHARE_SCENE_HALL_NORMAL (2) maps to SCENE_MUSIC_HALL. Every other value,
     * including RESULT_SHARE_SCENE_HALL_MASTER and an unset 0, gives SCENE_RESULT_PAGE.
     */
    public static int getSceneTypeOfResultPage() {
        int type = SCENE_RESULT_PAGE;
        switch (ShareConfig.sResultShareScene){
            case ShareConfig.RESULT_SHARE_SCENE_HALL_NORMAL:
                type = SCENE_MUSIC_HALL;
                break;
            default:
                break;
        }

        return type;
    }

    public static final String RESULT_SHARE_CONTENT_PICTURE = "http://share.example/d";
    //国服微信
    public static final String RESULT_SHARE_CONTENT_PICTURE_SY = "http://share.example/sy";
    //国服微博
    public static final String RESULT_SHARE_CONTENT_PICTURE_TW = "http://share.example/tw";
    //国服 Messenger, QQ-群、QQ-空间
    public static final String RESULT_SHARE_CONTENT_PICTURE_MS = "http://share.example/ms";
    //fb
    public static final String RESULT_SHARE_CONTENT_PICTURE_FB = "http://share.example/bb";
    /**
     * A compile-time constant, so getUrl, which appears earlier in the file, sees its value;
     * unlike the hostName-based fields, its position in the file does not matter.
     */
    public static final String RESULT_SHARE_PICTURE_H5_URL = "http://download.example/download.html";


    public static int BLESS_SENTENCES_INDEX = -1;

}
