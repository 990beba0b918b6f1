package cn.uc.paysdk.log;

import android.content.Context;

import cn.uc.paysdk.common.CommonVars;

/**
 * Limits of the log files. Logcat output of debug, info and log events follows the SDK's debug mode.
 */
public class LogConfig {
	private static final int MAX_DAYS = 7;
	private static final int MAX_FILE_NUMBER = 20;
	private static final long MAX_FILE_SIZE = 32 * 1024;
	private static final long MIN_EXTERNAL_SPACE = 10 * 1024 * 1024;
	private static final long MIN_INTERNAL_SPACE = 2 * 1024 * 1024;

	public LogConfig(Context context) {
	}

	/**
	 * Days a dated log file is kept before it is deleted unsent.
	 */
	public int getFileNamePrefix() {
		return MAX_DAYS;
	}

	public int getMaxFileNumber() {
		return MAX_FILE_NUMBER;
	}

	/**
	 * Size in bytes past which a log file is sent.
	 */
	public long getMaxFileSize() {
		return MAX_FILE_SIZE;
	}

	public long getMinExternalSpace() {
		return MIN_EXTERNAL_SPACE;
	}

	public long getMinInternalSpace() {
		return MIN_INTERNAL_SPACE;
	}

	public boolean isLogcatEnabled() {
		return CommonVars.debugMode;
	}
}
