/*
 * Sends share requests from the game to one channel handler (WeChatShareHandler,
 * WeChatTimelineShareHandler, SinaWeiboShareHandler, QQShareHandler, QzoneShareHandler) or to
 * SystemShare. Entry methods build a ShareContent with description, image path, target URL and a
 * share-type/scene pair, then pick a channel in a fixed priority order. Channel methods first
 * check the network and that the target package is installed. Each hand-off clears the listener
 * list before sharing and registers the new handler afterwards, so onActivityResult forwards
 * results only to the handler of the latest share. Static tri-state fields cache reflection probes
 * for optional SDK classes, and one shared instance comes from getInstance through a holder class.
 */
package com.ixvotec.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.account.LoginManager;
import com.ixvotec.account.RankEntry;
import com.ixvotec.account.UserInfo;
import com.ixvotec.share.channel.QQShareHandler;
import com.ixvotec.share.channel.QzoneShareHandler;
import com.ixvotec.share.channel.ShareHandlerBase;
import com.ixvotec.share.channel.SinaWeiboShareHandler;
import com.ixvotec.share.channel.SystemShare;
import com.ixvotec.share.channel.WeChatShareHandler;
import com.ixvotec.share.channel.WeChatTimelineShareHandler;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.view.MsgTextView;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.AppHelper;
import com.ixvotec.util.DesUtil;
import com.ixvotec.util.DisplayUtil;
import com.ixvotec.util.FlavorUtil;
import com.ixvotec.util.GlTaskQueue;
import com.ixvotec.util.Logger2;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.util.PackageUtils;
import com.ixvotec.util.PreferenceHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * This is a «Helper» of share: task mainly is:
 * 1. judge «the system support share or not», then «share»;
 *  for the share, base judge as below:
 *  1.1 judge «share app installed or not»;
 *  1.3 config share params;
 *  1.4 do share,(to sina or to wx or other)
 *
 */
public class ShareHelper implements ActivityResultListener{
    public static final String HAS_GET_WECHAT_PUBLIC_REWARD = "has_get_wechat_public_reward";
    /**
     * Cached result for isSupportWechat: -1 means not yet probed, 0 means unsupported, 1 means
     * supported. The field is static, so the cached answer is shared by every instance and lasts
     * for the life of the process; the two fields below follow the same scheme.
     */
    private static int wechatSupportState = -1;
    private static int qqSupportState = -1;
    private static int mobilePaySupportState = -1;

    /**
     * Returns the cached answer when the state is 1 or 0. Only in state -1 does it run the
     * reflection probe, and it stores either outcome, so later calls skip reflection.
     */
    public boolean isSupportWechat() {
        if(wechatSupportState != 0) { // 0 is not support, 1 is support
            if (wechatSupportState == 1) {
                return true;
            }

            if (hasStaticMethod("com.ixvotec.tiles2_cn.wxapi.WechatHelper", "getInstance")) {
                wechatSupportState = 1;
                return true;
            } else {
                wechatSupportState = 0;
                return false;
            }
        }

        // Reached only when the cached state is 0, meaning an earlier probe failed.
        return false;
    }

    /**
     * Same caching scheme as isSupportWechat, probing the pay class's static getInstance.
     */
    public boolean isSupportMobilePay() {
        if (mobilePaySupportState != 0) { // 0 is not support, 1 is support
            if (mobilePaySupportState == 1) {
                return true;
            }

            if (hasStaticMethod("com.ixvotec.pay.SanWPay", "getInstance")) {
                mobilePaySupportState = 1;
                return true;
            } else {
                mobilePaySupportState = 0;
                return false;
            }
        }

        return false;
    }

    /**
     * Unlike the other support checks, nothing is cached here, so every call repeats the
     * reflection probe, including invoking getInstance.
     */
    public boolean isSupportSina() {
        return hasStaticMethod("com.ixvotec.sina.SinaHelper", "getInstance");
    }

    /**
     * Loads the class by name, looks up a public no-argument method and invokes it. Because invoke
     * is passed the Class object as its receiver, this works for static methods, where the
     * receiver is ignored. Returns true only when all three steps succeed. The four caught
     * exceptions yield false, including InvocationTargetException, which wraps anything the
     * invoked method throws. Unchecked exceptions are not caught and reach the caller.
     */
    private boolean hasStaticMethod(String clazz, String methodName) {
        boolean result = false;
        try {
            Class mClass = Class.forName(clazz);
            Method getIntance = mClass.getMethod(methodName);
            // The probe really calls the method, so whatever that getInstance does on its first
            // call happens here as a side effect of asking for support.
            getIntance.invoke(mClass);
            result = true;
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }

        return result;
    }

