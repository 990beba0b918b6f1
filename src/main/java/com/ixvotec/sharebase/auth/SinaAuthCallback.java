package com.ixvotec.sharebase.auth;

/**
 * Weibo sign-in slot of the Weibo SDK glue; the game calls nothing on it yet.
 */
public interface SinaAuthCallback {
}
