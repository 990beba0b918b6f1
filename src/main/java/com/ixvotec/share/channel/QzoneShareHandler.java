package com.ixvotec.share.channel;

import android.app.Activity;

/**
 * Shares to Qzone through the QQ SDK glue.
 */
public class QzoneShareHandler extends QQShareHandler {

    public QzoneShareHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isQzone() {
        return true;
    }
}
