/*
 * Shows one floating image over an Activity's content, placed by its centre point measured from
 * the bottom-left of the screen, and attaches a click action. Both show overloads post to the UI
 * thread and call showIcon, which first calls hide to remove the previous view and recycle its
 * drawable or bitmap. showIcon then adds a hidden GifImageView to the content's first FrameLayout
 * child and sizes it. It resolves the URL with GooglePlayUrlFetcher and downloads the file with
 * ImageDownloader. The file is decoded as a GIF, or as a static bitmap if that fails, and only
 * then is the view made visible. The state lives in three static fields, so only one icon exists
 * at a time.
 */
package com.ixvotec.base.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

import com.ixvotec.base.util.image.ImageDownloadListener;
import com.ixvotec.base.util.image.ImageDownloader;
import com.ixvotec.base.util.gif.GifDrawable;
import com.ixvotec.base.util.gif.GifIOException;
import com.ixvotec.base.util.gif.GifImageView;
import com.ixvotec.util.GooglePlayUrlFetcher;
import com.ixvotec.webview.ui.WebViewActivity;

public class GifOverlayIcon {

	/**
	 * 显示并加载图标，并添加点击打开链接的功能
	 * 
	 * @param mAct
	 * @param leftMargin bottomMargin 中心点坐标，以设备屏幕左下角为原点。
	 * @param width height 希望显示的宽度和高度
	 * @param iconUrl 图标资源url
	 * @param toUrl 点击打开url
	 */
	public static void show(final Activity mAct, final int leftMargin, final int bottomMargin, final int width, final int height, final String iconUrl,
			final String toUrl) {
		// The click listener is set after showIcon returns, so it goes on the newly created view.
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showIcon(mAct, leftMargin, bottomMargin, width, height, iconUrl);
				
				iconView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WebViewActivity.StartWebViewActivity(mAct, toUrl, 0);
					}
				});
			}
		});
	}
	
	/**
	 * 显示并加载图标，并添加点击回调的功能
	 * 
	 * @param mAct
	 * @param leftMargin bottomMargin 中心点坐标，以设备屏幕左下角为原点。
	 * @param width height 希望显示的宽度和高度
	 * @param iconUrl 图标资源url
	 * @param onClick 点击回调
	 */
	public static void show(final Activity mAct, final int leftMargin, final int bottomMargin, final int width, final int height, final String iconUrl,
			final ClickCallback onClick) {
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showIcon(mAct, leftMargin, bottomMargin, width, height, iconUrl);
				
				iconView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClick.OnClick();
					}
				});
			}
		});
	}
	
	private static void showIcon(final Activity mAct, int cx, int cy, int width, int height, final String iconUrl) {
		hide(mAct);

		ViewGroup contentView = (ViewGroup) mAct.findViewById(android.R.id.content);
		FrameLayout framelayout = (FrameLayout) contentView.getChildAt(0);
		// hide has just cleared iconView, so a fresh view is added here, kept GONE until an image
		// loads.
		if (iconView == null) {
			iconView = new GifImageView(mAct);
			framelayout.addView(iconView);
			iconView.setVisibility(View.GONE);
		}
		FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) iconView
				.getLayoutParams();
		// Turns the centre point measured from the bottom-left into top-left margins. With cx=100,
		// cy=200, width=80, height=60 and a real height of 1920, leftMargin is 60 and topMargin is
		// 1920-200-30=1690.
		linearParams.leftMargin = cx - width / 2;
		linearParams.topMargin = GifOverlayIcon.getRealHeight(mAct) - cy - height / 2;
		linearParams.width = width;
		linearParams.height = height;
		iconView.setLayoutParams(linearParams);

		GooglePlayUrlFetcher fetcher = new GooglePlayUrlFetcher(mAct);
		fetcher.setRegisterListener(new GooglePlayUrlFetcher.UrlListener() {
			@Override
			public void GetGooglePlayUrlFinished(String iconUrl) {
				ImageDownloader.getInstance(mAct).downloadImage(iconUrl, new ImageDownloadListener() {
					@Override
					public void onSuccessed(final Bitmap data, final String url, final String localPath) {
						if (!TextUtils.isEmpty(localPath)) {
							try {
								gifDrawable = new GifDrawable(localPath);
								// Resetting before start plays the animation from its first frame.
								gifDrawable.reset();
								gifDrawable.start();
								iconView.setImageDrawable(gifDrawable);
								iconView.setVisibility(View.VISIBLE);
							} catch (GifIOException e) {  
								//Also support static image.
								fallbackBitmap = BitmapFactory.decodeFile(localPath);
								// iconView is checked here because hide sets it to null and may
								// have run before the image arrived.
								if (fallbackBitmap != null && iconView != null) {
									iconView.setImageBitmap(fallbackBitmap);
									iconView.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// On a failed download the view stays GONE.
					@Override
					public void onFailed(String url, String errorMsg) {
					}
				});
			}
		});
		fetcher.AsyncGetGooglePlayUrl(iconUrl);
	}
	
	/**
	 * Touches views, so call it on the UI thread as show does. Nulling each field lets the next
	 * show start fresh.
	 */
	public static void hide(Activity mAct) {
		if (iconView != null) {
			ViewGroup contentView = (ViewGroup) mAct.findViewById(android.R.id.content);
			FrameLayout framelayout = (FrameLayout) contentView.getChildAt(0);
			framelayout.removeView(iconView);
			iconView = null;
		}
		if (gifDrawable != null && !gifDrawable.isRecycled()) {
			gifDrawable.recycle();
			gifDrawable = null;
		}
		if (fallbackBitmap != null && !fallbackBitmap.isRecycled()) {
			fallbackBitmap.recycle();
			fallbackBitmap = null;
		}
	}

    /**
     * Tries Display.getRealMetrics through reflection to get the full display height. If that call
     * throws, it falls back to getMetrics, which can leave out system bars.
     */
    private static int getRealHeight(Activity activity) {

		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		int realHeight = 0;
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			realHeight = dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
			display.getMetrics(dm);
			realHeight = dm.heightPixels;
		}

		return realHeight;
	}
    
    /**
     * Static state shared by every call, which holds the current view and the image it shows.
     */
    private static Bitmap fallbackBitmap;
    private static GifDrawable gifDrawable; 
    private static GifImageView iconView;
}
