/*
 * Builds the per-entry records for ANR log uploads (type 5) from stored log JSON only; the
 * live-event path returns null.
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

public class AnrLogFormatter extends TypedLogFormatter {
	public AnrLogFormatter() {
		super(5);
	}

	@Override
	protected String getDataKey() {
		// The key is empty because this formatter writes fixed keys and never calls getDataKey.
		return "";
	}


	@Override
	@Deprecated
	protected JSONArray formatEvents(List<LogEvent> logEvent) {
		return null;
	}
	
	@Override
	protected JSONArray formatJsonLogs(List<JSONObject> jsonLog) {
		JSONArray arr = new JSONArray();
		for (JSONObject logJson : jsonLog) {
			JSONObject data = new JSONObject();
			try {				
				data.put("clz", logJson.opt("class"));
				// level is always the constant "anr", whatever level the stored record had.
				data.put("level", "anr");  
			    data.put("ct", logJson.opt("errtime"));
			    // The stored msg is sent as the stack field.
			    data.put("stack", logJson.opt("msg"));
			    data.put("duration", logJson.opt("duration"));
			    data.put("network", logJson.opt("network"));
			    data.put("errtime", LogUtil.formatDateTime(new Date()));
			    data.put("runtime", logJson.opt("runtime"));
			    
				// When INTEGRATION_MODE is 1, the stored gameid is used if it is non-empty,
				// otherwise CommonVars.GAME_ID.
				if (1 == CommonVars.INTEGRATION_MODE) {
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
}
