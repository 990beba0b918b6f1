package com.ixvotec.tile2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvotec.game.LanguageManager;
import com.ixvotec.info.ProcessUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -q test -Dtest=LaunchApp` runs the program in its UI process: GameApp, the
 * manifest's application, is created (as ProcessGameApp, which names the process first), the
 * LAUNCHER activity is launched and resumed, and the launcher prints what shows and what Java
 * sent to the engine. `-Dprocess=:service` or `-Dprocess=:webview` (or a full process name)
 * starts that process instead, and the host delivers to the services of that process the start
 * requests the app made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProcessGameApp.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String packageName = app.getPackageName();
        String process = Application.getProcessName();
        System.out.println("process " + process + ": application " + GameApp.getInstance().getClass().getSuperclass().getName()
                + (ProcessUtil.IsUIProcess() ? " (UI process)" : ProcessUtil.IsServiceProcess()
                ? " (service process)" : ProcessUtil.IsWebProcess() ? " (web process)" : " (no known kind)"));

        Activity activity = null;
        if (ProcessUtil.IsUIProcess()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(launcher, main).setup().get();
            System.out.println("launched " + launcher.getName() + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
        }

        // Let the app's posted and delayed work run, on the main thread and on the engine's GL thread.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            deliverServiceStarts(app, process);
            Thread.sleep(20);
        }

        if (activity != null) {
            System.out.println("screen:");
            printView(activity.getWindow().getDecorView(), "  ");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog showing:");
                printView(dialog.getWindow().getDecorView(), "  ");
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            System.out.println("alarm in " + (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 60000 + " min: "
                    + shadowOf(alarm.operation).getSavedIntent());
        }
        Locale language = LanguageManager.getInstance().getCurrentLocale();
        if (language != null) {
            System.out.println("language: " + language);
        }
        List<String> calls = ShadowNativeUtil.calls();
        System.out.println("sent to the engine:" + (calls.isEmpty() ? " nothing" : ""));
        for (String call : calls) {
            System.out.println("  " + call);
        }
    }

    /**
     * Plays the system's part for the services the app started: one that runs in this process
     * is created and gets the start request; one of another process is only named.
     */
    private static void deliverServiceStarts(Application app, String process) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                continue;
            }
            ServiceInfo info = app.getPackageManager().getServiceInfo(component, PackageManager.GET_META_DATA);
            String serviceProcess = info.processName != null ? info.processName : app.getPackageName();
            if (!serviceProcess.equals(process)) {
                System.out.println("start of " + component.getShortClassName() + " (runs in " + serviceProcess + "): "
                        + intent.getExtras());
                continue;
            }
            System.out.println("service " + component.getShortClassName() + " starts: " + intent.getExtras());
            Class<? extends Service> serviceClass = Class.forName(component.getClassName()).asSubclass(Service.class);
            Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1);
        }
    }

    private static void printView(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printView(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
