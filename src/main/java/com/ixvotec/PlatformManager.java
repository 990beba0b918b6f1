/*
 * Process-wide registry that holds the current distribution platform code and the callbacks other
 * modules install: a YYB info provider, an icon config, three exit or expire listeners and an
 * IPublicMethod implementation that reaches into the game. Callers get the single instance through
 * getInst, install providers with the setters, and later read them through the accessors.
 * getYYBInfo, getUserData and getOrderId return an empty string while no provider is set. The
 * PLATFORM_ constants are plain integer codes; setCurrentPlatform stores any int without checking
 * it against them.
 */
package com.ixvotec;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.ixvotec.pay.PayAgent;

public class PlatformManager {

	public static final int PLATFORM_TENCENT = 8;
	public static final int PLATFORM_BAIDU = 5;
	@Deprecated
	public static final int PLATFORM_HUAWEI = 3; //华为以前的渠道机型
	public static final int PLATFORM_HUAWEI_NEW = 22;
	public static final int PLATFORM_XIAOMI = 4;
	public static final int PLATFORM_4399 = 19;
	public static final int PLATFORM_UC = 14;
	public static final int PLATFORM_MEIZU = 17;
	public static final int PLATFORM_OPPO = 12;
	public static final int PLATFORM_VIVO = 18;
	public static final int PLATFORM_JINLI = 16;
	public static final int PLATFORM_YYB = 7;
	public static final int PLATFORM_ANZHI = 20;
	public static final int PLATFORM_MIDAS = 6;
	public static final int PLATFORM_LENOVO = 13;
	public static final int PLATFORM_ALIPLAY_MOBILE = 21;
    public static final int PLATFORM_TAPTAP = 23;
    public static final int PLATFORM_DOUYIN = 24;
	public static final int PLATFORM_CMBILLING = 9;
	public static final int PLATFORM_UNICOM = 10;
	public static final int PLATFORM_DIAN_XIN = 11;
	public static final int PLATFORM_COOLPAD = 15;
	/**
	 * Preference key under which PublicMethodImpl saves and reads the single stored order id.
	 */
	public static final String ORDER_ID = "order_id";
	/**
	 * Volatile so that the double-checked locking in getInst publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile PlatformManager instance = null;
	/**
	 * Starts at 0, which matches none of the PLATFORM_ constants until setCurrentPlatform runs.
	 */
	public int mCurrentPlatform = 0;
	
	private IconCallback orionConfig;
	public SWTExitListener mSWTListener;
	public YDExitListener mYDListener;
	public TencentExpireListener mExipreListener;
	private YYBInfoProvider yybListener;
	
	private IPublicMethod publicMethod;

	/**
	 * The unlocked check skips synchronization once the instance exists; the second check inside
	 * the lock stops two threads that both saw null from each building one.
	 */
	public static PlatformManager getInst() {
		if (instance == null) {
			synchronized (PlatformManager.class) {
				if (instance == null) {
					instance = new PlatformManager();
				}
			}
		}
		return instance;
	}

	private PlatformManager() {
	}

	public void setListener(YYBInfoProvider listener) {
		yybListener = listener;
	}
	
	public String getYYBInfo() {
		return yybListener != null ? yybListener.getYYBInfo() : "";
	}
	
	public String getUserData() {
		return publicMethod != null ? publicMethod.getUserData() : "";
	}

	/**
	 * Clears by saving an empty string rather than removing the entry, so getOrderId then returns
	 * "" just as it does when nothing was saved. Does nothing while no IPublicMethod is installed.
	 */
	public void cleanOrderId() {
	    if (publicMethod != null) {
            publicMethod.saveOrderId("");
        }
	}

	public String getOrderId() {
		return publicMethod != null ? publicMethod.getOrderId() : "";
	}

	public interface YYBInfoProvider {
		String getYYBInfo();
	}

    public interface IPublicMethod {
        String getUserData();

        String getUUID();

        String getChannelId();

        void reportAdClick(int adScene, int adFlowId, int advertIndex, int isEffectiveClick);

        boolean isNoWifiState(Context context);

        void setPriceCallback(String price);

        void saveOrderId(String orderId);

        String getOrderId();

        int getDiamondNum(boolean isRefresh);

        String getFbId();

        void checkDiffAccount();

        void checkTencentUrlLogin();

        boolean getPicksAdOverClickEnable();

        void imageLoaderMyVolley(String url, ImageLoader.ImageListener listener);
        
        void sendOrderInfo4399(String productid, String dingdanid, int platformId);
        
        void payfail4399(int platformId);

        void setGLRunnable(Runnable runnable);

        PayAgent getChinaMobileAgent();

        void setChinaMobileAgent(PayAgent agent);
        
        void onGameExit();
    }

	public interface IconCallback {
		// 图标地址
		String getIconUrl();
		// 图标点击回调
		void onIconClick(Activity activity);
		// icon显示回调
		void onIconShow();
	}
	
	public interface SWTExitListener{
		// 点击退出时回调
		void onSWTExit();
	}
	
	// 云顶退出
	public interface YDExitListener{
		// 点击退出时回调
		void onYDExit();
	}
	
	//腾讯平台登录过期接口回调
	public interface TencentExpireListener{
        void onTencentExipre();
	}

	public void setSWTExitListener(SWTExitListener listener){
		mSWTListener = listener;
	}
	
	public void setYDExitListener(YDExitListener listener){
		mYDListener = listener;
	}
	
	public void setTencentExpireListener(TencentExpireListener listener){
		mExipreListener = listener;
	}
	
	public IconCallback getOrionConfig() {
        return orionConfig;
    }

    public void setOrionConfig(IconCallback mOrionConfig) {
        this.orionConfig = mOrionConfig;
    }

    /**
     * Logs each change under the "platform" tag; PublicMethodImpl.sendOrderInfo4399 calls this
     * from a GL task with the paying platform id.
     */
    public void setCurrentPlatform(int mCurrentPlatform) {
        Log.d("platform", "platform is " + mCurrentPlatform);
        this.mCurrentPlatform = mCurrentPlatform;
    }

    public int getCurrentPlatform() {
        return mCurrentPlatform;
    }

    /**
     * Unlike the other delegating methods, this one has no null guard, so setiPublicMethod must
     * have run before it is called.
     */
    public void onGameExit() {
    	publicMethod.onGameExit();
    }

    public void setiPublicMethod(IPublicMethod iPublicMethod) {
        this.publicMethod = iPublicMethod;
    }

    public IPublicMethod getiPublicMethod() {
        return publicMethod;
    }

}
