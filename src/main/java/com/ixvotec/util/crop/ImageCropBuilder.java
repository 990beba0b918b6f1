/*
 * A caller starts with of, chains asSquare and withMaxSize as needed, then calls getIntent. The
 * builder only records these choices, and each getIntent call turns them into extras on a new
 * intent.
 */
package com.ixvotec.util.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the intent of the system crop screen: crop source into destination, optionally square
 * and no larger than a given size.
 */
public class ImageCropBuilder {

    private final Uri source;
    private final Uri destination;
    private boolean square = false;
    private int maxWidth = 0;
    private int maxHeight = 0;

    private ImageCropBuilder(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static ImageCropBuilder of(Uri source, Uri destination) {
        return new ImageCropBuilder(source, destination);
    }

    public ImageCropBuilder asSquare() {
        square = true;
        return this;
    }

    public ImageCropBuilder withMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // Both sizes must be positive. With the defaults of 0, or a zero or negative value in
        // either one, no output size is added and the crop screen picks its own.
        if (maxWidth > 0 && maxHeight > 0) {
            intent.putExtra("outputX", maxWidth);
            intent.putExtra("outputY", maxHeight);
        }
        // The cropped picture does not come back inside the result intent. With return-data false,
        // it is written to destination, which is passed as MediaStore.EXTRA_OUTPUT.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }
}
