/*
 * Bridges the native game engine and the Android side through one class of static members. Most
 * public methods pass their arguments unchanged to the single NativeDelegate held in sDelegate and
 * return its result, so the real behaviour lives in that implementation rather than here. The
 * methods marked native run the other way: Java code calls them and the engine's native library
 * supplies their bodies. A small set of methods works on its own. They read device fields and
 * preferences, format the current GMT time, probe for a screen notch, and show the GDPR dialog on
 * the UI thread of the activity from AppActivity.getActivityRef. State shared across calls is
 * sDelegate plus the static context and GDPR flag read from GameApp.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.ixvotec.base.util.LogUtil;
import com.ixvotec.internalpush.InternalPushManager;
import com.ixvotec.internalpush.SdkVersion;
import com.ixvotec.internalpush.check.PrefUtil;
import com.ixvotec.policy.gdpr.GDPRDialogs;
import com.ixvotec.policy.gdpr.GDPRDialogs.GdprAgreedCallback;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Jni接口工具类，Java与Native通信的工具类
 */
public class NativeUtil {

    /**
     * The private constructor keeps the class from being instantiated, and every member is static,
     * so callers always go through the class name and no per-instance state exists.
     */
    private NativeUtil() {}

    // Lcm 上报数据
    public static void reportData(String tableName, String tableContent, boolean isForce) {
        // Logs both strings at debug level under the tag "Lcm" before the hand-off, so the attempt
        // is recorded even if InternalPushManager.reportData then fails. The content is logged
        // whole, however long it is.
        Log.d("Lcm", "java tableName:" + tableName + "   tableContent:" + tableContent);
        InternalPushManager.reportData(tableName, tableContent);
    }

    // native call java start
    public static String getUUID() {
        // From here on, forwarding methods pass their arguments straight to sDelegate and return
        // its answer without checks, so nulls, empty strings and out-of-range ints reach the
        // delegate as given. If any are called from native code through JNI lookups by name and
        // signature, renaming one or changing a parameter or return type breaks that lookup at run
        // time, not at compile time.
        return sDelegate.getUUID();
    }

    public static String readFile(String fileName) {
        // Only the file name crosses this boundary. How it becomes a path, and what comes back for
        // a missing file, is decided by the delegate.
        return sDelegate.readFile(fileName);
    }

    public static String getHardware() {
        return sDelegate.getHardware();
    }

    public static void startMessageBox(int from) {
        sDelegate.startMessageBox(from);
    }

    public static boolean isNotShowLoadingInPurchasing()
    {
        return sDelegate.isNotShowLoadingInPurchasing();
    }

    /**
     * This is the int form of the virtual-button query. A boolean form, isHaveVirtualButton, also
     * exists, and the delegate answers the two separately, so a caller must not assume they agree.
     */
    public static int getVirtualButton() {
        return sDelegate.getVirtualButton();
    }

    public static void sendWebLoginstatus(String status) {
        sDelegate.sendWebLoginstatus(status);
    }

    public static String getpkName() {
        return sDelegate.getpkName();
    }

    public static int getUserEnableMix() {
       return sDelegate.getUserEnableMix();
    }

    public static boolean ShareMusicTrack(String track, int mid, int scene) {
        // Unlike most share methods in this class, which return nothing, this one hands back the
        // delegate's boolean, so the caller learns at once whether the share was taken up.
        return sDelegate.ShareMusicTrack(track, mid, scene);
    }

    public static void onBackKeyClicked() {
        sDelegate.onBackKeyClicked();
    }

    public static String getProduct() {
        return sDelegate.getProduct();
    }

    public static void loginInReqFriendPermission() {
        sDelegate.loginInReqFriendPermission();
    }

    public static void setLanguage(String language, String country) {
        // Language and country travel as two separate strings and neither is validated here, so a
        // combined tag has to be split by the caller before this point.
        sDelegate.setLanguage(language, country);
    }

    public static int getPlatformType() {
        // getPlatformType and getLoginPlatform both return an int with no argument, but they are
        // separate delegate calls and nothing here ties their values together.
        return sDelegate.getPlatformType();
    }

    public static int getSdkVer() {
        return sDelegate.getSdkVer();
    }

    public static void onGetPriceCallback(String res) {
        sDelegate.onGetPriceCallback(res);
    }

    public static String getDevice() {
        return sDelegate.getDevice();
    }

    public static boolean isWeiboInstalled() {
        return sDelegate.isWeiboInstalled();
    }

    public static void showGiftConvertDialog() {
        sDelegate.showGiftConvertDialog();
    }

    public static void loginGameCenterSuccess(int type, boolean isSuccess) {
        sDelegate.loginGameCenterSuccess(type, isSuccess);
    }

    public static void onPayCallback(int type) {
        sDelegate.onPayCallback(type);
    }

    public static String readPhoneCfgFromAsset() {
        // This class reads no file itself: readPhoneCfgFromAsset, getPhoneCfg and getPhoneCfgVer
        // are all answered by the delegate, and the asset-path constants further down are private.
        return sDelegate.readPhoneCfgFromAsset();
    }

    public static void notifyCurrentMsgIconInvalid() {
        sDelegate.notifyCurrentMsgIconInvalid();
    }

    public static boolean isWiredHeadsetOn() {
        return sDelegate.isWiredHeadsetOn();
    }

    public static int getDecodeSimpleTime() {
        return sDelegate.getDecodeSimpleTime();
    }

    public static void startWebView() {
        sDelegate.startWebView();
    }

    public static boolean isTwitterInstalled() {
        return sDelegate.isTwitterInstalled();
    }

    public static void reqInvitableFriendsCallbackOnGLThread(int platformType, String json) {
        // Methods ending in OnGLThread take the same argument types as a native callback declared
        // below, such as reqInvitableFriendsCallback here. Which thread finally runs the native
        // call is left entirely to the delegate.
        sDelegate.reqInvitableFriendsCallbackOnGLThread(platformType, json);
    }

    public static void openRanking(int sceneType, String jsonData) {
        sDelegate.openRanking(sceneType, jsonData);
    }

    public static void playGamesOver()
    {
        sDelegate.playGamesOver();
    }

    public static void doRateUs() {
        sDelegate.doRateUs();
    }

    public static void adPrepare(int adType) {
        sDelegate.adPrepare(adType);
    }

    public static void onDiamondModify(boolean isSuccess, int from) {
        sDelegate.onDiamondModify(isSuccess, from);
    }

    public static boolean isInstalled(String pkName) {
        // The package name is forwarded as given. isInstalled, openApp and startGooglePlay each
        // take a package string, and none of them checks its form here.
        return sDelegate.isInstalled(pkName);
    }

    public static void startWebView(String url) {
        // startWebView has three overloads: no argument, a URL, and a URL with a type int. Java
        // picks one by argument list at compile time, while a JNI caller must name the exact
        // signature it wants.
        sDelegate.startWebView(url);
    }

    public static String getStringValue(int func_tion, String section, String key,
            String defValue) {
        // getStringValue, getIntValue, getLongValue, getDoubleValue and getBooleanValue share the
        // lookup triple func_tion, section and key, and differ only in value type. Each passes the
        // caller's default through unchanged, so what a missing entry yields is decided by the
        // delegate.
        return sDelegate.getStringValue(func_tion, section, key, defValue);
    }

    public static void energyShare(int shareType) {
        sDelegate.energyShare(shareType);
    }

    public static void sendEmailCallbackOnGLThread(int type) {
        sDelegate.sendEmailCallbackOnGLThread(type);
    }

    public static int getMessageCountWithRedDot() {
        return sDelegate.getMessageCountWithRedDot();
    }

    public static void toastTip(String content) {
        // toastTip takes only the text. toastTipAtCenter adds a boolean length flag, and the
        // delegate interprets both the flag and the placement.
        sDelegate.toastTip(content);
    }

    public static void toastTipAtCenter(String content, boolean isLong) {
        sDelegate.toastTipAtCenter(content, isLong);
    }

    public static void onCLanguage() {
        sDelegate.onCLanguage();
    }

