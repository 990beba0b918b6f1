/*
 * Stands in for the engine behind NativeUtil during Robolectric tests. Each shadowed method passes
 * its name and arguments to call, which appends a text such as payCallback(1, 20) to a shared
 * list. Methods with a result then ask answer for the value a test stored under the bare method
 * name. The list and the answer map are static and shared by every thread that calls into the
 * engine, and the list is guarded by locking on itself. setAnswer, calls and every recorded call
 * first run forThisApplication, which wipes both as soon as a different application object is
 * current; tests read the list through calls or poll it with awaitCall, which also drives the main
 * looper.
 */
package com.ixvotec.tile2;

import android.os.Looper;

import com.ixvotec.util.NativeUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's native side, played by the host: every NativeUtil native method records the call
 * Java made into the engine ("payCallback(1, 20)") and answers with the value set for it, or with
 * the type's default. The engine's language table is not here, so a text is its key. Listed under
 * shadows= in robolectric.properties; the launcher and the tests read the calls here. Each test
 * (each new application) starts with an engine that has heard nothing and answers defaults.
 */
@Implements(NativeUtil.class)
public class ShadowNativeUtil {

    /**
     * Holds one text per call in arrival order. Engine calls can come from background threads, so
     * every read and write of this list, and each clear of both collections, happens inside
     * synchronized (calls).
     */
    private static final List<String> calls = new ArrayList<>();
    /**
     * Keyed by the bare method name, not by arguments, so one answer serves every argument list
     * and every overload of that name. A ConcurrentHashMap takes no null values: setAnswer with
     * null fails with NullPointerException, and answer reads a missing key as "use the default".
     */
    private static final Map<String, Object> answers = new ConcurrentHashMap<>();
    /**
     * The application the current record belongs to, compared by identity. Declared as Object, so
     * this class needs no application type.
     */
    private static Object application;

    /** Makes the engine answer this value to the named call from now on. */
    public static void setAnswer(String method, Object value) {
        // Switching to the current application first matters here: otherwise the first engine call
        // of a new test would run the reset and drop the answer just set.
        forThisApplication();
        answers.put(method, value);
    }

    /** Every call Java made into the engine so far, in order. */
    public static List<String> calls() {
        // The same check runs here, so a test that reads before any engine call sees an empty list
        // rather than the previous test's calls.
        forThisApplication();
        synchronized (calls) {
            // A copy taken under the lock, so the caller can iterate it while other threads go on
            // appending.
            return new ArrayList<>(calls);
        }
    }

