package unnamed;

import android.view.View;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.R;

/**
 * Base of the screens that play a video of their own (the info page, the item detail) inside the
 * activity that holds the mini player: they read their arguments in loadArguments() and may show
 * or hide the activity's bottom bar.
 */
public abstract class MiniPlayerHostHolder extends MediaContentFragment {

    /** Reads the fragment's arguments; runs whenever the base has its content ready. */
    public void loadArguments() {
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Runs after the base's own content setup, and again each time content becomes ready.
        loadArguments();
    }

    public ActionBarCastActivity getBaseActivity() {
        return getHostActivity();
    }

    protected final LanlaRixPlayerApplication getPlayerApplication() {
        return getApp();
    }

    /** Shows or hides the host activity's bottom bar (mini player and bottom navigation). */
    protected final void setBottomBarVisible(boolean visible) {
        // Looked up in the host activity. A host without R.id.navigation_bar is left unchanged.
        View bottomBar = requireActivity().findViewById(R.id.navigation_bar);
        if (bottomBar != null) {
            bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
