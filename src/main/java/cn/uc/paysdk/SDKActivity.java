package cn.uc.paysdk;

import android.app.Activity;

/**
 * Hosts the pages that the payment plugin opens through {@link SdkListener} (code 0); the plugin
 * draws into it.
 */
public class SDKActivity extends Activity {
}
