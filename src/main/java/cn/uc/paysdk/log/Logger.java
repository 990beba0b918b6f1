/*
 * Routes SDK log events to file channels through a replaceable process-wide instance. Each static
 * method tags its call with a numeric level and type and either queues writeEvent on a
 * single-thread executor or, for fail, writes on the calling thread. writeEvent, synchronized on
 * the instance, folds error marks whose code is "init" into one combined message and holds events
 * in pendingEvents until ready is set. init(folderName) runs setup once per folder name. It wires
 * the shared LogContext, cleans and uploads old logs, then queues a task that routes the held
 * events and sets ready, so no event reaches a channel before init runs.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.log.format.ExpiredFileFilter;
import cn.uc.paysdk.log.format.OlderThanFileFilter;
import cn.uc.paysdk.log.format.UploadFileListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Logger {

	public static final String TAG_FOR_PREFERENTIAL = "TAG_FOR_PREFERENTIAL";

	private static final int NO_CODE = -1;
	public static final String JNI_TAG = "JNI";
	public static final String JAVA_TAG = "JAVA";
	private static Logger instance = new Logger();
	private static final String STATUS_SUCCESS = "success";
	private static final String STATUS_FAIL = "fail";
	private static final String STATUS_ERROR = "error";
	private static final String STATUS_END = "end";
	private static final String TAG_MARK = "mark";
	/**
	 * Per folder name: true after a successful setup, false after one that threw; a false entry
	 * lets the next init try again.
	 */
	private static final Map<String, Boolean> initialized = new ConcurrentHashMap<String, Boolean>();

	/**
	 * writeEvent and the flush task from setup read and change ready and pendingEvents only while
	 * holding this instance's lock.
	 */
	boolean ready;
	private List<LogEvent> pendingEvents = new ArrayList<LogEvent>();
	private static Executor logExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Error messages for the init code joined with '|', waiting for an end or success mark.
	 */
	private String pendingErrors = "";

	public static void setInstance(Logger obj) {
		instance = obj;
	}

	public static void setLogExecutor(Executor e) {
		logExecutor = e;
	}

	/**
	 * Every Logger instance refers to the same LogContext singleton, so a replacement set through
	 * setInstance shares the folder, proxy and config.
	 */
	private final LogContext context = LogContext.getInstance();
	private final LevelRouter handlers = new LevelRouter();
	private final LogChannelSelector writers = new LogChannelSelector();

	protected Logger() {}

	public static LogContext getContext() {
		return instance.context;
	}

	/**
	 * Level and type numbers per entry point: d 1/1, i 2/1, w 3/1, e 4/1, log and logWithDetail
	 * 5/2, mark methods 5/3, fail 6/4, logTiming 7/5; type 1 events with an empty message are
	 * dropped before queuing.
	 */
	public static void d(String tag, String module, String message) {
		instance.enqueue(1, 1, tag, module, NO_CODE + "", message, null, false, CommonVars.GAME_ID);
	}

	public static void i(String tag, String module, String message) {
		instance.enqueue(2, 1, tag, module, NO_CODE + "", message, null, false, CommonVars.GAME_ID);
	}

	public static void w(String tag, String module, String message) {
		w(tag, module, NO_CODE, message);
	}

	public static void w(String tag, String module, int code, String message) {
		instance.enqueue(3, 1, tag, module, code + "", message, null, false, CommonVars.GAME_ID);
	}

	public static void e(String tag, String module, String message, String gameId) {
		e(tag, module, NO_CODE, message, false, gameId);
	}

	public static void e(String tag, String module, int code, String message, String gameId) {
		e(tag, module, code, message, false, gameId);
	}

	public static void e(String tag, String module, int code, String message, boolean sendNow, String gameId) {
		instance.enqueue(4, 1, tag, module, code + "", message, null, sendNow, gameId);
	}

	public static void fail(String tag, String module, String message, boolean sendNow, String gameId) {
		// Unlike the other entry points this writes on the caller's thread, and routeEvent appends
		// type 4 synchronously, so once the logger is ready the event is on its channel when fail
		// returns.
		instance.writeIfNeeded(6, 4, tag, module, NO_CODE + "", message, null, sendNow, "", 0,
				gameId);
	}

	public static void logTiming(String module, long timeInMilliseconds, String message, boolean sendNow, String gameId) {
		// The module is passed in the tag position and the tag is left empty.
		instance.dispatchAsync(7, 5, module, "", NO_CODE + "", message, null, sendNow,
				"", timeInMilliseconds, gameId);
	}

	public static void logWithDetail(String tag, String module, String message, String detailMessage,
			boolean sendNow, String gameId) {
		instance.enqueue(5, 2, tag, module, NO_CODE + "", message, detailMessage,
				sendNow, gameId);
	}

	public static void log(String tag, String module, String message, boolean sendNow, String gameId) {
		instance.enqueue(5, 2, tag, module, NO_CODE + "", message, null, sendNow, gameId);
	}

	public static void markEnd(String module, long timeInMilliseconds, String gameId) {
		markStatus(STATUS_END, module, null, timeInMilliseconds, gameId);
	}

	public static void markSuccess(String module, String gameId) {
		markStatus(STATUS_SUCCESS, module, null, gameId);
	}

	public static void markSuccess(String module, String message, String gameId) {
		markStatus(STATUS_SUCCESS, module, message, gameId);
	}

	public static void markSuccess(String module, long timeInMilliseconds, String gameId) {
		markStatus(STATUS_SUCCESS, module, null, timeInMilliseconds, gameId);
	}

	public static void markFail(String module, String message, String gameId) {
		markStatus(STATUS_FAIL, module, message, gameId);
	}

	public static void markError(String module, String message, String gameId) {
		markStatus(STATUS_ERROR, module, message, gameId);
	}

	public static void markFail(String module, String message, long timeInMilliseconds, String gameId) {
		markStatus(STATUS_FAIL, module, message, timeInMilliseconds, gameId);
	}

	static void markStatus(String status, String module, String message, String gameId) {
		markStatus(status, module, message, 0, gameId);
	}

	static void markStatus(String status, String module, String message, long timeInMilliseconds, String gameId) {
		// The module argument travels in the code position with tag "mark", and sendNow is always
		// true; this is how writeEvent spots init marks, e.g. markError("init", msg, id) carries
		// code "init".
		instance.dispatchAsync(5, 3, TAG_MARK, "", module, message, null, true, status,
				timeInMilliseconds, gameId);
	}

	void enqueue(int level, int type, String tag, String module, String code, String message, String detail,
			boolean sendNow, String gameId) {
		dispatchAsync(level, type, tag, module, code, message, detail, sendNow, "", 0, gameId);
	}

	protected void dispatchAsync(final int level, final int type, final String tag, final String module,
			final String code, final String message, final String detail, final boolean sendNow, final String status,
			final long timeInMilliseconds, final String gameId) {
		do {
			if (type == 1 && TextUtils.isEmpty(message)) {
				// 如果没有提示信息，忽略
				break;
			}
			logExecutor.execute(new Runnable() {
				@Override
				public void run() {
					writeEvent(level, type, tag, module, code, message, detail, sendNow, status, timeInMilliseconds,
							gameId);
				}
			});
		} while (false);
	}

	/**
	 * Same filter as dispatchAsync but for type 4, and without the executor hop.
	 */
	protected void writeIfNeeded(int level, int type, String tag, String module, String code, String message,
			String detail, boolean sendNow, String status, long timeInMilliseconds, String gameId) {
		do {
			if (type == 4 && TextUtils.isEmpty(message)) {
				// 如果没有提示信息，忽略
				break;
			}
			writeEvent(level, type, tag, module, code, message, detail, sendNow, status, timeInMilliseconds, gameId);
		} while (false);
	}

	synchronized void writeEvent(int level, int type, String tag, String module, String code, String message, String detail,
			boolean sendNow, String status, long timeInMilliseconds, String gameId) {
		try {
			do {
				// 对 init 模块的日志做特殊处理：
				// error 事件不立即写出，先合并到 pendingErrors 中；
				// 遇到 end 或 success 事件时，以合并的错误作为消息写出，end 记为 fail。
				if ("init".equals(code)) {
					if (STATUS_END.equals(status) || STATUS_SUCCESS.equals(status)) {
						message = pendingErrors;
						pendingErrors = "";
						if (STATUS_END.equals(status)) {
							status = STATUS_FAIL;
						}
						break;
					}
					// 如果是 error ，存入缓存中，便于合并
					if (STATUS_ERROR.equals(status)) {
						// This is a substring test, so a message already inside the buffer, even
						// as part of a longer one, is not added again.
						if (!pendingErrors.contains(message)) {
							pendingErrors += message + "|";
						}
						return;
					}
				}
			} while (false);

			LogEvent fd = new LogEvent(level, type, tag, module, code, message, detail, sendNow, status,
					timeInMilliseconds, gameId);
			// Until setup's flush task runs, events wait in memory in arrival order.
			if (!ready) {
				pendingEvents.add(fd);
			} else {
				routeEvent(fd);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	void routeEvent(LogEvent fd) {
		// Events with no channel or no formatter are dropped. The formatter is set on the shared
		// channel right before appending; both callers hold the instance lock, so the
		// set-then-append pair is not interleaved.
		LogChannel channel = writers.select(context, fd);
		if (channel != null) {
			LogFormatter handler = handlers.route(fd.getType());
			if (handler != null) {
				channel.setFormatter(handler);
				if (fd.getType() == 4) {
					channel.appendSync(context, fd);
				} else {
					channel.append(context, fd);
				}
			}
		}
	}

	public static void init(String folderName) {
		try {
			// A folder already set up returns at once, and one whose setup threw is cleared and
			// set up again; setup failures are recorded as false instead of propagating.
			if (initialized.containsKey(folderName)) {
				if (initialized.get(folderName)) {
					return;
				}
				//如果初始化有问题清除标记
				initialized.remove(folderName);
			}
			instance.setup(folderName);
			initialized.put(folderName, true);
		} catch (Throwable t) {
			t.printStackTrace();
			initialized.put(folderName, false);
		}
	}

	protected void setup(String folderName) {
		pendingErrors = "";
		// Reads the CI from shared preferences through CommonVars.context, so that context must be
		// set before init; a null context throws and init records false.
		CommonVars.GAME_SDK_CI = getSdkCI(CommonVars.context);
		context.setSystemProxy(new DefaultSystemProxy());
		context.setLogFolderName(folderName);
		LogConfig logConfig=new LogConfig(CommonVars.context);
		context.setLogConfig(logConfig);
		// 清理历史日志，并上传符合条件的历史日志

		LogUploader uploader = new UploadFileListener(true);
		LogFileCleaner.setUploader(uploader);

		Date now = new Date();
		// Cleanup runs on the calling thread: files the ExpiredFileFilter matches for the
		// configured prefix are deleted, then files the OlderThanFileFilter with 0 matches are
		// uploaded if the network is connected.
		LogFileCleaner.cleanAndUpload(context, new ExpiredFileFilter(now, context.getConfig().getFileNamePrefix()),
				new OlderThanFileFilter(now, 0));
		// 将初始化完成前缓存的日志写出
		logExecutor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (Logger.this) {
					try {
						for (LogEvent eachEvent : pendingEvents) {
							routeEvent(eachEvent);
						}
						pendingEvents.clear();
						ready = true;
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Reads the CommonVars fields on every call, so log events pick up values changed after init.
	 */
	static class DefaultSystemProxy implements LogContext.SystemProxy {
		@Override
		public String getChannelId() {
			return CommonVars.CHANNEL_ID;
		}

		@Override
		public String getGameId() {
			return CommonVars.GAME_ID;
		}

		@Override
		public String getGameBizId() {
			return CommonVars.GAME_BIZ_ID;
		}

		@Override
		public String getSdkVersion() {
			return CommonVars.SDK_VERSION;
		}

		@Override
		public String getGameSdkCi() {
			return CommonVars.GAME_SDK_CI;
		}

		@Override
		public String getGameSdkVer() {
			return CommonVars.GAME_SDK_VER;
		}

		@Override
		public String getUserId() {
			return CommonVars.USER_ID;
		}

		@Override
		public String getEquipmentModel() {
			return CommonVars.EQUIPMENT_MODEL;
		}

		@Override
		public String getEquipmentOsName() {
			return CommonVars.EQUIPMENT_OS_NAME;
		}

		@Override
		public String getEquipmentOs() {
			return CommonVars.EQUIPMENT_OS;
		}

		@Override
		public String getNetworkType() {
			return CommonVars.NETWORK_TYPE;
		}

		@Override
		public String getEquipmentMac() {
			return CommonVars.EQUIPMENT_MAC;
		}

		@Override
		public String getEquipmentImei() {
			return CommonVars.EQUIPMENT_IMEI;
		}

		@Override
		public Context getContext2() {
			return CommonVars.context;
		}

		@Override
		public String getPhoneNumber() {
			return CommonVars.PHONE_NUMBER;
		}

		@Override
		public String getPhoneImsi() {
			return CommonVars.PHONE_IMSI;
		}

		@Override
		public String getSimOperator() {
			return CommonVars.SIM_OPERATOR;
		}

		@Override
		public String getSimIccid() {
			return CommonVars.SIM_ICCID;
		}

		@Override
		public long getInternalStorageAvailable() {
			return StorageUtil.getInternalStorageAvaliableSize(CommonVars.context);
		}

		@Override
		public long getExternalStorageAvailable() {
			return StorageUtil.getExternalStorageAvaliableSize(CommonVars.context);
		}

		@Override
		public String getUcid() {
			return CommonVars.UCID;
		}

		@Override
		public String getUtdid() {
			return CommonVars.UTDID;
		}
	}

	public static synchronized String getSdkCI(Context context) {
		// Returns "" when the preference is absent or empty.
		String ci = context.getSharedPreferences("cn.uc.gamesdk.pref", Context.MODE_PRIVATE).getString("cn.uc.gamesdk.ci", "");
		return TextUtils.isEmpty(ci) ? "" : ci;
	}

}
