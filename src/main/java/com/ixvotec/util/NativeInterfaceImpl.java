/*
 * Bridges the native game engine to Android services: device and SIM facts, sharing, payment,
 * login, ads, cloud configuration, update prompts, notifications and several promotional screens.
 * Most methods read from the static GameApp.mContext or the current AppActivity and hand the work
 * to a helper or manager singleton. Work that touches views is moved onto the UI thread with
 * runOnUiThread, GameApp.post or AppHelper.runOnMainThread. Results for the engine go back through
 * AppHelper.runOnGLThread, Cocos2dxHelper.runOnGLThread or GlTaskQueue so the native callbacks run
 * on the GL thread. Shared state is limited to a few static caches, the update-pending flag and
 * two lists that track one batch of song unlocks.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvotec.PlatformManager;
import com.ixvotec.ad.AdInstance;
import com.ixvotec.ad.AdListener;
import com.ixvotec.ad.AdLoader;
import com.ixvotec.ad.AdManager;
import com.ixvotec.ad.BaseAds;
import com.ixvotec.base.util.LogUtil;
import com.ixvotec.cache.KeyValueCache;
import com.ixvotec.cloud.CloudConfigManager;
import com.ixvotec.debug.upload.ServiceInitializer;
import com.ixvotec.download.impl.DownLoadPrepare;
import com.ixvotec.game.GameSceneManager;
import com.ixvotec.game.LanguageManager;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.inputdialog.InputDialog;
import com.ixvotec.internalpush.InternalPushFacade;
import com.ixvotec.internalpush.PushConfigSync;
import com.ixvotec.internalpush.ui.OpenScreenActivity;
import com.ixvotec.ipc.SyncIpcProvider;
import com.ixvotec.kinfoc.report.KInfocReportManager;
import com.ixvotec.account.LoginManager;
import com.ixvotec.account.TencentLogin;
import com.ixvotec.notification.NotificationHelper;
import com.ixvotec.pay.AbsPayAgentHolder;
import com.ixvotec.pay.IProduct;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.pay.PayAgentHolder;
import com.ixvotec.pay.PayCallback;
import com.ixvotec.pay.ProductInfo;
import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.share.SharePlatform;
import com.ixvotec.sharebase.PlatformAppIds;
import com.ixvotec.sharebase.callback.TokenRefreshCallback;
import com.ixvotec.info.ChannelInfo;
import com.ixvotec.info.DeviceInfo;
import com.ixvotec.info.ProcessUtil;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.PayConfirmDialog;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.tile2.ui.ShareActivity;
import com.ixvotec.tile2.ui.SpringShareActivity;
import com.ixvotec.tile2.ui.view.GiftConvertDialog;
import com.ixvotec.tile2.ui.view.LoginRewardView;
import com.ixvotec.tile2.ui.view.TipsToast;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.GlTaskQueue.Task;
import com.ixvotec.util.device.DeviceUtils;
import com.ixvotec.util.device.report.PayReporter;
import com.ixvotec.util.thread.MainThreadPoster;
import com.ixvotec.webview.broadcast.WebBroadcast;
import com.ixvotec.webview.ipc.store.ConfigStore;
import com.ixvotec.webview.ui.WebViewActivity;
import com.ixvotec.webview.util.DeviceInfoUtil2;
import com.drarivik.cloudconfig.util.AppEnvironment;
import com.drarivik.cloudconfig.store.CloudConfigStore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each NativeDelegate call is answered here. Many methods read their answer from PreferenceHelper
 * keys or from CloudConfigManager under function id 2, and other methods of this class write those
 * same keys.
 */
public class NativeInterfaceImpl implements NativeDelegate{
	/**
	 * Status codes passed to NativeUtil.adStatusCallback by the ad listener in showAd: 1 when an
	 * interstitial or video starts showing, 2 when a video completes, 3 when it is cancelled and 4
	 * when an interstitial closes.
	 */
	public static final int AD_INSERT_CLOSE = 4;
	public static final int AD_INSERT_SHOW = 1;
	public static final int AD_VIDEO_CANCEL = 3;
	public static final int AD_VIDEO_COMPLETED = 2;
	/**
	 * Lazily filled by getVersionCode and kept for the life of the process; getVersionName fills
	 * versionName the same way.
	 */
	private static String versionCode;
	private static String versionName;
	/**
	 * Set by setNotifyUpdateFlag and cleared only once the update dialog has had its chance to
	 * show on the main page, so a request made off the main page waits for a later
	 * sendNotifyUpdate.
	 */
	private static boolean notifyUpdatePending=false;
	/**
	 * Handed out by the static getDeviceAdId(Context, listener). It is a static field read as it
	 * stands, and it starts as null.
	 */
	private static String deviceAdId = null;
	
	/**
	 * 获取uuid
	 */
	@Override
	public String getUUID() {
		String uuid = DeviceUtils.getUUID(GameApp.mContext);
		Log.d("native"," uuid "+uuid);
		return uuid;
	}


	/**
	 * 获取mcc
	 */
	@Override
	public String getMcc() {
		Context context = GameApp.mContext;
		if (context == null) {
			return null;
		} else {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = manager.getSimOperator();
			String mcc = null;
			// The first three characters of the SIM operator code are the country code, so "46001"
			// gives "460"; shorter or missing operators give null.
			if (operator != null && operator.length() >= 3) {
				mcc = new StringBuilder().append(operator, 0, 3).toString();
			}
			return mcc;
		}
	}


	/**
	 * 获取窗口x坐标
	 */
	@Override
	public int getPositionX() {
		return (int)Cocos2dxGLSurfaceView.mPositionX;
	}


	/**
	 * 获取窗口y坐标
	 */
	@Override
	public int getPositionY() {
		return (int)Cocos2dxGLSurfaceView.mPositionY;
	}


	/**
	 * 获取mnc
	 */
	@Override
	public String getMnc() {
		Context context = GameApp.mContext;
		if (context == null) {
			return null;
		} else {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = manager.getSimOperator();
			String mnc = null;
			// Everything after the first three characters is taken, so "310260" gives "260" and
			// "46001" gives "01".
			if (operator != null && operator.length() >= 5) {
				mnc = new StringBuilder().append(operator, 3, operator.length()).toString();
			}
			return mnc;
		}
	}


