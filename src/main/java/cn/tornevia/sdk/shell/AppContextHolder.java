package cn.tornevia.sdk.shell;

import android.content.Context;

/**
 * Holds the application context for the shell's helpers. The SDK entry sets it when the game
 * initialises the SDK.
 */
public class AppContextHolder {
	private static Context context = null;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
