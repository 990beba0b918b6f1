package com.ixvotec.ad;

import android.app.Activity;

/**
 * One ad placement: ready to show, shown on an activity, or loaded ahead of time.
 */
public interface AdInstance {
    boolean canShow();

    void show(Activity activity);

    void prepare();
}
