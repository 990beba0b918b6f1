/*
 * Closes a stream by handing it to FileUtil.closeCloseable.
 */
package cn.uc.paysdk.common.security;

import cn.uc.paysdk.common.utils.FileUtil;

import java.io.Closeable;

public class StreamUtil {

	public static void close(Closeable stream) {
		FileUtil.closeCloseable(stream);
	}
}
