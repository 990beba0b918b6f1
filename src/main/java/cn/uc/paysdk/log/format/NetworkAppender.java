/*
 * Sends each log event to the log server off the caller's thread. append queues a task on the
 * static executor, and that task formats the event and posts it to CommonVars.LOG_SERVER. If the
 * event formats to empty text, or the server URL is empty, nothing is sent. If the first post
 * throws, exactly one more post goes to the same URL.
 */
package cn.uc.paysdk.log.format;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

import java.util.concurrent.Executor;

public class NetworkAppender extends BaseAppender {
    private static final String TAG = "NetworkAppender";

    /**
     * 发送网络日志线程池（异步）
     */
    static Executor executor = LogContext.NETWORK_EXECUTOR;

    /**
     * The field is static, so this replaces the executor for every instance; tasks already queued
     * stay on the executor they were given to.
     */
    static void setExecutor(Executor executor) {
        NetworkAppender.executor = executor;
    }

    @Override
    protected String formatEvent(LogContext context, LogEvent event) {
        // A null formatter yields "", which sendLog treats as nothing to send.
        return formatter == null ? "" : formatter.format(context, event);
    }

    @Override
    public void append(final LogContext context, final LogEvent event) {
        // append returns at once; context and event are captured for the task that runs later.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendLog(context, event);
            }
        });
    }

    @Override
    public void sendLog(final LogContext context, final LogEvent event) {

        String data = formatEvent(context, event);

        if (!TextUtils.isEmpty(data)) {
            String url = CommonVars.LOG_SERVER;
            // This becomes true only when the first post throws; a post that returns normally
            // leaves through the return below and skips the retry.
            boolean isHttps = false;
            if (!TextUtils.isEmpty(url)) {
                try {
                    Log.d("HTTPDNS_LOG", "Shell上传日志：" + url);
                    LogUploadUtil.postLogToRemoteServerByBatch(CommonVars.LOG_SERVER, data);
                    return;
                } catch (Throwable t) {
                    Log.d(TAG, t.getMessage());
                    isHttps = true;
                }
            }
            if (isHttps && !TextUtils.isEmpty(url)) {// 失败后重新上传
                try {
                    LogUploadUtil.postLogToRemoteServerByBatch(url, data);
                } catch (Throwable t) {
                    Log.d(TAG, t.getMessage());
                }
            }
        }
    }
}
