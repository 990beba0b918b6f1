/*
 * Manages log files on disk: it lists files from the internal and then the external log folder of
 * a LogContext, deletes those a filter matches, caps the file count, and hands matching files to a
 * LogUploader. The uploader is static state that setUploader must provide before any upload runs.
 * trimOldLogs sorts files by a name key that moves the text before the first underscore to the
 * end, and removes the files with the smallest keys.
 */
package cn.uc.paysdk.log;

import android.text.TextUtils;

import cn.uc.paysdk.common.utils.NetWorkInfoUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LogFileCleaner {

    /**
     * Set by Logger.setup; uploadLogs dereferences it whenever the network check passes.
     */
    static LogUploader uploader;

    public static void setUploader(LogUploader u) {
        uploader = u;
    }

    /**
     * 删除 deleteFilter 匹配的日志文件，并在网络可用时上传 uploadFilter 匹配的日志文件
     */
    public static void cleanAndUpload(LogContext context, FileFilter deleteFilter, FileFilter uploadFilter) {
        // Deletion runs first, so a file matched by both filters is removed and never uploaded.
        deleteLogs(context, deleteFilter);
        uploadLogs(context, uploadFilter);
    }

    /**
     * 保证日志文件的个数不超过配置的最大值，超出时删除最旧的文件
     */
    public static void trimOldLogs(LogContext context) {
        // A null filter lists every entry in both folders.
        List<File> fileList = listLogFiles(context, null);
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        int maxFileNumber = context.getConfig().getMaxFileNumber();
        if (fileList.size() > maxFileNumber) {
            // Only reached when the count exceeds the limit, which keeps the number to remove at 1
            // or more.
            List<File> toDelete = selectOldestFiles(fileList, maxFileNumber);
            for (File each : toDelete) {
                each.delete();
            }
        }
    }

    /**
     * 把第一个下划线前的部分移到末尾，作为排序用的键
     */
    static String reorderName(String name) {
        // e.g. "core_0001.log" becomes "0001.logcore", so the sort key starts after the prefix; a
        // name with no underscore, or null or empty, is returned unchanged. The do/while(false) is
        // a block that break can leave.
        try {

            String result = name;
            do {
                if (TextUtils.isEmpty(result)) {
                    break;
                }
                int index = result.indexOf('_');
                if (index == -1) {
                    break;
                }
                result = result.substring(index + 1) + result.substring(0, index);
            } while (false);

            return result;
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return name;
        }
    }

    static List<File> selectOldestFiles(List<File> files, int maxFileNumber) {
        List<File> fileList = new ArrayList<File>();
        Map<String, File> fileMap = new TreeMap<String, File>();
        String fileKey = null;
        // TreeMap keeps keys in ascending string order; when two files have equal keys only the
        // later one is kept, and the other is never selected.
        for (File file : files) {
            fileKey = reorderName(file.getName());
            if (null == fileKey) {
                continue;
            }
            fileMap.put(fileKey, file);
        }

        // Takes the first size - maxFileNumber files in key order, e.g. 7 files with a limit of 5
        // gives the 2 smallest keys; the loop ends when count reaches 0 or the map runs out.
        int count = files.size() - maxFileNumber;
        for (Map.Entry<String, File> each : fileMap.entrySet()) {
            fileList.add(each.getValue());
            --count;
            if (count == 0) {
                break;
            }
        }
        return fileList;
    }

    public static void deleteLogs(LogContext config, FileFilter filter) {
        List<File> fileList = listLogFiles(config, filter);
        for (File each : fileList) {
            each.delete();
        }
    }

    /**
     * 网络可用时上传 filter 匹配的日志文件
     */
    private static void uploadLogs(LogContext context, FileFilter filter) {
        if (NetWorkInfoUtil.isNetworkAvailableAndConnected(context.getSystemProxy().getContext2())) {
            List<File> fileList = listLogFiles(context, filter);
            if (fileList != null) {
                for (File file : fileList) {
                    uploader.onLogFile(file.getAbsolutePath());
                }
            }
        }
    }

    static List<File> listLogFiles(LogContext config, FileFilter filter) {
        // Internal files come before external ones in the result.
        String externalFolder = config.getExternalLogPath();
        String internalFolder = config.getInternalLogPath();

        ArrayList<File> fileList = new ArrayList<File>();
        collectFiles(internalFolder, filter, fileList);
        collectFiles(externalFolder, filter, fileList);
        return fileList;
    }

    static void collectFiles(String folder, FileFilter filter, List<File> destination) {
        File[] files = listFiles2(folder, filter);
        if (files != null) {
            for (File each : files) {
                destination.add(each);
            }
        }
    }

    static File[] listFiles2(String folder, FileFilter filter) {
        File folderObj = null;
        File[] files = null;
        try {
            // A null path makes the File constructor throw NullPointerException, which is caught
            // here, so an unavailable external folder adds no files; listFiles also returns null
            // for a folder that does not exist.
            folderObj = new File(folder);
            files = folderObj.listFiles(filter);
        } catch (Throwable t) {
            // 路径无效时返回 null
        }
        return files;
    }
}
