/*
 * Turns stored system-log JSON records into the upload layout. Keys are renamed (errtime to ct,
 * class to clz), and the numeric level becomes a name. errtime is restamped with the time of
 * formatting, and gameid is added only in integration mode 1. A record whose put raises
 * JSONException is left out of the returned array.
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

public class SysLogFormatter extends TypedLogFormatter {

    public SysLogFormatter() {
        super(1);
    }

    static String levelName(int level) {
        // Only 3 and 4 have names. For example, level 2 gives "unknown2", and a record with no
        // level reads as 0 through optInt, giving "unknown0".
        if (level == 3) {
            return "warning";
        } else if (level == 4) {
            return "error";
        } else {
            return "unknown" + level;
        }
    }
    
    @Override
    protected String getDataKey() {
        return "msg";
    }

    @Override
    protected JSONArray formatJsonLogs(List<JSONObject> jsonList) {

        JSONArray array = new JSONArray();
        for (JSONObject json : jsonList) {
            JSONObject innerJson = new JSONObject();
            try {
                innerJson.put("code", json.opt("code"));
                // The record's own errtime moves to ct, because the errtime key is filled below
                // with the current time in yyyy-MM-dd HH:mm:ss.
                innerJson.put("ct", json.opt("errtime"));
                innerJson.put(getDataKey(), json.opt("msg"));
                innerJson.put("detail", json.opt("detail"));
                innerJson.put("clz", json.opt("class"));
                innerJson.put("level", levelName(json.optInt("level")));
                innerJson.put("network", json.opt("network"));
                innerJson.put("errtime", LogUtil.formatDateTime(new Date()));
                innerJson.put("runtime", json.opt("runtime"));
                if(CommonVars.INTEGRATION_MODE == 1){
                    // optString gives "" for a missing key, so both an empty and an absent gameid
                    // fall back to CommonVars.GAME_ID.
                    if(TextUtils.isEmpty(json.optString("gameid")))
                        innerJson.put("gameid", CommonVars.GAME_ID);
                    else
                        innerJson.put("gameid", json.optString("gameid"));
                }
                
                array.put(innerJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    @Deprecated
    @Override
    protected JSONArray formatEvents(List<LogEvent> events) {
        return null;
    }

}
