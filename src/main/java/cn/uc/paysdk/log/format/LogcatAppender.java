/*
 * Prints log events to logcat under a module_tag tag and picks the Log call by level. Levels 3 and
 * 4 print regardless of config, while levels 1, 2 and 5 print only when logcat is enabled.
 */
package cn.uc.paysdk.log.format;

import android.util.Log;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

/**
 * 打印到Logcat的日志输出渠道
 */
public class LogcatAppender extends BaseAppender {

	@Override
	public void append(LogContext context, LogEvent logEvent) {
		boolean isPoring = context.getConfig().isLogcatEnabled();
		String tag = logEvent.getModule() + "_" + logEvent.getTag();
		switch (logEvent.getLevel()) {
		case 1:
			if (isPoring) {
				Log.d(tag, logEvent.getMessage() + ";gameID=" + logEvent.getGameId());
			}
			break;
		case 2:
			if (isPoring) {
				Log.i(tag, logEvent.getMessage());
			}
			break;
		case 3:
			// Level 3 skips a null message; level 4 passes the message straight to Log.e.
			if (logEvent != null && logEvent.getMessage() != null) {
				Log.w(tag, logEvent.getMessage());
			}			
			break;
		case 4:
			Log.e(tag, logEvent.getMessage());
			break;
		case 5:
			if (isPoring) {
				// Level 5 prints only subtypes 2 and 3, each with its own fields; other subtypes
				// print nothing.
				if (2 == logEvent.getSubType()) {
					Log.d(tag, "action:" + logEvent.getMessage() + ";detail:" + logEvent.getDetail()
							+ ";gameID=" + logEvent.getGameId());
				} else if (3 == logEvent.getSubType()) {
					Log.d(tag, "status:" + logEvent.getStatus() + ";code:" + logEvent.getCode()
							+ ";msg:" + logEvent.getMessage() + ";duration:"
							+ logEvent.getDuration() + ";gameID=" + logEvent.getGameId());
				}
			}
			break;
		// Unknown levels print nothing.
		default:
			break;
		}
	}

	@Override
	public void appendSync(LogContext context, LogEvent logEvent) {
		// Logcat writes are already synchronous, so both entry points do the same thing.
		append(context, logEvent);
	}

}
