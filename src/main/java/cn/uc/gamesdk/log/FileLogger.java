/*
 * Per-instance logger that builds backtick-separated records tagged with a version and product and
 * hands them, with a log type, to write. Warnings and errors get the exception's stack trace
 * appended, and errors are also passed to LogCollector.logRecord. Status reports combine cached
 * device details with the status code and current time. Private helpers derive from the log type a
 * storage root (external or internal), a directory, a time-stamped file name and a line format.
 * Instances come only from newInstance.
 */
package cn.uc.gamesdk.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.tornevia.sdk.shell.log.LogStorage;
import cn.tornevia.sdk.shell.log.LogType;
import cn.tornevia.sdk.shell.util.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志打印输出工具
 *
 */
public class FileLogger {
	private static final String LOG_TAG = "sdk-shell"; 
	
	private static final boolean DEBUG_ENABLED = false;
	
	private static final boolean TRACE_ENABLED = false;
	
	
	/**
	 * Used only to find the internal-storage root; when it is null, internal storage yields no
	 * path.
	 */
	private Context context = null;
	
	/**
	 * Filled on the first status report and reused afterwards; status and tm are overwritten on
	 * each call, and extra data is never stored in it.
	 */
	private Map<String, String> deviceInfo = null;
	
	private String version;
	
	private String product;
	
	private FileLogger(Context context, String version, String prd){
		this.context = context;
		this.version = version;
		this.product = prd;
		
	}
	
	public static final FileLogger newInstance(Context context, String version, String prd){
		return new FileLogger(context, version, prd);
	}

	public void debug(String className, String methodName, String msg){
		String output = buildMessage(className, methodName, msg);
		// Logcat gets the bare message, while write gets the class`method`message`version record.
		Log.d(LOG_TAG, msg);
		write(output, LogType.DEBUG, product);
	}
	
	public void trace(String className, String methodName, String msg){
	}
	
	
	public void warn(String className, String methodName, String msg, Exception e1){
		msg = LogStrings.appendStackTrace(msg, e1);
		Log.w(LOG_TAG, msg);
		String output = buildMessage(className, methodName, msg);
		write(output , LogType.WARN, product);
	}
	
	public void error(String className, String methodName,  String msg, Exception e1, int module){

		msg = LogStrings.appendStackTrace(msg, e1);
		Log.e(LOG_TAG, msg);
		// Line breaks become <br> and carriage returns are dropped, so a stack trace stays on one
		// record line.
		msg = msg.replace("\n", "<br>").replace("\r", "");
		LogCollector.logRecord(className, methodName, msg, module);
		// Nine fields: class, method, "0", module, three empty fields, message, version; the empty
		// fields keep later positions fixed.
		String output = LogStrings.join(
				className, 
				methodName, 
				"0", 
				String.valueOf(module), 
				"", 
				"", "", msg, version);
		write(output, LogType.ERROR, product);
	}
	
	
	public void reportStatus(int status){
		reportStatusWithData(status, null);
	}
	
	public void reportStatusWithCost(int status, long cost){
		Map<String, String> data= new HashMap<String, String>();
		// The value is labelled ns, so callers must pass nanoseconds: 1500 gives "cost=1500ns".
		data.put("cost" , String.valueOf(cost)+"ns" );
		reportStatusWithData(status, data);
	}
	
	public void reportStatusWithData(int status, Map<String, String> data){
		if(deviceInfo==null){
			deviceInfo = new HashMap<String, String>();
			deviceInfo.put("imei", DeviceInfo.getImei());
			deviceInfo.put("mac", DeviceInfo.getMac());
			deviceInfo.put("imsi", DeviceInfo.getImsi());
			deviceInfo.put("os", "API Level-"+android.os.Build.VERSION.SDK);
			deviceInfo.put("device", android.os.Build.MANUFACTURER+" "+Build.MODEL+"-"+Build.VERSION.RELEASE);
			deviceInfo.put("androidId", DeviceInfo.getAndroidId());
    		deviceInfo.put("installId", DeviceInfo.getInstallId());
			deviceInfo.put("ver", version);
			deviceInfo.put("prd", product);
		}
		deviceInfo.put("status", String.valueOf(status));
		// DateFormatter turns "fff" into zero-padded milliseconds.
		String time = LogStrings.formatDate("yyyy-MM-dd kk:mm:ss.fff");
		deviceInfo.put("tm", time);
		// Device fields come first, then the entries of data, all on one backtick-separated
		// key=value line; null data adds nothing.
		String output = LogStrings.joinMaps(deviceInfo, data);
		write(output, LogType.ANAL, product);
	}
	
	
	public void write(String content, LogType logType, String module){
	}
	
