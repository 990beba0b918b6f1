/*
 * Exposes a bridge object whose @JavascriptInterface methods are called from scripts in a WebView
 * page to reach the hosting game app. It holds the host Activity through a weak reference and an
 * optional JsCallback; the Activity is used for UI work, and the JsCallback receives JavaScript
 * function names to call back later. Bridge calls do not arrive on the UI thread, so anything that
 * touches views, toasts or the callback is handed to runOnUiThread. Stored values such as currency
 * counts and feedback data are read from and written to the ConfigStore singleton under fixed
 * string keys, and requests to the game go out through GameBroadcast. Sounds must be loaded with
 * initGameSound before playSound can return true, since playback checks SoundPlayer's loaded state
 * first.
 */
package com.ixvotec.webview.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorEvent;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.DisplayUtil;
import com.ixvotec.util.GooglePlayNavigator;
import com.ixvotec.util.SongPlayUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.util.PackageUtils;
import com.ixvotec.util.thread.MainThreadPoster;
import com.ixvotec.util.prefs.ExitTimeUtil;
import com.ixvotec.util.prefs.ScoreRecord;
import com.ixvotec.webview.callback.JsCallback;
import com.ixvotec.webview.sign.SignUtil;
import com.ixvotec.webview.broadcast.GameBroadcast;
import com.ixvotec.webview.util.DeviceInfoUtil2;
import com.ixvotec.webview.ipc.store.ConfigStore;
import com.ixvotec.webview.sound.SoundPlayer;
import com.ixvotec.webview.ui.WebViewActivity;
import com.ixvotec.webview.ui.WebViewLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is built per host Activity; every public annotated method can be called from page
 * JavaScript with its arguments converted from script values.
 */
public class WebJsInterface {
    //===================js device info constants======================
    public static final String APP_VERSION = "app_version";
    /**
     * Keys of the JSON object built by get_device_info.
     */
    public static final String API_VERSION = "api_version";
    public static final String DEVICE_ID = "did";
    public static final String DEVICE_TYPE = "device_type";
    public static final String IMEI = "imei";
    //=======================money type constants========================
    private static final int TYPE_COIN = 1;
    private static final int TYPE_LIFE = 2;
    private static final int TYPE_DIAMOND = 3;

    /**
     * Weak so that a script calling in after the Activity is destroyed does not keep it alive;
     * each method calls get() and skips its work when the result is null.
     */
    private WeakReference<Activity> refActivity;

    /**
     * May be null when the one-argument constructor is used, so every use checks it first.
     */
    private JsCallback mCallBack;

    public WebJsInterface(Activity activity) {
        this(activity, null);
    }

