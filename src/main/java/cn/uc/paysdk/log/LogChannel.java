package cn.uc.paysdk.log;

/**
 * An output of log events (file, logcat, log server).
 */
public interface LogChannel {
	void setFormatter(LogFormatter formatter);

	/**
	 * Writes the event; a channel may do so on its own thread.
	 */
	void append(LogContext context, LogEvent logEvent);

	/**
	 * Writes the event before returning; a channel with no thread of its own writes as append does.
	 */
	default void appendSync(LogContext context, LogEvent logEvent) {
		append(context, logEvent);
	}

	/**
	 * Sends the event to the log server at once; a channel that does not send writes it instead.
	 */
	default void sendLog(LogContext context, LogEvent logEvent) {
		appendSync(context, logEvent);
	}
}
