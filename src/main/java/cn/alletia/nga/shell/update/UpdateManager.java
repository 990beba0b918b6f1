/*
 * Applies a staged plugin update described by update.ini, whose stable, updates and patch keys
 * name version folders under the base path. applyPatch vets a staged patch folder by its stamp,
 * signature and version, and discards the folder and the ini when it fails. installOnlineUpdate
 * then repoints the stable link at the current updates folder, restamps it, points the updates
 * link at the patch and deletes the old stable folder. Each step sets a bit in completedSteps
 * through recordStep, and a failed step triggers rollback, which uses those bits to choose which
 * links to restore.
 */
package cn.alletia.nga.shell.update;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.alletia.nga.shell.log.ShellLogger;
import cn.alletia.nga.shell.plugin.config.ConfigFile;
import cn.alletia.nga.shell.plugin.exception.UpdateFailedException;
import cn.alletia.nga.shell.plugin.report.UpdateReporter;
import cn.alletia.nga.shell.plugin.report.UpdateStatus;
import cn.alletia.nga.shell.verify.VerifyFile;
import cn.alletia.nga.shell.util.AppInfo;
import cn.alletia.nga.shell.util.AppVersion;
import cn.alletia.nga.shell.util.FileCopier;

import com.ixvotec.util.FileStreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;

public class UpdateManager {
    private static final String INI_FILE_NAME = "update.ini";
    private static final String FLAG_FILE_NAME = ".flag";
    /**
     * Bit flags ORed into completedSteps in the order installOnlineUpdate runs them;
     * normalRollback relies on them being consecutive powers of two.
     */
    private static final int STEP_PARSE = 0x0001;
    private static final int STEP_PREPARE = 0x0002;
    private static final int STEP_STABLE_LINK = 0x0004;
    private static final int STEP_VERIFY = 0x0008;
    private static final int STEP_UPDATE_LINK = 0x0010;

    private String basePath;

    private String iniPath;

    /**
     * Accumulates step bits for the life of this instance; recordStep sets a step's bit whether or
     * not the step succeeded, and rollback reads it.
     */
    private int completedSteps = 0;

    private Properties properties;

    /**
     * Destination paths of APKs that movePlugins copied with a copy result of exactly 1; the list
     * is created on first use.
     */
    private LinkedList<String> copiedApks;

    /**
     * Names of the stable and updates link entries under basePath, taken from the first two
     * ConfigFile.LINK_DIR_NAMES entries.
     */
    private final String stableDirName;
    private final String updatesDirName;
    /**
     * The path is the directory holding update.ini and all version folders and links; the ini path
     * is derived from it once here.
     */
    public UpdateManager(String path) {
        basePath = "";
        iniPath = "";
        copiedApks = null;
        stableDirName = ConfigFile.LINK_DIR_NAMES[0];
        updatesDirName = ConfigFile.LINK_DIR_NAMES[1];
        basePath = path;
        iniPath = basePath + File.separator + INI_FILE_NAME;
    }

    /**
     * 返回更新配置文件路径
     */
    public String getIniPath() {
        return iniPath;
    }

    /**
     * Returns the last-modified date of the folder's .flag file as yyyy-MM-dd, or an empty string
     * when getLastModified reports 0.
     */
    public String readFlagTime(String folderName) {
        String flagTimeTxt = "";
        String flagPath = basePath + File.separator + folderName + File.separator + FLAG_FILE_NAME;
        long modifiedTime = AppInfo.getLastModified(flagPath);
        if (modifiedTime != 0) {
            flagTimeTxt = DateFormat.format("yyyy-MM-dd", modifiedTime).toString();
            ShellLogger.debug("readFlag, .flag文件最后修改时间:" + flagTimeTxt +", folderName:" + folderName, new Object[0]);
        }
        return flagTimeTxt;
    }