    public static String getMcc() {
        return sDelegate.getMcc();
    }

    public static int getTadId() {
        return sDelegate.getTadId();
    }

    public static String getPhoneCfg() {
        return sDelegate.getPhoneCfg();
    }

    public static void loginIn(int platformType) {
        // The same platformType int is taken by loginIn, loginOut, isLogin, getToken, reqMeInfo
        // and reqMeFriends. None of them checks it, so an unknown value reaches the delegate as
        // given.
        sDelegate.loginIn(platformType);
    }

    public static String getChannel() {
        return sDelegate.getChannel();
    }

    public static boolean isBaidu() {
        return sDelegate.isBaidu();
    }

    public static boolean isXiaoMi() {
        return sDelegate.isXiaoMi();
    }

    public static void exitBaidu() {
        sDelegate.exitBaidu();
    }

    public static boolean isFacebookInstalled() {
        return sDelegate.isFacebookInstalled();
    }

    public static void sendNotifyUpdate() {
        sDelegate.sendNotifyUpdate();
    }

    public static void setNotifyUpdateFlag() {
        sDelegate.setNotifyUpdateFlag();
    }

    public static int getPurchaseChannelType() {
        return sDelegate.getPurchaseChannelType();
    }

    public static String getID() {
        return sDelegate.getID();
    }

    public static long getLongValue(int func_tion, String section, String key, long defValue) {
        return sDelegate.getLongValue(func_tion, section, key, defValue);
    }

    public static boolean isNotVerifyStateInPurchasing()
    {
        return sDelegate.isNotVerifyStateInPurchasing();
    }

    public static String getFilesDir() {
        return sDelegate.getFilesDir();
    }

    public static void reqMeInfo(int platformType) {
        sDelegate.reqMeInfo(platformType);
    }

    public static String getVersionCode() {
        return sDelegate.getVersionCode();
    }


    public static void onSendOrderInfo(final String token, String json) {
        // The final modifier on token only stops this frame from reassigning it; callers see no
        // difference, and the value is forwarded as received.
        sDelegate.onSendOrderInfo(token, json);
    }

    public static void onSendSubscribeState(int subscribedState, String json){
        sDelegate.onSendSubscribeState(subscribedState, json);
    }

    public static void onGetSubscribeInfoCallback(String json) {
        sDelegate.onGetSubscribeInfoCallback(json);
    }

    public static void onSubscribePayCallback(String signature, String json, String gpids) {
        sDelegate.onSubscribePayCallback(signature, json, gpids);
    }

    public static void setExitGameShow(boolean showed){
        sDelegate.setExitGameShow(showed);
    }

    public static String getYYBInfo() {
        return sDelegate.getYYBInfo();
    }

    public static String getData(int func_tion, String section) {
        // getData returns a single String for a func_tion and section, while getDatas further down
        // returns a String array for the same pair; both results come straight from the delegate.
        return sDelegate.getData(func_tion, section);
    }

    public static String getCountryCode() {
        return sDelegate.getCountryCode();
    }

    public static String getOSVersion() {
        return sDelegate.getOSVersion();
    }

    public static void onDebugInfoUploadRes(int nRes) {
        sDelegate.onDebugInfoUploadRes(nRes);
    }

    public static void socialShare(String score, String songName, String imgPath, int shareType) {
        // The score arrives as a String, not a number, so any formatting has already happened on
        // the caller's side and nothing is parsed here.
        sDelegate.socialShare(score, songName, imgPath, shareType);
    }

    public static void preSalesShare() {
        sDelegate.preSalesShare();
    }

    public static long getActiveResumeEndTime() {
        // Timing getters such as this one, getAppInitEndTime and getAppStartTime return longs from
        // the delegate, unlike getAppLaunchTime, which reads an int from preferences directly.
        return sDelegate.getActiveResumeEndTime();
    }

    public static void showAd(int ads_type, int reportFrom, int askWin) {
        // showAd takes the same first three ints as canAdShow, which adds an isClicked flag.
        // Neither method calls the other, so checking before showing is up to the caller.
        sDelegate.showAd(ads_type, reportFrom, askWin);
    }

    public static String getBoard() {
        return sDelegate.getBoard();
    }

    public static void wechatPublicRewardCallback() {
        sDelegate.wechatPublicRewardCallback();
    }

    public static boolean startGooglePlay(String pkgName) {
        return sDelegate.startGooglePlay(pkgName);
    }

    public static String getCDbgPath() {
        return sDelegate.getCDbgPath();
    }

    public static String getDisplay() {
        return sDelegate.getDisplay();
    }

    public static String getNetWork() {
        return sDelegate.getNetWork();
    }

    public static String getWIFILocalIpAdress() {
        return sDelegate.getWIFILocalIpAdress();
    }

    public static void notifyPurchaseVerifyResult(int resultCode) {
        sDelegate.notifyPurchaseVerifyResult(resultCode);
    }

    public static String getOrderId() {
        return sDelegate.getOrderId();
    }

    public static void showFeedback(boolean positive) {
        sDelegate.showFeedback(positive);
    }

    public static void notifyWiredHeadStateToNative(boolean on) {
        sDelegate.notifyWiredHeadStateToNative(on);
    }

    public static String getCurrentMessageIcon() {
        return sDelegate.getCurrentMessageIcon();
    }

    public static void notifyTokenChangedOnGLThread(int platform, String accessToken) {
        // The access token string is passed on unchanged; this class neither logs nor keeps it.
        sDelegate.notifyTokenChangedOnGLThread(platform, accessToken);
    }

    public static boolean hasUpgradeInfo() {
        return sDelegate.hasUpgradeInfo();
    }

    public static void onGameExit() {
        sDelegate.onGameExit();
    }

    public static void openMainPage(String url) {
        sDelegate.openMainPage(url);
    }

    public static void openBrowser(String url) {
        sDelegate.openBrowser(url);
    }

    public static void launchShareActivity(int type) {
        sDelegate.launchShareActivity(type);
    }

    public static void launchLoveShareActivity(int type) {
        sDelegate.launchLoveShareActivity(type);
    }

    public static void launchChristmasShareActivity() {
        sDelegate.launchChristmasShareActivity();
    }

    public static void launchSongMixShareActivity(String shareTitle, String shareDescription) {
        sDelegate.launchSongMixShareActivity(shareTitle, shareDescription);
    }

    public static void showFeedbackH5() {
        sDelegate.showFeedbackH5();
    }

    public static void shareCallbackOnGLThread(int type, int result) {
        sDelegate.shareCallbackOnGLThread(type, result);
    }

    public static String getVersionName() {
        return sDelegate.getVersionName();
    }

    public static int getLoginPlatform() {
        return sDelegate.getLoginPlatform();
    }

    public static void gameRequestCallbackOnGLThread(int type, int result) {
        sDelegate.gameRequestCallbackOnGLThread(type, result);
    }

    public static void scanPlayerPhoneInfo()
    {
        sDelegate.scanPlayerPhoneInfo();
    }

    public static String getGoogleIds() {
        return sDelegate.getGoogleIds();
    }

    public static void sendCheckUpdate(boolean isInitiative) {
        sDelegate.sendCheckUpdate(isInitiative);
    }

    public static String doAction(int type, String id) {
        // Two doAction overloads share the name: one takes a type and an id, the other a type and
        // three strings. Both return the delegate's string unchanged.
        return sDelegate.doAction(type, id);
    }

    public static String doAction(int type, String arg, String arg2, String arg3) {
        return sDelegate.doAction(type, arg, arg2, arg3);
    }

    public static void uploadDebugInfo(String debugType, String userid, String socalid) {
        sDelegate.uploadDebugInfo(debugType, userid, socalid);
    }

    public static boolean isFBUserHaveFriendsPermission() {
        return sDelegate.isFBUserHaveFriendsPermission();
    }

    public static boolean isPayOpen() {
        return sDelegate.isPayOpen();
    }

    public static void savePlayerPhoneInfo(String filePath)
    {
        sDelegate.savePlayerPhoneInfo(filePath);
    }