    /**
     * The field is always null when the constructor runs, so the weak reference is always set to
     * the given activity; the vibrator is looked up here once and reused by vibrate and
     * hasVibrator.
     */
    public WebJsInterface(Activity activity, JsCallback js) {
        if (null == refActivity) {
            refActivity = new WeakReference<Activity>(activity);

        }
        mCallBack = js;
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @JavascriptInterface
    public boolean isLoginGameCenter(String callback) {
        if (null == refActivity) {
            return false;
        }
        // Reads the stored login flag from ConfigStore; the callback argument plays no part in the
        // result.
        return ConfigStore.getInstanse(GameApp.mContext).getLoginGameService();
    }

    @JavascriptInterface
    public String getUserInfo() {
        return ConfigStore.getInstanse(GameApp.mContext).getUseInfo();
    }

    @JavascriptInterface
    public void registerReturnKeyCallback(final String callback) {
        if (null == refActivity) {
            return;
        }
        // The callback string is the name of a JavaScript function that mCallBack will invoke when
        // the back key is pressed.
        Log.e("ymymym", "registerReturnKeyCallback  " + callback);
        Activity activity = refActivity.get();
        if (activity != null) {
            // Posted to the UI thread because the bridge call runs on a background thread and
            // mCallBack acts on the WebView.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.pressBackCallback(callback);
                    }
                }
            });
        }

    }

    @JavascriptInterface
    public void registerLoginCallback(final String callback) {
        if (null == refActivity) {
            return;
        }
        Activity activity = refActivity.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        // Hands the script's login callback name to the host, on the UI thread for
                        // the same reason as the back-key callback.
                        mCallBack.loginCallBack(callback);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void login() {
    }

    @JavascriptInterface
    public String getDeviceinfo() {
        return DeviceInfoUtil2.getDeviceInfo();
    }

    @JavascriptInterface
    public String get_device_info() {
        Context context = GameApp.mContext;
        // 组织 json 结构
        JSONObject json = new JSONObject();
        // Concatenating with an empty string turns the numeric version code into text.
        String version = PackageUtils.getVersionCode(context, context.getPackageName()) + "";
        if (null == version) {
            version = "";
        }
        // A JSONException here is swallowed, so the caller may receive an object with only the
        // keys that were put before the failure.
        try {
            json.put(APP_VERSION, version);
            // Produces, for example,
            // {"app_version":"12","api_version":1,"did":"","device_type":2,"imei":""} when the
            // version code is 12.
            json.put(API_VERSION, 1);
            json.put(DEVICE_ID, "");
            json.put(DEVICE_TYPE, 2);
            json.put(IMEI, "");
        } catch (JSONException e) {
            // ignore
        }

        return json.toString();
    }

    @JavascriptInterface
    public boolean isPkInstall(String pkgName) {
        return PackageUtils.isHasPackage(GameApp.mContext, pkgName);
    }

    @JavascriptInterface
    public void go2Google(String url) {
        Activity activity = refActivity.get();
        // A null url throws here before the activity check.
        url = url.trim();
        if (activity != null) {
            GooglePlayNavigator.smartGo2GooglePlay(GameApp.mContext, url);
        }
    }

    @JavascriptInterface
    public void saveEmailKey(String key) {
    }

    @JavascriptInterface
    public String getEmailKey() {
        return "";
    }

    @JavascriptInterface
    public void openApp(final String packageName) {
        // The whole launch runs through MainThreadPoster; after the other app is started,
        // mCallBack is asked to close the WebView with code 0, and an empty package name does
        // nothing.
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = refActivity.get();
                if (activity != null) {
                    if (!TextUtils.isEmpty(packageName)) {
                        PackageUtils.openApp(GameApp.mContext, packageName);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mCallBack != null)
                                    mCallBack.closeWebView(0);
                            }
                        });
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public boolean isWifiAvailable() {
        return NetworkUtil.isWifiNetworkUp(GameApp.mContext);
    }

    @JavascriptInterface
    public boolean isClickLike(int id) {
        return false;
    }

    @JavascriptInterface
    public void hideWaitingView() {
        Activity activity = refActivity.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null)
                        mCallBack.showWebView();
                }
            });
        }

    }

    @JavascriptInterface
    public String getPublicData() {
        return "";
    }

    @JavascriptInterface
    public int isNewUser() {
        return 2;
    }

    @JavascriptInterface
    public void copyExchangeCode(String exchangeCode) {
        if (!TextUtils.isEmpty(exchangeCode)) {
            // Uses the older android.text.ClipboardManager, whose setText replaces the current
            // clip.
            ClipboardManager cm = (ClipboardManager) GameApp.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(exchangeCode);
            final Activity a = refActivity.get();
            if (a != null) {
                // Toast needs a looper thread, so the confirmation is shown from the UI thread
                // using the string resource.
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(a, R.string.message_tag_card_exchange_code_copy, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void isGetExchangeCode(boolean isFirst) {
        Activity activity = refActivity.get();
        if (activity != null) {
            if (!isFirst) {
            }
        }
    }

    @JavascriptInterface
    public void doH5Report(int type) {
    }

    @JavascriptInterface
    public String createSecret(String url) {
        if (null == refActivity) {
            return "";
        }
        Activity activity = refActivity.get();
        // Signs the url through SignUtil with the live activity; an empty string means the
        // activity has been collected.
        if (activity != null)
            return SignUtil.getSign(activity, url);
        else
            return "";
    }

    @JavascriptInterface
    public void saveGameLicenseFile(String content) {
        DeviceInfoUtil2.createGameLicenseFile(content);
    }

    @JavascriptInterface
    public String getActDeviceInfo() {
        return DeviceInfoUtil2.createActDeviceInfo();
    }

    @JavascriptInterface
    public String getActSign(String url) {
        // Same signing path as createSecret, without the reference null check.
        Activity activity = refActivity.get();
        if (activity != null)
            return SignUtil.getSign(activity, url);
        else
            return "";
    }

    @JavascriptInterface
    public void closeWebView() {
        if (null == refActivity) {
            return;
        }
        final Activity activity = refActivity.get();
        // Skipping an Activity that is already finishing keeps repeated close calls from calling
        // finish twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void sendPrize(String giftMessage) {
        Activity activity = refActivity.get();
        if (activity != null && !activity.isFinishing()) {
            // The gift message text is passed unchanged to the broadcast.
            GameBroadcast.sendPrize(activity, giftMessage);
        }
    }

    @JavascriptInterface
    public void shareToFacebook(String msg) {
        if (null == refActivity) {
            return;

        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Activity activity = refActivity.get();
    }


    @JavascriptInterface
    public void registerShareCallback(final String callback) {
        if (null == refActivity) {
            return;
        }
        Activity activity = refActivity.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        // Registers the JavaScript function name to run when a share finishes.
                        mCallBack.shareCallBack(callback);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void reportLoginBtnPV() {
        if (null == refActivity) {
            return;
        }
        Activity activity = refActivity.get();
        if (activity != null && !activity.isFinishing()) {
            // The page-view report is only sent while the host is alive and not finishing.
            GameBroadcast.reportLoginBtnPV(activity);
        }
    }

    @JavascriptInterface
    public void reportLoginBtnClick() {
        if (null == refActivity) {
            return;
        }
        Activity activity = refActivity.get();
        if (activity != null && !activity.isFinishing()) {
        }
    }

    @JavascriptInterface
    public boolean isInstallApp(String pakName) {
        // Checks installation through DisplayUtil, whereas isPkInstall uses PackageUtils with the
        // app context.
        return DisplayUtil.isHasPackage(pakName);
    }

    @JavascriptInterface
    public void copyToClipboard(String exchangeCode) {
        if (!TextUtils.isEmpty(exchangeCode)) {
            ClipboardManager cm = (ClipboardManager) GameApp.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(exchangeCode);
        }
    }

    @JavascriptInterface
    public void postFeedbackData(String jsonStr) {
        // The JSON is stored before the broadcast is sent, so anything reacting to the broadcast
        // and reading the feed_back_json key finds the new data.
        ConfigStore.getInstanse(GameApp.mContext).setStringValue("feed_back_json", jsonStr);
        GameBroadcast.sendFeedbackJson(GameApp.mContext);
    }

    @JavascriptInterface
    public String getFeedbackDeviceinfo() {
        // Returns an empty string when no feedback device info has been stored.
        String info = ConfigStore.getInstanse(GameApp.mContext).getStringValue("feed_back_device_json", "");
        return info;
    }

    @JavascriptInterface
    public int getDiamonds() {
        // Same key as the d field of queryMoney, so both report the same diamond count.
        return ConfigStore.getInstanse(GameApp.mContext).getIntValue("diamond_count", 0);
    }

    @JavascriptInterface
    public void closeLoading() {
        final Activity activity = refActivity.get();
        // instanceof is false for null too, so a collected activity or a host of another type is
        // ignored.
        if (!(activity instanceof WebViewActivity)) {
            return;
        }
        final WebViewActivity a = (WebViewActivity) activity;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (a != null) {
                    // The layout is fetched on the UI thread right before use because views may
                    // only be touched there.
                    final WebViewLayout layout = a.getLayout();
                    if (layout != null)
                        layout.hideLoadingView();
                }
            }
        });
    }

    @JavascriptInterface
    public void gotoPage(int pageCode, String data) {
    }

    @JavascriptInterface
    public void webJumpSongPage(int mid, int jump_flag, int money) {
        // The argument order differs from this method's own: money is passed before jump_flag.
        GameBroadcast.sendJumpSongPage(GameApp.mContext, mid, money, jump_flag);
    }

    @JavascriptInterface
    public String isSongUnlock(String midList, final String callback) {
        // The request is broadcast before the activity check, so the game still receives it after
        // the activity is gone; the unlock state reaches the page through the registered callback,
        // while the return value is always empty.
        GameBroadcast.sendIsSongUnlock(GameApp.mContext, midList);

        if (null == refActivity) {
            return "";
        }
        Activity activity = refActivity.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.getUnlockStateCallback(callback);
                    }
                }
            });
        }
        return "";
    }

    @JavascriptInterface
    public void unlockSong(String midTypeJsonArray, final String callback) {
        // As with isSongUnlock, the broadcast goes out first and the callback name is registered
        // afterwards on the UI thread.
        GameBroadcast.sendUnLockSong(GameApp.mContext, midTypeJsonArray);
        if (null == refActivity) {
            return;
        }
        Activity activity = refActivity.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null)
                        mCallBack.unlockCallback(callback);
                }
            });
        }
    }

    /**
     * 通知客户端跳转歌曲
     */
    @JavascriptInterface
    public void jumpToSongPage(String mid) {
        if (!TextUtils.isEmpty(mid)) {
            try {
                // A mid that is not a decimal integer, such as "abc", makes parseInt throw; the
                // exception is printed and no broadcast is sent.
                GameBroadcast.sendJumpSongPage(GameApp.mContext, Integer.parseInt(mid));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @JavascriptInterface
    public void showToast(final String content) {
        final Activity a = refActivity.get();
        if (a != null) {
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shown with LENGTH_SHORT on the UI thread; the text is taken as given.
                    Toast.makeText(a, content, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * init game sounds
     *
     * @param soundsJson   the sounds need to init, a json string, like:{"piano":["C1","C2"],"zhongguoguzheng":["C","D","E"]}
     * @param callbackName function name to callback when load completed
     */
    @JavascriptInterface
    public void initGameSound(String soundsJson, final String callbackName) {
        // Stays null when the JSON is empty, invalid or holds no non-empty names, and SoundPlayer
        // is then still asked to initialise, with a null list.
        String[] sounds = null;
        if (!TextUtils.isEmpty(soundsJson)) {
            try {
                List<String> list = new ArrayList<String>();
                JSONObject jsonObject = new JSONObject(soundsJson);
                // Each key is an instrument and its value the array of note names, so
                // {"piano":["C1","C2"],"zhongguoguzheng":["C"]} yields three full names built by
                // SoundPlayer.buildFullSoundName.
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String instrument = iterator.next();
                    JSONArray ja = jsonObject.optJSONArray(instrument);
                    int count = ja.length();
                    String soundName;
                    for (int i = 0; i < count; i++) {
                        soundName = ja.optString(i, "");
                        // Empty or missing entries are skipped, so ["C1",""] adds only C1.
                        if (!TextUtils.isEmpty(soundName)) {
                            list.add(SoundPlayer.buildFullSoundName(instrument, soundName));
                        }
                    }
                }
                if (list.size() > 0) {
                    sounds = list.toArray(new String[list.size()]);
                } else {
                    sounds = null;
                }
            } catch (JSONException e) {
                sounds = null;
            }
        }
        // The listener fires when loading completes; the named JavaScript function is then called
        // with no arguments whatever the result code, and nothing is called when no name was
        // given.
        SoundPlayer.getInstance().initSounds(GameApp.mContext, sounds, new SoundPlayer.OnSoundLoadListener() {
            @Override
            public void onSoundLoadCompleted(int resultCode) {
                if (!TextUtils.isEmpty(callbackName)) {
                    if (mCallBack != null) {
                        mCallBack.callback(callbackName, null);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public boolean playSound(String instrument, String soundName, float volume, int loopCount) {
        Log.d("mys", "play sound " + instrument + " " + soundName + ", volume = " + volume);
        SoundPlayer player = SoundPlayer.getInstance();
        // Returns false without trying to play when this instrument and note were not loaded by
        // initGameSound.
        if (player.isSoundLoaded(instrument, soundName)) {
            return player.playSound(instrument, soundName, volume, loopCount);
        }
        return false;
    }

    @JavascriptInterface
    public boolean hasAccelerometerSensor() {
        boolean has = false;
        PackageManager pm = GameApp.mContext.getPackageManager();
        if (pm != null) {
            // The string is the platform's accelerometer feature name, so the answer comes from
            // the device's declared features, not from a live sensor.
            has = pm.hasSystemFeature("android.hardware.sensor.accelerometer");
        }
        return has;
    }

    @JavascriptInterface
    public String getAccelerometerSensorValues() {
        if (null == refActivity) {
            return "";
        }

        String values = "";
        Activity activity = refActivity.get();
        if (activity instanceof WebViewActivity) {
            if (!activity.isFinishing()) {
                // Uses the most recent event kept by the WebViewActivity; an empty string means no
                // reading has arrived yet.
                SensorEvent event = ((WebViewActivity) activity).getAccelerometorSensorEvent();
                if (event == null) {
                    return "";
                }

                JSONObject json = new JSONObject();

                try {
                    // values[0] to values[2] are the x, y and z acceleration, giving for example
                    // {"x":0.1,"y":9.8,"z":0.2}.
                    json.put("x", event.values[0]);
                    json.put("y", event.values[1]);
                    json.put("z", event.values[2]);
                    values = json.toString();
                } catch (JSONException e) {
                    // ignore
                }
            }
        }
        return values;
    }

    @JavascriptInterface
    public String queryMoney() {
        if (null == refActivity) {
            return "";
        }

        String values = "";
        Activity activity = refActivity.get();
        if (activity instanceof WebViewActivity) {
            if (!activity.isFinishing()) {
                JSONObject json = new JSONObject();
                try {
                    // Keys m, l and d carry the coin, life and diamond counts, each 0 when never
                    // stored; an empty string is returned when the host is not a live
                    // WebViewActivity.
                    json.put("m", ConfigStore.getInstanse(GameApp.mContext).getIntValue("coin_count", 0));
                    json.put("l", ConfigStore.getInstanse(GameApp.mContext).getIntValue("life_count", 0));
                    json.put("d", ConfigStore.getInstanse(GameApp.mContext).getIntValue("diamond_count", 0));
                } catch (JSONException e) {
                    // ignore
                }
                Log.e("ymymym", "queryMoney : " + json.toString());
                return json.toString();
            }
        }
        return values;
    }


    /**
     * Set once in the constructor from the activity's system service; null when the service is
     * unavailable.
     */
    Vibrator vibrator;

    /**
     * 震动
     */
    @JavascriptInterface
    public void vibrate(String duration) {
        if (vibrator != null) {
            Log.e("ymymym", "vibrate  " + duration);
            // Expects a bracketed comma list: "[100,200,300]" loses its first and last characters
            // to become "100,200,300", then splits into the pattern {100,200,300} in milliseconds.
            // Spaces or non-numeric parts make Long.valueOf throw NumberFormatException.
            String Number = duration.substring(1, duration.length() - 1);
            Log.e("ymymym", "Number  " + Number);
            String[] str = Number.split(",");
            int length = str.length;
            long[] longArray = new long[length];
            for (int i = 0; i < length; i++) {
                longArray[i] = Long.valueOf(str[i]);
            }
            // A repeat index of -1 plays the pattern once; in the platform's pattern form the
            // first value is a delay before the first vibration.
            vibrator.vibrate(longArray, -1);
        }

    }

    @JavascriptInterface
    public boolean hasVibrator() {
        boolean result = false;
        if (vibrator != null) {
            // Reports whether the device hardware can vibrate, not only whether the service
            // exists.
            result = vibrator.hasVibrator();
        }
        return result;
    }

    /**
     * 获取map的最好成绩
     */
    @JavascriptInterface
    public String getBestScore(int mid) {
        if (mid > 0) {
            // Returns the score of the first record whose mMid matches; "0" is returned when mid
            // is zero or negative or no record matches, so the page always gets a number as text.
            for (ScoreRecord item : ExitTimeUtil.getLevel()) {
                if (item.mMid == mid) {
                    return String.valueOf(item.score);
                }
            }
        }
        return "0";
    }

    /**
     * 判断歌曲/地图是否已经玩过
     */
    @JavascriptInterface
    public boolean songHasBeenPlayed(int songId) {
        // Delegates to SongPlayUtil and logs the answer for debugging.
        final boolean result = SongPlayUtil.hasSongBeenPlayed(songId);
        Log.d("JsInterface", "songHasBeenPlayed = " + result);
        return result;
    }

    /**
     * 获取歌曲/地图今日完成指定次数
     */
    @JavascriptInterface
    public int getTodayPlayTimes(int mid) {
        // Count of plays of this mid recorded today, as reported by NativeUtil; logged before
        // being returned.
        final int times = NativeUtil.getTodayPlayTimes(mid);
        Log.d("JsInterface", "getTodayPlayTimes " + mid + " = " + times);
        return times;
    }

}
