/*
 * Stand-in for the UC game SDK's entry point (cn.uc.gamesdk.UCGameSdk), which is outside code. It
 * runs the payment shell that ships with this project (cn.uc.paysdk.SDKCore) and reports back as
 * the SDK does, on the main thread, to each registered receiver's @Subscribe(event = N) methods:
 * 1 init done, 2 init failed (message), 7 paid (Bundle with the order JSON under "response"),
 * 8 pay failed (message), 15 exit. It shows no exit dialog: exit is confirmed at once.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.tornevia.sdk.shell.AppContextHolder;
import cn.tornevia.sdk.shell.even.SDKEventReceiver;
import cn.tornevia.sdk.shell.even.Subscribe;
import cn.tornevia.sdk.shell.exception.AliLackActivityException;
import cn.tornevia.sdk.shell.exception.AliNotInitException;
import cn.tornevia.sdk.shell.open.ParamInfo;
import cn.tornevia.sdk.shell.param.SDKParams;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
	private static final UCGameSdk SDK = new UCGameSdk();

	private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
	private volatile boolean initialized = false;
	private boolean environmentRegistered = false;

	public static UCGameSdk defaultSdk() {
		return SDK;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		if (!receivers.contains(receiver)) {
			receivers.add(receiver);
		}
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.remove(receiver);
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		AppContextHolder.init(activity);
		if (!environmentRegistered) {
			SDKCore.registerEnvironment(activity.getApplication());
			environmentRegistered = true;
		}
		Object gameParams = params == null ? null : params.get("gameParams");
		int gameId = gameParams instanceof ParamInfo ? ((ParamInfo) gameParams).getGameId() : 0;
		Intent data = new Intent().putExtra("game_id", String.valueOf(gameId));
		try {
			SDKCore.initSDK(activity, data, new SDKCallbackListener() {
				@Override
				public void onSuccessful(int code, Response response) {
					initialized = true;
					post(1, null);
				}

				@Override
				public void onErrorResponse(SDKError error) {
					post(2, error.getMessage());
				}
			});
		} catch (SDKError e) {
			post(2, e.getMessage());
		}
	}

	public void pay(Activity activity, SDKParams params)
			throws AliNotInitException, AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		if (!initialized) {
			throw new AliNotInitException();
		}
		if (params == null) {
			throw new IllegalArgumentException("params is null");
		}
		Intent data = new Intent().putExtra("game_id", CommonVars.GAME_ID);
		for (Map.Entry<String, Object> param : params.entrySet()) {
			data.putExtra(param.getKey(), String.valueOf(param.getValue()));
		}
		try {
			SDKCore.pay(activity, data, new SDKCallbackListener() {
				@Override
				public void onSuccessful(int code, Response response) {
					Bundle result = new Bundle();
					result.putString("response", response == null ? null : response.getData());
					post(7, result);
				}

				@Override
				public void onErrorResponse(SDKError error) {
					post(8, error == null ? "" : error.getMessage());
				}
			});
		} catch (Exception e) {
			post(8, e.getMessage());
		}
	}

	public void exit(Activity activity, SDKParams params) {
		SDKCore.exitSDK(activity);
		post(15, "exit");
	}

	/**
	 * Calls, on the main thread, every receiver method subscribed to the event, with the argument
	 * when the method takes one.
	 */
	private void post(final int event, final Object argument) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (SDKEventReceiver receiver : receivers) {
					for (Method method : receiver.getClass().getDeclaredMethods()) {
						Subscribe subscribe = method.getAnnotation(Subscribe.class);
						if (subscribe == null || subscribe.event() != event) {
							continue;
						}
						try {
							method.setAccessible(true);
							if (method.getParameterTypes().length == 0) {
								method.invoke(receiver);
							} else {
								method.invoke(receiver, argument);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
}
