package cn.uc.paysdk.common.utils;

/**
 * Set once a fail or timing event has been logged with runtime information.
 */
public class TraceRecord {
	public static boolean SEND = false;
}
