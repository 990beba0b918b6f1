package cn.uc.paysdk.log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Turns events into the text sent to the log server: one event, or a batch of records read back
 * from a log file.
 */
public interface LogFormatter {
	String format(LogContext context, LogEvent logEvent);

	String formatBatch(LogContext context, JSONArray records) throws JSONException;
}
