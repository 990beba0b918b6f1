/*
 * Writes each log event as one encoded JSON line into a log file. External storage is tried first,
 * then internal storage, then, after one cleanup attempt, a fallback network channel. Once the
 * written file passes the filter and an uploader is set, the file is renamed to an upload name and
 * handed to the uploader. append runs this on a shared static executor and appendSync on the
 * calling thread; both catch every Throwable.
 */
package cn.uc.paysdk.log.format;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.TraceRecord;
import cn.uc.paysdk.log.LogChannel;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFileCleaner;
import cn.uc.paysdk.log.LogUploader;
import cn.uc.paysdk.log.util.LogUtil;
import cn.uc.paysdk.log.util.RuntimeInfoBuilder;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写入文件的日志输出渠道
 */
public class FileLogAppender extends BaseAppender {
	private final static String TAG = "FileAppender"; 
	/**
	 * Static, so it is shared by every instance; setExecutor swaps it for all of them.
	 */
	private static Executor executor = LogContext.FILE_EXECUTOR;

	static void setExecutor(Executor executor) {
		FileLogAppender.executor = executor;
	}

	private LogUploader uploader;
	/**
	 * A bare file name; the directory is chosen again on each write.
	 */
	String fileName;

	private LogFileFilter filter;
	private LogChannel networkAppender;

	public void setFilter(LogFileFilter filter) {
		this.filter = filter;
	}

	public LogFileFilter getFilter() {
		return filter;
	}

	public void setNetworkAppender(LogChannel networkAppender) {
		this.networkAppender = networkAppender;
	}

	public void setUploader(LogUploader uploader) {
		this.uploader = uploader;
	}

	public LogUploader getUploader() {
		return uploader;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public void append(final LogContext context, final LogEvent logEvent) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					appendLog(context, true, logEvent);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void appendSync(LogContext context, LogEvent logEvent) {
		try {
			appendLog(context, true, logEvent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	// 数据入库
	private void appendLog(LogContext context, boolean clearOldLogOnce,
			LogEvent logEvent) {
		String logDir = context.getExternalLogPath();
		if (logDir != null) {
			long availableSize = context.getSystemProxy().getExternalStorageAvailable();
			// External storage is used only if its free space is strictly above the configured
			// minimum.
			if (availableSize <= context.getConfig().getMinExternalSpace()) {
				logDir = null;
			}
		}

		// Internal storage is tried only when external storage is missing or too full, with the
		// same strict comparison.
		if (logDir == null) {
			logDir = context.getInternalLogPath();
			if (logDir != null) {
				long availableSize = context.getSystemProxy()
						.getInternalStorageAvailable();
				if (availableSize <= context.getConfig().getMinInternalSpace()) {
					logDir = null;
				}
			}
		}

		if (logDir == null) {
			Log.w(TAG, "没有可用存储空间");
			// With no room anywhere, old logs are deleted once and the write is retried with
			// clearOldLogOnce false, so the recursion stops after one level. A second failure goes
			// to networkAppender, or the event is dropped if that is null.
			if (clearOldLogOnce) {
				Log.d(TAG, "开始旧日志检查删除");
				// Today with offset 1 deletes logs dated more than 24 hours ago.
				LogFileCleaner.deleteLogs(context, new OlderThanFileFilter(
						new Date(), 1));
				appendLog(context, false, logEvent);
			} else if (networkAppender != null) {
				networkAppender.append(context, logEvent);
			}
		} else {
			String logFile = logDir + File.separator + fileName;
			String log = buildLogJson(logEvent);
			// buildLogJson returns null for a null event or an empty message, and such events
			// write nothing.
			if (!TextUtils.isEmpty(log)) {
				LogUtil.writeLogFile(logFile, log);
				// The filter sees the full path after each write and decides when the file is
				// ready for upload.
				if (filter != null && filter.accept(logFile)) {
					if (uploader != null) {
						LogFileCleaner.trimOldLogs(context);
						String uploadName = logDir + File.separator + LogUtil.buildUploadName(fileName);
						// The rename takes the file away from fileName, so the next write starts a
						// fresh file. The uploader is called only if the rename succeeded.
						if(new File(logFile).renameTo(new File(uploadName))){
							uploader.onLogFile(uploadName);
						}else{
							Log.e(TAG, "重命名文件失败 from:"+logFile+" to:"+uploadName);
						}
					}
				}
			}
		}

	}

	// 数据根据协议组装
	private String buildLogJson(LogEvent logEvent) {
		JSONObject data = new JSONObject();
		String content = null;
		if (logEvent == null || TextUtils.isEmpty(logEvent.getMessage())) {
			return content;
		}
		// class joins tag and module with an underscore; LogcatAppender uses the reverse order for
		// its tag.
		String clazz = logEvent.getTag() + "_" + logEvent.getModule();
		try {
			data.put("class", clazz);
			data.put("msg", logEvent.getMessage());
			data.put("detail", logEvent.getDetail());
			data.put("code", logEvent.getCode());
			data.put("level", logEvent.getLevel());
			data.put("errtime", logEvent.getCreateTime());
			// network is read at write time, not taken from the event.
			data.put("network", NetWorkInfoUtil.getSubTypeName(CommonVars.context));
			data.put("duration", logEvent.getDuration());
			   
			// When INTEGRATION_MODE is 1, an empty gameid is filled from CommonVars.GAME_ID on the
			// event itself.
			if (1 == CommonVars.INTEGRATION_MODE) {
				if (TextUtils.isEmpty(logEvent.getGameId())) {
					logEvent.setGameId(CommonVars.GAME_ID);					
				}
				data.put("gameid", logEvent.getGameId());
			}
			// 异常类日志附带运行时信息
			if (4 == logEvent.getLevel() 
					|| 6 == logEvent.getLevel() 
					|| 7 == logEvent.getLevel()) {
				// Levels 6 and 7 also set TraceRecord.SEND; levels 4, 6 and 7 all get the runtime
				// block.
				if(6 == logEvent.getLevel()
						|| 7 == logEvent.getLevel()
						){
					TraceRecord.SEND = true;
				}
				data.put("runtime", new RuntimeInfoBuilder().buildRuntimeInfo(CommonVars.context));			
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The JSON is encoded through NativeApi.m9encode, not through the channel's encoder;
		// JsonLogFormatter.toJsonObjects tries the native decode first when reading it back.
		content = encodeNative(data.toString());

		return content;
	}
}
