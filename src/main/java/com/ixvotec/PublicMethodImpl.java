/*
 * Game-side implementation of PlatformManager.IPublicMethod that maps each call onto native code
 * (NativeUtil), preferences, cloud config, Volley or reporters. Calls into native account and
 * payment code are queued on GlTaskQueue instead of running on the caller's thread, while the pay
 * report in sendOrderInfo4399 is posted to the main thread. saveOrderId and getOrderId share one
 * preference entry under PlatformManager.ORDER_ID. The only instance state is a China Mobile
 * PayAgent, which this class only stores and returns.
 */
package com.ixvotec;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.network.VolleyManager;
import com.ixvotec.cloud.CloudConfigManager;
import com.ixvotec.info.ChannelInfo;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.AppHelper;
import com.ixvotec.util.DisplayUtil;
import com.ixvotec.util.GlTaskQueue;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.util.PreferenceHelper;
import com.ixvotec.util.thread.MainThreadPoster;
import com.ixvotec.util.prefs.ExitTimeUtil;
import com.ixvotec.util.report.reporter.AdReporter;
import com.ixvotec.util.device.report.PayReporter;

public class PublicMethodImpl implements PlatformManager.IPublicMethod {

    /**
     * Package-private and unsynchronized; this class only stores and returns it.
     */
    PayAgent chinaMobileAgent = null;

    /**
     * Builds four comma-separated fields: uuid, platform type, account id and first-purchase flag.
     * The account id is the Facebook id unless the platform type is 0 or that id is empty, in
     * which case the uuid is used. Example: uuid "u1", type 3, empty Facebook id, first purchase
     * gives "u1,3,u1,1".
     */
    @Override
    public String getUserData() {
        String uuid = NativeUtil.getNetUUid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = "";
        }
        int platformType = NativeUtil.getPlatformType();
        String strplatformType = platformType + "";
        if (TextUtils.isEmpty(strplatformType)) {
            strplatformType = "";
        }
        String faceId = NativeUtil.getFaceBookId();
        if (TextUtils.isEmpty(faceId)) {
            faceId = "";
        }
        // 无登录平台或没有facebook id时使用uuid
        String accountId = (platformType == 0 || TextUtils.isEmpty(faceId)) ? uuid : faceId;
        String isFirst = NativeUtil.isFirstPurchase() ? "1" : "0";

