package cn.alletia.nga.shell.util;

import java.io.File;
import java.io.IOException;

/**
 * File and soft link helpers of the plugin dir. Links are deleted, never followed, when removed.
 */
public class AppInfo {

    /**
     * @return the file's modification time, 0 when it does not exist
     */
    public static long getLastModified(String path) {
        return new File(path).lastModified();
    }

    /**
     * @return the latest modification time among the files of dir whose names end with suffix, 0
     * when there is none
     */
    public static long getLatestModified(String dir, String suffix) {
        long latest = 0;
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(suffix)) {
                    latest = Math.max(latest, file.lastModified());
                }
            }
        }
        return latest;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * @return true when nothing is left at path, also when nothing was there
     */
    public static boolean deleteDir(String path) {
        return removeFile(new File(path)) || !new File(path).exists();
    }

    /**
     * Deletes a file or link, or a folder with all it holds.
     */
    public static boolean removeFile(File file) {
        if (file.isDirectory() && !isLink(file)) {
            cleanDir(file);
        }
        return file.delete();
    }

    /**
     * Deletes all that the folder holds, and keeps the folder.
     */
    public static boolean cleanDir(File dir) {
        boolean ret = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                ret &= removeFile(file);
            }
        }
        return ret;
    }

    /**
     * @return the real path behind all links of path (path itself when nothing is linked)
     */
    public static String resolveLink(String path) {
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return new File(path).getAbsolutePath();
        }
    }

    /**
     * Creates link pointing at target, which must exist, with the system's ln (there on every
     * Android version).
     */
    public static boolean createLink(String target, String link) {
        if (!new File(target).exists()) {
            return false;
        }
        try {
            return Runtime.getRuntime().exec(new String[]{"ln", "-s", target, link}).waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isLink(File file) {
        try {
            File inCanonicalParent = new File(file.getAbsoluteFile().getParentFile().getCanonicalFile(), file.getName());
            return !inCanonicalParent.getCanonicalFile().equals(inCanonicalParent.getAbsoluteFile());
        } catch (IOException e) {
            return false;
        }
    }
}