    public static void reqInviteAbleFriends(int platformType) {
        sDelegate.reqInviteAbleFriends(platformType);
    }

    public static void reqPlayGamesUserInfo() {
        sDelegate.reqPlayGamesUserInfo();
    }

    public static void reqPlayGamesUserInfoCallBackOnGLThread(String json) {
        sDelegate.reqPlayGamesUserInfoCallBackOnGLThread(json);
    }

    public static long getAppInitEndTime() {
        return sDelegate.getAppInitEndTime();
    }

    public static String getChildChannel() {
        return sDelegate.getChildChannel();
    }

    public static String getUserPictureById(String facebookId) {
        return sDelegate.getUserPictureById(facebookId);
    }

    public static String[] test() {
        // The array initializer runs on every call, so each call returns a new two-element array;
        // a caller that changes an element never affects later results. This is one of the few
        // public methods that does not go through sDelegate.
        String[] s = {"111", "222"};
        return s;
    }

    public static void reqMeInfoCallbackOnGLThread(int platformType, String json, boolean isLoginH5) {
        sDelegate.reqMeInfoCallbackOnGLThread(platformType, json, isLoginH5);
    }

    public static void sendFBGameRequest(int sceneType, String idsToInvite) {
        sDelegate.sendFBGameRequest(sceneType, idsToInvite);
    }

    public static String getCodeName() {
        return sDelegate.getCodeName();
    }

    public static void costDiamond(int count) {
        // The count is forwarded without a sign or range check, so zero or a negative value
        // reaches the delegate as is.
        sDelegate.costDiamond(count);
    }

    public static void collectionWallClickShareBtn(int songId, String songName, String bannerDesc, String h5Desc) {
        sDelegate.collectionWallClickShareBtn(songId, songName, bannerDesc, h5Desc);
    }

    public static void collectionWallShare() {
        sDelegate.collectionWallShare();
    }

    public static void resultPageClickShare(int scene, int shareContentType) {
        sDelegate.resultPageClickShare(scene, shareContentType);
    }

    public static String getLanguageCode() {
        return sDelegate.getLanguageCode();
    }

    public static String getMnc() {
        return sDelegate.getMnc();
    }

    public static String getManufacturer() {
        return sDelegate.getManufacturer();
    }

    public static void setCardClick(String cardData) {
        sDelegate.setCardClick(cardData);
    }

    public static void notifyUIChange(int id) {
        sDelegate.notifyUIChange(id);
    }

    public static void selectImage() {
        sDelegate.selectImage();
    }

    public static void gotoGooglePlay(String url) {
        sDelegate.gotoGooglePlay(url);
    }

    public static int getPositionY() {
        return sDelegate.getPositionY();
    }

    public static String getCloudPhoneConfigVersion() {
        return sDelegate.getCloudPhoneConfigVersion();
    }

    public static void setMessAndRecommend() {
        sDelegate.setMessAndRecommend();
    }

    public static void reqMeFriendsCallbackOnGLThread(int platformType, String json) {
        sDelegate.reqMeFriendsCallbackOnGLThread(platformType, json);
    }

    public static void restartApp() {
        sDelegate.restartApp();
    }

    public static void setCardShow(int cardId) {
        sDelegate.setCardShow(cardId);
    }

    public static void resultPageClickShare() {
        // This no-argument overload sits beside resultPageClickShare(int, int) above; the two are
        // separate delegate calls, so calling one does not imply the other.
        sDelegate.resultPageClickShare();
    }

    public static void onSendConsumeInfo(final String token, String json) {
        sDelegate.onSendConsumeInfo(token, json);
    }

    public static void rankingShare(int sceneType, String imgPath) {
        sDelegate.rankingShare(sceneType, imgPath);
    }

    public static void subscriptionClickShare(int vipId) {
        sDelegate.subscriptionClickShare(vipId);
    }

    public static void subscriptionShare(int sceneType, String imgPath) {
        sDelegate.subscriptionShare(sceneType, imgPath);
    }

    //庆典分享
    public static void clickHalloweenShare(int status, int halloweenLevel) {
        sDelegate.clickHalloweenShare(status, halloweenLevel);
    }

    /**
     * Written on one line, like pictureShare below, but it behaves as every other forwarder: scene
     * type, image path and message go to the delegate unchanged.
     */
    public static void halloweenShare(int sceneType, String imgPath, String msg) {sDelegate.halloweenShare(sceneType, imgPath, msg);}

    public static void pictureShare(int sceneType, String imgPath, String msg){ sDelegate.pictureShare(sceneType, imgPath, msg);}

    //通用接口上传用户信息
    public static void reportVipUserState(int vipUserState){
        sDelegate.reportVipUserState(vipUserState);
    }

    //上传等级信息
    public static void reportLevelChange(int level){
        sDelegate.reportLevelChange(level);
    }

    //是否在H5界面
    public static boolean isLeaveH5() {
        return sDelegate.isLeaveH5();
    }

    //显示关注微信公众对话框
    public static void showAttentionWeChatPublicDialog() {
        sDelegate.showAttentionWeChatPublicDialog();
    }

    public static int setDecodeSimpleTime(int time) {
        // Unlike most setters here, this one returns the delegate's int, as setUserEnableMix does,
        // so the caller gets a value back from the write.
        return sDelegate.setDecodeSimpleTime(time);
    }

    /**
     * Each native method is bound to a native symbol built from the package, the class name and
     * the method name, so moving or renaming NativeUtil or any of these methods leaves calls
     * failing with UnsatisfiedLinkError until the native side changes too. Calling one before its
     * library is loaded fails the same way.
     */
    public static native void getPriceCallback(String priceJson);

    public static native void payCallback(int result);

    public static native void shareCallback(int shareType, int shareResult);

    public static native void sendEmailCallback(int result);

    public static native void gameRequestCallback(int findId, int scoreNum);

    public static native void receiveFriendInviteUserId(String userName);

    public static native void onShareH5ViewClosed();

    public static native void loginCallback(int loginMtype, int result, String info);

    public static native void reportShareData(int type, int scene, int from, int result, int extra);

    public static native boolean isFBEverLoginBefore();

    public static native void checkDiffAccount();

    public static native void doPostFeedbackInfo(String info);

    public static native void onEditTextDone(String text);

    /**
     * Being private, this native entry can be called only from inside NativeUtil, yet its JNI
     * binding follows the same naming rules as the public ones.
     */
    private static native void reportData1(String tableName, String tableContent, boolean isForce);

    //气泡tips，上报数据
    public static native void reportTabshowForSorry(int tableId, int num1);

    //气泡tips，上报数据
    public static native void reportTabshowOfShare(int tableId, int num1, int num2);

    public static native boolean canShowMsgById(String msgId);

    public static native void notifySendRedPacketSuccess(boolean success);

    public static native void appInstallNotify(String appName);

    public static native void scheduleNotification(int type);

    public static native void showNotificationNative(int type, String title, String body, String userInfo);

    public static native int getInstallTime();

    public static native void getPhoneCode(String phone);

    public static native void mobileLogin(String phone, String code);

    public static native void mobileLoginDialogClose() ;

    public static native void scheduleNotifications();

    public static native void doNotificationAction(int type, String title);

    public static native void checkTencentUrlLogin();

    public static native void getSubscribeInfoCallback(String subsInfo);

    public static native void subscribePayCallback(String orderID, String purchaseToken, String signature);

    public static native boolean canMusicUnlockedInMessegeBox(int mid,int style);

    public static native void reportTask();

    public static native void onLevelingDataChanged();

    /**
     * This payCallback overloads the one-argument form above. For overloaded natives, JNI tells
     * the two apart by a longer symbol that includes the argument signature, so each needs its own
     * native implementation.
     */
    public static native void payCallback(int result, int diamond);

    public static native void addComMusic(int count);

    public static native void addIPMusic(int count);

    public static native void addGolds(int count);

    public static native void addEnergys(int count);

    public static native void addDiamonds(int count, int mTypePay);

    public static native void addRelives(int count);

