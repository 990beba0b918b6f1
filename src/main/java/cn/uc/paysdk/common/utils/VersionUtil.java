/*
 * Compares dotted version strings numerically, segment by segment, returning 1, -1 or 0 as
 * version1 is newer, older or equal.
 */
package cn.uc.paysdk.common.utils;

/**
 * 版本比较
 */
public class VersionUtil {

	public static int versionCompare(String version1, String version2) {

		try {

			String[] version1Array = version1.split("\\.");
			String[] version2Array = version2.split("\\.");
			// 获取最小长度值
			int minLen = Math.min(version1Array.length, version2Array.length);
			// 循环判断每位的大小
			for (int index = 0; index < minLen; index++) {
				// "1.10" beats "1.9"; when the shared segments match, the longer one wins, so
				// "1.2" < "1.2.0".
				if (Integer.valueOf(version1Array[index].trim()) > Integer.valueOf(version2Array[index].trim())) {
					return 1;
				}
				if (Integer.valueOf(version1Array[index].trim()) < Integer.valueOf(version2Array[index].trim())) {
					return -1;
				}
			}
			// 前面各位相同时，位数多的版本更大
			if (version1Array.length > version2Array.length) {
				return 1;
			}
			return version1Array.length < version2Array.length ? -1 : 0;
		} catch (Throwable e) {
			// Null input or a non-numeric segment reads as equal.
			return 0;
		}
	}
}
