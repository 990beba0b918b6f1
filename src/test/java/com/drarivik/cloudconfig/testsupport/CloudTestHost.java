/*
 * Resets named static fields by reflection. Each class in SINGLETONS has its "instance" field
 * cleared, and then a few other classes get their context, preference, flag and language fields
 * set back to null, false or the empty string. A class or field that cannot be found or set stops
 * the reset with an IllegalStateException naming it.
 */
package com.drarivik.cloudconfig.testsupport;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application but keeps static fields: this drops what the
 * cloud-config and promotion singletons kept of an earlier test's application, so the next
 * application start builds them again. Call it before the application is created.
 */
public final class CloudTestHost {
    /**
     * Each name must be a loadable class declaring a static field called "instance"; a renamed
     * class or field makes resetStatics throw instead of skipping it.
     */
    private static final String[] SINGLETONS = {
            "com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigLoader",
            "com.ixvotec.cloud.CloudConfigManager",
            "com.ixvotec.cloud.CloudConfigScheduler",
            "com.ixvotec.cloud.CloudUpdateReceiver",
            "com.ixvotec.cloud.WifiCloudManager",
            "com.ixvotec.internalpush.check.cache.ImageCacheManager",
            "com.ixvotec.internalpush.ipc.IpcSpHelper",
            "com.ixvotec.internalpush.data.ExitGameCardData",
            "com.ixvotec.internalpush.data.FamilyPopupManager",
            "com.ixvotec.internalpush.data.SettingCardSection",
            "com.ixvotec.internalpush.data.InsertScreenPushData",
            "com.ixvotec.internalpush.data.OpenScreenData",
            "com.ixvotec.internalpush.data.SmallVideoSettingParseCloudData",
    };

    private CloudTestHost() {
    }

    public static void resetStatics() {
        for (String name : SINGLETONS) {
            set(name, "instance", null);
        }
        set("com.drarivik.cloudconfig.util.AppEnvironment", "applicationContext", null);
        set("com.drarivik.cloudconfig.store.CloudConfigStore", "inited", false);
        set("com.ixvotec.kinfoc.report.util.CloudConfigStore", "appContext", null);
        set("com.ixvotec.kinfoc.report.util.CloudConfigStore", "preferences", null);
        set("com.ixvotec.internalpush.AppContextHolder", "isSettingInit", false);
        set("com.ixvotec.internalpush.AppContextHolder", "isFamilyGameInit", false);
        set("com.ixvotec.internalpush.CloudConfigReader", "language", "");
    }

    private static void set(String className, String field, Object value) {
        try {
            // getDeclaredField sees only fields the class itself declares, and Field.set with a
            // null target works only for static fields. Class.forName also runs the class's static
            // initialiser if it has not run yet.
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (Exception e) {
            // Rethrown unchecked, so a failed reset fails the calling test's setup with the class
            // and field in the message.
            throw new IllegalStateException(className + "." + field, e);
        }
    }
}
