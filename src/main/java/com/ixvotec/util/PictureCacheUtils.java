/*
 * Supplies the icon cache folder in two forms, both using the "/iconcache/" subfolder: a path
 * string from DownLoadPathHelper, given a .nomedia file name, and a File under the app cache
 * directory.
 */
package com.ixvotec.util;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.webview.download.DownLoadPathHelper;

import java.io.File;

/**
 * 缓存信息
 */

public class PictureCacheUtils {

    /**
     * 获取缓存图片目录
     * @return 缓存目录
     */
    public static String getPictureParentDir(){
        String folderName = "/iconcache/";
        String noMediaFileName = ".nomedia";
        return DownLoadPathHelper.openFileInFilesDir(folderName,noMediaFileName);

    }

    public static File getPictureCacheDir() {
        // Reads GameApp.mContext, which must already be set; the method returns null only when no
        // cache directory is available.
        File cacheDir = GameApp.mContext.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        File file = new File(cacheDir.getAbsolutePath() + "/iconcache/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
