package com.ixvotec.internalpush;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.base.util.LogUtil;
import com.ixvotec.base.util.CloudConfigUtil;
import com.ixvotec.base.util.GifOverlayIcon;
import com.ixvotec.base.util.NotificationHelper;
import com.ixvotec.webview.ui.WebViewActivity;
import com.ixvotec.internalpush.check.ActionJumper;
import com.ixvotec.internalpush.data.ProItem;
import com.ixvotec.internalpush.data.NotifyInfo;
import com.ixvotec.internalpush.data.ProItemDetail;
import com.ixvotec.internalpush.data.ResultCardData;
import com.ixvotec.internalpush.video.RewardedVideo;
import com.ixvotec.internalpush.video.SettingSmallVideo;

import org.json.JSONArray;

/**
 * 导量类接口函数
 */
public class InternalPushFacade {

    public static boolean changeLanguage(String language, String defaultLanguage) {
        return CloudConfigReader.changeLanguage(language, defaultLanguage);
    }

    /**
     * 判断开屏导量位是否可以展示图片
     *
     * @param context
     * @param sense_id
     * @param is_new   是否是新玩家
     * @return 是否可以展示图片
     */
    public static boolean canShowOpenScreen(Context context, int sense_id, boolean is_new) {
        // The scene, new-player flag and outcome are logged together to trace why the open screen
        // did or did not show.
        boolean canShow = OpenScreenPromotion.getInst().canShow(context, sense_id, is_new);
        LogUtil.d("internal_push", "CMPPromotion.canShowOpenScreen  scenes:" + sense_id + "    isNewPlayer:" + is_new + "   canShowOpenScreen:" + canShow);
        return canShow;
    }

    /**
     * 展示开屏导量图片
     *
     * @param context
     */
    public static void showOpenScreen(Context context) {
        OpenScreenPromotion.getInst().show(context);
    }

    /**
     * 判断插屏导量位是否可以展示图片
     *
     * @param context
     * @return 是否可以展示图片
     */
    public static boolean canShowInsertScreen(Context context) {
        // The insert screen always checks with scene 0 and as a non-new player, so callers cannot
        // vary either.
        return InsertScreenPush.getInst().canShow(context, 0, false);
    }

    /**
     * 展示插屏导量图片
     *
     * @param context
     */
    public static void showInsertScreen(Context context) {
        InsertScreenPush.getInst().show(context);
    }

    /**
     * 判断结算导量位是否可以展示图片
     *
     * @param context
     * @param sense_id
     * @param is_new   是否是新玩家
     * @return 是否可以展示图片
     */
    public static boolean canShowResultCard(Context context, int sense_id, boolean is_new) {
        boolean canShow = NeituiAppPush.getInst().canShow(context, sense_id, is_new);
        LogUtil.d("internal_push", "CMPPromotion.canShowResultCard:" + canShow);
        return canShow;
    }

    /**
     * 获取结算导量位广告展示的json数据
     *
     * @param context
     * @return 需要展示的结算导量位数据
     */
    public static String getResultCardData(Context context) {
        String jsonData = NeituiAppPush.getInst().getInfoForShow(context);
        LogUtil.d("internal_push", "getResultCardData  json:" + jsonData);
        return jsonData;
    }

    /**
     * 获取结算需要展示的结算导量消息
     *
     * @param context
     * @return 结算导量展示的对象
     */
    public static ResultCardData getResultCardDataNt(Context context) {
        return NeituiAppPush.getInst().getInfoForShowNt(context);
    }

    /**
     * 点击结算导量
     *
     * @param context
     * @param jsonData 需要点击的结算导量JSON数据
     */
    public static void clickResultCard(Context context, String jsonData) {
        // The JSON should be the string returned by getResultCardData, since the click is rebuilt
        // from it rather than from any stored card.
        ResultCardData cardData = new ResultCardData(jsonData);
        NeituiAppPush.getInst().onClickAd(context, cardData);
    }

