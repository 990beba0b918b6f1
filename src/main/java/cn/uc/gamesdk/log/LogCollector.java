/*
 * Wraps stat events, Params content and error records into upload tasks and sends each one on a
 * background task through the uploader for "log.collect.sdklog", only while LogSwitch is enabled.
 * A failed upload that has content is handed to ShellLog.stat under its log type. Private helpers
 * read a log file back and parse a numeric index out of a file name.
 */
package cn.uc.gamesdk.log;

import cn.tornevia.sdk.shell.util.IoUtils;
import cn.tornevia.sdk.shell.param.Params;
import cn.uc.gamesdk.log.model.LogEntry;
import cn.uc.gamesdk.log.model.LogUploadTask;
import cn.uc.gamesdk.log.model.StatEvent;
import cn.uc.gamesdk.upload.LogUploader;
import cn.uc.gamesdk.task.TaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 统计信息上传工具
 */
public class LogCollector {
	
	private static final String TAG = LogCollector.class.getSimpleName();

	private static final String LOG_COLLECT_KEY = "log.collect.sdklog";
	
	public static void init(){
	}
	
	/**
	 * 上传统计信息
	 */
	public static void reportEvent(String evct, String evac){
		reportEventWithLostTime(evct, evac, 0L);
	}
	
	/**
	 * lostTime is sent unchanged; SdkInitTracker passes milliseconds elapsed since its start time.
	 */
	public static void reportEventWithLostTime(String evct, String evac, long lostTime){
		StatEvent event = new StatEvent();
		event.setCategory(evct);
		event.setAction(evac);
		event.setLostTime(lostTime);
		upload(event);
	}
	
	/**
	 * 上传 Params 格式的参数内容 
	 * @param logContentParams
	 */
	public static void logParams(Params logContentParams){
		// 64 is the default log type for Params content.
		logParamsWithType(logContentParams, 64);
	}
	
	public static void logParamsWithType(Params logContentParams, int logType){
		LogUploadTask task = new LogUploadTask(logContentParams);
		task.setLogType(logType);
		upload(task);
	}
	
	/**
	 * 上传错误日志内容
	 * @param className
	 * @param methodName
	 * @param content
	 */
	public static void logRecord(String className, String methodName, String content, int level){
		LogEntry entry = new LogEntry();
		entry.className = className;
		entry.methodName = methodName;
		entry.content = content;
		entry.level = level;
		LogUploadTask task = new LogUploadTask(entry);
		// Error records always use type 32, which sets them apart from the Params default of 64.
		task.setLogType(32);
		upload(task);
	}
	
	private static void upload(final LogUploadTask task){
		// Checked on the caller's thread, so when logging is disabled the task is dropped without
		// scheduling any background work.
		if(!LogSwitch.isEnabled()){
			return;
		}
		
		TaskExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				LogUploader upload = LogUploader.forType(LOG_COLLECT_KEY);
				// Success and failure are only traced; there is no retry.
				if(upload.upload(task).isSuccess()){
					ShellLog.trace(TAG, "uploadLog", "upload log succ");
				} else {
					ShellLog.trace(TAG, "uploadLog", "upload log fail");
					if(task!=null&&task.getContent()!=null){
						ShellLog.stat(task.getLogType(), task.getContent());
					}
				}
			}
		});

	}
	
	/**
	 * 从文件名中解析出日志序号。文件名格式为:name_index.ext
	 */
	private static int parseLogIndex(File file){
		int index = -1;
		if(file==null||!file.exists()){
			return index;
		}
		String name = file.getName();
		// Example: "stat_64.log" becomes "stat_64", splits at the first underscore only and gives
		// 64. A missing file, no underscore or a non-numeric part gives -1.
		name = stripExtension(name);
		String[] parts = name.split("_",2);
		if(parts.length>1){
			index = parseIntOrDefault(parts[1], -1);
		}
		return index;
	}
	
	@SuppressWarnings("unused")
	private static String readLogContent(File logFile){
		StringBuffer buffer = new StringBuffer();
		if(logFile==null||!logFile.exists())
			return buffer.toString();
		BufferedReader reader = null;
		try {
			// Uses a 1024-char buffer and ends each line with CRLF. On a read error the error is
			// logged and the content read so far is returned; the reader is closed in finally.
			reader = new BufferedReader(new FileReader(logFile), 1024);
			String line = null;
			while((line = reader.readLine()) !=null){
				buffer.append(line+"\r\n");
			}
		} catch (Exception e) {
			ShellLog.warn(TAG, "getLogContentFromFile", "", e);
		}
		finally{
			IoUtils.close(reader);
		}
		return buffer.toString();
	}
	
	private static String stripExtension(String filename){
		if(filename==null||filename.length()<=0)
			return filename;
		// Cuts at the last dot, so "a.b.log" becomes "a.b"; a name with no dot is returned
		// unchanged.
		int start = filename.lastIndexOf('.');
		if(start<=-1||start>=filename.length()){
			return filename;
		}
		filename = filename.substring(0, start);
		return filename;
	}
	
	private static final int parseIntOrDefault(String orig, int defaultTo){
		if(orig==null||"".equals(orig.trim()))
			return defaultTo;
		try {
			// Tries an integer first, then a double truncated toward zero ("3.7" gives 3);
			// anything else gives the default.
			return Integer.valueOf(orig);
		} catch (Exception e1) {
			try {
				return Double.valueOf(orig).intValue();
			} catch (Exception e2) {
				return defaultTo;
			}
		}
	}
}
