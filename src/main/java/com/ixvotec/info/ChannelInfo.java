/*
 * Resolves channel identifiers for the installed app by scanning its own APK archive for an entry
 * name, splitting that name on underscores, and falling back to application meta-data and finally
 * to 0 or "0". Results are cached in static fields, so the archive is rescanned only until a
 * usable value has been kept. It also works out an external files directory path. It prefers the
 * directory the Context reports and otherwise builds the standard per-app path under the external
 * storage root.
 */
package com.ixvotec.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelInfo {
    /**
     * Holds -1 until resolved; because the cache check in getChannelId needs a value above zero, a
     * resolved 0 is recomputed on every call.
     */
    private static int channelId = -1;
    private static String umengChannel = null;
    /**
     * Null until getChildChannel first runs; after that it holds the second underscore token of
     * the matched entry name, or "0".
     */
    private static String childChannel;

    /** 
    * @Description:get external storage directory  
    * @return the app's external files directory path, or null
    */
    public static String getExternalStorageDirectoryx(Context context) {
        File storageDir = null;
        File exFileDir = null;
        String externalStorageDir = null;

        try {
            exFileDir = getAppExternalFilesDir(context);
        } catch (NullPointerException e) {

        }

        // The reported directory is used only if it already exists on disk; otherwise the path is
        // built by hand below.
        if (exFileDir != null && exFileDir.exists()) {
            externalStorageDir = exFileDir.getAbsolutePath();
        }

        try {
            if (externalStorageDir == null && Environment.getExternalStorageDirectory() != null) {
                // Builds Android/data/<package>/files under the external storage root, the same
                // layout the platform uses for per-app external files.
                storageDir = new File(Environment.getExternalStorageDirectory(),
                        "Android" + File.separator + "data" + File.separator + context.getPackageName()
                                + File.separator + "files");

                externalStorageDir = storageDir.getAbsolutePath();
            }

            // The result of mkdirs is ignored, so the returned path may name a directory that
            // could not be created.
            File file = new File(externalStorageDir + File.separator);
            file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return externalStorageDir;
    }
    
    private static File getAppExternalFilesDir(Context context) {
        File fileRet = null;
        
        try {
            // These exceptions are swallowed and leave null, which sends the caller to its
            // hand-built fallback path.
            fileRet = context.getExternalFilesDir(null);
        } catch (NullPointerException e) {
            
        } catch (SecurityException e) {
            
        } catch (ArrayIndexOutOfBoundsException e) {
            
        }

        return fileRet;
    }

    // Returns the name of the first entry in the archive that starts with entryName, or null.
    private static String findZipEntry(String apkPath, String entryName) {
        String entryRet = null;
        Enumeration<? extends ZipEntry> entries;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(apkPath);
            entries = zipFile.entries();

            // Entries are checked in archive order and the first prefix match wins; if several
            // entries match, only that first one is used.
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.startsWith(entryName)) {
                    entryRet = name;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Null when no entry matches or when the archive cannot be opened.
        return entryRet;
    }

    public static int getChannelId(Context context) {
        if (channelId > 0) {
            return channelId;
        }

        String apkPath = context.getApplicationInfo().sourceDir;
        String entryName = "";

        String channelIdName = findZipEntry(apkPath, entryName);
        if (!TextUtils.isEmpty(channelIdName)) {
            String delims = "[_]";
            // The regex [_] splits on single underscores and the second token is parsed; for
            // example, an entry named prefix_12 gives tokens prefix and 12, so channelId becomes
            // 12. A non-numeric token leaves channelId unchanged.
            String[] tokens = channelIdName.split(delims);
            if (null != tokens && tokens.length >= 2) {
                String channelStr = tokens[1];
                try {
                    channelId = Integer.parseInt(channelStr);
                } catch (NumberFormatException e) {
                }
            }
        }

        // Meta-data is consulted only while the value is still negative, so a parsed 0 skips it
        // and goes straight to the final result.
        if (channelId < 0) {
            channelId = getChannelIdFromMetaData(context);
        }

        // Clamps the failure case to 0; by the cache rule above, that value is not cached.
        if (channelId < 0) {
            channelId = 0;
        }

        return channelId;
    }

    /**  
     * 获取child channelId
     */
    public static String getChildChannel(Context context) {
        if (!TextUtils.isEmpty(childChannel)) {
            return childChannel;
        }

        String apkPath = context.getApplicationInfo().sourceDir;
        String entryName = "";

        // Same lookup and second token as getChannelId, but the token is kept as text, with no
        // numeric check and no meta-data fallback.
        String channelIdName = findZipEntry(apkPath, entryName);
        if (!TextUtils.isEmpty(channelIdName)) {
            String delims = "[_]";
            String[] tokens = channelIdName.split(delims);
            if (null != tokens && tokens.length >= 2) {
                childChannel = tokens[1];
            }
        }

        if (TextUtils.isEmpty(childChannel)) {
            childChannel = "0";
        }
        return childChannel;
    }

    // 获取输出给友盟的,分包渠道号
    public static String getUmengChannel(Context context) {
        if (!TextUtils.isEmpty(umengChannel)) {
            return umengChannel;
        }

        String apkPath = context.getApplicationInfo().sourceDir;
        String entryName = "META-INF/umeng_cn";

        String channelIdName = findZipEntry(apkPath, entryName);
        if (!TextUtils.isEmpty(channelIdName)) {
            String delims = "[_]";
            String[] tokens = channelIdName.split(delims);
            // The third token is taken, so META-INF/umeng_cn_store splits into META-INF/umeng, cn
            // and store and yields store. A name with fewer than three tokens falls through to
            // meta-data.
            if (null != tokens && tokens.length >= 3) {
                umengChannel = tokens[2];
            }
        }

        if (TextUtils.isEmpty(umengChannel)) {
            // The UMENG_CHANNEL meta-data entry is used only when the archive gave no value, and
            // "0" is used when both are empty.
            umengChannel = getUmengChannelFromMetaData(context);
        }

        if (TextUtils.isEmpty(umengChannel)) {
            umengChannel = "0";
        }
        return umengChannel;
    }

    public static String getUmengChannelFromMetaData(Context context) {
        return getMetaDataString(context, "UMENG_CHANNEL");
    }

    public static int getChannelIdFromMetaData(Context context) {
        return getMetaDataInt(context, "channel_id");
    }

    private static String getMetaDataString(Context context, String key) {
        String result = null;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                // Reads the app's own meta-data bundle; if the package name is not found, the
                // result stays null.
                result = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString(key);
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        return result;
    }

    public static int getMetaDataInt(Context context, String key) {
        int result = -1;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                // A default of -1 keeps the same not-found marker that getChannelId tests with its
                // less-than-zero check.
                result = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getInt(key, -1);
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        return result;
    }

}
