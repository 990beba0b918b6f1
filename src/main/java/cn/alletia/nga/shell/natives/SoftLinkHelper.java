package cn.alletia.nga.shell.natives;

import android.content.Context;

import cn.alletia.nga.shell.loader.dir.PluginDirHelper;
import cn.alletia.nga.shell.loader.result.LoadResult;
import cn.alletia.nga.shell.util.AppInfo;

import java.io.File;

/**
 * Checks that soft links can be made in the plugin base dir, which the plugin layout needs.
 */
public class SoftLinkHelper {
    private static final SoftLinkHelper INSTANCE = new SoftLinkHelper();

    public static SoftLinkHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the base dir and a probe link in it, then removes the probe.
     *
     * @return a result holding true when soft links work, false with error 101 otherwise
     */
    public LoadResult<Boolean> prepare(Context context) {
        File baseDir = new File(new PluginDirHelper(context).getBaseDir());
        baseDir.mkdirs();
        File probe = new File(baseDir, ".link_probe");
        probe.delete();
        boolean linked = AppInfo.createLink(baseDir.getPath(), probe.getPath());
        probe.delete();
        LoadResult<Boolean> result = new LoadResult<>(linked);
        if (!linked) {
            result.setError(101, "create soft link fail");
        }
        return result;
    }
}
