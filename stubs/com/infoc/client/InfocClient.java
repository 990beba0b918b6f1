/*
 * Stand-in for the analytics SDK's upload client, which sends report tables to the analytics
 * server. It keeps every table row, so a test can read them.
 */
package com.infoc.client;

import java.util.ArrayList;
import java.util.List;

public class InfocClient {

    private static final InfocClient instance = new InfocClient();

    private final List<String[]> rows = new ArrayList<String[]>();

    public static InfocClient getInstance() {
        return instance;
    }

    /**
     * The real client sends the ids with its uploads; there is no upload here.
     */
    public synchronized void setUserIds(String userId, String gameId) {
    }

    /**
     * Takes one row of a table, as "k=v&k=v" text.
     */
    public synchronized void reportData(String table, String data, boolean force) {
        rows.add(new String[] {table, data, String.valueOf(force)});
    }

    /**
     * The rows taken so far, oldest first, each as {table, data, force}.
     */
    public synchronized List<String[]> getReportedRows() {
        return new ArrayList<String[]>(rows);
    }

    public synchronized void clear() {
        rows.clear();
    }
}
