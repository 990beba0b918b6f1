package com.ixvotec.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays back a track the player recorded in the game (ShareMusicTrack): a JSON array of notes,
 * each {"time": ms from the start, "sound": name, "type": sound type}. Every note is played by
 * the engine on the GL thread at its time. stopRecord pauses the playback and onResume goes on
 * from where it stopped.
 */
public class TrackRecorder {

    private static TrackRecorder instance;

    private static class Note {
        long time;
        String sound;
        String type;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Note> notes = new ArrayList<>();
    private int next = 0;
    private long startTime = 0;
    private long pausedAt = -1;

    public static synchronized TrackRecorder getInstance() {
        if (instance == null) {
            instance = new TrackRecorder();
        }
        return instance;
    }

    /**
     * An empty or unreadable track leaves nothing to play.
     */
    public void initTrack(String trackJson) {
        handler.removeCallbacks(playNext);
        notes.clear();
        next = 0;
        pausedAt = -1;
        if (TextUtils.isEmpty(trackJson)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(trackJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Note note = new Note();
                note.time = item.optLong("time");
                note.sound = item.optString("sound");
                note.type = item.optString("type");
                notes.add(note);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void playRecord() {
        handler.removeCallbacks(playNext);
        next = 0;
        pausedAt = -1;
        startTime = SystemClock.uptimeMillis();
        scheduleNext();
    }

    public void stopRecord() {
        if (pausedAt < 0 && next < notes.size()) {
            handler.removeCallbacks(playNext);
            pausedAt = SystemClock.uptimeMillis() - startTime;
        }
    }

    public void onResume() {
        if (pausedAt >= 0) {
            startTime = SystemClock.uptimeMillis() - pausedAt;
            pausedAt = -1;
            scheduleNext();
        }
    }

    private void scheduleNext() {
        if (next < notes.size()) {
            handler.postAtTime(playNext, startTime + notes.get(next).time);
        }
    }

    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            final Note note = notes.get(next++);
            AppHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    NativeUtil.playSoundEffect(note.sound, note.type);
                }
            });
            scheduleNext();
        }
    };
}