    /**
     * Same caching scheme as isSupportWechat, probing the QQ helper class.
     */
    public boolean isSupportQQ() {
        if (qqSupportState != 0) { // 0 is not support, 1 is support
            if (qqSupportState == 1) {
                return true;
            }

            if (hasStaticMethod("com.ixvotec.libqq.QQHelper", "getInstance")) {
                qqSupportState = 1;
                return true;
            } else {
                qqSupportState = 0;
                return false;
            }
        }

        return false;
    }

    /**
     * Callback through which socialShare passes the built content in the sShareContentType 0 path,
     * instead of opening a channel itself.
     */
    public interface ShareListener {
        void onShare(ShareContent content);
    }

    /**
     * Set by setOnShareListener; may be null, and socialShare checks for that before calling it.
     */
    private ShareListener shareListener;
    /**
     * Handlers waiting for onActivityResult. Every channel hand-off clears this list first, so in
     * normal use it holds at most the latest handler.
     */
    private ArrayList<ActivityResultListener> activityResultListeners
            = new ArrayList<ActivityResultListener>();
    /**
     * Only stored and returned by the getter and setter below; nothing else in this class reads
     * it.
     */
    private long callOnActivityResultTime = 0;

    /**
     * Each channel method builds a fresh handler bound to the given activity and returns whether
     * the share was started, that is, whether checkAppInstall passed.
     */
    public boolean shareToWechat(Activity activity,ShareContent content) {
        return shareWithTarget(activity,new WeChatShareHandler(activity),content);
    }

    public boolean shareToWechatMoment(Activity activity,ShareContent content) {
        return shareWithTarget(activity,new WeChatTimelineShareHandler(activity),content);
    }

    public boolean shareToSina(Activity activity,ShareContent content) {
        return shareWithTarget(activity, new SinaWeiboShareHandler(activity),content);
    }

    public boolean shareToQQ(Activity activity,ShareContent content) {
        return shareWithTarget(activity, new QQShareHandler(activity),content);
    }

    public boolean shareToQQZone(Activity activity,ShareContent content) {
        return shareWithTarget(activity, new QzoneShareHandler(activity),content);
    }

    /**
     * If checkAppInstall fails, a toast has already been shown and nothing is cleared or
     * registered. On success the order matters: destory runs first so earlier handlers stop
     * receiving results, the handler shares, then it is registered. The list was just cleared, so
     * the registration always adds it.
     */
    private boolean shareWithTarget(Activity activity,
            ShareHandlerBase shareHandler,ShareContent content) {

        if(checkAppInstall(activity, shareHandler.getDestAppPkgName())) {

            destory();
            shareHandler.shareContent(content);
            registerActivityResult(shareHandler);
            return true;

        } else {
            return false;
        }

    }

    /**
     * Does no network or install check at all; it always clears the listeners, starts the system
     * share and registers that handler. It is the fallback path whenever a specific app cannot be
     * used.
     */
    public void shareToSystem(Activity activity,ShareContent content) {
        destory();
        SystemShare share = new SystemShare(activity);
        share.shareContent(content);
        Logger2.debug("MMM", "ShareHelper shareToSystem ");
        registerActivityResult(share);
    }

    /**
     * 检查app本地是否已安装，及网络是否可用，并给予用户通知
     *
     * @param activity
     * @param pkgName app对应的包名
     * @return 是否已安装更新
     */
    public boolean checkAppInstall(Activity activity,final String pkgName) {
        // The network is checked before installation, so with no connection the user sees only the
        // network toast even if the app is also missing. Toasts are posted to the UI thread, so
        // this method can be called from any thread.
        if(!isNetworkAvailable()) {
            showToast(activity, NativeUtil.getLanguageTextByKey("share_fb_have_no_network") );
            return false;
        } else if(!isInstalled(pkgName)) {
            showToast(activity, NativeUtil.getLanguageTextByKey("app_not_found"));
            return false;
        } else {
            return true;
        }
    }

