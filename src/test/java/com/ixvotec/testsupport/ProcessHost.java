package com.ixvotec.testsupport;

import android.app.Application;
import android.content.Context;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Plays the part of Android's processes in Robolectric's single one: enter() renames the current
 * process and lets ProcessUtil read the new name; ShadowIpcProvider (robolectric.properties) runs
 * each call into IpcProvider as the service process, as the manifest's android:process makes it on
 * a device. ProcessUtil and IpcProvider are reached by name, so this compiles while they are still
 * out of the build.
 */
public final class ProcessHost {

    public static final String SERVICE = ":service";

    private ProcessHost() {
    }

    /** Enters the process named package name + suffix ("" for the UI process). */
    public static void enter(String suffix) {
        enterNamed(RuntimeEnvironment.getApplication().getPackageName() + suffix);
    }

    static void enterNamed(String processName) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowApplication.setProcessName(processName);
        try {
            Class.forName("com.ixvotec.info.ProcessUtil").getMethod("init", Context.class).invoke(null, app);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String currentName() {
        return Application.getProcessName();
    }

    /** Puts a fresh IpcProvider under its authority. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void installIpcProvider() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            Class provider = Class.forName("com.ixvotec.ipc.IpcProvider");
            Robolectric.setupContentProvider(provider, app.getPackageName() + ".ipc");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
