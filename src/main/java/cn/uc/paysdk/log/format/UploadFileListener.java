/*
 * Uploads each reported log file on LogContext.NETWORK_EXECUTOR, so onLogFile returns at once. The
 * delete flag fixed at construction is passed to LogUtil.uploadLogFile, and any throwable from the
 * upload is printed and dropped.
 */
package cn.uc.paysdk.log.format;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogUploader;
import cn.uc.paysdk.log.util.LogUtil;

/**
 * 
 * 在网络线程中上传日志文件
 *
 */
public class UploadFileListener implements LogUploader{
    
    private final boolean deleteAfterUpload;

    public UploadFileListener(boolean deleteAfterUpload) {
        this.deleteAfterUpload = deleteAfterUpload;
    }

    @Override
    public void onLogFile(final String path) {
        LogContext.NETWORK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.uploadLogFile(path, deleteAfterUpload);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }
}
