package cn.uc.paysdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.uc.paysdk.common.utils.TeleSignalStrengthUtils;

/**
 * Runs from a successful init until exit. While it runs, the signal strength that goes into the
 * runtime part of error logs is followed.
 */
public class SDKService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		TeleSignalStrengthUtils.startListen(this);
	}

	@Override
	public void onDestroy() {
		TeleSignalStrengthUtils.stopListen(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
