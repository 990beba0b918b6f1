/*
 * Builds, posts, schedules and clears the game's Android notifications through one lazily created
 * instance, and every step uses GameApp.mContext. scheduleNotification sets an alarm whose
 * PendingIntent starts ReportService with COMMAND_SHOW_NOTIFICATION, and handleIntent forwards
 * that command to NativeUtil.showNotificationNative with the title, content and extra data stored
 * in the intent. showNotification may first load a large icon with Volley, then buildNotification
 * creates the notification and postNotification shows it, reports it and asks native code for the
 * next schedule. The request codes made from hashCode must match between scheduling and
 * cancelling, or an old alarm cannot be found again.
 */
package com.ixvotec.notification;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.network.VolleyManager;
import com.ixvotec.cloud.CloudConfigManager;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.AppHelper;
import com.ixvotec.util.FlavorUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.util.thread.MainThreadPoster;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper class for showing/scheduling a notification.
 */
public class NotificationHelper {
    /**
     * Created on the first getInstance call; because getInstance is synchronized, concurrent first
     * calls still create only one instance.
     */
    private static NotificationHelper instance = null;
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }

        return instance;
    }

    /**
     * These strings serve as keys in the extra-data JSON (action, sound, icon, cloud and text ids)
     * and as Intent extras of the scheduled show command (id, title, content, extra data).
     */
    public static final String EXTRA_NOTIFICATION_ACTION = "notification_action";
    public static final String EXTRA_NOTIFICATION_CONTENT = "notification_content";
    public static final String EXTRA_NOTIFICATION_TITLE = "notification_title";
    public static final String EXTRA_NOTIFICATION_EXTRA_DATA = "notification_extra_data";
    public static final String EXTRA_NOTIFICATION_SOUND = "notification_sound";

    public static final String EXTRA_NOTIFICATION_ICON = "notification_icon";
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    public static final String EXTRA_CLOUD_TEXT_ID = "notification_cloud_text_id";
    public static final String EXTRA_TEXT_ID = "notification_text_id";

    /**
     * Value stored under "command_start_report"; handleIntent dispatches on it to show the
     * notification carried in the intent.
     */
    public static final String COMMAND_SHOW_NOTIFICATION = "command_show_notification";

    /**
     * These ids are passed to NotificationManager.notify and built into request codes, so posting
     * again with the same id replaces the shown notification. isBigPictureEnabled can return true
     * only for NEW_SONG, and getNotificationExtraData handles only NEW_SONG and TIMED_ACTIVITY.
     */
    public static final int NOTIFICATION_NEW_SONG = 2000;
    public static final int NOTIFICATION_TIMED_ACTIVITY = 2001;
    public static final int NOTIFICATION_SPECIAL_SONG = 2002;

    //======================
    // 通知的默认触发目的
    //======================
    // 显示新歌到来的对话框
    public static final int ACTION_SHOW_NEW_SONG_ARRIVAL_DIALOG = 20;
    // 显示限时活动的对话框
    public static final int ACTION_SHOW_TIMED_ACTIVITY_DIALOG = 21;
    // 显示稀有歌曲的对话框
    public static final int ACTION_SHOW_SPECIAL_SONG_DIALOG = 22;

    /**
     * Extra-data flag; isBigPictureEnabled treats a missing key as true.
     */
    public static final String EXTRA_ENABLE_BIG_PICTURE = "enable_notification_big_picture";

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private NotificationHelper() {
    }

    /**
     * Returns null for a negative id, or when title and content are both empty. Otherwise it
     * builds an auto-cancelling notification: a tap opens AppActivity, and dismissing it
     * broadcasts to NotificationDeleteReceiver.
     */
    private Notification buildNotification(int notificationId, String title, String content,
                                           String extraData,
                                           Bitmap iconBitmap) {
        if (notificationId < 0 || (TextUtils.isEmpty(title) && TextUtils.isEmpty(content))) {
            return null;
        }

        // These defaults remain when extraData does not parse as a JSON object: action 0, both
        // text ids 0 and no custom sound.
        int cloudTextId = 0;
        int notificationAction = 0;
        int normalTextId = 0;
        String notificationSound = "";

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(extraData);
            // optInt returns 0 for a missing key, so valid JSON without these keys gives the same
            // values as the defaults.
            cloudTextId = jsonObject.optInt(EXTRA_CLOUD_TEXT_ID);
            notificationAction = jsonObject.optInt(EXTRA_NOTIFICATION_ACTION);
            normalTextId = jsonObject.optInt(EXTRA_TEXT_ID, 0);
            notificationSound = jsonObject.optString(EXTRA_NOTIFICATION_SOUND);
        }
        catch (JSONException e) {
            // NOP
        }

        Context context = GameApp.mContext;

        // 以 notification_id 拼出的字符串的 hashCode 作为 requestCode，保证每条通知的 PendingIntent 各不相同
        Intent activityIntent = new Intent(context, AppActivity.class);
        // Tap extras: notify_data carries the raw extraData string, and notify_img_style is 2 when
        // the big picture applies, otherwise 1.
        activityIntent.putExtra("notify_action", notificationAction);
        activityIntent.putExtra("notification", true);
        activityIntent.putExtra("notify_data", extraData);
        activityIntent.putExtra("notify_cloud_id", cloudTextId);
        activityIntent.putExtra("notify_img_style", isBigPictureEnabled(notificationId, extraData) ? 2 : 1);
        activityIntent.putExtra("notify_text_id", normalTextId);
        String pendingActionSuffix = "_action";
        // Example: id 2000 gives the code "notification_2000_action".hashCode().
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with that code, so a tap always
        // delivers the extras of the newest notification.
        PendingIntent actionIntent = PendingIntent.getActivity(context, ("notification_" + notificationId + pendingActionSuffix).hashCode(),
                activityIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent deleteIntent = new Intent(context, NotificationDeleteReceiver.class);
        deleteIntent.putExtra(":notification_id", notificationId);
        // The delete broadcast gets the reduced three-field JSON from
        // convertNotificationExtraData, not the raw extra data.
        deleteIntent.putExtra(":extra_data", convertNotificationExtraData(extraData));
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, deleteIntent.hashCode(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(TextUtils.isEmpty(title) ? "" : title)
                .setContentText(TextUtils.isEmpty(content) ? "" : content)
                .setAutoCancel(true)
                .setContentIntent(actionIntent)
                .setDeleteIntent(deletePendingIntent);

        if (!TextUtils.isEmpty(notificationSound)) {
            int soundId = context.getResources().getIdentifier(notificationSound, "raw", context.getPackageName());
            if (soundId > 0) {
                builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + soundId));
            }
        }

        // The GP flavor uses a separate small icon tinted with an opaque accent colour; other
        // flavors use the app logo.
        if (FlavorUtil.isGpFlavor()) {
            builder.setSmallIcon(R.drawable.notification_icon).setColor(0xFF2B4D62);
        } else {
            builder.setSmallIcon(R.drawable.app_logo);
        }

        // The bitmap is set only when the icon download produced one; otherwise the notification
        // has no large icon.
        if (iconBitmap != null) {
            builder.setLargeIcon(iconBitmap);
        }

        Notification notification = builder.build();
        return notification;
    }

    // 是否允许大小图
    private boolean isBigPictureEnabled(int notificationId, String extraData) {
        // The flag defaults to true when extraData is empty, does not parse, or lacks the key. A
        // true result needs all of: id NEW_SONG, a flag that is not false, MCC 234 or 255, and AB
        // test type 0. Example: id 2000, extraData "{}", MCC 234 and AB type 1 give false.
        boolean shouldEnableBigPicture = true;
        if (!TextUtils.isEmpty(extraData)) {
            try {
                JSONObject jsonObject = new JSONObject(extraData);
                shouldEnableBigPicture = jsonObject.optBoolean(EXTRA_ENABLE_BIG_PICTURE, true);
            }
            catch (JSONException e) {
                // NOP
            }
        }

        if (notificationId == NOTIFICATION_NEW_SONG && shouldEnableBigPicture) {
            String mccStr = NetworkUtil.getMCC(GameApp.mContext);
            if (TextUtils.equals(mccStr, "234") || TextUtils.equals(mccStr, "255")) {
                return AppHelper.getABTestType() == 0;
            }
        }

        return false;
    }

    public void showNotification(final int notificationId, final String title, final String content, final String extraData) {
        // The icon URL comes from extraData. With no URL, or data that does not parse, the
        // notification is built and posted at once; otherwise posting waits for the Volley image
        // request.
        JSONObject jsonObject = null;
        String iconUrl = null;
        try {
            jsonObject = new JSONObject(extraData);
            iconUrl = jsonObject.optString(EXTRA_NOTIFICATION_ICON);
        }
        catch (JSONException e) {
            // NOP
        }

        if (TextUtils.isEmpty(iconUrl)) {
            Notification notification = buildNotification(notificationId, title, content, extraData, null);
            if (notification != null) {
                postNotification(notificationId, notification, jsonObject);
            }

            return;
        }

        Log.d("mys", "notification " + notificationId + " icon url = " + iconUrl);
        // Copied into a final variable so the listener can use it. It may be null when parsing
        // failed, and postNotification accepts null.
        final JSONObject extraJson = jsonObject;
        ImageLoader imageLoader = VolleyManager.getInstance().getImageLoader();
        imageLoader.get(iconUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // 注意，不处理缓存获取的情形（isImmediate = true，bitmap为空）
                if (response.getBitmap() != null || !isImmediate) {
                    Log.d("mys", "notification " + notificationId + " icon load successfully");
                    Bitmap bitmap = response.getBitmap();

                    Notification notification = buildNotification(notificationId, title, content, extraData, bitmap);
                    if (notification != null) {
                        postNotification(notificationId, notification, extraJson);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // When the download fails, the notification is still shown, only without a large
                // icon.
                Log.d("mys", "notification " + notificationId + " icon load failed");
                Notification notification = buildNotification(notificationId, title, content, extraData, null);
                if (notification != null) {
                    postNotification(notificationId, notification, extraJson);
                }
            }
        });
    }

    /**
     * Posts under notificationId and reports the showing to native code only when the app may post
     * notifications. On KitKat and above it also asks native code to schedule the next occurrence,
     * because there scheduleNotification sets one-shot alarms instead of setRepeating.
     */
    private void postNotification(int notificationId,  Notification notification, JSONObject jsonObject) {
        if (notification != null) {
            Context context = GameApp.mContext;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.notify(notificationId, notification);
                // 只有允许通知的情况下才上报
                if (areNotificationsEnabled(context)) {
                    String json = null;
                    if (jsonObject != null) {
                        try {
                            // Adds the report fields to the same JSONObject before serialising it.
                            // The image style is then worked out again from the enriched JSON,
                            // which keeps any enable_notification_big_picture flag.
                            jsonObject.put("notify_cloud_id", jsonObject.optInt(EXTRA_CLOUD_TEXT_ID));
                            jsonObject.put("notify_text_id", jsonObject.optInt(EXTRA_TEXT_ID));
                            jsonObject.put("notify_img_style", isBigPictureEnabled(notificationId, jsonObject.toString()) ? 2 : 1);
                            json = jsonObject.toString();
                        }
                        catch (JSONException e) {
                            // ignore
                        }
                    }
                    // json stays null when the extra data gave no JSON object or a put failed; the
                    // id is reported either way.
                    NativeUtil.onNotificationShow(notificationId, json);
                } else {
                    Log.d("mys", "notification " + notificationId + " is forbidden to show by system");
                }
            }

            // Runs even when the system blocks notifications, so the schedule chain continues
            // while reporting stops.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Log.d("mys", "Notification " + notificationId + " set next schedule");
                NativeUtil.scheduleNotification(notificationId);
            }
        }
    }

    /**
     * Returns silently when dateString does not match yyyy-MM-dd/HH:mm:ss (parsed in the default
     * time zone), or when title or content is empty. That is stricter than buildNotification,
     * which accepts either one alone.
     */
    public void scheduleNotification(int notificationId, String title, String content, String extraData, String dateString, int interval) {
        Log.d("mys", "android scheduleNotification " + notificationId + " at " + dateString + ", interval = " + interval);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
        Date date = null;
        try {
            date = formatter.parse(dateString);
        }
        catch (ParseException e) {
            // NOP
            return;
        }

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }

        long triggerTimeInMillis = date.getTime();
        Context context = GameApp.mContext;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // 取消原来的闹钟
            cancelNotificationSchedule(notificationId);

            // 设置新的闹钟
            PendingIntent pendingIntent = createShowNotificationIntent(notificationId, title, content, extraData);
            // On M and above, setExactAndAllowWhileIdle also fires in Doze; KitKat and above use
            // setExact. Both are one-shot and ignore interval, so the repeat comes from
            // postNotification. Only older systems use setRepeating with interval in milliseconds.
            // Exceptions are logged and not passed on.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTimeInMillis, pendingIntent);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTimeInMillis, pendingIntent);
                }
                else {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTimeInMillis, interval, pendingIntent);
                }

                Log.d("mys", "android set notification " + notificationId + " schedule");
            }
            catch (Exception e) {
                Log.d("mys", "scheduleNotification exception: " + e.toString());
            }
        }
    }

    /**
     * Sets one alarm that starts ReportService with command_clear_notification; handleIntent turns
     * that into clearNotification. Its request code, (id + "_clear").hashCode(), differs from the
     * show alarm's "notification_" + id, so the two alarms do not replace each other. Scheduling
     * again for the same id reuses the same PendingIntent and replaces the earlier clear alarm.
     */
    public void scheduleClearNotification(int notificationId, String dateString) {
        Date date = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
            date = formatter.parse(dateString);
        }
        catch (ParseException e) {
            // NOP
            return;
        }

        Context context = GameApp.mContext;
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent intent = new Intent(context, ReportService.class);
            intent.putExtra("command_start_report", "command_clear_notification");
            intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
            PendingIntent pendingIntent = PendingIntent.getService(context, (notificationId + "_clear").hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Log.d("mys", "set clear schedule of notification " + notificationId + " at " + date.toString());
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
                }
                else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
                }
            }
            catch (Exception e) {
                // NOP
            }
        }
    }

    /**
     * Cancels the posted notification with this id; if none is shown, nothing changes.
     */
    public void clearNotification(int notificationId) {
        Context context = GameApp.mContext;
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    /**
     * PendingIntent matching ignores extras, so the empty title, content and data still rebuild
     * the same intent (same component and request code) and let AlarmManager.cancel find the alarm
     * set by scheduleNotification.
     */
    public void cancelNotificationSchedule(int notificationId) {
        Log.d("mys", "cancelNotificationSchedule " + notificationId);
        Context context = GameApp.mContext;
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            PendingIntent pendingIntent = createShowNotificationIntent(notificationId, "", "", "");
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * The request code "notification_" + id, hashed, must stay the same in scheduleNotification
     * and cancelNotificationSchedule, or cancelling would miss the alarm.
     */
    private PendingIntent createShowNotificationIntent(int notificationId, String title, String content, String extraData) {
        Context context = GameApp.mContext;
        Intent intent = new Intent(context, ReportService.class);
        intent.putExtra("command_start_report", COMMAND_SHOW_NOTIFICATION);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(EXTRA_NOTIFICATION_CONTENT, content);
        intent.putExtra(EXTRA_NOTIFICATION_EXTRA_DATA, extraData);
        return PendingIntent.getService(context, ("notification_" + notificationId).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Dispatches on the "command_start_report" extra and ignores unknown commands. A missing id
     * reads as -1, and every id-specific command needs an id above zero.
     */
    public void handleIntent(Intent intent) {
        String command = intent.getStringExtra("command_start_report");
        final int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
        Log.d("mys","NewNotificationManager handleIntent " + command);

        if (TextUtils.equals(command, "command_schedule_notification")) {
            if (notificationId > 0) {
                // The single-id reschedule runs through MainThreadPoster, and any exception from
                // the native call is swallowed.
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            NativeUtil.scheduleNotification(notificationId);
                        }
                        catch(Exception e) {
                            // NOP
                        }
                    }
                });
            }
        }
        else if (TextUtils.equals(command, "command_schedule_all_notifications")) {
            // Rescheduling all notifications runs on the Cocos2d-x GL thread, and exceptions are
            // swallowed there too.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        NativeUtil.scheduleNotifications();
                    }
                    catch(Exception e) {
                        // NOP
                    }
                }

            });
        }
        else if (TextUtils.equals(command, "command_clear_notification")) {
            if (notificationId > 0) {
                clearNotification(notificationId);
            }
        }
        else if (TextUtils.equals(command, COMMAND_SHOW_NOTIFICATION)) {
            if (notificationId > 0) {
                Log.d("mys", "android show notification " + notificationId);
                // Goes back through native code rather than calling showNotification directly;
                // title, content and extra data are read from the intent that
                // createShowNotificationIntent built.
                NativeUtil.showNotificationNative(notificationId, intent.getStringExtra(EXTRA_NOTIFICATION_TITLE),
                        intent.getStringExtra(EXTRA_NOTIFICATION_CONTENT), intent.getStringExtra(EXTRA_NOTIFICATION_EXTRA_DATA));
            }
        }
    }

    /**
     * 获取通知额外数据，包含云文案id，新歌通知还包含图片样式
     */
    public JSONObject getNotificationExtraData(int notificationId) {
        // Returns JSON only for NEW_SONG and TIMED_ACTIVITY; any other id, or a JSONException,
        // gives null. The cloud text id comes from the "id" field of the config text and defaults
        // to 0 when the text is empty. Text that does not parse as JSON lands in the catch, so the
        // result is null.
        JSONObject extraData = new JSONObject();
        int cloudTextId = 0;
        if (notificationId == NOTIFICATION_NEW_SONG) {
            String cloudText = CloudConfigManager.getInstance().getStringValue(
                    2, "section_notification_text", "cloud_tnewsongarrive_text", null);
            Log.d("mys", "cloudText  = " + cloudText);
            try {
                boolean enableBigPicture = false;
                if (!TextUtils.isEmpty(cloudText)) {
                    // The big-picture check reads the same cloud text as extraData, so the
                    // enable_notification_big_picture flag in that text counts here.
                    enableBigPicture = isBigPictureEnabled(notificationId, cloudText);
                    JSONObject jsonObject = new JSONObject(cloudText);
                    cloudTextId = jsonObject.optInt("id", 0);
                    Log.d("mys", "cloudTextId  = " + cloudTextId);
                }
                extraData.put("notify_cloud_id", cloudTextId);
                extraData.put("notify_img_style", enableBigPicture ? 2 : 1);
                return extraData;
            }
            catch (JSONException e) {
                Log.d("mys", e.toString());
            }
        }
        else if (notificationId == NOTIFICATION_TIMED_ACTIVITY) {
            String cloudText = CloudConfigManager.getInstance().getStringValue(
                    2, "section_notification_text", "cloud_timedactivity_text", null);
            try {
                if (!TextUtils.isEmpty(cloudText)) {
                    JSONObject jsonObject = new JSONObject(cloudText);
                    cloudTextId = jsonObject.optInt("id", 0);
                }

                // Timed-activity data has only the cloud id, without an image style.
                extraData.put("notify_cloud_id", cloudTextId);
                return extraData;
            }
            catch (JSONException e) {
                // NOP
            }
        }

        return null;
    }

    /**
     * Reduces the extra data to the three report fields. Example: {"notification_cloud_text_id":5}
     * gives notify_cloud_id 5, notify_text_id 0 and notify_img_style 1, because a missing
     * big-picture flag reads as false. Input that does not parse gives "{}".
     */
    public String convertNotificationExtraData(String srcData) {
        JSONObject extraData = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(srcData);
            extraData.put("notify_cloud_id", jsonObject.optInt(EXTRA_CLOUD_TEXT_ID));
            extraData.put("notify_text_id", jsonObject.optInt(EXTRA_TEXT_ID));
            extraData.put("notify_img_style", jsonObject.optBoolean(EXTRA_ENABLE_BIG_PICTURE) ? 2 : 1);
        }
        catch (Exception e) {
            // NOP
        }

        return extraData.toString();
    }

    // 判断通知是否可用
    public static boolean areNotificationsEnabled(Context context) {
        // Reads the hidden OP_POST_NOTIFICATION constant and calls checkOpNoThrow through
        // reflection, then compares the result with MODE_ALLOWED. get ignores its argument because
        // the field is static. Any reflection failure, and any system below KitKat, counts as
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            try {
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                int value = (int)opPostNotificationValue.get(Integer.class);
                return ((int)checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                return true;
            }
        } else {
            return true;
        }
    }
}
