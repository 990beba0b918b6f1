package com.ixvotec.internalpush;

import android.text.TextUtils;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigValues;
import com.ixvotec.internalpush.check.cache.ImageCacheManager;

/**
 * Reads the promotions' cloud values, and keeps the language their texts are shown in: an item's
 * text for that language, else for the default language, else its own.
 */
public class CloudConfigReader {
    private static String language = "";
    private static String defaultLanguage = "en";

    /**
     * @return true when the language changed; the sections are then loaded again in it
     */
    public static boolean changeLanguage(String newLanguage, String newDefaultLanguage) {
        if (TextUtils.isEmpty(newLanguage)) {
            return false;
        }
        boolean changed = !newLanguage.equals(language)
                || !TextUtils.equals(newDefaultLanguage, defaultLanguage);
        language = newLanguage;
        defaultLanguage = newDefaultLanguage;
        if (changed) {
            ImageCacheManager.getInstance().reloadSections();
        }
        return changed;
    }

    public static String getLanguage() {
        return language;
    }

    public static String getDefaultLanguage() {
        return defaultLanguage;
    }

    public static int getIntValue(int function, String section, String key, int defaultValue) {
        return DeepCloudConfigValues.getIntValue(function, section, key, defaultValue);
    }
}
