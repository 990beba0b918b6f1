package com.ixvotec.ad;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one ad instance per ad type, kept for the life of the process.
 */
public class AdLoader {

    private static final Map<Integer, BaseAds> ads = new HashMap<>();

    /**
     * Whether an ad of this type is loaded and can show now.
     */
    public static boolean isSomeoneReady(Activity activity, int type) {
        return getAdInstance(activity, type, null).canShow();
    }

    /**
     * A null listener keeps the one set before.
     */
    public static synchronized AdInstance getAdInstance(Activity activity, int type, AdListener listener) {
        BaseAds ad = ads.get(type);
        if (ad == null) {
            ad = new BaseAds(activity.getApplicationContext(), type);
            ads.put(type, ad);
        }
        if (listener != null) {
            ad.setListener(listener);
        }
        return ad;
    }
}
