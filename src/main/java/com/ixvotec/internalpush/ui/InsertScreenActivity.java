/*
 * Full-screen promotion screen. start packs the item's JSON into the intent, and onCreate rebuilds
 * the item from it and binds the image, the optional button image and the close button. Each click
 * is handed to the slot from getPush before the screen finishes, and back is offered to that slot
 * first. A subclass that overrides getPush therefore reuses the whole screen for another slot.
 */
package com.ixvotec.internalpush.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixvotec.internalpush.InsertScreenPush;
import com.ixvotec.internalpush.InternalPushApi;
import com.ixvotec.internalpush.data.InsertScreenPushInfo;
import com.ixvotec.tiles2.R;

/**
 * Shows the insert-screen promotion full screen: its background image and, if any, its button
 * image. A click on them opens the promoted app; the close button and back close it.
 */
public class InsertScreenActivity extends Activity {
    private static final String EXTRA_JSON = "push_json";

    protected InsertScreenPushInfo info;

    public static void invokeActivity(Context context, String json) {
        start(context, InsertScreenActivity.class, json);
    }

    protected static void start(Context context, Class<? extends Activity> activity, String json) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(EXTRA_JSON, json);
        // Starting from a context that is not an activity, such as a service or the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The slot whose show this is.
     */
    protected InternalPushApi getPush() {
        return InsertScreenPush.getInst();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internal_push_screen);
        info = new InsertScreenPushInfo(getIntent().getStringExtra(EXTRA_JSON));
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot hears of the click before finish runs, with this activity as its
                // context.
                getPush().onClickAd(InsertScreenActivity.this, info);
                finish();
            }
        };
        ImageView image = (ImageView) findViewById(R.id.internal_push_image);
        // decodeFile returns null for a missing or unreadable file. The image view is then empty
        // but still clickable.
        image.setImageBitmap(BitmapFactory.decodeFile(info.getBgImagePath()));
        image.setOnClickListener(click);
        // The button view keeps its layout visibility unless the item has a button image path.
        // Both views share one click listener.
        if (!TextUtils.isEmpty(info.getButtonImagePath())) {
            ImageView button = (ImageView) findViewById(R.id.internal_push_button);
            button.setImageBitmap(BitmapFactory.decodeFile(info.getButtonImagePath()));
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(click);
        }
        findViewById(R.id.internal_push_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPush().onClickClose(InsertScreenActivity.this, info);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the slot returns true it has consumed back and the screen stays open. Otherwise the
        // default handling finishes it.
        if (!getPush().onBackPressed(this, info)) {
            super.onBackPressed();
        }
    }
}
