/*
 * Payment agent built on UCGameSdk, kept as a lazily created singleton. onCreate must run first:
 * it stores the activity, loads the product table, and two seconds later registers the event
 * receiver and starts SDK initialisation. The receiver sets isInitSdkInit when init succeeds. pay
 * refuses, and asks for init again, until that flag is set; otherwise it builds the order
 * parameters from the product table. SDK events come back through the receiver and are turned into
 * success or failure calls on the PayCallback saved by the latest pay call, always with platform
 * code 14.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.exception.AliLackActivityException;
import cn.tornevia.sdk.shell.exception.AliNotInitException;
import cn.tornevia.sdk.shell.open.ParamInfo;
import cn.tornevia.sdk.shell.open.UCOrientation;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.ixvotec.PlatformManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class UCPay extends PayAgent {
	static final String TAG = "UCPay";
	// UC 分配的游戏 ID（占位值）
	private static final int UC_GAME_ID = 0;
	private String mProductId = null;
	private PayCallback mCallback = null;
	/**
	 * Static and weak, so the singleton does not keep the activity alive; getRef returns null once
	 * it has been collected.
	 */
	private static WeakReference<Activity> mActRef = null;
	/**
	 * Written from the SDK event receiver and from pay, and read by pay to decide whether a
	 * payment can start.
	 */
	private boolean isInitSdkInit = false;
	public static UCPay getInstance() {

		return PayHolder.instance;
	}

	public Activity getRef() {
		if (mActRef != null && mActRef.get() != null) {
			return mActRef.get();
		}
		return null;
	}

	static final class PayHolder {
		static final UCPay instance = new UCPay();
	}

	@Override
	public void pay(String productId, int payType, PayCallback callback) {
		// Saved before any check, so even an early failure reaches this call's callback, and the
		// success event later reports mProductId from the most recent call.
		mCallback = callback;
		this.mProductId = productId;
		if(!isInitSdkInit){
			Activity act = UCPay.this.getRef();
			if (act != null) {
				Toast.makeText(act, "支付插件初始化中，请重试", Toast.LENGTH_SHORT).show();
			}
			// Failure is reported at once, and init is started again only when the activity is
			// still reachable; the user has to retry after it succeeds.
			payFail(null, 14);
			if (this.getRef() != null) {
				init(this.getRef());
			}
			return;
		}
		// productId must be in the loaded product table, because a null result would make
		// info.getDescription throw.
		ProductInfo info = ProductInfoGenerator.getProductInfo(productId);
		// The int plus String concatenates inside valueOf: a random prefix 42 with time
		// 1700000000000 gives "421700000000000", a 0 to 999 prefix followed by the millisecond
		// clock.
		String orderId = String.valueOf(new SecureRandom().nextInt(1000)
				+ String.valueOf(System.currentTimeMillis()));
		Log.d(TAG, "本地生成的订单id是：" + orderId);
		SDKParams sdkparams = new SDKParams();
		sdkparams.put("app_name", "钢琴块2");
		sdkparams.put("product_name", info.getDescription());
		sdkparams.put("order_amount",
				info.getPriceAmount().equals("test") ? "0.01" : info
						.getPriceAmount());
		sdkparams.put("notify_url",
				"http://notify.example/uc/pay/notify");
		String userData = PlatformManager.getInst().getUserData();
		// The user data and raw product id are joined with a comma so the server notification can
		// tell who bought which product.
		String attachInfo = userData + "," + info.getRawProductId();
		Log.d(TAG, "attachInfo size is " + attachInfo.length() + ","
				+ attachInfo);
		sdkparams.put("attach_info",attachInfo);
		sdkparams.put("cp_order_id", orderId);

		try {
			UCGameSdk.defaultSdk().pay(UCPay.this.getRef(), sdkparams);
		} catch (IllegalArgumentException e) {
			payFail(null, 14);
		} catch (AliNotInitException e) {
			// Clearing the flag makes the next pay call refuse and start init again.
			isInitSdkInit = false;
			payFail(null, 14);
		} catch (AliLackActivityException e) {
			payFail(null, 14);
		}

	}


	@Override
	public void onCreate(final Activity activity) {
		mActRef = new WeakReference<Activity>(activity);
		// The product table must be loaded here, before pay looks up product info.
		ProductInfoGenerator.setInfodataFromAsset(activity, 5);

		// Handler() binds to the calling thread's looper, so init runs two seconds later on the
		// thread that called onCreate.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				init(activity);
			}
		},2000);
	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {
		// Unregisters the same receiver instance that init registered.
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		if (this.getRef() == null) {
			return;
		}
	}

	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
		/**
		 * 初始化成功
		 */
		@Subscribe(event = 1)
		private void onInitSucc() {
			Log.d(TAG, "onInitSucc");
			isInitSdkInit = true;
		}

		/**
		 * 初始化失败
		 */
		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
			Log.d(TAG, "onInitFailed=" + msg);
			isInitSdkInit = false;
		}

		/**
		 * 支付成功
		 */
		@Subscribe(event = 7)
		private void onPaySucc(Bundle data) {
			String response = data.getString("response");
			Log.d(TAG, "此处为支付成功回调:( callback data json=" + response);
			// The flag run marks the result on the SDK's bundle; the order id is read from the
			// response JSON, not from this field.
			data.putString("result", "00");
			try {
				Log.d(TAG, "此处为支付成功回调");
				JSONObject jsonObject = new JSONObject(response);
				// getString throws JSONException if CP_ORDER_ID is absent, which sends this path
				// to payFail.
				String orderId = jsonObject.getString("CP_ORDER_ID");
				Log.d(TAG, "此处为支付成功回调:orderid" + orderId);
				PlatformManager.getInst().getiPublicMethod()
						.saveOrderId(orderId);
				paySuccess(new IProduct() {

					@Override
					public String getProductId() {
						return mProductId;
					}
				}, 14);
			} catch (JSONException e) {
				Log.d(TAG, "JSONException");
				payFail(null, 14);
			}

		}

		/**
		 * 支付失败
		 */
		@Subscribe(event = 8)
		private void onPayFailed(String msg) {
			Log.d(TAG, "onPayFailed " + msg);
			payFail(null, 14);
		}

		/**
		 * 退出游戏
		 */
		@Subscribe(event = 15)
		private void onExit(String msg) {
			Log.d(TAG, "退出游戏，此时可以结束游戏进程");
			PlatformManager.getInst().onGameExit();
			// The platform hears about the exit before the process is killed, because nothing runs
			// after killProcess.
			Process.killProcess(Process.myPid());
		}

		/**
		 * 取消退出游戏
		 */
		@Subscribe(event = 16)
		private void onExitCanceled(String msg) {
			Log.d(TAG, "取消退出游戏");
		}
	};

	private void init(Activity activity) {
		// Registered before initSdk so the init success or failure event has a receiver.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
		// 设置SDK初始化参数
		ParamInfo gameParamInfo = new ParamInfo();
		gameParamInfo.setGameId(UC_GAME_ID);
		gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
		// 调用初始化函数
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		try {
			UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
		} catch (AliLackActivityException e) {
			// 缺少 Activity 时忽略，初始化失败
		}
	}

	@Override
	public void exitGame(final Activity activity) {
		super.exitGame(activity);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// On any exception from the SDK exit the process is killed, so exiting the
					// game always ends it.
					UCGameSdk.defaultSdk().exit(activity, null);
				} catch (Exception e) {
					e.printStackTrace();
					Process.killProcess(Process.myPid());
				}
			}
		});
	}

	public static void invokeStaticMethod(String classPath, final String mothod) {
		try {

			final Class<?> class1 = Class.forName(classPath);
			final Method method = class1.getMethod(mothod);
			// Passing the Class object as receiver works only for a public no-argument static
			// method, because invoke ignores the receiver of a static method; every failure is
			// just printed.
			method.invoke(class1);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public void paySuccess(IProduct product, int payPlatform) {
		if (mCallback != null) {
			mCallback.onSendOrderInfo(product, payPlatform);
		}
	}

	public void payFail(IProduct ipro, int payPlatform) {
		if (mCallback != null) {
			// Always reports platform 14 with an empty message, whatever payPlatform is passed.
			mCallback.onPayFailed(ipro, 14, "");
		}
	}

	public void payCancel(IProduct ipro, int payPlatform) {
		if (mCallback != null) {
			mCallback.onPayCancel(ipro, payPlatform, "");
		}
	}

	public static boolean getSimState(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts as usable; absent, locked or unknown states all give false.
		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_READY:
			return true;
		default:
			return false;
		}
	}

	public static String getOperator(Context mContext) {
		if (getSimState(mContext)) {

			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The operator code is returned only for a ready SIM; otherwise, or if the value is
			// null, the result is an empty string.
			String operator = tm.getSimOperator();
			if (null != operator) {
				return operator;
			}
		}
		return "";
	}
}
