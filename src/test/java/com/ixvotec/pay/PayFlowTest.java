/*
 * Tests the payment path from the engine's side. Before each test the IPC provider is installed,
 * AppActivity is started, and the main looper is moved 3 s so the delayed SDK init runs; the test
 * then waits for the engine's "init done" call. Each test sends an engine request through
 * NativeUtil and reads what Java sent back through ShadowNativeUtil.awaitCall, which gives the
 * recorded call text, or null once its timeout passes. One test swaps in a CorePlugin that answers
 * paid. Another drives PayConfirmDialog directly with a callback that records each answer.
 */
package com.ixvotec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.plugin.CorePlugin;

import com.infoc.client.InfocClient;
import com.ixvotec.internalpush.testsupport.PushHost;
import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.tile2.ShadowNativeUtil;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.PayConfirmDialog;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.device.report.PayReporter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** The engine asks for prices and pays; the game SDK stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    @Before
    public void startGame() {
        // The provider goes in before the activity is built, so IPC calls made while the game
        // starts have somewhere to land.
        ProcessHost.installIpcProvider();
        Robolectric.buildActivity(AppActivity.class).setup();
        // AppActivity hands itself to the pay agent, which inits the SDK 2 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the SDK answers the init from its own thread
        ShadowNativeUtil.awaitCall("init done", 1000);
    }

    @Test
    public void engineGetsPricesAndAnUnpaidAnswer() {
        // Action 0 is the price request here; its answer arrives as a getPriceCallback( call,
        // which may take up to 5 s.
        NativeUtil.doAction(0, "");
        String prices = ShadowNativeUtil.awaitCall("getPriceCallback(", 5000);
        // The whole call text is the assertion message, so a failure shows the list that came
        // back: diamond_004 must be listed at ¥ 6.00, and activity_005 must be absent.
        assertTrue(prices, prices.contains("diamond_004") && prices.contains("¥ 6.00"));
        assertTrue(prices, !prices.contains("activity_005"));

        NativeUtil.doAction(6, "diamond_004");
        assertEquals("payCallback(0, 14)", ShadowNativeUtil.awaitCall("payCallback(", 5000));
    }

    /** The billing stand-in answers every pay as unpaid; here the test alone makes it answer paid. */
    @Implements(CorePlugin.class)
    public static class ShadowPaidCorePlugin {
        /**
         * Replaces CorePlugin.invoke. Every command succeeds at once on the calling thread: Pay
         * gets a JSON body carrying CP_ORDER_ID order-1, and any other command gets an empty body.
         */
        @Implementation
        protected void invoke(Commands command, Bundle data, Activity activity, SDKCallbackListener listener) {
            listener.onSuccessful(0, new Response(command == Commands.Pay ? "{\"CP_ORDER_ID\":\"order-1\"}" : ""));
        }
    }

    @Test
    @Config(shadows = ShadowPaidCorePlugin.class)
    public void aPaidOrderGoesToTheEngineAndIsReported() {
        // The analytics client is emptied first, so the row found at the end comes from this pay.
        InfocClient.getInstance().clear();
        NativeUtil.doAction(6, "diamond_004");
        // A paid order reaches the engine as sendOrderInfo with the product id, an empty middle
        // field and 14.
        assertEquals("sendOrderInfo(diamond_004, , 14)", ShadowNativeUtil.awaitCall("sendOrderInfo(", 5000));
        // The report shows up as a row in PayReporter's table whose productid is the product just
        // paid for.
        assertTrue(PushHost.rows(PayReporter.TABLE_NAME).stream().anyMatch(row -> "diamond_004".equals(row.get("productid"))));
    }

    @Test
    public void confirmDialogCancelsOrPays() {
        // Each answer is stored as its kind plus type, so the order and types of all answers can
        // be checked against one string.
        final List<String> results = new ArrayList<>();
        PayCallback callback = new PayCallback() {
            public void onPaySuccess(IProduct p, int type, String... param) { results.add("paid " + type); }
            public void onPayFailed(IProduct p, int type, String... param) { results.add("failed " + type); }
            public void onPayCancel(IProduct p, int type, String... param) { results.add("cancel " + type); }
            public void onSendOrderInfo(IProduct p, int type) { results.add("order " + type); }
        };
        // The first dialog is closed with its close image, which calls onPayCancel with type 0.
        PayConfirmDialog.startPayConfirmDialog("diamond_004", "12 diamonds", "¥ 6.00", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.payconfirm_img_close).performClick();
        assertEquals("[cancel 0]", results.toString());

        PayConfirmDialog.startPayConfirmDialog("diamond_004", "12 diamonds", "¥ 6.00", callback);
        // The second dialog takes the "pay other" button. Its answer comes only after the main
        // looper has run for 1 s, and it is appended after the earlier cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.payconfirm_btn_payother).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[cancel 0, failed 14]", results.toString());
    }
}
