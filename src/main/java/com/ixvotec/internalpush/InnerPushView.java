/*
 * A single instance shows at most one box: show first hides any earlier one, builds a black
 * FrameLayout with a VideoView filling it, a styled detail button at bottom right and a close
 * button at top right, adds it to the activity's content view, and only then sets the video path.
 * Playback starts in onPrepared unless the view was hidden meanwhile. Clicks on the video or the
 * detail button go through click, which opens the promoted target, marks the item and reports the
 * click, and each state change is sent by sendStatus as a broadcast within the app's package.
 * isShowing reports whether box is set, and hide clears it.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ixvotec.internalpush.check.ActionJumper;
import com.ixvotec.internalpush.data.SmallVideoPushData;
import com.ixvotec.internalpush.data.SmallVideoSettingParseCloudData;
import com.ixvotec.internalpush.data.SmallVideoSettingParseCloudData.VideoProgressStatusReceiver;
import com.ixvotec.internalpush.video.RewardedVideo;
import com.ixvotec.tiles2.R;

/**
 * Plays a promotion video over an activity: a box at the given left and bottom margins and size
 * (MATCH_PARENT for full screen), with a detail button and a close button. A click on the video or
 * the detail button opens the promoted app. Each play state goes out as the broadcast
 * VideoProgressStatusReceiver listens to (1 shown, 2 complete, 3 clicked, 4 failed, 5 detail page).
 */
public class InnerPushView {
    private static final InnerPushView instance = new InnerPushView();

    /**
     * Defaults of the detail button until setAttributes replaces all four; the colours are parsed
     * by Color.parseColor in show, so a bad string throws there and not in setAttributes.
     */
    private float textSize = 14;
    private String colorText = "#FFFFFF";
    private String colorSolid = "#FF8800";
    private String colorStroke = "#FFFFFF";
    /**
     * Starts true; show sets it to false for each new video.
     */
    private boolean isHide = true;
    /**
     * The box on screen, or null when none; its child 0 is always the VideoView, which hide relies
     * on.
     */
    private FrameLayout box;

    public static InnerPushView getInstance() {
        return instance;
    }

    /**
     * The detail button's text size (sp) and colours ("#RRGGBB").
     */
    public void setAttributes(float textSize, String colorText, String colorSolid, String colorStroke) {
        this.textSize = textSize;
        this.colorText = colorText;
        this.colorSolid = colorSolid;
        this.colorStroke = colorStroke;
    }

    /**
     * While hidden, a video that gets ready does not start.
     */
    public void setHide(boolean hide) {
        isHide = hide;
    }

    public boolean isShowing() {
        return box != null;
    }

    public void hide(Activity activity) {
        // Removes the box from whatever parent holds it, so the activity argument is not used;
        // with no box this does nothing.
        if (box != null) {
            ((VideoView) box.getChildAt(0)).stopPlayback();
            if (box.getParent() != null) {
                ((ViewGroup) box.getParent()).removeView(box);
            }
            box = null;
        }
    }

    /**
     * width and height go straight into the layout params, so MATCH_PARENT or WRAP_CONTENT work as
     * well as pixels; json is parsed into the item, and type is only passed on to the click
     * report.
     */
    public void show(final Activity activity, int marginL, int marginB, int width, int height, String json, final int type) {
        hide(activity);
        // Reset here so an earlier setHide(true) does not keep this new video from starting.
        isHide = false;
        // The application context, not the activity, serves the broadcasts and the jump from the
        // callbacks below.
        final Context context = activity.getApplicationContext();
        final SmallVideoPushData data = new SmallVideoPushData(json);
        box = new FrameLayout(activity);
        box.setBackgroundColor(Color.BLACK);

        final VideoView video = new VideoView(activity);
        box.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // If setHide(true) came before the player was prepared, the video never starts and
                // status 1 is not sent.
                if (!isHide) {
                    video.start();
                    sendStatus(context, VideoProgressStatusReceiver.STATUS_ON_VIDEO_SHOW, null);
                }
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                sendStatus(context, VideoProgressStatusReceiver.STATUS_ON_VIDEO_COMPLETE, Boolean.TRUE);
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Example: what 1 and extra -1004 send "1:-1004" as the error text. Returning true
                // marks the error as handled, so VideoView shows no error dialog and does not call
                // the completion listener.
                sendStatus(context, VideoProgressStatusReceiver.STATUS_ON_VIDEO_SHOW_FAIL, what + ":" + extra);
                hide(activity);
                return true;
            }
        });
        // The video and the detail button both run click; they differ only in the status they
        // send, 3 here and 5 for the button.
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(context, data, type);
                sendStatus(context, VideoProgressStatusReceiver.STATUS_ON_VIDEO_CLICK, null);
            }
        });

        Button detail = new Button(activity);
        detail.setText(R.string.inner_push_video_detail);
        detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        detail.setTextColor(Color.parseColor(colorText));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(colorSolid));
        // The stroke width and corner radius are in pixels, so they do not scale with screen
        // density.
        background.setStroke(2, Color.parseColor(colorStroke));
        background.setCornerRadius(12);
        detail.setBackgroundDrawable(background);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(context, data, type);
                sendStatus(context, VideoProgressStatusReceiver.STATUS_ON_VIDEOADDET_PAGE, null);
            }
        });
        box.addView(detail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

        Button close = new Button(activity);
        close.setText(R.string.internal_push_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box goes first, then status 2 with false, meaning closed before the end,
                // then the rewarded-video callback hears of it when it is a VideoPushCallback.
                hide(activity);
                sendStatus(context, VideoProgressStatusReceiver.STATUS_ON_VIDEO_COMPLETE, Boolean.FALSE);
                if (RewardedVideo.mInnerPushVideoCallBack instanceof VideoPushCallback) {
                    ((VideoPushCallback) RewardedVideo.mInnerPushVideoCallBack).onVideoClosed();
                }
            }
        });
        box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        // LEFT and BOTTOM gravity make the margins count from the bottom-left corner of the
        // content view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.BOTTOM);
        params.leftMargin = marginL;
        params.bottomMargin = marginB;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(box, params);
        // The path is set last, so every listener is in place before the player can report.
        video.setVideoPath(data.getLocalPathVideo());
    }

    private static void click(Context context, SmallVideoPushData data, int type) {
        ActionJumper.JumpByType(context, data, null);
        // Marks the item's proId with showed status 2, then reports action 2 with the type given
        // to show.
        SmallVideoSettingParseCloudData.getInstance(context).updateShowedStatus(data.getProId(), 2);
        InternalPushManager2.getInst().reportNeituiApp(type, 2, data.getPkgName(), data.getProId(), "",
                data.getScene(), 0, data.getPriority());
    }

    /**
     * @param extra the error text of status 4, or whether the video was watched to its end for 2
     */
    private static void sendStatus(Context context, int status, Object extra) {
        Intent intent = new Intent(VideoProgressStatusReceiver.ACTION_SMALL_VIDEO_SETTING_PLAY_STATUS);
        // Setting the package keeps the broadcast to this app's own receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra(VideoProgressStatusReceiver.KEY_VIDEO_PROGRESS_STATUS, status);
        // A Boolean goes out as the complete-view flag and any other non-null value as error text;
        // with null only the status is sent.
        if (extra instanceof Boolean) {
            intent.putExtra(VideoProgressStatusReceiver.KEY_IS_COMPLETE_VIEW, (Boolean) extra);
        } else if (extra != null) {
            intent.putExtra(VideoProgressStatusReceiver.KEY_ERROR_INFO, extra.toString());
        }
        context.sendBroadcast(intent);
    }
}
