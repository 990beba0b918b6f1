/*
 * Lets other parts of the same app signal the game through one broadcast action, with each case
 * marked by its own extra. The static senders build an intent addressed to this app's package and
 * set one marker or value extra. onReceive, running on the receiving process's main thread, checks
 * those extras in a fixed order and passes each to NativeUtil, to the GL task queue or to the
 * process kill path. Nothing is handled unless AppActivity still holds an activity that is not
 * finishing.
 */
package com.ixvotec.webview.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvotec.info.ChannelInfo;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.GlTaskQueue;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.ipc.WebIpcProvider;
import com.ixvotec.webview.ipc.store.ConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

public class GameBroadcast extends BroadcastReceiver{

	/**
	 * Shared by every sender and by the receiver's filter; the extras below only say which case a
	 * broadcast carries.
	 */
	public static final String ACTION = "com.ixvotec.webview.broadcast.gamebroadcast";
	public static final String GAME_LOGIN_CALLBACK = "game_login_callback";
	public static final String GAME_LOGIN_TYPE = "game_login_type";
	public static final String GAME_LOGIN_ERROR_INFO = "game_login_error_info";
	public static final String SEND_PRIZE_BOOLEAN = "send_prize_boolean";
	public static final String SEND_PRIZE_NUMBER = "send_prize_number";
	public static final String PEPORT_LOGIN_BTN_PV = "peport_login_btn_pv";
	public static final String FEEDBACK_JSON_BOOLEAN = "feedback_json_boolean";
	public static final String KILL_PROCESS_BOOLEAN = "kill_process_boolean";
	public static final String KILL_PROCESS_ID = "kill_process_id";
    public static final String MUSIC_PAYTYPE = "music_paytype";
    public static final String MUSIC_MID = "music_mid";
    public static final String MUSIC_PRICE = "music_price";
	public static final String MUSIC_JUMP_MID = "music_jump_mid";
	public static final String MUSIC_IDS= "music_ids";
	public static final String MUSIC_DATAS= "music_datas";

	public static final String SHARE_CONTENT ="share_content";
	
	/**
	 * Login result codes read by notifyGame; any other value, including the default 0, is ignored
	 * there.
	 */
	public static final int TYPE_SUCCESS = 1;
	public static final int TYPE_CANCEL = 2;
	public static final int TYPE_ERROR = 3;
	
	/**
	 * setPackage limits delivery to receivers in this app's own package; errInfo is only used when
	 * type is TYPE_ERROR.
	 */
	public static void loginCallbackGame(Context context, int type, String errInfo){
		Intent broadCastIntent = new Intent();
        broadCastIntent.setAction(ACTION);
        broadCastIntent.setPackage(context.getPackageName());
        broadCastIntent.putExtra(GAME_LOGIN_CALLBACK, true);
        broadCastIntent.putExtra(GAME_LOGIN_TYPE, type);
        broadCastIntent.putExtra(GAME_LOGIN_ERROR_INFO, errInfo);
        context.sendBroadcast(broadCastIntent);
	}

	/**
	 * number is a JSON text, not a count; sendGamePrize reads its "type" and "num" fields.
	 */
	public static void sendPrize(Context context, String number) {
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(ACTION);
		broadCastIntent.setPackage(context.getPackageName());
		broadCastIntent.putExtra(SEND_PRIZE_BOOLEAN, true);
		broadCastIntent.putExtra(SEND_PRIZE_NUMBER, number);
		context.sendBroadcast(broadCastIntent);
	}
	
	public static void reportLoginBtnPV(Context context){
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(ACTION);
		broadCastIntent.setPackage(context.getPackageName());
		broadCastIntent.putExtra(PEPORT_LOGIN_BTN_PV, true);
		context.sendBroadcast(broadCastIntent);
	}
	
