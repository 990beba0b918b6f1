package com.ixvotec.webview.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Game process to web process: tells the open web page that an answer waits in ConfigStore.
 * WebViewLayout listens for it while a page is shown.
 */
public class WebBroadcast {

	public static final String ACTION = "com.ixvotec.webview.broadcast.webbroadcast";
	public static final String SONG_LOCK_CALLBACK = "song_lock_callback";

	public static void updateSongLockCallback(Context context) {
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(ACTION);
		broadCastIntent.setPackage(context.getPackageName());
		broadCastIntent.putExtra(SONG_LOCK_CALLBACK, true);
		context.sendBroadcast(broadCastIntent);
	}
}
