/*
 * Extends ProItemDetail for the settings card, passing null for the second button text and an
 * empty app store list, with every other value forwarded as given.
 */
package com.ixvotec.internalpush.data;

import com.ixvotec.base.util.AppStoreInfo;

import java.util.ArrayList;

/**
 * What the settings card shows: a ProItemDetail without a second button text or app stores.
 */
public class NotifyInfo extends ProItemDetail {

    public NotifyInfo(String jsonStr) {
        super(jsonStr);
    }

    /**
     * The string constructor takes whatever the JSON holds, including any app stores; only this
     * constructor forces none.
     */
    public NotifyInfo(long proId, String pkgName, String proName, String iconImagePath, String title,
                      String subtitle, String buttonTxt, int proType, int rewardCounts, int jumpType,
                      String jumpUrl, boolean showCardRedDot, String defaultJumpUrl, long priority) {
        super(proId, pkgName, proName, iconImagePath, title, subtitle, buttonTxt, null, proType,
                rewardCounts, jumpType, jumpUrl, showCardRedDot, new ArrayList<AppStoreInfo>(),
                defaultJumpUrl, priority);
    }
}