    public static native void addOfferWallReward(int nCount);

    public static native void modifyGold(boolean n_isAdd, int count, String reason);

    public static native void modifyEnergy(boolean n_isAdd, int count);

    public static native void modifyDiamond(boolean n_isAdd, int count, String reason, int lastSurplusDiamond);

    public static native void DiamondToLogFile(String reason);

    public static native void H5Login();

    public static native void adStatusCallback(int result);

    /**
     * This is a second overload of adStatusCallback, so the same rule as payCallback applies: each
     * form binds to its own signature-qualified native symbol.
     */
    public static native void adStatusCallback(int result, int adType, int placement);

    public static native boolean touchGhost();

    public static native void ShareSuccessAddDiamondByChallengeMusic();

    public static native String getPlayerInfo();

    public static native void costCurHP(int chance);

    public static native int getCurHP(boolean isRealValue);

    public static native String getSinglesRankingJson();

    public static native String getTopChartsJson();

    public static native int getStartTimes();

    public static native int getScoreLevel();

    public static native int getTodayPlayTimes(int mid);

    public static native boolean hasSongBeenPlayed(int mid);

    public static native int getRecommendSongMid();

    public static native void notifyStatusChanged();

    public static native int getGameStartTimes();

    public static native boolean isLoginGameCenter();

    public static native float getRankPercent();

    public static native int getRanking();

    public static native String getScore();

    public static native String getAlbumPersonalText();

    public static native float getHighestAchievement();

    public static native String getHallLevel();

    public static native String getSongName();

    // 神技挑战
    public static native int getChallengeLevel();

    public static native boolean getChallengeCopyAllFinishStatus();

    public static native int getChallengeCurrentScore();

    public static native int getSongOrder();

    public static native int getChallengePassScore();

    public static native String getShareDescription();

    public static native int getChallengeStatus();

    public static native void cloudUpdateNotify();

    public static native String getShareUIBgImageInfo();

    public static native void reqInvitableFriendsCallback(int nPlatformType, String userList);

    public static native boolean gameInit();

    public static native void backKeyClicked();

    public static native void sendOrderInfo(String orderInfo, String format, int payType);

    public static native void sendConsumeInfo(String orderId, String type);

    public static native void refreshSDKMessage();

    public static native boolean isUnlockMusicByMid(int mid);

    public static native void addRemoveAds(int removeAdsTime);

    public static native void costCurCoin(int coin);

    public static native boolean isHolidayEntryShow();

    public static native String getLanguageTextByKey(String key);

    public static native void reqMeInfoCallback(int nPlatformType, String userInfo, boolean isLogin);

    public static native void sendShowExpireDialog();

    public static native void reqMeFriendsCallback(int nPlatformType, String userList);

    public static native boolean isHolidayEnable();

    public static native int getCurCoin(boolean isRealValue);

    public static native int getDiamond(boolean isRealValue);

    public static native void notifyCheckRecommendInstalled();

    public static native void reportMessagePush(String msgId, String type, int result);

    public static native String getInnerUUID();

    public static native String getFaceBookId();

    public static native String getNetUUid();

    public static native String getMsgPicNameByUrl(String jsonPicUrl);

    public static native int getTodaySpecialSongMid();

    public static native void pushTabNotify(int result);

    public static native void pushRankNotify(int result);

    public static native boolean pushGotoBattleNotify(int mid);

    public static native void pushDialogNotify(int type);

    public static native void pushVipStoreNotify();

    public static native void reportLoginBtnPV();

    public static native int getCostPay(int type);

    public static native void pushUnlockMusicNotify(int result, int styleType, int sceneType);

    /**
     * This overload adds earnDiamond to the three-int form. Because the name is shared, the native
     * side must provide both signatures.
     */
    public static native void pushUnlockMusicNotify(int result, int styleType, int sceneType,
            boolean earnDiamond);

    public static native void notifyAttentionWechatPublicSuccess();

    public static native void androidLoadedEnd();

    public static native void setBaiduThirdPay(boolean set);

    public static native void notifySelectImageResult(boolean isOk,String result);

    public static native void notifyTokenChanged(int type,String result);

    public static native void showTencentLoginNoticeDialog(int nResult);

    public static native void refreshTencentTokenCallback(boolean success, int platform);
    public static native void notifyWiredHeadState(boolean isOn);
    public static native void reqPlayGamesUserInfoCallBack(String json);
    public static native void onFamilyGamesPushUpdate();
    public static native void onSettingsPushUpdate();
    public static native void onCdFragmentDataChanged();

    public static native void onUploadDebugInfoRes(int result);

    public static native void openGetWeekRaceDiamondPage(String weekRaceId);
    public static native void resetPublicData();
    public static native void onNotificationRemoved(int notificationId, long time, String extraData);
    public static native void playSoundEffect(String soundName, String soundType);

    public static native void halloweenCallback(int status, int level);

    public static native boolean isFirstPurchase();

    public static native boolean isRemovedAds();

    public static native void notifyNetWorkChange(int networkType);

    public static native void onCloudDataChanged();

    public static native void onExchangeFinish();

    public static native void onNotificationShow(int notificationId, String extraData);

    public static native void onOpenScreenClose();

    public static native void reportHttpException(int errorCode, String url, String errorMsg, int type, int status,
            String extra);

    public static native void reportWhitetile2Class(int action, int source, int value, int extra);

    public static native void sendSubscribeState(int subscribedState, String json);

    public static native void setIsInGame(boolean isInGame);

    public static native void startVerificTransaction();

    /**
     * Every forwarding method in the class goes through this one instance, created when the class
     * is initialized and therefore already set before any outside call to a static method runs its
     * body. It is private and no shown code reassigns it, so replacing the implementation means
     * changing this line.
     */
    private static NativeDelegate sDelegate = new NativeInterfaceImpl();

    private static final String SOUND_MIXSHARE_PREF_NAME = "com.ixvotec.tiles2.soundmix";
    private static final String WAVEMIX_TAG = "wavemix-info";
    private static final String KEY_DECODE_SIMPLE_TIME = "decode_simple_time";
    private static final String KEY_USER_ENABLE_MIX = "user_enable_mix";
    /**
     * source list
     */
    public static final String ADDGOLG_SOURCE_H5 = "gold_source_h5"; // H5获得金币
    /**
     * These public source strings are compile-time constants, so the Java compiler copies the
     * literal into callers in other classes. Changing a value therefore requires those callers to
     * be rebuilt as well.
     */
    public static final String ADDGOLD_SOURCE_GIFT_CONVERT = "gold_source_gift_convert"; // 兑换礼品
    public static final String ADDGOLD_SOURCE_CARD_INSTALL = "gold_source_card_install"; // 推荐应用安装获得金币
    public static final String ADDGOLD_SOURCE_MSGBOX_REMIND_GIFT = "gold_source_msgbox_add_remind_gift"; // 收集箱礼物提醒获得金币



    /**
     * The ad status codes run from 1 to 5 with no zero, so an unset int of 0 never matches any of
     * them. Like the strings above, they are inlined into callers.
     */
    public static final int AD_SHOW = 1; // 广告展示
    public static final int AD_COMPLETED = 2; // 广告播放完成
    public static final int AD_CANCEL = 3; // 广告取消
    public static final int AD_CLOSE = 4; // 广告关闭
    public static final int AD_CANNOT_SHOW = 5; // 广告无法展示

    /**
     * The asset path carries a res/ prefix relative to assets, while the file-name constant is
     * bare, so the two cannot stand in for each other.
     */
    private static final String PHONE_CFG_ASSET_PATH = "res/phonecfg.json"; // phonecfg.json文件在assets中的相对路径
    private static final String PHONE_CFG_FILE_PATH = "phonecfg.json"; // phonecfg.json文件的文件名

    /**
     * These codes sit in the 1001 to 1003 range, apart from the ACTION_ and UI_ codes below (0 to
     * 5), so values from the two sets cannot collide.
     */
    private static final int MAIN_SHOW = 1001;
    private static final int NOTIFY_STATE = 1002;
    private static final int NOTIFY_ACTION = 1003;


