/*
 * Static rectangle helpers. All but isWide write their result into a target Rect, splitting,
 * squaring, insetting or clamping a bounds rectangle.
 */
package unnamed;

import android.graphics.Rect;

public final class RectUtil {

	public static boolean isWide(Rect rect) {
		// The test is strict: 201 by 100 is wide, 200 by 100 is not.
		return (float) rect.width() > (float) rect.height() * 2.0F;
	}

	public static void setLeftSquare(Rect target, Rect bounds) {
		// Bounds taller than wide give an empty target; otherwise the target is the square of side
		// height at the left edge.
		if (bounds.width() < bounds.height()) {
			target.setEmpty();
		} else {
			target.set(bounds.left, bounds.top, bounds.left + bounds.height(), bounds.bottom);
		}

	}

	public static void setRightSquare(Rect target, Rect bounds) {
		// Example: bounds 0,0 to 300,100 give 100,0 to 300,100, the part right of setLeftSquare's
		// square. Taller bounds are copied whole.
		if (bounds.width() < bounds.height()) {
			target.set(bounds);
		} else {
			target.set(bounds.left + bounds.height(), bounds.top, bounds.right, bounds.bottom);
		}

	}

	public static void setTopHalf(Rect rect, Rect rect1) {
		rect.set(rect1.left, rect1.top, rect1.right, (rect1.top + rect1.bottom) / 2);
	}

	public static void setBottomHalf(Rect rect, Rect rect1) {
		rect.set(rect1.left, (rect1.top + rect1.bottom) / 2, rect1.right, rect1.bottom);
	}

	public static void setCenterSquare(Rect target, Rect r1) {
		int side = Math.min(r1.width(), r1.height());
		// The side is halved with integer division, so an odd side of 5 gives a square of 4.
		target.set(r1.centerX() - side / 2, r1.centerY() - side / 2, r1.centerX() + side / 2,
				r1.centerY() + side / 2);
	}

	public static void insetByScale(Rect target, Rect bounds, float scale) {
		target.set(bounds);
		// Each edge moves in by (1 - scale) / 2 of the size: a scale of 0.8 insets 10% per side,
		// leaving 80% of the width and height.
		scale = 0.5F - scale / 2.0F;
		target.inset((int) ((float) target.width() * scale), (int) ((float) target.height() * scale));
	}

	public static void clampCentered(Rect target, Rect bounds) {
		if (!target.isEmpty()) {
			int centerX = target.centerX();
			int centerY = target.centerY();
			// intersect clips target to bounds in place. The saved center lets the square move
			// back toward it, and that move is kept only if the square stays inside bounds.
			if (!target.intersect(bounds)) {
				target.setEmpty();
			} else {
				setCenterSquare(target, target);
				int dx = centerX - target.centerX();
				int dy = centerY - target.centerY();
				target.offset(dx, dy);
				if (!bounds.contains(target)) {
					target.offset(-dx, -dy);
				}

			}
		}
	}

	public static void insetByFactor(Rect target, Rect bounds, float factor) {
		target.set(bounds);
		// Example: a factor of 100 gives ceil(41.42...) = 42 pixels on every side.
		int inset = (int) Math.ceil((Math.sqrt(2.0D) - 1.0D) * (double) (factor));
		target.inset(inset, inset);
	}

}