    /**
     * The instance is created when InstanceHolder is first initialised, which the JVM does on
     * first access, once.
     */
    public static ShareHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Posts all work to the UI thread and returns true at once, so the result never reflects
     * whether sharing happened. The link is built from ShareConfig.getUrl(6, sceneType) and sent
     * as plain text to WeChat, or to the system share when that check fails.
     */
    public boolean inviteFriendAtRank(final int sceneType) {
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareContent content = new ShareContent();
                content.setDesc(NativeUtil.getLanguageTextByKey("share_how_fast"));

                String url = ShareConfig.getUrl(6, sceneType);
                String uuid = NativeUtil.getInnerUUID();
                // The inner UUID is encrypted and then URI-encoded so it can travel as a query
                // value. For an encoded id "abc" and name "Tom", the URL becomes base +
                // "?uuid=abc&name=Tom".
                String shareId = DesUtil.desEncode(uuid);
                String encodeId = Uri.encode(shareId);
                // When the encoded id is empty, the URL is used without any query parameters, and
                // the name is never appended either.
                if (!TextUtils.isEmpty(encodeId)) {
                    url = url + "?uuid=" + encodeId;
                    UserInfo info = LoginManager.getInstance().getMeInfo();
                    String name = "";
                    // The name parameter is added only when user info exists; the name is encoded
                    // too, so spaces and symbols in it do not break the query.
                    if (info != null) {
                        name = info.getName();
                        name = Uri.encode(name);
                        url = url + "&name=" + name;
                    }
                }
                content.setTargetUrl(url);

                shareTextIntent(activity, content);

            }
        });

        return true;
    }

    /**
     * Sends an explicit ACTION_SEND intent aimed at the package and class from
     * SharePlatform.WeChat, with text "desc url" joined by one space. If checkAppInstall fails (no
     * network or the app is missing), the toast shows and the same content still goes to
     * shareToSystem. This path never registers a result listener itself.
     */
    private void shareTextIntent(Activity activity, ShareContent content) {
        if (checkAppInstall(activity, SharePlatform.WeChat.getPkgName())) {
            Intent textIntent = new Intent(Intent.ACTION_SEND);
            textIntent.setComponent(new ComponentName(SharePlatform.WeChat.getPkgName(),
                    SharePlatform.WeChat.getClassName()));
            textIntent.putExtra(Intent.EXTRA_TEXT, content.getDesc() + " " + content.getTargetUrl());
            textIntent.setType("text/plain");
            DisplayUtil.startActivity(activity, textIntent);
        } else {
            shareToSystem(activity, content);
        }
    }

    /**
     * Passes the result to every registered listener in registration order. Because each share
     * clears the list first, this normally reaches only the handler of the latest share.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != activityResultListeners
                && activityResultListeners.size() != 0) {

            Logger2.debug("MMM","ShareHelper onActivityResult size="
                    + activityResultListeners.size());
            for (ActivityResultListener listener : activityResultListeners) {
                Logger2.debug("MMM","ShareHelper onActivityResult "+listener);
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * A null or empty name returns false without asking the system. Otherwise it returns true if
     * PackageManager finds the package and false on any exception, such as the name-not-found
     * error. The GET_GIDS flag only shapes the returned info, which is ignored here; only whether
     * the package exists matters.
     */
    public boolean isInstalled(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                GameApp.mContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_GIDS);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Appends the listener unless an entry equal to it by equals is already present, so
     * registering the same handler twice leaves one copy. The empty-list branch adds without
     * searching, because there is nothing to compare against.
     */
    public void registerActivityResult(ActivityResultListener listener) {
        Logger2.debug("MMM","ShareHelper registerActivityResult abc "+listener);
        if(activityResultListeners.size() != 0 ) {
            boolean isAlready = false;
            for(ActivityResultListener r : activityResultListeners) {
                if (r.equals(listener)) {
                    isAlready = true;
                    break;
                }
            }
            if(!isAlready) {
                Logger2.debug("MMM","ShareHelper registerActivityResult add "+listener);
                activityResultListeners.add(listener);
            } else {
                Logger2.debug("MMM","ShareHelper registerActivityResult exist,not add"+listener);
            }
            Logger2.debug("MMM","ShareHelper after registerActivityResult size="+activityResultListeners.size());
        } else {
            activityResultListeners.add(listener);
            Logger2.debug("MMM","ShareHelper registerActivityResult add "+listener);
            Logger2.debug("MMM","ShareHelper after registerActivityResult size="+activityResultListeners.size());
        }

    }

    /**
     * Removes only the first entry equal to the listener. An empty list or a listener that is not
     * present leaves the list unchanged.
     */
    public void unRegisterActivityResult(ActivityResultListener listener) {
        if(activityResultListeners.size() != 0 ) {
            Logger2.debug("MMM","ShareHelper unRegisterActivityResult "+listener);
            Logger2.debug("MMM","ShareHelper before unRegisterActivityResult size="+activityResultListeners.size());
            int index = -1;
            for (int i = 0; i < activityResultListeners.size(); i++) {
                ActivityResultListener r = activityResultListeners.get(i);
                if (r.equals(listener)) {
                    index = i;
                    Logger2.debug("MMM","ShareHelper unRegisterActivityResult remove"+listener);
                    break;
                }
            }
            if(index >= 0) {
                activityResultListeners.remove(index);
            }
            Logger2.debug("MMM","ShareHelper after unRegisterActivityResult size="+activityResultListeners.size());
        }
    }

    /**
     * Drops every registered listener. The channel methods call it before each new share so stale
     * handlers receive no results.
     */
    public void destory() {
        activityResultListeners.clear();
        Logger2.debug("MMM","ShareHelper mActivityResultList destory ");
    }

    /**
     * Posts the toast to the activity's UI thread, so callers on the GL thread can use it. The
     * toast is created with the application context rather than the activity.
     */
    private void showToast(final Activity context, final String msg) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GameApp.mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isNetworkAvailable(){
        return NetworkUtil.isNetworkAvailable(GameApp.mContext);
    }

    /**
     * Tags the content with the caller's share type and a fixed scene of 4, then lets
     * sharePlatform pick the channel. A type with no case there does nothing. No network check
     * happens beyond what the chosen channel does itself.
     */
    public void energyShare(int shareType) {
        Activity activity = (Activity) Cocos2dxActivity.getContext();
        String message = NativeUtil.getLanguageTextByKey("share_how_fast");
        ShareContent content = new ShareContent();
        content.setShareTypeAndScene(shareType, 4);
        content.setDesc(message);
        sharePlatform(activity, content);
    }

    /**
     * As a side effect, the song name and score are stored in ShareConfig statics. The text comes
     * from sShareContentType and, for type 1, from sResultShareScene. For any other combination,
     * such as type 1 with scene 4, the description stays null. The image file's permissions are
     * widened before the content is built.
     */
    public ShareContent buildResultPageShareContent(String score,
            String songName, String imgPath, int shareType) {
        String content = null;
        ShareConfig.sSongName = songName;
        ShareConfig.sScore = score;

        if (1 == ShareConfig.sShareContentType) {
            switch (ShareConfig.sResultShareScene) {
                case 1:
                    // Levels up to 3 are shown as stars; above that the level is shifted down by 3
                    // and shown as crowns. For example, level 5 becomes "2 " plus the crown text,
                    // while level 3 stays "3 " plus the star text.
                    int level = AppHelper.getScoreLevel();
                    String wedun;
                    if (level <= 3) {
                        wedun = NativeUtil.getLanguageTextByKey("shareshow_text1_star");
                        //颗星
                    } else {
                        level = level - 3;
                        wedun = NativeUtil.getLanguageTextByKey("shareshow_text1_crown");
                        //顶皇冠
                    }
                    content = String.format(NativeUtil.getLanguageTextByKey("shareshow_text1_main"),
                            songName, level + " " + wedun);
                    break;
                case 2:
                case 3:
                    // At 50 percent or more, the percentage text is used: 72.5 becomes "72.5%"
                    // through float string concatenation. Below 50, the score text is used
                    // instead.
                    if(50.0f <= ShareConfig.sRankPercent) {
                        content = String.format(NativeUtil.getLanguageTextByKey("shareshow_text2_main"),
                                ShareConfig.sRankPercent + "%");
                    } else {
                        content = String.format(NativeUtil.getLanguageTextByKey("shareshow_text3_main"), score);
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (ShareConfig.sShareContentType == 0) {
                content = String.format(NativeUtil.getLanguageTextByKey("share_msg"),
                        songName);
                // For the flavor checked by isTencentFlavor, the localized text just built is
                // replaced by a string resource that is formatted with the song name.
                if (FlavorUtil.isTencentFlavor()) {
                    content = String.format(GameApp.mContext.getString(R.string.tencent_share_desc_2), songName);
                }
            }
        }

        openImageForSharing(imgPath);
        ShareContent shareContent = new ShareContent();
        shareContent.setDesc(content);
        shareContent.setImgPath(imgPath);

        return shareContent;
    }

    /**
     * Makes the image file readable and executable by everyone, but writable only by its owner, so
     * another app given the path can read it. The boolean results are ignored, so a missing file
     * or failed change goes unnoticed. A null or empty path returns at once.
     */
    private static void openImageForSharing(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }
        File file = new File(imgPath);
        file.setReadable(true, false);
        file.setExecutable(true, false);
        file.setWritable(true, true);
    }

    /**
     * 分享结果页
     *
     * @param score 分数
     * @param songName 歌曲名
     * @param imgPath 图片路径
     * @param shareType 分享类型
     */
    public void socialShare(String score, String songName, String imgPath, int shareType) {
        // Without network it shows a toast, reports failure as (shareType, 0) back to the GL side
        // and stops before any content is built.
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(shareType, 0);
            return;
        }

        ShareContent shareContent = buildResultPageShareContent(score,
                songName,imgPath, shareType);
        int scene = ShareConfig.getSceneTypeOfResultPage();
        // For content type 1, channels are tried in priority order. QQ (type 10) comes first when
        // isTencentFlavor is true, the stored login platform is 1003 and the QQ SDK probe passes.
        // Next is the WeChat timeline (7) if both native checks pass, then Sina (8) if this is not
        // the isXiaoMiChannel channel and Weibo is installed, and finally the system share (5).
        // These codes are the same ones sharePlatform switches on.
        if (1 == ShareConfig.sShareContentType) {
            Activity activity = (Activity) Cocos2dxActivity.getContext();
            int loginType = PreferenceHelper.getInt("key_login_platform", 0);
            if (FlavorUtil.isTencentFlavor() && loginType == 1003 && isSupportQQ()) {
                shareContent.setShareTypeAndScene(10, scene);
                shareToQQ(activity, shareContent);
            } else if(NativeUtil.isSupportWexinShare()
                    && NativeUtil.isSupportScreenShotShare()){
                // 有微信的情况，优先使用微信
                shareContent.setShareTypeAndScene(7, scene);
                shareToWechatMoment(activity, shareContent);
            } else if(!ShareConfig.isXiaoMiChannel() && NativeUtil.isWeiboInstalled()){
                shareContent.setShareTypeAndScene(8, scene);
                shareToSina(activity,shareContent);
            } else {
                shareContent.setShareTypeAndScene(5, scene);
                shareToSystem(activity, shareContent);
            }

        } else if (ShareConfig.sShareContentType == 0) {
            shareContent.setShareTypeAndScene(shareType, scene);
            if (shareListener != null) {
                shareListener.onShare(shareContent);
            }
            // Fully qualified because the util package has a class with the same simple name as
            // this one.
            com.ixvotec.util.ShareHelper.startUploadTrack();
            if (ShareConfig.sUploadImgFinish) {
            }
        }
    }

    /**
     * 截图上传微信朋友圈
     *
     * @param score 分数
     * @param songName 歌曲名
     * @param imgPath 图片路径
     * @param shareType 分享类型
     */
    public void screenShotShare(String score, String songName, String imgPath, int shareType) {
        // Unlike socialShare, this always targets the WeChat timeline with type 7, whatever the
        // content type. Its no-network failure is reported with the caller's shareType.
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(shareType, 0);
        } else {
            Activity activity = (Activity) Cocos2dxActivity.getContext();
            ShareContent shareContent = buildResultPageShareContent(score,
                    songName,imgPath, shareType);
            shareContent.setShareTypeAndScene(7,
                    ShareConfig.getSceneTypeOfResultPage());
            shareToWechatMoment(activity, shareContent);
        }
    }

    /**
     * 分享排行榜
     *
     * @param sceneType 场景类型
     * @param imgPath 图片路径
     */
    public void rankingShare(int sceneType, String imgPath) {
        // The no-network failure callback always reports type 6, whatever the scene.
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(6, 0);
            return;
        }

        List<RankEntry> rankingDataList = null;
        // Scenes 6 and 8 read the top charts and scenes 7 and 9 the singles ranking. The scene
        // decides both the list and the text template below.
        if (6 == sceneType || 8 == sceneType) {
            rankingDataList = LoginManager.getInstance().getTopChartsList();
        } else if (7 == sceneType || 9 == sceneType) {
            rankingDataList = LoginManager.getInstance().getSinglesRankingList();
        }

        int currentRanking = -1;
        int beatNum = 0;
        UserInfo userInfo = LoginManager.getInstance().getMeInfo();
        if (userInfo != null) {
            String msgStr = userInfo.getId();
            // The position returned is zero-based and is turned into a one-based rank. For
            // example, a position of 2 in a list of 10 gives rank 3 and beatNum 7. With no user
            // info, the rank stays -1 and the else branch sets both numbers to 0.
            currentRanking = LoginManager.getInstance().getPositionAtRank(msgStr, rankingDataList);
            currentRanking = currentRanking + 1;
        }

        if (currentRanking >= 0) {
            beatNum = rankingDataList.size() - currentRanking;
        } else {
            beatNum = 0;
            currentRanking = 0;
        }

        String content = null;
        if (6 == sceneType || 8 == sceneType) {
            // The total-ranking text gets the number of players beaten and then the rank; the
            // single-song text gets the current song name and then the rank.
            content = String.format(NativeUtil.getLanguageTextByKey("shareshow_text5"), beatNum, currentRanking);
        } else if (7 == sceneType || 9 == sceneType) {
            content = String.format(NativeUtil.getLanguageTextByKey("shareshow_text4"),
                    NativeUtil.getSongName(), currentRanking);
        }

        openImageForSharing(imgPath);
        ShareContent shareContent = new ShareContent();
        shareContent.setDesc(content);
        shareContent.setImgPath(imgPath);

        Activity activity = (Activity) Cocos2dxActivity.getContext();
        // Goes to a WeChat session (type 6) when the native check allows it, otherwise to the
        // system share (type 5). The scene is kept in the content either way.
        if (NativeUtil.isSupportWexinShare()) {
            shareContent.setShareTypeAndScene(6, sceneType);
            shareToWechat(activity, shareContent);
        } else {
            shareContent.setShareTypeAndScene(5, sceneType);
            shareToSystem(activity, shareContent);
        }

    }

    /**
     * 万圣节分享
     *
     * @param sceneType
     * @param imgPath
     * @param msg
     */
    public void halloweenShare(int sceneType, String imgPath, String msg) {
        // Follows the same flow as pictureShare, with the caller's message as the description; its
        // no-network callback reports type 6.
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(6, 0);
            return;
        }

        openImageForSharing(imgPath);
        ShareContent shareContent = new ShareContent();
        shareContent.setDesc(msg);
        shareContent.setImgPath(imgPath);

        Activity activity = (Activity) Cocos2dxActivity.getContext();
        if (NativeUtil.isSupportWexinShare()) {
            shareContent.setShareTypeAndScene(6, sceneType);
            shareToWechat(activity, shareContent);
        } else {
            shareContent.setShareTypeAndScene(5, sceneType);
            shareToSystem(activity, shareContent);
        }
    }

    /**
     *图片分享
     *
     * @param sceneType
     * @param imgPath
     * @param msg
     */
    public void pictureShare(int sceneType, String imgPath, String msg) {
        // The no-network callback here reports type 2. The image permissions are widened before
        // the content goes to WeChat or the system share.
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(2, 0);
            return;
        }

        openImageForSharing(imgPath);
        ShareContent shareContent = new ShareContent();
        shareContent.setDesc(msg);
        shareContent.setImgPath(imgPath);

        Activity activity = (Activity) Cocos2dxActivity.getContext();
        if (NativeUtil.isSupportWexinShare()) {
            shareContent.setShareTypeAndScene(6, sceneType);
            shareToWechat(activity, shareContent);
        } else {
            shareContent.setShareTypeAndScene(5, sceneType);
            shareToSystem(activity, shareContent);
        }
    }

    /**
     * 分享
     *
     * @param activity
     * @param content
     */
    public void sharePlatform(Activity activity, ShareContent content) {
        // Dispatches on the numeric share type: 5 system, 6 WeChat, 7 WeChat timeline, 8 Sina, 10
        // QQ, 11 Qzone. Any other code, such as 9, is ignored, and the channel methods' boolean
        // results are discarded.
        switch (content.getShareType()) {
            case 5:
                shareToSystem(activity, content);
                break;
            case 6:
                shareToWechat(activity, content);
                break;
            case 7:
                shareToWechatMoment(activity, content);
                break;
            case 8:
                shareToSina(activity, content);
                break;
            case 10:
                shareToQQ(activity, content);
                break;
            case 11:
                shareToQQZone(activity, content);
                break;

            default:
                break;
        }
    }

    /**
     * 主界面邀请好友分享
     * 分享：
     * 1.软件渠道版本为腾讯版本
     * 2.用户使用qq登录界面
     * 3.机器上装有qq app
     * @param sceneType 分享场景
     */
    public boolean inviteFriendAtMainPage(final int sceneType) {
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        // The first branch needs all of these: isTencentFlavor, scene 1 or 3, native login
        // platform 1003, and the QQ package present. There the content is tagged type 10 and
        // passed to shareToSystem. Every other case uses the WeChat, then Sina, then system
        // fallback chain. Both branches run on the UI thread, and the method always returns true.
        if (FlavorUtil.isTencentFlavor() && (sceneType == 3
                || sceneType == 1)
                && NativeUtil.getLoginPlatform() == 1003 &&
                PackageUtils.isHasPackage(GameApp.mContext, SharePlatform.QQ.getPkgName())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareContent content = new ShareContent();
                    content.setDesc(NativeUtil.getLanguageTextByKey("share_how_fast"));
                    content.setTargetUrl(ShareConfig.getUrl(1, sceneType));
                    content.setShareTypeAndScene(10, sceneType);
                    shareToSystem(activity, content);
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareContent content = new ShareContent();
                    content.setDesc(NativeUtil.getLanguageTextByKey("share_how_fast"));
                    content.setTargetUrl(ShareConfig.getUrl(1, sceneType));

                    if (NativeUtil.isSupportWexinShare()) {
                        content.setShareTypeAndScene(6, sceneType);
                        shareToWechat(activity, content);
                    } else if (!ShareConfig.isXiaoMiChannel() && NativeUtil.isWeiboInstalled()) {
                        content.setShareTypeAndScene(8, sceneType);
                        shareToSina(activity, content);
                    } else {
                        content.setShareTypeAndScene(5, sceneType);
                        shareToSystem(activity, content);
                    }
                }
            });
        }
        return true;
    }

    /**
     * For the isTencentFlavor build, the one synchronous failure is when isTencentLogin is false:
     * the login dialog is queued and false is returned. After that, a non-1003 login platform or a
     * missing QQ package uses the WeChat, then Sina, then system chain, and otherwise QQ is used.
     * Other builds go straight to that chain. None of these contents sets a target URL.
     */
    public boolean invitetTencentFriende(final int sceneType) {
        final Activity activity = (Activity) Cocos2dxActivity.getContext();

        if (FlavorUtil.isTencentFlavor()) {
            if (!isTencentLogin()) {
                showTencentLoginDialog();
                return false;
            }

            if (NativeUtil.getLoginPlatform() != 1003
                    || !PackageUtils.isHasPackage(GameApp.mContext, SharePlatform.QQ.getPkgName())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareContent content = new ShareContent();
                        content.setDesc(NativeUtil.getLanguageTextByKey("share_how_fast"));

                        if (NativeUtil.isSupportWexinShare()) {
                            content.setShareTypeAndScene(6, sceneType);
                            shareToWechat(activity, content);
                        } else if(!ShareConfig.isXiaoMiChannel() && NativeUtil.isWeiboInstalled()){
                            content.setShareTypeAndScene(8, sceneType);
                            shareToSina(activity, content);
                        } else {
                            content.setShareTypeAndScene(5, sceneType);
                            shareToSystem(activity, content);
                        }
                    }
                });
                return true;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareContent content = new ShareContent();
                    content.setDesc(NativeUtil.getLanguageTextByKey("share_how_fast"));

                    content.setShareTypeAndScene(10, sceneType);
                    shareToQQ(activity, content);
                }
            });
            return true;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareContent content = new ShareContent();
                content.setDesc(NativeUtil.getLanguageTextByKey("share_how_fast"));

                if (NativeUtil.isSupportWexinShare()) {
                    content.setShareTypeAndScene(6, sceneType);
                    shareToWechat(activity, content);
                } else if(!ShareConfig.isXiaoMiChannel() && NativeUtil.isWeiboInstalled()){
                    content.setShareTypeAndScene(8, sceneType);
                    shareToSina(activity, content);
                } else {
                    content.setShareTypeAndScene(5, sceneType);
                    shareToSystem(activity, content);
                }
            }
        });

        return true;
    }


    /**
     * Replaces any earlier listener; passing null turns off the callback in socialShare.
     */
    public void setOnShareListener(ShareListener listener) {
        shareListener = listener;
    }

    public void reportShareData(int tab, int function, int area, int action) {
        // Forwards the four values to the native report with a fixed trailing 0.
        NativeUtil.reportShareData(tab, function, area, action, 0);
    }

    /**
     * Prefixes the report with the current tad id from NativeUtil.
     */
    public static void reportTabShow(int area, int action) {
        int tadId = NativeUtil.getTadId();
        NativeUtil.reportTabshowOfShare(tadId, area, action);
    }

    public boolean isHaveTipFirstShow() {
        // True only when the A/B test type is 0.
        return AppHelper.getABTestType() == 0;
    }

    public boolean ismIsShowFloatBottomDialog() {
        return false;
    }

    /**
     * Only login types 1003 and 1001 can count as logged in. Both the non-silent and the silent
     * token must be valid. If the non-silent token is valid but the silent one is not, a refresh
     * is started, yet this call still returns false.
     */
    public static boolean isTencentLogin() {
        boolean tencentSlientLogined = false;
        int loginType = PreferenceHelper.getInt("key_login_platform", 0);
        if (loginType == 1003 || loginType == 1001) {
            boolean tencentLogined = NativeUtil.getTencentNotSlientTokenVaild(loginType);
            if (tencentLogined) {
                tencentSlientLogined = NativeUtil.getTencentSlientTokenVaild(loginType);
                if (!tencentSlientLogined) {
                    NativeUtil.refreshTencentSlientToken(loginType);
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Queued on the GL task queue rather than run directly, with 1 passed to the native dialog
     * call.
     */
    public static void showTencentLoginDialog() {
        GlTaskQueue.addTask(new GlTaskQueue.Task() {
            @Override
            public void execute() {
                NativeUtil.showTencentLoginNoticeDialog(1);
            }
        });
    }

    public long getCallOnActivityResultTime() {
        return callOnActivityResultTime;
    }

    public void setCallOnActivityResultTime(long callOnActivityResultTime) {
        this.callOnActivityResultTime = callOnActivityResultTime;
    }

    /**
     * Set to true, with START_TIME taken from the wall clock, only after the dialog's button
     * launches the app; nothing in this class resets them.
     */
    public static boolean WAITING_WECHAT_RESPONSE = false;
    public static long START_TIME = -1;
    /**
     * Does nothing when no activity reference is available. Otherwise it builds a dialog with a
     * transparent background that cannot be cancelled by tapping outside, and only the close or
     * open button dismisses it. A show report (action 1) is sent before the dialog appears.
     */
    public static void showPayAttentionWechatPublicDialog() {
        Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            final Dialog dialog = new Dialog(activity, R.style.dialog);
            dialog.getWindow().getDecorView().getRootView().
                    setBackgroundResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_pay_attention_wechat_public);
            MsgTextView titleView = (MsgTextView) dialog.findViewById(R.id.title_textview);
            titleView.setTextSize(24);
            titleView.setText(R.string.pay_attention_wechat_public);
            ImageView btn_close = (ImageView) dialog.findViewById(R.id.close_button);
            dialog.setCanceledOnTouchOutside(false);
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView tv_detail = (TextView) dialog.findViewById(R.id.txt_pay_attention_wechat_detail);
            tv_detail.setText(Html.fromHtml(GameApp.mContext.getString(R.string.pay_attention_wechat_public_detail)));

            Button btn_open_wechat = (Button) dialog.findViewById(R.id.btn_open_wechat);
            final int area;
            // The area code for both reports is 2405 when the tad id is 200 and 5006 otherwise.
            // The show is reported with action 2 when the button is pressed.
            if (NativeUtil.getTadId() == 200) {
                area = 2405;
            } else {
                area = 5006;
            }
            btn_open_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    ShareHelper.reportTabShow(area, 2);

                    boolean isNetworkAvail = NetworkUtil.isNetworkAvailable(GameApp.mContext);
                    if (isNetworkAvail) {
                        try {
                            Context context = GameApp.mContext;
                            // Copies the public account name to the clipboard, confirms with a
                            // centered toast, and then opens WeChat's launch intent. Any exception
                            // in these steps shows the not-installed toast, and by then the copy
                            // toast may already have been shown.
                            ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(context.getString(R.string.wechat_public_name));
                            Toast toast = Toast.makeText(context, R.string.copy_successful,
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            PackageManager packageManager = GameApp.mContext.getPackageManager();
                            Intent it = packageManager.getLaunchIntentForPackage(SharePlatform.WeChat.getPkgName());
                            Activity activity = AppActivity.getActivityRef();
                            if (activity != null) {
                                activity.startActivity(it);
                                // The preference flag and the static wait markers are set only
                                // when an activity exists and startActivity returned without
                                // throwing.
                                PreferenceHelper.setBoolean("key_open_wechat_public", true);
                                WAITING_WECHAT_RESPONSE = true;
                                START_TIME = System.currentTimeMillis();
                            }
                        } catch (Exception e) {
                            Toast.makeText(GameApp.mContext, R.string.not_install_wechat,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(GameApp.mContext,
                                R.string.share_fb_have_no_network, Toast.LENGTH_LONG).show();
                    }
                }
            });

            reportTabShow(area, 1);
            dialog.show();
        }
    }

    public void redpacketShare(String url, String title, String description, String imageUrl,
            int sceneType, int shareType) {
        // The no-network failure callback always reports type 6, whatever shareType was passed in.
        if (!NativeUtil.isNetworkAvailable()) {
            NativeUtil.toastTip(NativeUtil.getLanguageTextByKey("share_fb_have_no_network"));
            NativeUtil.shareCallbackOnGLThread(6, 0);
            return;
        }

        // This static stays 4 until something else assigns it. While it is 4,
        // buildResultPageShareContent matches neither content-type branch and leaves the
        // description null.
        ShareConfig.sShareContentType = 4;
        ShareContent shareContent = new ShareContent();
        shareContent.setTargetUrl(url);
        shareContent.setTitle(title);
        shareContent.setDesc(description);
        Activity activity = (Activity) Cocos2dxActivity.getContext();
        shareContent.setScene(sceneType);
        shareContent.setShareType(shareType);
        shareContent.setTargetUrl(url);
        // The same image URL is stored both as image URL and as image path, and the target URL is
        // set twice with the same value.
        shareContent.setImageUrl(imageUrl);
        shareContent.setImgPath(imageUrl);
        // Only share types 6 and 7 start a share; any other type builds the content and then does
        // nothing.
        if (shareType == 6) {
            shareToWechat(activity, shareContent);
        } else if (shareType == 7) {
            shareToWechatMoment(activity, shareContent);
        }
    }

    /**
     * Holder for the one ShareHelper returned by getInstance; the JVM creates INSTANCE once, when
     * this class is first initialised.
     */
    public static final class InstanceHolder {
        public static final ShareHelper INSTANCE = new ShareHelper();
    }

}
