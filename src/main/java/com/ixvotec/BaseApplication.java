/*
 * Android Application subclass whose onCreate adds nothing beyond the framework's own startup.
 */
package com.ixvotec;

import android.app.Application;

public class BaseApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
