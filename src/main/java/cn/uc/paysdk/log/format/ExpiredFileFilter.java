/*
 * Matches log files whose name-encoded date lies more than maxDays whole days before a fixed base
 * date.
 */
package cn.uc.paysdk.log.format;

import cn.uc.paysdk.log.util.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * 基准日期之前超过指定天数的文件匹配模式
 */
public class ExpiredFileFilter implements FileFilter {

	private Date baseDate;
	private int maxDays;

	public ExpiredFileFilter(Date baseDate, int maxDays) {
		this.baseDate = baseDate;
		this.maxDays = maxDays;
	}

	@Override
	public boolean accept(File pathname) {
		return isOlderThan(baseDate, pathname.getName(), maxDays);
	}

	/**
	 * Elapsed time is truncated to whole days first. With maxDays 1, a file 1.9 days old counts as
	 * 1 day and does not match. Names without a parseable date never match.
	 */
	static boolean isOlderThan(Date baseDate, String fileName, int maxDays) {
		boolean olderThan = false;
		Date fileDate = LogUtil.parseDateFromName(fileName);
		if (fileDate != null) {
			long msPartial = baseDate.getTime() - fileDate.getTime();
			long days = msPartial / (1000 * 60 * 60 * 24);
			olderThan = days > maxDays;
		}
		return olderThan;
	}
}
