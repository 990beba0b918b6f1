package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title text of the game's message dialogs.
 */
public class MsgTextView extends TextView {

	public MsgTextView(Context context) {
		super(context);
	}

	public MsgTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