        StringBuilder builder = new StringBuilder(uuid);
        builder.append(",").append(strplatformType)
                .append(",").append(accountId).append(",").append(isFirst);
        return builder.toString();
    }

    @Override
    public String getUUID() {
        return NativeUtil.getNetUUid();
    }

    @Override
    public String getChannelId() {
        return String.valueOf(ChannelInfo.getChannelId(GameApp.getInstance()));
    }


    @Override
    public void reportAdClick(int adScene, int adFlowId, int advertIndex, int isEffectiveClick) {
        // A new AdReporter is created for each click; nothing is kept between reports.
        AdReporter adReporter = new AdReporter();
        // advertIndex is narrowed to short, so 200 arrives as 200. The other three arguments also
        // keep only their low byte.
        adReporter.report((byte) adScene, (byte) adFlowId, (short) advertIndex, (byte) isEffectiveClick);
    }

    @Override
    public boolean isNoWifiState(final Context context) {
        boolean result = false;
        // Any other type code returns false.
        int nType = NetworkUtil.getNetworkState(context);
        // 1、2、5为非wifi的移动网络类型
        if (nType == 1 || nType == 2 || nType == 5) {
            result = true;
        }
        return result;
    }

    @Override
    public void setPriceCallback(String price) {
    	NativeUtil.onGetPriceCallback(price);
    }

    @Override
    public void saveOrderId(String orderId) {
        Log.d("orderdebug", "saveOrderId..." + orderId);
        // Overwrites the one entry under ORDER_ID, so only the most recent order id is kept.
        PreferenceHelper.setString(PlatformManager.ORDER_ID, orderId);
    }

    @Override
    public String getOrderId() {
        // Defaults to "" when nothing was saved. This matches PlatformManager's fallback when no
        // implementation is installed.
        String orderId = PreferenceHelper.getString(PlatformManager.ORDER_ID, "");
        Log.d("orderdebug", "getOrderId..." + orderId);
        return orderId;
    }
    @Override
    public int getDiamondNum(boolean isRefresh) {
    	return NativeUtil.getDiamond(isRefresh);
    }

    @Override
    public String getFbId() {
        return NativeUtil.getFaceBookId();
    }

    @Override
    public void checkDiffAccount() {
        // The native check runs when GlTaskQueue executes the task, not before this method
        // returns.
        GlTaskQueue.addTask(new GlTaskQueue.Task() {

            @Override
            public void execute() {
                NativeUtil.checkDiffAccount();
            }
        });
    }

    @Override
    public void checkTencentUrlLogin() {
        GlTaskQueue.addTask(new GlTaskQueue.Task() {

            @Override
            public void execute() {
                NativeUtil.checkTencentUrlLogin();
            }
        });
    }

    @Override
    public boolean getPicksAdOverClickEnable(){
        // Reads cloud_ad_pick_click_cn from section section_ad_cn and defaults to false. The
        // leading 2 is passed to CloudConfigManager as it stands.
        return CloudConfigManager.getInstance().getBooleanValue(2,
            "section_ad_cn", "cloud_ad_pick_click_cn",false);
    }

    @Override
    public void imageLoaderMyVolley(String url, ImageLoader.ImageListener listener) {
        // Volley's ImageLoader.get delivers the bitmap or the error through the given listener.
        VolleyManager.getInstance().getImageLoader().get(url, listener);
    }

    @Override
    public void sendOrderInfo4399(final String productid, String dingdanid, final int platformId) {
        // Two separate steps: the pay report is posted to the main thread and the native order
        // notice is queued on GlTaskQueue, so this method does not fix which one runs first.
        MainThreadPoster.post(new Runnable() {
            public void run() {
                PayReporter payReporter = new PayReporter();
                payReporter.report(0, productid, 15);
            }
        });

        GlTaskQueue.addTask(new GlTaskQueue.Task() {

            @Override
            public void execute() {
                // Sets the current platform inside the same task, just before
                // NativeUtil.sendOrderInfo runs.
                PlatformManager.getInst().setCurrentPlatform(platformId);
                // The order id passed to native code is an empty string, not dingdanid.
                NativeUtil.sendOrderInfo(productid, "", platformId);
            }
        });
    }

    @Override
    public void payfail4399(final int platformId) {
        GlTaskQueue.addTask(new GlTaskQueue.Task() {

            @Override
            public void execute() {
                // Sends 0 as the first argument to the native pay callback for this platform.
                NativeUtil.payCallback(0, platformId);
            }
        });
    }

    @Override
    public PayAgent getChinaMobileAgent() {
        return chinaMobileAgent;
    }

    @Override
    public void setChinaMobileAgent(PayAgent agent) {
        chinaMobileAgent = agent;
    }

 // 游戏退出
    @Override
    public void onGameExit() {
    	// Marks the game as exited before resuming the update service, then stores the exit time
    	// in epoch milliseconds and starts the report service.
    	UpdateManager.setExitGame(true);
		UpdateManager.resumeUpdateService(GameApp.mContext);
		ExitTimeUtil.setLastExitGameTime(System.currentTimeMillis());
		startReportService();
    }

    @Override
    public void setGLRunnable(Runnable runnable) {
        // Forwards the runnable to AppHelper.runOnGLThread at once; nothing is stored here.
        AppHelper.runOnGLThread(runnable);
    }
    
    // 启动report服务
    private void startReportService() {
		// Starts ReportService with extra command_start_report set to
		// command_schedule_all_notifications; DisplayUtil.startService does the actual start.
		Intent intent = new Intent(GameApp.mContext, ReportService.class);
		intent.putExtra("command_start_report", "command_schedule_all_notifications");
		DisplayUtil.startService(GameApp.mContext, intent);
    }

}
