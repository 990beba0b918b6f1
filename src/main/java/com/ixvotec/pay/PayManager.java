/*
 * A process-wide singleton for starting payments. It runs the pay logic directly when the current
 * process is the service process, and otherwise forwards the same seven arguments across
 * processes.
 */
package com.ixvotec.pay;

import com.ixvotec.info.ProcessUtil;
import com.ixvotec.pay.ipc.PayManagerIPCInvoker;
import com.ixvotec.pay.ipc.PayServiceLogic;

public class PayManager implements IPay{

	private static volatile PayManager sInstance;
	private IPay mIPCInvoker;

	private PayManager() {
		mIPCInvoker = new PayManagerIPCInvoker();
	}

	public static PayManager getInstance() {
		// Double-checked locking: the volatile field makes the second null check inside the lock
		// see any instance another thread has published.
		if (sInstance == null) {
			synchronized (PayManager.class) {
				if (sInstance == null) {
					sInstance = new PayManager();
				}
			}
		}
		return sInstance;
	}

	@Override
	public void pay(String sessionId, String sessionType, String openId, String openKey, String payToken, String pf, String pfkey) {
		// The check is repeated on every call, so the same singleton can be used from either
		// process.
		if (ProcessUtil.IsServiceProcess()) {
			PayServiceLogic.getInstance().pay(sessionId, sessionType, openId, openKey, payToken, pf, pfkey);
		} else {
			mIPCInvoker.pay(sessionId, sessionType, openId, openKey, payToken, pf, pfkey);
		}
	}

	public static boolean isYingyongbao(){
		return "wandoujia".equals("yingyongbao");
	}

	public static boolean isVaildData(String... vals) {
		// Only an array of exactly seven values, the same count pay takes, is valid; a null array
		// is rejected.
		return vals != null && vals.length == 7;
	}

}
