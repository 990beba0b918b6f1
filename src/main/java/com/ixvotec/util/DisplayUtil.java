package com.ixvotec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixvotec.info.DeviceInfo;
import com.ixvotec.tile2.GameApp;

import java.util.Locale;
import java.util.UUID;

/**
 * Screen, locale, device-id and start-up helpers for the bridge and the screens. Starts that fail
 * are caught and reported by the return value.
 */
public class DisplayUtil {

    public static String getAndroidID(Context context) {
        return DeviceInfo.getAndroidID(context);
    }

    public static boolean isHasPackage(String packageName) {
        return PackageUtils.isHasPackage(GameApp.mContext, packageName);
    }

    public static int getVersionCode(Context context, String packageName) {
        return PackageUtils.getVersionCode(context, packageName);
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app takes it.
     */
    public static void doRateUs(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!startActivity(context, intent)) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(context, web);
        }
    }

    public static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean startService(Context context, Intent intent) {
        try {
            return context.startService(intent) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Makes the given language (and country, if any) the locale of the app's resources.
     */
    @SuppressWarnings("deprecation")
    public static void setLanguage(Context context, String language, String country) {
        if (context == null || TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = TextUtils.isEmpty(country) ? new Locale(language) : new Locale(language, country);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getScreenSize() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return new int[] {dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Pixels of dp on this screen, rounded.
     */
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The device's A/B group, 0 or 1 (AppHelper.getABTestType).
     */
    public static int getABTestCode() {
        return AppHelper.getABTestType();
    }

    /**
     * An id that stays the same for a device: a name-based UUID over its build fields and
     * Android id.
     */
    @SuppressWarnings("deprecation")
    public static String getUniquePsuedoID(Context context) {
        String source = Build.BOARD + Build.BRAND + Build.DEVICE + Build.DISPLAY + Build.HOST + Build.ID
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TAGS + Build.TYPE + Build.USER
                + getAndroidID(context);
        return UUID.nameUUIDFromBytes(source.getBytes()).toString();
    }
}
