/*
 * Stand-in for the payment plugin's core module (the module that ModuleManager loads as named in
 * UCPaySDK/jars/entry.xml), which is outside code, as is the billing service behind it. The update
 * check finds nothing to download and init succeeds; every pay, whether called directly or from a
 * web page (jsPay), is answered as not paid, so the purchase check stays in force.
 */
package cn.uc.paysdk.plugin;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

public class CorePlugin implements IDispatcher {
	/** Code of the answer to every pay: no payment was made. */
	public static final int CODE_NOT_PAID = 4110;
	/** Code of a pay page that opened. */
	private static final int CODE_PAY_PAGE_OPENED = 4111;

	@Override
	public void invoke(Commands command, Bundle data, Activity activity, SDKCallbackListener listener) {
		switch (command) {
		case CheckAndDownload:
		case InitSdk:
			listener.onSuccessful(0, new Response(""));
			break;
		case Pay:
			listener.onSuccessful(CODE_PAY_PAGE_OPENED, new Response(""));
			listener.onErrorResponse(new SDKError("未支付", CODE_NOT_PAID));
			break;
		case JsPay:
			listener.onErrorResponse(new SDKError("未支付", CODE_NOT_PAID));
			break;
		default:
			break;
		}
	}
}
