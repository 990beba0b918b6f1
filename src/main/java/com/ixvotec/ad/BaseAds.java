package com.ixvotec.ad;

import android.app.Activity;
import android.content.Context;

import com.adnetwork.sdk.AdNetwork;

/**
 * An ad placement served by the ad network. Type 2 is the interstitial; every other type is a
 * rewarded video. After each show the next ad of the same type is loaded.
 */
public class BaseAds implements AdInstance {

    public static final int TYPE_INTERSTITIAL = 2;
    public static final int TYPE_VIDEO = 1;

    /** Mediation of the network that showed the last interstitial. */
    public static int sMediationType = 0;

    /**
     * The id the game reports for an ad of this mediation, e.g. 1001 for mediation 1.
     */
    public static int reportId(int mediationType) {
        return 1000 + mediationType;
    }

    private final Context context;
    private final int type;
    private AdListener listener;

    BaseAds(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canShow() {
        return AdNetwork.isReady(type);
    }

    @Override
    public void prepare() {
        if (!AdNetwork.isReady(type)) {
            AdNetwork.load(context, type);
        }
    }

    @Override
    public void show(Activity activity) {
        final boolean video = type != TYPE_INTERSTITIAL;
        final AdListener l = listener;
        AdNetwork.show(activity, type, video, new AdNetwork.Callback() {
            private boolean completed = false;

            @Override
            public void onShown() {
                if (!video) {
                    sMediationType = AdNetwork.MEDIATION_TYPE;
                }
                if (l != null) {
                    if (video) {
                        l.onVideoStarted();
                    } else {
                        l.onInsertADShow();
                    }
                }
            }

            @Override
            public void onCompleted() {
                completed = true;
                if (l != null) {
                    l.onVideoCompleted();
                }
            }

            @Override
            public void onClosed() {
                if (l != null) {
                    if (!video) {
                        l.onInsertADClose();
                    } else if (!completed) {
                        l.onVideoCancel();
                    }
                }
            }
        });
        prepare();
    }
}
