/*
 * Turns a view click into a callback that carries a position fixed at construction, so one
 * PositionListener can serve many views.
 */
package unnamed;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public interface PositionListener {
        void onPositionClick(int position, View view);
    }

    final PositionListener listener;

    final int position;

    public PositionClickListener(final PositionListener listener, int position) {
        this.listener = listener;
        // Both fields are final, so each click reports the position given here.
        this.position = position;
    }

    @Override
    public final void onClick(final View view ) {
        this.listener.onPositionClick(position, view);
    }
}
