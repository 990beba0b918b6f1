/*
 * Reports stages of SDK initialisation as "sdk_init" events, each carrying the milliseconds
 * elapsed since a start time. The start time defaults to class load; markStart replaces it and
 * reports api_start with 0.
 */
package cn.uc.gamesdk.log;

import android.text.TextUtils;

public class SdkInitTracker {
	private static final String TAG = SdkInitTracker.class.getSimpleName();
	private static long startTime = System.currentTimeMillis();
	
	public static void markStart(long startTime){
		SdkInitTracker.startTime = startTime;
		report("sdk_init", "api_start", 0L);
	}
	
	public static void reportLoadPre(){
		report("sdk_init", "api_load_pre", 0L);
	}
	
	public static void reportLoadPreSuccess(){
		report("sdk_init", "api_load_pre_succ", System.currentTimeMillis()-startTime);
	}
	
	public static void reportLoadPreFail(String type){
		String ev = "api_load_pre_fail";
		// A non-empty type is appended with an underscore: "net" gives "api_load_pre_fail_net".
		if(!TextUtils.isEmpty(type)){
			ev += "_" + type;
		}
		report("sdk_init", ev, System.currentTimeMillis()-startTime);
	}
	
	public static void reportSuccess(){
		report("sdk_init", "api_succ", System.currentTimeMillis()-startTime);
	}

	public static void reportFail(){
		reportFailWithReason("");
	}
	
	public static void reportFailWithReason(String reason){
		String ev = "api_fail";
		if(!TextUtils.isEmpty(reason)){
			ev += "_"+reason;
		}
		report("sdk_init", ev, System.currentTimeMillis()-startTime);

	}
	private static void report(String ct, String ev, long lostTime){
		// Events are dropped while logging is switched off; LogCollector checks the same switch
		// again.
		if(!LogSwitch.isEnabled()){
			return;
		}
		LogCollector.reportEventWithLostTime(ct, ev, lostTime);
	}
}
