/*
 * Looks up the class com.ta.utdid2.device.UTUtdid by reflection, caches the object from its static
 * instance(Context) method and its getValue method, and returns getValue's string. Lookups are
 * done once and reused; any failure, a missing class included, is logged and yields an empty
 * string.
 */
package cn.alletia.nga.shell.device;

import android.content.Context;

import cn.alletia.nga.shell.log.ShellLogger;

import java.lang.reflect.Method;

/**
 *
 * UTDID provider.
 *
 */
public class UtdidProvider {
    private static Object utdidInstance;
    private static Method getValueMethod;

    public synchronized static String getUtdid(Context context) {
        try {
            // If either field is still null, for example after an earlier call failed partway, the
            // lookup is redone; the method is synchronized so concurrent first calls do not race
            // on these fields.
            if (utdidInstance == null || getValueMethod == null) {
                Class<?> cls = Class.forName("com.ta.utdid2.device.UTUtdid");
                utdidInstance = cls.getMethod("instance", Context.class).invoke(null, context);
                getValueMethod = cls.getMethod("getValue");
            }

            return (String)getValueMethod.invoke(utdidInstance);
        } catch (ClassNotFoundException e) {
            ShellLogger.error("can not found class %s", "com.ta.utdid2.device.UTUtdid");
            return "";
        } catch (Throwable t) {
            ShellLogger.error(t);
            return "";
        }
    }
}
