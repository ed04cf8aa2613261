/*
 * Tracks whether a browser fragment shows a list or a grid, and lets the options menu switch
 * between the two. onCreateView reads the starting mode from the fragment arguments, falling back
 * to viewModeArg. It publishes the mode through two observable fields: one holds the mode and one
 * holds a list flag. Choosing the toggle menu item records an analytics event picked by class
 * name, flips the mode, and writes the new mode back into the arguments so a rebuilt view starts
 * from it. It then redraws the toggle icon, and subclasses can react through onViewModeChanged.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;

import java.util.HashMap;
import androidx.databinding.ObservableField;
import kotlin.text.StringsKt;

/**
 * A fragment whose content can be switched between a list and a grid from the options menu.
 */
public abstract class GridListSwitchableBrowserFragment extends TrackCollectionBase {
    /**
     * The constant names are stored as Strings in the arguments and parsed back with valueOf, so
     * renaming a constant makes stored values fail to parse.
     */
    public enum ViewMode {
        LIST,
        GRID
    }

    public static final Companion Companion = new Companion((byte) 0);
    private final TaggedLogger logger = new TaggedLogger("GridListSwitchableBrowserFragment");

    /**
     * Defaults to GRID in the constructor; a subclass may replace it through setViewMode before
     * onCreateView reads it.
     */
    private String viewModeArg;

    /**
     * Holds LIST until onCreateView replaces it with the mode read from the arguments.
     */
    private final ObservableField<ViewMode> viewModeLiveData;

    /**
     * Kept in step with viewModeLiveData: true exactly when the mode is LIST.
     */
    private final ObservableField<Boolean> isListModeLiveData;
    private HashMap viewCache;

    protected final void setViewMode(String viewMode) {
        this.viewModeArg = viewMode;
    }

    public final ObservableField<ViewMode> getViewModeLiveData() {
        return this.viewModeLiveData;
    }

    public final ObservableField<Boolean> getIsListModeLiveData() {
        return this.isListModeLiveData;
    }

    private void toggleViewMode() {
        ViewMode newViewMode;
        if (getViewMode() == ViewMode.LIST) {
            newViewMode = ViewMode.GRID;
        } else {
            newViewMode = ViewMode.LIST;
        }
        updateViewMode(newViewMode);
    }

    /**
     * Reads the old mode before writing anything, so onViewModeChanged receives both values. The
     * new name goes into the arguments, where onCreateView reads it back when the view is created
     * again.
     */
    private void updateViewMode(final ViewMode newViewMode) {
        if (logger.isDebugEnabled()) {
            new StringBuilder("called with newViewMode: ").append(newViewMode);
        }
        ViewMode oldViewMode = getViewMode();
        // requireArguments throws IllegalStateException if the fragment has no arguments Bundle.
        // The enum's toString returns the constant name, which is the form ViewMode.valueOf
        // accepts.
        requireArguments().putString("viewMode", newViewMode.toString());
        GridListSwitchableBrowserFragment.canChangeViewMode(oldViewMode, newViewMode);
        this.viewModeLiveData.set(newViewMode);
        this.isListModeLiveData.set(Boolean.valueOf(newViewMode == ViewMode.LIST));
        // Runs after both fields are updated, so a subclass calling getViewMode here already sees
        // the new mode.
        onViewModeChanged(oldViewMode, newViewMode);
    }

    public final ViewMode getViewMode() {
        Object b = this.viewModeLiveData.get();
        return (ViewMode) b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        // The argument takes priority over viewModeArg. If there is no Bundle, or the viewMode key
        // is missing or null, the fallback is used: GRID, unless setViewMode changed it. valueOf
        // throws IllegalArgumentException for any string that is not exactly LIST or GRID.
        ViewMode initialViewMode = ViewMode.valueOf(args != null ? args.getString("viewMode", this.viewModeArg) : this.viewModeArg);
        if (logger.isDebugEnabled()) {
            new StringBuilder("initialViewMode from getArgumentViewMode(): ").append(initialViewMode);
        }
        this.viewModeLiveData.set(initialViewMode);
        this.isListModeLiveData.set(Boolean.valueOf(initialViewMode == ViewMode.LIST));
        return rootView;
    }

    /**
     * Requesting the options menu here is what makes the framework call onCreateOptionsMenu and
     * onOptionsItemSelected for this fragment.
     */
    public GridListSwitchableBrowserFragment() {
        setHasOptionsMenu(true);
        this.viewModeArg = ViewMode.GRID.toString();
        this.viewModeLiveData = new ObservableField<>(ViewMode.LIST);
        this.isListModeLiveData = new ObservableField<>(Boolean.TRUE);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    /**
     * Called when the view mode changes (list or grid).
     */
    public void onViewModeChanged(ViewMode oldViewMode, ViewMode newViewMode) {
    }

    /**
     * Always returns false; {@link #updateViewMode} ignores the result.
     */
    private static boolean canChangeViewMode(ViewMode oldViewMode, ViewMode newViewMode) {
        return false;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem toggleGridMenuItem = menu.findItem(R.id.action_toggle_grid);
        if (toggleGridMenuItem != null) {
            updateToggleIcon(toggleGridMenuItem);
            toggleGridMenuItem.setVisible(true);
        } else if (logger.isWarnEnabled()) {
            logger.warn("onCreateOptionsMenu(): toggleGridMenuItem not found.", new Throwable());
        }
    }

    /**
     * Update the grid icon's colour and image (list vs grid)
     */
    private void updateToggleIcon(MenuItem gridMenuItem) {
        LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
        ChannelWithColours value = channelWithColours.getValue();
        // getValue and getColours are used without null checks, so the playback LiveData must
        // already hold a value when the menu is built or toggled.
        Integer primary = value.getColours().primaryColour;
        // The icon shows the mode a tap would switch to: the grid icon while in LIST, and the list
        // icon while in GRID.
        gridMenuItem.setIcon(getViewMode() == ViewMode.LIST ? R.drawable.ic_grid : R.drawable.ic_list);
        UiUtils.tintMenuIcon(gridMenuItem, primary.intValue());
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (logger.isDebugEnabled()) {
            new StringBuilder("called, calling super.onOptionsItemSelected(item: ").append(item).append(")...");
        }
        // Items the superclass handles stop here; the toggle runs only when the superclass returns
        // false.
        boolean superResult = super.onOptionsItemSelected(item);
        if (superResult) {
            return superResult;
        }
        if (item.getItemId() != R.id.action_toggle_grid) {
            return false;
        }
        String simpleClassName = getClass().getSimpleName();
        CharSequence sequence = simpleClassName;
        // Matching on the simple class name is case-sensitive. "video" is checked before "album"
        // and "track", so a name containing both records only the video event, and a name
        // containing none of them records nothing.
        if (StringsKt.contains(sequence, (CharSequence) "video", false)) {
            getApp().trackEvent(Analytics.AnalyticsEvent.video_view_mode_toggled);
        } else if (StringsKt.contains(sequence, (CharSequence) "album", false) || StringsKt.contains(sequence, (CharSequence) "track", false)) {
            getApp().trackEvent(Analytics.AnalyticsEvent.audio_view_mode_toggled);
        }
        // The mode is flipped before the icon is redrawn, so updateToggleIcon chooses the icon for
        // the new mode.
        toggleViewMode();
        updateToggleIcon(item);
        return true;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn down the view.
        clearViewCache();
    }
}
