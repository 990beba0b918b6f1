/*
 * Passes every constructor argument unchanged to ResultCardData and adds no fields or behaviour of
 * its own.
 */
package com.ixvotec.internalpush.data;

/**
 * ResultCardData under the name ExitGameCardData builds it by.
 */
public class AppPushInfo extends ResultCardData {

    public AppPushInfo(long proId, String pkgName, String proName, String iconImagePath, String title,
                       String subtitle, int proType, int rewardCounts, int jumpType, String jumpUrl,
                       String buttonTxt, long priority) {
        super(proId, pkgName, proName, iconImagePath, title, subtitle, proType, rewardCounts, jumpType,
                jumpUrl, buttonTxt, priority);
    }
}
