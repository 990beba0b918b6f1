/*
 * Closes a Closeable by handing it to FileUtil.closeCloseable.
 */
package cn.tornevia.sdk.shell.util;

import cn.uc.paysdk.common.utils.FileUtil;

import java.io.Closeable;

public class IoUtils {

	public static void close(Closeable closeable) {
		FileUtil.closeCloseable(closeable);
	}
}