    /**
     * 清除更新标志文件
     */
    public boolean clearFlag(String folderName) {
        // Returns true both when the flag was deleted and when it was already absent; false only
        // when the delete fails.
        boolean ret = false;
        String flagPath = basePath + File.separator + folderName + File.separator + FLAG_FILE_NAME;
        File flagFile = new File(flagPath);
        if (flagFile.exists()) {
            ret = flagFile.delete();
            ShellLogger.debug("clearFlag, .flag文件删除" + (ret ? "成功" : "失败") + ", folderName:" + folderName, new Object[0]);
        } else {
            ret = true;
            ShellLogger.debug("clearFlag, .flag文件不存在, folderName:" + folderName, new Object[0]);
        }
        return ret;
    }

    /**
     * Returns true only when update.ini exists and loads, the patch folder's stamp and signature
     * check out, and isPatchNewer agrees.
     */
    public boolean applyPatch(Context context) {
        File iniFile = new File(iniPath);
        if (iniFile.exists()) {
            if (ensurePropertiesLoaded()) {
                String patchDir = basePath + File.separator + getPatchVersion();
                if (new VerifyFile(patchDir).verifyPatch(context)) {
                        if(isPatchNewer(context))
                            return true;
                }
                // Reached when verification or the version check fails; the ini is removed
                // afterwards either way, while an ini that fails to load leaves the patch folder
                // in place.
                AppInfo.deleteDir(patchDir);
            }
            AppInfo.removeFile(iniFile);
        }
        return false;
    }

    /**
     * The patch folder must first hold a valid version; then compareVersions(asset, patch) must be
     * negative, and if so the patch is also compared against the installed updates version, or the
     * stable one when updates reports none, falling back to true when both are empty.
     */
    private boolean isPatchNewer(Context context) {
        boolean flag, flag1;
        flag = false;
        flag1 = false;
        String pluginVersion = getPatchVersion();
        flag1 = AppVersion.hasValidVersion(context, basePath + File.separator + pluginVersion);
        if(flag1)
            flag = true;
        if(flag){
            String assetVer = AppVersion.getAssetVersion(context, ConfigFile.ASSET_PLUGIN_NAME);

            String patchVer = AppVersion.getModuleVersion(context, basePath, pluginVersion);
            String bootVer =  AppVersion.getInstalledVersion(context, basePath + File.separator + stableDirName);
            String updatesVer = AppVersion.getInstalledVersion(context, basePath + File.separator + updatesDirName);
            boolean bIsBetter = (AppVersion.compareVersions(assetVer,patchVer))<0;
            if(bIsBetter) {
                // Only the first non-empty of updatesVer and bootVer is compared; a non-empty
                // updatesVer makes bootVer irrelevant.
                if(!TextUtils.isEmpty(updatesVer))
                    return (AppVersion.compareVersions(updatesVer, patchVer))<0;

                if(!TextUtils.isEmpty(bootVer))
                    return (AppVersion.compareVersions(bootVer, patchVer))<0;

            }
            return bIsBetter;

        }

        return false;
    }

    /**
     * Marks the step as reached and passes its success flag through so callers can test it in if
     * conditions; on failure it runs rollback and logs 301 when rollback returned true, 302 when
     * it returned false or threw.
     */
    private boolean recordStep(int step, boolean flag) {
        int code = 0;
        // The bit is set even for a failed step, so normalRollback treats the failed step as the
        // last one reached.
        completedSteps |= step;
        if (!flag) {
            try {
                if (rollback()) {
                    code = 301;
                } else {
                    code = 302;
                }
            } catch (UpdateFailedException e) {
                ShellLogger.error(e, "checkStep,回滚失败");
                code = 302;
            }
            ShellLogger.debug("checkStep code=" + code, new Object[0]);
        }
        return flag;
    }

    /**
     * With no recorded steps a full forceRollback runs; otherwise normalRollback is tried and
     * forceRollback runs only when it returns false. Throws when forceRollback fails.
     */
    public boolean rollback() throws UpdateFailedException {
        return completedSteps == 0 ? forceRollback() : normalRollback() || forceRollback();
    }

