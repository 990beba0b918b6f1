/*
 * Gives the screen width in pixels and converts dp to pixels rounded to the nearest whole: 10 dp
 * at density 2.75 is 28 px.
 */
package com.ixvotec.policy.gdpr;

import android.content.Context;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
