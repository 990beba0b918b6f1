/*
 * Checks that a module file is unchanged by hashing its first and last 5 KB (the MD5 of each
 * chunk's Base64) and matching them against head and tail hashes stored in HashCache under
 * moduleName. The first check for a name, or any check with forceUpdate, records the hashes and
 * passes.
 */
package cn.uc.paysdk.helper;

import android.text.TextUtils;

import cn.uc.paysdk.cache.HashCache;
import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.SecurityUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ModuleIntegrityChecker {
	private static final int CHUNK_SIZE = 5 * 1024;

	/**
	 * @param modulePath
	 *            : 待校验模块文件全路径
	 * @param moduleName
	 *            : 模块名, 用于读写本地保存的校验 hash
	 * @param forceUpdate
	 *            : 是否强制更新校验 hash
	 * @return true: 校验通过
	 */

	public static boolean verifyModuleFile(String modulePath,
			String moduleName, boolean forceUpdate) {

		RandomAccessFile accessFile = null;

		try {

			boolean result = false;
			accessFile = new RandomAccessFile(modulePath, "r");

			long length = accessFile.length();

			// 小于5k，有问题
			if (length < CHUNK_SIZE) {
				// Files shorter than one chunk fail outright. Below two chunks the regions
				// overlap: a 6000-byte file hashes bytes 0–5119 and 880–5999.
				return false;
			}

			long offset = length - CHUNK_SIZE;

			if (offset < 0) {
				return false;
			}

			byte[] readBuf = new byte[CHUNK_SIZE];
			byte[] readBuf2 = new byte[CHUNK_SIZE];

			if (accessFile.read(readBuf) == -1) {
				return false;
			}

			String localHash = SecurityUtil.md5(Base64.encode(readBuf));

			if (forceUpdate) {
				HashCache.saveHeadHash(moduleName,
						localHash);
			} else {
				
				String curHash = HashCache.getHeadHash(moduleName);
				if (TextUtils.isEmpty(curHash)) {
					// 无 hash 信息， 写入
					HashCache.saveHeadHash(moduleName,
									localHash);
				} else {
					// 之前计算的 hash 有问题， 非法
					if (!curHash.equals(localHash)) {
						// A head mismatch fails before the tail is read; an empty stored head is
						// saved and checking continues.
						return false;
					}
				}
			}

			// 从尾部读取
			accessFile.seek(offset);

			if (accessFile.read(readBuf2) == -1) {
				return false;
			}

			localHash = SecurityUtil.md5(Base64.encode(readBuf2));

			if (forceUpdate) {
				HashCache.saveTailHash(moduleName,
						localHash);
				return true;
			} else {
				String curHash = HashCache.getTailHash(moduleName);
				if (TextUtils.isEmpty(curHash)) {
					HashCache.saveTailHash(moduleName,
							localHash);
					return true;
				} else {
					// 之前计算的 hash 有问题， 非法
					result = curHash.equals(localHash);
				}
			}

			// Only a stored tail equal to the freshly computed one passes. I/O errors return
			// false, and the file is closed in finally.
			return result;

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (accessFile != null) {
				try {
					accessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

}
