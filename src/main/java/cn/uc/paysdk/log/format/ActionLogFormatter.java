/*
 * Builds the per-entry records for action log uploads, under the "acts" key. JsonLogFormatter
 * wraps these records with the type, the user fields and the optional base block. formatJsonLogs
 * maps decoded stored records and formatEvents maps live LogEvent objects. format only adds debug
 * logcat output around the parent's result.
 */
package cn.uc.paysdk.log.format;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.util.LogUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionLogFormatter extends TypedLogFormatter {
	public ActionLogFormatter() {
		// Type 2 ends up as the string "2" in the type field of every upload body this formatter
		// builds.
		super(2);
	}

	@Override
	protected String getDataKey() {
		return "acts";
	}


	@Override
	@Deprecated
	protected JSONArray formatEvents(List<LogEvent> logEvent) {
		JSONArray arr = new JSONArray();
		for (LogEvent e : logEvent) {
			JSONObject data = new JSONObject();
			try {
			    data.put("code", e.getCode());
			    data.put("ct", e.getCreateTime());
			    // The message goes under the key returned by getDataKey, so it lands in "acts".
			    data.put(getDataKey(), e.getMessage());
			    data.put("detail", e.getDetail());
			    data.put("clz", e.getClassName());
			    data.put("network", e.getNetwork());
			    // errtime is the time of formatting, not of the event; the event time goes in ct.
			    data.put("errtime", LogUtil.formatDateTime(new Date()));
  
				// When INTEGRATION_MODE is 1, an empty gameid is filled from CommonVars.GAME_ID on
				// the passed event itself, so the caller's event changes too.
				if (1 == CommonVars.INTEGRATION_MODE) {
					if (TextUtils.isEmpty(e.getGameId())) {
						e.setGameId(CommonVars.GAME_ID);					
					}
					data.put("gameid", e.getGameId());
				}
				arr.put(data);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		
		return arr;
	}

	@Override
	protected JSONArray formatJsonLogs(List<JSONObject> jsonLog) {
		JSONArray arr = new JSONArray();
		for (JSONObject logJson : jsonLog) {
			JSONObject data = new JSONObject();
			try {
			    // Stored records keep the event time under errtime. It is moved to ct here, and
			    // errtime is reset to the current time.
			    data.put("code", logJson.opt("code"));
			    data.put("ct", logJson.opt("errtime"));
			    data.put(getDataKey(), logJson.opt("msg"));
			    data.put("detail", logJson.opt("detail"));
			    data.put("clz", logJson.opt("class"));
			    data.put("network", logJson.opt("network"));
			    data.put("errtime", LogUtil.formatDateTime(new Date()));
	 		    data.put("runtime", logJson.opt("runtime"));
			    
				if (1 == CommonVars.INTEGRATION_MODE) {
					// Unlike formatEvents, this never writes back into the stored record; it only
					// chooses which gameid is sent.
					if (TextUtils.isEmpty(logJson.optString("gameid"))) {
						data.put("gameid", CommonVars.GAME_ID);					
					} else {
						data.put("gameid", logJson.optString("gameid"));
					}
				}
				arr.put(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return arr;
	}	
	
	@Override
	public String format(LogContext context, LogEvent logEvent) {
		String content = super.format(context, logEvent);
		// Debug output only; the returned content is exactly what super.format built.
		Log.d("ActionLog", "utdid==>" + CommonVars.UTDID);
		Log.d("ActionLog", "utdid==>" + context.getSystemProxy().getUtdid());
		Log.d("ActionLog", "content==>" + content);
		return content;
	}	
}
