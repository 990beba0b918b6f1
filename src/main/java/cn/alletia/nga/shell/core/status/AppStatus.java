/*
 * Gathers the app's own fields for API requests: package name, a fixed OS name, the OS release,
 * the app id given at construction, and the version code and name. The version fields are looked
 * up again through the package manager on each call.
 */
package cn.alletia.nga.shell.core.status;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The app's fields sent with every API request.
 */
public class AppStatus {
    private final Context context;
    private final String appId;

    public AppStatus(Context context, String appId) {
        // Only the application context is kept, so an Activity passed in is not held for this
        // object's life.
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getOs() {
        return "android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppId() {
        return appId;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // When the package info lookup failed, the version code is 0 and the version name is null.
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? null : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            // Flag 0 asks for no extra package data; any lookup error becomes null, which the two
            // version getters turn into their fallback values.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
