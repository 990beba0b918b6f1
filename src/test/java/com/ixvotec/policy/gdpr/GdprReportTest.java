package com.ixvotec.policy.gdpr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.infoc.client.InfocClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** With GameApp up, the cancel dialog's rows reach the analytics sink through the engine bridge's report call. */
@RunWith(RobolectricTestRunner.class)
public class GdprReportTest {

    @Test
    public void refusingReportsTheGdprTable() {
        InfocClient.getInstance().clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GDPRDialogs.showGDPRDialog(activity, new GDPRDialogs.GdprAgreedCallback() {
            @Override
            public void onGDPRAgreed(boolean isAgreed) {
            }
        });
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog cancel = ShadowDialog.getLatestDialog();
        cancel.findViewById(3).performClick();

        boolean reported = false;
        for (String[] row : InfocClient.getInstance().getReportedRows()) {
            reported |= "cmplaysdk_gdpr".equals(row[0]) && row[1].contains("action=4");
        }
        assertTrue(reported);
    }
}
