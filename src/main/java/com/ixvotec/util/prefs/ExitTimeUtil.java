package com.ixvotec.util.prefs;

import android.text.TextUtils;

import com.ixvotec.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * When the player last left the game, and the best score of each map played. Both live in the
 * shared preferences, so every process reads the same values.
 */
public class ExitTimeUtil {

    public static final String KEY_LAST_EXIT_GAME_TIME = "key_last_exit_game_time";
    /** JSON array of {"mid":..,"score":..} objects. */
    public static final String KEY_LEVEL_SCORES = "key_level_scores";

    public static void setLastExitGameTime(long timeMillis) {
        PreferenceHelper.setLong(KEY_LAST_EXIT_GAME_TIME, timeMillis);
    }

    public static long getLastExitGameTime() {
        return PreferenceHelper.getLong(KEY_LAST_EXIT_GAME_TIME, 0L);
    }

    /**
     * A player who has never left the game yet is new.
     */
    public static boolean isNewPlayer() {
        return getLastExitGameTime() <= 0;
    }

    /**
     * The stored best scores, in stored order; empty when none are stored or the value is
     * unreadable.
     */
    public static List<ScoreRecord> getLevel() {
        List<ScoreRecord> records = new ArrayList<ScoreRecord>();
        String json = PreferenceHelper.getString(KEY_LEVEL_SCORES, "");
        if (TextUtils.isEmpty(json)) {
            return records;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                records.add(new ScoreRecord(o.getInt("mid"), o.getInt("score")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }
}
