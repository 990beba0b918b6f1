/*
 * Hosts a WebViewLayout that shows the URL passed in its start intent, and caches the latest
 * accelerometer reading for other code to read. The static launcher first copies current game
 * values (a language string, diamonds, coins, life) into ConfigStore and then starts the activity.
 * onCreate reads the extras, chooses window flags, publishes itself through a static weak
 * reference and sets the "key_h5_login" preference to true. onDestroy undoes these steps and
 * broadcasts its own process id. The sensor listener is registered only between onResume and
 * onPause.
 */
package com.ixvotec.webview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.NullProvider;
import com.ixvotec.util.DisplayUtil;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PreferenceHelper;
import com.ixvotec.util.prefs.ExitTimeUtil;
import com.ixvotec.webview.broadcast.GameBroadcast;
import com.ixvotec.webview.ipc.store.ConfigStore;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxHelper;

public class WebViewActivity extends Activity implements SensorEventListener {

    public static final String WEBVIEW_URL = "webview_url";
    public static final String WEBVIEW_TYPE = "webview_type"; // 不同页面，处理不同的入口

    public static WeakReference<WebViewActivity> sWebViewActivity;

    /**
     * Does nothing when context is null; otherwise the store writes finish before the activity is
     * started.
     */
    public static void StartWebViewActivity(Context context, String url, int type) {
        if (context != null) {
            ConfigStore.getInstanse(GameApp.mContext).setStringValue("sharepic_loading", NativeUtil.getLanguageTextByKey("sharepic_loading"));
            ConfigStore.getInstanse(GameApp.mContext).setIntValue("diamond_count", NativeUtil.getDiamond(false));
            ConfigStore.getInstanse(GameApp.mContext).setIntValue("coin_count", NativeUtil.getCurCoin(false));
            ConfigStore.getInstanse(GameApp.mContext).setIntValue("life_count", NativeUtil.getCurHP(false));
            ExitTimeUtil.getLevel();

            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(WebViewActivity.WEBVIEW_URL, url);
            intent.putExtra(WebViewActivity.WEBVIEW_TYPE, type);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android refuses the start.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            DisplayUtil.startActivity(context, intent);
        }
    }

    private String url;
    private int type;
    private WebViewLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which Android enforces by throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        parseIntentExtras(getIntent());

        // Only type 3 keeps the status bar; every other value, including the default -1, goes full
        // screen.
        if (type==3){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }else{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Cocos2dxHelper.initByService(this);
        // Other code can reach the live instance through this without keeping it alive after it is
        // destroyed.
        sWebViewActivity = new WeakReference<WebViewActivity>(this);
        PreferenceHelper.setBoolean("key_h5_login", true);
        layout = new WebViewLayout(this, url, type);
        setContentView(layout);

        NullProvider.acquire(this);

        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    private void parseIntentExtras(Intent intent){
        url = intent.getStringExtra(WEBVIEW_URL);
        // Falls back to -1 when the extra is absent.
        type = intent.getIntExtra(WEBVIEW_TYPE, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The WebView is paused through reflection, and any exception is swallowed so the rest
            // of onPause still runs.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(layout.getWebView(), (Object[]) null);
        } catch(Exception e) {

        }
        // Dropping the stored event makes getAccelerometorSensorEvent return null while the
        // activity is paused.
        sensorManager.unregisterListener(this);
        accelerometerEvent = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(layout.getWebView(), (Object[]) null);
        }catch (Exception e) {

        }
        // Re-registers the listener that onPause removed, so readings resume.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static reference and the login flag that onCreate set.
        sWebViewActivity = null;
        NullProvider.release(this);
        PreferenceHelper.setBoolean("key_h5_login", false);
        if (layout != null) {
            layout.clearWebView();
        }

        // Sends this process's pid through GameBroadcast after the cleanup above.
        GameBroadcast.sendKillWebProcess(GameApp.mContext, android.os.Process.myPid());
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while clickLogin is true or when the layout reports it handled the
        // key; only otherwise does the default finish run.
        if (clickLogin || (layout!=null && layout.onReturnKeyPressed())){
            return;
        }
        super.onBackPressed();
    }

    /**
     * Set only through setClickLogin and never reset inside this class.
     */
    private boolean clickLogin = false;

    public WebViewLayout getLayout() {
        return layout;
    }

    public void setClickLogin(boolean clickLogin) {
        this.clickLogin = clickLogin;
    }

    private Sensor accelerometer;
    private SensorManager sensorManager;

    private  SensorEvent accelerometerEvent;
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only the most recent event is kept, and each callback replaces it.
        accelerometerEvent = sensorEvent;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Returns null before the first reading arrives.
     */
    public SensorEvent getAccelerometorSensorEvent(){
        return accelerometerEvent;
    }
}
