package com.ixvotec.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a store link in the Play Store app.
 */
public class GooglePlayLauncher {

    public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * Returns false when the Play Store app could not take the link.
     */
    public static boolean startGooglePlayByUrl(String url, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
