/*
 * Sets up AppActivity, then has NativeUtil.showEditTextDialog open the input dialog with id 1 and
 * a title. It checks the title, that OK starts disabled, that input is cut to 20 digits, and that
 * OK hands the text to the engine as onEditTextDone.
 */
package com.ixvotec.inputdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.tile2.ShadowNativeUtil;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The engine asks for a text; the digits-only dialog hands it back on OK. */
@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    @Test
    public void typedTextGoesToTheEngine() {
        ProcessHost.installIpcProvider();
        Robolectric.buildActivity(AppActivity.class).setup();
        NativeUtil.showEditTextDialog(1, "Room number");
        // Runs the posted work that shows the dialog, so getLatestDialog finds it.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Room number", ((TextView) dialog.findViewById(R.id.title_textview)).getText().toString());
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        // With the field still empty, OK must be disabled.
        assertFalse(ok.isEnabled());

        EditText edit = (EditText) dialog.findViewById(R.id.edt_convert_code);
        // 23 digits are typed but the field keeps only the first 20, which are then sent on OK.
        edit.setText("12345678901234567890123");
        assertEquals("12345678901234567890", edit.getText().toString());
        ok.performClick();
        assertEquals("onEditTextDone(12345678901234567890)", ShadowNativeUtil.awaitCall("onEditTextDone(", 2000));
    }
}
