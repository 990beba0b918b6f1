/*
 * Builds the JSON upload body for one log type. The top object holds type, userid, ucid, utdid, an
 * optional base block and a data field that carries the per-entry array as a string. format wraps
 * a single live event, while formatBatch first decodes a batch of stored encoded lines. Subclasses
 * supply the base block and the per-entry arrays.
 */
package cn.uc.paysdk.log.format;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志格式转换器，提供通用功能
 */
public abstract class JsonLogFormatter implements LogFormatter {
	/**
	 * Supplies the object placed, as a string, under base.
	 */
	protected abstract JSONObject buildBase(LogContext.SystemProxy systemProxy);

	/**
	 * Maps live events to the entries placed under data.
	 */
	protected abstract JSONArray formatEvents(List<LogEvent> logEvents);
	
	/**
	 * Maps decoded stored records to the entries placed under data.
	 */
	protected abstract JSONArray formatJsonLogs(List<JSONObject> jsonLog);


	private final int logType;

	
	public JsonLogFormatter(int logType) {
		this.logType = logType;
	}

	@Override
	public String format(LogContext context, LogEvent logEvent) {
		JSONObject json = new JSONObject();
		try {
			// base is included only while LogContext.sIsUploadSuccess is false; once that flag is
			// set, bodies carry only the type, the user fields and data.
			if(!LogContext.sIsUploadSuccess){
				json.put("base", buildBase(context.getSystemProxy()).toString());
			}
			
			List<LogEvent> logEvents = new ArrayList<LogEvent>();
			logEvents.add(logEvent);

			// Any Throwable, including one raised by a subclass, stops filling, and the fields
			// already put are returned.
			JSONArray arr = formatEvents(logEvents);
			// type is sent as a string, so 2 becomes "2".
			json.put("type", "" + logType);
			json.put("userid", context.getSystemProxy().getUserId());
			json.put("ucid", context.getSystemProxy().getUcid());
			// data holds the array serialized as a string, not as a nested JSON array.
			json.put("data", arr.toString());
			json.put("utdid", context.getSystemProxy().getUtdid());

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	@Override
	public String formatBatch(LogContext context, JSONArray jsonLog) throws JSONException {
		List<JSONObject> logJsons = toJsonObjects(jsonLog);
		JSONObject json = new JSONObject();
		// A null or empty batch returns "{}" with no fields at all.
		if (logJsons == null || logJsons.isEmpty()) {
			return json.toString();
		}
		try {
			if(!LogContext.sIsUploadSuccess){
				json.put("base", buildBase(context.getSystemProxy()).toString());
			}
			JSONArray arr = formatJsonLogs(logJsons);
			json.put("type", "" + logType);
			json.put("userid", context.getSystemProxy().getUserId());
			json.put("ucid", context.getSystemProxy().getUcid());
			json.put("data", arr.toString());
			json.put("utdid", context.getSystemProxy().getUtdid());

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Deprecated
	private List<LogEvent> toEvents(JSONArray jsonLog) throws JSONException {
		List<LogEvent> logEvents = null;
		if (jsonLog != null) {
			logEvents = new ArrayList<LogEvent>();
			JSONObject m9EncodeJson = null;
			String logContentString = null;
			JSONObject jsonObject = null;
			for (int i = 0; i < jsonLog.length(); i++) {
				LogEvent logEvent = null;
				logContentString = jsonLog.getString(i);
				try {// 解码
					logContentString = LogContext.M9_LOG_ENCODER.decodeNative(logContentString);
					jsonObject = new JSONObject(logContentString);
				} catch (Throwable e) {
					logContentString = LogContext.M9_LOG_ENCODER
							.decode(logContentString);
					jsonObject = new JSONObject(logContentString);
				}

				logEvent = new LogEvent();
				logEvent.setClassName(jsonObject.getString("class"));
				logEvent.setCode(jsonObject.optString("code"));
				logEvent.setLevel(jsonObject.optInt("level"));
				logEvent.setCreateTime(jsonObject.optString("errtime"));
				logEvent.setDetail(jsonObject.optString("detail"));
				logEvent.setMessage(jsonObject.optString("msg"));
				logEvent.setNetwork(jsonObject.optString("network"));
				logEvent.setGameId(jsonObject.optString("gameid"));
				logEvents.add(logEvent);
			}
		}

		return logEvents;
	}
	

	/**
	 * Each element is a string. It is decoded natively first; if that throws, including on a null
	 * result or on a parse error, the key-based decode is tried instead. An exception from the
	 * fallback propagates and aborts the whole batch.
	 */
	private List<JSONObject> toJsonObjects(JSONArray jsonLog) throws JSONException {
		List<JSONObject> jsonLogs = null;
		if (jsonLog != null) {
			jsonLogs = new ArrayList<JSONObject>();
			JSONObject m9EncodeJson = null;
			String logContentString = null;
			JSONObject jsonObject = null;
			for (int i = 0; i < jsonLog.length(); i++) {
				logContentString = jsonLog.getString(i);
				try {// 解码
					logContentString = LogContext.M9_LOG_ENCODER.decodeNative(logContentString);
					jsonObject = new JSONObject(logContentString);
				} catch (Throwable e) {
					logContentString = LogContext.M9_LOG_ENCODER.decode(logContentString);
					jsonObject = new JSONObject(logContentString);
				}
				jsonLogs.add(jsonObject);
			}
		}

		return jsonLogs;
	}
}
