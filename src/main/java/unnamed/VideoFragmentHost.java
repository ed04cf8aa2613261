package unnamed;

import androidx.fragment.app.Fragment;

/**
 * A fragment that can hold the inline video player as a child fragment.
 */
public interface VideoFragmentHost {

    /**
     * Shows the video player for the hosted video; returns the player fragment, or null when
     * streaming is not allowed or there is no video to play.
     */
    Fragment showLanlaRixVideoPlayerFragment(boolean autoPlay, Boolean fullscreen, boolean forcePlaybackOnCellular);

    /**
     * Clears the autoplay request so that the video does not start again by itself.
     */
    void clearAutoPlay();

    /**
     * Whether the hosted video player is showing fullscreen.
     */
    boolean isVideoFullscreen();
}
