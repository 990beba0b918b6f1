/*
 * Reads a banner notification from the cloud config, decides whether to post it, and posts it
 * through the Android notification service. Tapping the banner opens AppActivity with the action
 * and data as extras. checkAndShowNotification first cancels an earlier message notification whose
 * linked message can no longer be shown. It then parses the JSON and applies its gates in order:
 * version not shown before, time window, rank-list unlock check, message check, and new-player
 * exclusion. When an icon URL is given, the image is loaded with Volley's ImageLoader, and the
 * banner is posted whether or not the load succeeds. showNotification stores the shown version and
 * the notification-to-message link in preferences, which later calls read back, and reports a
 * stats event.
 */
package com.ixvotec.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.network.VolleyManager;
import com.ixvotec.cloud.CloudConfigManager;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PreferenceHelper;
import com.ixvotec.util.prefs.ExitTimeUtil;
import com.ixvotec.util.stats.report.StatsReporter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the id counter, all state is kept in preferences, namely the last shown version and
 * the notification-to-message link, not in fields, so the gating also applies across restarts.
 */
public class NotificationHelper2 {

    // bundle中的Keys
    public static final String BUNDLE_KEY_SORRY_NOTIFICATION = "notification_sorry";
    /**
     * showNotification writes the literals "notification", "notification_version", "notify_action"
     * and "notify_data" instead of these constants, so changing a value here also means changing
     * those literals.
     */
    public static final String BUNDLE_KEY_NOTIFICATION = "notification";
    public static final String BUNDLE_KEY_NOTIFICATION_VERSION = "notification_version";
    public static final String BUNDLE_KEY_NOTIFY_ACTION = "notify_action";
    public static final String BUNDLE_KEY_NOTIFY_DATA = "notify_data";
    public static final String BUNDLE_KEY_NOTIFY_IMG_STYLE = "notify_img_style";
    public static final String BUNDLE_KEY_WEEK_RACE = "week_race";

    public static final String BUNDLE_KEY_NOTIFY_CLOUD_ID = "notify_cloud_id";
    public static final String BUNDLE_KEY_NOTIFY_TEXT_ID = "notify_text_id";

    // 通知与消息关联信息的存储key
    public static final String KEY_NOTIFICATION_MESSAGE = "notification_message_relate";

    // JSON中的key
    public static final String NOTIFI_JSON_KEY_WEB_URL = "web_url";
    /**
     * isRankListDataValid reads this key from notify_data when the action is 7.
     */
    public static final String NOTIFI_JSON_KEY_MUSIC_MID = "music_mid";

    // action
    public static final int NOTIFY_ACTION_MESSAGE = 1;
    public static final int NOTIFY_ACTION_JUMP_WEB = 2;
    public static final int NOTIFY_ACTION_JUMP_HOME = 3;
    public static final int NOTIFY_ACTION_JUMP_MUSIC_LIST = 4;
    public static final int NOTIFY_ACTION_JUMP_HALL = 5;
    public static final int NOTIFY_ACTION_JUMP_SETTING = 6;

    public static final int NOTIFY_ACTION_JUMP_RANK_LIST = 7;
    public static final int NOTIFY_ACTION_JUMP_GAME_HALL = 13;

    public static final int NOTIFY_ACTION_OPEN_LIFE_DIALOG = 8;
    public static final int NOTIFY_ACTION_OPEN_COIN_DIALOG = 9;
    public static final int NOTIFY_ACTION_OPEN_DIAMOND_DIALOG = 10;
    public static final int NOTIFY_ACTION_OPEN_XMAS_MAP = 11;                //打开圣诞地图
    public static final int NOTIFY_ACTION_OPEN_ACTIVITY_MAP = 12;                //打开活动地图
    public static final int NOTIFY_ACTION_LUCKY_BAG_ACTIVITY = 15;    //福袋活动
    public static final int NOTTFY_ACTION_XMAS_DECORATION = 19;       //圣诞节装饰活动
    public static final int NOTIFY_ACTION_NEW_YEAR_ACTIVITY = 27;   //金榜题名活动
    public static final int NOTIFY_ACTION_PUZZLE_GAME = 14;         // 益智玩一玩
    public static final int NOTIFY_ACTION_JUMP_FAV = 16;         // 跳转到喜欢页面

