/*
 * Tests the GDPR consent dialogs through a callback that adds each answer to a list. The first
 * test pages forward with the next button, agrees on the last page, and checks that the agreement
 * is stored. It then checks that showing the dialog again answers true at once and opens no new
 * dialog. The second test presses back, lets the main looper show the cancel dialog, and refuses
 * from it. It then checks the stored state and the analytics row.
 */
package com.ixvotec.policy.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.infoc.client.InfocClient;
import com.ixvotec.commondialog.R;
import com.ixvotec.internalpush.testsupport.PushHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The GDPR consent: agreeing through both pages, or refusing through the cancel dialog, whose rows
 * reach the analytics sink through GameApp's report hook.
 */
@RunWith(RobolectricTestRunner.class)
public class GDPRDialogsTest {
    /**
     * Answers are kept in call order and compared through toString.
     */
    private final List<Boolean> answers = new ArrayList<Boolean>();
    private final GDPRDialogs.GdprAgreedCallback callback = new GDPRDialogs.GdprAgreedCallback() {
        @Override
        public void onGDPRAgreed(boolean isAgreed) {
            answers.add(isAgreed);
        }
    };

    @Test
    public void agreeingOnTheLastPageIsKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GDPRDialogs.showGDPRDialog(activity, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.main_pager);
        assertEquals(GDPRConfig.PAGE_NUM, pager.getAdapter().getCount());

        // The first next click only turns the page to item 1 and gives no answer yet. The second
        // click, on the last page, records true.
        dialog.findViewById(R.id.next_btn).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(answers.isEmpty());
        dialog.findViewById(R.id.next_btn).performClick();
        assertEquals("[true]", answers.toString());
        assertTrue(GDPRDialogs.checkIfGDPRAgreedPolicyUpdates(activity));

        // After agreeing, showing the dialog again answers true straight away: the latest dialog
        // is still the first one.
        GDPRDialogs.showGDPRDialog(activity, callback);
        assertEquals("[true, true]", answers.toString());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingThroughTheCancelDialogRefusesAndIsReported() {
        InfocClient.getInstance().clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GDPRDialogs.showGDPRDialog(activity, callback);
        Dialog policy = ShadowDialog.getLatestDialog();
        policy.onBackPressed();
        // The cancel dialog appears only after the main looper runs the work queued by the back
        // press.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertNotSame(policy, cancel);

        // Clicking view 3 of the cancel dialog records false, leaves consent unset, and adds a row
        // with action "4" to cmplaysdk_gdpr.
        cancel.findViewById(3).performClick();
        assertEquals("[false]", answers.toString());
        assertFalse(GDPRDialogs.checkIfGDPRAgreedPolicyUpdates(activity));
        assertTrue(PushHost.rows("cmplaysdk_gdpr").stream().anyMatch(row -> "4".equals(row.get("action"))));
    }
}
