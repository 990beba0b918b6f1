/*
 * Maps an event type number to one of five formatters. Each formatter is built once per router, so
 * repeated calls for the same type return the same instance.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.format.ActionLogFormatter;
import cn.uc.paysdk.log.format.AnrLogFormatter;
import cn.uc.paysdk.log.format.ReasonLogFormatter;
import cn.uc.paysdk.log.format.StackLogFormatter;
import cn.uc.paysdk.log.format.SysLogFormatter;

/**
 * The formatter of each event type.
 */
public class LevelRouter {
	private final LogFormatter sys = new SysLogFormatter();
	private final LogFormatter action = new ActionLogFormatter();
	private final LogFormatter reason = new ReasonLogFormatter();
	private final LogFormatter stack = new StackLogFormatter();
	private final LogFormatter anr = new AnrLogFormatter();

	/**
	 * null for an unknown type.
	 */
	public LogFormatter route(int type) {
		switch (type) {
		case 1:
			return sys;
		case 2:
			return action;
		case 3:
			return reason;
		case 4:
			return stack;
		case 5:
			return anr;
		default:
			// Any type outside 1-5, such as 0 or 6, gets null here, and that null is what the
			// caller receives.
			return null;
		}
	}
}
