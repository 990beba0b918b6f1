package com.ixvotec.tile2.ui.view;

import com.ixvotec.inputdialog.InputDialog;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;

/**
 * Asks for a gift code (letters and digits) and hands it to the engine, which redeems it, through
 * InputDialog's onEditTextDone.
 */
public class GiftConvertDialog {

	public static void showDialog() {
		InputDialog.show(AppActivity.getActivityRef(), GameApp.mContext.getString(R.string.gift_convert_title),
				InputDialog.InputType.ALPHABET_NUMBER);
	}
}