    /**
     * 判断设置导量位是否可以展示红点
     */
    public static boolean canShowSettingCardRedDot(Context context) {
        boolean res = NetworkUtil.getInst().canShowRedDot(context);
        LogUtil.d("internal_push", "CMPPromotion.canShowSettingCardRedDot  设置页是否有红点:" + res);
        // 设置页与家族游戏都有红点时，按优先级只展示其中一个
        if (res&&AppContextHolder.isFamilyGameInit&&RedDotPush.getInst().canShowRedDot(context)){
            // True means the family-games red dot outranks the settings one.
            boolean setting = RedDotPush.getInst().isRedDotPriorityHigherThanSetting(context);
            // Inside this branch res is already true, so this reduces to !setting: the settings
            // dot is hidden whenever family games has priority.
            res = (res && !setting) ? true : false;
            LogUtil.d("internal_push", "CMPPromotion.canShowSettingCardRedDot   家族游戏是否展示红点优先:" + setting);
        }
        LogUtil.d("internal_push", "CMPPromotion.canShowSettingCardRedDot 最终优先级展示红点:" + res);
        return res;
    }

    /**
     * 判断设置导量位是否可以展示卡片
     */
    public static boolean canShowSettingCard(Context context) {
        return NetworkUtil.getInst().canShowSettingCard(context);
    }

    /**
     * 获取设置导量位位广告展示的json数据
     *
     * @param context
     * @return 获取设置导量位位广告展示的json数据
     */
    public static String getSettingCardData(Context context) {
        String data = NetworkUtil.getInst().getInfoForShow(context);
        LogUtil.d("internal_push", "getSettingCardData  data:" + data);
        return data;
    }

    /**
     * @return 设置导量位广告展示的数据对象
     */
    public static NotifyInfo getSettingCardDataNt(Context context) {
        return NetworkUtil.getInst().getInfoForShowNt(context);
    }

    /**
     * 点击设置导量
     *
     * @param context
     * @param jsonData 需要点击的设置导量JSON数据
     */
    public static void clickSettingCard(Context context, String jsonData) {
        LogUtil.d("internal_push", "CMPPromotion.clickSettingCard");
        // The JSON should come from getSettingCardData so that the rebuilt NotifyInfo matches what
        // was shown.
        NotifyInfo info = new NotifyInfo(jsonData);
        NetworkUtil.getInst().onClickAd(context, info);
    }

    /**
     * 判断家族游戏导量位是否可以展示红点
     */
    public static boolean canShowFamilyGamesRedDot(Context context) {
        boolean res = RedDotPush.getInst().canShowRedDot(context);
        LogUtil.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot  家族游戏是否有红点:" + res);
        // 设置页与家族游戏都有红点时，按优先级只展示其中一个
        if (res&&AppContextHolder.isSettingInit&&NetworkUtil.getInst().canShowRedDot(context)){
            boolean homePer = RedDotPush.getInst().isRedDotPriorityHigherThanSetting(context);
            // Family games keeps its dot only when it has priority, the exact opposite of the
            // settings side, so both dots cannot show together.
            res = (res && homePer) ? true : false;
            LogUtil.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot   家族游戏是否展示红点优先:" + homePer);
        }
        LogUtil.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot 最终优先级展示红点:" + res);
        return res;
    }

    /**
     * 判断家族游戏导量位是否可以展示卡片
     */
    public static boolean canShowFamilyGamesCard(Context context) {
        return RedDotPush.getInst().canShowFamilyCard(context);
    }

    /**
     * 获取家族游戏导量位官告展示的json数据
     *
     * @param context
     * @return 获取家族游戏导量位广告展示的json数据
     */
    public static String getFamilyGamesData(Context context) {
        String data = RedDotPush.getInst().getInfoForShow(context);
        LogUtil.d("internal_push", "getFamilyGamesData  json:" + data);
        return data;
    }

    /**
     * 点击卡片
     *
     * @param context
     * @param jsonData
     */
    public static void clickFamilyGameCard(Context context, String jsonData) {
        LogUtil.d("internal_push", "CMPPromotion.clickFamilyGameCard");
        // The JSON is one item, or the whole array from getFamilyGamesData, whose first item is
        // then the one clicked.
        ProItemDetail info = new ProItemDetail(firstItem(jsonData));
        RedDotPush.getInst().onClickAd(context, info);
    }

    /**
     * 导量app是否已经安装，
     *
     * @param context
     * @param jsonDataForShow 导量展示数据的json
     * @return true：已经安装了　false：未安装
     */
    public static boolean isInnerPushAppInstalled(Context context, String jsonDataForShow) {
        LogUtil.d("internal_push", "CMPPromotion.isInnerPushAppInstalled  jsonDataForShow:" + jsonDataForShow);
        boolean res = false;
        // A null or empty JSON string counts as not installed, and nothing is parsed.
        if (!TextUtils.isEmpty(jsonDataForShow)) {
            ProItem pro = new ProItem();
            pro.fromJson(firstItem(jsonDataForShow));
            res = ActionJumper.isInnerPushAppInstalled(context, pro);
            LogUtil.d("internal_push", "CMPPromotion.isInnerPushAppInstalled  isInstalled:" + res);
        }
        return res;
    }