	/**
	 * 显示关注微信公众号对话框
	 */
	@Override
	public void showAttentionWeChatPublicDialog() {
		// AppActivity.getContext() is cast to Activity, so this call expects the current context
		// to be an activity and posts the dialog to its UI thread.
		Activity activity = (Activity) AppActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShareHelper.showPayAttentionWechatPublicDialog();

			}
		});
	}


	/**
	 * 关注微信公众号奖励回调
	 */
	@Override
	public void wechatPublicRewardCallback() {
		Activity activity = (Activity) AppActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reports the reward, shows a success toast for 3000, clears
				// key_open_wechat_public and stores "true" under the cache key that
				// hadGetWechatPublicReward reads back.
				ShareHelper.reportTabShow(2406, 3);
				TipsToast.showMessageToast(GameApp.mContext
						.getString(R.string.get_wechat_reward_success),3000,R.drawable.message_tag_success, 2);
				PreferenceHelper.setBoolean("key_open_wechat_public", false);
				KeyValueCache.get(GameApp.mContext).put("has_get_wechat_public_reward", "true");
			}
		});
	}


	/**
	 * 通知关注成功
	 */
	@Override
	public void notifyAttentionWechatPulicOnGLThread() {
		// The success notice goes to the engine on the GL thread, because NativeUtil callbacks are
		// delivered there throughout this class.
		AppHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.notifyAttentionWechatPublicSuccess();
			}
		});
	}


	/**
	 * 显示领取礼包兑换码对话框
	 */
	@Override
	public void showGiftConvertDialog() {
		// Unlike methods that use getContext, this reads the activity reference and skips the
		// dialog when no activity is present.
		Activity activity = AppActivity.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GiftConvertDialog.showDialog();
				}
			});
		}
	}


	/**
	 * 商店是否开启
	 */
	@Override
	public boolean isPayOpen() {
		// The store counts as open until something writes false under key_pay_open.
		return PreferenceHelper.getBoolean("key_pay_open", true);
	}


	/**
	 * 获取应用宝渠道信息
	 */
	@Override
	public String getYYBInfo() {
		return PlatformManager.getInst().getYYBInfo();
	}


	/**
	 * 获取订单标识
	 */
	@Override
	public String getOrderId() {
		return PlatformManager.getInst().getOrderId();
	}


	/**
	 * 获取支付渠道
	 */
	@Override
	public int getPurchaseChannelType() {
		return PlatformManager.getInst().getCurrentPlatform();
	}


	/**
	 * 获取语言
	 */
	@Override
	public String getLanguageCode() {
		Context context = GameApp.mContext;
		return Locale.getDefault().getLanguage();
	}


	/**
	 * 获取国家代码
	 */
	@Override
	public String getCountryCode() {
		Context context = GameApp.mContext;
		return Locale.getDefault().getCountry();
	}


	/**
	 * 品牌
	 */
	@Override
	public String getBrand() {
		return DeviceUtils.getDeviceInfo(GameApp.mContext).strBrand;
	}


	/**
	 * 设备唯一标识
	 */
	@Override
	public String getAndroidId() {
		Context context = GameApp.mContext;
		return DisplayUtil.getAndroidID(context);
	}


	/**
	 * 获取手机型号
	 */
	@Override
	public String getModel() {
		return DeviceUtils.getDeviceInfo(GameApp.mContext).strModel;
	}


	/**
	 * 获取版本号
	 */
	@Override
	public String getVersionCode() {
		// An empty cached value triggers one more lookup, so a failed read is retried on the next
		// call instead of being cached.
		if (TextUtils.isEmpty(versionCode)) {
			Context context = GameApp.mContext;
			versionCode = DeviceUtils.getVersionCode(context);
		}
		return versionCode;
	}


	/**
	 * 获取版本名
	 */
	@Override
	public String getVersionName() {
		if (TextUtils.isEmpty(versionName)) {
			Context context = GameApp.mContext;
			versionName = DeviceUtils.getVersionName(context);
		}
		return versionName;
	}


	/**
	 * 获取网络状态
	 */
	@Override
	public String getNetWork() {
		Context context = GameApp.mContext;
		int network = NetworkUtil.getNetworkState(context);
		Log.d("NetworkUtils","getNetworkState "+network);
		return String.valueOf(network);
	}

    /**
     * 返回wifi的ip地址
     */
    @Override
    public String getWIFILocalIpAdress() {
        Context context = GameApp.mContext;
        if (context == null) {
            return "";
        }
        // 获取wifi服务
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // 判断wifi是否开启
        if (!wifiManager.isWifiEnabled()) {
            // When wifi is off it is switched on before the connection info is read.
            wifiManager.setWifiEnabled(true);
        }
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        String ip = ipAddressToString(ipAddress);
        return ip;
    }

    /**
     * 将数字转换成ip地址
     */
    private String ipAddressToString(int ipAddress){
        return ((ipAddress & 0xff)+"."+
                ((ipAddress>>8)&0xff)+"."+
                ((ipAddress>>16)&0xff)+"."+
                ((ipAddress>>24)&0xff) );
    }


	/**
	 * 获取手机系统版本号
	 */
	@Override
	public String getOSVersion() {
		Context context = GameApp.mContext;
		// Returns the API level as text, for example "28", and not the release name.
		return String.valueOf(android.os.Build.VERSION.SDK_INT);
	}


	/**
	 * Returns 1 for the "com.ixvotec.tiles2" package and the saved login platform for
	 * "com.tencent.tmgp.pianotiles2". Any other package reads key_login_platform_for_cn, which
	 * mobileLoginCallback sets to 1002 and mobileLoginExit resets to 0.
	 */
	@Override
	public int getPlatformType() {
		String currentPackageName = GameApp.mContext
				.getPackageName();
		if("com.ixvotec.tiles2".equals(currentPackageName)) {
			return 1;
		} else if ("com.tencent.tmgp.pianotiles2".equals(currentPackageName)) {
			return getLoginPlatform();
		} else {
			return PreferenceHelper.getInt("key_login_platform_for_cn", 0);
		}
	}


	/**
	 * 获取包名
	 */
	@Override
	public String getpkName() {
		Context context = GameApp.mContext;
		return String.valueOf(context.getPackageName());
	}


	/**
	 * 获取渠道
	 */
	@Override
	public String getChannel() {
		Context context = GameApp.mContext;
		return String.valueOf(ChannelInfo.getChannelId(context));
	}


	/**
	 * 获取子渠道
	 */
	@Override
	public String getChildChannel() {
		Context context = GameApp.mContext;
		return ChannelInfo.getChildChannel(context);
	}


	@Override
	public void selectImage() {
		
	}

	/**
	 * 获取cd调试图片路径
	 */
	@Override
	public String getCDbgPath() {
		return AppHelper.getCDbgImagePath();
	}


	@Override
	public boolean ShareMusicTrack(String track, int mid, int scene) {
		// Only stores the track JSON and song id and marks the audio as updated for the share flow
		// to pick up later; the scene argument is not read and the result is true.
		ShareConfig.sTrackJson = track;
		ShareConfig.sMid = mid;
		ShareConfig.sHaveUpdateAudio = true;
		return true;
	}


	@Override
	public void collectionWallClickShareBtn(int songId, String songName,
			String bannerDesc, String h5Desc) {
	}


	@Override
	public void collectionWallShare() {
	}


	@Override
	public void receiveFriendInviteUserIdOnGLThread(final String friendUserId) {
		// The invite user id is forwarded to the engine on the GL thread.
		AppHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.receiveFriendInviteUserId(friendUserId);
			}
		});
	}


	@Override
	public void resultPageClickShare(int shareFrom, int contentType) {
		// Each result-page share starts with a new share UUID and marks the image as not yet
		// uploaded, so a picture from an earlier share is not reused.
		ShareConfig.generateNewShareUUID();
		ShareConfig.sHaveUpdateImg = false;
		ShareConfig.sResultShareScene = shareFrom;

		// Content type 3 is handled exactly like type 1, the composed-picture share.
		if (contentType == 3) {
			contentType = 1;
		}
		ShareConfig.sShareContentType = contentType;
		// 场景为1时是歌曲结束页
		if (1 == ShareConfig.sShareContentType) {
			int from = 1;
			// A shareFrom of 1 selects song-result mode (from 0), which uses the score level and
			// song name; any other value selects hall mode (from 1), which uses the hall level and
			// the localized screenshot caption.
			if (shareFrom == 1) {
				from = 0;
			}

			String songOrRankingName;
			int star;
			if (from == 0) {
				star = AppHelper.getScoreLevel();
				songOrRankingName = NativeUtil.getSongName();
			} else {
				star = AppHelper.getHallLevel();
				songOrRankingName = NativeUtil.getLanguageTextByKey("sharepic_screenshot");
			}
			// Uses the ShareHelper in this package, not the imported
			// com.ixvotec.share.ShareHelper, to upload the data for the composed picture.
			com.ixvotec.util.ShareHelper.uploadGameInfoForComposePicture(from, songOrRankingName, NativeUtil.getScore(), star);
		} else if (ShareConfig.sShareContentType == 0) {
			// Content type 0 fetches the H5 share link instead of composing a picture; other types
			// only update ShareConfig.
			com.ixvotec.util.ShareHelper.getH5ShareUrl();
		}
	}


	@Override
    public void resultPageClickShare() {
		// The no-argument form only resets the UUID and the image flag, without setting a scene or
		// content type.
		ShareConfig.generateNewShareUUID();
		ShareConfig.sHaveUpdateImg = false;
	}


	@Override
	public void socialShare(String socialDesc, String socialImg, String url,
			int platformId) {
		// The rank percent is copied into ShareConfig before either share path, so both paths read
		// the same value.
		ShareConfig.sRankPercent = NativeUtil.getRankPercent();
		// A screenshot share is used only when the engine allows it and the chat share check also
		// passes; otherwise a plain share is tried, and when sharing is off a toast is shown.
		if (NativeUtil.isSupportScreenShotShare()  && isSupportWexinShare()) {
			ShareHelper.getInstance().screenShotShare(socialDesc, socialImg, url, platformId);
		} else if (NativeUtil.isSupportShare()) {
			ShareHelper.getInstance().socialShare(socialDesc, socialImg, url, platformId);
		}else{
			toastTip("亲，当前分享服务不可用~");
		}
	}


	@Override
	public void preSalesShare() {
		
	}


	@Override
	public void energyShare(int platformId) {
		ShareHelper.getInstance().energyShare(platformId);
	}


	@Override
	public void inviteFriends(int ShowTabType) {
		// Content type 2 marks the share as an invite for the share helper.
		ShareConfig.sShareContentType = 2;
		// Tencent flavors always use the Tencent invite. Other flavors send tab types 6 and 7 to
		// the ranking invite and all other tabs to the main-page invite.
		if(FlavorUtil.isTencentFlavor()){
			ShareHelper.getInstance().invitetTencentFriende(ShowTabType);
		}else{
			if(6 != ShowTabType && 7 != ShowTabType){
				ShareHelper.getInstance().inviteFriendAtMainPage(ShowTabType);
			}else{
				ShareHelper.getInstance().inviteFriendAtRank(ShowTabType);
			}
		}

	}

	@Override
	public void inviteTencentFriends(int ShowTabType){
		ShareConfig.sShareContentType = 2;
		ShareHelper.getInstance().invitetTencentFriende(ShowTabType);
	}


	/**
	 * 是否安装了指定软件
	 */
	@Override
	public boolean isInstalled(String pkName) {
		return DisplayUtil.isHasPackage(pkName);
	}


	/**
	 * 谷歌商店是否可用
	 */
	@Override
	public boolean isGPAvailable(){
		return PackageUtils.isGPAvailable(GameApp.mContext);
	}


	/**
	 * 是否存在google服务
	 */
	@Override
	public boolean isHasGooglePlayServices() {
		return false;
	}


	@Override
	public void gotoGooglePlay(String pkgName) {
		AppHelper.openUrl(pkgName);
	}


	@Override
	public boolean startGooglePlay(String pkgName) {
		// Opens a fixed store page through gotoGooglePlay; pkgName is not read and the method
		// returns true.
		gotoGooglePlay("https://play.google.com/store/apps/details?id=com.cleanmaster.mguard&referrer=utm_source%3D204122");
		return true;
	}


	@Override
	public void startWebView(final String url) {
		if ("wandoujia".equals("chinamobile") || "wandoujia".equals("wandoujia") || "wandoujia".equals("aliplay")) {
			GameApp.getInstance().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AppActivity.getActivityRef(), "该功能已关闭", Toast.LENGTH_SHORT).show();
				}
			});
			
		} else {
			GameApp.getInstance().post(new Runnable() {
				@Override
				public void run() {
					// The diamond count and the device JSON are written to ConfigStore before the
					// web view starts so that the web page can read them.
					ConfigStore.getInstanse(GameApp.mContext).setIntValue("diamond_count", NativeUtil.getDiamond(false));
					ConfigStore.getInstanse(GameApp.mContext).setStringValue("feed_back_device_json", DeviceInfoUtil2.getFeedbackDeviceinfo());
					WebViewActivity.StartWebViewActivity(GameApp.mContext, url, 0);
				}
			});
			
		}
	}

	@Override
	public void startWebView(final String url,final int type){
		GameApp.getInstance().post(new Runnable() {
			@Override
			public void run() {
				Context context  = AppActivity.getActivityRef();
				if(context == null){
					return;
				}
				// A type of 2 opens the web view in mode 3; every other type uses mode 0.
				int bhsType = 0;
				if(type == 2){
					bhsType = 3;
				}
				ConfigStore.getInstanse(GameApp.mContext).setIntValue("diamond_count", NativeUtil.getDiamond(false));
				ConfigStore.getInstanse(GameApp.mContext).setStringValue("feed_back_device_json", DeviceInfoUtil2.getFeedbackDeviceinfo());
				WebViewActivity.StartWebViewActivity(context, url, bhsType);
			}
		});
	}

	@Override
	public void showRecommendSuccessToast() {
		GameApp.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// The install-success and reward texts are joined with an HTML line-break tag and
				// shown as one tip for 3000.
				StringBuilder sb = new StringBuilder(GameApp.mContext.getResources().getString(R.string.install_success));
				sb.append("<br/>");
				sb.append(GameApp.mContext.getResources().getString(R.string.get_rewards));
				TipsToast.showMessageToast(sb.toString(),3000,R.drawable.message_tag_success, 1);
			}
		});	
	}
	
	@Override
	public void openApp(String pkName) {
		try {
			Context context = GameApp.mContext;
			PackageManager pm = context.getPackageManager();
			// When the package has no launch intent the result is null, addFlags then throws, and
			// the catch prints the stack trace so nothing starts.
			Intent intent = pm.getLaunchIntentForPackage(pkName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	@Override
	public boolean isFacebookInstalled() {
		return DisplayUtil.isHasPackage("com.facebook.katana");
	}


	@Override
	public boolean isMessengerInstalled() {
		return DisplayUtil.isHasPackage("com.facebook.orca");
	}


	@Override
	public boolean isTwitterInstalled() {
		return DisplayUtil.isHasPackage("com.twitter.android");
	}


	@Override
	public boolean isWeChatInstalled() {
		return DisplayUtil.isHasPackage("com.tencent.mm");
	}


	@Override
	public boolean isSupportWexinShare() {
		// Requires both that the share helper supports the platform and that the app package is
		// installed.
		boolean isSupportWeixin = ShareHelper.getInstance().isSupportWechat();
		boolean isWechatInstalled = DisplayUtil.isHasPackage("com.tencent.mm");
		return isSupportWeixin && isWechatInstalled;
	}


	@Override
	public boolean isSupportQQ() {
		boolean isSupportQQ = ShareHelper.getInstance().isSupportQQ();
		boolean isQQInstalled = DisplayUtil.isHasPackage(SharePlatform.QQ.getPkgName());
		return isSupportQQ && isQQInstalled;
	}


	@Override
	public boolean isWeiboInstalled() {
		// The installed-package check runs only when the share helper supports the platform;
		// otherwise the answer is false.
		boolean isSupportSina = ShareHelper.getInstance().isSupportSina();
		if (isSupportSina) {
			return DisplayUtil.isHasPackage("com.sina.weibo");
		} else {
			return false;
		}
	}


	@Override
	public void shareCallbackOnGLThread(final int type, final int result) {
		AppHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.shareCallback(type, result);
			}
		});
	}


	@Override
	public void gameRequestCallbackOnGLThread(int type, int result) {
	}


	@Override
	public void notifyTokenChangedOnGLThread(int platform, String token) {
	}


	@Override
	public void sendEmailCallbackOnGLThread(final int state) {
		AppHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.sendEmailCallback(state);
			}
		});
	}


	@Override
	public boolean isNetworkAvailable() {
		Context context = GameApp.mContext;
		return NetworkUtil.isNetworkAvailable(context);
	}


	@Override
	public void doRateUs() {
		Context context = GameApp.mContext;
		DisplayUtil.doRateUs(context);
	}

	@Override
	public void openMainPage(String url) {

	}


	@Override
	public void openBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DisplayUtil.startActivity(GameApp.mContext, intent);
	}


	/**
	 * 打开分享界面
	 */
	@Override
	public void launchShareActivity(int shareFrom) {
		// Content type 0 is set and the song name and score are captured before the activity
		// starts, so the share screen reads the current values.
		ShareConfig.sShareContentType = 0;
		ShareConfig.sSongName = NativeUtil.getSongName();
		Context activity = AppActivity.getContext();
		ActivityLogger.log("click share button", activity);
		ShareConfig.sScore = NativeUtil.getScore();
		// Without a network the localized no-network text is toasted; with a network but sharing
		// turned off a fixed message is toasted.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			if (isSupportShare()) {
				ShareActivity.invokeActivity(activity);
			}else{
				toastTip("亲，当前分享服务不可用~");
			}

		} else {
			String str = NativeUtil.getLanguageTextByKey("share_fb_have_no_network");
			toastTip(str);
		}
	}

	@Override
	public void setShareAddDiamond(boolean isAddDiamond) {
		Log.d("billing", "setShareAddDiamond:" + isAddDiamond);
		ShareConfig.sShareAddDiamond = isAddDiamond;
	}


	/**
	 * 是否支持微信支付
	 */
	@Override
	public boolean isSupportWechatPay() {
		// Wechat pay counts as supported only when the holder returns a non-null agent for it.
		AbsPayAgentHolder payAgentHolder = PayAgentHolder.createInstance();
		if (payAgentHolder.getXMWechatPay() != null) {
			return true;
		}
		return false;
	}

	/**
	 * 打开小米活动
	 */
	@Override
	public void openXiaoMiActivity() {
		// Skipped when no activity is present; any exception from building or starting the intent
		// is caught and ignored.
		final Activity activity = AppActivity.getActivityRef();
		if (activity != null) {
			try {
				// buildXiaomiActivityIntent returns null when the cloud config has no URL, in
				// which case nothing is launched.
				Intent intent = this.buildXiaomiActivityIntent();
				if (intent != null) {
					activity.startActivity(intent);
				}
				
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * 小米活动是否有效
	 */
	@Override
	public boolean isXiaomiActAvailable() {
		// The activity is reported as available only when the intent can be built and at least one
		// installed activity resolves it.
		PackageManager pm = GameApp.mContext.getPackageManager();
		if (pm != null) {
			Intent intent = this.buildXiaomiActivityIntent();
			if (intent != null) {
				List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
				return list != null && !list.isEmpty();
			}
		}
		
		return false;
	}
	
	private Intent buildXiaomiActivityIntent() {
		String uri = null;
		// The URL comes from the section_probability JSON of cloud function 2; a missing section
		// or bad JSON leaves uri null and no intent is built.
		String cloudStr = CloudConfigManager.getInstance().getData(
				2, "section_probability");
		if (!TextUtils.isEmpty(cloudStr)) {
			try {
				JSONObject jsonObject = new JSONObject(cloudStr);
				// optString returns an empty string for a missing key, which the TextUtils check
				// below treats the same as null.
				uri = jsonObject.optString("cloud_xiaomi_activity_url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Intent intent = null;
		if (!TextUtils.isEmpty(uri)) {
			intent = new Intent(Intent.ACTION_VIEW);
			// The cloud value is appended to a fixed custom-scheme prefix and opened as an
			// ACTION_VIEW intent.
			intent.setData(Uri.parse("migamecenter://opendlg/" + uri));
		}
		return intent;
	}

	/**
	 * 显示提示toast
	 */
	@Override
	public void toastTip(String tip) {
		// The context must be an Activity because the toast is posted to its UI thread; the tip
		// string is copied into a final local so the Runnable can capture it.
		final Activity activity = (Activity) AppActivity.getContext();
		final String content = tip;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void toastTipAtCenter(String tip, final boolean isLong) {
		final Activity activity = (Activity) AppActivity.getContext();
		final String content = tip;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// isLong chooses LENGTH_LONG or LENGTH_SHORT, and the toast is centred instead of
				// using the default bottom position.
				Toast toast = Toast.makeText(activity, content, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	@Override
	public void sendEmail(String email, String subject, String body) {
		AppHelper.sendEmail(email, subject,body,2001);
	}


	@Override
	public void showFeedback(boolean isGooglePlay) {
		// The flag chooses between the mail-based feedback and the feedback dialog.
		if (isGooglePlay) {
			AppHelper.onSendGmail();
		} else {
			AppHelper.showFeedBackDialog();
		}
	}


	@Override
	public AssetManager getAssetManager() {
		Context context = GameApp.mContext;
		return context.getAssets();
	}


	@Override
	public boolean hadGetWechatPublicReward() {
		// Reads the cache key that wechatPublicRewardCallback sets; any value other than "true",
		// including a missing one, means the reward has not been taken.
		String value = KeyValueCache.get(GameApp.mContext).getAsString("has_get_wechat_public_reward");
		return "true".equals(value);
	}


	@Override
	public String getFilesDir() {
		return GameApp.mContext.getFilesDir().getAbsolutePath();
	}


	@Override
	public void onPayCallback(int type) {
		
	}


	@Override
	public void onSendConsumeInfo(String token, String json) {
		
	}


	@Override
	public void onSendOrderInfo(String token, String json) {
		
	}


	/**
	 * 价格回调给cd
	 */
	@Override
	public void onGetPriceCallback(final String res) {
		// The price result is queued for the GL thread so that NativeUtil.getPriceCallback runs
		// there.
		GlTaskQueue.addTask(new GlTaskQueue.Task() {
			@Override
			public void execute() {
				NativeUtil.getPriceCallback(res);
			}
		});
	}


	@Override
	public void onAddOfferWallReward(int arg) {
		
	}


	/**
	 * 返回键被点击了
	 */
	@Override
	public void onBackKeyClicked() {
		// The back key is forwarded to the engine on the GL thread.
		AppHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.backKeyClicked();
			}
		});
	}


	@Override
	public void onSendSubscribeState(int State, String jsonStr) {

	}

	@Override
	public String doAction(int actionId, String arg) {
		// The two-argument form passes empty subExtra and subCpid values to the four-argument
		// form.
		return doAction(actionId,arg,"","");
	}

	@Override
	public void onGetSubscribeInfoCallback(String info) {

	}

	@Override
	public void onSubscribePayCallback(String state, String info,String platform) {

	}

	@Override
	public void notifyPurchaseVerifyResult(int errCode) {
		// Any verify result clears the stored order id; the error code itself is not read.
		PlatformManager.getInst().cleanOrderId();
	}

	@Override
	public String doAction(int type, final String key,String subExtra,String subCpid) {
		Log.d("Pay", "NativeInterfaceImpl::doAction type = " + type + ", id = " + key);
		// The product resurrection_box4 is refused before any payment path: the engine receives a
		// failure callback with code 20 and the user sees a toast saying the item is offline.
		if (!TextUtils.isEmpty(key) && key.equals("resurrection_box4")) {
			GameApp.getInstance().post(new Runnable() {
				@Override
				public void run() {
					GlTaskQueue.addTask(new Task() {
						@Override
						public void execute() {
							NativeUtil.payCallback(0, 20);
						}
					});
					Toast.makeText(AppActivity.getActivityRef(), "该道具已下线", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// type 0 requests prices, type 3 starts a purchase, types 5 to 7 pick a payment route
			// in runPayByType and other types do nothing; the return value is empty in every case.
			switch (type) {
			case 0:
				// When cloud pay is on, product info is generated; when it is off, an empty price
				// string goes back to the engine at once so it does not wait for prices.
				if (CloudConfigManager.getInstance().getBooleanValue(2, "section_common", "cloud_key_pay_open", true)) {
					PayAgentHolder.createInstance().generateProductInfo();
				}else{
					NativeUtil.onGetPriceCallback("");
				}
				break;
			case 3:{
				// The purchase runs on the main thread with a delay argument of 10, because the
				// pay agents and dialogs need it.
				AppHelper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (CloudConfigManager.getInstance().getBooleanValue(2, "section_common", "cloud_key_pay_open", true)) {
							AbsPayAgentHolder absPayAgentHolder = PayAgentHolder.createInstance();

							// With an SMS agent present the third-party agent is still preferred
							// when one exists; SMS is used only when there is no third-party
							// agent.
							if (absPayAgentHolder.getSMSPay()!= null) {

								if(absPayAgentHolder.getThirdPartyPay() != null){
									ProductInfo productInfo = absPayAgentHolder.getThirdPartyPay().getByProductId(key);
									String price = productInfo.getPriceInfo();
									// The price info is split on whitespace and the second token
									// is parsed as the amount, so "CNY 30.00" gives 30.0; a string
									// with one token throws here.
									String [] strArray = price.trim().split("\\s+");
									float p = Float.parseFloat(strArray[1]);

									// Prices under 31 go through a confirm dialog first; 31 or
									// more start the third-party payment directly.
									if (p < 31.0) {
										PayConfirmDialog.startPayConfirmDialog(key, productInfo.getTitle(),productInfo.getPriceInfo(),new PayResultCallback(key));
									} else {
										absPayAgentHolder.getThirdPartyPay().pay(key, 1, new PayResultCallback(key));
									}
								}else{
									absPayAgentHolder.getSMSPay().pay(key, 1, new PayResultCallback(key));
								}
							} else {
								// Without an SMS agent the third-party agent is used; when that is
								// also missing a toast is shown and the engine gets a failure
								// callback (0, 0).
								PayAgent payAgent = absPayAgentHolder.getThirdPartyPay();
								if (payAgent != null) {
									payAgent.pay(key, 1, new PayResultCallback(key) );
								} else {
									Toast.makeText(AppActivity.getContext(), "未找到支付服务", Toast.LENGTH_SHORT).show();
									GlTaskQueue.addTask(new Task() {
										@Override
										public void execute() {
											NativeUtil.payCallback(0, 0);
										}
									});
								}
							}
						} else {
							// With cloud pay turned off the purchase is refused with a toast and
							// the same (0, 0) failure callback, so the engine always hears back.
							Toast.makeText(AppActivity.getContext(), "此功能暂未开通", Toast.LENGTH_SHORT).show();
							GlTaskQueue.addTask(new Task() {
								@Override
								public void execute() {
									NativeUtil.payCallback(0, 0);
								}
							});
						}
					}
				}, 10);
				break;
			}
			// Types 5, 6 and 7 share one routine that picks the agent from the type.
			case 5:
			case 6:
			case 7:
				runPayByType(type, key);
				break;
			default:
				break;
			}
		}
		return "";
	}

	/**
	 * Turns pay agent events into NativeUtil.payCallback calls on the GL queue. The first argument
	 * is 1 for success, 0 for failure and -1 for cancel; success always sends 20 as the second
	 * argument, while failure and cancel pass the agent's type through.
	 */
	class PayResultCallback implements PayCallback{
		private String productId;
		public PayResultCallback(String id) {
			this.productId = id;
		}
		@Override
		public void onPaySuccess(IProduct adapter, final int type,
				String... param) {
			GlTaskQueue.addTask(new Task() {
				@Override
				public void execute() {
					NativeUtil.payCallback(1, 20);
				}
			});
		}

		@Override
		public void onPayFailed(IProduct adapter, final int type,
				String... param) {
			GlTaskQueue.addTask(new Task() {
				@Override
				public void execute() {
					NativeUtil.payCallback(0, type);
				}
			});
		}

		@Override
		public void onPayCancel(IProduct adapter, final int type,
				String... param) {
			GlTaskQueue.addTask(new Task() {
				@Override
				public void execute() {
					NativeUtil.payCallback(-1, type);
				}
			});
		}

		/**
		 * When an order is created it is reported on the main thread with code 15. On the GL
		 * thread the agent's type is stored as the current platform before the order info goes to
		 * the engine, so getPurchaseChannelType returns that type from then on.
		 */
		@Override
		public void onSendOrderInfo(IProduct adapter, final int type) {
			System.out.println("onSendOrderInfo---" + productId);
			MainThreadPoster.post(new Runnable() {
				@Override
				public void run() {
					PayReporter payReporter =  new PayReporter();
					payReporter.report(0, productId, 15);
				}
			});
			GlTaskQueue.addTask(new Task() {
				@Override
				public void execute() {
					PlatformManager.getInst().setCurrentPlatform(type);
					NativeUtil.sendOrderInfo(productId, "", type);
				}
			});
		}
		
	}
	
	/**
	 * Shares the threading, cloud pay switch and failure reporting of the type 3 path in doAction,
	 * but picks the agent by type: 5 for SMS-first, 6 for third-party only and 7 for the XM wechat
	 * agent.
	 */
	private void runPayByType(final int type, final String key) {
		AppHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (CloudConfigManager.getInstance().getBooleanValue(2, "section_common", "cloud_key_pay_open", true)) {
					if (type == 5) {
						AbsPayAgentHolder absPayAgentHolder = PayAgentHolder.createInstance();
						if (absPayAgentHolder.getSMSPay() != null) {
							// These product keys always go through SMS when an SMS agent exists;
							// any other key prefers the third-party agent and its under-31 confirm
							// dialog.
							boolean flag = (key.equals("diamond_004") || key.equals("diamond_005") || key.equals("diamond_006")|| key.equals("diamond_007") || key.equals("activity_005"));
							if (!flag && absPayAgentHolder.getThirdPartyPay() != null){
								ProductInfo productInfo = absPayAgentHolder.getThirdPartyPay().getByProductId(key);
								String price = productInfo.getPriceInfo();
								String [] strArray = price.trim().split("\\s+");
								float p = Float.parseFloat(strArray[1]);

								if (p < 31.0) {
									PayConfirmDialog.startPayConfirmDialog(key, productInfo.getTitle(),productInfo.getPriceInfo(),new PayResultCallback(key));
								} else {
									absPayAgentHolder.getThirdPartyPay().pay(key,1,new PayResultCallback(key));
								}
							}else{
								absPayAgentHolder.getSMSPay().pay(key, 1,new PayResultCallback(key));
							}
						}else{
							// When no SMS agent exists, type 5 falls back to the third-party agent
							// and reports a (0, 0) failure only when that agent is missing as
							// well.
							Log.e("doPay", "request sms pay ,id is " + key + ",but sms payagent is null!!!");
							PayAgent payAgent = absPayAgentHolder.getThirdPartyPay();
							if (payAgent != null) {
								payAgent.pay(key, 1, new PayResultCallback(key) );
								Log.d("doPay","sms payagent is null ,so use third party payagent");
							} else {
								Toast.makeText(AppActivity.getContext(), "未找到支付服务", Toast.LENGTH_SHORT).show();
								GlTaskQueue.addTask(new Task() {
									@Override
									public void execute() {
										NativeUtil.payCallback(0, 0);
									}
								});
							}
						}
					} else if (type == 6) {
						// Type 6 never falls back; a missing third-party agent gives a toast and a
						// (0, 0) failure.
						PayAgent payAgent = PayAgentHolder.createInstance().getThirdPartyPay();
						if (payAgent != null) {
							payAgent.pay(key, 1, new PayResultCallback(key));
							Log.d("doPay","third party pay ,id is " + key);
						} else {
							Log.e("doPay", "request third party pay,but payagent is null!!!");
							Toast.makeText(AppActivity.getContext(), "未找到第三方支付服务！", Toast.LENGTH_SHORT).show();
							GlTaskQueue.addTask(new Task() {
								@Override
								public void execute() {
									NativeUtil.payCallback(0, 0);
								}
							});
						}
					} else if (type == 7) {
						// Type 7 uses only the XM wechat agent, the same one isSupportWechatPay
						// checks.
						PayAgent payAgent = PayAgentHolder.createInstance().getXMWechatPay();
						if (payAgent != null) {
							payAgent.pay(key, 1, new PayResultCallback(key));
						} else {
							Log.e("doPay", "request xiaomi wechat  pay,but payagent is null!!!");
							Toast.makeText(AppActivity.getContext(), "未找到微信支付服务！", Toast.LENGTH_SHORT).show();
							GlTaskQueue.addTask(new Task() {
								@Override
								public void execute() {
									NativeUtil.payCallback(0, 0);
								}
							});
						}
					}
				} else {
					// With cloud pay off every type is refused with a toast and a (0, 0) failure
					// callback.
					Toast.makeText(AppActivity.getContext(), "此功能暂未开通", Toast.LENGTH_SHORT).show();
					GlTaskQueue.addTask(new Task() {
						@Override
						public void execute() {
							NativeUtil.payCallback(0, 0);
						}
					});
				}
				
			} 
		}, 10);
		
	}


	@Override
	public String getGoogleIds() {
		return null;
	}


	/**
	 * 切换语言
	 */
	@Override
	public void setLanguage(String languageCode, String countryCode) {
		// An empty country code falls back to the country of the current resource configuration,
		// so only the language changes.
		if (TextUtils.isEmpty(countryCode)) {
			countryCode = GameApp.mContext.getResources().getConfiguration().locale.getCountry();
		}
		DisplayUtil.setLanguage(GameApp.mContext, languageCode, countryCode);
		PreferenceHelper.setString("key_language_selected",languageCode);
		PreferenceHelper.setString("key_country_selected",countryCode);
		// After the locale is applied and both codes are saved, push config is pulled again for
		// the new language.
		PushConfigSync.pullCloudConfigData(languageCode);
	}


	@Override
	public void onCLanguage() {
		// Passing true asks the cloud config manager to refresh its data after a language change.
		CloudConfigManager.getInstance().refreshData(null, true);
	}


	@Override
	public int getShareABTestType() {
		return 1;
	}

	@Override
	public String getDevice() {
		return android.os.Build.DEVICE;
	}


	@Override
	public String getDisplay() {
		return android.os.Build.DISPLAY;
	}


	@Override
	public String getProduct() {
		return android.os.Build.PRODUCT;
	}


	@Override
	public String getCodeName() {
		return android.os.Build.VERSION.CODENAME;
	}


	@Override
	public String getHardware() {
		return android.os.Build.HARDWARE;
	}


	@Override
	public String getID() {
		return android.os.Build.ID;
	}


	@Override
	public String getBoard() {
		return android.os.Build.BOARD;
	}


	@Override
	public String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}


	@Override
	public int getSdkVer() {
		return android.os.Build.VERSION.SDK_INT;
	}


	/**
	 * 是否有虚拟按钮
	 */
	@Override
	public boolean isHaveVirtualButton() {
		Context context = GameApp.mContext;
		// getHeight on the default display leaves out system decor such as a navigation bar, while
		// getRealMetrics, called by reflection, includes it.
		int origHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		// 获取当前设备默认显示
		Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		int realHeight = -1;
		try {
			// 通过反射获取屏幕的原始尺寸（包括装饰区域）
			Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
					.invoke(defaultDisplay, metrics);
			realHeight = metrics.heightPixels;
		} catch (Exception e) {
			// ignore
		}
		// When the reflective call fails realHeight stays -1 and the device is reported as having
		// no virtual buttons.
		if (realHeight == -1) {
			return false;
		}
		// A real height of 1920 against an app height of 1794 means a bar is present, so the
		// result is true.
		return realHeight != origHeight;
	}


	@Override
	public int getVirtualButton() {
		Context context = GameApp.mContext;
		int origHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		// 获取当前设备默认显示
		Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		int realHeight = -1;
		try {
			// 通过反射获取屏幕的原始尺寸（包括装饰区域）
			Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
					.invoke(defaultDisplay, metrics);
			realHeight = metrics.heightPixels;
		} catch (Exception e) {
			// ignore
		}
		// Returns the bar height as the difference, so 1920 minus 1794 gives 126; -1 means no bar,
		// or the real size could not be read.
		int navigationBarHeight = -1;
		if (realHeight != -1 && realHeight != origHeight) {
			navigationBarHeight = realHeight - origHeight;
		}
		
		return navigationBarHeight;
	}

	@Override
	public final String getAppId() {
		// Maps the saved login platform to an app id: 1003 and 1001 look up per-package ids, 1002
		// returns a fixed id and anything else gives "0".
		int loginPlatform = PreferenceHelper.getInt("key_login_platform", 0);
		Logger2.error("AppIdTAG", "login platform is " + loginPlatform);
		if (loginPlatform == 1003) {
			return PlatformAppIds.getQQAppId(GameApp.mContext.getPackageName());
		} else if (loginPlatform == 1001){
			return PlatformAppIds.getAppId(GameApp.mContext.getPackageName());
		} else if (loginPlatform == 1002) {
			return "sig000000";
		}
		return "0";
	}

	/**
	 * 读取file
	 */
	@Override
	public String readFile(String filePath) {
		// A missing file has length 0 and returns "" without opening a stream.
		File file = new File(filePath);
		long filelength = file.length();
		FileInputStream in = null;
		try {
			if (filelength <= 0) {
				return "";
			}
			byte[] filecontent = new byte[(int) filelength];
			in = new FileInputStream(filePath);
			// A single read must fill the whole buffer; a short read returns "" instead of a
			// partial string, and the content is decoded as UTF-8.
			if (filelength != in.read(filecontent)) {
				return "";
			}
			String result = new String(filecontent, "UTF-8");
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return "";
	}

	
	@Override
	public String readPhoneCfgFromAsset() {
		InputStream is = null;
		FileInputStream is1 = null;
		AssetFileDescriptor afd = null;
		ByteArrayOutputStream swapStream;
		String ret = "";
		
		try {
			is = GameApp.mContext.getAssets().open("res/phonecfg.json");
			swapStream = new ByteArrayOutputStream();

			// The asset is copied in 1024-byte chunks into memory and decoded as UTF-8; an
			// IOException returns "" and the finally block closes whatever was opened.
			byte[] byteBuff = new byte[1024];
			int rc = 0;
			while ((rc = is.read(byteBuff)) != -1) {
				swapStream.write(byteBuff, 0, rc);
			}
			byteBuff = swapStream.toByteArray();
			String str = new String(byteBuff, "UTF-8");
			
			return str;
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				is = null;
			}
			if (null != is1) {
				try {
					is1.close();
				} catch (IOException e) {
				}
				is1 = null;
			}
			if (null != afd) {
				try {
					afd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				afd = null;
			}
		}
		return ret;
	}
	
	/**
	 * Returns the phone_cfg_version integer, or 0 for an empty string, bad JSON or a missing key,
	 * so a missing version never wins against a real one.
	 */
	@Override
	public int getPhoneCfgVer(String strCfg) {
		int ret = 0;
		
		if (!TextUtils.isEmpty(strCfg)) {
		
			try {
				JSONObject jsonObj = new JSONObject(strCfg);
				if (null != jsonObj) {
					if (jsonObj.has("phone_cfg_version")) {
						ret = jsonObj.getInt("phone_cfg_version");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return ret;
	}
	
	@Override
	public boolean isWiredHeadsetOn() {
		return false;
	}
	
	@Override
	public void notifyWiredHeadStateToNative(final boolean isSetOn){
		// The headset state is forwarded to the engine on the GL thread.
		AppHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.notifyWiredHeadState(isSetOn);
			}
		});
	}
	
	
	@Override
	public String getPhoneCfg() {
		// Both the bundled asset config and the cloud section_common string are parsed for their
		// version number.
		String strPhoneCfg = readPhoneCfgFromAsset();
		int verLocal = getPhoneCfgVer(strPhoneCfg);
		String strPhoneConfig = getCloudPhoneConfigVersion();
		int verCloud = getPhoneCfgVer(strPhoneConfig);
		// The cloud config replaces the bundled one only when its version is strictly higher, so
		// local 3 against cloud 5 returns the cloud text and equal versions keep the asset.
		if (verCloud > verLocal) {
			strPhoneCfg = strPhoneConfig;
		}
		return strPhoneCfg;
	}
	
	@Override
	public void restartApp() {
		// 重启应用
		Intent intent = new Intent(GameApp.mContext, AppActivity.class);
		// A one-shot PendingIntent for AppActivity is set to fire one second from now, and then
		// this process is killed so the alarm starts a fresh one.
		PendingIntent appIntent = PendingIntent.getActivity(GameApp.mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager appAlarmMgr = (AlarmManager) GameApp.mContext.getSystemService(Context.ALARM_SERVICE);
		// On API 23 and up the alarm may fire while the device is idle; on API 19 and up it is
		// exact; older levels use plain set, which was exact there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			appAlarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis()+1000, appIntent);  
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			appAlarmMgr.setExact(AlarmManager.RTC, System.currentTimeMillis()+1000, appIntent);  
		} else {
			appAlarmMgr.set(AlarmManager.RTC, System.currentTimeMillis()+1000, appIntent);  
		}
		// Killing the current pid ends this process right away, so nothing after this call runs.
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

	/**
	 * 登录
	 */
	@Override
	public void loginIn(int platform) {
		// The context is cast to AppActivity because the login manager needs the activity to start
		// login.
		AppActivity activity = (AppActivity)AppActivity.getContext();
		LoginManager.getInstance().loginIn(activity, platform);
	}

	/**
	 * 登陆回调
	 */
	@Override
	public void loginCallbackOnGLThread(final int platform, final int result,
			final String info) {
		// The login result is forwarded to the engine on the GL thread.
		AppHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.loginCallback(platform, result, info);
			}
		});
	}


	/**
	 * 登出
	 */
	@Override
	public void loginOut(int platform) {
		LoginManager.getInstance().loginOut(platform);
	}

	/**
	 * 是否登录
	 */
	@Override
	public boolean isLogin(int platform) {
		return LoginManager.getInstance().isLogin(platform);
	}


	/**
	 * 获取token
	 */
	@Override
	public String getToken(int platform) {
		return LoginManager.getInstance().getToken(platform);
	}


	/**
	 * urlencode
	 */
	@Override
	public String UrlEncode(String url) {
		return Uri.encode(url);

	}


	/**
	 * urldecode
	 */
	@Override
	public String UrlDecode(String url) {
		return Uri.decode(url);
	}


	/**
	 * 获取用户基本信息
	 */
	@Override
	public void reqMeInfo(final int platform) {
		// The request is made on the UI thread, and its answer comes back through the
		// reqMeInfoCallbackOnGLThread methods.
		AppActivity activity = (AppActivity)AppActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginManager.getInstance().reqMeInfo(platform);
			}
		});
	}
	
	@Override
	public void reqMeInfoCallbackOnGLThread(final int platform,final String info,final boolean isLoginH5){
		AppHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.reqMeInfoCallback(platform, info, isLoginH5);
			}
		});
	}

	/**
	 * 获取信息后回调
	 */
	public void reqMeInfoCallbackOnGLThread(final int platform,final String info){
		// Same as the three-argument form with isLoginH5 set to false.
		AppHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.reqMeInfoCallback(platform, info, false);
			}
		});
	}

	@Override
	public void reqMeFriends(final int platform) {
		AppActivity activity = (AppActivity)AppActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginManager.getInstance().reqMeFriends(platform);
			}
		});
	}

	@Override
	public void reqMeFriendsCallbackOnGLThread(final int platform,final String info) {
		AppHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.reqMeFriendsCallback(platform, info);
			}
		});
	}

	@Override
	public void reqInviteAbleFriends(final int platform) {
	}

	@Override
	public void reqInvitableFriendsCallbackOnGLThread(final int platform,final String info) {
		AppHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.reqInvitableFriendsCallback(platform, info);
			}
		});
	}
	
	@Override
	public void reqPlayGamesUserInfo(){

    }
	
	@Override
    public void reqPlayGamesUserInfoCallBackOnGLThread(final String info){
    }

	/**
	 * 通过facebook id获取头像
	 */
	@Override
	public String getUserPictureById(String facebookId){
		return LoginManager.getInstance().getUserPictureById(facebookId);
	}

	@Override
	public boolean isFBUserHaveFriendsPermission() {
		return false;
	}

	@Override
	public void loginInReqFriendPermission(){

	}

	@Override
	public void openRanking(int type, String jsonData) {
		// A new share UUID is made first. Types 6 and 8 build the top-charts picture, 7 and 9
		// build the singles picture and other types do nothing more.
		ShareConfig.generateNewShareUUID();
		if (6 == type || 8 == type) {
			com.ixvotec.util.ShareHelper.getTopChartsSharePic(jsonData);
		} else if (7 == type || 9 == type) {
			com.ixvotec.util.ShareHelper.getSinglesRankingSharePic(jsonData);
		}
	}

	@Override
	public void rankingShare(int platform, String imgBase64) {
		ShareConfig.sShareContentType = 1;
		ShareHelper.getInstance().rankingShare(platform, imgBase64);
	}

	@Override
	public void subscriptionClickShare(int platform) {

	}

	@Override
	public void subscriptionShare(int platform,String imgBase64) {

	}

	@Override
	public void clickHalloweenShare(int type, int fragment) {

	}

	@Override
	public void halloweenShare(int platform, String imgBase64,String ShareId) {
		ShareHelper.getInstance().halloweenShare(platform,imgBase64,ShareId);
	}

    @Override
    public void reportVipUserState(int userType) {

    }

    @Override
    public void reportLevelChange(int level) {

    }

    @Override
    public void sendFBGameRequest(int sceneType, String idsToInvite) {
    }

    @Override
    public String getCloudPhoneConfigVersion() {
    	// Returns the whole section_common text of cloud function 2, which getPhoneCfg parses for
    	// phone_cfg_version.
    	return getData(2, "section_common");
    }

    @Override
    public int getUserEnableMix(){
        // The mix flag and the decode time are stored in one private preferences file, and both
        // read as 0 until they are set; the setters return 0.
        SharedPreferences pref = GameApp.mContext.getSharedPreferences("com.ixvotec.tiles2.soundmix", Context.MODE_PRIVATE);
        int user_enable = pref.getInt("user_enable_mix",0);
        return user_enable;
    }

    @Override
    public int setUserEnableMix(int mix){
        SharedPreferences pref = GameApp.mContext.getSharedPreferences("com.ixvotec.tiles2.soundmix", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("user_enable_mix", mix);
        editor.apply();
        editor.commit();
        return 0;
    }

    @Override
    public int getDecodeSimpleTime(){
        SharedPreferences pref = GameApp.mContext.getSharedPreferences("com.ixvotec.tiles2.soundmix", Context.MODE_PRIVATE);
        int decodeSimpleTime = pref.getInt("decode_simple_time",0);
        return decodeSimpleTime;
    }

    @Override
    public int setDecodeSimpleTime(int simple_time){
        SharedPreferences pref = GameApp.mContext.getSharedPreferences("com.ixvotec.tiles2.soundmix", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("decode_simple_time", simple_time);
        editor.apply();
        return 0;
    }

	@Override
	public String getData(int funcId, String sectionId) {
		return CloudConfigManager.getInstance().getData(funcId, sectionId);
	}

	@Override
	public String[] getDatas(int funcId, String sectionId) {
		// A null or empty list becomes an empty array, so the caller never receives null.
		List<String> datas = CloudConfigManager.getInstance().getDatas(funcId, sectionId);
		if (datas != null && datas.size() > 0) {
			return datas.toArray(new String[datas.size()]);
		} else {
			return new String[]{};
		}
	}

	@Override
	public String getStringValue(int funcId, String sectionId, String optionsId, String defaultValue) {
		return CloudConfigManager.getInstance().getStringValue(funcId, sectionId, optionsId, defaultValue);
	}

	@Override
	public int getIntValue(int funcId, String sectionId, String optionsId, int defaultValue) {
		return CloudConfigManager.getInstance().getIntValue(funcId, sectionId, optionsId, defaultValue);
	}

	@Override
	public long getLongValue(int funcId, String sectionId, String optionsId, long defaultValue) {
		return CloudConfigManager.getInstance().getLongValue(funcId, sectionId, optionsId, defaultValue);
	}

	@Override
	public boolean getBooleanValue(int funcId, String sectionId, String optionsId, boolean defaultValue) {
		return CloudConfigManager.getInstance().getBooleanValue(funcId, sectionId, optionsId, defaultValue);
	}

	@Override
	public double getDoubleValue(int funcId, String sectionId, String optionsId, double defaultValue) {
		return CloudConfigManager.getInstance().getDoubleValue(funcId, sectionId, optionsId, defaultValue);
	}

    @Override
    public boolean canBusinessAdShow(int from, int at, int isDetail,boolean isShowAd) {
		return  false;
    }

    @Override
    public void showBusinessAd(int from, int at, int isDetail) {
    }

	/**
	 * 根据设备标识计算出0-9的分组
	 */
	@Override
	public int getAndroidIdLast() {
		Context context = GameApp.mContext;
		// Splits devices into ten groups from the Android id; when the id is empty, the first
		// screen size value, as text, is hashed instead.
		String androidId = DeviceUtils.getAndroidId(context);
		if (TextUtils.isEmpty(androidId)) {
			androidId = String.valueOf(DisplayUtil.getScreenSize()[0]);
		}
		// The CRC32 of the id's UTF-8 bytes is an unsigned 32-bit value held in a long, so the
		// remainder below is between 0 and 9: a CRC of 3735928559 gives group 9.
		CRC32 crc32 = new CRC32();
		try {
			crc32.update(androidId.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		long crcValue = crc32.getValue();
		return (int)(crcValue % 10);
	}

    /**
     * 判断是否有广告可展示
     */
    @Override
    public boolean canAdShow(final int from, int at, int isDetail, final boolean isShowAd) {
        boolean result = false;
        // From 2 counts as ready whenever the cloud ad switch is on, because showAd opens a web
        // page for it; any other source asks the loader, and with no activity the answer is false.
        if (from == 2 && AdManager.getInstance().isCloudOpen()) {
            result = true;
        }else{
            Activity activity = AppActivity.getActivityRef();
            if(activity != null){
                result = AdLoader.isSomeoneReady(activity, from);
            }
        }
        return result;
    }

	/**
	 * 显示广告
	 * @param type  ad的类型
	 */
	@Override
	public void showAd(final int type, int at, int isDetail) {
        // Type 2 opens the cloud interstitial page in a web view when the cloud switch is on and a
        // URL is set; otherwise a native ad is loaded on the UI thread.
        if (type == 2 && AdManager.getInstance().isCloudOpen() && !TextUtils.isEmpty(AdManager.getInstance().getIntersitialUrl())) {
            WebViewActivity.StartWebViewActivity(
                    GameApp.mContext,
                    AdManager.getInstance().getIntersitialUrl(),
                    0);
        } else {
            final Activity activity = AppActivity.getActivityRef();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each listener event is queued on the GL thread as an adStatusCallback.
                        // Interstitial show passes the mediation report id with ad type 2, and
                        // video events pass 1001 with the requested type.
                        AdInstance adInstance = AdLoader.getAdInstance(activity, type, new AdListener() {
							@Override
							public void onInsertADShow() {
								GlTaskQueue.addTask(new Task() {
									@Override
									public void execute() {
										Log.i("ads","BaseAds.reportId(BaseAds.sMediationType) = "+ BaseAds.reportId(BaseAds.sMediationType));
										NativeUtil.adStatusCallback(AD_INSERT_SHOW,BaseAds.reportId(BaseAds.sMediationType),2);
									}
								});
							}

							@Override
							public void onInsertADClose() {
								GlTaskQueue.addTask(new Task() {
									@Override
									public void execute() {
										NativeUtil.adStatusCallback(AD_INSERT_CLOSE);
									}
								});
							}

							@Override
							public void onVideoStarted() {
								GlTaskQueue.addTask(new Task() {
									@Override
									public void execute() {
										NativeUtil.adStatusCallback(AD_INSERT_SHOW,1001,type);
									}
								});
							}
							
                            @Override
                            public void onVideoCancel() {
                                GlTaskQueue.addTask(new Task() {
                                    @Override
                                    public void execute() {
                                        NativeUtil.adStatusCallback(AD_VIDEO_CANCEL,1001,type);
                                    }
                                });
                            }

                            @Override
                            public void onVideoCompleted() {
                                GlTaskQueue.addTask(new Task() {
                                    @Override
                                    public void execute() {
                                        Log.d("onVideoCompleted", "adStatusCallback=1001  ads_type="+type);
                                        NativeUtil.adStatusCallback(AD_VIDEO_COMPLETED,1001,type);
                                    }
                                });
                            }
                        });
                        // The ad is shown only when the loader returned an instance that is ready;
                        // exceptions from show are caught so the UI thread keeps running.
                        if (adInstance != null) {
                            try {
                                if (adInstance.canShow()) {
                                    adInstance.show(activity);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
	}
	
	@Override
	public void adPrepare(final int type) {
		final Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The instance is fetched with a null listener because preparing only loads
                    // the ad, without reporting status.
                    AdInstance adInstance = AdLoader.getAdInstance(activity, type, null);
                    if (adInstance != null) {
                        adInstance.prepare();
                    }
                }
            });
        }
	}
	
	@Override
	public void costDiamond(int amount) {
	}

	/**
	 * 获取当前界面code
	 */
	@Override
	public int getTadId() {
		// Maps the current scene to a tab code: home 200, music 300, hall 400 and setting 500; any
		// other scene, or none, gives -1.
		int tabId = -1;
		GameSceneManager.GameScene scene = GameSceneManager.getInstance().getCurrentScene();
		if (null != scene) {
			switch (scene) {
			case UI_HOME:
				tabId = 200;
				break;
			case UI_MUSIC:
				tabId = 300;
				break;
			case UI_HALL:
				tabId = 400;
				break;
			case UI_SETTING:
				tabId = 500;
				break;
			default:
				break;
			}
		}
		return tabId;
	}

	/**
	 * The stored flag is cleared right after the engine is told, so the red packet notice goes out
	 * once per flag set.
	 */
	private void notifySpringRedPacketIfNeeded() {
		boolean shouldGetRedPacket = PreferenceHelper.getBoolean("key_should_get_spring_red_packet", false);
		if (shouldGetRedPacket) {
			NativeUtil.notifySendRedPacketSuccess(true);
			PreferenceHelper.setBoolean("key_should_get_spring_red_packet", false);
		}
	}

	@Override
	public void playGamesOver() {
		
	}

	@Override
	public void notifyUIChange(int sceneIdx) {
		// The scene manager is updated first, because every check that follows reads main-page and
		// gaming state from it.
		GameSceneManager.GameScene scene = GameSceneManager.GameScene.valueOf(sceneIdx);
		GameSceneManager.getInstance().onUiChanged(scene);
		
		// On the main page, login work is paused and any pending red packet notice is sent.
		if (GameSceneManager.getInstance().isMainPageShow()) {
		    LoginManager.getInstance().activityOnPause();
			notifySpringRedPacketIfNeeded();
		}
		UpdateManager.setGameState(GameSceneManager.getInstance().isGaming());


		// The pay agent hears of the play state on the main thread, read again when the Runnable
		// runs.
		GameApp.getInstance().post(new Runnable() {
			@Override
			public void run() {
				PayAgentHolder.createInstance().onPlayState(GameSceneManager.getInstance().isGaming());
			}
		});
		
		// The sync IPC SDK is off while gaming and back on for any other scene.
		if (GameSceneManager.getInstance().isGaming()) {
			SyncIpcProvider.setDmcSdkEnabled(false);
		} else {
			SyncIpcProvider.setDmcSdkEnabled(true);
		}
	}

	/**
	 * 获取未读消息数
	 */
	@Override
	public int getMessageCountWithRedDot(){

		return 0;
	}

	@Override
	public void startMessageBox(int type){

	}

	/**
	 * 消息盒子sdk是否可用
	 */
	@Override
	public boolean isMessageSDKEnable(){
		return PreferenceHelper.getBoolean("key_msg_box_enable", true);
	}
	
	@Override
    public String getCurrentMessageIcon(){
		return "";
	}

	@Override
	public void notifyCurrentMsgIconInvalid(){
	}
	
	@Override
	public void onGameExit() {
		Log.d("exit", "NativeUtil::onGameExit start");
		PlatformManager.getInst().onGameExit();
		// The exit handling runs on the UI thread and only when an activity exists. Builds with
		// third-party pay let the pay holder run the exit; others call the platform's exit
		// listener when one is set.
		final Activity activity = AppActivity.getActivityRef();
		
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if ("wandoujia".equals("unicom") || "wandoujia".equals("telecom") || "wandoujia".equals("xiaomi")) {
						android.os.Process.killProcess(android.os.Process.myPid());
					} else {
						if (!PayAgentHolder.isSupportThirdPartyPay()) {
							PlatformManager inst = PlatformManager.getInst();
							if (inst != null && inst.mSWTListener != null) {
								inst.mSWTListener.onSWTExit();
							}
						}else{
							PayAgentHolder.createInstance().exitGame(activity);
						}
					}

					
				}
			});
			Log.d("exit", "NativeUtil::onGameExit end");
		}
	}


	/**
	 * 点击版本更新
	 */
	@Override
	public void onClickUpdate() {
		sendCheckUpdate(true);
	}

	/**
	 * 获取有无更新
	 */
	@Override
	public boolean hasUpgradeInfo(){
		Context context = GameApp.mContext;
		return UpdateManager.hasNewVersion(context);
	}

	/**
	 * 软件更新检测
	 * @param isUserClick 是否用户点击击发
	 */
	@Override
	public void checkUpdate(boolean isUserClick) {
		Context context = GameApp.mContext;
		// The check-once flag is set before either path. A user click checks at once, while a
		// background check starts the update service.
		UpdateManager.setCheckUpdateOnce(context, true);
		if (isUserClick) {
			UpdateManager.checkUpdate(context);
		} else {
			UpdateManager.startUpdateService(context, false, false);
		}
	}

	/**
	 * 主线程中检测更新
	 * @param isUserClick 是否用户点击
	 */
	@Override
	public void sendCheckUpdate(final boolean isUserClick) {
		// checkUpdate is run on the main thread via GameApp.post.
		GameApp.getInstance().post(new Runnable() {
			@Override
			public void run() {
				checkUpdate(isUserClick);
			}
		});
	}

	/**
	 * 显示cd设置的更新信息
	 */
	@Override
	public void sendNotifyUpdate() {
		// Runs only while a notice is pending; the 100 delay gives the scene change time to land
		// before the main-page check.
		GameApp.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (notifyUpdatePending) {
					showUpdateDialogIfNeeded();
				}
			}
		}, 100);
	}

	/**
	 * 显示更新对话框
	 */
	@Override
	public void setNotifyUpdateFlag() {
		// The flag is set before the delayed attempt so that, if that attempt is not on the main
		// page, a later sendNotifyUpdate can retry.
		notifyUpdatePending = true;
		GameApp.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				showUpdateDialogIfNeeded();
			}
		}, 100);
	}

	/**
	 * Off the main page nothing happens and the flag stays set. On the main page the flag is
	 * cleared even if no activity exists to show the dialog.
	 */
	private static void showUpdateDialogIfNeeded() {
		if (GameSceneManager.getInstance().isMainPageShow()) {
			Activity activity = AppActivity.getActivityRef();
			if (activity != null) {
				UpdateManager.showUpdateDialog(activity, false);
			}
			notifyUpdatePending = false;
		}
	}


	public void onSorryDialogShow() {
	}

	@Override
	public void onDiamondModify(boolean isAdd, int diamondCount) {
	}

	@Override
	public void startWebView() {
		// Player info, diamond count and device JSON are written to ConfigStore before the web
		// view opens so the page can read them.
		ConfigStore.getInstanse(GameApp.mContext).setUseInfo(NativeUtil.getPlayerInfo());
		ConfigStore.getInstanse(GameApp.mContext).setIntValue("diamond_count", NativeUtil.getDiamond(false));
		ConfigStore.getInstanse(GameApp.mContext).setStringValue("feed_back_device_json", DeviceInfoUtil2.getFeedbackDeviceinfo());
		WebViewActivity.StartWebViewActivity(AppActivity.getContext(), "http://board.game.example/dttwt2/christmas.html", 1);
	}

	@Override
	public boolean isNotShowLoadingInPurchasing() {
		return false;
	}

	@Override
	public boolean isNotVerifyStateInPurchasing() {
		return false;
	}
	
	@Override
	public void loginGameCenterSuccess(int platForm,boolean result) {
	}

    @Override
    public boolean isLeaveH5() {
        boolean needLogin = PreferenceHelper.getBoolean("key_h5_login", false);
        return needLogin;
    }

	@Override
	public void onDebugInfoUploadRes(final int nRes) {
		// The upload result goes to the engine on the GL thread.
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.onUploadDebugInfoRes(nRes);
			}
		});
	}

	@Override
	public void uploadDebugInfo(String debugType,String cdDebugInfo,String androidDebugInfo) {
		ServiceInitializer.uploadDebugInfo(GameApp.mContext, debugType, cdDebugInfo, androidDebugInfo);
	}

	/**
	 * 扫描用户手机信息
	 */
	@Override
	public void scanPlayerPhoneInfo() {
	}

	@Override
	public void savePlayerPhoneInfo(String infoJSON) {
	}
	
	@Override
	public long getAppStartTime() {
		return -1;
	}

	@Override
	public long getAppInitEndTime() {
		return -1;
	}

	@Override
	public long getActiveResumeEndTime() {
		return -1;
	}

	@Override
	public void sendWebLoginstatus(String userInfo) {
	}

	@Override
	public void showFeedbackH5() {
		ConfigStore.getInstanse(GameApp.mContext).setStringValue("feed_back_device_json", DeviceInfoUtil2.getFeedbackDeviceinfo());
		String url = "http://board.game.example/feedback/feedback_cn.html";
		if ("wandoujia".startsWith("gp")) {
			url = "http://board.game.example/feedback/feedback.html?v=a";
		}
		WebViewActivity.StartWebViewActivity(AppActivity.getActivityRef(), url, 2);
	}


	@Override
	public void postFeedbackInfo(final String question) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeUtil.doPostFeedbackInfo(question);
			}
		});
		
	}

	@Override
	public void setExitGameShow(boolean showed) {
	}

	@Override
	public void setMessAndRecommend() {
	}

	@Override
	public String getCardShowData(int type) {
		return "";
	}

	@Override
	public void setCardShow(int status){
	}
	
	@Override
	public void setCardClick(String adType){
	}

	@Override
	public int getLoginPlatform() {
		// 读取sp里保存的上次登陆平台
		return PreferenceHelper.getInt("key_login_platform", 0);
	}

	@Override
	public boolean getTencentSlientTokenVaild(int platform) {
		// For platform 1003 the silent token counts as valid without a check; 1001 checks the
		// access token and other platforms give false.
		boolean tokenVaild = false;
		if(platform == 1003){
			Logger2.debug("getTencentSlientTokenVaild","qq return true");
			tokenVaild = true;
		}else if(platform == 1001){
			tokenVaild = TencentLogin.getInstance().isWechatAccessTokenValid();
			Logger2.debug("getTencentSlientTokenVaild","wechat access is valid "+ String.valueOf(tokenVaild));
		}
		return tokenVaild;
	}

	@Override
	public boolean getTencentNotSlientTokenVaild(int platform) {
		// For 1003 the QQ access token is checked; for 1001 the refresh token; other platforms
		// give false.
		boolean tokenVaild = false;
		if(platform == 1003){
			tokenVaild = TencentLogin.getInstance().isQQAccessTokenValid();
			Logger2.debug("getTencentNotSlientTokenVaild","qq accessToken isValid is "+ String.valueOf(tokenVaild));
		}else if(platform == 1001) {
			tokenVaild = TencentLogin.getInstance().isWechatRefreshTokenValid();
			Logger2.debug("getTencentNotSlientTokenVaild"," wechat refreshtoken isValid is "+ String.valueOf(tokenVaild));
		}
		return tokenVaild;
	}

	@Override
	public void refreshTencentSlientToken(final int platform) {
		if(platform == 1003){
		}else if(platform == 1001) {
			// Only platform 1001 refreshes; the callback reports success to the engine when the
			// error code is 0, and a platform of 1003 does nothing.
			TencentLogin.getInstance().refreshAccessToken(new TokenRefreshCallback() {
				@Override
				public void onRefreshTokenResult(int errorCode) {
					NativeUtil.refreshTencentTokenCallback(errorCode==0?true:false,platform);

				}
			});
		}
	}

	@Override
	public void refreshTencentNotSlientToken(final int platform) {
		if(platform == 1003){
			// Platform 1003 starts a fresh login with mode 2; 1001 refreshes the access token with
			// no callback.
			TencentLogin.getInstance().login(2);
		}else if(platform == 1001) {
			TencentLogin.getInstance().refreshAccessToken(null);
		}
	}

	@Override
	public void showFirstLoginRewardTips(final int num){
		final Activity activity = AppActivity.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LoginRewardView.showLoginReward(num);
				}
			});
		}
	}

	@Override
	public boolean getLoginSelectAccount() {
		return PreferenceHelper.getBoolean("key_login_select_account", false);
	}

	@Override
	public void setLoginSelectAccount(boolean res) {
		PreferenceHelper.setBoolean("key_login_select_account", res);
	}

	@Override
	public boolean switchUser(boolean switchNextTime) {
		// The account-selection flag is cleared before the switch, so getLoginSelectAccount reads
		// false afterwards.
		PreferenceHelper.setBoolean("key_login_select_account",false);
		return TencentLogin.getInstance().switchUser(switchNextTime);
	}

	@Override
	public void launchSpringShareActivity(int fenxianType) {
		ShareConfig.sShareContentType = 0;
		Activity activity = AppActivity.getActivityRef();
		if (null != activity) {
			SpringShareActivity.invokeActivity(activity, fenxianType);
		}
	}

	@Override
	public String getPhoneModel() {
		return GameApp.getPhoneModel();
	}

	@Override
	public String getCpuName() {
		return GameApp.getCpuName();
	}

	@Override
	public boolean getIsQuickLoad() {
		return GameApp.isQuickLoad;
	}

	@Override
	public void initAdsAndSoOn() {
		final Activity activity = AppActivity.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					((AppActivity)activity).initActive();
				}
			});
		}
	}
	
	@Override
	public void notifyUnLockSuccess(String arg) {
	}
	
	@Override
	public void stGotoBattleNotifyMsg(int mid,int num) {
	}
	
	/**
	 * Holds the current unlock batch from startUnLockSongs; a new batch is taken only once this
	 * list is empty.
	 */
	private ArrayList<JSONObject> unlockProducts = new ArrayList<JSONObject>();
	/**
	 * Holds distinct "songId:result" entries received for the current batch; when it reaches the
	 * size of unlockProducts both lists are cleared.
	 */
	private ArrayList<String> unlockResults = new ArrayList<String>();
	
	@Override
	public void startUnLockSongs(String arg) {
		// While a batch is open a new one is ignored; a parse error part way through keeps the
		// entries read before it.
		if (unlockProducts.size() <= 0) {
			try {
				JSONArray jsonArray = new JSONArray(arg);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject data = jsonArray.getJSONObject(i);
					unlockProducts.add(data);
					final int songId = data.optInt("songId");
					final int moneyType = data.optInt("moneyType");
					final int moneyNum = data.optInt("moneyNum");
					// Each entry queues an unlock notice on the GL thread with its song id, money
					// amount and money type; missing fields read as 0.
					GlTaskQueue.addTask(new Task() {
						@Override
						public void execute() {
							NativeUtil.pushUnlockMusicNotify(songId, moneyNum, moneyType, false);
						}
					});
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void sendUnLockSuccess(int songId, int result) {
		// Results are deduplicated by song and result, so "5:1" twice counts once, while "5:1" and
		// "5:0" count as two.
		String strResult = songId+":"+result;
		if (!unlockResults.contains(strResult)) {
			unlockResults.add(strResult);
		}
		// With two products, results "5:1" and "7:0" close the batch. When no batch is open, the
		// first result clears both lists at once because 1 is at least 0.
		if (unlockResults.size() >= unlockProducts.size()) {
			unlockProducts.clear();
			unlockResults.clear();
		}
		
	}
	
	@Override
	public void startGetUnLockState(String arg) {
		try {
			// Brackets are stripped and the rest is split on commas, so ["12","34"] gives the
			// tokens "12" and "34" with their quotes still on.
			String [] songIds = arg.replaceAll("\\[","").replaceAll("]","").split(",");
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("{");
			for (int i = 0; i < songIds.length; i++) {
				if (!TextUtils.isEmpty(songIds[i])) {
					// Quotes are removed only to parse the id; the stored key keeps them, so the
					// JSON input above builds {"12":true,"34":false}.
					boolean isUnlocked = NativeUtil.isUnlockMusicByMid(Integer.parseInt(songIds[i].replaceAll("\"", "")));
					String sd = songIds[i]+":"+isUnlocked;
					// A comma goes after every entry except the last one; a non-numeric id throws,
					// and the catch then stores nothing.
					if (i+1 < songIds.length) {
						strBuilder.append(sd).append(",");
					} else {
						strBuilder.append(sd);
					}
				}
			}
			strBuilder.append("}");
			String result = strBuilder.toString();
			// The map text is saved in ConfigStore and then a broadcast tells the web view to read
			// it.
			ConfigStore.getInstanse(GameApp.mContext).setSongLockCallback(result);
			WebBroadcast.updateSongLockCallback(GameApp.mContext);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void recordInterstitialAd(int flag,int tid) {
	}
	
	@Override
	public boolean isReportService() {
		return ProcessUtil.IsServiceProcess();
	}
	
	@Override
	public File getLogcat(Context context) {
		// A null context falls back to the application context. With neither, no dump is made and
		// null is returned.
		File result = null;
		if (context == null) {
			context = GameApp.mContext;
		}
		if (context == null) {
			Log.d("feedback", "context is null");
		} else {
			String outFile = ChannelInfo.getExternalStorageDirectoryx(context)
					+ "/logcat.txt";
			File out = new File(outFile);
			// The old dump file is deleted first so that an old log is not returned if the new
			// dump fails.
			if (out.exists()) {
				out.delete();
			}
			Log.d("feedback", "getting logcat to " + outFile);
			try {
				// logcat -d writes the current buffer with thread times into the file and exits;
				// waitFor blocks until then, and the process is destroyed either way.
				Process process = Runtime.getRuntime().exec(
						"logcat -v threadtime -d -f " + outFile);
				try {
					Log.d("feedback",
							"get adb log finished at " + process.waitFor());
				} finally {
					process.destroy();
				}
			} catch (Exception e) {
			}
			// Returns the file only when the command created it; any failure while running logcat
			// gives null.
			if (out.exists()) {
				result = out;
			}
		}
		return result;
	}
	
	@Override
	public void startLevel(){
		UMGameAgent.startLevel("game1");
	}
	
	@Override
	public void endLevel(){
		UMGameAgent.finishLevel("game1");
	}
	

	/**
	 * 从输入流中获取数据
	 * @param inStream 输入流
	 */
	public static String InputStreamTOString(InputStream inStream,String encode)
	        throws Exception{
	    // Reads in 1024-byte chunks until end of stream and decodes the bytes as UTF-8; read
	    // errors are thrown to the caller.
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	    byte[] data = new byte[1024];
	    int count = -1;
	    while((count = inStream.read(data,0,1024)) != -1)
	        outStream.write(data, 0, count);
	    data = null;
	    
	    return new String(outStream.toByteArray(),"UTF-8");
	}		
	
	@Override
	public String getOpenFileList() {
		// Runs lsof for this process, logs each output line, counts the lines mentioning kinfoc
		// and returns the raw output, or "" if the command fails.
		int pid = android.os.Process.myPid();
		String command = "lsof " + pid;
		String response = "";
		int kinfocCount = 0;
		Process process = null;
		try {
			 process = Runtime.getRuntime().exec(command);
            response = InputStreamTOString(process.getInputStream(),"");
            String [] lines = response.split("\n");
            if (null != lines) {
            	for (String line:lines) {
            		Log.d("game", line);
            		
            		if (-1 != line.indexOf("kinfoc")) {
            			kinfocCount++;
            		}
            	}
            	Log.d("game", "open file list total " + lines.length + " files, has "+kinfocCount + " infoc files");
            }
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != process) {
				process.destroy();
			}
		}
		return response;
	}

	@Override
	public void throwDebugException(String exception) {
	}
	
	@Override
	public void launchLoveShareActivity(int type){

	}
	
	@Override
	public void launchChristmasShareActivity() {
	}
	
	/**
	 * 获取设备的音频输出采样率
	 */
	@Override
	public int getSoundOutputSampleReate() {
		// The output sample rate comes from an AudioManager property as text, so "48000" gives
		// 48000; a null property or missing context gives 0.
		int nSampleRate = 0;
		if (null != GameApp.mContext) {
			AudioManager am = (AudioManager)GameApp.mContext.getSystemService(Context.AUDIO_SERVICE);
			String sampleRateStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
			if (sampleRateStr != null) {
				nSampleRate = Integer.parseInt(sampleRateStr);
			}
		}
		return nSampleRate;
	}
	
	@Override
	public void showEnergyNotify(String text) {
	}

	@Override
	public int getABTestType() {
		return AppHelper.getABTestType();
	}

	@Override
	public int getScreenWidth() {
		// The display metrics of the app resources are preferred; the window manager's default
		// display is used only when resources are null, and 0 is the result if neither exists.
		// getScreenHeight works the same way.
		int width = 0;
		Resources resources = GameApp.getInstance().getResources();
		if (resources != null) {
			width = resources.getDisplayMetrics().widthPixels;
		} else {
			Context context = GameApp.mContext;
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (manager != null) {
				width = manager.getDefaultDisplay().getWidth();
			}
		}
		return width;
	}

	@Override
	public int getScreenHeight() {
		int height = 0;
		Resources resources = GameApp.getInstance().getResources();
		if (resources != null) {
			height = resources.getDisplayMetrics().heightPixels;
		} else {
			Context context = GameApp.mContext;
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (manager != null) {
				height = manager.getDefaultDisplay().getHeight();
			}
		}
		return height;
	}

    @Override
    public void onWeekRaceStart(String uuid, long endtime) {

    }

    @Override
    public void onWeekRaceEnd(String uuid) {
    }

    @Override
    public void onGetWeekRaceDiamond(String uuid) {

    }

    @Override
    public void setSharedPreferenceBoolean(String key, boolean value){
        PreferenceHelper.setBoolean(key, value);
    }

    @Override
    public void setSharedPreferenceInt(String key, int value){
        PreferenceHelper.setInt(key, value);
    }

    @Override
    public void setSharedPreferenceLong(String key, long value){
        PreferenceHelper.setLong(key, value);
    }

	@Override
	public void scheduleNotification(int timeScheduledId, String title,
									 String description, String ticker, String launchDate, int triggerInMs) {
		// The trigger value is multiplied by 1000 before it reaches the helper, so 60 becomes
		// 60000.
		NotificationHelper.getInstance().scheduleNotification(timeScheduledId, title, description, ticker, launchDate, triggerInMs*1000);
	}

	@Override
	public void showNotification(int timeScheduledId, String title,
								 String description, String ticker) {
		NotificationHelper.getInstance().showNotification(timeScheduledId, title, description, ticker);
	}

	@Override
	public void scheduleClearNotification(int timeScheduledId, String launchDate){
		NotificationHelper.getInstance().scheduleClearNotification(timeScheduledId, launchDate);
	}

	@Override
	public void clearNotification(int msgId){
		NotificationHelper.getInstance().clearNotification(msgId);
	}

	@Override
	public void cancelNotificationSchedule(int timeScheduledId){
		NotificationHelper.getInstance().cancelNotificationSchedule(timeScheduledId);
	}

	@Override
	public String getStringByTid(String tid){
		return LanguageManager.getInstance().getStringByTid(tid);
	}

	/**
	 * 重力 加速计传感器
	 */
	@Override
	public boolean hasAccelerometerSensor() {
		PackageManager packageManager = GameApp.mContext.getPackageManager();
		boolean flag = packageManager != null && packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		return flag;
	}

	@Override
	public void gotoSpotify(String uri) {
	}

    @Override
    public void downloadAPP(String packageName) {
        new DownLoadPrepare().prepare(packageName);
    }

	@Override
	public boolean isCMBilling() {
		return "wandoujia".equals("chinamobile") || "wandoujia".equals("uc") || "wandoujia".equals("oppo")
				|| "wandoujia".equals("anzhi") || "wandoujia".equals("wandoujia") || "wandoujia".equals("aliplay");
	}

	@Override
	public boolean isCMBillingActivity() {
		return "wandoujia".equals("chinamobile");
	}

	@Override
	public void CMBillingGameExit() {
		Log.d("billing", "CMBillingGameExit");
		PayAgentHolder.createInstance().exitGame(AppActivity.getActivityRef());
	}

	/**
	 * sp保存获取选择账户登录的平台
	 */
	@Override
	public int getSelectTencentAccountPlatform() {
		// These three methods read and write plain preference ints for Tencent login platforms,
		// with 0 when unset.
		return PreferenceHelper.getInt("key_select_account_platform", 0);
	}

	/**
	 * sp 保存获取打开登录链接的平台
	 */
	@Override
	public int getTencentUrlLoginPlatform() {
		return PreferenceHelper.getInt("key_tencent_url_login_platform", 0);
	}

	/**
	 * sp 保存设置打开登录链接的平台
	 */
	@Override
	public void setTencentUrlLoginPlatform(int platform) {
		PreferenceHelper.setInt("key_tencent_url_login_platform", platform);
	}

	/**
	 * 强制刷新云控数据
	 */
	@Override
	public void loadCloudData() {
		CloudConfigManager.getInstance().forceRefreshData(GameApp.mContext);
	}

	/**
	 * 返回cd认证结果
	 */
	@Override
	public void mobileLoginCallback(final int resCode) {
		// With no activity the result is dropped. Code 0 closes the native dialog, hides the
		// loading and dialog views on the UI thread and stores 1002 as the login platform for
		// getPlatformType; any other code only hides the loading view.
		final AppActivity activity = (AppActivity)AppActivity.getActivityRef();
		if (activity != null) {
			if (resCode == 0) {
				NativeUtil.mobileLoginDialogClose();
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						activity.closeLoading();
						activity.dismissDialog();
					}
				});

				PreferenceHelper.setInt("key_login_platform_for_cn", 1002);
			} else {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						activity.closeLoading();
					}
				});
			}
		}
	}

	@Override
	public void showMobileLoginDialog() {
		final AppActivity activity = (AppActivity)AppActivity.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					activity.showDialog();
				}
			});
		}
	}

	@Override
	public int getABCTestCode() {
		return DisplayUtil.getABTestCode();
	}

	/**
	 * 退出手机号登录
	 */
	@Override
	public void mobileLoginExit() {
		// Resetting to 0 makes getPlatformType return 0 for packages that read this key.
		PreferenceHelper.setInt("key_login_platform_for_cn", 0);
	}

	/**
	 * 游戏启动后的上报
	 * @param isNewUser 是否是新用户
     */
	@Override
	public void onActiveDataReported(boolean isNewUser){
		try {
			// The new-user flag is sent as a string value in the GameActive analytics event; any
			// exception from the analytics call is ignored.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("isNewUser", String.valueOf(isNewUser));
			MobclickAgent.onEvent(GameApp.mContext, "GameActive", map);
			Log.d("active", "GameActive isNewUser = " + isNewUser);
		}catch(Exception e){
		}
	}

	@Override
	public boolean showCountdownWidget() {
		if (TextUtils.equals("wandoujia", "xiaomi") ||
				TextUtils.equals("wandoujia", "huawei") ||
				TextUtils.equals("wandoujia", "vivo")) {
			return CloudConfigManager.getInstance().getBooleanValue(
					2,
					"section_common",
					"show_countdown_widget",
					false);
		}
		return CloudConfigManager.getInstance().getBooleanValue(
				2,
				"section_common",
				"show_countdown_widget",
				false);
	}

	@Override
	public boolean isMobileChannel() {
		if (TextUtils.equals("wandoujia", "unicom") || TextUtils.equals("wandoujia", "chinamobile") || TextUtils.equals("wandoujia", "telecom")) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isHasSimCard(){
		return DeviceInfo.isHasSim();
	}

	@Override
	public boolean isSupportMobilePay() {
    	return PayAgentHolder.isSupportMobilePay();
	}

	@Override
	public boolean isSupportThirdPartyPay() {
		return PayAgentHolder.isSupportThirdPartyPay();
	}

	/**
	 * 检测是否是用户中心登陆封包
	 */
	@Override
	public boolean isAliBabaChannel() {
		final String packageName = GameApp.mContext.getPackageName();
		// The check is a suffix test on each constant, so it is true when the package name equals
		// either constant or is a trailing part of one.
		return "com.ixvotec.tiles2_cn.uc".endsWith(packageName) || "com.ixvotec.tiles2_cn.wdj".endsWith(packageName);
	}

	/**
	 * 华为包不支持微信公众号
	 */
	@Override
    public boolean isSupportWechatPublic(){
		final String packageName = GameApp.mContext.getPackageName();
		return !"com.ixvotec.tiles2_cn.huawei".endsWith(packageName);
	}

	/**
	 * 百度渠道封包
	 */
	@Override
	public boolean isBaidu() {
		// Baidu builds are recognised by channel id alone: 100001, 100046, 100047 or 100048.
		final int channel = ChannelInfo.getChannelId(GameApp.mContext);
		return channel == 100001 ||
				channel == 100046 ||
				channel == 100047 ||
				channel == 100048;
	}

	/**
	 * 小米渠道封包
	 */
	@Override
	public boolean isXiaoMi() {
		return ChannelInfo.getChannelId(GameApp.mContext) == 100003;
	}

	/**
	 * 百度SDK退出接口
	 */
	@Override
	public void exitBaidu() {
		Log.d("billing", "exitBaidu");
		PayAgentHolder.createInstance().exitBaidu(AppActivity.getActivityRef());
	}

	/**
	 * 一周接力活动说明
	 */
	@Override
	public void showWeekActivityGuide() {
		final AppActivity activity = (AppActivity)AppActivity.getActivityRef();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.showWeekGameGuideDialog();
				}
			});
		}
	}

	@Override
	public boolean isSupportShare() {
		// The cloud value is a list of channel ids separated by "#". When it is set, it alone
		// decides: sharing is off for a listed channel and on for all others.
		String value = CloudConfigManager.getInstance().getStringValue(2,
				"section_common", "key_flavor_close_share", null);
		if (!TextUtils.isEmpty(value)){
			String curFlavor = getChannel();
			// "100003#100046" blocks channels 100003 and 100046; an id is matched against the
			// whole text of getChannel.
			String[] flavors = value.split("#");
			for (String f : flavors){
				if (curFlavor.equals(f)){
					Log.d("CMCF", "f = " + f);
					return false;
				}
			}
			return true;
		}
		// Without the cloud list, Tencent flavors have sharing off and all other flavors have it
		// on.
		if(FlavorUtil.isTencentFlavor()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isSupportShareScreenShot() {
		String value = CloudConfigManager.getInstance().getStringValue(2, "section_common",
				"key_flavor_support_screen_shot", null);
		// Same rule as isSupportShare but read from its own cloud key, so screenshot sharing can
		// be blocked per channel separately.
		if (!TextUtils.isEmpty(value)){
			String curFlavor = getChannel();
			String[] flavors = value.split("#");
			for (String f : flavors) {
				if (curFlavor.equals(f)) {
					Log.d("CMCF SCREEN SHOT", "f = " + f);
					return false;
				}
			}
			return true;
		}
		if(FlavorUtil.isTencentFlavor()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isSongUnlocked(int songId) {
		return SongPlayUtil.isSongUnlocked(songId);
	}

	@Override
	public int getSongUnlockFlag(int songId) {
		return SongPlayUtil.getSongLockFlag(songId);
	}

	@Override
	public int getTotalPssUsed() {
		return ActivityLogger.getTotalPssUsed(GameApp.mContext);
	}

	@Override
	public void notifyLevelingDataChanged() {

	}

	@Override
	public void setSmallVideoAttributes(float textSize, String textColor, String solidColor, String strokeColor) {
		InternalPushFacade.setSmallVideoAttributes(textSize, textColor, solidColor, strokeColor);
	}

	@Override
	public boolean canShowResultSmallVideo(int position, boolean checkWhite) {
		return InternalPushFacade.canShowResultSmallVideo(position, checkWhite);
	}

	@Override
	public boolean showResultSmallVideo(int srcScreenWidth, int srcScreenHeight, int originX, int originY, int position) {
		// The current context is cast to Activity and passed on with the engine's screen size and
		// origin so the push facade can place the video view.
		return InternalPushFacade.showResultSmallVideo((Activity)AppActivity.getContext(), srcScreenWidth, srcScreenHeight, originX, originY, position);
	}

	@Override
	public void hideResultSmallVideo() {
		InternalPushFacade.hideResultSmallVideo((Activity)AppActivity.getContext());
	}

	@Override
	public boolean canShowSettingSmallVideo(int position, boolean checkWhite) {
		return InternalPushFacade.canShowSettingSmallVideo(position, checkWhite);
	}

	@Override
	public boolean showSettingSmallVideo(int srcScreenWidth, int srcScreenHeight, int originX, int originY, int position) {
		return InternalPushFacade.showSettingSmallVideo((Activity)AppActivity.getContext(), srcScreenWidth, srcScreenHeight, originX, originY, position);
	}

	@Override
	public void hideSettingSmallVideo() {
		InternalPushFacade.hideSettingSmallVideo((Activity)AppActivity.getContext());
	}

	@Override
	public boolean canShowOpenScreen(boolean isColdStart, int position) {
		LogUtil.d("internal_push", "NativeInterfaceImpl.canShowOpenScreen   isNewUrser:" + isColdStart + "  scence:" + position);
		return InternalPushFacade.canShowOpenScreen(GameApp.mContext, position, isColdStart);
	}

	@Override
	public void showOpenScreen() {
		LogUtil.d("internal_push", "NativeInterfaceImpl.showOpenScreen");
		// The open screen is shown on the main thread with a delay argument of 10, and only when
		// an activity exists; closeOpenScreen and showInsertScreen follow the same pattern.
		AppHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = AppActivity.getActivityRef();
				if (activity != null) {
					InternalPushFacade.showOpenScreen(activity);
				}
			}
		},10);
	}

	@Override
	public void closeOpenScreen() {
		LogUtil.d("internal_push", "NativeInterfaceImpl.closeOpenScreen");
		AppHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				OpenScreenActivity activity = (OpenScreenActivity)OpenScreenActivity.getActivityRef();
				if (activity != null) {
					activity.closeOpenScreen();
				}
			}
		},10);
	}

	@Override
	public boolean canShowInsertScreen(){
		return InternalPushFacade.canShowInsertScreen(GameApp.mContext);
	}

	@Override
	public void showInsertScreen() {
		AppHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = AppActivity.getActivityRef();
				if (activity != null) {
					InternalPushFacade.showInsertScreen(activity);
				}
			}
		},10);
	}

	@Override
	public boolean canShowResultCard() {
		return InternalPushFacade.canShowResultCard(GameApp.mContext, 0, false);
	}

	@Override
	public String getResultCardData() {
		return InternalPushFacade.getResultCardData(GameApp.mContext);
	}

	@Override
	public void clickResultCard(String data) {
		InternalPushFacade.clickResultCard(GameApp.mContext, data);
	}

	@Override
	public boolean canShowSettingCardRedDot() {
		return InternalPushFacade.canShowSettingCardRedDot(GameApp.mContext);
	}

	@Override
	public boolean canShowSettingCard() {
		return InternalPushFacade.canShowSettingCard(GameApp.mContext);
	}

	@Override
	public String getSettingCardData() {
		return InternalPushFacade.getSettingCardData(GameApp.mContext);
	}

	@Override
	public void clickSettingCard(String data) {
		InternalPushFacade.clickSettingCard(GameApp.mContext, data);
	}

	@Override
	public boolean canShowFamilyGamesRedDot() {
		return InternalPushFacade.canShowFamilyGamesRedDot(GameApp.mContext);
	}

	@Override
	public boolean canShowFamilyGamesCard() {
		return InternalPushFacade.canShowFamilyGamesCard(GameApp.mContext);
	}

	@Override
	public String getFamilyGamesData() {
		return InternalPushFacade.getFamilyGamesData(GameApp.mContext);
	}

	@Override
	public void clickFamilyGameCard(String data) {
		InternalPushFacade.clickFamilyGameCard(GameApp.mContext, data);
	}

	@Override
	public boolean isInnerPushAppInstalled(String jsonDataForShow){
		return InternalPushFacade.isInnerPushAppInstalled(GameApp.mContext, jsonDataForShow);
	}

	/**
	 * 是否是UI进程
	 */
	@Override
	public boolean isUIProcess(){
		// ProcessUtil is initialised before each check so the answer is valid even if nothing has
		// initialised it yet.
		ProcessUtil.init(GameApp.mContext);
		return ProcessUtil.IsUIProcess();
	}

	/**
	 * 是否是服务进程
	 */
	@Override
	public boolean isServiceProcess(){
		ProcessUtil.init(GameApp.mContext);
		return ProcessUtil.IsServiceProcess();
	}

	/**
	 * 刷新
	 */
	@Override
	public void notifyCdFragmentDataChanged() {
		// Sends a command extra to ReportService; the notifyPublicDataChange and
		// notifyCloudDataChanged methods send their own commands the same way.
		Intent intent = new Intent(GameApp.mContext, ReportService.class);
		intent.putExtra("command_start_report","command_notify_cd_fragment_data_changed");
		DisplayUtil.startService(GameApp.mContext, intent);
	}

	@Override
	public void appsflyerReportCustomerEvent(String key, String value) {


	}

	/**
	 * 获取云控版本号
     */
	@Override
	public String getCloudConfigVersion() {
		// The application context is set before the store singleton is used; the result is "none"
		// when no local version has been saved.
		AppEnvironment.setApplicationContext(GameApp.mContext);
		CloudConfigStore localVersion = CloudConfigStore.getInstanse();
		return localVersion.getString("local_version", "none");
	}

	@Override
    public void redpacketShare(String url, String title, String description, String imageUrl, int sceneType, int shareType) {
		ShareHelper.getInstance().redpacketShare(url, title, description, imageUrl, sceneType, shareType);
    }

	@Override
    public void notifyPublicDataChange() {
		Log.e("native", "native notifyPublicDataChange  ");
		Intent intent = new Intent(GameApp.mContext, ReportService.class);
		intent.putExtra("command_start_report", "command_notify_public");
		DisplayUtil.startService(GameApp.mContext, intent);
    }

	@Override
    public void notifyCloudDataChanged() {
		Intent intent = new Intent(GameApp.mContext, ReportService.class);
		intent.putExtra("command_start_report","command_notify_cloud_data_changed");
		DisplayUtil.startService(GameApp.mContext, intent);
    }

	@Override
	public void showEditTextDialog(final int type,final String title) {
		final Activity activity = AppActivity.getActivityRef();
		// The dialog is skipped when the activity is missing or finishing; the type number is
		// turned into an InputType on the main thread.
		if (activity != null && !activity.isFinishing()) {
			GameApp.getInstance().post(new Runnable() {
				@Override
				public void run() {
					InputDialog.InputType iType = InputDialog.InputType.valueOf(type);
					InputDialog.show(activity, title, iType);
				}
			});
		}
	}

	@Override
	public void enterLuckyWheel(String song) {
	}

	/**
	 * 拼歌分享
	 */
	@Override
	public void launchSongMixShareActivity(String songName,String sharePicPath){
		if(AppActivity.getActivityRef() == null){
			return;
		}
	}

	/**
	 * 分享图片
	 */
	@Override
	public void pictureShare(int platform, String imgBase64,String ShareId) {
		ShareHelper.getInstance().pictureShare(platform, imgBase64,ShareId);
	}

	@Override
	public void showGifIcon(int leftMargin, int bottomMargin, int width, int height,String iconShowUrl,String toUrl){
		LogUtil.d("NativeUtil  showGifIcon   leftMargin:" + leftMargin + "   bottomMargin:" + bottomMargin + "   width:" + width + "  height:" + height
		+ "  iconUrl:" + iconShowUrl + "  toUrl:" + toUrl);
		if(AppActivity.getActivityRef() != null){
			AdManager.getInstance().ShowGiftIcon(AppActivity.getActivityRef(),leftMargin ,bottomMargin , width , height);
		}
	}

	@Override
	public void hideGifIcon(){
		LogUtil.d("NativeUtil  hideGifIcon");
		if(AppActivity.getActivityRef() != null){
			AdManager.getInstance().hideGiftIcon(AppActivity.getActivityRef());
		}
	}

	/**
	 * 把缓存的广告标识回调给监听者
	 */
	public static void getDeviceAdId(Context context, OnGetGaidListener listener) {
		// A null listener is ignored; otherwise it gets the static cached value at once, which may
		// be null.
		if (listener != null) {
			listener.onGetGAID(deviceAdId);
		}
	}

	@Override
	public String getDeviceAdId() {

		return "";
	}

	/**
	 * 标示手机的唯一ID
	 */
	@Override
	public String getUniquePsuedoID() {

		 return DisplayUtil.getUniquePsuedoID(GameApp.mContext);

	}

	@Override
	public void setGameUserUUID(String gameUUID, String gameId) {
		KInfocReportManager.setGameUserUUID(gameUUID, gameId);
	}

	@Override
	public int getTimeZone() {
		// Subtracting the zone offset from the current time and taking that away from the wall
		// clock leaves the offset, so UTC+8 gives about 28,800,000 ms.
		Calendar mCalendar = Calendar.getInstance();
		// 时区偏移
		mCalendar.add(Calendar.MILLISECOND, -mCalendar.get(Calendar.ZONE_OFFSET));
		// 获得标准的GMT时间
		Long timeZone = mCalendar.getTimeInMillis();
		long timer = Long.valueOf(System.currentTimeMillis()).longValue();
		// The offset is divided into whole hours with truncation, so UTC+8 gives 8 and UTC+5:30
		// gives 5; ZONE_OFFSET leaves out daylight saving.
		return Long.valueOf((timer - timeZone) / (3600 * 1000)).intValue();
	}

	/**
	 * Callback for the static getDeviceAdId, which passes the cached id to it.
	 */
	public interface OnGetGaidListener {
		void onGetGAID(String gaid);
	}
}
