/*
 * Handles li tags while Html.fromHtml parses. An opening tag leaves a zero-width marker span at
 * the current end of the output. A closing tag appends a blank line and turns the text from the
 * last marker to the end into a BulletSpan. All other tags are ignored.
 */
package unnamed;

import android.text.Editable;
import android.text.Html;
import android.text.style.BulletSpan;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import org.xml.sax.XMLReader;

public final class ListTagHandler implements Html.TagHandler {
    @Override
    public final void handleTag(boolean opening, String str, Editable editable, XMLReader xMLReader) {
        Intrinsics.checkParameterIsNotNull(str, "tag");
        Intrinsics.checkParameterIsNotNull(editable, "output");
        Intrinsics.checkParameterIsNotNull(xMLReader, "xmlReader");
        // an opening <li> leaves a marker that the closing tag turns into a bullet
        if (Intrinsics.areEqual((Object) str, (Object) "li") && opening) {
            editable.setSpan(new BulletMarker(), editable.length(), editable.length(), 17);
        }
        if (Intrinsics.areEqual((Object) str, (Object) "li") && !opening) {
            // The two newlines end the item and leave a blank line, and the bullet range includes
            // them.
            editable.append("\n\n");
            Object[] spans = editable.getSpans(0, editable.length(), BulletMarker.class);
            Intrinsics.checkExpressionValueIsNotNull(spans, "output.getSpans(0, outpu…ngth, Bullet::class.java)");
            // The last marker returned is taken as the one this closing tag pairs with; it is
            // removed so it is not reused.
            Object lastMarker = ArraysKt.lastOrNull(spans);
            if (lastMarker != null) {
                BulletMarker bulletMarker = (BulletMarker) lastMarker;
                int spanStart = editable.getSpanStart(bulletMarker);
                editable.removeSpan(bulletMarker);
                // No bullet is made over an empty range.
                if (spanStart != editable.length()) {
                    editable.setSpan(new BulletSpan(), spanStart, editable.length(), 17);
                }
            }
        }
    }

    /**
     * Empty type that only marks where an item began; it carries no data.
     */
    public static final class BulletMarker {
    }
}
