/*
 * Shows the tip through a single static slot, which also serves as the flag for whether a tip is
 * up. The window is added with TipsToast's layout params, and the slot is filled only after the
 * add succeeds. The timer and the touch both end through removeMessageToast.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;

/**
 * A loading tip in its own window above the app, shown while a link is resolved. At most one is
 * shown; it goes after showTime milliseconds, on removeMessageToast, or on a touch when
 * cancelOnTouch is set.
 */
public class ADLoadingTipsView {
	private static View sTipsView = null;

	public static void showMessageToast(int showTime, boolean cancelOnTouch, boolean showProgress) {
		Context context = GameApp.mContext;
		// A call made while a tip is up is ignored, and its showTime does not extend the current
		// tip.
		if (context == null || sTipsView != null) {
			return;
		}
		final FrameLayout tipsView = new FrameLayout(context);
		ProgressBar progress = new ProgressBar(context);
		progress.setBackgroundResource(R.drawable.message_tag_tips_bg);
		// INVISIBLE keeps the bar's space, so the tip has the same size with or without the
		// spinner.
		progress.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
		tipsView.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		if (cancelOnTouch) {
			tipsView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					removeMessageToast();
					// Consumes the touch, so it does not reach the views below.
					return true;
				}
			});
		}
		try {
			getWindowManager().addView(tipsView, TipsToast.getLayoutParams(context, true, 0));
		} catch (Exception e) {
			// The slot stays null, so no timer is posted and the next call can try again.
			return;
		}
		sTipsView = tipsView;
		tipsView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Keeps an old timer off a newer tip. For example, tip A is shown for 3000 ms and
				// touched away at 1000, then tip B is shown at 1500. At 3000 A's timer finds B in
				// the slot and leaves it.
				if (sTipsView == tipsView) {
					removeMessageToast();
				}
			}
		}, showTime);
	}

	public static void removeMessageToast() {
		if (sTipsView != null) {
			try {
				getWindowManager().removeView(sTipsView);
			} catch (Exception e) {
			}
			// Cleared even when the remove fails, so a later show is not blocked.
			sTipsView = null;
		}
	}

	public static boolean hasLoadingTipsView() {
		return sTipsView != null;
	}

	private static WindowManager getWindowManager() {
		return (WindowManager) GameApp.mContext.getSystemService(Context.WINDOW_SERVICE);
	}
}
