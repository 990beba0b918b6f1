/*
 * Shows a short tip as its own toast-type window. showMessageToast inflates a layout holding an
 * icon and HTML-formatted text, adds it through the WindowManager with parameters from
 * getLayoutParams, and schedules its removal. Both removal paths go through fadeOutAndRun. It
 * fades the inner layout to transparent over 300 ms and only then removes the whole view from the
 * window manager. A touch outside the inner layout starts the same fade early.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.DisplayUtil;

public class TipsToast {
	/**
	 * Values for layout_gravity. Any value other than TIPS_LAYOUT_CENTER is placed the same way as
	 * TIPS_LAYOUT_BOTTOM.
	 */
	public static final int TIPS_LAYOUT_CENTER = 1;
	public static final int TIPS_LAYOUT_BOTTOM = 2;
	/**
	 * Callback run once a fade started by fadeOutAndRun has finished.
	 */
	public interface AnimEndListener {
		void onAnimEnd();
	}

	/**
	 * Needs GameApp.mContext to be set; with a null context or an empty message nothing is shown.
	 * showTime is the delay in milliseconds before the fade-out begins, and resId is the image
	 * shown beside the text.
	 */
	public static void showMessageToast(CharSequence msg, int showTime,
										int resId, int layout_gravity) {
		Context context = GameApp.mContext;
		if (context == null || TextUtils.isEmpty(msg))
			return;
		LayoutInflater inflater = LayoutInflater.from(context);
		int screenheight = DisplayUtil.getScreenHeight(context);
		Configuration c = context.getResources().getConfiguration();
		// A missing configuration counts as portrait, and only landscape yields false. The flag
		// then fixes the window's screen orientation in getLayoutParams.
		boolean isVertical = (c == null || c.orientation != Configuration.ORIENTATION_LANDSCAPE);
		final View tipsView;
		tipsView = inflater.inflate(
				com.ixvotec.tiles2.R.layout.message_tag_tips_show, null);
		final LinearLayout tipsLayout = (LinearLayout) tipsView.findViewById(com.ixvotec.tiles2.R.id.lay_tips);
		TextView msgText = (TextView) tipsLayout.findViewById(com.ixvotec.tiles2.R.id.msg_toast_text);
		ImageView imageView = (ImageView) tipsLayout.findViewById(R.id.msg_toast_image);
		imageView.setImageResource(resId);
		// The message is parsed as HTML, so tags in msg change its formatting.
		msgText.setText(Html.fromHtml(msg.toString()));
		int top ;
		// top becomes the y offset from the screen centre because getLayoutParams uses
		// Gravity.CENTER. For example, a screen height of 1920 gives top 480, which places the tip
		// a quarter of the screen below centre.
		if(layout_gravity==TIPS_LAYOUT_CENTER){
			top = 0;
		}else {
			top = screenheight / 4;
		}
		WindowManager.LayoutParams layoutParams = TipsToast.getLayoutParams(
				context, isVertical, top);
		final WindowManager windowManager=(WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		tipsView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch point is tested against the inner layout's visible rectangle. Touches
				// inside leave the tip up; touches outside fade it and then remove the window.
				int x=(int) event.getX();
				int y=(int) event.getY();
				Rect rect = new Rect();
				tipsLayout.getGlobalVisibleRect(rect);
				if (!rect.contains(x, y)) {
					fadeOutAndRun(tipsLayout, 300, new AnimEndListener() {

						@Override
						public void onAnimEnd() {
							windowManager.removeView(tipsView);
						}
					});
				}
				// Returning false leaves the touch event unconsumed.
				return false;
			}
			
		});
		tipsLayout.setBackgroundResource(com.ixvotec.tiles2.R.drawable.message_tag_tips_bg);
		// Failures while adding the window are swallowed, so the tip can fail to appear without
		// any error.
		try {
			windowManager.addView(tipsView, layoutParams);
		} catch (Exception e) {
		}
		// After showTime milliseconds the same fade-and-remove as an outside touch runs, and
		// exceptions raised while starting it are ignored.
		tipsView.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					fadeOutAndRun(tipsLayout, 300, new AnimEndListener() {

						@Override
						public void onAnimEnd() {
							windowManager.removeView(tipsView);
						}
					});
				} catch (Exception e) {
				}
			}
		}, showTime);

	}
	/**
	 * Builds full-screen, non-focusable, toast-type window parameters with an RGBA surface and no
	 * dimming. The orientation is locked to portrait or landscape according to isVertical, and top
	 * becomes the y offset from the centre.
	 */
	public static WindowManager.LayoutParams getLayoutParams(
			Context applicationContext, boolean isVertical, int top) {
		WindowManager.LayoutParams wmp = new WindowManager.LayoutParams();
		wmp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmp.height = WindowManager.LayoutParams.MATCH_PARENT;
		wmp.format = PixelFormat.RGBA_8888;
		wmp.dimAmount = 0;
		if (isVertical) {
			wmp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			wmp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		wmp.type = WindowManager.LayoutParams.TYPE_TOAST;
		// FLAG_NOT_FOCUSABLE leaves key input with the window underneath.
		wmp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmp.packageName = applicationContext.getPackageName();
		/** 设置Toast显示的位置 **/
		wmp.gravity = Gravity.CENTER;
		wmp.y = top;
		return wmp;
	}
	/**
	 * 
	 * 功能描述:渐变消失并执行后续操作
	 * 
	 * 
	 * @param targetView
	 * @param aniTime
	 */
	private static void fadeOutAndRun(final View targetView, int aniTime,
									  final AnimEndListener listener) {
		if (targetView == null || aniTime < 0) {
			return;
		}
		// Fades from fully opaque to fully transparent over aniTime milliseconds. A null view or a
		// negative time returns without animating and without calling the listener.
		AlphaAnimation ani = new AlphaAnimation(1, 0);
		ani.setDuration(aniTime);
		// Fill-after keeps the view transparent after the animation ends, so it does not flash
		// back before the listener removes it.
		ani.setFillAfter(true);
		ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// With a null listener the fade simply ends and the view stays attached.
				if (listener != null)
					listener.onAnimEnd();
			}
		});
		targetView.startAnimation(ani);

	}


}
