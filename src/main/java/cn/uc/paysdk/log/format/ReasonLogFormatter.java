/*
 * Builds per-entry records for type 3 logs from live events only; the stored-record path returns
 * null and getDataKey is never used.
 */
package cn.uc.paysdk.log.format;

import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.util.LogUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息类日志格式转换器
 */
public class ReasonLogFormatter extends TypedLogFormatter {
	public ReasonLogFormatter() {
		super(3);
	}

	@Override
	protected JSONArray formatJsonLogs(List<JSONObject> jsonLog) {
		return null;
	}
	
	@Override
	protected String getDataKey() {
		return null;
	}

	@Override
	protected JSONArray formatEvents(List<LogEvent> logEventArrList) {
		JSONArray arr = new JSONArray();
		for (LogEvent logEvent : logEventArrList) {
			JSONObject json = new JSONObject();
			try {
				// ct here is the time of formatting, not the event's creation time.
				json.put("ct", LogUtil.formatDateTime(new Date()));
				json.put("code", logEvent.getCode());
				json.put("rs", logEvent.getStatus());
				json.put("reason", logEvent.getMessage());
				// duration is sent as a string and only when it is positive; zero or a negative
				// value leaves the key out.
				if( logEvent.getDuration()>0 ){
					json.put("duration", logEvent.getDuration() + "");
				}
				
				// When INTEGRATION_MODE is 1, an empty gameid is filled from CommonVars.GAME_ID on
				// the passed event itself.
				if (1 == CommonVars.INTEGRATION_MODE) {
					if (TextUtils.isEmpty(logEvent.getGameId())) {
						logEvent.setGameId(CommonVars.GAME_ID);
					}
					json.put("gameid", logEvent.getGameId());
				}
  
				arr.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return arr;
	}
}
