/*
 * Accepts a log file once its size on disk is strictly greater than the byte limit set at
 * construction. A missing file has length 0, so it is rejected unless the limit is negative.
 */
package cn.uc.paysdk.log.format;

import java.io.File;

/**
 * 
 * 最大文件过滤型类
 * 
 * 文件大小大于指定大小时返回true
 *
 */
public class FileSizeFilter implements LogFileFilter {
    
    private final long maxSize;

    /**
     * 
     * @param maxSizeInBytes 最大文件大小，单位为字节
     */
    public FileSizeFilter(long maxSizeInBytes) {
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public boolean accept(String filePath) {
        return new File(filePath).length() > maxSize;
    }

}
