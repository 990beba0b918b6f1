/*
 * Starts PullupActivity with a deep-link URI, a data extra and a read-grant flag, and checks what
 * onCreate does. The activity must start the app's launcher activity carrying the same URI and
 * extra and store the extra in the package preferences under pullup_info. It must also finish
 * itself.
 */
package cn.uc.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullupActivityTest {

    @Test
    public void relaunchesLauncherAndStoresData() {
        Application app = RuntimeEnvironment.getApplication();
        Intent pullup = new Intent(app, PullupActivity.class).setData(Uri.parse("game://open"))
                .putExtra("data", "from-outside").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // create() runs only onCreate, so the started intent, the stored value and the finishing
        // state all come from that method.
        PullupActivity activity = Robolectric.buildActivity(PullupActivity.class, pullup).create().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                started.getComponent());
        // Flags must be exactly NEW_TASK and SINGLE_TOP; the read-URI grant flag on the incoming
        // intent is not carried over.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
        assertEquals(Uri.parse("game://open"), started.getData());
        assertEquals("from-outside", started.getStringExtra("data"));
        assertEquals("from-outside", PullupActivity.getPackagePrefs(app).getString("pullup_info", null));
        assertTrue(activity.isFinishing());
    }
}
