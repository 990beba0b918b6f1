package cn.uc.paysdk.log.format;

/**
 * Decides whether a log file is ready, e.g. to be sent.
 */
public interface LogFileFilter {
	boolean accept(String path);
}
