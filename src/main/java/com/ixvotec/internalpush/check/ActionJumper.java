package com.ixvotec.internalpush.check;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.base.util.AppStoreInfo;
import com.ixvotec.base.util.DateUtils;
import com.ixvotec.base.util.LogUtil;
import com.ixvotec.game.update.util.Md5Utils;
import com.ixvotec.internalpush.data.ProItem;
import com.ixvotec.util.PackageUtils;

import java.security.MessageDigest;

/**
 * Opens what a clicked promotion points at, and answers the install and date questions of the
 * checks.
 */
public class ActionJumper {
    /** jump type: open the app's page in one of the item's app stores */
    public static final int JUMP_TYPE_APP_STORE = 1;

    /**
     * An installed app is opened. Otherwise, for JUMP_TYPE_APP_STORE, the first store of the item
     * whose store app is installed shows the app's page; any other type, or no such store, opens
     * the jump URL, and when that cannot open, the default jump URL.
     *
     * @param afterJump run after the jump, may be null
     */
    public static boolean JumpByType(Context context, ProItem item, Runnable afterJump) {
        boolean done = false;
        if (!TextUtils.isEmpty(item.getPkgName()) && isApplicationExsit(context, item.getPkgName())) {
            PackageUtils.openApp(context, item.getPkgName());
            done = true;
        }
        if (!done && item.getJumpType() == JUMP_TYPE_APP_STORE && item.getAppStoreInfoList() != null) {
            for (AppStoreInfo store : item.getAppStoreInfoList()) {
                if (store != null && !TextUtils.isEmpty(store.appPkg) && isApplicationExsit(context, store.marketPkg)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + store.appPkg));
                    intent.setPackage(store.marketPkg);
                    done = start(context, intent);
                    break;
                }
            }
        }
        if (!done) {
            done = openUrl(context, item.getJumpUrl()) || openUrl(context, item.getDefaultJumpUrl());
        }
        LogUtil.d("internal_push", "ActionJumper.JumpByType id:" + item.getProId() + " done:" + done);
        if (afterJump != null) {
            afterJump.run();
        }
        return done;
    }

    private static boolean openUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static boolean start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.d("internal_push", "ActionJumper cannot open " + intent + ": " + e);
            return false;
        }
    }

    public static boolean isApplicationExsit(Context context, String pkgName) {
        return !TextUtils.isEmpty(pkgName) && PackageUtils.isHasPackage(context, pkgName);
    }

    /**
     * True when the promoted app, or its app in any of the item's stores, is installed.
     */
    public static boolean isInnerPushAppInstalled(Context context, ProItem item) {
        if (item.getAppStoreInfoList() != null) {
            for (AppStoreInfo store : item.getAppStoreInfoList()) {
                if (store != null && isApplicationExsit(context, store.appPkg)) {
                    return true;
                }
            }
        }
        return isApplicationExsit(context, item.getPkgName());
    }

    public static boolean isToday(long time) {
        return DateUtils.isToday(time);
    }

    /**
     * The cache file name of a material: section, MD5 of the URL and the URL's extension, e.g.
     * "section_quit_card_0cc1...e4.png". A missing URL counts as empty, so its download can answer
     * that it has none.
     */
    public static String getFileName(String url, String section) {
        if (url == null) {
            url = "";
        }
        String path = Uri.parse(url).getPath();
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot) : "";
        String hex;
        try {
            hex = Md5Utils.encodeHex(MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8")));
        } catch (Exception e) {
            hex = String.valueOf(Math.abs(url.hashCode()));
        }
        return section + "_" + hex + ext;
    }
}
