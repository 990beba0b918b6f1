/*
 * Builds per-entry records for fatal log uploads (type 4) from stored log JSON; the live-event
 * path returns null. Entries whose class contains "JNI" take their stack text from a file rather
 * than from msg.
 */
package cn.uc.paysdk.log.format;

import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.util.LogUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StackLogFormatter extends TypedLogFormatter {
	public StackLogFormatter() {
		super(4);
	}

	@Override
	protected String getDataKey() {
		return "stack";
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
				// getString throws when class is missing, which drops that entry; the other
				// entries are still formatted.
				String clazz = logJson.getString("class");
				data.put("clz", clazz);  
				// level is always "fatal", whatever the stored level was.
				data.put("level", "fatal"); 
			    data.put("ct", logJson.opt("errtime"));
			    // JNI 崩溃的 msg 为堆栈文件路径
			    if(clazz.contains("JNI")){
			    	String msgPath = logJson.getString("msg");
			    	// The file content replaces the path, so the path itself is not sent.
			    	String content = FileUtil.readbyteFiletoString(msgPath);
			    	data.put(getDataKey(), content);
			    }else{
			    	data.put(getDataKey(), logJson.opt("msg"));
			    }
			    data.put("network", logJson.opt("network"));
			    // errtime is reset to the current time, while the stored event time goes to ct.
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
