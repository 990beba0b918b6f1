/*
 * Static helpers for the game's Android activity: posting work to the main looper or the GL render
 * thread, opening links and store pages, a feedback dialog that leads to a prefilled email, an A/B
 * split from the device ID, and bookkeeping for a custom share background image.
 * initHandleAndGLSurfaceView must run first, since runOnGLThread and runOnMainThread do nothing
 * while the shared fields are null. The feedback path runs showFeedBackDialog, then onSendGmail
 * builds the body, then sendEmail tries two explicit mail compose activities before falling back
 * to a system chooser through feedbackByGmail.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvotec.account.LoginManager;
import com.ixvotec.account.UserInfo;
import com.ixvotec.game.update.util.Md5Utils;
import com.ixvotec.share.ShareConfig;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;

import java.io.File;
import java.util.zip.CRC32;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppHelper {
	
	/**
	 * Set by initHandleAndGLSurfaceView; until then, runnables given to runOnGLThread are dropped.
	 */
	protected static GLSurfaceView glView = null;
	protected static Handler mainHandler = null;
	
	public static void initHandleAndGLSurfaceView(GLSurfaceView view) {
		// The handler is created once and bound to the main looper, so later calls only replace
		// the GL view.
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}

		glView = view;
	}

	public static void runOnGLThread(Runnable runnable) {
		if (glView != null) {
			glView.queueEvent(runnable);
		}
	}
	
	/**
	 * runLater is a delay in milliseconds; nothing is posted if the handler was never initialized.
	 */
	public static void runOnMainThread(Runnable runnable, long runLater) {
		if (mainHandler != null) {
			mainHandler.postDelayed(runnable, runLater);
		}
	}
	
	public static void openUrl(String url) {
		String lowUrl = url.toLowerCase();
        // Store links are matched case-insensitively, but the package is cut from the original url
        // to keep its case; 11 is the length of "details?id=", so ".../details?id=com.Foo" yields
        // "com.Foo".
        if (lowUrl.contains("details?id=")) {
            String appName = url.substring(lowUrl.indexOf("details?id=") + 11);
	        try {
	            // check Google Play app first
	            Intent intent = Cocos2dxActivity.getContext().getPackageManager()
	                    .getLaunchIntentForPackage("com.android.vending");
	            // A null launch intent means the store app isn't installed; throwing sends that
	            // case into the same web-page fallback as a failed launch.
	            if (intent != null) {
	                // open Google Play app directly
	                intent.setComponent(new ComponentName("com.android.vending",
	                        "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
	                intent.setData(Uri.parse("market://details?id=" + appName));
	                Cocos2dxActivity.getContext().startActivity(intent);
	                return;
	            } else {
	                // no google play app found
	                throw new ActivityNotFoundException();
	            }
	        } catch (ActivityNotFoundException anfe) {
	            Cocos2dxActivity.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
	                    Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
	        }
		} else {
			// Any other link opens with ACTION_VIEW, and failures such as a malformed URI or no
			// handler are ignored.
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				Cocos2dxActivity.getContext().startActivity(intent);
			} catch (Exception e) {
			}
		}
	}
	
	public static void showFeedBackDialog() {
        final Activity activity = (Activity) AppActivity.getContext();
        // Dialogs must be built on the UI thread, so calls from the game thread are passed over to
        // it.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.feedback_dialog_title);
                builder.setMessage(R.string.feedback_dialog_ask);
                // The positive button carries the "no" label and only dismisses; the negative
                // button carries "yes" and starts the email.
                builder.setPositiveButton(R.string.dialog_btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onSendGmail();
                    }
                });
                AlertDialog alertDialog = builder.create();
                // Tapping outside doesn't dismiss, so the user must pick a button or cancel with
                // back.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }

    public static void onSendGmail() {
        Activity activity = (Activity) Cocos2dxActivity.getContext();

        String sendTo = activity.getResources().getString(R.string.email_address);
        String title = NativeUtil.getLanguageTextByKey("title_feedback");
        String emailContent = NativeUtil.getLanguageTextByKey("text_feedback");
        // The body is device and account details followed by the localized feedback text; the
        // account line is added only when a logged-in user exists.
        StringBuilder contentSb = new StringBuilder();
        contentSb.append(activity.getResources().getString(R.string.email_content_ex_info));
        contentSb.append("\nModel:").append(NativeUtil.getModel());
        contentSb.append("\nAndroid Ver:").append(NativeUtil.getOSVersion());
        contentSb.append("").append(NativeUtil.getVersionCode());
        UserInfo gameUser = LoginManager.getInstance().getMeInfo();
        if (gameUser != null) {
            contentSb.append("\nAccount ID:");
            contentSb.append(gameUser.getId());
        }
        
		   contentSb.append("").append(NativeUtil.getAndroidId())
		             .append("").append(NativeUtil.getUUID())
		   			 .append("\nService_ID:").append(NativeUtil.getNetUUid())
		             .append("\n\n\n");
		   // 2000 is the request code handed to each launch attempt.
		   sendEmail(sendTo, title, contentSb.toString() + emailContent + "\n\n", 2000);
    }
    
    public static void sendEmail(String sendTo, String title, String sendContent, int requestCode) {
    	try {
	        // Each attempt's result gates the next, so only the first successful launch happens;
	        // the empty component name selects the chooser path.
	        boolean result = feedbackByGmail("com.google.android.gm.ComposeActivityGmail", sendTo, title, sendContent, requestCode);
	        // Email Dialog should show if only if other two build-in methods failed.
	    		if (!result) {
	    			result = feedbackByGmail("com.android.mail.compose.ComposeActivityGmail", sendTo, title, sendContent, requestCode);
	    		}
	
	    		if (!result) {
	    			result = feedbackByGmail("", sendTo, title, sendContent, requestCode);
	    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public static boolean feedbackByGmail(String componentName, String sendTo, String title, String sendContent, int requestCode) {
    		Activity activity = (Activity) Cocos2dxActivity.getContext();
        Intent send = new Intent();
        send.setAction(Intent.ACTION_SEND);
     
        // With a component set, the intent goes straight to that compose activity in the mail
        // package.
        if (!TextUtils.isEmpty(componentName)) {
        		ComponentName cm = new ComponentName("com.google.android.gm", componentName);
        		send.setComponent(cm);
        }
        
        send.putExtra(Intent.EXTRA_EMAIL        , new String[]{sendTo});
    		send.putExtra(Intent.EXTRA_SUBJECT  , title);
    		send.putExtra(Intent.EXTRA_TEXT, sendContent);
    		
        boolean result = false;
        if (!TextUtils.isEmpty(componentName)) {
	        result = DisplayUtil.startActivityForResult(activity, send, requestCode);
        } else {
	    // The chooser path sets the email MIME type so apps are offered by type instead of by a
	    // fixed component.
	    send.setType("message/rfc822");  
        	Intent chooser = Intent.createChooser(send, NativeUtil.getLanguageTextByKey("send_email"));  
        	result = DisplayUtil.startActivityForResult(activity, chooser, requestCode);
        }
        return result;
    }
    
    /**AB测试分类*/
	public static final int AB_TEST_TYPE_A = 0;
	public static final int AB_TEST_TYPE_B = 1;
	
	/**
	 * 获取AB测试分类结果
	 */
	public static int getABTestType() {
		// Devices without an Android ID fall into group A. Otherwise the CRC32 of the ID, a value
		// in 0..2^32-1, decides: even gives A (0) and odd gives B (1), so a device keeps its group
		// for as long as its ID stays the same.
		int result = AB_TEST_TYPE_A;
		String mAndroidId = DisplayUtil.getAndroidID(GameApp.mContext);
		if (!TextUtils.isEmpty(mAndroidId)) {
			CRC32 crc32 = new CRC32();
			crc32.update(mAndroidId.getBytes());
			result = (int) (crc32.getValue() % 2);
		}
		return result;
	}
	
	/**
	 * 获取用户自定义的背景图片
	 */
	public static final String SHARE_CD_BG_NAME = "share_CD_bg.jpg";
	public static String getCDbgImagePath() {
		// Returns null when no custom image has been saved in app-private files.
		File mFile = GameApp.mContext.getFileStreamPath(SHARE_CD_BG_NAME);
		String result = null;
		if (mFile.exists()) {
			result = mFile.getAbsolutePath();
		}
		return result;
	}
	
	/**
	 * 判定用户自定义的背景图片与上次是否有变化
	 */
	public static boolean isCDBgModified() {
		File file = ((AppActivity)AppActivity.getContext()).getFileStreamPath(SHARE_CD_BG_NAME);
        // No stored hash counts as modified; a stored hash with the file gone counts as unchanged;
        // otherwise the file's current MD5 is compared with the stored one. saveFileMD5 writes the
        // key read here.
        String savedMD5 = PreferenceHelper.getString("key_share_bg_file_md5", null);
        if(savedMD5 != null) {
        	if(file.exists()) {
        		String md5 = Md5Utils.getFileMD5(file);
        		return !savedMD5.equals(md5);
        	} else {
        		return false;
        	}
        } else {
        	return true;
        }
	}
	
	/**
	 * 保存用户自定义背景图片的md5值
	 * @param file
	 */
	public static void saveFileMD5(File file) {
        // A missing file leaves the previous hash in place.
        if(file.exists()) {
        	PreferenceHelper.setString("key_share_bg_file_md5", Md5Utils.getFileMD5(file));
        }
	}
	
	public static int getScoreLevel() {
		// Share scenes 2 and 3 force level 0; every other scene uses the native score level.
		if (ShareConfig.sResultShareScene == 2
				|| ShareConfig.sResultShareScene == 3) {
			return 0;
		} else {
			return NativeUtil.getScoreLevel();
		}
	}
	
	public static int getHallLevel() {
		// Falls back to 1 when the native string isn't an integer, e.g. "abc" or null.
		int hallLevel = 1;
	    try {  
	    	hallLevel = Integer.parseInt(NativeUtil.getHallLevel());
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return hallLevel;
	}
	
	/**
	 * Store page prefix and package names of social and messaging apps.
	 */
	public static final String GOOGLE_PLAY_STR = "https://play.google.com/store/apps/details?id=";
	public static final String FACEBOOK_PKG_NAME = "com.facebook.katana";
	public static final String MESSENGER_PKG_NAME = "com.facebook.orca";
	public static final String TWITTER_PKG_NAME = "com.twitter.android";
	public static final String WECHAT_PKG_NAME = "com.tencent.mm";
	public static final String WEIBO_PKG_NAME = "com.sina.weibo";
}
