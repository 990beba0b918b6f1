package com.ixvotec.policy.gdpr;

/**
 * Settings of the GDPR dialogs.
 */
public class GDPRConfig {
    /** Pages of the policy dialog: the policy, then personalised content. */
    public static final int PAGE_NUM = 2;

    /** Preferences file that keeps the user's answers. */
    public static final String PREFS_NAME = "gdpr_prefs";
    public static final String KEY_AGREED_POLICY = "agreed_policy";
    public static final String KEY_AD_STAY_INFORMED = "ad_stay_informed";
}
