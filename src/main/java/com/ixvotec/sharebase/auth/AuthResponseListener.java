package com.ixvotec.sharebase.auth;

/**
 * Answer to a user-info request: the info as JSON on success, else an error message.
 */
public interface AuthResponseListener {
    void onResp(boolean success, String userInfoOrErrMsg);
}