    /**
     * The action codes are consecutive from 0 to 4. Inserting a new code in the middle would shift
     * the meaning of every later value wherever the numbers are compared.
     */
    private static final int ACTION_GET_PRICE = 0;
    private static final int ACTION_INIT_PAYMENT = 1;
    private static final int ACTION_QUERY_ORDERS = 2;
    private static final int ACTION_PURCHASE = 3;
    private static final int ACTION_CONSUME_ORDER = 4;

    /**
     * Each screen id is an offset from UI_HOME. With UI_HOME at 0, UI_MUSIC is 1 and UI_RESULT is
     * 0 + 5 = 5, so changing UI_HOME moves the whole range while keeping the order.
     */
    private static final int UI_HOME = 0;
    private static final int UI_MUSIC = UI_HOME + 1;
    private static final int UI_HALL = UI_HOME + 2;
    private static final int UI_SETTING = UI_HOME + 3;
    private static final int UI_GAMEING = UI_HOME + 4;
    private static final int UI_RESULT = UI_HOME + 5;

    public static String getModel() {
        return sDelegate.getModel();
    }

    public static String getX86() {
        // Only an exact "x86" gives "1"; any other ABI, including "x86_64", gives "2". Calling
        // equals on the literal keeps a null CPU_ABI from throwing and simply yields "2".
        return "x86".equals(Build.CPU_ABI) ? "1" : "2";
    }

    public static String getIxvoTecSdkVer() {
        // Turns the int version constant into its decimal text, so a VERSION_CODE of 12 comes back
        // as "12".
        return String.valueOf(SdkVersion.VERSION_CODE);
    }

    /**
     * A new SimpleDateFormat is built on each call because its instances are not thread-safe.
     * Sharing one across threads could mix up output. The formatter is set to GMT, so the text does
     * not depend on the device's default zone, with a 24-hour HH field and zero-padded fields.
     */
    public static String getCurTimeFormatGMT() {
        // The instant is read once, so the date and time parts come from the same moment. The
        // pattern drops milliseconds, so two calls within one second return equal strings.
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        // In this pattern MM is the month and mm is the minute. Swapping their case compiles and
        // runs but silently produces the wrong text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Without setTimeZone, the formatter would use the device's default zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    public static int getAppLaunchTime() {
        // Reads the int stored under "app_launch_time" with 0 as the fallback, so a device that
        // never stored it reports 0. The value is logged under "infoc_log" before it is returned.
        int launchTime = PrefUtil.getInt("app_launch_time", 0);
        LogUtil.d("infoc_log", "getAppLaunchTime:" + launchTime);
        return launchTime;
    }

    public static void inviteFriends(int sceneType) {
        // Invites carry only a scene type int; which friends are chosen and how is up to the
        // delegate, and nothing comes back to the caller here.
        sDelegate.inviteFriends(sceneType);
    }

    public static void inviteTencentFriends(int sceneType) {
        sDelegate.inviteTencentFriends(sceneType);
    }

    public static void onAddOfferWallReward(int num) {
        sDelegate.onAddOfferWallReward(num);
    }

    public static String getAndroidId() {
        return sDelegate.getAndroidId();
    }

    public static double getDoubleValue(int func_tion, String section, String key, double defValue) {
        return sDelegate.getDoubleValue(func_tion, section, key, defValue);
    }

    public static int setUserEnableMix(int mix) {
        return sDelegate.setUserEnableMix(mix);
    }

    public static void checkUpdate(boolean isInitiative) {
        sDelegate.checkUpdate(isInitiative);
    }

    public static void postFeedbackInfo(String info) {
        sDelegate.postFeedbackInfo(info);
    }

    public static boolean isNetworkAvailable() {
        // This is a one-shot query answered by the delegate. The native notifyNetWorkChange
        // declared above is a separate entry point that Java calls when the type changes.
        return sDelegate.isNetworkAvailable();
    }

    public static void receiveFriendInviteUserIdOnGLThread(String friendUserId) {
        sDelegate.receiveFriendInviteUserIdOnGLThread(friendUserId);
    }

    public static void loginOut(int platformType) {
        sDelegate.loginOut(platformType);
    }

    public static boolean isWeChatInstalled() {
        return sDelegate.isWeChatInstalled();
    }

    public static boolean isMessengerInstalled() {
        return sDelegate.isMessengerInstalled();
    }

    public static String UrlDecode(String str) {
        // The encode and decode pair both go through the delegate, so the character set and the
        // handling of malformed input are set there, not here.
        return sDelegate.UrlDecode(str);
    }

    public static String getBrand() {
        return sDelegate.getBrand();
    }

    public static void sendEmail(String address, String subject, String content) {
        sDelegate.sendEmail(address, subject, content);
    }

    public static String UrlEncode(String str) {
        return sDelegate.UrlEncode(str);
    }

    public static int getShareABTestType() {
        return sDelegate.getShareABTestType();
    }

    public static boolean canBusinessAdShow(int adType, int reportFrom, int askWin, boolean isClicked) {
        // The business-ad pair mirrors canAdShow and showAd with the same argument shapes, but it
        // goes to different delegate methods, so results from one pair say nothing about the
        // other.
        return sDelegate.canBusinessAdShow(adType, reportFrom, askWin, isClicked);
    }

    public static void showBusinessAd(int adType, int reportFrom, int askWin) {
        sDelegate.showBusinessAd(adType, reportFrom, askWin);
    }

    public static boolean canAdShow(int adType, int reportFrom, int askWin, boolean isClicked) {
        return sDelegate.canAdShow(adType, reportFrom, askWin, isClicked);
    }

    public static void openApp(String pkName) {
        sDelegate.openApp(pkName);
    }

    public static boolean isLogin(int platformType) {
        return sDelegate.isLogin(platformType);
    }

    public static long getAppStartTime() {
        return sDelegate.getAppStartTime();
    }

    public static boolean isMessageSDKEnable() {
        return sDelegate.isMessageSDKEnable();
    }

    public static void loginCallbackOnGLThread(int platformType, int result, String errorInfo) {
        sDelegate.loginCallbackOnGLThread(platformType, result, errorInfo);
    }

    public static String getCardShowData(int sceneType) {
        // The card data for a scene comes back as a String. No parsing happens here, so a null or
        // empty result reaches the caller as the delegate gives it.
        return sDelegate.getCardShowData(sceneType);
    }

    public static int getAndroidIdLast() {
        // This returns an int, while getAndroidId returns the full String; the two are separate
        // delegate calls and are not derived from each other in this class.
        return sDelegate.getAndroidIdLast();
    }

    public static boolean getBooleanValue(int func_tion, String section, String key, boolean defValue) {
        return sDelegate.getBooleanValue(func_tion, section, key, defValue);
    }

    public static String getToken(int platformType) {
        return sDelegate.getToken(platformType);
    }

    public static void notifyAttentionWechatPulicOnGLThread() {
        sDelegate.notifyAttentionWechatPulicOnGLThread();
    }

    public static void showRecommendSuccessToast() {
        sDelegate.showRecommendSuccessToast();
    }

    /**
     * 获取phonecfg.json文件的版本号
     */
    public static int getPhoneCfgVer(String strCfg) {
        // Receives a String rather than a file, so whatever text the caller passes is what the
        // delegate inspects for a version; nothing is read here.
        return sDelegate.getPhoneCfgVer(strCfg);
    }

    public static String getAppId() {
        return sDelegate.getAppId();
    }

    public static int getIntValue(int func_tion, String section, String key, int defValue) {
        return sDelegate.getIntValue(func_tion, section, key, defValue);
    }

    public static int getPositionX() {
        return sDelegate.getPositionX();
    }

    public static void reqMeFriends(int platformType) {
        sDelegate.reqMeFriends(platformType);
    }

    public static boolean isHaveVirtualButton() {
        return sDelegate.isHaveVirtualButton();
    }

    public static void onClickUpdate() {
        sDelegate.onClickUpdate();
    }

    public static boolean isSupportWexinShare() {
        return sDelegate.isSupportWexinShare();
    }