    /**
     * The first item of a JSON array of items; any other text as it is.
     */
    private static String firstItem(String json) {
        try {
            return json.trim().startsWith("[") ? new JSONArray(json).getJSONObject(0).toString() : json;
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * 设置小视频按钮的属性
     *
     * @param textSize
     * @param colorText
     * @param colorSolid
     * @param colorStroke
     */
    public static void setSmallVideoAttributes(float textSize, String colorText, String colorSolid, String colorStroke) {
        InnerPushView.getInstance().setAttributes(textSize, colorText, colorSolid, colorStroke);
    }

    /**
     * 判断是否有设置小视频
     *
     * @param senceId
     * @param isShowed
     * @return 是否可以展示
     */
    public static boolean canShowSettingSmallVideo(int senceId, boolean isShowed) {
        return SettingSmallVideo.isPlayable(senceId, isShowed);
    }

    /**
     * 播放本地小视频
     *
     * @param activity
     * @param marginL  距左屏的距离
     * @param marginB  距下屏的距离
     * @param playW    播放器的宽度
     * @param playH    播放器的高度
     * @param senceId  场景ID
     * @return 是否可以展示
     */
    public static boolean showSettingSmallVideo(Activity activity, int marginL, int marginB, int playW, int playH, int senceId) {
        LogUtil.d("internal_push", "CMPPromotion showSettingSmallVideo");
        return SettingSmallVideo.startPlay(activity, marginL, marginB, playW, playH, senceId);
    }

    /**
     * 隐藏小视频播放器
     *
     * @param activity
     */
    public static void hideSettingSmallVideo(Activity activity) {
        // The setting and result small videos share one InnerPushView instance, so this hides
        // whichever video is on screen.
        InnerPushView.getInstance().setHide(true);
        InnerPushView.getInstance().hide(activity);
    }

    /**
     * 判断是否有结算小视频
     *
     * @param senceId
     * @param isShowed
     * @return 是否可以展示
     */
    public static boolean canShowResultSmallVideo(int senceId, boolean isShowed) {
        return SettingSmallVideo.isPlayable(senceId, isShowed);
    }

    /**
     * 播放本地小视频
     *
     * @param activity
     * @param marginL  距左屏的距离
     * @param marginB  距下屏的距离
     * @param playW    播放器的宽度
     * @param playH    播放器的高度
     * @param senceId  场景ID
     * @return 是否可以展示
     */
    public static boolean showResultSmallVideo(Activity activity, int marginL, int marginB, int playW, int playH, int senceId) {
        LogUtil.d("internal_push", "CMPPromotion showResultSmallVideo");
        return SettingSmallVideo.startPlay(activity, marginL, marginB, playW, playH, senceId);
    }

    /**
     * 隐藏小视频播放器
     *
     * @param activity
     */
    public static void hideResultSmallVideo(Activity activity) {
        // Same shared view as hideSettingSmallVideo, so either hide method has the same effect.
        InnerPushView.getInstance().setHide(true);
        InnerPushView.getInstance().hide(activity);
    }

    /**
     * 判断是否有激励小视频
     *
     * @param senceId
     * @param isShowed
     * @return 是否可以展示
     */
    public static boolean canShowRewardedVideo(int senceId, boolean isShowed) {
        return RewardedVideo.isPlayable(senceId, isShowed);
    }

    /**
     * 播放本地激励形式小视频
     *
     * @param senceId 场景ID
     * @return 是否播放成功
     */
    public static boolean showRewardedVideo(int senceId) {
        return RewardedVideo.startPlay(senceId);
    }

    /**
     * 判断是否有激励小视频
     *
     * @param senceId
     * @param isShowed
     * @return 是否可以展示
     */
    public static boolean canShowHitTopRewardedVideo(int senceId, boolean isShowed) {
        return RewardedVideo.isHitTopPlayable(senceId, isShowed);
    }

    /**
     * 专门顶部进度达到时的视频展示
     *
     * @param senceId 场景ID
     */
    public static void showHitTopRewardedVideo(int senceId) {
        // Only the playability check differs from the ordinary rewarded video. Playback is the
        // same, and its success flag is discarded.
        showRewardedVideo(senceId);
    }

    /**
     * 监听关闭事件
     *
     * @param listener 不需要时传入 null 取消
     */
    public static void setVideoClosedListener(VideoClosedListener listener) {
        // If the rewarded-video callback has not been set yet, the listener is silently dropped.
        // Register it after setup. A callback of any other type than VideoPushCallback throws
        // ClassCastException here.
        if (RewardedVideo.mInnerPushVideoCallBack != null)
            ((VideoPushCallback) RewardedVideo.mInnerPushVideoCallBack).setVideoClosedListener(listener);
    }

    /**
     * 监听设置资源更新事件，可立即在界面效果显示
     *
     * @param listener 不需要时传入 null 取消
     */
    public static void setSettingsPushUpdateListener(PushUpdateListener listener) {
        // The listener is dropped when no callback is set yet. The callback must be a
        // SettingsPushCallback or the cast throws.
        if (AppContextHolder.getInnerPushCallBack() != null)
            ((SettingsPushCallback) AppContextHolder.getInnerPushCallBack()).setSettingsPushUpdateListener(listener);
    }

    /**
     * 监听家游资源更新事件，可立即在界面效果显示
     *
     * @param listener 不需要时传入 null 取消
     */
    public static void setFamilyGamesPushUpdateListener(PushUpdateListener listener) {
        // Family-games updates are registered on the same SettingsPushCallback as settings
        // updates, with the same null and cast rules.
        if (AppContextHolder.getInnerPushCallBack() != null)
            ((SettingsPushCallback) AppContextHolder.getInnerPushCallBack()).setFamilyGamesPushUpdateListener(listener);
    }

    /**
     * 是否调试模式
     *
     * @param isdebug
     */
    public static void setDebugModel(boolean isdebug) {
        LogUtil.setDebugModel(isdebug);
    }

    /**
     * 自定义打点上报，表名包含产品表名前缀时按内推SDK应用上报
     *
     * @param key    表名
     * @param values 上报数据
     */
    public static void reportData(String key, String values) {
        // A null key throws here. The prefix may appear anywhere in the key, not only at its
        // start, for the report to go through the SDK-app path.
        if (key.contains(CloudConfigUtil.getProductTableNamePrefix()))
            InternalPushManager.reportNeituiSdkApp(key, values, true);
        else
            InternalPushManager.reportData(key, values);
    }

    public static void startWebView(String url) {
        // This relies on the static InternalPushManager.mContext rather than a caller-supplied
        // context, so it must already be set before this call.
        WebViewActivity.StartWebViewActivity(InternalPushManager.mContext, url, 0);
    }

    /**
     * 发送本地消息
     *
     * @param context
     * @param canShow
     * @param notifyId         通知ID，在取消时用到
     * @param title            标题
     * @param content          副标题
     * @param triggerAtTime    第一次触发提醒的时间，毫秒
     * @param intervalTime     提醒间隔
     * @param targetActivity
     */
    public static void setNotify(Context context, boolean canShow, int notifyId, String title, String content,
                                 long triggerAtTime, long intervalTime, String targetActivity) {
        // triggerAtTime is in milliseconds. The same notifyId must be passed later to
        // cancelNotify.
        NotificationHelper.setNotify(context, canShow, notifyId, title, content, triggerAtTime, intervalTime, targetActivity);
    }

    /**
     * 取消消息推送
     *
     * @param context
     * @param notifyId 通知ID
     */
    public static void cancelNotify(Context context, int notifyId) {
        NotificationHelper.cancelNotify(context, notifyId);
    }

    /**
     * 显示GIF动态图标
     *
     * @param activity
     * @param marginL    距左屏的距离
     * @param marginB    距下屏的距离
     * @param width      宽度
     * @param height     高度
     * @param gifUrl     图片Url
     * @param targetPage 目标页面
     */
    public static void showGifIcon(Activity activity, int marginL, int marginB, int width, int height, String gifUrl, String targetPage) {
        GifOverlayIcon.show(activity, marginL, marginB, width, height, gifUrl, targetPage);
    }

    /**
     * 隐藏GIF动态图标
     *
     * @param activity
     */
    public static void hideGifIcon(Activity activity) {
        GifOverlayIcon.hide(activity);
    }


}
