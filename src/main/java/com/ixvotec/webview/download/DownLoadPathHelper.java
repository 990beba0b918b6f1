package com.ixvotec.webview.download;

import com.ixvotec.tile2.GameApp;

import java.io.File;
import java.io.IOException;

/**
 * Folders of downloaded files: the promoted apps' APKs and cached pictures.
 */
public class DownLoadPathHelper {

    /**
     * The APK folder, "download" in the app's external files directory (the installer reads the
     * APK from there), ending in a separator.
     */
    public static String getDownLoadPath() {
        File base = GameApp.mContext.getExternalFilesDir(null);
        if (base == null) {
            base = GameApp.mContext.getFilesDir();
        }
        File dir = new File(base, "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Makes folderName in the app's files directory with an empty file noMediaFileName in it, and
     * returns the folder's path ending in a separator.
     */
    public static String openFileInFilesDir(String folderName, String noMediaFileName) {
        File dir = new File(GameApp.mContext.getFilesDir(), folderName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            new File(dir, noMediaFileName).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
