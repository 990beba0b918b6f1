package com.ixvotec.internalpush.video;

import android.app.Activity;

import com.ixvotec.internalpush.InnerPushCallBack;
import com.ixvotec.internalpush.InternalPushManager;
import com.ixvotec.internalpush.VideoPushCallback;
import com.ixvotec.internalpush.data.SmallVideoSettingParseCloudData;

/**
 * The small video on the settings page: plays the next downloaded promotion video in a box on the
 * page.
 */
public class SettingSmallVideo {
    public static InnerPushCallBack mInnerPushVideoCallBack = new VideoPushCallback();

    static SmallVideoSettingParseCloudData data() {
        return SmallVideoSettingParseCloudData.getInstance(InternalPushManager.mContext);
    }

    /**
     * @param isShowed whether the caller already showed a video here; if not, a video that is not
     *                 ready is reported as "cannot show"
     */
    public static boolean isPlayable(int scene, boolean isShowed) {
        boolean playable = data().isPlayable(scene);
        if (!playable && !isShowed) {
            data().reportCannotShow(0);
        }
        return playable;
    }

    public static boolean startPlay(Activity activity, int marginL, int marginB, int playW, int playH, int scene) {
        return data().show(activity, marginL, marginB, playW, playH, scene);
    }
}
