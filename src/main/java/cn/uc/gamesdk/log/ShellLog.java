/*
 * Static Logcat helpers tagged "sdk-shell" that format class, method and message into one
 * backtick-separated line; warnings and errors get the stack trace appended first. Also builds the
 * path of per-type stat log files under the app's data directory.
 */
package cn.uc.gamesdk.log;

import android.content.Context;
import android.util.Log;

import cn.tornevia.sdk.shell.AppContextHolder;

import java.io.File;

/**
 * 日志打印输出工具
 *
 */
public class ShellLog {
	private static final String LOG_TAG = "sdk-shell"; 
	
	private static final boolean DEBUG_ENABLED = false;
	
	private static final boolean TRACE_ENABLED = false;

	public static void debug(String className, String methodName, String msg){
		msg = buildMessage(className, methodName, msg);
		Log.d(LOG_TAG, msg);
	}
	
	public static void trace(String className, String methodName, String msg){
	}
	
	
	public static void warn(String className, String methodName, String msg, Exception e1){
		msg = LogStrings.appendStackTrace(msg, e1);
		msg = buildMessage(className, methodName, msg);
		Log.w(LOG_TAG, msg);
	}
	
	public static void error(String className, String methodName,  String msg, Exception e1){
		msg = LogStrings.appendStackTrace(msg, e1);
		msg = buildMessage(className, methodName, msg);
		Log.e(LOG_TAG, msg);
	}
	
	private static final String buildMessage(String className, String methodName,  String msg){
		// A null message becomes empty so logging does not fail on it; line breaks become <br>.
		msg = msg==null?"":msg;
		msg = msg.replace("\n", "<br>").replace("\r", "");
		msg = LogStrings.join(className, methodName, msg);
		return msg;
	}
	
	public static void stat(int logType, String log){
	}
	
	/**
	 * Creates the directory if it is missing. The file is named after the log type, so 32 gives
	 * stat_32.log, matching the name_index form LogCollector.parseLogIndex reads.
	 */
	public static String statLogPath(int logType){
		String rootPath = logDirectory();
		File f = new File(rootPath);
		if(!f.exists()){
			f.mkdirs();
		}
		String fileName = String.format("%s_%s.%s", "stat", logType, "log");
		return rootPath+File.separator+fileName;
	}
	
	public static File[] listLogFiles(){
		File[] files = new File[]{};
		return files;
	}
	
	private static String logDirectory(){
		Context ctx = AppContextHolder.getContext();
		// Needs AppContextHolder to hold a context; the parent of the files directory is the app's
		// data directory.
		String virtualPath = String.format("%s/ucgamesdk/logs/log_shell", ctx.getFilesDir().getParent());
		return virtualPath;
	}
	
}