    public static boolean isSupportQQ() {
        return sDelegate.isSupportQQ();
    }

    public static boolean getTencentSlientTokenVaild(int platform) {
        // The silent and non-silent checks, and the refresh calls below, come in matching pairs
        // keyed by the same platform int. The refreshes return nothing, so their outcome has to
        // arrive by another route, such as the native refresh callback declared above.
        return sDelegate.getTencentSlientTokenVaild(platform);
    }

    public static boolean getTencentNotSlientTokenVaild(int platform) {
        return sDelegate.getTencentNotSlientTokenVaild(platform);
    }

    public static void refreshTencentSlientToken(int platform) {
        sDelegate.refreshTencentSlientToken(platform);
    }

    public static void refreshTencentNotSlientToken(int platform) {
        sDelegate.refreshTencentNotSlientToken(platform);
    }

    public static void showFirstLoginRewardTips(int num) {
        sDelegate.showFirstLoginRewardTips(num);
    }

    public static AssetManager getAssetManager() {
        return sDelegate.getAssetManager();
    }

    public static boolean hadGetWechatPublicReward() {
        return sDelegate.hadGetWechatPublicReward();
    }

    public static boolean getLoginSelectAccount() {
        return sDelegate.getLoginSelectAccount();
    }

    public static void setLoginSelectAccount(boolean res) {
        sDelegate.setLoginSelectAccount(res);
    }

    public static boolean switchUser(boolean arg) {
        // The boolean argument is forwarded and the delegate's boolean returned; the meaning of
        // either is not fixed here.
        return sDelegate.switchUser(arg);
    }

    public static void launchSpringShareActivity(int from) {
        sDelegate.launchSpringShareActivity(from);
    }

    public static String getPhoneModel() {
        return sDelegate.getPhoneModel();
    }

    public static String getCpuName() {
        return sDelegate.getCpuName();
    }

    public static boolean getIsQuickLoad() {
        return sDelegate.getIsQuickLoad();
    }

    public static void initAdsAndSoOn() {
        sDelegate.initAdsAndSoOn();
    }

    public static void notifyUnLockSuccess(String songName) {
        sDelegate.notifyUnLockSuccess(songName);
    }

    public static void stGotoBattleNotifyMsg(int mid, int result) {
        sDelegate.stGotoBattleNotifyMsg(mid, result);
    }

    public static void sendUnLockSuccess(int mid, int result) {
        sDelegate.sendUnLockSuccess(mid, result);
    }

    public static void startUnLockSongs(String datas) {
        // Song lists cross as single strings, data for unlocking and ids for the state query, so
        // any joining or JSON encoding happens on the caller's side.
        sDelegate.startUnLockSongs(datas);
    }

    public static void startGetUnLockState(String ids) {
        sDelegate.startGetUnLockState(ids);
    }

    public static void recordInterstitialAd(int status, int count) {
        sDelegate.recordInterstitialAd(status, count);
    }

    public static boolean isReportService() {
        return sDelegate.isReportService();
    }

    public static File getLogcat(Context ctx) {
        // This is one of the few forwarders that takes a Context. The caller supplies it, and the
        // method returns whatever File the delegate produces, which may be null.
        return sDelegate.getLogcat(ctx);
    }

    public static String getOpenFileList() {
        return sDelegate.getOpenFileList();
    }

    public static void startWebView(String url, int type) {
        sDelegate.startWebView(url, type);
    }

    public static boolean isGPAvailable() {
        return sDelegate.isGPAvailable();
    }

    public static String[] getDatas(int func_tion, String section) {
        // This is the array form of getData, keyed by the same func_tion and section pair.
        return sDelegate.getDatas(func_tion, section);
    }

    public static int getSelectTencentAccountPlatform() {
        return sDelegate.getSelectTencentAccountPlatform();
    }

    public static void loadCloudData() {
        sDelegate.loadCloudData();
    }

    public static void startLevel() {
        sDelegate.startLevel();
    }

    public static void endLevel() {
        sDelegate.endLevel();
    }

    public static void throwDebugException(String reason) {
        sDelegate.throwDebugException(reason);
    }

    public static int getSoundOutputSampleReate() {
        // The sample rate is an int from the delegate, and no default is applied here if the
        // device reports none.
        return sDelegate.getSoundOutputSampleReate();
    }

    public static void showEnergyNotify(String msg) {
        sDelegate.showEnergyNotify(msg);
    }

    public static boolean isHasGooglePlayServices() {
        return sDelegate.isHasGooglePlayServices();
    }

    public static int getABTestType() {
        return sDelegate.getABTestType();
    }

    public static int getScreenWidth() {
        return sDelegate.getScreenWidth();
    }

    public static int getScreenHeight() {
        return sDelegate.getScreenHeight();
    }

    public static void onWeekRaceStart(String weekRaceId, long notifyInterval) {
        // The week-race calls key on a String id. The start call also carries a long interval,
        // which is passed on without unit conversion.
        sDelegate.onWeekRaceStart(weekRaceId, notifyInterval);
    }

    public static void onWeekRaceEnd(String weekRaceId) {
        sDelegate.onWeekRaceEnd(weekRaceId);
    }

    public static void onGetWeekRaceDiamond(String weekRaceId) {
        sDelegate.onGetWeekRaceDiamond(weekRaceId);
    }

    /* ************************start share data********************************** */

    public static void setSharedPreferenceBoolean(String key, boolean value) {
        // Preference setters exist here for boolean, int and long only, with no matching getters
        // in this class. All three are void, so no success flag comes back to the caller.
        sDelegate.setSharedPreferenceBoolean(key, value);
    }

    public static void setSharedPreferenceInt(String key, int value) {
        sDelegate.setSharedPreferenceInt(key, value);
    }

    public static void setSharedPreferenceLong(String key, long value) {
        sDelegate.setSharedPreferenceLong(key, value);
    }

    public static void scheduleNotification(int notificationId, String title, String content,
            String extraData, String date, int interval) {
        // The date travels as a String and the interval as an int, both unparsed here. This
        // six-argument Java method shares its name with the native scheduleNotification(int)
        // above, and the two are distinct overloads.
        sDelegate.scheduleNotification(notificationId, title, content, extraData, date, interval);
    }

    public static void showNotification(int notificationId, String title, String content, String extraData) {
        sDelegate.showNotification(notificationId, title, content, extraData);
    }

    public static void scheduleClearNotification(int notificationId, String date) {
        // Scheduling, showing, clearing and cancelling all key on the notificationId int, so they
        // refer to one notification only when callers pass the same id throughout.
        sDelegate.scheduleClearNotification(notificationId, date);
    }

    public static void clearNotification(int notificationId) {
        sDelegate.clearNotification(notificationId);
    }

    public static void cancelNotificationSchedule(int notificationId) {
        sDelegate.cancelNotificationSchedule(notificationId);
    }

    /* ************************end share data********************************** */

    // 通过tid获取本地化字符串
    public static String getStringByTid(String tid) {
        return sDelegate.getStringByTid(tid);
    }

    public static boolean hasAccelerometerSensor() {
        return sDelegate.hasAccelerometerSensor();
    }

    public static void gotoSpotify(String songUri) {
        sDelegate.gotoSpotify(songUri);
    }

    // 判断歌曲此时是否被解锁
    public static boolean isSongUnlocked(int mid) {
        // isSongUnlocked answers with a boolean, while getSongUnlockFlag returns an int for the
        // same mid. Both are separate from the native isUnlockMusicByMid.
        return sDelegate.isSongUnlocked(mid);
    }

    public static int getSongUnlockFlag(int mid) {
        return sDelegate.getSongUnlockFlag(mid);
    }

    public static int getTotalPssUsed(){
        return sDelegate.getTotalPssUsed();
    }

    public static void downloadAPP(String datajson) {
        sDelegate.downloadAPP(datajson);
    }

    public static void CMBillingGameExit(){
        sDelegate.CMBillingGameExit();
    }

