/*
 * Small replacement for com.pixplicity.htmlcompat.HtmlCompat (which no registry serves): HTML to
 * styled text, handed on to the platform's android.text.Html.
 */
package com.pixplicity.htmlcompat;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public final class HtmlCompat {

    public static final int FROM_HTML_MODE_LEGACY = 0;

    private HtmlCompat() {
    }

    public static Spanned fromHtml(Context context, String source, int flags) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(source, flags);
        }
        return Html.fromHtml(source);
    }

    /** The form the app calls: the library's default flags (FROM_HTML_MODE_LEGACY). */
    public static Spanned fromHtml(Context context, String source) {
        return fromHtml(context, source, FROM_HTML_MODE_LEGACY);
    }
}
