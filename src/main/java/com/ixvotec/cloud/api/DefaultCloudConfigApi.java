/*
 * Forwards every typed getter unchanged to the CloudConfigManager singleton and turns each refresh
 * request into an explicit startService intent. The command name travels under
 * ReportService.EXTRA_COMMAND, and a null context falls back to GameApp.mContext both for building
 * the intent and for starting it.
 */
package com.ixvotec.cloud.api;

import android.content.Context;
import android.content.Intent;

import com.ixvotec.cloud.CloudConfigApi;
import com.ixvotec.cloud.CloudConfigManager;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.DisplayUtil;

import java.util.List;

/**
 * The cloud config as seen from a process that does not pull it: reads come from the stored config,
 * pull requests go to ReportService in the service process, as the command
 * COMMAND_REFRESH_CLOUD_CFG (with EXTRA_FROM_UI) or COMMAND_FORCE_REFRESH_CLOUD_CFG.
 */
public class DefaultCloudConfigApi implements CloudConfigApi {
    /**
     * Sent by serviceIntent as the value of ReportService.EXTRA_COMMAND; renaming one changes the
     * string the service receives.
     */
    public static final String COMMAND_REFRESH_CLOUD_CFG = "command_refresh_cloud_cfg";
    public static final String COMMAND_FORCE_REFRESH_CLOUD_CFG = "command_force_refresh_cloud_cfg";
    public static final String EXTRA_FROM_UI = "cloud_cfg_from_ui";

    @Override
    public List<String> getDatas(int function, String section) {
        // Each getter looks up the singleton on every call and passes the arguments and the
        // default value through as given.
        return CloudConfigManager.getInstance().getDatas(function, section);
    }

    @Override
    public String getData(int function, String section) {
        return CloudConfigManager.getInstance().getData(function, section);
    }

    @Override
    public String getStringValue(int function, String section, String key, String defaultValue) {
        return CloudConfigManager.getInstance().getStringValue(function, section, key, defaultValue);
    }

    @Override
    public int getIntValue(int function, String section, String key, int defaultValue) {
        return CloudConfigManager.getInstance().getIntValue(function, section, key, defaultValue);
    }

    @Override
    public long getLongValue(int function, String section, String key, long defaultValue) {
        return CloudConfigManager.getInstance().getLongValue(function, section, key, defaultValue);
    }

    @Override
    public boolean getBooleanValue(int function, String section, String key, boolean defaultValue) {
        return CloudConfigManager.getInstance().getBooleanValue(function, section, key, defaultValue);
    }

    @Override
    public double getDoubleValue(int function, String section, String key, double defaultValue) {
        return CloudConfigManager.getInstance().getDoubleValue(function, section, key, defaultValue);
    }

    @Override
    public void refreshData(Context context, boolean fromUi) {
        Intent intent = serviceIntent(context, COMMAND_REFRESH_CLOUD_CFG);
        // fromUi travels as a boolean extra; the force command carries no such flag.
        intent.putExtra(EXTRA_FROM_UI, fromUi);
        DisplayUtil.startService(context(context), intent);
    }

    @Override
    public void forceRefreshData(Context context) {
        DisplayUtil.startService(context(context), serviceIntent(context, COMMAND_FORCE_REFRESH_CLOUD_CFG));
    }

    private static Context context(Context context) {
        // A null context falls back to the application context, e.g. refreshData(null, true) still
        // starts the service through GameApp.mContext.
        return context == null ? GameApp.mContext : context;
    }

    private static Intent serviceIntent(Context context, String command) {
        // An explicit component intent, so it reaches ReportService without relying on any intent
        // filter.
        Intent intent = new Intent(context(context), ReportService.class);
        intent.putExtra(ReportService.EXTRA_COMMAND, command);
        return intent;
    }
}
