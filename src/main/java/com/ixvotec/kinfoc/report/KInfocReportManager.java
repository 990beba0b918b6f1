package com.ixvotec.kinfoc.report;

import com.infoc.client.InfocClient;

/**
 * The app's door to the analytics server: every reporter hands its finished table row here, and
 * the game's user ids go along with the rows that follow.
 */
public class KInfocReportManager {

    /**
     * The ids of the signed-in game user, set by the game after login.
     */
    public static void setGameUserUUID(String gameUUID, String gameId) {
        InfocClient.getInstance().setUserIds(gameUUID, gameId);
    }

    /**
     * Sends one row ("k=v&k=v") of the given table. Force asks for the upload to go out at once.
     */
    public static void reportData(String tableName, String data, boolean force) {
        InfocClient.getInstance().reportData(tableName, data, force);
    }
}
