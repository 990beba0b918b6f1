package cn.uc.paysdk.face;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKCallbackListener;

/**
 * A plugin module's entry: runs one command and reports its result to the listener.
 */
public interface IDispatcher {
	void invoke(Commands command, Bundle data, Activity activity, SDKCallbackListener listener);
}
