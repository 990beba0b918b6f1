/*
 * Finds two version strings for request parameters and caches each one in a static field. The base
 * version comes from a properties file in the app's assets, and the shell version from a
 * BuildConfig class found by reflection.
 */
package cn.alletia.nga.shell.net;

import android.content.Context;
import android.text.TextUtils;

import cn.alletia.nga.shell.log.ShellLogger;

import com.ixvotec.util.FileStreamUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/** 接口版本类
 * 用于客户端上传给API服务器
 * */
public class Version {
    private static String appVersion = null;
    private static String shellVersion = null;

    /**
     * 获取app中所带的广告的SDK基础版本号
     */
    public static String getBaseVersion(Context context) {
        // The "unknown" fallback is cached too, so a missing or unreadable asset is not read
        // again.
        if (!TextUtils.isEmpty(appVersion)) {
            return appVersion;
        }
        String sdkVersion;
        InputStream inputStream = null;
        // With the Android separator this is adpsdk/config/adp_sdk.dat, loaded as a properties
        // file for its version key.
        String assetsConfigPath = String.format("adpsdk%sconfig%sadp_sdk.dat",File.separator,File.separator);
        try {
            inputStream = context.getAssets().open(assetsConfigPath);
            Properties properties = new Properties();
            properties.load(inputStream);
            if (properties.size() > 0) {
                appVersion = properties.getProperty("version");
                if (!TextUtils.isEmpty(appVersion)) {
                    // Removes stray line breaks and outer spaces; a value left empty after that
                    // falls back to unknown below.
                    appVersion = appVersion.replace("\n", "").replace("\r", "").trim();
                }
            }

        } catch (Exception e) {
            ShellLogger.error(e);
        } finally {
            FileStreamUtil.close(inputStream);
        }
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = "unknown";
        }
        sdkVersion = appVersion;
        return sdkVersion;
    }

    /**
     * 获取广告flavor壳子SDK版本号
     *
     * @return 壳子SDK版本号
     */
    public static final String getShellVersion() {
        if (!TextUtils.isEmpty(shellVersion)) {
            return shellVersion;
        }
        Class<?> clazz = null;
        try {
            // Tries the shell package's BuildConfig first, then the parent package's; if neither
            // exists or VERSION_NAME cannot be read, null is returned, and because null is not
            // cached the lookup runs again on the next call.
            clazz = Class.forName("cn.alletia.nga.shell.BuildConfig");
        } catch (ClassNotFoundException e) {
            try {
                clazz = Class.forName("cn.alletia.nga.BuildConfig");
            } catch (ClassNotFoundException ex) {
            }
        }
        if (clazz != null) {
            try {
                Field field = clazz.getDeclaredField("VERSION_NAME");
                field.setAccessible(true);
                shellVersion = (String) field.get(null);
            } catch (Throwable e) {
                ShellLogger.error(e);
            }
        }
        return shellVersion;
    }
}
