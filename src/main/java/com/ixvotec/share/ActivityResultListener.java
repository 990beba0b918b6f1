package com.ixvotec.share;

import android.content.Intent;

/**
 * Hears the result of an activity started for a share or a picture pick.
 */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
