/*
 * Reads a version string from a version.ini properties file under a directory, either from the app
 * assets through AssetReader or from the file system, and compares dotted numeric versions.
 * readVersion builds the path with FilePath, loads the properties and returns the value stored
 * under DEFAULT_KEY. compareVersions treats a null or non-numeric version as empty, and an empty
 * version as older than any non-empty one.
 */
package cn.alletia.nga.shell.util;

import android.content.Context;

import cn.alletia.nga.shell.loader.asset.AssetReader;
import cn.alletia.nga.shell.log.ShellLogger;

import com.ixvotec.util.FileStreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * 版本工具类
 * 1、判断是否有效的版本
 * 2、比较版本
 * 3、比较版本的相关文件
 */
public final class AppVersion {
	private static final String VERSION_FILE = "version.ini";

	private static final String DEFAULT_KEY = "";

	/**
	 * check if a dir has valid version set.
	 * 检测版本路径是有效版本
	 *
	 * @param context Context
	 * @param dir     dir path
	 * @return true if has version set,false otherwise.  true=有效版本，false=无效版本
	 */
	public final static boolean hasValidVersion(Context context, String dir) {
		// Checks the version read from the file system, not the one bundled in assets.
		return isValidVersion(getInstalledVersion(context, dir));
	}

	/**
	 * 从 assets 读取版本号
	 * @param context
	 * @param dir
	 * @return 版本号
	 */
	public static String getAssetVersion(Context context, String dir) {
		return readVersion(context, dir, true);
	}

	/**
	 * 从文件系统读取版本号
	 * @param context
	 * @param dir
	 * @return 版本号
	 */
	public static String getInstalledVersion(Context context, String dir) {
		return readVersion(context, dir, false);
	}

	private static String readVersion(Context context, String dir, boolean asset) {
		//定义路径
		FilePath path = new FilePath(dir);
		path.append(VERSION_FILE);
		// This empty value is returned only when opening or loading throws IOException; if the
		// file loads but lacks the key, getProperty returns null instead.
		String version = "";
		//Properties
		Properties properties = new Properties();
		//定义输入流
		InputStream in = null;
		try {
			//判断
			if (asset) {
				//打开输入流
				in = AssetReader.open(context, path);
			} else {
				in = new FileInputStream(path.getPath());
			}
			//load
			properties.load(in);
			//获取property
			return properties.getProperty(DEFAULT_KEY);
		} catch (IOException e) {
			//打印warning
			ShellLogger.warn("getVersion: %s", VERSION_FILE + " not found, path: " + path);

		} finally {
			//关闭
			FileStreamUtil.close(in);
		}
		return version;
	}

	/**
	 * True when the first version is equal or newer, e.g. "1.2" against "1.1.9" compares as 1, so
	 * the result is true.
	 */
	public final static boolean isNotOlder(String assetVersion, String moduleVersion) {
        return AppVersion.compareVersions(assetVersion, moduleVersion) >= 0;
    }

    /**
     * version
     *
     * @param context
     * @param moduleName 模块名
     * @return
     */
	public final static String getModuleVersion(Context context, String modulePath, String moduleName) {
		// The joined string passes through FilePath, which collapses repeated separators before
		// version.ini is appended.
		return getInstalledVersion(context, modulePath + File.separator + moduleName);
	}

	/**
	 * A null version is invalid without running the pattern.
	 */
	private final static boolean isValidVersion(String version) {
		//判断version
		return version != null ? Pattern.matches("", version) : false;
	}

	/**
	 * 比较
	 *
	 * @param authenticVersion
	 * @param moduleVersion
	 * @return 1=前者较新，0=相同，-1=后者较新
     */
	public static int compareVersions(String authenticVersion, String moduleVersion) {
		//判断authenticVersion为null
		if (authenticVersion == null) {
			//直接赋值为空值
			authenticVersion = "";
		}
		//判断
		if (moduleVersion == null) {
			moduleVersion = "";
		}
		//获取检测Version
		String av0 = authenticVersion.replaceAll("\\.", "");
		//检测moduleVersion
		String mv0 = moduleVersion.replaceAll("\\.", "");
		// With dots removed a version must be digits only, e.g. "1.2a" becomes "12a", fails, and
		// is then handled as empty; since the pattern allows zero digits, a string of only dots
		// passes.
		if (!isNumeric(av0)) {
			authenticVersion = "";
		}
		if (!isNumeric(mv0)) {
			moduleVersion = "";
		}
		// Exactly one side is empty, so the non-empty side counts as newer.
		if (authenticVersion.isEmpty() != moduleVersion.isEmpty()) {
			return authenticVersion.isEmpty() ? -1 : 1;
		}
		// Identical strings, including two empty ones, skip the segment walk and compare as 0.
		if (!authenticVersion.equals(moduleVersion)) {
			//authenticVersion
			String[] authenticVs = authenticVersion.split("\\.");
			String[] moduleVs = moduleVersion.split("\\.");
			//定义最短的
			int len = Math.min(authenticVs.length, moduleVs.length);
			int retCode = 0;
			int i = 0;
			for (i = 0; i < len; i++) {
				retCode = Integer.parseInt(authenticVs[i]) - Integer.parseInt(moduleVs[i]);
				if (retCode != 0) {
					break;
				}
			}
			// Every shared segment matched and i equals len here; a longer side is newer only if
			// one of its extra segments is above zero, so "1.2.0" against "1.2" gives 0 but
			// "1.2.1" against "1.2" gives 1.
			if (retCode == 0) {
				for (int a = i; a < authenticVs.length; a++) {
					if (Integer.parseInt(authenticVs[a]) > 0) {
						return 1;
					}
				}
				for (int m = i; m < moduleVs.length; m++) {
					if (Integer.parseInt(moduleVs[m]) > 0) {
						return -1;
					}
				}
				return 0;
			} else {
				// Only the sign of the first differing segment matters: "1.10" against "1.9" gives
				// 10 - 9 > 0, hence 1.
				return retCode > 0 ? 1 : -1;
			}
		} else {
			return 0;
		}
	}


    /**
     * The pattern also matches an empty string, so "" counts as numeric.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
}
