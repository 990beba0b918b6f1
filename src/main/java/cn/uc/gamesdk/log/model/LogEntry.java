package cn.uc.gamesdk.log.model;

/**
 * One error line: where it was logged, its text and its level.
 */
public class LogEntry {
	public String className;
	public String methodName;
	public String content;
	public int level;
}
