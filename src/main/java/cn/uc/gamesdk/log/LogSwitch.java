package cn.uc.gamesdk.log;

import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;

/**
 * Collected logs are sent while a log server is set.
 */
public class LogSwitch {

	public static boolean isEnabled() {
		return !TextUtils.isEmpty(CommonVars.LOG_SERVER);
	}
}
