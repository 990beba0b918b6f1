package com.ixvotec.internalpush.video;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixvotec.internalpush.InnerPushCallBack;
import com.ixvotec.internalpush.InternalPushManager;

/**
 * The promotion video played full screen, as a reward, on the activity in front; the same videos
 * as the small videos. Its callback passes the closing of the video to the host.
 */
public class RewardedVideo {
    public static InnerPushCallBack mInnerPushVideoCallBack = SettingSmallVideo.mInnerPushVideoCallBack;

    public static boolean isPlayable(int scene, boolean isShowed) {
        return SettingSmallVideo.isPlayable(scene, isShowed);
    }

    /**
     * Only a downloaded hit-top video at the head of the list counts.
     */
    public static boolean isHitTopPlayable(int scene, boolean isShowed) {
        return SettingSmallVideo.data().isHitTopPlayable(scene);
    }

    public static boolean startPlay(int scene) {
        Activity activity = InternalPushManager.getResumedActivity();
        return activity != null && SettingSmallVideo.data().show(activity, 0, 0,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, scene);
    }
}
