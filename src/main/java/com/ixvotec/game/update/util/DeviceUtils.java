/*
 * Collects static helpers for an update flow. They read and cache the app's version, package name,
 * channel id and device id in public static fields, check network state, open an installer or an
 * app-store page, locate cache directories, and provide byte and CRC-64 routines. The cached
 * fields are filled lazily on the first call that needs them and then returned without another
 * PackageManager query. The store-jump methods branch on sChannelId, so getChannelId (or another
 * assignment to sChannelId) must run before openStoreUpdate or startStoreByUrl, or no store branch
 * is taken. Most lookups swallow exceptions and fall back to false, -1, an empty string or 6.
 */
package com.ixvotec.game.update.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixvotec.util.FileStreamUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

public class DeviceUtils {

    /**
     * Channel read from the manifest meta-data by getChannelId; -1 means not read yet, and the
     * store helpers compare it with CHANNEL_MI and CHANNEL_YYB.
     */
    public static int sChannelId = -1;
    /**
     * Cached version code; the value -1 makes getVersionCode query PackageManager.
     */
    public static int sVerCode = -1;
    /**
     * Lazily cached strings; a null or empty value makes the matching getter query the system
     * again.
     */
    public static String sVerName;
    public static String sPkg;
    public static String sAndroidId;

    /**
     * Evaluated once when the class loads, so the sysfs check below runs only one time per
     * process.
     */
    public static boolean bIsMultiProc = isMultiCore();
    /** 小米应用市场渠道号 */
    public static int CHANNEL_MI = 100003;
    public static int CHANNEL_YYB = 100002;


    /**
     * Package of the store app; jumpStoreDownload checks that it is installed before targeting it.
     */
    private static String miStorePackage = "com.xiaomi.market";
    private static String yybStorePackage = "com.tencent.android.qqdownloader";
    /**
     * Explicit activity inside the second store; startStoreByUrl uses setClassName when this is
     * non-empty and setPackage otherwise.
     */
    private static String yybStoreActivity = "com.tencent.pangu.link.LinkProxyActivity";

    private static String miPackageId = "com.ixvotec.tiles2_cn.mi";
    private static String yybPackageId = "com.tencent.tmgp.tiles2";

    /**
     * Web pages opened with ACTION_VIEW when the store app is absent or fails to start.
     */
    private static String miStoreUrl = "http://app.xiaomi.com/detail/YOUR_MI_APP_ID";
    private static String yybStoreUrl = "http://app.qq.com/#id=detail&appid=YOUR_YYB_APP_ID";


    private static boolean isMultiCore() {
        // A directory for cpu1 exists only when the kernel exposes a second core, so a single-core
        // device or an unreadable sysfs gives false.
        String filepath = "/sys/devices/system/cpu/cpu1";
        File f = new File(filepath);
        return f.isDirectory();
    }