	public static void sendFeedbackJson(Context context){
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(ACTION);
		broadCastIntent.setPackage(context.getPackageName());
		broadCastIntent.putExtra(FEEDBACK_JSON_BOOLEAN, true);
		context.sendBroadcast(broadCastIntent);
	}
	
	/**
	 * processId is a pid passed to Process.killProcess by the receiver; -1 is its "no id" marker,
	 * so passing -1 only releases the IPC provider.
	 */
	public static void sendKillWebProcess(Context context, int processId){
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(ACTION);
		broadCastIntent.setPackage(context.getPackageName());
		broadCastIntent.putExtra(KILL_PROCESS_BOOLEAN, true);
		broadCastIntent.putExtra(KILL_PROCESS_ID, processId);
		context.sendBroadcast(broadCastIntent);
	}

    /**
     * Carries no boolean marker: the receiver picks this case because MUSIC_MID is non-zero, so a
     * mid of 0 is dropped as if the extra were absent.
     */
    public static void sendJumpSongPage(Context context, int mid, int price, int payType) {
        Intent broadCastIntent = new Intent();
        broadCastIntent.setAction(ACTION);
        broadCastIntent.setPackage(context.getPackageName());
        broadCastIntent.putExtra(MUSIC_MID, mid);
        broadCastIntent.putExtra(MUSIC_PRICE, price);
        broadCastIntent.putExtra(MUSIC_PAYTYPE, payType);
        context.sendBroadcast(broadCastIntent);
    }
	/**
	 * Uses a separate key from the three-argument overload, so the receiver can tell "go to
	 * battle" from "unlock" by which mid extra is present.
	 */
	public static void sendJumpSongPage(Context context, int mid) {
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(ACTION);
		broadCastIntent.setPackage(context.getPackageName());
		broadCastIntent.putExtra(MUSIC_JUMP_MID, mid);
		context.sendBroadcast(broadCastIntent);
	}


	public static void sendIsSongUnlock(Context context,String songids) {
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(ACTION);
		broadCastIntent.setPackage(context.getPackageName());
		broadCastIntent.putExtra(MUSIC_IDS, songids);
		context.sendBroadcast(broadCastIntent);
	}

	public static void sendUnLockSong(Context context, String data) {
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(ACTION);
		broadCastIntent.setPackage(context.getPackageName());
		broadCastIntent.putExtra(MUSIC_DATAS, data);
		context.sendBroadcast(broadCastIntent);
	}

