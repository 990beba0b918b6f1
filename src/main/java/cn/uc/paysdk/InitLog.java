package cn.uc.paysdk;

import cn.uc.paysdk.helper.StatReporter;

/**
 * Stat events of the init funnel; a1 is the plugin version recorded for the run.
 */
public class InitLog {

	public static void start(String version) {
		StatReporter.reportStat("init_start", version, null, null, null, null, null);
	}

	public static void fail(String version, int code, String msg) {
		StatReporter.reportStat("init_fail", version, String.valueOf(code), msg, null, null, null);
	}

	public static void suc(String version) {
		StatReporter.reportStat("init_suc", version, null, null, null, null, null);
	}
}
