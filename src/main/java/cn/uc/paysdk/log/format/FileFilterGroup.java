package cn.uc.paysdk.log.format;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter made of other filters; subclasses decide how their answers combine.
 */
public abstract class FileFilterGroup implements LogFileFilter {
	protected List<LogFileFilter> filters = new ArrayList<LogFileFilter>();

	public FileFilterGroup add(LogFileFilter filter) {
		filters.add(filter);
		return this;
	}
}
