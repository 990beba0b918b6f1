package com.ixvotec.internalpush;

import com.ixvotec.cloud.CloudConfigManager;

/**
 * Brings the promotions to a newly chosen language: their texts switch at once, and the config of
 * that language is pulled.
 */
public class PushConfigSync {
    public static void pullCloudConfigData(String language) {
        CloudConfigReader.changeLanguage(language, CloudConfigReader.getDefaultLanguage());
        CloudConfigManager.getInstance().refreshData(null, true);
    }
}
