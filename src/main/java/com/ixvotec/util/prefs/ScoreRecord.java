package com.ixvotec.util.prefs;

/**
 * The best score of one map (song), as ExitTimeUtil keeps it.
 */
public class ScoreRecord {
    public int mMid;
    public int score;

    public ScoreRecord(int mid, int score) {
        this.mMid = mid;
        this.score = score;
    }
}
