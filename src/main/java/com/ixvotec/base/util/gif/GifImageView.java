package com.ixvotec.base.util.gif;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Image view for GifDrawable and plain bitmaps. It starts with frame-layout parameters, so a
 * caller can place it by margins as soon as it is added to a FrameLayout.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        setScaleType(ScaleType.FIT_XY);
    }
}