    /**
     * Points the updates and stable links back at the versions named in the ini, stopping at the
     * first relink that fails; on success it empties the updates entry if it lists files, or
     * deletes the stable entry otherwise. Any failure throws rather than returning false.
     */
    private boolean forceRollback() throws UpdateFailedException {
        boolean ret = true;
        boolean found = relinkDir(getUpdatesVersion(), updatesDirName)
                && relinkDir(getStableVersion(), stableDirName);
        ret &= found;
        if (ret) {
            File f = new File(basePath + File.separator + updatesDirName);
            String[] files = f.list();
            if (files != null && files.length > 0) {
                ret &= AppInfo.cleanDir(f);
            } else {
                ret &= AppInfo.deleteDir(basePath + File.separator + stableDirName);
            }
        }
        if (!ret) {
            throw new UpdateFailedException("强制回滚失败,客户端严重异常!");
        }
        return ret;
    }

    private boolean normalRollback() {
        boolean ret = true;
        int step = STEP_PARSE;
        // find the first step that was not reached; the one before it is the last completed
        while ((completedSteps & step) != 0) {
            step <<= 1;
        }
        // Example: a failure at STEP_VERIFY leaves bits 0x0F, the loop stops at 0x10, and case
        // 0x08 restores only the stable link; a failure at STEP_UPDATE_LINK (0x1F) restores both,
        // while a parse failure (0x03) matches no case and returns true without relinking.
        switch (step >> 1) {
            case STEP_STABLE_LINK:
            case STEP_VERIFY:
                ShellLogger.debug("normalRollback,recover stable link", new Object[0]);
                ret &= relinkDir(getStableVersion(), stableDirName);
                break;
            case STEP_UPDATE_LINK:
                ShellLogger.debug("normalRollback, recover updates link", new Object[0]);
                ret = relinkDir(getUpdatesVersion(), updatesDirName);
                ShellLogger.debug("normalRollback,recover stable link", new Object[0]);
                ret &= relinkDir(getStableVersion(), stableDirName);
                break;
        }
        return ret;
    }

    /**
     * Runs the four install steps in order, each only if the previous one succeeded, and returns
     * null on success or the status of the first failing step. update.ini is deleted in every
     * outcome, and the result is reported with the plugin version, the download time and, on
     * failure, the status code and message.
     */
    public UpdateStatus installOnlineUpdate(String pluginVer) {
        UpdateReporter.begin();
        long start = System.currentTimeMillis();
        // Reads the .flag date from the patch folder; getPatchVersion loads the ini here if
        // nothing has been loaded yet.
        String downloadTime = readFlagTime(getPatchVersion());
        HashMap ext = new HashMap(4);
        ext.put("pluginVer", pluginVer);
        ext.put("downloadTime", downloadTime);
        UpdateStatus result = null;
        if (!recordStep(STEP_PARSE | STEP_PREPARE,ensurePropertiesLoaded())){
            result = UpdateStatus.PARSE_UPDATE_FAIL;
        }else if (!recordStep(STEP_STABLE_LINK,relinkDir(getUpdatesVersion(), stableDirName))) {
            result = UpdateStatus.CH_ST_LINK_FAIL;
        } else {
            VerifyFile v = new VerifyFile(basePath + File.separator + stableDirName);
            // The stamp is written through the stable link, digesting the newest .apk modification
            // time found there.
            if (!recordStep(STEP_VERIFY, v.writeVerifyStamp(v.getApkModifiedTime()))){
                result = UpdateStatus.UP_VERIFY_FAIL;
            } else if (!recordStep(STEP_UPDATE_LINK,relinkDir(getPatchVersion(), updatesDirName))){
                result = UpdateStatus.CH_UP_LINK_FAIL;
            } else {
                // Deletes the folder named by the ini's stable key once all links are in place.
                AppInfo.deleteDir(basePath + File.separator + getStableVersion());
            }
        }
        AppInfo.deleteFile(iniPath);
        if (result == null) {
            ShellLogger.debug("ONLINE_UPDATE_SUCC", new Object[0]);
            UpdateReporter.reportSuccess(start, ext);
        } else {
            ext.put("code", result.getCode());
            ext.put("msg", result.getMessage());
            ShellLogger.debug("ONLINE_UPDATE_FAIL:" + ext.toString(), new Object[0]);
            UpdateReporter.reportFailure(start, ext);
        }

        return result;
    }

