package cn.tornevia.sdk.shell.log;

/**
 * Where a log file is kept.
 */
public enum LogStorage {
	SDCARD, INTERNAL
}
