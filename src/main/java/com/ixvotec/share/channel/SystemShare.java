/*
 * Builds an ACTION_SEND intent from the ShareContent and starts it through the system chooser for
 * a result. ShareHelper passes every activity result here, and only REQUEST_CODE is answered.
 * RESULT_OK counts as success and any other result as cancel.
 */
package com.ixvotec.share.channel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareContent;

import java.io.File;

/**
 * Shares through the system chooser: the description and link as text, and the image file when
 * there is one. Returning from the chooser with RESULT_OK counts as shared, anything else as
 * cancelled.
 */
public class SystemShare extends ShareHandlerBase {
    /**
     * The request code that onActivityResult matches; results with other codes are ignored.
     */
    public static final int REQUEST_CODE = 1001;

    public SystemShare(Activity activity) {
        super(activity);
    }

    @Override
    public String getDestAppPkgName() {
        // Returning null means no app has to be installed for this channel.
        return null;
    }

    @Override
    protected void share(ShareContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        // Text is the description followed by the link: desc "Hi" and URL "u" give "Hi u". With an
        // empty description the text is " u", which the trim below turns into "u".
        String text = TextUtils.isEmpty(content.getDesc()) ? "" : content.getDesc();
        if (!TextUtils.isEmpty(content.getTargetUrl())) {
            text = text + " " + content.getTargetUrl();
        }
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text.trim());
        if (!TextUtils.isEmpty(content.getImgPath())) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(content.getImgPath())));
        } else {
            send.setType("text/plain");
        }
        try {
            activity.startActivityForResult(Intent.createChooser(send, content.getTitle()), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            onShareResult(ShareConfig.RESULT_FAIL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            onShareResult(resultCode == Activity.RESULT_OK ? ShareConfig.RESULT_SUCCESS : ShareConfig.RESULT_CANCEL);
        }
    }
}
