package com.ixvotec.internalpush.video.callback;

/**
 * The host's handle on the video data of a load; the module only keeps it.
 */
public interface VideoDataCallback {
}
