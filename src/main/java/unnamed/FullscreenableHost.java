/*
 * Lets a host find its video child fragment and restore fullscreen system UI after it resumes.
 * isVideoFullscreen looks up the child fragment tagged FRAGMENT_TAG_VIDEO and asks it whether it
 * is fullscreen. applyFullscreenOnResume uses that answer to call enableFullscreen on the host
 * activity. Because isVideoFullscreen casts this to Fragment, implementations must be Fragments,
 * or both default methods throw ClassCastException.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.lanlarix.android.player.ui.FeedItemDetailFragment;

/**
 * interface requiring host activities and fragments to provide access to contained
 * FullscreenableVideo classes in order to handle the fullscreen layout.
 */
public interface FullscreenableHost {

    /**
     * Interface fields are implicitly static and final, so every implementation shares this
     * logger.
     */
    TaggedLogger LOG3 = new TaggedLogger(FullscreenableHost.class.getSimpleName());

    ActionBarCastActivity getHostActivity();

    /*
     * re-applies the fullscreen system UI flags on the host activity while the video is fullscreen
     */
    public default void applyFullscreenOnResume() {
        if (isVideoFullscreen()) {
            ActionBarCastActivity activity = getHostActivity();
            // A null host activity is only logged, and fullscreen is then not reapplied.
            if (activity != null) {
                activity.enableFullscreen();
            } else {
                if (LOG3.isSevereEnabled()) {
                    LOG3.severe("onResumeImpl()", "video is fullscreen, could not call " +
                            "setSystemUIFlagFullscreen() because getActionBarCastActivity() " +
                            "returned null");
                }
            }
        }
    }

    public default boolean isVideoFullscreen() {
        boolean result = false;
        Fragment videoFragment = ((Fragment) this).getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_VIDEO");
        if (videoFragment != null) {
            // A tagged fragment of another type is logged and treated as not fullscreen; no tagged
            // fragment also gives false.
            if (videoFragment instanceof FeedItemDetailFragment.FullscreenableVideo) {
                result = ((FeedItemDetailFragment.FullscreenableVideo) videoFragment).isFullscreen();
            } else {
                if (LOG3.isSevereEnabled()) {
                    LOG3.severe("isVideoFullscreen()", "findVideoFragment() returned Fragment " +
                            "which is not a FullscreenableVideo: " + videoFragment);
                }
            }
        }
        return result;
    }

    Fragment findVideoFragment(boolean returnContainer, Boolean adjustViewPositioning,
                             boolean differentActionBarTitle);

    void restoreSystemUi();

}
