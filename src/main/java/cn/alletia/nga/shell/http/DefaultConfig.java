/*
 * Fixed timeouts in milliseconds, read by BaseClient for every connection.
 */
package cn.alletia.nga.shell.http;

/**
 * Connection settings of a client.
 */
public class DefaultConfig {
    /**
     * 15000 ms is 15 seconds, both to connect and between reads.
     */
    private final int connectTimeout = 15000;
    private final int readTimeout = 15000;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
