/*
 * Fragment that passes media-browser calls up to its listener and, when told the media is empty,
 * forwards that notice to each child MediaBrowserFragment after its parent class has handled it.
 */
package unnamed;

import android.support.v4.media.MediaBrowserCompat;

import androidx.fragment.app.Fragment;

import java.util.List;

public final class ChannelBundlesFragment extends MediaContentFragment implements MediaContentFragment.MediaListener {
    private final TaggedLogger logger = new TaggedLogger(this);

    @Override
    public void onMediaEmpty() {
        // super runs first, so this fragment's own empty handling comes before the children's.
        super.onMediaEmpty();
        List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        // A null fragment list is skipped, and children that are not MediaBrowserFragment are left
        // alone.
        if (fragments != null) {
            if (logger.isFineEnabled()) {
                new StringBuilder("channel's childFragmentManager contains ").append(fragments).append(" child fragments");
            }
            for (Fragment fragment : fragments) {
                if (logger.isFineEnabled()) {
                    new StringBuilder(" child fragment: ").append(fragment);
                }
                if (fragment instanceof MediaBrowserFragment) {
                    // pass the empty media notification on to the child fragments
                    ((MediaBrowserFragment)fragment).onMediaEmpty();
                }
            }
        }
    }

    /**
     * This and the next three overrides delegate straight to getListener(), so a listener must be
     * available before any of them is called.
     */
    @Override
    public void setToolbarTitle(CharSequence title) {
        getListener().setToolbarTitle(title);
    }

    @Override
    public MediaBrowserCompat getMediaBrowser() {
        return getListener().getMediaBrowser();
    }

    @Override
    public void onMediaItemSelected(MediaBrowserCompat.MediaItem item) {
        getListener().onMediaItemSelected(item);
    }

    @Override
    public MediaBrowserCompat getPlaybackBrowser() {
        return getListener().getPlaybackBrowser();
    }
}
