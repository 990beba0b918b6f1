/*
 * Relays an incoming launch to this package's own launcher activity, then closes itself. onCreate
 * looks up the launch intent for its own package and builds a new NEW_TASK and SINGLE_TOP intent
 * for that activity. It copies the incoming data URI, flags and extras onto it, saves any "data"
 * extra into the preferences from getPackagePrefs, starts the activity and always finishes.
 */
package cn.uc.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class PullupActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// If the package has no launcher activity, the lookup gives null and the next line
			// throws; the outer catch handles it, nothing is started and finish still runs.
			Intent intent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
			String activityName = intent.getComponent().getClassName();
			Intent startApp=new Intent(this, Class.forName(activityName));
			startApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startApp.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Copying has its own try, so a failure part-way through still lets startActivity run
			// with whatever was copied before it.
			try {
				Intent realIntent = getIntent();
				if(realIntent!=null){
					Uri uri = realIntent.getData();
					if(uri!=null){
						startApp.setData(uri);
					}
					// The URI permission grant flags are removed so the relayed intent does not
					// ask to pass on grants; every other incoming flag is OR-ed onto NEW_TASK and
					// SINGLE_TOP.
					int forwardedFlags = realIntent.getFlags()
							& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
									| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
									| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
					startApp.setFlags(startApp.getFlags() | forwardedFlags);
					startApp.putExtras(realIntent.getExtras());
					String data = realIntent.getStringExtra("data");
					if(data!=null){
						SharedPreferences prefs = getPackagePrefs(this);
						// commit writes synchronously, so the value is stored before startActivity
						// runs.
						prefs.edit().putString("pullup_info", data).commit();
					}
				}
			
			} catch (Throwable e) {
				e.printStackTrace();
			}
			startActivity(startApp);
		} catch (Throwable e) {
			e.printStackTrace();
		} 
		finally{
			// Runs whether or not the launch succeeded, so this activity never stays open.
			finish();	
		}
		
	}
	
	@SuppressLint("InlinedApi")
	public static SharedPreferences getPackagePrefs(Context context) {
		int mode = Context.MODE_PRIVATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mode |= Context.MODE_MULTI_PROCESS;
        }
        SharedPreferences sp = context.getSharedPreferences(context.getApplicationContext().getPackageName(), mode);
        return sp;
	}
}
