/*
 * Stand-in for the Umeng game analytics SDK (com.umeng.analytics.game.UMGameAgent), an outside
 * analytics service. Level and page events are kept with the other Umeng events.
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {

    public static void startLevel(String level) {
        EVENTS.add("startLevel " + level);
    }

    public static void finishLevel(String level) {
        EVENTS.add("finishLevel " + level);
    }

    public static void onResume(Context context) {
        EVENTS.add("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        EVENTS.add("onPause " + context.getClass().getSimpleName());
    }
}
