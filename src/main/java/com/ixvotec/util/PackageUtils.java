/*
 * Wraps PackageManager lookups to tell whether a package is installed, read its info and version
 * code, and start its launcher activity. Each method turns failures into a sentinel (false, null
 * or -1) instead of throwing. isGPAvailable builds on isHasPackage and getPackageInfo, and openApp
 * builds on getLaunchIntentForPackage; no state is kept.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * True only when getPackageInfo returns without throwing; a missing package throws
     * NameNotFoundException, which the catch turns into false.
     */
    public static boolean isHasPackage(Context context, String packageName){
        if(context == null || packageName == null) {
            return false;
        }
        try{
            context.getPackageManager().getPackageInfo(packageName,PackageManager.GET_GIDS);
            return true;
        } catch(Exception e){
            return false;
        }
    }

    /**
     * Returns null when the package has no launcher entry or the lookup throws; cx is dereferenced
     * outside the try, so it must be non-null.
     */
    public static Intent getLaunchIntentForPackage(Context cx, String pkgname) {
        PackageManager pkManager = cx.getPackageManager();
        Intent in = null;
        try {
            in = pkManager.getLaunchIntentForPackage(pkgname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return in;
    }

    /**
     * 判断手机是否有安装google服务框架和Google play
     */
    public static boolean isGPAvailable(Context ctx){
        // Both packages must be present; the check stops at the first one missing.
        if(! isHasPackage(ctx, "com.android.vending")) {
            return false;
        }
        PackageInfo gsfPkgInfo = getPackageInfo(ctx, "com.google.android.gsf");
        if(gsfPkgInfo == null) {
            return false;
        }
        return true;
    }

    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            return null;
        }
        PackageInfo mInfo = null;
        try {
            // Flags 0 asks for the base PackageInfo only; on any exception mInfo stays null.
            mInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
        }
        return mInfo;
    }


    // 获取安装包对应的versioncode
    public static int getVersionCode(Context context, String pkgName) {
        // -1 marks bad input or a failed lookup, e.g. an empty pkgName returns -1 without
        // querying.
        int ret = -1;
        if (context == null || pkgName == null || pkgName.length() <= 0) {
            return ret;
        }

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            ret = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 获取当前应用的version code
     */
    public static String getAppVersion(Context context) {
    	String version = null;
    	
    	try {
    		PackageManager pm = context.getPackageManager();
			// Queries the calling app's own package; versionCode 12 gives "12", failure gives
			// null.
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),0);
			
			int versionCode = packageInfo.versionCode;
			version = String.valueOf(versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return version;
    }

    public static void openApp(Context mContext, String pkg) {
        Intent intent = PackageUtils.getLaunchIntentForPackage(mContext, pkg);
        if (intent == null)
            return;
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; setFlags
        // replaces any flags already on the intent.
        if (!(mContext instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

}
