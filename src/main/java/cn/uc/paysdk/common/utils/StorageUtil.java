/*
 * Reports device storage and memory figures. Free and total bytes for a filesystem come from
 * StatFs, for the app's internal files dir, its external files dir or the external storage root.
 * Total RAM is read from /proc/meminfo and returned as short text. The free-space getters all
 * funnel into getFileAvailableSize, and both StatFs methods return 0 instead of throwing.
 */
package cn.uc.paysdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 获取手机存储信息
 */
public class StorageUtil {

	/**
	 * 判断SDCard是否已挂载且可写
	 */
	public static boolean isSDCardAvaliable() {
		// A mounted state and a writable root are both required, so a read-only mount counts as
		// unavailable.
		boolean isAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
		return isAvailable;
	}

	/**
	 * 获取sdcard可用空间 - 以字节byte为单位
	 */
	public static long getAvailableSdCardSize() {
		if (!isSDCardAvaliable())
			return 0;
		else {
			return getFileAvailableSize(Environment.getExternalStorageDirectory()
					.getPath());
		}
	}

	public static long getInternalStorageAvaliableSize(Context context) {
		return getFileAvailableSize(context.getFilesDir()
				.getAbsolutePath());
	}

	public static long getExternalStorageAvaliableSize(Context context) {
		long size = 0;
		File file = context.getExternalFilesDir(null);
		if (file != null && file.exists()) {
			size = getFileAvailableSize(file.getAbsolutePath());
		}
		return size;
	}

	/**
	 * 获取指定文件夹可用内存
	 */
	@SuppressLint("NewApi")
	public static long getFileAvailableSize(String path) {
		long size = 0;
		try {
			StatFs stat = new StatFs(path);
			// Before API 18 only the block-based getters exist. Block size and count are held as
			// long, so their product is computed without int overflow.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				long blockSize = stat.getBlockSize();
				long availableSize = stat.getAvailableBlocks();
				size = blockSize * availableSize;
			} else {
				size = stat.getAvailableBytes();
			}
		} catch (Exception e) {
		}
		// Any failure, such as a path StatFs rejects, leaves size at 0, so 0 can mean either no
		// space or an error.
		return size;
	}

	/**
	 * 获取文件路径所在的总内存大小
	 */
	@SuppressLint("NewApi")
	public static long getFileTotalSize(String path) {
		long size = 0;
		try {
			StatFs stat = new StatFs(path);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				long blockSize = stat.getBlockSize();
				long totalSize = stat.getBlockCount();
				size = blockSize * totalSize;
			} else {
				size = stat.getTotalBytes();
			}
		} catch (Exception e) {
		}
		return size;

	}
	
	public static String getRamSize() {
        try {
        	FileReader localFileReader = new FileReader("/proc/meminfo");
        	BufferedReader localBufferedReader = new BufferedReader(localFileReader,
        			8192);

        	// The first line of /proc/meminfo holds total memory in kB, e.g. "MemTotal: 3886460
        	// kB". The second whitespace token times 1024 gives bytes, which formatSize turns into
        	// "3795MB".
        	long initial_memory = Long.valueOf(localBufferedReader.readLine().split("\\s+")[1])*1024;
            localBufferedReader.close();
            return formatSize(initial_memory);
        }
        catch(IOException e) {
            return ("");
        }
    }

    /**
     * Divides by 1024 at most twice, truncating each time: 500 gives "500" with no suffix, 1536
     * gives "1KB", and anything from 1 MiB up, however large, is shown in MB.
     */
    public static String formatSize(long size) {
        String suffix = null;

        if(size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if(size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder res = new StringBuilder(Long.toString(size));
        /**
         * greatest size is KB or MB
         */
        if(suffix != null)
            res.append(suffix);
        return res.toString();
    }

}
