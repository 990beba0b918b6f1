package com.ixvotec.webview.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvotec.webview.broadcast.WebBroadcast;
import com.ixvotec.webview.callback.JsCallback;
import com.ixvotec.webview.interfaces.WebJsInterface;
import com.ixvotec.webview.ipc.store.ConfigStore;

import org.json.JSONObject;

/**
 * Content of WebViewActivity: the WebView with WebJsInterface added under the name "android", and
 * a loading text over it until the page has loaded. It keeps the JS functions a page registers
 * and calls them with the answers.
 */
public class WebViewLayout extends FrameLayout implements JsCallback {
    public static final String JS_INTERFACE_NAME = "android";

    private final WebViewActivity activity;
    private final WebView webView;
    private final TextView loadingView;

    private String returnKeyCallback;
    private String unlockStateCallback;

    private final BroadcastReceiver webReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(WebBroadcast.SONG_LOCK_CALLBACK, false)) {
                callback(unlockStateCallback, ConfigStore.getInstanse(context).getSongLockCallback());
            }
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewLayout(WebViewActivity activity, String url, int type) {
        super(activity);
        this.activity = activity;

        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new WebJsInterface(activity, this), JS_INTERFACE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoadingView();
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = new TextView(activity);
        loadingView.setText(ConfigStore.getInstanse(activity).getStringValue("sharepic_loading", ""));
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setBackgroundColor(Color.BLACK);
        loadingView.setTextColor(Color.WHITE);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        activity.registerReceiver(webReceiver, new IntentFilter(WebBroadcast.ACTION));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * A page that registered a return-key callback handles the key itself; otherwise the key goes
     * back in the page's history. False when neither applies.
     */
    public boolean onReturnKeyPressed() {
        if (!TextUtils.isEmpty(returnKeyCallback)) {
            callback(returnKeyCallback, null);
            return true;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void clearWebView() {
        try {
            activity.unregisterReceiver(webReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        removeAllViews();
        webView.stopLoading();
        webView.destroy();
    }

    @Override
    public void pressBackCallback(String callback) {
        returnKeyCallback = callback;
    }

    @Override
    public void loginCallBack(String callback) {
        // no answer of this kind is sent back to the page
    }

    @Override
    public void closeWebView(int type) {
        activity.finish();
    }

    @Override
    public void showWebView() {
        webView.setVisibility(View.VISIBLE);
        hideLoadingView();
    }

    @Override
    public void shareCallBack(String callback) {
        // no answer of this kind is sent back to the page
    }

    @Override
    public void getUnlockStateCallback(String callback) {
        unlockStateCallback = callback;
    }

    @Override
    public void unlockCallback(String callback) {
        // no answer of this kind is sent back to the page
    }

    /** Calls the page's function on the UI thread, e.g. cb("x") as javascript:cb("x"). */
    @Override
    public void callback(String callbackName, String arg) {
        if (TextUtils.isEmpty(callbackName)) {
            return;
        }
        final String js = "javascript:" + callbackName + "(" + (arg == null ? "" : JSONObject.quote(arg)) + ")";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
