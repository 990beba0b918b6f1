package com.ixvotec.tile2;

import com.drarivik.cloudconfig.testsupport.CloudTestHost;
import com.ixvotec.info.ProcessUtil;
import com.ixvotec.service.init.ServiceInitializer;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * GameApp started in a named process, as the host would start it there: a new process keeps no
 * singletons of another (Robolectric keeps static fields from test to test), and the process
 * name is in place before GameApp's own start reads it. The name is the package name plus the
 * system property "process" (":service", ":webview"; none for the UI process), or that property
 * when it is a full name. ServiceProcess always starts in the service process.
 */
public class ProcessGameApp extends GameApp {

    protected String processName() {
        String process = System.getProperty("process", "");
        return process.isEmpty() || process.startsWith(":") ? getPackageName() + process : process;
    }

    @Override
    public void onCreate() {
        CloudTestHost.resetStatics();
        ReflectionHelpers.setStaticField(ServiceInitializer.class, "instance", null);
        ShadowApplication.setProcessName(processName());
        super.onCreate();
    }

    public static class ServiceProcess extends ProcessGameApp {
        @Override
        protected String processName() {
            return getPackageName() + ProcessUtil.SERVICE_PROCESS_SUFFIX;
        }
    }
}
