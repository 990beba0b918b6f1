package com.ixvotec.sharebase;

import com.ixvotec.sharebase.callback.TokenRefreshCallback;

/**
 * A platform login whose token can be checked and refreshed.
 */
public interface TokenRefreshApi {
    interface RefreshCallback extends TokenRefreshCallback {
    }

    boolean isAccessTokenValid();

    boolean isRefreshTokenValid();

    void refreshToken(RefreshCallback callback);
}
