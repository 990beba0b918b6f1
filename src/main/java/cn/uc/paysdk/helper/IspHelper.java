/*
 * Starts carrier billing components purely through reflection and native loading, so the app runs
 * whether or not those classes and libraries are packaged. Each entry point logs its start and end
 * through SdkLog and turns failures into logged codes instead of exceptions. initMm tries helper
 * class names in turn and falls back to installDexHelper.
 */
package cn.uc.paysdk.helper;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class IspHelper {
	private static final String TAG = "ISPHelper";
	
	private IspHelper() {
	}
	
	public static void initUnicom(Application application) {
		try {
			SdkLog.info(TAG, "联通初始化开始 ...");

			Class<?> utils = Class.forName("com.unicom.dcLoader.Utils");

			Method getInst = utils.getMethod("getInstances");
			if (getInst == null) {
				SdkLog.logCode(TAG, 5000,
						"找不到单例入口函数!");
				return;
			}

			// getInstances is static, so the receiver passed to invoke is ignored.
			Object instance = getInst.invoke(utils);

			if (instance == null) {
				SdkLog.logCode(TAG, 5001, "初始单例失败!");
				return;
			}

			Class<?> clPayResultListener = Class
					.forName("com.unicom.dcLoader.Utils$UnipayPayResultListener");

			Method method = instance.getClass().getMethod("initSDK",
					Context.class, clPayResultListener);

			if (method == null) {
				SdkLog.logCode(TAG, 5002,
						"找不到initSDK函数!");
				return;
			}

			Class<?>[] params = new Class<?>[1];
			params[0] = clPayResultListener;

			// The result listener is a dynamic proxy whose handler returns null for every call, so
			// payment callbacks are accepted and ignored.
			method.invoke(instance, application, Proxy.newProxyInstance(
					clPayResultListener.getClassLoader(), params,
					new NullInvocationHandler()));

			SdkLog.info(TAG, "联通初始化结束 ...");
		} catch (Throwable e) {
			// A missing class or method, or an exception thrown by initSDK, ends here as code
			// 5003.
			SdkLog.logCode(TAG, 5003, "registerEnvironment函数调用失败!");
		}
	}
	
	public static void loadMegjbLibrary() {
		SdkLog.info(TAG, "移动基地初始化开始 ...");
		try {
			// A load failure is logged as code 5004; the end message is logged either way.
			System.loadLibrary("megjb");
		} catch (Throwable e) {
			SdkLog.logCode(TAG, 5004, "加载南京基地libmegjb.so失败!");
		}
		SdkLog.info(TAG, "移动基地初始化结束 ...");
	}
	
	public static void initMm(Application application) {
		SdkLog.info(TAG, "MM初始化开始 ...");

		try {
			Class<?> DexHelper = null;
			// dexPro labels which branch ran. "3.1.8" means installDexHelper has already been
			// called, so the install below is skipped.
			String dexPro = "3.1.9";
			try {
				DexHelper = Class
						.forName("com.secneo.mmb.Helper");
			} catch (ClassNotFoundException e) {
				try {
					DexHelper = Class.forName("com.secneo.wrapper.Helper");
					dexPro = "3.1.8.2";
				} catch (ClassNotFoundException e2) {
					installDexHelper(application);
					dexPro = "3.1.8";
				}
			} catch (Exception e) {
				installDexHelper(application);
				dexPro = "3.1.8";
			}

			if (!dexPro.equals("3.1.8")) {
				Method method;
				try {
					method = DexHelper.getMethod("install",
							Application.class);

					method.invoke(DexHelper, application);

				} catch (NoSuchMethodException e) {
					// A helper class without install(Application) falls back to installDexHelper.
					// Its exceptions, like any others here, only log the failure message.
					installDexHelper(application);
				}
			}

		} catch (Throwable e) {
			SdkLog.info(TAG, "application 初始化mm失败");
		}
		SdkLog.info(TAG, "MM初始化结束 ...");
	}
	
	public static void installDexHelper(Application application)
			throws Exception {
		// 3.1.8
		Class<?> DexHelper = Class.forName("com.secneo.sdkp.DexHelper");
		// Unlike the other entry points this one throws, so initMm's outer catch handles its
		// failures.
		Method method = DexHelper.getMethod("install",
				Application.class, String.class);

		if (method != null) {
			method.invoke(DexHelper, application, "mmbilling.3.1.8.jar.protected.jar");
		} else {

			SdkLog.info(TAG, "DexHelper.install反射调用失败!");
		}
	}
	
	private static class NullInvocationHandler implements InvocationHandler {
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			return null;
		}
	}
}
