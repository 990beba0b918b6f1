/*
 * Singleton that serves cloud configuration values and routes refresh requests. Every read method
 * is synchronized on the manager and delegates to DeepCloudConfigLoader or DeepCloudConfigValues.
 * refreshData and forceRefreshData run CloudConfigScheduler directly when called in the service
 * process. In any other process they post a message to a main-looper handler, which passes the
 * request on to cloudApi. cloudVersion is only stored and read back here, with "unknow" returned
 * when it is empty.
 */
package com.ixvotec.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixvotec.cloud.api.DefaultCloudConfigApi;
import com.ixvotec.info.ProcessUtil;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.ReportService;
import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigLoader;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigValues;

import java.util.ArrayList;
import java.util.List;

public class CloudConfigManager implements CloudConfigApi{

    /**
     * Target of the handler's forwarded refresh requests from non-service processes; the read
     * methods never use it.
     */
    private CloudConfigApi cloudApi = new DefaultCloudConfigApi();

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile CloudConfigManager instance;

    private String cloudVersion = "unknow";

    private CloudConfigManager() { }

    public static CloudConfigManager getInstance() {
        if (instance == null) {
            synchronized (CloudConfigManager.class) {
                if (instance == null) {
                    instance = new CloudConfigManager();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized List<String> getDatas(int function, String section) {
        // The loader's result may be null; this method still never returns null.
        List<ConfigInfo> configInfos = DeepCloudConfigLoader.getInstance().getConfigInfoList(function, section);
        List<String> datas = new ArrayList<String>();
        // Null entries and entries with null data are skipped, so three infos where one has null
        // data give a list of two strings, and a null list gives an empty one.
        if (configInfos != null) {
            for(ConfigInfo info : configInfos) {
                if (info != null && info.getData() != null) {
                    datas.add(info.getData());
                }
            }
        }
        return datas;
    }

    @Override
    public synchronized String getData(int function, String section) {
        return DeepCloudConfigLoader.getInstance().getData(function, section);
    }

    @Override
    public synchronized String getStringValue(int function, String section,
            String key, String defaultValue) {
        return DeepCloudConfigValues.getStringValue(function, section, key, defaultValue);
    }

    @Override
    public synchronized int getIntValue(int function, String section, String key, int defaultValue) {
        return DeepCloudConfigValues.getIntValue(function, section, key, defaultValue);
    }

    @Override
    public synchronized long getLongValue(int function, String section, String key, long defaultValue) {
        return DeepCloudConfigValues.getLongValue(function, section, key, defaultValue);
    }

    @Override
    public synchronized boolean getBooleanValue(int function, String section,
            String key, boolean defaultValue) {
        return DeepCloudConfigValues.getBooleanValue(function, section, key, defaultValue);
    }

    @Override
    public synchronized double getDoubleValue(int function, String section,
            String key, double defaultValue) {
        return DeepCloudConfigValues.getDoubleValue(function, section, key, defaultValue);
    }

    /**
     * 从服务器拉取云配更新
     */
    @Override
    public synchronized void refreshData(Context context, boolean fromUi) {
        // A null context falls back to the application context, because the scheduler needs one on
        // its first getInstance call.
        if(context == null)
        {
            context = GameApp.mContext;
        }
        // In the service process a UI request first clears the pending ReportService task, and
        // fromUi makes the scheduler skip its minimum-interval check. Elsewhere, arg1 carries
        // fromUi as 1 or 0, and the handler decodes it with arg1 > 0.
        if (ProcessUtil.IsServiceProcess()) {
            // service 进程直接 pull cfg
            if (fromUi)
                ReportService.clearPendingCloudCfgUpdateTask(context);
            CloudConfigScheduler.getInstance(context).execute(fromUi);
        } else {
            // 其他进程交给主线程 handler 处理
            Message.obtain(handler, 1, fromUi ? 1 : 0, -1).sendToTarget();
        }
    }

    @Override
    public synchronized void forceRefreshData(Context context) {
        if(context == null)
        {
            context = GameApp.mContext;
        }
        if (ProcessUtil.IsServiceProcess()) {
            ReportService.clearPendingCloudCfgUpdateTask(context);
            CloudConfigScheduler.getInstance(context).forceExecute();
        } else {
            // what = 2 matches the handler's forceRefreshData case; it carries no arguments.
            Message.obtain(handler, 2).sendToTarget();
        }
    }

    /**
     * Bound to the main looper, so cloudApi runs on the UI thread whatever thread called refresh;
     * codes 1 and 2 match refreshData and forceRefreshData, and any other code is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    cloudApi.refreshData(null, msg.arg1 > 0);
                    break;
                case 2:
                    cloudApi.forceRefreshData(null);
                    break;
            }
        }
    };

    public String getCloudVersion() {
        // Both null and "" come back as "unknow", so callers never get an empty version.
        return TextUtils.isEmpty(cloudVersion) ? "unknow" : cloudVersion;
    }

    public void setCloudVersion(String version) {
        cloudVersion = version;
    }
}