    /** 判断wifi是否可用 */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager conMan =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == conMan)
            return false;
        try {
            // Wi-Fi counts as available when it is CONNECTED or still CONNECTING; any other state,
            // a missing Wi-Fi entry or an exception gives false.
            NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (netInfo != null) {
                NetworkInfo.State wifiState = netInfo.getState();
                if (NetworkInfo.State.CONNECTED == wifiState
                        || NetworkInfo.State.CONNECTING == wifiState) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger2.e(e);
        }
        return false;
    }

    /** 判断网络是否已连接 */
    public static boolean isNetConnected(Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only the active network is checked, and CONNECTING also counts, so true does not mean
        // the link can carry traffic yet.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected() || info.getState() == NetworkInfo.State.CONNECTING;//是否连接
        }

        return false;
    }

    /**
     * 获得软件版本编号
     *
     * @param ctx
     */
    public static int getVersionCode(Context ctx) {
        int version = -1;
        try {
            // The cache is filled once; a failed lookup leaves sVerCode at -1, the method returns
            // -1, and the next call tries again.
            if (sVerCode == -1) {
                PackageManager pm = ctx.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
                sVerCode = pi.versionCode;
            }
            version = sVerCode;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * 获得软件版本名字
     *
     * @param context
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {

            // An empty cache triggers the lookup; on failure the empty default is returned and
            // nothing is cached.
            if (TextUtils.isEmpty(sVerName)) {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                sVerName = pi.versionName;
            }
            version = sVerName;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * 获取包名
     *
     * @param ctx
     */
    public static String getPackageName(Context ctx) {
        try {
            // Returns the cached value first; a failed lookup is logged and yields an empty string
            // without caching.
            if (!TextUtils.isEmpty(sPkg)) { return sPkg; }
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            sPkg = pi.packageName;
            return sPkg;
        } catch (Exception e) {
            Logger2.e(e);
        }
        return "";
    }

    /**
     * 获得SDK的版本代号
     */
    public static int getSDKVersion() {
        int currentapiVersion = 0;
        try {
            // Build.VERSION.SDK holds the API level as a string; if parsing fails the method
            // returns 0.
            String sdVersion = Build.VERSION.SDK;
            currentapiVersion = Integer.valueOf(sdVersion);
        } catch (Exception e) {
            Logger2.e(e);
        }
        return currentapiVersion;

    }

    /**
     * 获取设备android id
     *
     * @param c
     */
    public static String getAndroidID(Context c) {
        String androidid = "";
        try {
            // A null or empty result is not treated as cached, so the next call queries again.
            if (!TextUtils.isEmpty(sAndroidId)) { return sAndroidId; }
            sAndroidId = Settings.System.getString(c.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            androidid = sAndroidId;
        } catch (Exception e) {
        }
        return androidid;
    }

    /**
     * Both channel checks give false until sChannelId has been set, for example by getChannelId.
     */
    public static boolean isMIChannel() {
        return sChannelId == CHANNEL_MI;
    }

    public static boolean isYYBChannel() {
        return sChannelId == CHANNEL_YYB;
    }

    public static void install(Context context, String apkName) {
        File file = new File(apkName);
        Intent intent = new Intent();
        // NEW_TASK lets a non-Activity context start the viewer; for an .apk, getMIMEType gives
        // the package-archive type, which opens the system installer. This calls
        // Context.startActivity directly, so a launch failure is thrown, unlike the static
        // startActivity helper below.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String type = FileUtils.getMIMEType(file);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, type);
        context.startActivity(intent);
    }


    public static boolean openStoreUpdate(Context context) {
        // Returns true whenever sChannelId matches a known store and a jump was attempted, even if
        // neither the store nor the browser actually opened; any other channel does nothing and
        // returns false.
        boolean isOK = false;
        if (sChannelId == CHANNEL_MI) {
            jumpStoreDownload(context, miStoreUrl, miStorePackage, "");
            isOK = true;
        }

        if (sChannelId == CHANNEL_YYB) {
            jumpStoreDownload(context, yybStoreUrl, yybStorePackage, yybStoreActivity);
            isOK = true;
        }
        return isOK;
    }

    public static void jumpStoreDownload(Context context, String storeUrl, String storePack, String storeActivity) {
        boolean isOpenStore = false;
        // The store app is tried only when its package is installed and a URL is given; if that is
        // skipped or fails, storeUrl is opened with ACTION_VIEW. An empty storeUrl skips both
        // steps, so nothing opens.
        if (isHasPackage(context, storePack)) {
            if (!TextUtils.isEmpty(storeUrl)) {
                isOpenStore = startStoreByUrl(context, storeUrl, storePack, storeActivity);
            }
        }

        // 应用商店未打开时用浏览器打开
        if (!isOpenStore && !TextUtils.isEmpty(storeUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(context, intent);
        }
    }

    public static boolean isHasPackage(Context context, String pName) {
        // getPackageInfo serves as an existence test: it throws for a package that is not
        // installed, which becomes false; a null context or name also gives false.
        if (context == null || pName == null) { return false; }

        boolean yes = true;
        try {
            context.getPackageManager().getPackageInfo(
                    pName, PackageManager.GET_GIDS);

        } catch (Exception e) {
            yes = false;
        }

        return yes;
    }

    /**
     * 用应用商店去安装应用的方式
     *
     * @param context
     */
    public static boolean startStoreByUrl(Context context, String url, String storePack, String storeActivity) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // An explicit activity pins the intent to one component; otherwise setPackage limits
            // resolution to activities in the store package.
            if (TextUtils.isEmpty(storeActivity)) {
                intent.setPackage(storePack);
            } else {
                intent.setClassName(storePack, storeActivity);
            }
            // A non-Activity context needs NEW_TASK to start an activity; setFlags replaces all
            // flags here, while an Activity context only adds CLEAR_WHEN_TASK_RESET.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }


            String packageId = "";
            if (sChannelId == CHANNEL_MI) {
                packageId = miPackageId;
            } else if (sChannelId == CHANNEL_YYB) {
                packageId = yybPackageId;
            }
            intent.setData(Uri.parse("market://details?id="
                    + packageId));
            // False here, whether from a failed launch or an exception, sends jumpStoreDownload to
            // the browser fallback.
            result = startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 处理startActivity异常情况.
     *
     * @param ctx
     * @param intent
     * @return true表示成功启动，false表示失败
     */
    public static boolean startActivity(Context ctx, Intent intent) {
        // Catches any launch exception, such as no activity resolving the intent, and turns it
        // into a boolean result.
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        final String cachePath;
        // Uses the external cache path when storage is mounted and the internal cache otherwise;
        // for example, uniqueName "img" gives .../Android/data/<package>/cache/img. The directory
        // is not created here.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath = getExternalCacheDir(context).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + uniqueName);
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // Bytes per row times rows; for example, rows of 400 bytes in a 50-pixel-high bitmap give
        // 400 * 50 = 20000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static File getExternalCacheDir(Context context) {
        // Builds the path by hand from the external storage root instead of asking the Context;
        // the File is neither created nor checked.
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";

        File exFile = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        return exFile;
    }

    public static long getUsableSpace(File path) {
        long availBlocks;
        long blockSizeLong;
        try {
            StatFs stats = new StatFs(path.getPath());
            // Both values are held in long before multiplying, so large volumes do not overflow
            // int; for example, 1000 free blocks of 4096 bytes give 4096000. Any error, such as a
            // missing path, gives -1.
            blockSizeLong = stats.getBlockSize();
            availBlocks = stats.getAvailableBlocks();
            return availBlocks * blockSizeLong;
        } catch (Exception e) {
            Logger2.e(e);
            return -1;
        }


    }

    public static boolean isEmpty(String cs) {
        // The literal text "null" in any letter case also counts as empty, so "NULL" returns true.
        return cs == null || cs.length() == 0 || cs.equalsIgnoreCase(
                "null");
    }

    public static int getChannelId(Context ctx) {
        int id = -1;

        // Only positive values count as cached; a stored 0 or -1 causes the manifest meta-data to
        // be read again on every call.
        if (sChannelId > 0) {
            id = sChannelId;
        } else {
            try {
                PackageManager pm = ctx.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                final Bundle metaData = ai.metaData;
                // Missing meta-data leaves metaData null, so the call throws and sChannelId keeps
                // its old value; present meta-data without the key gives 0 from Bundle.getInt.
                id = metaData.getInt("channel_id");
                sChannelId = id;
            } catch (Exception e) {

            }
            id = sChannelId;
        }

        return id;
    }

    public static String getPhoneCpu(Context context) {
        CacheManager cacheManager = CacheManager.get(context);
        if (cacheManager == null) { return ""; }
        String cpu = cacheManager.getAsString("cpu");
        // Only ARMv7 and x86 results are cached; any other CPU name is returned as read and is
        // read from /proc/cpuinfo again on the next call.
        if (TextUtils.isEmpty(cpu)) {
            cpu = getCpuName();
            if (!TextUtils.isEmpty(cpu)) {
                String temp = cpu.toLowerCase();
                if (temp.contains("armv7")) {
                    cpu = "ARMv7";
                    cacheManager.put("cpu", cpu);
                } else if (temp.contains("x86")) {
                    cpu = "x86";
                    cacheManager.put("cpu", cpu);
                }
            } else {
                cpu = "";
            }
        }
        return cpu;
    }

    public static String getDayConcatYear() {
        Calendar c = Calendar.getInstance();
        // Year and day-of-year are joined without zero padding, so for a four-digit year the
        // string is five to seven characters long; day 7 gives the year digits followed by "7".
        String curret = String.valueOf(c.get(Calendar.YEAR))
                + c.get(Calendar.DAY_OF_YEAR);
        return curret;
    }

    public static String getCpuName() {
        BufferedReader br = null;
        try {
            // Only the first line is read; for "Processor\t: ARMv7 Processor rev 1 (v7l)" the
            // split at the first colon and following whitespace returns "ARMv7 Processor rev 1
            // (v7l)". I/O errors return null.
            FileReader fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text = br.readLine();
            String[] array = text.split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) {
            }

            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileStreamUtil.close(br);
        }
        return null;
    }

    public static byte[] getBytes(String str) {
        // Encodes each char as two bytes, low byte first, like UTF-16LE without a byte-order mark;
        // "A" (0x0041) becomes {0x41, 0x00}.
        final char[] buffer = str.toCharArray();
        final byte[] b = new byte[buffer.length << 1];
        for (int i = 0, p = 0; i < buffer.length; i++) {
            final char c = buffer[i];
            b[p++] = (byte) (c & 0xff);
            b[p++] = (byte) (c >> 8);
        }
        return b;
    }

    public static boolean isSameKey(byte[] key, byte[] o) {
        // Prefix test: true when o begins with every byte of key; o may be longer, and an empty
        // key matches any array.
        boolean isGet = false;

        int num = key.length;
        if (o.length < num) {
            return isGet;
        }
        for (int i = 0; i < num; i++) {
            if (key[i] != o[i]) {
                return isGet;
            }
        }
        isGet = true;
        return isGet;
    }

    public static byte[] copyOfRange(byte[] original, int from, int to) {
        // Like Arrays.copyOfRange, to may lie past the end of original and the extra tail stays
        // zero; from 2 to 6 over a 4-byte array copies 2 bytes and pads 2 zeros. A from beyond the
        // array's length makes arraycopy throw.
        int newLength = to - from;
        if (newLength < 0) {
            throw new IllegalArgumentException(from + " > " + to);
        }
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0,
                Math.min(original.length - from, newLength));
        return copy;
    }

    public static byte[] makeKey(String key) {
        return DeviceUtils.getBytes(key);
    }

    /**
     * Lookup table for a reflected, table-driven CRC-64, filled once when the class loads: entry i
     * is the register after shifting byte i through eight rounds, XOR-ing the constant whenever
     * the bit shifted out was 1.
     */
    private static long[] crcTable = new long[256];

    static {

        // initialize the CRC-64 table
        for (int i = 0; i < 256; i++) {
            long fe = i;
            for (int j = 0; j < 8; j++) {
                fe = (fe >> 1)
                        ^ (((int) fe & 1) != 0 ? -7661587058870466123L : 0);
            }

            crcTable[i] = fe;
        }
    }

    public static final long crc64Long(String in) {
        // Null and empty strings return 0, while crc64Long(new byte[0]) returns the all-ones start
        // value, so the two overloads differ on empty input.
        if (in == null || in.length() == 0) { return 0; }
        return crc64Long(DeviceUtils.getBytes(in));
    }

    public static final long crc64Long(byte[] buffer) {
        long crc = 0xffffffffffffffffL;
        int len = buffer.length;
        for (int i = 0; i < len; i++) {
            // Each step indexes the table with the low byte of crc XOR the input byte and shifts
            // crc right by 8; there is no final XOR, so the raw register is returned.
            crc = crcTable[(((int) crc) ^ buffer[i]) & 0xff] ^ (crc >> 8);
        }
        return crc;
    }

    /**
     * 连接类型(2G/3G/4G/WIFI/default)
     *
     * @param context
     */
    public static int getNetworkType(Context context) {
        // Result codes: 1 for Wi-Fi; 2 for GPRS, EDGE, CDMA, 1xRTT and iDEN; 3 for UMTS, EVDO,
        // HSPA, eHRPD and HSPA+; 4 for HSDPA and HSUPA; 5 for LTE; and 6 for a null context, no
        // active network, an unlisted type or any exception.
        if (context == null) { return 6; }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetInfo = connectivityManager
                        .getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    // Any active non-Wi-Fi network is classified by the telephony network type,
                    // whatever its own connection type.
                    int type = activeNetInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        return 1;
                    }
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        int networkType = telephonyManager.getNetworkType();
                        switch (networkType) {
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                return 3;
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return 2;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                return 4;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return 5;
                            default:
                                return 6;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return 6;
    }
}
