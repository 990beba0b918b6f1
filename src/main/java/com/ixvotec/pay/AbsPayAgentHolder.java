package com.ixvotec.pay;

import android.app.Activity;

/**
 * Holds the pay agents of this build. Agents a build lacks are null.
 */
public abstract class AbsPayAgentHolder {

	public abstract PayAgent getThirdPartyPay();

	public abstract PayAgent getSMSPay();

	public abstract void generateProductInfo();

	public PayAgent getXMWechatPay() {
		return null;
	}

	public void init() {
	}

	public void onPlayState(boolean isGaming) {
	}

	public void exitGame(Activity activity) {
		PayAgent agent = getThirdPartyPay();
		if (agent != null) {
			agent.exitGame(activity);
		}
	}

	public void exitBaidu(Activity activity) {
	}
}