    public static boolean isCMBilling(){
        // The billing checks, one for the billing mode and one for whether its activity is in use,
        // are separate delegate calls, and neither is derived from the other here.
        return sDelegate.isCMBilling();
    }

    public static boolean isCMBillingActivity(){
        return sDelegate.isCMBillingActivity();
    }

    public static void showMobileLoginDialog() {
        // The mobile-login dialog, its callback and its exit go through the delegate, while the
        // phone-code request and the login itself are the native getPhoneCode and mobileLogin
        // above.
        sDelegate.showMobileLoginDialog();
    }

    public static void mobileLoginCallback(int resCode) {
        sDelegate.mobileLoginCallback(resCode);
    }

    public static void mobileLoginExit() {
        sDelegate.mobileLoginExit();
    }

    public static int getABCTestCode() {
        return sDelegate.getABCTestCode();
    }

    public static int getTencentUrlLoginPlatform() {
        return sDelegate.getTencentUrlLoginPlatform();
    }

    public static void setTencentUrlLoginPlaform(int platform) {
        // The public name here is spelled differently from the delegate method it calls. Callers
        // must use this spelling, so keep it as is.
        sDelegate.setTencentUrlLoginPlatform(platform);
    }

    public static void onActiveDataReported(boolean isNewUser) {
        sDelegate.onActiveDataReported(isNewUser);
    }

    public static void showWeekActivityGuide() {
        sDelegate.showWeekActivityGuide();
    }

    public static boolean showCountdownWidget() {
        // Despite the verb in its name, this only returns the delegate's boolean and shows nothing
        // here.
        return sDelegate.showCountdownWidget();
    }

    public static boolean isMobileChannel() {
        return sDelegate.isMobileChannel();
    }

    public static boolean isHasSimCard() {
        return sDelegate.isHasSimCard();
    }

    public static boolean isSupportMobilePay() {
        return sDelegate.isSupportMobilePay();
    }

    public static boolean isSupportThirdPartyPay() {
        return sDelegate.isSupportThirdPartyPay();
    }

    public static boolean isAliBabaChannel() {
        return sDelegate.isAliBabaChannel();
    }

    public static boolean isSupportWechatPublic() {
        return sDelegate.isSupportWechatPublic();
    }

    public static boolean isSupportShare() {
        return sDelegate.isSupportShare();
    }

    public static void setShareAddDiamond(boolean isAddDiamond) {
        sDelegate.setShareAddDiamond(isAddDiamond);
    }

    public static boolean isSupportWechatPay() {
        return sDelegate.isSupportWechatPay();
    }

    public static void openXiaoMiActivity() {
        sDelegate.openXiaoMiActivity();
    }

    public static boolean isXiaomiActAvailable() {
        return sDelegate.isXiaomiActAvailable();
    }

    public static boolean isSupportScreenShotShare() {
        // The public name and the delegate method differ in word order. Callers must use the name
        // declared here.
        return sDelegate.isSupportShareScreenShot();
    }

    public static void notifyLevelingDataChanged() {
        sDelegate.notifyLevelingDataChanged();
    }

    public static void setSmallVideoAttributes(int btnTextSize, String textColor, String solidColor, String strokeColor) {
        // Colours arrive as strings and the text size as an int, with no parsing or validation
        // here.
        sDelegate.setSmallVideoAttributes(btnTextSize, textColor, solidColor, strokeColor);
    }

    public static boolean canShowSettingSmallVideo(int scene, boolean isClicked) {
        // Logs under the "smallVideo" tag before asking the delegate. The check's result is not
        // logged.
        LogUtil.d("smallVideo", "SmallVideoParseCloudData  NativeUtil.canShowSmallVideo");
        return sDelegate.canShowSettingSmallVideo(scene, isClicked);
    }

    public static boolean showSettingSmallVideo(int leftMargin, int bottomMargin, int width, int height, int scene) {
        // Placement is given as left and bottom margins plus width and height, with the scene
        // last, and the delegate's boolean comes back. hideSettingSmallVideo takes no arguments,
        // so hiding does not name a scene.
        return sDelegate.showSettingSmallVideo(leftMargin, bottomMargin, width, height, scene);
    }

    public static void hideSettingSmallVideo() {
        sDelegate.hideSettingSmallVideo();
    }

    public static boolean canShowResultSmallVideo(int scene, boolean isClicked) {
        LogUtil.d("smallVideo", "SmallVideoParseCloudData  NativeUtil.canShowSmallVideo");
        return sDelegate.canShowResultSmallVideo(scene, isClicked);
    }

    public static boolean showResultSmallVideo(int leftMargin, int bottomMargin, int width, int height, int scene) {
        return sDelegate.showResultSmallVideo(leftMargin, bottomMargin, width, height, scene);
    }

    public static void hideResultSmallVideo() {
        sDelegate.hideResultSmallVideo();
    }

    public static boolean canShowOpenScreen(boolean isNewUrser, int scence) {
        // The open-screen path is a check, a show and a close through the delegate. The native
        // onOpenScreenClose above is a separate entry point, and it is not called from here.
        return sDelegate.canShowOpenScreen(isNewUrser, scence);
    }

    public static void showOpenScreen() {
        sDelegate.showOpenScreen();
    }

    public static void closeOpenScreen() {
        sDelegate.closeOpenScreen();
    }

    public static boolean canShowInsertScreen() {
        return sDelegate.canShowInsertScreen();
    }

    public static void showInsertScreen() {
        sDelegate.showInsertScreen();
    }

    public static boolean canShowResultCard() {
        // Cards follow a three-step shape: a can-show check, a getter that returns the data as a
        // String, and a click handler that takes JSON. The same shape repeats below for the
        // setting card and the family-games card.
        return sDelegate.canShowResultCard();
    }

    public static String getResultCardData() {
        return sDelegate.getResultCardData();
    }

    public static void clickResultCard(String jsonData) {
        sDelegate.clickResultCard(jsonData);
    }

    public static boolean canShowSettingCardRedDot() {
        return sDelegate.canShowSettingCardRedDot();
    }

    public static boolean canShowSettingCard() {
        return sDelegate.canShowSettingCard();
    }

    public static String getSettingCardData() {
        return sDelegate.getSettingCardData();
    }

    public static void clickSettingCard(String jsonData) {
        sDelegate.clickSettingCard(jsonData);
    }

    public static boolean canShowFamilyGamesRedDot() {
        return sDelegate.canShowFamilyGamesRedDot();
    }

    public static boolean canShowFamilyGamesCard() {
        return sDelegate.canShowFamilyGamesCard();
    }

    public static String getFamilyGamesData() {
        return sDelegate.getFamilyGamesData();
    }

    public static void clickFamilyGameCard(String jsonData) {
        sDelegate.clickFamilyGameCard(jsonData);
    }

    public static boolean isInnerPushAppInstalled(String jsonDataForShow) {
        // The install check takes the same JSON data used for display, not a package name, so the
        // delegate picks the package out of it.
        return sDelegate.isInnerPushAppInstalled(jsonDataForShow);
    }

    public static boolean isUIProcess() {
        // The UI-process and service-process checks are separate calls; nothing here forces
        // exactly one of them to be true.
        return sDelegate.isUIProcess();
    }

    public static boolean isServiceProcess() {
        return sDelegate.isServiceProcess();
    }

    public static void notifyCdFragmentDataChanged() {
        sDelegate.notifyCdFragmentDataChanged();
    }

    public static void appsflyerReportCustomerEvent(String eventName, String jsonValue) {
        // The event name and a JSON string of values go to the delegate unchanged; no JSON is
        // checked or built here.
        sDelegate.appsflyerReportCustomerEvent(eventName, jsonValue);
    }

    public static String getCloudConfigVersion() {
        return sDelegate.getCloudConfigVersion();
    }

    public static void redpacketShare(String url, String title, String description, String imageUrl, int sceneType,
            int shareType) {
        sDelegate.redpacketShare(url, title, description, imageUrl, sceneType, shareType);
    }

