package com.ixvotec.internalpush;

/**
 * Told when the data of a promotion changed; type 3 settings card, 4 small video, 7 family games.
 */
public interface InnerPushCallBack {
    int TYPE_SETTINGS = 3;
    int TYPE_SMALL_VIDEO = 4;
    int TYPE_FAMILY_GAMES = 7;

    void onDataUpdate(int type);
}
