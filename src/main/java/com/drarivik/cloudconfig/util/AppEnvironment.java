/*
 * Holds process-wide SDK settings in static fields and offers stateless helpers that query Android
 * system services for network, storage, screen and task information. The settings are written by
 * init and the setters and read through the getters. The channel ID keeps the first non-empty
 * value and the context keeps the first non-null one, and later writes to either are ignored, so
 * whichever caller sets them first wins. The network helpers return false rather than throwing
 * when the context is null or a service call fails, and getNetworkType combines them into one
 * status code.
 */
package com.drarivik.cloudconfig.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.drarivik.cloudconfig.debug.DebugConfig;

import java.util.List;

public class AppEnvironment {
	/*应用的包名*/
	private static String product = null;
	/*应用上下文*/
	private static Context applicationContext = null;
	/*渠道号*/
	private static String channelID = "";
	/*应用ID*/
	private static int productID = 0;
	/*是否是国际版*/
	private static boolean international = true;
	/*是否需要服务器数据*/
	private static boolean needServiceData = false;
	/*是否需要UI数据*/
	private static boolean needUIData = false;
	/*屏幕是否打开*/
	private static volatile boolean screenOn = true;
	//初始化是否结束
	private static volatile boolean initRcmdFinished = false;
	
	
	/**
	 * 设置基本信息
	 */
	public static void init(String channelId, String product, boolean isNeedServicedata, boolean isNeedUIdata){
		// The channel is stored only if none is held yet, while the package name and the two flags
		// are always overwritten, so a second init changes everything except the channel.
		setChannelID(channelId);
		setProduct(product);
		needServiceData = isNeedServicedata;
		needUIData = isNeedUIdata;
	}
	
	public static void init(String channelId, String product){
		// With this overload the SDK fetches server data itself, and UI data is left to the host.
		init(channelId, product, true, false);
	}
	
	/**
	 * 获取包名
	 */
	public static String getProduct()
	{
		return product;
	}
	
	/**
	 * 设置包名
	 * @param productName
	 */
	public static void setProduct(final String productName)
	{
		product = productName;
	}
	
	/**
	 * 是否需要SDK获取服务器数据
	 * @return <br>
	 * true 由SDK获取服务器数据 <br>
	 * false 由宿主获取服务器数据
	 */
	public static boolean isNeedServiceData(){
		return needServiceData;
	}
	
	/**
	 * 是否需要SDK获取UI数据
	 * @return <br>
	 * true 由SDK获取UI数据 <br>
	 * false 由宿主获取UI数据
	 */
	public static boolean isNeedUIData(){
		return needUIData;
	}
	
	public static void setDebug(){
		// Nothing in this class sets the flag back to false.
		DebugConfig.isDebug = true;
	}
	
	/**
	 * 设置应用上下文
	 * @param context 上下文信息
	 */
	public static void setApplicationContext(final Context context) {
		// A later call with a different context is ignored once one is stored, so
		// getApplicationContext returns whatever the first non-null caller passed.
		if (null == applicationContext) {
			applicationContext = context;
		}
	}
	
	/**
	 * 获取应用上下文
	 * @return 上下文信息
	 */
	public static Context getApplicationContext() {
		return applicationContext;
	}
	
	/**
	 * 设置应用ID
	 * @param ID
	 */
	public static void setProductID(int ID)
	{
		productID = ID;
	}
	
	public static int getProductID()
	{
		return productID;
	}
	
	/**
	 * 设置是否是国际版
	 * @param isInternational
	 */
	public static void setInternational(boolean isInternational)
	{
		international = isInternational;
	}
	
	public static boolean getInternational()
	{
		return international;
	}
	
	public static void setChannelID(String id)
	{
		//渠道号只设置一次，不重置
		if (TextUtils.isEmpty(channelID)) {
			channelID = id;
		}
	}

	public static String getChannelID()
	{
		return channelID;
	}

	public static void setInitRcmdFinished() {
		// This is a one-way flag, and nothing here resets it.
		initRcmdFinished = true;
	}
	
	public static boolean isInitRcmdFinished(){
		return initRcmdFinished;
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @param context 上下文信息
	 * @return 是否可用
	 */
	public static boolean IsNetworkAvailable(Context context) {
		boolean result = false;
		// A null context returns false without touching any system service.
		if (null != context) {
			try {
				ConnectivityManager connectivity = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				if (connectivity != null) {
					NetworkInfo info = connectivity.getActiveNetworkInfo();

					// isAvailable reports whether connectivity is possible, so an active network
					// that is not yet fully connected can still count as available here.
					if (info != null && info.isAvailable()) {
						result = true;
					}
				}
			} catch (Exception e) {
				// Any exception from the service lookup or the query is reported as no network.
				result = false;
			}
		}
		return result;
	}
	/**
	 * Wifi网络是否可用
	 * @param context 上下文信息
	 * @return true 可用<br />false不可用
	 */
	public static boolean IsWifiNetworkAvailable(final Context context)
	{
		
		boolean result = false;
		if (null == context)
		{
			return result;
		}
		
		try 
		{
			
			// Wifi
			final ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null == connectivityManager)
				return result;
			
			final NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
			if (null == wifiNetworkInfo)
			{
				return result;
			}
			else
			{
				// Only State.CONNECTED yields true, so CONNECTING, SUSPENDED or DISCONNECTED Wi-Fi
				// all give false.
				result = (wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED);
			}
			
		}
		catch (final Exception e) 
		{
			result = false;
		}
		
		
		return result;
	}
	
