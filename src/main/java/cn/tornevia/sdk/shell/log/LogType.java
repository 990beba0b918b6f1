package cn.tornevia.sdk.shell.log;

/**
 * Kinds of shell log output; each has its own folder and file name.
 */
public enum LogType {
	INFO, DEBUG, WARN, ERROR, STAT, ANAL
}
