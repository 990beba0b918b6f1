/*
 * Supplies the request parameters and report hook that the cloud config library asks for through
 * RcmdCallBack. APK version and channel come from NativeUtil, and GAID, picks version and IMEI are
 * returned as null. Reports are forwarded to InternalPushManager2. The language parameter is built
 * from saved preferences, falling back to the device locale, and the package name is fixed.
 */
package com.ixvotec.cloud;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ixvotec.internalpush.InternalPushManager2;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PreferenceHelper;
import com.drarivik.cloudconfig.rcmd.RcmdCallBack;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 云配发请求参数
 */
public class CloudConfigParams implements RcmdCallBack {
    @Override
    public String getApkVersion() {
        return NativeUtil.getVersionCode();
    }

    @Override
    public String getChannelId() {
        return NativeUtil.getChannel();
    }

    @Override
    public String getGaid() {
        return null;
    }

    @Override
    public String getPicksVersion() {
        return null;
    }

    @Override
    public String getImei() {
        return null;
    }

    @Override
    public void reportInfoc(final String magicVer, final int action, final String remark, final String error_url) {
        InternalPushManager2.getInst().reportMagicInfoc(magicVer, action, remark, error_url);
    }

    @Override
    public String getLanParams() {
        // The defaults "zh" and "CN" apply when nothing is saved, so the device locale is used
        // only when the saved language is an empty string.
        String language = PreferenceHelper.getString("key_language_selected", "zh");
        String country = PreferenceHelper.getString("key_country_selected", "CN");
        if (TextUtils.isEmpty(language)) {
            Locale locale = getDeviceLocale(GameApp.mContext);
            language = toSupportedLanguage(locale);
            // In that fallback the locale's country replaces the saved one, even if a country was
            // saved.
            country = locale.getCountry();
        }
        StringBuilder sb = new StringBuilder();
        // Both parts are lowercased and joined by "_": "zh" with "CN" gives "zh_cn", and an empty
        // country gives just "zh".
        sb.append(language.toLowerCase());
        if (!TextUtils.isEmpty(country)) {
            sb.append("_");
            sb.append(country.toLowerCase());
        }
        return sb.toString();
    }

    @Override
    public String getPkgName() {
        return "com.ixvotec.tiles2_cn";
    }

    /**
     * Reads the locale from the context's resource configuration, and uses Locale.getDefault()
     * when resources, configuration or locale are missing.
     */
    private Locale getDeviceLocale(Context context) {
        Locale locale = null;
        Resources resources = context.getResources();
        if (resources != null) {
            Configuration conf = resources.getConfiguration();
            if (conf != null) {
                locale = conf.locale;
            }
        }
        return locale == null ? Locale.getDefault() : locale;
    }

    private String toSupportedLanguage(Locale locale) {
        List<String> list = Arrays.asList("en", "zh", "tw", "ar", "de", "fr", "pt",
                "es", "ko", "ja", "ru", "it");
        String supportedLanguage = locale.getLanguage();
        // Any language not in the list collapses to "en"; for example, a device language of "nl"
        // is sent as "en".
        boolean isContained = list.contains(supportedLanguage.toLowerCase());
        if (!isContained) {
            supportedLanguage = "en";
        }
        return supportedLanguage;
    }
}
