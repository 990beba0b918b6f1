package com.ixvotec.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * One payment channel. The activity that owns payment forwards its lifecycle to the agent.
 */
public abstract class PayAgent {

	public abstract void pay(String productId, int payType, PayCallback callback);

	public abstract void onCreate(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onRestart(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onDestroy(Activity activity);

	public abstract void onNewIntent(Intent newIntent);

	public void exitGame(Activity activity) {
	}

	/**
	 * Looks the product up in the list loaded from the product table; null when it is not there.
	 */
	public ProductInfo getByProductId(String productId) {
		return ProductInfoGenerator.getProductInfo(productId);
	}
}
