/*
 * Runs a full-screen share screen where the user picks a cover picture with the camera or gallery,
 * types a greeting, and shares the score and song name through ShareHelper. ShareHelper calls back
 * into onShare, which fills in the description, scene and icon before handing the content to the
 * platform. When the user returns, onResume uses the time since the share started to tell the
 * native game, on its GL thread, whether a red packet share succeeded. On a guided first open, a
 * delayed handler message shows a tip popup and blinks the gallery and camera buttons in turn;
 * otherwise the cover keeps spinning.
 */
package com.ixvotec.tile2.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvotec.share.AnalyticsEvents;
import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.share.SharePlatform;
import com.ixvotec.tile2.ui.view.CircularImageView;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.AppHelper;
import com.ixvotec.util.DisplayUtil;
import com.ixvotec.util.ImagePicker;
import com.ixvotec.util.Logger2;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PackageUtils;
import com.ixvotec.util.PreferenceHelper;
import com.ixvotec.util.ActivityLogger;
import com.ixvotec.util.TrackRecorder;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SpringShareActivity extends Activity implements View.OnClickListener,
        ShareHelper.ShareListener, ImagePicker.OnPictureChangedListener {

    private static final String TAG = "SpringShareActivity";

    /**
     * Holds the cover picture. It starts as the bundled drawable, is replaced by the saved file or
     * a picked picture, and is rotated by spinAnimator.
     */
    private CircularImageView cdImage;
    private TextView shareButton;
    private EditText blessEditText;
    private TextView blessWordsLabel;
    private ImageView cameraButton;
    private ImageView galleryButton;
    private ImageView closeButton;
    /**
     * Holds the tip popup. showPopupWindows creates it, handler message 3 dismisses and nulls it,
     * and onPause dismisses it.
     */
    private PopupWindow pop = null;
    /**
     * Created lazily by ensurePictureHelper. Camera and gallery results are forwarded to it only
     * once it exists, and onDestroy drops it.
     */
    private ImagePicker pictureHelper = null;
    /**
     * Holds the running rotation. startSpinAnimator cancels the previous one before replacing it,
     * so two rotations never run on the cover at once.
     */
    private ObjectAnimator spinAnimator = null;

    /**
     * Keeps the alternating blink chain going. checkBlinkAndSpinAnimation sets it, and a tap on
     * the gallery or camera button clears it.
     */
    private boolean isBlinking = false;
    /**
     * True only when the first-shared preference is still true and ShareHelper has its first-show
     * tip enabled. A cover tap clears it, and onDestroy writes the preference false only while it
     * is still true.
     */
    private boolean isFirstOpenForGuider = false;
    /**
     * Set once the tip popup has been shown. Together with isFirstOpenForGuider it decides whether
     * a picked picture starts the spin.
     */
    private boolean isTipShown = false;

    /**
     * A positive value marks a share in progress. onResume uses it for timing and then resets it
     * to -1.
     */
    private long mShareStartTime = -1;

    //外部传入的数据类型
    private int mFromData = -1;

    /**
     * Message 1 shows the tip popup and starts blinking; message 3 dismisses the popup. Both are
     * ignored below API 11.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Build.VERSION.SDK_INT >= 11) {
                if (msg.what == 1) {
                    final View plunginView = LayoutInflater.from(SpringShareActivity.this)
                            .inflate(R.layout.pop_up_from_right, null);
                    final String tips = getString(R.string.tip_one);
                    showPopupWindows(plunginView, tips);
                    startBlinkAnimator(galleryButton);
                    //相机
                    int[] location = new int[2];
                    cameraButton.getLocationOnScreen(location);

                    int contentViewWidth = pop.getContentView().getMeasuredWidth();
                    // Places the popup up and to the left of the camera button. For example, with
                    // the camera at (600, 900), a gallery width of 100, a camera height of 80, and
                    // dp2px returning 30 and 20, the popup lands at x = 600 - 100 - 30 = 470 and y
                    // = 900 - 20 - 80 = 800.
                    int mPopupX = location[0] - galleryButton.getWidth() - DisplayUtil.dp2px(15);
                    int mPopupY = location[1] - DisplayUtil.dp2px(10)
                            - cameraButton.getHeight();
                    pop.showAtLocation(galleryButton, Gravity.LEFT | Gravity.TOP, mPopupX, mPopupY);
                    // Dismisses the tip automatically after 5 s. onPause removes this pending
                    // message and dismisses the popup itself.
                    mHandler.sendEmptyMessageDelayed(3, 5000);
                    isTipShown = true;
                } else if (msg.what == 3 && pop != null && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no game activity reference, the screen finishes at once, before any layout is set
        // or any views are bound.
        if (AppActivity.getActivityRef() == null) {
            this.finish();
        } else {
            setContentView(R.layout.activity_spring_share);
            initData();
            bindViews();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, mFromData stays -1, so reportShare sends nothing and both
            // scene-id mappings yield 0.
            if (intent.hasExtra("from")) {
                mFromData = intent.getIntExtra("from", -1);
            }
        }
        // Registering this activity as the listener is what routes share requests back into
        // onShare.
        ShareHelper.getInstance().setOnShareListener(this);

        Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            Cocos2dxHelper.init(activity);
            TrackRecorder.getInstance().initTrack(ShareConfig.sTrackJson);
            TrackRecorder.getInstance().playRecord();
            isFirstOpenForGuider = PreferenceHelper.getBoolean(
                    "key_is_first_shared", true)
                    && ShareHelper.getInstance().isHaveTipFirstShow();
            // Reports the screen opening with action 1.
            reportShare(0, 0, 1);
        } else {
            this.finish();
        }
    }

    /**
     * Sends nothing unless mFromData is positive. Any positive value is reported, and values other
     * than 1 and 2 are reported with scene 0.
     */
    void reportShare(int function2, int function3, int action) {
        if (mFromData > 0) {
            ShareHelper.getInstance().reportShareData(getShareSceneId(), function2, function3, action);
        }
    }

    /**
     * Maps a from value of 1 to 901 and 2 to 902; every other value maps to 0. These report ids
     * differ from the scene ids 10 and 11 used in onShare.
     */
    int getShareSceneId() {
        int shareSceneId = 0;
        if (mFromData == 1) {
            shareSceneId = 901;
        } else if (mFromData == 2) {
            shareSceneId = 902;
        }
        return shareSceneId;
    }

    private void bindViews() {
        cameraButton = (ImageView) findViewById(R.id.img_open_camera);
        galleryButton = (ImageView) findViewById(R.id.img_open_gallery);
        cdImage = (CircularImageView) findViewById(R.id.img_CD);

        closeButton = (ImageView) findViewById(R.id.img_btn_close);
        shareButton = (TextView) findViewById(R.id.btn_share);
        blessEditText = (EditText) findViewById(R.id.edt_send_bless_to);
        blessWordsLabel = (TextView) findViewById(R.id.txt_bless_sentences);

        String[] blessWords = getResources().getStringArray(
                R.array.bless_sentences_array);
        // The string array must not be empty, since nextInt(0) throws. The chosen index is stored
        // in ShareConfig for other code to read.
        int index = new Random().nextInt(blessWords.length);
        ShareConfig.BLESS_SENTENCES_INDEX = index;
        String sentences = blessWords[index];
        blessWordsLabel.setText(sentences);

        cdImage.setImageDrawable(getResources().getDrawable(R.drawable.xmas_cd));

        shareButton.setOnClickListener(this);
        cdImage.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * The from value becomes mFromData in initData and selects the scene ids.
     */
    public static void invokeActivity(Context context, int from) {
        Logger2.debug(TAG, "invokeActivity");
        Intent intent = new Intent(context, SpringShareActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when returning from a share that onShare started. For a from value of 1, an
        // absence longer than 2000 ms counts as success; returning after 1500 ms reports false.
        if (mShareStartTime > 0) {
            if (mFromData == 1) {
                // A quick return to this screen counts as a failed share
                if (System.currentTimeMillis() - mShareStartTime > 2000) {
                    Logger2.debug(TAG, "NativeUtil.notifySendRedPacketSuccess() success");
                    AppHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.notifySendRedPacketSuccess(true);
                        }
                    });
                } else {
                    AppHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.notifySendRedPacketSuccess(false);
                        }
                    });
                    Logger2.debug(TAG, "NativeUtil.notifySendRedPacketSuccess() fail");
                }
            }
            // Clears the pending red packet flag and the start time after every return, whatever
            // the outcome, so later resumes are not treated as share returns.
            PreferenceHelper.setBoolean("key_should_get_spring_red_packet", false);
            mShareStartTime = -1;

            // Passes ShareHelper a result with request code 1001 and RESULT_OK, since the platform
            // share does not deliver one to this activity.
            ShareHelper.getInstance().onActivityResult(1001, Activity.RESULT_OK, null);
        }

        hideSystemUi();
        // Reloads the saved cover on every resume so that a newly written file appears.
        loadSavedCover();
        UMGameAgent.onResume(this);
        // Each resume either schedules the tip again or restarts the spin.
        checkBlinkAndSpinAnimation();
        Logger2.debug(TAG, "onResume");
        ActivityLogger.log("SpringShareActivity onResume ", this);
        TrackRecorder.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSystemUi();
        UMGameAgent.onPause(this);
        ActivityLogger.log("ShareActivity onPause", this);
        Logger2.debug(TAG, "onPause");
        // Drops pending tip and dismiss messages so none fire while the screen is paused.
        mHandler.removeCallbacksAndMessages(null);
        if (null != pop) {
            if (pop.isShowing()) {
                pop.dismiss();
            }
        }
        TrackRecorder.getInstance().stopRecord();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debug(TAG, "onActivityResult request code is " + requestCode);
        if (pictureHelper != null) {
            // Camera and gallery results reach ImagePicker here, which then reports back through
            // onPictureChanged.
            pictureHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.debug(TAG, "onDestroy");
        // Unregisters this activity before calling ShareHelper's destory so that no later share
        // callback reaches it.
        ShareHelper.getInstance().setOnShareListener(null);
        ShareHelper.getInstance().destory();
        if (isFirstOpenForGuider) {
            PreferenceHelper.setBoolean("key_is_first_shared", false);
        }
        pictureHelper = null;
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }

    /**
     * 相册回调函数，返回选择的图片路径
     */
    @Override
    public void onPictureChanged(boolean success, String picturePath) {
        // A failed pick or an empty path leaves the current cover unchanged.
        if (success) {
            if (!TextUtils.isEmpty(picturePath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath, null);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                cdImage.setImageDrawable(drawable);
            }
        }

        // Spins only on a guided open after the tip has appeared. In other cases, the spin comes
        // from checkBlinkAndSpinAnimation on resume.
        boolean needCDSpin = isFirstOpenForGuider && isTipShown;
        if (needCDSpin && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            startSpinAnimator(cdImage);
        }
    }

    @Override
    public void onShare(ShareContent shareContent) {
        // Records the start time that onResume compares against the 2000 ms threshold.
        mShareStartTime = System.currentTimeMillis();
        String shareWord = blessEditText.getText().toString();
        int shareSceneId = 0;
        if (mFromData == 1) {
            shareSceneId = 10;
        } else if (mFromData == 2) {
            shareSceneId = 11;
        }

        shareContent.setShareTypeAndScene(shareContent.getShareType(), shareSceneId);
        // A non-empty greeting gets a trailing space to separate it from the song name in
        // share_des, and it is reported with function 9001 and an area looked up from the scene
        // and type.
        if (!TextUtils.isEmpty(shareWord)) {
            shareWord = shareWord + " ";

            int area = AnalyticsEvents.getArea1BySceneAndType(shareSceneId,
                    shareContent.getShareType());
            reportShare(9001, area, 2);
        } else {
            shareWord = "";
        }

        // The red packet flag stays true until onResume clears it on return.
        if (mFromData == 1) {
            PreferenceHelper.setBoolean("key_should_get_spring_red_packet", true);
        }
        String songname = NativeUtil.getSongName();
        String desc = String.format(getString(R.string.share_des), shareWord, songname);
        shareContent.setDesc(desc);

        // Type 6 is the WeChat choice made in onClick, and it gets a bundled image as its icon.
        if (shareContent.getShareType() == 6) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spring_wechat_share);
            shareContent.setBtIcon(bitmap);
        }
        ShareHelper.getInstance().sharePlatform(this, shareContent);
    }

    /**
     * Notifies the native side on its GL thread whenever the screen finishes, including the early
     * finishes in onCreate and initData.
     */
    @Override
    public void finish() {
        //此处通知音游分享完毕
        AppHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.onShareH5ViewClosed();
            }
        });
        super.finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A cover tap also ends the guided state, so picked pictures stop depending on
            // isTipShown and onDestroy no longer writes the first-shared preference.
            case R.id.img_CD: {
                ensurePictureHelper();
                pictureHelper.openGallery();
                isFirstOpenForGuider = false;
                break;
            }
            case R.id.img_open_gallery: {
                // Clearing the flag stops the blink chain once the current pass ends.
                isBlinking = false;
                ensurePictureHelper();
                pictureHelper.openGallery();
                break;
            }
            case R.id.img_open_camera: {
                isBlinking = false;
                ensurePictureHelper();
                pictureHelper.openCamera();
                break;
            }
            case R.id.btn_share: {
                // Type 6 requires both ShareHelper's WeChat support and an installed WeChat
                // package; otherwise type 5 is used.
                boolean isSupportWeChat = PackageUtils.isHasPackage(this, SharePlatform.WeChat.getPkgName());
                int shareType;
                // Share type 6 only when WeChat is supported and installed, otherwise 5
                if (ShareHelper.getInstance().isSupportWechat() && isSupportWeChat) {
                    shareType = 6;
                } else {
                    shareType = 5;
                }
                // Registers the listener again, since it may have been cleared before socialShare
                // calls back.
                ShareHelper.getInstance().setOnShareListener(this);
                String score = NativeUtil.getScore();
                String songname = NativeUtil.getSongName();
                ShareHelper.getInstance().socialShare(score, songname, null, shareType);
                break;
            }
            case R.id.img_btn_close: {
                // Reports the close with function1, area 6355 and action 2 before finishing.
                reportShare(AnalyticsEvents.getFunction1(), 6355, 2);
                this.finish();
                break;
            }

            default: {
                break;
            }
        }
    }

    private void checkBlinkAndSpinAnimation() {
        // On a guided open with no tip shown yet, blinking starts and the tip follows after 1500
        // ms. Otherwise the cover spins on API 12 and above.
        if (isFirstOpenForGuider && !isTipShown) {
            isBlinking = true;
            mHandler.sendEmptyMessageDelayed(1, 1500);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                startSpinAnimator(cdImage);
            }
        }
    }

    private void ensurePictureHelper() {
        if (pictureHelper == null) {
            pictureHelper = new ImagePicker(this);
            pictureHelper.setOnPictureChangedListener(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startSpinAnimator(final View view) {
        // Makes one full turn every 15 s, repeating forever, with a linear interpolator so the
        // speed stays constant.
        if (Build.VERSION.SDK_INT >= 11) {

            if (spinAnimator != null) {
                spinAnimator.cancel();
            }
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
            spinAnimator = anim;
            anim.setDuration(15000);
            anim.setRepeatMode(ObjectAnimator.RESTART);
            anim.setRepeatCount(ValueAnimator.INFINITE);

            anim.setInterpolator(new LinearInterpolator());
            anim.start();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startBlinkAnimator(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AnimatorSet set = new AnimatorSet();

            // Each animator goes 1 to 0.6 to 1 in alpha, or 1 to 1.1 to 1 in scale, and repeats
            // once. The set applies its 1500 ms duration to every child, so one pass lasts about 3
            // s.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "alpha", 1, 0.6f, 1);
            anim1.setRepeatCount(1);
            anim1.setRepeatMode(ObjectAnimator.REVERSE);

            ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.1f, 1);
            anim2.setRepeatCount(1);
            anim2.setRepeatMode(ObjectAnimator.RESTART);

            ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.1f, 1);
            anim3.setRepeatCount(1);
            anim3.setRepeatMode(ObjectAnimator.RESTART);

            set.setDuration(1500);
            set.playTogether(anim1, anim2, anim3);

            // The end listener starts the next button's pass, which makes the blink alternate
            // between the two buttons.
            set.addListener(new BlinkEndListener(view));
            set.start();
        }
    }

    //创建动画结束的监听器
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class BlinkEndListener implements Animator.AnimatorListener {

        private View targetView;

        public BlinkEndListener(View view) {
            this.targetView = view;
        }

        @Override
        public void onAnimationStart(Animator paramAnimator) {
        }

        @Override
        public void onAnimationRepeat(Animator paramAnimator) {
        }

        @Override
        public void onAnimationCancel(Animator paramAnimator) {
        }

        @Override
        public void onAnimationEnd(Animator paramAnimator) {
            // Gallery hands off to camera and camera hands off to gallery, but only while
            // isBlinking holds. Any other view ends the chain.
            if (targetView != null) {
                switch (targetView.getId()) {
                    case R.id.img_open_gallery: {
                        if (isBlinking) {
                            startBlinkAnimator(cameraButton);
                        }
                        break;
                    }
                    case R.id.img_open_camera: {
                        if (isBlinking) {
                            startBlinkAnimator(galleryButton);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    private void loadSavedCover() {
        //先检查本地文件是否存在，否则需要先通过相册选择获取本地文件，再载入图片
        File file = getFileStreamPath("share_CD_bg.jpg");
        if (file.exists()) {
            String filePath = file.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, null);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            cdImage.setImageDrawable(drawable);
        }
    }

    private void hideSystemUi() {
        // Applies the immersive flags only on API 19 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(8);
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void showPopupWindows(View plunginView, String text) {
        // Any earlier popup is dismissed and replaced. The new popup is not shown here; the
        // handler calls showAtLocation afterwards.
        if (pop != null) {
            if (pop.isShowing()) {
                pop.dismiss();
            }
            pop = null;
        }
        pop = new PopupWindow(plunginView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pop.setAnimationStyle(R.style.mypopwindow_anim_style); // 设置动画
        TextView popContentView = (TextView) plunginView
                .findViewById(R.id.txt_popup_window_content);
        popContentView.setText(text);
    }
}
