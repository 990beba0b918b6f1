package com.ixvotec.policy.gdpr;

/**
 * The user's answer to the GDPR dialogs.
 */
public interface DialogListener {
    void onPositiveClick();

    void onNegativeClick();
}