    public static void notifyPublicDataChange() {
        // These notify methods go to the delegate, while the matching native on-changed methods
        // above are separate entry points; calling one here does not reach the other from this
        // class.
        sDelegate.notifyPublicDataChange();
    }

    public static void notifyCloudDataChanged() {
        sDelegate.notifyCloudDataChanged();
    }

    public static void showEditTextDialog(int inputType, String titleText) {
        // The input type and title go to the delegate. The native onEditTextDone above is declared
        // separately, with only the text as its argument.
        sDelegate.showEditTextDialog(inputType, titleText);
    }

    public static void enterLuckyWheel(String peerId) {
        sDelegate.enterLuckyWheel(peerId);
    }

    public static String getAppsFlyerUID() {
        // The cached preference is tried first, with an empty-string fallback, so the SDK is asked
        // only when nothing is stored.
        String uid = PreferenceHelper.getString("appsflyer_uid", "");
        // TextUtils.isEmpty treats null and "" alike, so a cached value that is either missing or
        // blank triggers the SDK query.
        if (TextUtils.isEmpty(uid)) {
            try {
                // Any exception from the SDK leaves uid unchanged instead of reaching the caller.
                // The fetched id is not written back here, so every call made while the cache is
                // empty queries the SDK again.
                uid = AppsFlyerLib.getInstance().getAppsFlyerUID(GameApp.mContext);
            } catch (Exception e) {
                // fall back to an empty id
            }
        }
        // Turns null into "", so callers never receive null from this method.
        return TextUtils.isEmpty(uid) ? "" : uid;
    }

    public static String getGpChannel() {
        // Reads the stored channel id with "" as the fallback, and asks no SDK if it is missing.
        return PreferenceHelper.getString("key_channel_id", "");
    }

    // 是否为异形屏（刘海屏）
    public static boolean isHeteromorphism() {
        // The short-circuit || tries the system feature flag first, runs the first reflection
        // check only if that is false, and runs the second only if both earlier ones were false.
        // GameApp.mContext must be non-null here, because the package-manager call has no guard.
        return GameApp.mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")
                || isHeteromorphism_huawei() || isHeteromorphism_vivo();
    }

    /**
     * The annotation silences the compiler warning about the return inside the finally block
     * below, which replaces any result or throwable coming out of the try.
     */
    @SuppressWarnings("finally")
    private static boolean isHeteromorphism_huawei() {
        // ret starts as false so that every failure path reports no notch.
        boolean ret = false;
        try {
            // The class is loaded by name through the application context's class loader. Where it
            // does not exist, ClassNotFoundException is logged and false comes back.
            Class<?> notchSizeUtil = GameApp.mContext.getClassLoader()
                    .loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // Method.invoke ignores its receiver for a static method, so passing the Class object
            // works only if hasNotchInScreen is static; otherwise invoke throws, and the general
            // catch logs it. A non-Boolean or null result also throws at the cast or the unboxing
            // and ends up in that catch.
            ret = (Boolean) notchSizeUtil.getMethod("hasNotchInScreen").invoke(notchSizeUtil);
        } catch (ClassNotFoundException e) {
            // The two specific catches have to come before the general Exception catch, because
            // both types are subclasses of it and Java rejects an unreachable catch. Apart from
            // the log text, every catch leaves the same result.
            Log.e("NativeUtil", "isHeteromorphism_huawei-ClassNotFoundException:" + e.toString());
        } catch (NoSuchMethodException e) {
            Log.e("NativeUtil", "isHeteromorphism_huawei-NoSuchMethodException:" + e.toString());
        } catch (Exception e) {
            Log.e("NativeUtil", "isHeteromorphism_huawei-Exception:" + e.toString());
        } finally {
            // any other throwable is swallowed here as well
            Log.i("NativeUtil", "isHeteromorphism_huawei-finally:ret=" + ret);
            // The logged value is exactly what is returned, so the info line records the answer of
            // every call, failed ones included.
            return ret;
        }
    }

    @SuppressWarnings("finally")
    private static boolean isHeteromorphism_vivo() {
        boolean ret = false;
        // Class.forName uses this class's own loader, not the context loader used by the other
        // check. The receiver passed to invoke is null, so the target must be a static method that
        // takes one int.
        try {
            // 32: notch feature flag
            ret = (Boolean) Class.forName("android.util.FtFeature")
                    .getMethod("isFeatureSupport", int.class).invoke(null, 32);
        } catch (ClassNotFoundException e) {
            Log.e("NativeUtil", "isHeteromorphism_vivo-ClassNotFoundException:" + e.toString());
        } catch (NoSuchMethodException e) {
            Log.e("NativeUtil", "isHeteromorphism_vivo-NoSuchMethodException:" + e.toString());
        } catch (Exception e) {
            Log.e("NativeUtil", "isHeteromorphism_vivo-Exception:" + e.toString());
        } finally {
            // any other throwable is swallowed here as well
            Log.i("NativeUtil", "isHeteromorphism_huawei-finally:ret=" + ret);
            return ret;
        }
    }

    public static void setMultipleTouchEnabled(boolean enable) {
        // Forwards directly to the engine's GL view class, not through sDelegate.
        Cocos2dxGLSurfaceView.setMultipleTouchEnabled(enable);
    }

    public static void showGDPRDialog() {
        final Activity activity = AppActivity.getActivityRef();
        // Nothing happens when no activity is available or the country flag is false, and no error
        // is reported either way. The flag is read at this call only.
        if (activity != null && GameApp.isGDPREnforcedCountry) {
            // The dialog is built on the UI thread because Android views may only be touched
            // there, while this method can be called from any thread. The activity local is final
            // so the anonymous Runnable can capture it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GDPRDialogs.showGDPRDialog(activity, new GdprAgreedCallback() {
                        @Override
                        public void onGDPRAgreed(boolean isAgreed) {
                            // 用户不同意则退出游戏
                            if (!isAgreed) {
                                // Declining ends the whole process at once with status 0. Agreeing
                                // does nothing further here.
                                System.exit(0);
                            }
                        }
                    });
                }
            });
        }
    }

    public static boolean checkIsGDPREnforcedCountry() {
        // This is the same flag that gates showGDPRDialog, so a false answer here also means that
        // method shows nothing.
        return GameApp.isGDPREnforcedCountry;
    }

    public static void setGDPRAgreedAdStayInformed(boolean isAgreed) {
        Activity activityRef = AppActivity.getActivityRef();
        // With no activity, the choice is dropped without error.
        if (activityRef != null) {
            GDPRDialogs.setGDPRAgreedAdStayInformed(activityRef, isAgreed);
        }
    }

    public static boolean checkIfGDPRAgreedPolicyUpdates() {
        Activity activityRef = AppActivity.getActivityRef();
        // With no activity this returns true, the same value as recorded agreement, so a missing
        // activity reads as agreed.
        return activityRef != null ? GDPRDialogs.checkIfGDPRAgreedPolicyUpdates(activityRef) : true;
    }

    public static void showGifIcon(int leftMargin, int bottomMargin, int width, int height, String iconUrl,
            String toUrl) {
        // The icon is placed from margins and size given as ints, with the icon URL and target URL
        // passed through. hideGifIcon takes no arguments.
        sDelegate.showGifIcon(leftMargin, bottomMargin, width, height, iconUrl, toUrl);
    }

    public static void hideGifIcon() {
        sDelegate.hideGifIcon();
    }

    public static String getDeviceAdId() {
        // The ad id and the pseudo id are separate delegate calls, and neither is cached in this
        // class.
        return sDelegate.getDeviceAdId();
    }

    public static String getUniquePsuedoID() {
        return sDelegate.getUniquePsuedoID();
    }

    public static void setGameUserUUID(String gameUserUUid, String socialId) {
        // Both ids are passed to the delegate as given. Nothing is stored here, so later reads
        // depend on the delegate.
        sDelegate.setGameUserUUID(gameUserUUid, socialId);
    }

    public static int getTimeZone() {
        // The time zone comes back as an int from the delegate; how it is encoded is decided
        // there, not by getCurTimeFormatGMT.
        return sDelegate.getTimeZone();
    }

}
