/*
 * Base class for media pages that report to a MediaListener. The listener is taken on attach from
 * a parent MediaContentFragment that implements the interface, or otherwise from the activity, and
 * it is dropped on detach. On each resume the page refreshes the toolbar title and pushes the
 * contextual media id into the view model when it differs from the current channel name. It also
 * calls onPageShown when refreshOnResume is set.
 */
package unnamed;

import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lanlarix.android.player.R;
import com.lanlarix.android.player.ui.MusicPlayerActivity;


public abstract class MediaContentFragment extends LanlaRixBaseFragment {
    /**
     * The tag includes the concrete subclass name, so each page logs under its own tag.
     */
    private final TaggedLogger LOG =
            new TaggedLogger("MainContentFragment(" + getClass().getSimpleName() + ")");
    private MediaListener listener;
    /**
     * When set, each onResume calls onPageShown, so the page refreshes whenever it comes back into
     * view.
     */
    protected boolean refreshOnResume;


    public void onMediaEmpty() {
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();

        String current = createViewModel().getCurrentChannelName();
        String newMediaId = getContextualMediaId();
        if (LOG.isFineEnabled()) {
            new StringBuilder("current mediaId: ")
                    .append(current)
                    .append(", new mediaId: ")
                    .append(newMediaId);
        }

        // The view model is updated only when a new id exists and differs from the current one, so
        // an unchanged id causes no write.
        if (newMediaId != null &&
                !current.equals(newMediaId)) {
            createViewModel().setCurrentChannelName(newMediaId);
        }

        if (refreshOnResume) {
            onPageShown();
        }
    }

    /**
     * The page has come (back) into view; the default shows its title and menu items.
     */
    protected void onPageShown() {
        updateToolbar();
    }

    /**
     * Lets this page steer the toolbar's menu items (shouldShow* hooks) and shows its title.
     */
    protected final void updateToolbar() {
        setHasOptionsMenu(true);
        updateTitle();
    }

    private void updateTitle() {
        // An id that is set but empty means the root page, which is titled with the music string.
        // Otherwise the header text is used only when the listener is a MusicPlayerActivity and
        // header text is present; in every other case the title is left as it is.
        if (contextualMediaId != null && TextUtils.isEmpty(contextualMediaId)) {
            listener.setToolbarTitle(getString(R.string.music));
        } else if (listener instanceof MusicPlayerActivity && headerText != null) {
            listener.setToolbarTitle(headerText);
        }
    }

    // a parent media fragment takes precedence over the activity as listener
    private MediaListener findListener() {
        Fragment parentFragment = getParentFragment();
        if (LOG.isFineEnabled()) {
            new StringBuilder("parentFragment: ").append(parentFragment);
        }
        return (parentFragment instanceof MediaContentFragment
                && parentFragment instanceof MediaListener) ?
                ((MediaListener) parentFragment) : (MediaListener) getActivity();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        listener = findListener();

        if (LOG.isInfoEnabled()) {
            new StringBuilder("done, set mMediaFragmentListener to: ").append(listener);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // After this, getListener returns null until the fragment is attached again.
        listener = null;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
    }

    protected final MediaListener getListener() {
        return listener;
    }


    public interface MediaListener extends MediaBrowserProvider {
        void onMediaItemSelected(MediaBrowserCompat.MediaItem item);

        void setToolbarTitle(CharSequence title);

        MediaBrowserCompat getPlaybackBrowser();

        /** The browser as it is, without making one. */
        default MediaBrowserCompat getExistingMediaBrowser() {
            return getMediaBrowser();
        }
    }
}