    public static final int NOTIFY_ACTION_GOTO_CD_COLLECTION = 17;//跳入CD收藏夹
    public static final int NOTIFY_ACTION_SALE_ALBUM = 18;//跳转到某张专辑(text)


    /**
     * The four ids below are taken by pre-increment in declaration order, so they are 5001 to
     * 5004. Reordering these lines changes the ids, and the stored notification-to-message link
     * holds one of them from an earlier run.
     */
    private static int notificationIdCounter = 5000;
    /**
     * Every cloud banner uses this single id, so a new banner replaces the one already in the
     * status bar instead of stacking.
     */
    public static final int NOTIFICATION_ID_REMIND_MESSAGE = ++notificationIdCounter;
    public static final int NOTIFICATION_ID_SORRY_MESSAGE = ++notificationIdCounter;
    public static final int NOTIFICATION_ID_FB_PUSH_MESSAGE = ++notificationIdCounter;
    public static final int NOTIFICATION_ID_GET_WEEK_RACE_DIAMOND_MESSAGE = ++notificationIdCounter;    // 周赛奖励通知

    /* 主动拉取的消息横幅
{
    "section_notification":{
        "utc":true,
        "auto_hide":0,
        "starttime":"2015-03-17/09:00:00",
		"endtime":"2028-03-18/18:40:00",
        "interval_time":24,
        "des":"Choose your favorite music from 28 popular categories now!",
        "license":"20140910220405",
        "title":"Let's Vote for Music! ",
        "version":"20140910220405"
        "unsupport_new_player":"0",
        "notify_action":"4",
        "notify_data":"rock",
        "notify_icon_url":"..."
    }}*/
    public static void checkAndShowNotification(final Context context) {
        // A null context makes the whole call do nothing.
        if (context != null) {
            // 先消除已经过期的消息通知
            cancelStaleMessageNotification(context);

            // If the config string is missing or empty, nothing more happens.
            String notification = CloudConfigManager.getInstance().getData(2, "section_notification");
            if (!TextUtils.isEmpty(notification)) {
                try {
                    JSONObject o = new JSONObject(notification);
                    // A missing or null version stays "". The stored default is also "", so a
                    // config without a version matches it and is skipped as already shown.
                    String newNotificationVersion = "";
                    if (o.has("version") && !o.isNull("version")) {
                        newNotificationVersion = o.getString("version");
                    }

                    // 判断是否显示过此Notification
                    String versionKey = "key_notification_show_version";
                    String lastNoficiVersion = PreferenceHelper.getString(versionKey, "");

                    // The version check comes first, so a banner that was already shown returns
                    // before any date parsing. showNotification writes this key only after it
                    // posts.
                    if (newNotificationVersion.equals(lastNoficiVersion)) {    // 和上次显示的是同一个Notification:表示已经显示过
                        Log.d("Notification", "checkAndShowNotification::has showed this version");
                        return;
                    }

                    // 判断该notification是否是合适的时间
                    boolean rightTime = isWithinShowTime(o);
                    if (!rightTime) {
                        Log.d("Notification", "checkAndShowNotification::NOT right time");
                        return;
                    }
                    String notifyData = "";
                    if (o.has("notify_data") && !o.isNull("notify_data")) {
                        notifyData = o.getString("notify_data");
                    }
                    // The default is 0 when the key is absent. optInt also accepts numeric strings
                    // such as "4", as in the sample above.
                    int notifyAction = 0;
                    if (o.has("notify_action") && !o.isNull("notify_action")) {
                        notifyAction = o.optInt("notify_action");
                    }
                    // Only action 7 can fail here. Every other action passes this gate.
                    boolean checkPass = isRankListDataValid(notifyAction, notifyData);
                    if (!checkPass) {
                        Log.d("Notification", "checkAndShowNotification::NOT right rank list data");
                        return;
                    }
                    boolean msgAllowd = isMessageAllowed(notifyAction, notifyData, newNotificationVersion);
                    if(!msgAllowd) {
                        Log.d("Notification", "checkAndShowNotification::NO relate message");
                        return;
                    }
                    String title = "";
                    if (o.has("title") && !o.isNull("title")) {
                        title = o.getString("title");
                    }
                    String desc = "";
                    if (o.has("des") && !o.isNull("des")) {
                        desc = o.getString("des");
                    }
                    // getInt converts "0" or "1" strings. A non-numeric value throws, and the
                    // catch below then skips the banner.
                    int unsupportUser = 0;    // 对于新用户，是否显示notification
                    if (o.has("unsupport_new_player") && !o.isNull("unsupport_new_player")) {
                        unsupportUser = o.getInt("unsupport_new_player");
                    }
                    // The banner is dropped only when the value is exactly 1 and ExitTimeUtil
                    // reports a new player.
                    if (unsupportUser == 1 && ExitTimeUtil.isNewPlayer()) {
                        return;
                    }

                    // These final copies exist so that the anonymous Runnable and listener can
                    // capture the values.
                    final String iconUrl = o.optString("notify_icon_url", "");
                    final int notifyActionCopy = notifyAction;
                    final String notifyDataCopy = notifyData;
                    final String titleCopy = title;
                    final String desCopy = desc;
                    final String verCopy = newNotificationVersion;

                    if(TextUtils.isEmpty(iconUrl)) {
                        Log.d("Notification", "checkAndShowNotification::showNotification");
                        showNotification(context, notifyActionCopy, notifyDataCopy, titleCopy, desCopy, verCopy, null);
                    } else {
                        // The image fetch runs in a Runnable passed to GameApp.getInstance().post,
                        // so this method returns before the banner is posted. The version is
                        // recorded only once a callback posts it.
                        GameApp.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader il = VolleyManager.getInstance().getImageLoader();
                                il.get(iconUrl, new ImageLoader.ImageListener() {
                                    @Override
                                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                        // Volley's ImageLoader calls onResponse immediately with a
                                        // null bitmap when the image is not cached, and calls it
                                        // again once loaded. Skipping that first call keeps the
                                        // banner from being posted twice.
                                        if ((null == response.getBitmap()) && isImmediate) {
                                            return;
                                        }
                                        Log.d("Notification", "notification  icon load successfully");
                                        Bitmap bitmap = response.getBitmap();

                                        showNotification(context, notifyActionCopy, notifyDataCopy, titleCopy, desCopy, verCopy, bitmap);
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.d("Notification", "notification  icon load failed");
                                        // A failed icon load still posts the banner, just without
                                        // a large icon.
                                        showNotification(context, notifyActionCopy, notifyDataCopy, titleCopy, desCopy, verCopy, null);
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any parse or runtime error during the gates ends up here. Nothing is
                    // recorded, so the next call tries the same config again.
                    Log.d("Notification", "checkAndShowNotification::" + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true for every action except 7. For 7, notify_data must be JSON with music_mid. A
     * mid of 0 passes, and a mid above 0 passes only if NativeUtil.isUnlockMusicByMid returns
     * true. Empty data, a missing key, a negative mid or bad JSON all fail. For example,
     * {"music_mid":12} passes only when that song is unlocked.
     */
    private static boolean isRankListDataValid(int action , String notifyData ) {
        boolean checkPass = true;
        Log.d("notifyranklist--check-" , action+".."+notifyData);
        if(action == NOTIFY_ACTION_JUMP_RANK_LIST){
            boolean isMidOk = false;
            if(!TextUtils.isEmpty(notifyData)){
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(notifyData);
                    if(jsonObject.has(NOTIFI_JSON_KEY_MUSIC_MID)){
                        int  mid = jsonObject.optInt(NOTIFI_JSON_KEY_MUSIC_MID, -1);
                        if(mid == 0){
                            isMidOk = true;
                        }else{
                            if(mid > 0){
                                isMidOk = NativeUtil.isUnlockMusicByMid(mid);//已经通过
                                Log.d("notifyranklist---",mid+"...."+isMidOk);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            checkPass = isMidOk;
        }
        return checkPass;
    }

    /**
     * 检测消息是否允许显示
     * @param action 跳的界面
     * @param notifyData 界面数据
     * @param ver 版本
     */
    private static boolean isMessageAllowed(int action, String notifyData, String ver) {
        // Only action 1 is checked, and all other actions return true. Action 1 needs JSON with a
        // non-null msg_id for which NativeUtil.canShowMsgById returns true. The id is passed as
        // its decimal string, and a non-numeric msg_id comes through optLong as 0, so "0" is
        // checked.
        if(action == NOTIFY_ACTION_MESSAGE) {    // 消息
            if(TextUtils.isEmpty(notifyData)) {

                return false;
            }
            try {
                JSONObject json = new JSONObject(notifyData);
                if(json.has("msg_id") && !json.isNull("msg_id")) {
                    long msgId = json.optLong("msg_id");
                    boolean allowed = NativeUtil.canShowMsgById(String.valueOf(msgId));
                    Log.d("notifymsg---",""+msgId+allowed);
                    if(!allowed)   {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();

                return false;
            }
        }

        return true;
    }

    /**
     * The window comes from starttime and endtime in "yyyy-MM-dd/HH:mm:ss" form, parsed as UTC
     * when utc is true and in the device's default zone otherwise. For example, a start of
     * "2015-03-17/09:00:00" with utc true is 09:00 UTC, so a device at UTC+8 showing 16:59 local
     * time that day gets false.
     */
    private static boolean isWithinShowTime(JSONObject o) {
        boolean result = false;
        boolean utcTime = false;
        if(o.has("utc") && !o.isNull("utc")) {
            try {
                // getBoolean accepts true/false or the strings "true"/"false". Any other value
                // throws here, and utcTime stays false.
                utcTime = o.getBoolean("utc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        long startTime = 0, endTime = 0;
        SimpleDateFormat timeFrt = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
        if(utcTime) {
            timeFrt.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        if(o.has("starttime") && !o.isNull("starttime")) {
            try {
                // A bound that fails to parse stays 0, which the check below treats as open.
                startTime = timeFrt.parse(o.getString("starttime")).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(o.has("endtime") && !o.isNull("endtime")) {
            try {
                endTime = timeFrt.parse(o.getString("endtime")).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both branches give the same epoch milliseconds. Only the zone used to parse the bounds
        // differs between the two modes.
        long currentTime = 0;
        if(utcTime) {    //会在线需要UTC的时间，以免服务器和本地时间不同问题导致下发的通知没有显示
            // 或通知无消掉问题
            currentTime = System.currentTimeMillis();
        } else {    // 以前的逻辑
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            currentTime = cal.getTimeInMillis();
        }
        // Both ends are inclusive, and a bound of zero or less counts as unbounded. With neither
        // bound present, the banner is always in range.
        if((startTime <= 0 || currentTime >= startTime)
                && (endTime <= 0 || currentTime <= endTime)) {    // 在显示时间段
            result = true;
        }
        return result;
    }

    // 取消已经过期的通知
    private static void cancelStaleMessageNotification(Context context) {
        // 消息是否过期
        String msgInfo = PreferenceHelper.getString(KEY_NOTIFICATION_MESSAGE);
        // The stored value is "notifyId_msgId", written by saveRelateMessage, for example
        // "5001_42". When canShowMsgById("42") returns false, notification 5001 is cancelled and
        // the link cleared. Otherwise both stay. A malformed value throws and is caught, and the
        // stored string is left unchanged.
        if(!TextUtils.isEmpty(msgInfo)) {
            try {
                String[] ss = msgInfo.split("_");
                int notifyId = Integer.valueOf(ss[0]);
                int msgId = Integer.valueOf(ss[1]);
                boolean thisMsgShowed = NativeUtil.canShowMsgById(Integer.toString(msgId));
                if(!thisMsgShowed) {    // 消息已经显示过，需要取消Notification
                    cancelNotification(context, notifyId);
                    PreferenceHelper.setString(KEY_NOTIFICATION_MESSAGE, "");
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 保存通知及其相关的消息
    private static void saveRelateMessage(int notifyId, int notifyAction, String notifyData) {
        // Only action 1 with a msg_id writes a link, and it overwrites the earlier one. For any
        // other action the stored link is left as it was.
        if(notifyAction == NOTIFY_ACTION_MESSAGE && !TextUtils.isEmpty(notifyData)) {
            try {
                JSONObject json = new JSONObject(notifyData);
                if (json.has("msg_id") && !json.isNull("msg_id")) {
                    String value = notifyId+"_"+json.optLong("msg_id");
                    PreferenceHelper.setString(KEY_NOTIFICATION_MESSAGE, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies no gate of its own. It posts at once and marks ver as shown. largeIcon may be null.
     */
    public static void showNotification(Context context, int notifyAction, String notifyData, String title ,
                                        String desc, String ver , Bitmap largeIcon) {
        //创建 启动Activity Intent
        Intent intent = new Intent(context, AppActivity.class);
        // Action 0 and empty data are left out, so the receiving activity finds no such extras.
        if(notifyAction != 0) {
            intent.putExtra("notify_action", notifyAction);
        }
        if(!TextUtils.isEmpty(notifyData)) {
            intent.putExtra("notify_data", notifyData);
        }
        intent.putExtra("notification", true);
        intent.putExtra("notification_version", TextUtils.isEmpty(ver)?"":ver);
        // Request code 1 with FLAG_CANCEL_CURRENT replaces any existing matching PendingIntent, so
        // a tap carries this call's extras and not those of an older banner.
        PendingIntent appIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        //创建Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(TextUtils.isEmpty(title)?"":title) //设置通知栏标题
                .setContentText(TextUtils.isEmpty(desc)?"":desc) //设置通知内容
                .setSmallIcon(R.drawable.notification_icon) //状态栏小图标
                .setColor(0xff2b4d62); //通知图标背景的颜色
        if(null != largeIcon) {
            builder.setLargeIcon(largeIcon);
        }

        Notification notification = builder.build();
        // The auto-cancel flag removes the banner when it is tapped. The content intent is set on
        // the built Notification, not through the builder.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = appIntent;    //设置intent到notification

        NotificationManager manager = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
        // Always uses id 5001, which replaces any banner already shown under that id.
        manager.notify(NOTIFICATION_ID_REMIND_MESSAGE, notification);

        // 记录点击统计和曾经显示过通知
        PreferenceHelper.setString("key_notification_show_version", TextUtils.isEmpty(ver)?"":ver);
        saveRelateMessage(NOTIFICATION_ID_REMIND_MESSAGE, notifyAction, notifyData);

        // The version is reported as an int, and empty or non-numeric versions report 0. For
        // example, "20140910220405" is above Integer.MAX_VALUE, so valueOf throws and 0 is
        // reported.
        int vValue = 0;
        try{
            vValue = Integer.valueOf(ver);
        }catch (NumberFormatException e){
        }
        // The stats event is sent only when NotificationHelper.areNotificationsEnabled returns
        // true for this context.
        if(NotificationHelper.areNotificationsEnabled(context))
            reportNotificationAction(notifyAction,vValue);
    }

    /**
     * Maps action codes to stats type bytes. Action 0, or any code not listed, reports type 0. For
     * example, action 4 maps to 6, which is sent as report(2, 6, 1, ver, 1).
     */
    private static void reportNotificationAction(int notifyAction,int ver){
        byte actionType = 0;
        switch (notifyAction){
            case NOTIFY_ACTION_MESSAGE:
                actionType = 3;
                break;
            case NOTIFY_ACTION_JUMP_WEB:
                actionType = 4;
                break;
            case NOTIFY_ACTION_JUMP_HOME:
                actionType = 5;
                break;
            case NOTIFY_ACTION_JUMP_MUSIC_LIST:
                actionType = 6;
                break;
            case NOTIFY_ACTION_JUMP_HALL:
                actionType = 7;
                break;
            case NOTIFY_ACTION_JUMP_SETTING:
                actionType = 8;
                break;
            case NOTIFY_ACTION_JUMP_RANK_LIST:
                actionType = 9;
                break;
            case NOTIFY_ACTION_OPEN_LIFE_DIALOG:
                actionType = 10;
                break;
            case NOTIFY_ACTION_OPEN_COIN_DIALOG:
                actionType = 11;
                break;
            case NOTIFY_ACTION_OPEN_DIAMOND_DIALOG:
                actionType = 12;
                break;
            case NOTIFY_ACTION_OPEN_XMAS_MAP:
                actionType = 17;
                break;
            case NOTIFY_ACTION_OPEN_ACTIVITY_MAP:
                actionType = 25;
                break;
            case NOTIFY_ACTION_GOTO_CD_COLLECTION:
                actionType = 30;
                break;
            case NOTIFY_ACTION_SALE_ALBUM:
                actionType = 31;
                break;
            case NOTTFY_ACTION_XMAS_DECORATION:
                actionType = 32;
                break;
            case NOTIFY_ACTION_NEW_YEAR_ACTIVITY:
                actionType = 19;
                break;
            case NOTIFY_ACTION_JUMP_FAV:
                actionType = 27;
                break;
            case NOTIFY_ACTION_JUMP_GAME_HALL:
                actionType = 26;
                break;
            case NOTIFY_ACTION_PUZZLE_GAME:
                actionType = 28;
                break;
            case NOTIFY_ACTION_LUCKY_BAG_ACTIVITY:
                actionType = 29;
                break;
        }
        new StatsReporter().report((byte) 2, actionType, (byte) 1, ver, 1);

    }

    /**
     * Cancels by id through the system service. Cancelling an id that is not showing has no
     * effect.
     */
    public static void cancelNotification(Context context, int notifyId) {
        NotificationManager manager = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
    }

    /**
     * 周赛奖励通知提醒
     * @param str 周赛id
     */
    public static void showGetWeekRaceDiamondNotification(String str) {
        // Uses the static GameApp.mContext and does not take a context as a parameter.
        Context context = GameApp.mContext;
        // The intent carries only week_race=true. Request code 0 keeps its PendingIntent separate
        // from the banner's code 1, and FLAG_UPDATE_CURRENT updates an existing one in place.
        Intent i = new Intent( context, AppActivity.class).putExtra(BUNDLE_KEY_WEEK_RACE, true);
        String contentTitle = context.getString(R.string.class_message_awards_title);
        // str is passed as the format argument of the detail string resource.
        String contentText = context.getString(R.string.class_message_awards_detail, str);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(0xff2b4d62)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));

        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Builds the notification and issues it.
        Notification notification = builder.build();
        // Id 5004 keeps this apart from the banner, so repeated calls replace only the previous
        // reward notice.
        mNotifyMgr.notify(NOTIFICATION_ID_GET_WEEK_RACE_DIAMOND_MESSAGE, notification);
    }
}
