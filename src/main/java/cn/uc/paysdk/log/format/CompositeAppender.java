/*
 * Fans each log call and the formatter out to a list of child channels, in list order.
 */
package cn.uc.paysdk.log.format;

import cn.uc.paysdk.log.LogChannel;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.util.List;

/**
 * 混合日志输出渠道，混合多个输出渠道
 */
public class CompositeAppender extends BaseAppender {
	private List<LogChannel> children;

	public CompositeAppender(List<LogChannel> children) {
		this.children = children;
	}

	@Override
	public void setFormatter(LogFormatter formatter) {
		super.setFormatter(formatter);
		// Every child gets the same formatter; with a null list only this instance's own formatter
		// is set.
		if (children != null) {
			for (LogChannel c : children) {
				c.setFormatter(formatter);
			}
		}
	}

	@Override
	public void append(LogContext context, LogEvent logEvent) {
		// Unlike setFormatter, there is no null check here, so the children list must be set
		// before any append.
		for (LogChannel c : children) {
			c.append(context, logEvent);
		}
	}

	public List<LogChannel> getChildren() {
		return children;
	}

	@Override
	public void appendSync(LogContext context, LogEvent logEvent) {
		for (LogChannel c : children) {
			c.appendSync(context, logEvent);
		}
	}
}
