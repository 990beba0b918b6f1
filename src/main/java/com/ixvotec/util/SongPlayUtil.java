package com.ixvotec.util;

/**
 * A song's lock state as the engine keeps it.
 */
public class SongPlayUtil {

    public static boolean isSongUnlocked(int songId) {
        return NativeUtil.isUnlockMusicByMid(songId);
    }

    /**
     * 1 for an unlocked song, 0 for a locked one.
     */
    public static int getSongLockFlag(int songId) {
        return isSongUnlocked(songId) ? 1 : 0;
    }

    public static boolean hasSongBeenPlayed(int songId) {
        return NativeUtil.hasSongBeenPlayed(songId);
    }
}
