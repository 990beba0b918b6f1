package com.ixvotec.sharebase.b;

/**
 * Result of a Weibo share, in the same codes as ShareResponseCallback.
 */
public interface SinaRespCallback extends ShareResponseCallback {
}
