/*
 * Matches log files whose name-encoded date is more than offsetDays days before a reference date.
 */
package cn.uc.paysdk.log.format;

import cn.uc.paysdk.log.util.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * 相对日期之前超过指定天数的文件匹配模式
 */
public class OlderThanFileFilter implements FileFilter {
	private static final long MS_PER_DAY = 1000 * 60 * 60 * 24;
	private final Date relativeDate;
	private final int offsetDays;

	public OlderThanFileFilter(Date relativeDate, int offsetDays) {
		this.relativeDate = relativeDate;
		this.offsetDays = offsetDays;
	}

	@Override
	public boolean accept(File pathname) {
		return isOlderThan(pathname.getName(), relativeDate, offsetDays);
	}

	/**
	 * Compares raw milliseconds, not whole days: with offsetDays 1, a file dated 25 hours earlier
	 * matches and one dated 23 hours earlier does not. Because offsetDays is a long, the product
	 * is computed in long arithmetic.
	 */
	static boolean isOlderThan(String fileName, Date today, long offsetDays) {
		boolean olderThan = false;
		Date fileDate = LogUtil.parseDateFromName(fileName);
		if (fileDate != null) {
			long msPartial = today.getTime() - fileDate.getTime();
			olderThan = msPartial > offsetDays * MS_PER_DAY;
		}
		return olderThan;
	}
}
