package com.ixvotec.pay;

/**
 * Result of a pay request. type is the pay platform (PlatformManager.PLATFORM_*), or 0 when the
 * user cancelled before a platform was chosen.
 */
public interface PayCallback {
	void onPaySuccess(IProduct product, int type, String... param);

	void onPayFailed(IProduct product, int type, String... param);

	void onPayCancel(IProduct product, int type, String... param);

	void onSendOrderInfo(IProduct product, int type);
}
