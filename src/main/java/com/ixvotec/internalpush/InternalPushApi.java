package com.ixvotec.internalpush;

import android.content.Context;

import com.ixvotec.internalpush.data.ProItem;

/**
 * One promotion slot: whether it can show, what it shows (JSON), and its show, click, back and
 * close actions, each reported.
 */
public interface InternalPushApi {
    boolean canShow(Context context, int scenes, boolean isNewPlayer);

    String getInfoForShow(Context context);

    void show(Context context);

    void onClickAd(Context context, ProItem infoForShow);

    boolean onBackPressed(Context context, ProItem infoForShow);

    void onClickClose(Context context, ProItem infoForShow);

    void setListener(CloseListener listener);
}
