package unnamed;

/**
 * The view side of a media controller's playback info: the info object holds it weakly and calls
 * it (on the main thread) whenever the play state, duration, position or fullscreen state changes.
 */
public interface PlaybackView {

    /**
     * Called on the main thread, so implementations may touch views directly.
     */
    void redrawPausePlay();

    void redrawDuration();

    void setSeekPosition(long seekPosition);

    void onPlaybackStopped();

    void onFullscreenChanged(boolean isFullscreen);
}
