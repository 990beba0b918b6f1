/*
 * Process-wide singleton callback for plugins: code 0 starts SDKActivity with the Intent stored
 * under "intent" in the data, using the context given by init.
 */
package cn.uc.paysdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

public class SdkListener implements CallbackListener<Bundle, Bundle> {
	private static SdkListener instance = null;
	private Context context = null;

	public static SdkListener getSdkListener() {
		if (instance == null) {
			instance = new SdkListener();
		}
		return instance;
	}

	public SdkListener init(Context activity) {
		context = activity;
		return instance;
	}

	@Override
	public Bundle callback(int code, Bundle data) {
		Bundle result = new Bundle();
		// Every code returns a new empty Bundle; codes other than 0 do nothing.
		switch (code) {

		case 0:// 启动SDKActivity
			Intent intent = data.getParcelable("intent");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Before init is called, the Intent is flagged but never started.
			if (context != null) {
				intent.setClass(context, SDKActivity.class);
				context.startActivity(intent);
			}
			break;
		default:
			break;
		}

		return result;
	}
}
