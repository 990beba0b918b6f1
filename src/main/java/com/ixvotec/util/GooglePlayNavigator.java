/*
 * Routes a link to the Google Play store app. Store links (http or https play.google.com, or the
 * market: scheme) are launched directly. Any other link goes to GooglePlayUrlFetcher, which
 * resolves it asynchronously while ADLoadingTipsView shows a loading toast, and the callback
 * launches the store only if that toast is still showing. go2GooglePlay reports a link it could
 * not open through OpenListener.
 */
package com.ixvotec.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.tile2.ui.view.ADLoadingTipsView;

public class GooglePlayNavigator {
    public static void closeLoadingTipsView() {
        ADLoadingTipsView.removeMessageToast();
    }

    /**
     * Returns true only when the asynchronous path starts. A direct store link is opened at once
     * and the method still returns false, as it does for a null context or an empty URL.
     */
    public static boolean smartGo2GooglePlay(Context context, String googlePlayUrl) {
        if (context == null || TextUtils.isEmpty(googlePlayUrl)) {
            return false;
        }
        if (isGooglePlayUrl(googlePlayUrl)) {
            go2GooglePlay(context, googlePlayUrl, null);
        } else {
            // resolve the real Google Play link asynchronously while a loading toast is shown
            GooglePlayUrlFetcher getHTML = new GooglePlayUrlFetcher(context);
            ADLoadingTipsView.showMessageToast(10000, false, true);
            getHTML.setRegisterListener(new GooglePlayUrlFetcher.UrlListener() {
                @Override
                public void GetGooglePlayUrlFinished(String gplayUrl) {
                    // If the loading view has already been removed when the resolved URL arrives,
                    // the link is dropped and no store page opens.
                    if (ADLoadingTipsView.hasLoadingTipsView()) {
                        closeLoadingTipsView();
                        go2GooglePlay(context, gplayUrl, null);
                    }
                }
            });
            getHTML.AsyncGetGooglePlayUrl(googlePlayUrl);
            return true;
        }
        return false;
    }

    public static boolean isGooglePlayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("https://play.google.com")
                || url.startsWith("http://play.google.com")
                || url.startsWith("market:")) {
            return true;
        }
        return false;
    }

    /**
     * Launches the store only for a store URL when PackageUtils reports Play as available. A
     * non-store URL, missing Play or a failed launch goes to openListener, with isGooglePlay
     * telling which case applies. A null listener swallows that case.
     */
    public static void go2GooglePlay(Context context, String gplayUrl, OpenListener openListener) {
        if (context != null && !TextUtils.isEmpty(gplayUrl)) {
            boolean isGooglePlay = isGooglePlayUrl(gplayUrl);
            boolean openGPSuccess = false;
            if (isGooglePlay && PackageUtils.isGPAvailable(context)) {
                openGPSuccess = GooglePlayLauncher.startGooglePlayByUrl(gplayUrl, context);
            }
            if (!openGPSuccess) {
                if (openListener != null) {
                    openListener.onOpen(gplayUrl, isGooglePlay);
                }
            }
        }
    }

    public interface OpenListener {
        void onOpen(String url, boolean isGoogleplay);
    }
}
