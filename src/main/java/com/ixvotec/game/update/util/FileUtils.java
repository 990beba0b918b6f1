/*
 * Manages update package files in a gameupdate folder under the app's external files directory. It
 * builds the download paths, renames a finished .temp download to .apk, checks that the file
 * exists, and deletes single files or whole trees. Paths come from getSDPath, which creates the
 * folder as a side effect and returns null when storage is unmounted or creation fails; the path
 * builders pass that null on. It also formats byte counts and maps file extensions to the MIME
 * types used by the install intent.
 */
package com.ixvotec.game.update.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvotec.game.update.info.UpdateInfo;

import java.io.File;
import java.math.BigDecimal;

public class FileUtils {

    /** 根据文件路径删除整个文件或文件夹 */
    public static boolean delete(String sPath) {
        // Dispatches on file or directory; a missing path returns false.
        boolean bAll = false;
        File file = new File(sPath);
        if (!file.exists()) {
            return false;
        }

        if (file.isFile()) {
            bAll = deleteFile(sPath);
        } else {
            bAll = deleteDirectory(sPath);
        }

        return bAll;
    }

    /** 判断apk是否已经下载成功 */
    public static boolean isApkExist(String apkPath) {
        boolean result = false;
        if (!TextUtils.isEmpty(apkPath)) {
            File apkFile = new File(apkPath);
            if (apkFile.exists() && apkFile.isFile()) {
                return true;
            }
        }
        return result;
    }


    public static void deleteLoaclUpdate(Context context) {
        // Removes the whole update folder, including .temp and .apk files, when
        // getExternalFilesDir supplies the same base that getSDPath uses.
        File file = new File(context.getExternalFilesDir(null), "gameupdate");
        delete(file.getAbsolutePath());
    }

    public static String getApkPath(Context context, UpdateInfo info, boolean temp) {
        String apkPath = null;
        String defSdPath = getSDPath(context);
        if (!TextUtils.isEmpty(defSdPath)) {
            // Returns null when getSDPath does, for example when storage is not mounted.
            apkPath = defSdPath + File.separator + getApkName(info, temp);
        }
        return apkPath;
    }

    /**
     * 返回sd卡上的更新目录:Android/data/包名/files/gameupdate/
     */
    public static String getSDPath(Context context) {
        String gamePath = null;
        File defSdFile;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File externalFile = context.getExternalFilesDir(null);

            // When the Context gives no external files directory, the conventional path is built
            // from the storage root instead.
            if (null == externalFile) {
                defSdFile = Environment.getExternalStorageDirectory();
                String dataPath = "Android/data/" + context.getPackageName() + "/files";
                externalFile = new File(defSdFile, dataPath);
            }

            if (!externalFile.exists()) {
                // mkdirs returning false after a failed exists check means creation failed, and
                // null is returned.
                if (!externalFile.mkdirs()) {
                    Logger2.d("null == externalFile");
                    return gamePath;
                }
            }

            File fileGame = new File(externalFile, "gameupdate");
            if (!fileGame.exists()) {
                if (!fileGame.mkdirs()) {
                    Logger2.d("null == gameupdate");
                    return gamePath;
                }
            }
            gamePath = fileGame.getAbsolutePath();
        } else {
            Logger2.d("sd is not Environment.MEDIA_MOUNTED");
        }

        return gamePath;
    }

    public static String getApkName(UpdateInfo info, boolean temp) {
        String apkFilename = null;
        if (temp) {
            // With apkName "game" and newVerName "1.2", this gives "game-1.2.temp" while
            // downloading and "game-1.2.apk" once complete.
            apkFilename = info.apkName + "-" + info.newVerName + ".temp";
        } else {
            apkFilename = info.apkName + "-" + info.newVerName + ".apk";
        }
        return apkFilename;
    }

    public static boolean renameTempFile(Context context, UpdateInfo info) {
        boolean result = false;
        String tempPath = getApkPath(context, info, true);
        if (!TextUtils.isEmpty(tempPath)) {
            File tempF = new File(tempPath);
            if (tempF.exists()) {
                String apkPath = getApkPath(context, info, false);
                if (!TextUtils.isEmpty(apkPath)) {
                    File apkf = new File(apkPath);
                    // Moves the finished download to its .apk name; false when storage is
                    // unavailable, no temp file exists or renameTo fails.
                    result = tempF.renameTo(apkf);
                }
            }
        }
        return result;
    }

    /** 删除单个文件 */
    public static boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        if (file.exists() && file.isFile()) {
            flag = file.delete();
        }
        return flag;
    }

    /** 删除目录（文件夹）以及目录下的文件 */
    public static boolean deleteDirectory(String sPath) {
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        boolean flag = true;
        File[] files = dirFile.listFiles();
        // A directory whose listing fails returns false and is left in place.
        if (files == null) {
            return false;
        }
        // Depth-first: files and subdirectories are removed before the directory itself. The first
        // failure stops the loop and returns false, leaving earlier entries deleted and the rest
        // in place.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) { break; }
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) { break; }
            }
        }
        if (!flag) { return false; }

        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    // ===================================================================================================

    /** byte 转kb mb */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        // Divides with two decimals rounded up; results above 1.0 MB are shown in MB, the rest in
        // KB. For example, 1536 bytes gives 0.01 MB and so "1.5KB", 3145728 gives "3.0MB", and
        // exactly 1048576 gives 1.0, which is not above 1, so "1024.0KB".
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
        if (returnValue > 1.0F) {
            return (returnValue + "MB");
        }

        BigDecimal kilobyte = new BigDecimal(1024);
        return (filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue() + "KB");
    }

    public static String getMIMEType(String fName) {
        File f = new File(fName);
        return getMIMEType(f);
    }

    public static String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        /* 取得后缀名 */
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        if (TextUtils.isEmpty(end))
            return type;
        /* 按后缀名的不同, 调用不同的Intent */
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf")
                || end.equals("ogg") || end.equals("wav")) {
            type = "audio"; // 音频
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video"; // 视频
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image"; // 图像
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        if (!end.equals("apk")) {
            type += "/*";
        }
        return type;
    }

}
