package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixvotec.ad.AdLoader;
import com.ixvotec.ad.BaseAds;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.notification.NotificationHelper2;
import com.ixvotec.pay.PayAgent;
import com.ixvotec.pay.PayAgentHolder;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.view.DialogUtils;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.AppHelper;
import com.ixvotec.util.GlTaskQueue;
import com.ixvotec.util.NativeUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's screen. The engine draws into the GL view of Cocos2dxActivity; this activity hands
 * that view to AppHelper, runs the engine tasks parked in GlTaskQueue while it is resumed, drives
 * the payment agent's lifecycle, passes activity results to the share helper, and turns a tap on
 * one of the app's notifications into the matching engine action.
 */
public class AppActivity extends Cocos2dxActivity {

    private static WeakReference<AppActivity> sActivityRef = new WeakReference<>(null);

    /** True between onResume and onPause; GlTaskQueue parks tasks while it is false. */
    public boolean mResume = false;

    private Dialog mLoginDialog;
    private Dialog mLoadingDialog;

    /**
     * The running game screen, or null when there is none. Any thread may ask.
     */
    public static Activity getActivityRef() {
        return sActivityRef.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivityRef = new WeakReference<>(this);
        AppHelper.initHandleAndGLSurfaceView(getGLSurfaceView());
        PayAgent payAgent = PayAgentHolder.createInstance().getThirdPartyPay();
        if (payAgent != null) {
            payAgent.onCreate(this);
        }
        if (savedInstanceState == null) {
            handleNotificationIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        PayAgent payAgent = PayAgentHolder.createInstance().getThirdPartyPay();
        if (payAgent != null) {
            payAgent.onNewIntent(intent);
        }
        handleNotificationIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResume = true;
        GlTaskQueue.execute();
        PayAgent payAgent = PayAgentHolder.createInstance().getThirdPartyPay();
        if (payAgent != null) {
            payAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResume = false;
        PayAgent payAgent = PayAgentHolder.createInstance().getThirdPartyPay();
        if (payAgent != null) {
            payAgent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        PayAgent payAgent = PayAgentHolder.createInstance().getThirdPartyPay();
        if (payAgent != null) {
            payAgent.onDestroy(this);
        }
        if (sActivityRef.get() == this) {
            sActivityRef.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The engine decides what the back key does, exit included.
     */
    @Override
    public void onBackPressed() {
        NativeUtil.onBackKeyClicked();
    }

    /**
     * A notification tap: "notification" with the action and data that NotificationHelper and
     * NotificationHelper2 set, "week_race" for the week race reward, "notification_update" for
     * a downloaded update. The engine gets its part once it runs (GlTaskQueue).
     */
    private void handleNotificationIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("notification", false)) {
            final int action = intent.getIntExtra("notify_action", 0);
            final String data = intent.getStringExtra("notify_data");
            GlTaskQueue.addTask(new GlTaskQueue.Task() {
                @Override
                public void execute() {
                    NativeUtil.doNotificationAction(action, data);
                }
            });
        }
        if (intent.getBooleanExtra(NotificationHelper2.BUNDLE_KEY_WEEK_RACE, false)) {
            GlTaskQueue.addTask(new GlTaskQueue.Task() {
                @Override
                public void execute() {
                    NativeUtil.openGetWeekRaceDiamondPage("");
                }
            });
        }
        if (intent.getBooleanExtra("notification_update", false)) {
            UpdateManager.showUpdateDialog(this, true);
        }
    }

    /**
     * Called once the engine has loaded the game: the init that quick load put off, and the
     * first interstitial and video ads.
     */
    public void initActive() {
        if (GameApp.isQuickLoad) {
            GameApp.getInstance().delayInit();
        }
        AdLoader.getAdInstance(this, BaseAds.TYPE_INTERSTITIAL, null).prepare();
        AdLoader.getAdInstance(this, BaseAds.TYPE_VIDEO, null).prepare();
    }

    /**
     * The phone-number login: the engine sends the code and checks the login, and answers
     * through mobileLoginCallback, which closes the loading spinner and this dialog.
     */
    public void showDialog() {
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            return;
        }
        final EditText phoneText = new EditText(this);
        phoneText.setHint(R.string.mobile_login_phone_hint);
        phoneText.setInputType(InputType.TYPE_CLASS_PHONE);
        final EditText codeText = new EditText(this);
        codeText.setHint(R.string.mobile_login_code_hint);
        codeText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button codeButton = new Button(this);
        codeButton.setText(R.string.mobile_login_get_code);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneText.getText().toString();
                AppHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.getPhoneCode(phone);
                    }
                });
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(phoneText);
        layout.addView(codeButton);
        layout.addView(codeText);

        mLoginDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.mobile_login_title)
                .setView(layout)
                .setPositiveButton(R.string.mobile_login_submit, null)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                NativeUtil.mobileLoginDialogClose();
                            }
                        });
                    }
                })
                .create();
        mLoginDialog.show();
        // Set after show, so that the dialog stays open while the engine checks the login.
        ((AlertDialog) mLoginDialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneText.getText().toString();
                final String code = codeText.getText().toString();
                mLoadingDialog = DialogUtils.createLoadingDialog(AppActivity.this);
                mLoadingDialog.show();
                AppHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.mobileLogin(phone, code);
                    }
                });
            }
        });
    }

    public void dismissDialog() {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
    }

    public void closeLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    public void showWeekGameGuideDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.week_game_guide_title)
                .setMessage(R.string.week_game_guide_message)
                .setPositiveButton(R.string.week_game_guide_ok, null)
                .show();
    }
}
