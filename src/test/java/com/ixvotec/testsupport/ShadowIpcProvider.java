package com.ixvotec.testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Runs every call into IpcProvider as the service process (its android:process), then returns to
 * the caller's process: Robolectric hosts all processes in one.
 */
@Implements(className = "com.ixvotec.ipc.IpcProvider", isInAndroidSdk = false)
public class ShadowIpcProvider {

    @RealObject
    private Object realProvider;

    private static final Object lock = new Object();
    private static int depth;
    private static String caller;

    /** Calls from several threads at once share one stay in the service process. */
    @Implementation
    public Bundle call(String method, String arg, Bundle extras) {
        synchronized (lock) {
            if (depth++ == 0) {
                caller = ProcessHost.currentName();
                ProcessHost.enter(ProcessHost.SERVICE);
            }
        }
        try {
            return reflector(IpcProviderReflector.class, realProvider).call(method, arg, extras);
        } finally {
            synchronized (lock) {
                if (--depth == 0) {
                    ProcessHost.enterNamed(caller);
                }
            }
        }
    }

    @ForType(className = "com.ixvotec.ipc.IpcProvider")
    interface IpcProviderReflector {
        @Direct
        Bundle call(String method, String arg, Bundle extras);
    }
}
