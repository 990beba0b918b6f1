package com.ixvotec.sharebase.b;

/**
 * Result of an SDK share: ShareConfig.RESULT_SUCCESS, RESULT_FAIL or RESULT_CANCEL.
 */
public interface ShareResponseCallback {
    void onShareResult(int result);
}
