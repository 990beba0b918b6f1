package com.ixvotec.tile2.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.ixvotec.tiles2.R;

/**
 * Dialogs shared by several screens.
 */
public class DialogUtils {

	/**
	 * A spinner shown while a sign-in platform's app takes over; the caller shows and dismisses it.
	 */
	public static Dialog createLoadingDialog(Activity activity) {
		Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(new ProgressBar(activity));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
