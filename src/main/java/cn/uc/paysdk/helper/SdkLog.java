package cn.uc.paysdk.helper;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.Logger;

/**
 * The shell's own log lines, written through Logger under the module "shell". Codes 5000-5027 name
 * the shell's failures.
 */
public class SdkLog {
	private static final String MODULE = "shell";

	public static void log(String tag, String msg) {
		Logger.d(tag, MODULE, msg);
	}

	public static void debug(String tag, String msg) {
		Logger.d(tag, MODULE, msg);
	}

	public static void info(String tag, String msg) {
		Logger.i(tag, MODULE, msg);
	}

	public static void warn(String tag, String msg) {
		Logger.w(tag, MODULE, msg);
	}

	public static void warn(String tag, int code, String msg) {
		Logger.w(tag, MODULE, code, msg);
	}

	public static void logCode(String tag, int code, String msg) {
		Logger.w(tag, MODULE, code, msg);
	}

	public static void error(String tag, String msg) {
		Logger.e(tag, MODULE, msg, CommonVars.GAME_ID);
	}

	public static void error(String tag, int code, String msg) {
		Logger.e(tag, MODULE, code, msg, CommonVars.GAME_ID);
	}

	/**
	 * An error that is sent to the log server at once.
	 */
	public static void reportError(String tag, int code, String msg) {
		Logger.e(tag, MODULE, code, msg, true, CommonVars.GAME_ID);
	}
}
