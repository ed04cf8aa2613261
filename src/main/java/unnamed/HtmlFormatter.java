/*
 * Converts an HTML string into a styled SpannableStringBuilder. It parses with the platform Html
 * class, using ListTagHandler below API level 24. It then rewrites the resulting spans: bullets
 * become CircleBulletSpan sized from dp values, block quotes lose their quote bar and are styled
 * bold italic, and text covered by image spans is deleted.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.ImageSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;

import kotlin.jvm.internal.Intrinsics;

public final class HtmlFormatter {
    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Static entry point that forwards to the companion, so callers need no Companion reference.
     */
    public static final SpannableStringBuilder fromHtml(String str, Resources resources) {
        return Companion.fromHtml(str, resources);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        public static SpannableStringBuilder fromHtml(String str, Resources resources) {
            Intrinsics.checkParameterIsNotNull(str, "rawHtml");
            Intrinsics.checkParameterIsNotNull(resources, "resources");
            Spanned fromHtml;
            if (Build.VERSION.SDK_INT >= 24) {
                // Flag 0 is Html.FROM_HTML_MODE_LEGACY.
                fromHtml = Html.fromHtml(str, 0);
            } else {
                // older platforms need a custom handler to render <li> items
                fromHtml = Html.fromHtml(str, null, new ListTagHandler());
            }
            CharSequence charSequence = fromHtml;

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);

            // replace the platform bullets with circle bullets sized in dp
            BulletSpan[] bulletSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), BulletSpan.class);
            Intrinsics.checkExpressionValueIsNotNull(bulletSpans, "bulletSpans");
            for (BulletSpan bulletSpan : bulletSpans) {
                int spanStart = spannableStringBuilder.getSpanStart(bulletSpan);
                int spanEnd = spannableStringBuilder.getSpanEnd(bulletSpan);
                spannableStringBuilder.removeSpan(bulletSpan);
                // At density 2, 3 dp and 8 dp become a 6-pixel radius and a 16-pixel gap. Flag 17
                // is SPAN_INCLUSIVE_EXCLUSIVE, so text inserted at the span's start is covered and
                // text at its end is not.
                spannableStringBuilder.setSpan(new CircleBulletSpan(dpToPx(3, resources), dpToPx(8, resources), 4), spanStart, spanEnd, 17);
            }
            QuoteSpan[] quoteSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), QuoteSpan.class);
            Intrinsics.checkExpressionValueIsNotNull(quoteSpans, "blockquoteSpans");
            for (QuoteSpan quoteSpan : quoteSpans) {
                int start = spannableStringBuilder.getSpanStart(quoteSpan);
                int end = spannableStringBuilder.getSpanEnd(quoteSpan);
                spannableStringBuilder.removeSpan(quoteSpan);
                spannableStringBuilder.setSpan(ParagraphStyle.class, start, end, 17);
                // Style 3 is Typeface.BOLD_ITALIC, so quoted text is shown bold italic instead of
                // with a quote bar.
                spannableStringBuilder.setSpan(new StyleSpan(3), start, end, 17);
            }
            // images are not shown, so their placeholder text is removed
            ImageSpan[] imageSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), ImageSpan.class);
            Intrinsics.checkExpressionValueIsNotNull(imageSpans, "imageSpans");
            for (ImageSpan imageSpan : imageSpans) {
                int start = spannableStringBuilder.getSpanStart(imageSpan);
                int end = spannableStringBuilder.getSpanEnd(imageSpan);
                // Deleting the covered characters removes the image placeholder text along with
                // its span.
                spannableStringBuilder.delete(start, end);
            }
            return spannableStringBuilder;
        }

        private static int dpToPx(int dp, Resources resources) {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the result is dp times display density,
            // truncated. For example, 3 dp at density 1.5 gives 4.
            return (int) TypedValue.applyDimension(1, (float) dp, resources.getDisplayMetrics());
        }
    }
}
