/*
 * Draws a filled circle bullet in a paragraph's leading margin and reserves space for it. The
 * margin width is the circle's diameter plus a gap. Only the line where the span starts gets a
 * dot, so a wrapped bullet paragraph shows a single dot. With hardware acceleration the circle is
 * built once as a Path centred on the origin and reused by translating the canvas; otherwise it is
 * drawn directly with drawCircle.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import kotlin.jvm.internal.Intrinsics;

public final class CircleBulletSpan implements LeadingMarginSpan {
    public static final Companion Companion = new Companion((byte) 0);
    private final int gapWidth;
    private final int level;
    private Path path;
    private final int radius;

    private CircleBulletSpan(int radius, int gapWidth) {
        this.radius = radius;
        this.gapWidth = gapWidth;
        this.level = 0;
    }

    // bits of defaultsMask select the default radius (1) and gap width (2)
    public CircleBulletSpan(int radius, int gapWidth, int defaultsMask) {
        // Example: mask 7 gives radius 4 and gap 2 whatever values are passed. Mask 4, as the HTML
        // formatter uses, keeps both passed values because bits 1 and 2 are clear.
        this((defaultsMask & 1) != 0 ? 4 : radius, (defaultsMask & 2) != 0 ? 2 : gapWidth);
    }

    @Override
    public final int getLeadingMargin(boolean first) {
        // With radius 4 and gap 2 this reserves 10 pixels on every line, whether or not it is the
        // first line.
        return (this.radius * 2) + this.gapWidth;
    }

    @Override
    public final void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, boolean first, Layout layout) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        Intrinsics.checkParameterIsNotNull(paint, "paint");
        Intrinsics.checkParameterIsNotNull(charSequence, "text");
        // Later lines of the same paragraph keep the indent but stay blank. The cast requires the
        // text to be Spanned.
        if (((Spanned) charSequence).getSpanStart(this) == start) {
            Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            float centerY;
            if (layout != null) {
                // The centre sits one diameter above the baseline of the line containing start.
                // For example, baseline 40 and radius 4 give 32.
                centerY = ((float) layout.getLineBaseline(layout.getLineForOffset(start))) - ((float) (this.radius * 2));
            } else {
                centerY = ((float) (top + bottom)) / 2.0f;
            }
            // dir is +1 or -1 for paragraph direction, so the centre lands one radius inward from
            // the margin edge x. For example, x 0, dir 1 and radius 4 give 4.
            float centerX = ((float) x) + (((float) dir) * ((float) this.radius));
            if (canvas.isHardwareAccelerated()) {
                // The cached path keeps the radius it was built with; radius is final, so the
                // cache never goes stale.
                if (this.path == null) {
                    this.path = new Path();
                    Path path = this.path;
                    if (path == null) {
                        Intrinsics.throwNpe();
                    }
                    path.addCircle(0.0f, 0.0f, (float) this.radius, Path.Direction.CW);
                }
                // save and restore bracket the translate so that later drawing on this canvas is
                // not shifted.
                canvas.save();
                canvas.translate(centerX, centerY);
                Path path2 = this.path;
                if (path2 == null) {
                    Intrinsics.throwNpe();
                }
                canvas.drawPath(path2, paint);
                canvas.restore();
            } else {
                canvas.drawCircle(centerX, centerY, (float) this.radius, paint);
            }
            // The paint is shared with the text drawing, so its original style is put back.
            paint.setStyle(style);
        }
    }

    public CircleBulletSpan() {
        this(0, 0, 7);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

}