	private String directoryFor(LogType logType){
		LogStorage storage = LogStorage.SDCARD;
		//日志文件不是调试日志并且外部存储不可用，则使用内部存储
		if((logType==LogType.ERROR||logType==LogType.STAT) && !LogStrings.isExternalStorageWritable()){
			storage = LogStorage.INTERNAL;
		}
		String path = directoryFor(logType, storage);
		return path;
	}
	
	@SuppressLint("DefaultLocale")
	private String directoryFor(LogType logType, LogStorage storage){
		String virtualPath = null;
		// A null root gives a null path for every log type.
		String prefix = storageRoot(context, storage);
		if(prefix!=null){
			switch (logType) {
				case INFO:
				case DEBUG:
					virtualPath=  String.format("%s/ucgamesdk/%d/logs/debuglog", prefix, 0);
					break;
				case WARN:
					virtualPath=  String.format("%s/ucgamesdk/%d/logs/warnlog", prefix, 0);
					break;
				case ERROR:
					// On the SD card each type gets a nested directory; on internal storage ERROR
					// and STAT use a flat directory under the files directory.
					if(storage==LogStorage.SDCARD)
						virtualPath = String.format("%s/ucgamesdk/%d/logs/errlog", prefix, 0);
					else
						virtualPath = String.format("%s/errlog", prefix);
					break;
				case STAT:
					if(storage==LogStorage.SDCARD)
						virtualPath = String.format("%s/ucgamesdk/%d/logs/statlog", prefix, 0);
					else
						virtualPath = String.format("%s/statlog", prefix);
					break;
				case ANAL:
					virtualPath = String.format("%s/ucgamesdk/%s/logs/analog", prefix, 0);
					break;
				default:
					virtualPath = null;
					break;
			}
		}
		return virtualPath;
	}
	
	private String fileName(LogType logType, String module){
		String fileName = "";
		// The hour-resolution pattern applies to debug and warn files. ERROR, STAT and ANAL switch
		// to minute resolution, so they start a new file each minute, e.g.
		// "error_<yyyyMMddkkmm>.<module>.log".
		String date = LogStrings.formatDate("yyyyMMddkk");
		//错误、统计和分析日志按分钟分日志文件，其他日志按小时分日志文件
		if(logType==LogType.ERROR||logType==LogType.STAT||logType==LogType.ANAL){
			date = LogStrings.formatDate("yyyyMMddkkmm");
		}
		switch (logType) {
		case INFO:
		case DEBUG:
			fileName=  String.format("%s_%s.%s.%s", "debug", date, module, "log");
			break;
		case WARN:
			fileName=  String.format("%s_%s.%s.%s", "warn", date, module, "log");
			break;
		case ERROR:
			fileName=  String.format("%s_%s.%s.%s", "error", date, module, "log");
			break;
		case STAT:
			fileName=  String.format("%s_%s.%s.%s", "stat", date, module, "log");
			break;
		case ANAL:
			fileName=  String.format("%s_%s.%s.%s", "anal", date, module, "log");
			break;
		default:
			fileName=  String.format("%s_%s.%s.%s", "unknown", date, module, "log");
			break;
		}
		return fileName;
	}
	
	private String formatLine(String content, LogType logType){
		StringBuffer buffer = new StringBuffer();
		// ANAL lines get no timestamp prefix because reportStatusWithData already puts the time in
		// the tm field.
		if(logType!=LogType.ANAL){
			buffer.append(LogStrings.formatDate("yyyy-MM-dd kk:mm:ss.fff")+"`");
		}
		buffer.append(content+"\r\n");
		return buffer.toString();
	}
	
	private String storageRoot(Context context, LogStorage storage){
		String root = null;
		switch (storage) {
		case SDCARD:
			File externalFilesDir = Environment.getExternalStorageDirectory();
			// A root is returned only when the external directory exists and is writable.
			if(externalFilesDir!=null&&externalFilesDir.canWrite()){
				root = externalFilesDir.getAbsolutePath();
			}
			break;
		case INTERNAL:
			if(context!=null){
				root = context.getFilesDir().getPath();
			}
			break;
		default:
			break;
		}
		return root;
	}
	
	private final String buildMessage(String className, String methodName,  String msg){
		// Newlines become <br> so one message stays one line, and version is appended as the last
		// field.
		msg = msg.replace("\n", "<br>").replace("\r", "");
		msg = LogStrings.join(className, methodName, msg, version);
		return msg;
	}
}
