/*
 * Applies a staged SDK update by comparing the version in the installed
 * files/UCPaySDK/jars/entry.xml with the same layout under files/ucpaysdk/temp. When the staged
 * version is newer, it swaps directories by rename with a .bak backup, clears stored module hashes
 * and raises CommonVars.SDK_VERSION. The temp tree is deleted after every checkUpgrade call.
 * upgradeChecked is set only after a staged directory was examined without failure; until then
 * each call repeats the check.
 */
package cn.uc.paysdk.upgrade;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.xml.EntryXmlParser;
import cn.uc.paysdk.cache.HashCache;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.helper.SdkLog;

import java.io.File;

/**
 * 负责读取本地和临时目录中的版本号, 比较版本号, 之后将新版本号下的文件进行重命名, 替换老的文件
 * 
 */
public class SdkUpgradeController {
	public final static String ENTRY_FILE_NAME = "entry.xml";
	public final static String SDK_DIR_NAME = "UCPaySDK";
	public final static String JARS_DIR_NAME = "jars";
	private static final String TAG = "SDKUpgradeCtrl";
	private static final String ROOT_DIR_NAME = "ucpaysdk";
	private static final String TEMP_DIR_NAME = "temp";
	
	private final String tempRoot;
	private final String tempSdkDir;
	private final String tempEntryFile;
	
	private final String sdkDir;
	private final String entryFile;
	
	private static boolean upgradeChecked = false;
	
	public SdkUpgradeController(Activity context) {
		tempRoot = context.getFilesDir() + File.separator + ROOT_DIR_NAME + File.separator + TEMP_DIR_NAME;
		tempSdkDir = tempRoot + File.separator + SDK_DIR_NAME;
		tempEntryFile = tempSdkDir + File.separator + JARS_DIR_NAME + File.separator + ENTRY_FILE_NAME;
		
		sdkDir = context.getFilesDir().getAbsolutePath() + File.separator + SDK_DIR_NAME;
		entryFile = sdkDir + File.separator + JARS_DIR_NAME + File.separator + ENTRY_FILE_NAME;
	}
	
	public void checkUpgrade() {
		try {
			if (upgradeChecked) {
				SdkLog.info(TAG, "已经检查升级信息!不需要再检查!");
				// This early return still runs the finally block, so the temp tree is deleted here
				// too.
				return;
			}
			String currVer = readVersionFromXml(entryFile);
			// 比较新旧版本号
			if (!TextUtils.isEmpty(currVer)) {
				// An installed version above the built-in SDK_VERSION replaces it, e.g. installed
				// "3.2.0" over built-in "3.1.0".
				if (VersionUtil.versionCompare(currVer, CommonVars.SDK_VERSION) > 0) {
					CommonVars.SDK_VERSION = currVer;
				}
			}

			File tempDir = new File(tempRoot);
			if (!tempDir.exists()) {
				SdkLog.info(TAG, "jar文件夹不存在, 不需要做文件夹替换操作");
				return;
			}

			// 检查, 找到临时目录中的新版本信息，并与当前做版本比较
			String newVersion = readVersionFromXml(tempEntryFile);

			SdkLog.info(TAG, "检查版本, 当前版本号:" + currVer + ",新版本号:" + newVersion);
			if (!TextUtils.isEmpty(newVersion)) {
				if (VersionUtil.versionCompare(newVersion, currVer) > 0) {

					SdkLog.info(TAG, "新版本号，大于当前版本号，执行文件夹重命名操作");

					// 备份老版本目录
					File backup = new File(sdkDir + ".bak");
					deleteRecursive(backup.getAbsolutePath());
					// The current SDK dir is moved aside first so it can be restored if the swap
					// fails.
					new File(sdkDir).renameTo(backup);

					// 以下操作: 新版本目录 重命名为 正式的老版本目录（名称为UCPaySDK）
					File src = new File(tempSdkDir);
					File dest = new File(sdkDir);

					boolean ret = src.renameTo(dest);

					SdkLog.info(TAG, "重命名文件夹" + (ret ? "成功" : "失败") + " src:" + tempSdkDir + "  dest" + sdkDir);
					if (!ret) {
						// The swap failed: the backup is moved back and the flag stays unset, and
						// finally still discards the staged copy.
						backup.renameTo(dest);
						return;
					}
					deleteRecursive(backup.getAbsolutePath());
					
					// With hashes cleared, verifyModuleFile records fresh head and tail hashes for
					// the new files rather than rejecting them.
					HashCache.clearHashes();
					
					CommonVars.SDK_VERSION = newVersion;
				}
			}
			upgradeChecked = true;
		} catch (Exception e) {
			SdkLog.reportError(TAG, 5026, "检查升级失败!" + e.getMessage());
			upgradeChecked = false;
		} finally {
			// 清理残留的temp目录
			deleteRecursive(tempRoot);
		}
	}

	/**
	 * Returns "" for a missing file or a parse failure; parse failures are also reported as code
	 * 5027.
	 */
	public static String readVersionFromXml(String xmlPath) {
		if (!new File(xmlPath).exists()) {
			return "";
		}
		
		EntryXmlParser entryXmlParser = new EntryXmlParser();
		try {
			entryXmlParser.parse(xmlPath);
			return entryXmlParser.getVersion();
		} catch (Throwable e) {
			e.printStackTrace();
			SdkLog.reportError(TAG, 5027, "xml parse失败：" + xmlPath + " error:" + e.getMessage());
			return "";
		}
	}
	
	/**
	 * Deletes children depth-first before the file itself, since a non-empty directory can't be
	 * deleted. An empty or missing path does nothing.
	 */
	public static void deleteRecursive(String sFileName) {
		if (!TextUtils.isEmpty(sFileName)) {
			
			File file = new File(sFileName);
			if (file == null || !file.exists()) {
				return;
			}
			
			if (file.isDirectory()) {
				File[] child = file.listFiles();
				for (int i = 0; i < child.length; i++) {
					deleteRecursive(child[i].toString());
				}
			}
			file.delete();
		}
	}
	
	/**
	 * Prefers the installed entry.xml version and falls back to SDK_VERSION when that file is
	 * missing or unparsable.
	 */
	public String getCurrentVersion() {
		String version = readVersionFromXml(entryFile);
		if (TextUtils.isEmpty(version)) {
			return CommonVars.SDK_VERSION;
		} else {
			return version;
		}
	}
}
