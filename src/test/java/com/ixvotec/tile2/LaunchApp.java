package com.ixvotec.tile2;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The start: `mvn -q test -Dtest=LaunchApp`. Builds the app from the manifest under Robolectric and
 * looks for the LAUNCHER activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaunchApp {

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        System.out.println("package " + app.getPackageName() + ": " + (found.isEmpty()
                ? "no LAUNCHER activity in the build yet (AppActivity comes with the engine bridge)"
                : "launcher " + found.get(0).activityInfo.name));
    }
}
