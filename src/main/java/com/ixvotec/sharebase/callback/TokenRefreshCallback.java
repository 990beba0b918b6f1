package com.ixvotec.sharebase.callback;

/**
 * Result of a token refresh: 0 success, otherwise failed.
 */
public interface TokenRefreshCallback {
    void onRefreshTokenResult(int result);
}
