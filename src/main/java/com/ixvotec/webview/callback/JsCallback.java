package com.ixvotec.webview.callback;

/**
 * What WebJsInterface hands back to the page's host: the JS functions a page registers, and the
 * actions it asks of the web view.
 */
public interface JsCallback {
    void pressBackCallback(String callback);

    void loginCallBack(String callback);

    void closeWebView(int type);

    void showWebView();

    void shareCallBack(String callback);

    void getUnlockStateCallback(String callback);

    void unlockCallback(String callback);

    /** Calls the page's JS function callbackName with arg (none when null). */
    void callback(String callbackName, String arg);
}