	/**
	 * Wifi网络是否不可用
	 * @param context 上下文信息
	 * @return true 不可用<br />false可用
	 */
	public static boolean IsWifiNetworkUnavailable(final Context context)
	{
		// This is not the plain negation of IsWifiNetworkAvailable, because a null context makes
		// both methods return false.
		return (null != context) && (!IsWifiNetworkAvailable(context));
	}

	/**
	 * 移动数据网络是否可用
	 * @param context 上下文信息
	 * @return true 可用<br />false不可用
	 */
	public static boolean IsMobileDataNetworkAvailable(final Context context)
	{
		
		boolean result = false;
		if (null == context)
		{
			return result;
		}
		
		try 
		{
			
			final ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if (null != connectivityManager)
			{
				// Mobile
				final NetworkInfo mobileDataNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				
				NetworkInfo.State mobileDataState = null;
				
				if (null != mobileDataNetworkInfo)
				{
					mobileDataState = mobileDataNetworkInfo.getState();
				}
				
				// Only State.CONNECTED yields true, so a missing mobile NetworkInfo or any other
				// state gives false.
				result = ( (null != mobileDataState) && (mobileDataState == NetworkInfo.State.CONNECTED) );
			} 
		}
		catch (final Exception e) 
		{
			result = false;
		}
		
		
		return result;
	}

	
	/**
	 * 移动数据网络是否不可用
	 * @param context 上下文信息
	 * @return true 不可用<br />false可用
	 */
	public static boolean IsMobileDataNetworkUnAvailable(final Context context)
	{
		// As with the Wi-Fi variant, a null context gives false from both the available and
		// unavailable checks.
		return (null != context) && (!IsMobileDataNetworkAvailable(context));
	}
	
	
	
	/**
	 * 是否存在SD卡
	 * @return true 存在<br />false不存在
	 */
	public static boolean isSdcardExist()
	{
		// Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取屏幕宽度
	 * @param context 上下文信息
	 * @return 屏幕宽度
	 */
	public static int getScreenWidth(final Context context)
	{
		// Unlike the network helpers, this does not check for null, so the caller must pass a
		// non-null context.
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		final DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}
	
	/**
	 * 获取屏幕高度
	 * @param context 上下文信息
	 * @return 屏幕高度
	 */
	public static int getScreenHeight(final Context context)
	{
		// This uses the same default-display metrics as getScreenWidth, so the two values describe
		// the same display.
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		final DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels;
	}
	
	public static ComponentName getTopActivity(final Context context) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for one task returns at most the most recent one, and a null or empty list makes
		// the method return null.
		final List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		final ComponentName topActivity =  (runningTaskInfos != null && !runningTaskInfos.isEmpty()) ? runningTaskInfos.get(0).topActivity: null;
		return topActivity;
	}
	
	public static synchronized void setScreenOn(final boolean isOn) {
		// The field is volatile and the accessors are also synchronized on the class, so reads and
		// writes of the flag are serialised.
		screenOn = isOn;
	}

	public static synchronized boolean getScreenOn() {
		return screenOn;
	}
    
	/**
	 * 获取网络状态
	 * <p>	NETWORK_STATUS 0:网络可用,但非移动数据也非WIFI; 
	 * <p>	NETWORK_STATUS 1:网络不可用
	 * <p>	NETWORK_STATUS 2:移动数据网络
	 * <p>	NETWORK_STATUS 3:WIFI网络
	 */
    public static int getNetworkType(final Context context){
    	int NETWORK_STATUS = 0;
    	// Mobile is tested before Wi-Fi, so when both report CONNECTED the result is 2. If a
    	// network is available but neither type is connected, the default of 0 is kept.
    	if (IsNetworkAvailable(context)){
    		if(IsMobileDataNetworkAvailable(context)){
    			NETWORK_STATUS = 2;
    		}else if(IsWifiNetworkAvailable(context)){
    			NETWORK_STATUS = 3;
    		}
    	}else{
    		// This is reached for a null context as well, because IsNetworkAvailable returns false
    		// for it.
    		NETWORK_STATUS = 1;
    	}
    	return NETWORK_STATUS;
    }
}