	/**
	 * The checks run in a fixed order and only the first match is handled, so an intent carrying
	 * several markers acts on just one. A broadcast arriving while there is no live activity is
	 * dropped and is not queued for later.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
        Activity globalActivity = AppActivity.getActivityRef();
		if(globalActivity != null && !globalActivity.isFinishing()){
			if(intent.getBooleanExtra(GAME_LOGIN_CALLBACK, false)){
				notifyGame(intent);
			}else if(intent.getBooleanExtra(SEND_PRIZE_BOOLEAN, false)){
				sendGamePrize(intent);
			}else if(intent.getBooleanExtra(PEPORT_LOGIN_BTN_PV, false)){
				NativeUtil.reportLoginBtnPV();
			}else if(intent.getBooleanExtra(FEEDBACK_JSON_BOOLEAN, false)){
				postFeedbackJson();
			}else if(intent.getBooleanExtra(KILL_PROCESS_BOOLEAN, false)){
				// The IPC provider is released before the kill and even when no pid was sent.
				WebIpcProvider.release();
				if(intent.getIntExtra(KILL_PROCESS_ID, -1) != -1){
					android.os.Process.killProcess(intent.getIntExtra(KILL_PROCESS_ID, -1));
				}
			}else if(intent.getIntExtra(MUSIC_MID, 0)!= 0){
                int price = intent.getIntExtra(MUSIC_PRICE, -1);
                int mid = intent.getIntExtra(MUSIC_MID, 0);
                int payType = intent.getIntExtra(MUSIC_PAYTYPE, -1);
                if(mid > 0 && payType != -1 && price != -1){
                    NativeUtil.pushUnlockMusicNotify(mid,price, payType, true);
                }
            }else if(!TextUtils.isEmpty(intent.getStringExtra(MUSIC_DATAS))){
				NativeUtil.startUnLockSongs(intent.getStringExtra(MUSIC_DATAS));
			}else if(!TextUtils.isEmpty(intent.getStringExtra(MUSIC_IDS))){
				NativeUtil.startGetUnLockState(intent.getStringExtra(MUSIC_IDS));
			}else if(intent.getIntExtra(MUSIC_JUMP_MID, -1) != -1){
				NativeUtil.pushGotoBattleNotify(intent.getIntExtra(MUSIC_JUMP_MID, -1));
			}
		}
	}

	/**
	 * The stored JSON is read on the receiving thread and captured as final; the GL task then adds
	 * the NativeUtil ids, channel id and package name to its "feedback_msg" text.
	 */
	private void postFeedbackJson(){
		final String feedbackJson = ConfigStore.getInstanse(GameApp.mContext).getStringValue("feed_back_json", "");
		GlTaskQueue.addTask(new GlTaskQueue.Task() {
			@Override
			public void execute() {
				String resultJson ="";
				try {
					JSONObject jsonObject = new JSONObject(feedbackJson);
					String feedBackMsg = jsonObject.optString("feedback_msg");
					
					StringBuilder sb = new StringBuilder(feedBackMsg);
					sb.append("\n").append("\n").append("").append(NativeUtil.getFaceBookId());
					sb.append("\n").append("").append(ChannelInfo.getChannelId(GameApp.mContext));
					sb.append("\n").append("").append(GameApp.mContext.getPackageManager().getPackageInfo(GameApp.mContext.getPackageName(), 0).packageName);
					sb.append("\n").append("ServiceId:").append(NativeUtil.getNetUUid());
					
					jsonObject.put("feedback_msg", sb.toString());
					
					// Any failure above, including bad or missing stored JSON or a package lookup
					// error, leaves resultJson empty, so the stored text is posted unchanged.
					resultJson = jsonObject.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				NativeUtil.postFeedbackInfo(TextUtils.isEmpty(resultJson) ? feedbackJson : resultJson);
			}
		});
	}
	
	/**
	 * 通知游戏登录结果
	 */
	public void notifyGame(Intent intent) {
		// Maps the result to loginCallbackOnGLThread's second argument: success 0, cancel 1, error
		// 2; for example TYPE_CANCEL (2) sends (1, 1, null), and only the error case passes
		// errInfo.
		if (intent != null) {
			int type = intent.getIntExtra(GAME_LOGIN_TYPE, 0);
			String errInfo = intent.getStringExtra(GAME_LOGIN_ERROR_INFO);
			switch (type) {
			case TYPE_SUCCESS:
				NativeUtil.loginCallbackOnGLThread(1, 0,null);
				break;
			case TYPE_CANCEL:
				NativeUtil.loginCallbackOnGLThread(1, 1,null);
				break;
			case TYPE_ERROR:
				NativeUtil.loginCallbackOnGLThread(1, 2,errInfo);
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * send prize to game
	 */
	public void sendGamePrize(Intent intent){
		// For {"type":2,"num":5} this queues halloweenCallback(2, 5) on the GL queue; a missing
		// field reads as 0 through optInt, and bad JSON is only printed, so nothing is queued.
		if(intent != null){
			String jsonStr = intent.getStringExtra(SEND_PRIZE_NUMBER);
			if(!TextUtils.isEmpty(jsonStr)){
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					final int type = jsonObj.optInt("type");
					final int num = jsonObj.optInt("num");
					GlTaskQueue.addTask(new GlTaskQueue.Task() {
						
						@Override
						public void execute() {
							NativeUtil.halloweenCallback(type, num);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
}
