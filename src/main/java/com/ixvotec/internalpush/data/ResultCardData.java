/*
 * Result-card data, built either from a JSON string that the parent parses or from explicit
 * fields.
 */
package com.ixvotec.internalpush.data;

import com.ixvotec.base.util.AppStoreInfo;

import java.util.ArrayList;

/**
 * What the result card shows, and the card rebuilt from its JSON when clicked.
 */
public class ResultCardData extends ProItemDetail {

    public ResultCardData(String jsonStr) {
        super(jsonStr);
    }

    public ResultCardData(long proId, String pkgName, String proName, String iconImagePath, String title,
                          String subtitle, int proType, int rewardCounts, int jumpType, String jumpUrl,
                          String buttonTxt, long priority) {
        // The parent's remaining arguments get fixed values: null in two places, false, and a new
        // empty store list, so a card built this way has no app-store entries.
        super(proId, pkgName, proName, iconImagePath, title, subtitle, buttonTxt, null, proType,
                rewardCounts, jumpType, jumpUrl, false, new ArrayList<AppStoreInfo>(), null, priority);
    }
}