    /**
     * Runs the main looper, in 10 ms steps of its clock, until the engine has got a call that
     * starts with the given text (e.g. "payCallback(") or the time is up. Returns that call or null.
     */
    public static String awaitCall(String prefix, long timeoutMs) {
        // The deadline is wall-clock time, while each pass also moves the looper clock 10 ms. With
        // timeoutMs 300 and a 5 ms sleep per pass, that is roughly 60 passes, so roughly 600 ms of
        // looper time.
        long end = System.currentTimeMillis() + timeoutMs;
        // A do-while, so even a zero timeout gives one idle step and one look at the calls.
        do {
            // Tasks due within the next 10 ms of looper time run here; this is what lets delayed
            // main-thread work reach the engine.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Scans the whole record from its start, so a call made before awaitCall also matches,
            // and the earliest match is returned. Tests use reset or longer prefixes to tell
            // repeated calls apart.
            for (String call : calls()) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            try {
                // The short real sleep gives background threads time to make their calls between
                // looper steps.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if the time were up.
                return null;
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Forgets the calls and answers so far. */
    public static void reset() {
        // Both collections are cleared under the one lock. forThisApplication calls this while
        // already holding it, which Java's reentrant monitors allow.
        synchronized (calls) {
            calls.clear();
            answers.clear();
        }
    }

    /**
     * Compares the current application with the last one seen. A new application means a new test,
     * so both collections are wiped once, and application then holds the new object so the rest of
     * that test keeps its record.
     */
    private static void forThisApplication() {
        // Read outside the lock, but the compare and the swap below happen inside it, so two
        // threads that arrive with a new application reset only once.
        Object app = RuntimeEnvironment.getApplication();
        synchronized (calls) {
            if (app != application) {
                application = app;
                reset();
            }
        }
    }

    /**
     * Records one call as its name followed by the arguments in parentheses, each turned to text
     * by StringBuilder.append(Object), so null prints as null. For example, call("shareCallback",
     * 2, 0) records shareCallback(2, 0), and a method without arguments records backKeyClicked().
     * The name is returned so a shadow can write answer(call(...), default): it records first and
     * answers second.
     */
    private static String call(String method, Object... args) {
        forThisApplication();
        StringBuilder sb = new StringBuilder(method).append('(');
        for (int i = 0; i < args.length; i++) {
            // The separator goes before every argument but the first, so no trailing comma
            // appears.
            sb.append(i == 0 ? "" : ", ").append(args[i]);
        }
        synchronized (calls) {
            // Only the add needs the lock; the text is built outside it.
            calls.add(sb.append(')').toString());
        }
        return method;
    }

    /**
     * Looks up the value stored for the bare name and falls back to byDefault when none is stored.
     * The cast is unchecked, and byDefault fixes T, so the stored value must be the boxed return
     * type. getRankPercent defaults to 0f, so it needs a Float. setAnswer("getRankPercent", 0.5)
     * stores a Double, which fails with ClassCastException when the shadow returns it; a Long
     * stored for an int method fails the same way.
     */
    @SuppressWarnings("unchecked")
    private static <T> T answer(String method, T byDefault) {
        // A null from get can only mean no answer is set, since the map cannot hold a null value.
        Object value = answers.get(method);
        return value != null ? (T) value : byDefault;
    }

    /**
     * Void shadows only record the call; Java gets nothing back.
     */
    @Implementation protected static void getPriceCallback(String priceJson) { call("getPriceCallback", priceJson); }
    /**
     * This method and the two-argument payCallback below share a name, so
     * awaitCall("payCallback(") matches either one. Only the recorded argument count tells them
     * apart.
     */
    @Implementation protected static void payCallback(int result) { call("payCallback", result); }
    @Implementation protected static void shareCallback(int shareType, int shareResult) { call("shareCallback", shareType, shareResult); }
    @Implementation protected static void sendEmailCallback(int result) { call("sendEmailCallback", result); }
    @Implementation protected static void gameRequestCallback(int findId, int scoreNum) { call("gameRequestCallback", findId, scoreNum); }
    @Implementation protected static void receiveFriendInviteUserId(String userName) { call("receiveFriendInviteUserId", userName); }
    @Implementation protected static void onShareH5ViewClosed() { call("onShareH5ViewClosed"); }
    @Implementation protected static void loginCallback(int loginMtype, int result, String info) { call("loginCallback", loginMtype, result, info); }
    @Implementation protected static void reportShareData(int type, int scene, int from, int result, int extra) { call("reportShareData", type, scene, from, result, extra); }
    /**
     * Methods with a result record the call, then answer with the stored value or the type's zero:
     * here that is false until setAnswer("isFBEverLoginBefore", true).
     */
    @Implementation protected static boolean isFBEverLoginBefore() { return answer(call("isFBEverLoginBefore"), false); }
    @Implementation protected static void checkDiffAccount() { call("checkDiffAccount"); }
    @Implementation protected static void doPostFeedbackInfo(String info) { call("doPostFeedbackInfo", info); }
    @Implementation protected static void onEditTextDone(String text) { call("onEditTextDone", text); }
    @Implementation protected static void reportData1(String tableName, String tableContent, boolean isForce) { call("reportData1", tableName, tableContent, isForce); }
    @Implementation protected static void reportTabshowForSorry(int tableId, int num1) { call("reportTabshowForSorry", tableId, num1); }
    @Implementation protected static void reportTabshowOfShare(int tableId, int num1, int num2) { call("reportTabshowOfShare", tableId, num1, num2); }
    /**
     * The argument is recorded but does not choose the answer: one stored value for canShowMsgById
     * applies to every msgId.
     */
    @Implementation protected static boolean canShowMsgById(String msgId) { return answer(call("canShowMsgById", msgId), false); }
    @Implementation protected static void notifySendRedPacketSuccess(boolean success) { call("notifySendRedPacketSuccess", success); }
    @Implementation protected static void appInstallNotify(String appName) { call("appInstallNotify", appName); }
    @Implementation protected static void scheduleNotification(int type) { call("scheduleNotification", type); }
    @Implementation protected static void showNotificationNative(int type, String title, String body, String userInfo) { call("showNotificationNative", type, title, body, userInfo); }
    /**
     * An int result needs an Integer answer; the default is 0.
     */
    @Implementation protected static int getInstallTime() { return answer(call("getInstallTime"), 0); }
    @Implementation protected static void getPhoneCode(String phone) { call("getPhoneCode", phone); }
    @Implementation protected static void mobileLogin(String phone, String code) { call("mobileLogin", phone, code); }
    @Implementation protected static void mobileLoginDialogClose() { call("mobileLoginDialogClose"); }
    @Implementation protected static void scheduleNotifications() { call("scheduleNotifications"); }
    @Implementation protected static void doNotificationAction(int type, String title) { call("doNotificationAction", type, title); }
    @Implementation protected static void checkTencentUrlLogin() { call("checkTencentUrlLogin"); }
    @Implementation protected static void getSubscribeInfoCallback(String subsInfo) { call("getSubscribeInfoCallback", subsInfo); }
    @Implementation protected static void subscribePayCallback(String orderID, String purchaseToken, String signature) { call("subscribePayCallback", orderID, purchaseToken, signature); }
    @Implementation protected static boolean canMusicUnlockedInMessegeBox(int mid,int style) { return answer(call("canMusicUnlockedInMessegeBox", mid, style), false); }
    @Implementation protected static void reportTask() { call("reportTask"); }
    @Implementation protected static void onLevelingDataChanged() { call("onLevelingDataChanged"); }
    @Implementation protected static void payCallback(int result, int diamond) { call("payCallback", result, diamond); }
    @Implementation protected static void addComMusic(int count) { call("addComMusic", count); }
    @Implementation protected static void addIPMusic(int count) { call("addIPMusic", count); }
    @Implementation protected static void addGolds(int count) { call("addGolds", count); }
    @Implementation protected static void addEnergys(int count) { call("addEnergys", count); }
    @Implementation protected static void addDiamonds(int count, int mTypePay) { call("addDiamonds", count, mTypePay); }
    @Implementation protected static void addRelives(int count) { call("addRelives", count); }
    @Implementation protected static void addOfferWallReward(int nCount) { call("addOfferWallReward", nCount); }
    @Implementation protected static void modifyGold(boolean n_isAdd, int count, String reason) { call("modifyGold", n_isAdd, count, reason); }
    @Implementation protected static void modifyEnergy(boolean n_isAdd, int count) { call("modifyEnergy", n_isAdd, count); }
    @Implementation protected static void modifyDiamond(boolean n_isAdd, int count, String reason, int lastSurplusDiamond) { call("modifyDiamond", n_isAdd, count, reason, lastSurplusDiamond); }
    @Implementation protected static void DiamondToLogFile(String reason) { call("DiamondToLogFile", reason); }
    @Implementation protected static void H5Login() { call("H5Login"); }
    @Implementation protected static void adStatusCallback(int result) { call("adStatusCallback", result); }
    /**
     * Shares the name adStatusCallback with the one-argument form. Waits tell the two apart by a
     * prefix that includes the first argument, as in adStatusCallback(1 or adStatusCallback(4.
     */
    @Implementation protected static void adStatusCallback(int result, int adType, int placement) { call("adStatusCallback", result, adType, placement); }
    @Implementation protected static boolean touchGhost() { return answer(call("touchGhost"), false); }
    @Implementation protected static void ShareSuccessAddDiamondByChallengeMusic() { call("ShareSuccessAddDiamondByChallengeMusic"); }
    /**
     * String results default to null; the cast gives that null the type String.
     */
    @Implementation protected static String getPlayerInfo() { return answer(call("getPlayerInfo"), (String) null); }
    @Implementation protected static void costCurHP(int chance) { call("costCurHP", chance); }
    /**
     * The boolean argument is recorded but does not change the answer: getCurHP(true) and
     * getCurHP(false) return the same stored value.
     */
    @Implementation protected static int getCurHP(boolean isRealValue) { return answer(call("getCurHP", isRealValue), 0); }
    @Implementation protected static String getSinglesRankingJson() { return answer(call("getSinglesRankingJson"), (String) null); }
    @Implementation protected static String getTopChartsJson() { return answer(call("getTopChartsJson"), (String) null); }
    @Implementation protected static int getStartTimes() { return answer(call("getStartTimes"), 0); }
    @Implementation protected static int getScoreLevel() { return answer(call("getScoreLevel"), 0); }
    @Implementation protected static int getTodayPlayTimes(int mid) { return answer(call("getTodayPlayTimes", mid), 0); }
    @Implementation protected static boolean hasSongBeenPlayed(int mid) { return answer(call("hasSongBeenPlayed", mid), false); }
    @Implementation protected static int getRecommendSongMid() { return answer(call("getRecommendSongMid"), 0); }
    @Implementation protected static void notifyStatusChanged() { call("notifyStatusChanged"); }
    @Implementation protected static int getGameStartTimes() { return answer(call("getGameStartTimes"), 0); }
    @Implementation protected static boolean isLoginGameCenter() { return answer(call("isLoginGameCenter"), false); }
    /**
     * A float result, so with the 0f default only a Float answer fits.
     */
    @Implementation protected static float getRankPercent() { return answer(call("getRankPercent"), 0f); }
    @Implementation protected static int getRanking() { return answer(call("getRanking"), 0); }
    @Implementation protected static String getScore() { return answer(call("getScore"), (String) null); }
    @Implementation protected static String getAlbumPersonalText() { return answer(call("getAlbumPersonalText"), (String) null); }
    @Implementation protected static float getHighestAchievement() { return answer(call("getHighestAchievement"), 0f); }
    @Implementation protected static String getHallLevel() { return answer(call("getHallLevel"), (String) null); }
    @Implementation protected static String getSongName() { return answer(call("getSongName"), (String) null); }
    @Implementation protected static int getChallengeLevel() { return answer(call("getChallengeLevel"), 0); }
    @Implementation protected static boolean getChallengeCopyAllFinishStatus() { return answer(call("getChallengeCopyAllFinishStatus"), false); }
    @Implementation protected static int getChallengeCurrentScore() { return answer(call("getChallengeCurrentScore"), 0); }
    @Implementation protected static int getSongOrder() { return answer(call("getSongOrder"), 0); }
    @Implementation protected static int getChallengePassScore() { return answer(call("getChallengePassScore"), 0); }
    @Implementation protected static String getShareDescription() { return answer(call("getShareDescription"), (String) null); }
    @Implementation protected static int getChallengeStatus() { return answer(call("getChallengeStatus"), 0); }
    @Implementation protected static void cloudUpdateNotify() { call("cloudUpdateNotify"); }
    @Implementation protected static String getShareUIBgImageInfo() { return answer(call("getShareUIBgImageInfo"), (String) null); }
    @Implementation protected static void reqInvitableFriendsCallback(int nPlatformType, String userList) { call("reqInvitableFriendsCallback", nPlatformType, userList); }
    /**
     * gameInit answers false unless a test stores true.
     */
    @Implementation protected static boolean gameInit() { return answer(call("gameInit"), false); }
    @Implementation protected static void backKeyClicked() { call("backKeyClicked"); }
    @Implementation protected static void sendOrderInfo(String orderInfo, String format, int payType) { call("sendOrderInfo", orderInfo, format, payType); }
    @Implementation protected static void sendConsumeInfo(String orderId, String type) { call("sendConsumeInfo", orderId, type); }
    @Implementation protected static void refreshSDKMessage() { call("refreshSDKMessage"); }
    @Implementation protected static boolean isUnlockMusicByMid(int mid) { return answer(call("isUnlockMusicByMid", mid), false); }
    @Implementation protected static void addRemoveAds(int removeAdsTime) { call("addRemoveAds", removeAdsTime); }
    @Implementation protected static void costCurCoin(int coin) { call("costCurCoin", coin); }
    @Implementation protected static boolean isHolidayEntryShow() { return answer(call("isHolidayEntryShow"), false); }
    /**
     * Unlike the other String methods, this one defaults to the key itself, so with no answer
     * stored getLanguageTextByKey("ok") returns "ok". A stored answer replaces the text for every
     * key at once.
     */
    @Implementation protected static String getLanguageTextByKey(String key) { return answer(call("getLanguageTextByKey", key), key); }
    @Implementation protected static void reqMeInfoCallback(int nPlatformType, String userInfo, boolean isLogin) { call("reqMeInfoCallback", nPlatformType, userInfo, isLogin); }
    @Implementation protected static void sendShowExpireDialog() { call("sendShowExpireDialog"); }
    @Implementation protected static void reqMeFriendsCallback(int nPlatformType, String userList) { call("reqMeFriendsCallback", nPlatformType, userList); }
    @Implementation protected static boolean isHolidayEnable() { return answer(call("isHolidayEnable"), false); }
    @Implementation protected static int getCurCoin(boolean isRealValue) { return answer(call("getCurCoin", isRealValue), 0); }
    @Implementation protected static int getDiamond(boolean isRealValue) { return answer(call("getDiamond", isRealValue), 0); }
    @Implementation protected static void notifyCheckRecommendInstalled() { call("notifyCheckRecommendInstalled"); }
    @Implementation protected static void reportMessagePush(String msgId, String type, int result) { call("reportMessagePush", msgId, type, result); }
    @Implementation protected static String getInnerUUID() { return answer(call("getInnerUUID"), (String) null); }
    @Implementation protected static String getFaceBookId() { return answer(call("getFaceBookId"), (String) null); }
    @Implementation protected static String getNetUUid() { return answer(call("getNetUUid"), (String) null); }
    @Implementation protected static String getMsgPicNameByUrl(String jsonPicUrl) { return answer(call("getMsgPicNameByUrl", jsonPicUrl), (String) null); }
    @Implementation protected static int getTodaySpecialSongMid() { return answer(call("getTodaySpecialSongMid"), 0); }
    @Implementation protected static void pushTabNotify(int result) { call("pushTabNotify", result); }
    @Implementation protected static void pushRankNotify(int result) { call("pushRankNotify", result); }
    @Implementation protected static boolean pushGotoBattleNotify(int mid) { return answer(call("pushGotoBattleNotify", mid), false); }
    @Implementation protected static void pushDialogNotify(int type) { call("pushDialogNotify", type); }
    @Implementation protected static void pushVipStoreNotify() { call("pushVipStoreNotify"); }
    @Implementation protected static void reportLoginBtnPV() { call("reportLoginBtnPV"); }
    @Implementation protected static int getCostPay(int type) { return answer(call("getCostPay", type), 0); }
    @Implementation protected static void pushUnlockMusicNotify(int result, int styleType, int sceneType) { call("pushUnlockMusicNotify", result, styleType, sceneType); }
    /**
     * The four-argument overload. Its record reads, for example, pushUnlockMusicNotify(3, 20, 1,
     * false), which is what NativeBridgeTest expects after a song unlock.
     */
    @Implementation protected static void pushUnlockMusicNotify(int result, int styleType, int sceneType, boolean earnDiamond) { call("pushUnlockMusicNotify", result, styleType, sceneType, earnDiamond); }
    @Implementation protected static void notifyAttentionWechatPublicSuccess() { call("notifyAttentionWechatPublicSuccess"); }
    @Implementation protected static void androidLoadedEnd() { call("androidLoadedEnd"); }
    @Implementation protected static void setBaiduThirdPay(boolean set) { call("setBaiduThirdPay", set); }
    @Implementation protected static void notifySelectImageResult(boolean isOk,String result) { call("notifySelectImageResult", isOk, result); }
    @Implementation protected static void notifyTokenChanged(int type,String result) { call("notifyTokenChanged", type, result); }
    @Implementation protected static void showTencentLoginNoticeDialog(int nResult) { call("showTencentLoginNoticeDialog", nResult); }
    @Implementation protected static void refreshTencentTokenCallback(boolean success, int platform) { call("refreshTencentTokenCallback", success, platform); }
    @Implementation protected static void notifyWiredHeadState(boolean isOn) { call("notifyWiredHeadState", isOn); }
    @Implementation protected static void reqPlayGamesUserInfoCallBack(String json) { call("reqPlayGamesUserInfoCallBack", json); }
    @Implementation protected static void onFamilyGamesPushUpdate() { call("onFamilyGamesPushUpdate"); }
    @Implementation protected static void onSettingsPushUpdate() { call("onSettingsPushUpdate"); }
    @Implementation protected static void onCdFragmentDataChanged() { call("onCdFragmentDataChanged"); }
    @Implementation protected static void onUploadDebugInfoRes(int result) { call("onUploadDebugInfoRes", result); }
    @Implementation protected static void openGetWeekRaceDiamondPage(String weekRaceId) { call("openGetWeekRaceDiamondPage", weekRaceId); }
    @Implementation protected static void resetPublicData() { call("resetPublicData"); }
    /**
     * The long time argument is recorded in decimal, like the ints.
     */
    @Implementation protected static void onNotificationRemoved(int notificationId, long time, String extraData) { call("onNotificationRemoved", notificationId, time, extraData); }
    @Implementation protected static void playSoundEffect(String soundName, String soundType) { call("playSoundEffect", soundName, soundType); }
    @Implementation protected static void halloweenCallback(int status, int level) { call("halloweenCallback", status, level); }
    @Implementation protected static boolean isFirstPurchase() { return answer(call("isFirstPurchase"), false); }
    @Implementation protected static boolean isRemovedAds() { return answer(call("isRemovedAds"), false); }
    @Implementation protected static void notifyNetWorkChange(int networkType) { call("notifyNetWorkChange", networkType); }
    @Implementation protected static void onCloudDataChanged() { call("onCloudDataChanged"); }
    @Implementation protected static void onExchangeFinish() { call("onExchangeFinish"); }
    @Implementation protected static void onNotificationShow(int notificationId, String extraData) { call("onNotificationShow", notificationId, extraData); }
    @Implementation protected static void onOpenScreenClose() { call("onOpenScreenClose"); }
    @Implementation protected static void reportHttpException(int errorCode, String url, String errorMsg, int type, int status, String extra) { call("reportHttpException", errorCode, url, errorMsg, type, status, extra); }
    @Implementation protected static void reportWhitetile2Class(int action, int source, int value, int extra) { call("reportWhitetile2Class", action, source, value, extra); }
    @Implementation protected static void sendSubscribeState(int subscribedState, String json) { call("sendSubscribeState", subscribedState, json); }
    @Implementation protected static void setIsInGame(boolean isInGame) { call("setIsInGame", isInGame); }
    @Implementation protected static void startVerificTransaction() { call("startVerificTransaction"); }
}
