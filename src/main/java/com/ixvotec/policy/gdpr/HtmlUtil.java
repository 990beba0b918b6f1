/*
 * Turns an HTML string into a Spanned, using the legacy mode flag from API 24 onward and the
 * one-argument form before it.
 */
package com.ixvotec.policy.gdpr;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
