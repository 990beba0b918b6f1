package com.ixvotec.internalpush;

/**
 * The promotion videos' callback: passes the closing of a video to the host's listener. Video data
 * updates need nothing from the host.
 */
public class VideoPushCallback implements InnerPushCallBack {
    private VideoClosedListener closedListener;

    public void setVideoClosedListener(VideoClosedListener listener) {
        closedListener = listener;
    }

    public void onVideoClosed() {
        if (closedListener != null) {
            closedListener.onVideoClosed();
        }
    }

    @Override
    public void onDataUpdate(int type) {
    }
}
