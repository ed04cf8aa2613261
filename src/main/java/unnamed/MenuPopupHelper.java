/*
 * Builds and shows a popup for a MenuBuilder anchored to a view, choosing a cascading popup on
 * screens that are wide enough and a standard one otherwise. The popup is created lazily by
 * getPopup() from the settings held here, shown by tryShow() or tryShowAt(), and dropped in
 * onDismissed() so the next show builds a fresh one. setForceShowIcon() and setCallback() also
 * update a popup that already exists, while the anchor and gravity are read when the next popup is
 * created.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow.OnDismissListener;

import androidx.appcompat.view.menu.CascadingMenuPopup;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopup;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.StandardMenuPopup;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

public class MenuPopupHelper {
    private final Context context;

    private final MenuBuilder adapter;

    private final boolean overlapAnchor;

    private final int popupStyleAttr;

    /**
     * Receives the popupStyleRes constructor argument (0 from the five-argument constructor) and
     * is passed as the fourth argument of either popup constructor.
     */
    private final int popupMaxWidth;

    private View anchorView;

    private MenuPresenter.Callback callback;

    private MenuPopup popup;

    private int gravity = Gravity.START;

    private OnDismissListener dismissListener;

    private boolean forceShowIcon;

    /**
     * Bound to this instance and given to every popup created, so any dismissal, by the user or
     * through dismiss(), reaches onDismissed().
     */
    private final OnDismissListener internalDismissListener = this::onDismissed;

    public MenuPopupHelper(Context context, MenuBuilder adapter, View anchorView,
            boolean overlapAnchor, int popupStyleAttr) {
        this(context, adapter, anchorView, overlapAnchor, popupStyleAttr, 0);
    }

    public MenuPopupHelper(Context context, MenuBuilder adapter, View anchorView,
            boolean overlapAnchor, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.adapter = adapter;
        this.anchorView = anchorView;
        this.overlapAnchor = overlapAnchor;
        this.popupStyleAttr = popupStyleAttr;
        popupMaxWidth = popupStyleRes;
    }


    public final void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public final void setAnchorView(View anchor) {
        // Does not touch an existing popup; the new anchor applies when the next popup is created.
        anchorView = anchor;
    }

    public final void setForceShowIcon(boolean forceShow) {
        forceShowIcon = forceShow;
        if (popup != null) {
            popup.setForceShowIcon(forceShow);
        }
    }

    public final void setGravityEnd() {
        // Like the anchor, gravity is copied into a popup only when it is created.
        gravity = Gravity.END;
    }


    /**
     * Shows the popup as a side effect; it throws only when nothing is showing and no anchor is
     * set.
     */
    public final void checkAnchor() {
        if (!tryShow()) {
            throw new IllegalStateException(MenuPopupHelper.class.getSimpleName()
                    + " cannot be used without an anchor");
        }
    }


    public final MenuPopup getPopup() {
        if (popup == null) {
            popup = createPopup();
        }
        return popup;
    }

    public final boolean tryShow() {
        if (isShowing()) {
            // Already showing counts as success, and the popup is not shown again.
            return true;
        }

        if (anchorView == null) {
            return false;
        }

        // useOffsets false ignores the zero coordinates, and the last argument passes false on to
        // setShowTitle.
        showAt(0, 0, false, false);
        return true;
    }

    public final boolean tryShowAt(int x, int y) {
        if (isShowing()) {
            return true;
        }

        if (anchorView == null) {
            return false;
        }

        // Both flags true: the coordinates become offsets and setShowTitle receives true.
        showAt(x, y, true, true);
        return true;
    }

    private MenuPopup createPopup() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        final Point point = new Point();
        // getRealSize() exists from API 17 and includes areas taken by system decorations; older
        // devices fall back to getSize().
        if (Build.VERSION.SDK_INT >= 17) {
            d.getRealSize(point);
        } else {
            d.getSize(point);
        }
        // Example: a 1080x1920 display gives a smallest width of 1080 pixels, compared with the
        // dimension below.
        int smallestWidth = Math.min(point.x, point.y);

        // Screens whose smallest side reaches the dimension use CascadingMenuPopup, and smaller ones
        // use StandardMenuPopup. Only StandardMenuPopup is given the adapter in its constructor.
        final boolean useCompatPopup = smallestWidth
                >= context.getResources().getDimensionPixelSize(
                R.dimen.abc_cascading_menus_min_smallest_width);

        // Only StandardMenuPopup takes the menu in its constructor, yet both kinds also receive it
        // through addMenu() below.
        final MenuPopup popup = useCompatPopup
                ? new CascadingMenuPopup(context, anchorView, popupStyleAttr, popupMaxWidth, overlapAnchor)
                : new StandardMenuPopup(context, adapter, anchorView, popupStyleAttr, popupMaxWidth,
                        overlapAnchor);
        // Assign default options.
        popup.addMenu(adapter);
        popup.setOnDismissListener(internalDismissListener);
        popup.setAnchorView(anchorView);
        popup.setCallback(callback);
        popup.setForceShowIcon(forceShowIcon);
        popup.setGravity(gravity);

        return popup;
    }

    private void showAt(int x, int y, boolean useOffsets, boolean overlapAnchor) {
        final MenuPopup popup = getPopup();
        // The fourth argument of showAt decides setShowTitle.
        popup.setShowTitle(overlapAnchor);

        if (useOffsets) {
            // Resolves START and END to LEFT or RIGHT from the anchor's layout direction. Example:
            // END in a left-to-right layout is RIGHT, so with an anchor 200 px wide an x of 300
            // becomes an offset of 100.
            int gravity = GravityCompat.getAbsoluteGravity(this.gravity, ViewCompat.getLayoutDirection(anchorView));
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                x -= anchorView.getWidth();
            }

            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            // Half of 48 dp in pixels; at density 2.0 halfSize is 48, so the epicenter is a 96 px
            // square centred on the offset point.
            final int halfSize = (int) (context.getResources().getDisplayMetrics().density * 48.0F / 2.0F);
            popup.setEpicenterBounds(new Rect(
                    x - halfSize,
                    y - halfSize,
                    x + halfSize,
                    y + halfSize
            ));
        }

        popup.show();
    }


    public final void dismiss() {
        // onDismissed() then runs through the internal listener and clears popup.
        if (isShowing()) {
            popup.dismiss();
        }
    }
    

    protected void onDismissed() {
        // Cleared before the listener runs, so a listener that shows the menu again gets a newly
        // built popup.
        popup = null;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }


    public final boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public final void setCallback(MenuPresenter.Callback cb) {
        callback = cb;
        if (popup != null) {
            popup.setCallback(cb);
        }
    }

}
