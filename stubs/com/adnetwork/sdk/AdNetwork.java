/*
 * Stand-in for the ad network SDK behind the app's ad facade (com.ixvotec.ad), an outside ad
 * service that can't be had here. It keeps one ad per placement: load() fills it at once (unless
 * fill is turned off), show() plays it through the callback and uses it up. Nothing is fetched or
 * drawn.
 */
package com.adnetwork.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class AdNetwork {

    /** The network's id in the app's mediation reports. */
    public static final int MEDIATION_TYPE = 1;

    public interface Callback {
        void onShown();

        void onCompleted();

        void onClosed();
    }

    private static final Set<Integer> loaded = new HashSet<>();
    private static boolean fill = true;

    /**
     * Whether a load gets an ad; the network answers "no fill" otherwise. Either way the network
     * starts afresh, with no ad loaded.
     */
    public static synchronized void setFill(boolean hasFill) {
        fill = hasFill;
        loaded.clear();
    }

    public static synchronized void load(Context context, int placement) {
        if (fill) {
            loaded.add(placement);
        }
    }

    public static synchronized boolean isReady(int placement) {
        return loaded.contains(placement);
    }

    /** A rewarded placement reports onCompleted before it closes; an interstitial only shows and closes. */
    public static void show(Activity activity, int placement, boolean rewarded, Callback callback) {
        synchronized (AdNetwork.class) {
            if (!loaded.remove(placement)) {
                return;
            }
        }
        callback.onShown();
        if (rewarded) {
            callback.onCompleted();
        }
        callback.onClosed();
    }
}
