package cn.alletia.nga.shell.loader.dir;

import android.content.Context;

import cn.alletia.nga.shell.plugin.config.ConfigFile;
import cn.alletia.nga.shell.util.AppInfo;
import cn.alletia.nga.shell.util.IoUtils;

import com.ixvotec.util.FileStreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Layout of the plugin base dir: one folder per plugin version, the stable and updates links
 * (ConfigFile.LINK_DIR_NAMES) pointing at two of them, the folder the bundled plugin is copied to,
 * update.ini and odex/.
 */
public class PluginDirHelper {
    private static final String LOADER_APK_NAME = "cn.alletia.adpsdk.loader.apk";
    private static final String ASSET_DIR_NAME = "asset";
    private static final String ODEX_DIR_NAME = "odex";
    private static final String VERIFY_FILE_NAME = ".verify";

    private final Context context;
    private final String baseDir;

    public PluginDirHelper(Context context) {
        this.context = context;
        baseDir = new File(context.getFilesDir(), "adpsdk").getAbsolutePath();
    }

    public Context getContext() {
        return context;
    }

    public String getBaseDir() {
        return baseDir;
    }

    public String getAssetPath() {
        return ConfigFile.ASSET_PLUGIN_NAME;
    }

    /** The updates link. */
    public String getPrimaryPluginPath() {
        return baseDir + File.separator + ConfigFile.LINK_DIR_NAMES[1];
    }

    /** The stable link. */
    public String getFallbackPluginPath() {
        return baseDir + File.separator + ConfigFile.LINK_DIR_NAMES[0];
    }

    /**
     * @return the loader apk of the updates link when it is there, else the stable link's
     */
    public String getLoaderApkPath() {
        File primary = new File(getPrimaryPluginPath(), LOADER_APK_NAME);
        return primary.exists() ? primary.getPath() : getFallbackPluginPath() + File.separator + LOADER_APK_NAME;
    }

    /**
     * A missing (or broken) link is pointed at the bundled plugin's folder.
     */
    public void createSoftLink() {
        File assetDir = new File(baseDir, ASSET_DIR_NAME);
        assetDir.mkdirs();
        for (String name : ConfigFile.LINK_DIR_NAMES) {
            File link = new File(baseDir, name);
            if (!link.exists()) {
                link.delete();
                AppInfo.createLink(assetDir.getPath(), link.getPath());
            }
        }
    }

    /**
     * Deletes the version folders that no link points at and that have no .verify stamp, such as
     * an unfinished download.
     */
    public void cleanUnverifiedDir() {
        Set<String> linked = new HashSet<>();
        for (String name : ConfigFile.LINK_DIR_NAMES) {
            linked.add(AppInfo.resolveLink(baseDir + File.separator + name));
        }
        File[] files = new File(baseDir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory() && !ODEX_DIR_NAME.equals(file.getName()) && !linked.contains(AppInfo.resolveLink(file.getPath()))
                    && !new File(file, VERIFY_FILE_NAME).exists()) {
                AppInfo.deleteDir(file.getPath());
            }
        }
    }

    /**
     * Copies the bundled plugin out of the assets and points both links at it.
     */
    public void resetPlugin() throws IOException {
        File assetDir = new File(baseDir, ASSET_DIR_NAME);
        AppInfo.deleteDir(assetDir.getPath());
        assetDir.mkdirs();
        for (String name : context.getAssets().list(ConfigFile.ASSET_PLUGIN_NAME)) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = context.getAssets().open(ConfigFile.ASSET_PLUGIN_NAME + "/" + name);
                out = new FileOutputStream(new File(assetDir, name));
                IoUtils.copy(in, out);
            } finally {
                FileStreamUtil.close(in);
                FileStreamUtil.close(out);
            }
        }
        for (String name : ConfigFile.LINK_DIR_NAMES) {
            AppInfo.deleteDir(baseDir + File.separator + name);
            AppInfo.createLink(assetDir.getPath(), baseDir + File.separator + name);
        }
    }
}
