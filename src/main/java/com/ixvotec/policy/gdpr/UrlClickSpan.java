/*
 * A link span for the GDPR texts. A click sends an ACTION_VIEW intent for its URL, and the link is
 * drawn in the gdpr_dialog_click_text colour on top of the default link style.
 */
package com.ixvotec.policy.gdpr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixvotec.commondialog.R;

/**
 * A link in the GDPR texts: opens its URL in the browser.
 */
public class UrlClickSpan extends ClickableSpan {
    private final Context context;
    private final String url;

    public UrlClickSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the start work when the context is not an activity, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app can open the URL, the exception is printed and the click does nothing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The parent sets the link colour and underline; only the colour is then replaced.
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.gdpr_dialog_click_text));
    }
}