    /**
     * loadProperties assigns properties before reading, so a failed load leaves them empty rather
     * than null; empty properties are loaded again, and a missing update.ini gives false.
     */
    private boolean ensurePropertiesLoaded() {
        return properties == null || properties.isEmpty() ? loadProperties() : true;
    }

    /**
     * Replaces properties with a fresh instance before reading, so earlier values are dropped even
     * when the read fails; any exception, including a missing file, returns false.
     */
    public boolean loadProperties() {
        properties = new Properties();
        FileInputStream in = null;
        boolean ret = false;
        try {
            in = new FileInputStream(new File(iniPath));
            properties.load(in);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileStreamUtil.close(in);
        }
        return ret;
    }

    /**
     * Each version getter loads the ini only when nothing has been loaded yet; after a failed load
     * the properties are empty and the getter returns null.
     */
    public String getStableVersion() {
        if (properties == null) {
            loadProperties();
        }
        return properties.getProperty("stable");
    }

    public String getUpdatesVersion() {
        if (properties == null) {
            loadProperties();
        }
        return properties.getProperty("updates");
    }

    public String getPatchVersion() {
        if (properties == null) {
            loadProperties();
        }
        return properties.getProperty("patch");
    }


    /**
     * Copies each .apk in fromDir into toDir, stopping at the first copy whose result is below 1.
     * Returns false when either folder is missing or fromDir cannot be listed, and otherwise
     * whether the last copy result was positive, so a folder with no APKs gives false.
     */
    private boolean movePlugins(String fromDirName, String toDirName) {
        int ret = 0;
        String fromDirPath = basePath + File.separator + fromDirName;
        String toDirPath = basePath + File.separator + toDirName;
        File fromDir = new File(fromDirPath);
        if (fromDir.exists() && fromDir.isDirectory()) {
            if (!new File(toDirPath).exists()) {
                return ret > 0;
            }
            File[] apks = fromDir.listFiles();
            if (apks == null) {
                return ret > 0;
            }
            for (File apk : apks) {
                if (apk.getName().endsWith(".apk")) {
                    String apkPath = toDirPath + File.separator + apk.getName();
                    ret = FileCopier.copyFile(apk.getAbsolutePath(), apkPath, false);
                    if (ret < 1) {
                        ShellLogger.error("movePlugins" + String.format("copy %s failed",
                                new Object[] { apk.getAbsolutePath() }));
                        break;
                    } else if (ret < 2) {
                        if (copiedApks == null) {
                            copiedApks = new LinkedList<String>();
                        }
                        copiedApks.addLast(apkPath);
                    }
                }
            }
        }
        return ret > 0;
    }

    /**
     * Makes destName under basePath a link to the fully resolved target of srcName. When both
     * already resolve to the same path nothing changes and true is returned; otherwise the
     * existing entry is deleted and the createLink result is returned.
     */
    private boolean relinkDir(String srcName, String destName) {
        boolean ret = true;
        String srcPath = basePath + File.separator + srcName;
        String destPath = basePath + File.separator + destName;

        String realSrcName = AppInfo.resolveLink(srcPath);

        String realDestName = AppInfo.resolveLink(destPath);
        File destFile = new File(destPath);
        if (!realSrcName.equals(realDestName)) {
            if (destFile.exists()) {
                destFile.delete();
            }
            File realSrcFile = new File(realSrcName);
            ret = AppInfo.createLink(realSrcFile.getAbsolutePath(), destPath);
        }
        return ret;
    }
}
