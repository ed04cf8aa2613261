/*
 * Hosts a YouTube player and keeps its playback state in the fragment's arguments through the
 * static helpers of LanlaRixBaseFragment, so the state survives recreation of the fragment. When
 * no player is held, onStart reads video id, autoplay flag and resume position from the arguments
 * and initialises one. YouTubeInitCallback then stores the player, adjusts fullscreen flags and
 * either plays or cues the video. onStop writes the current position back and keeps autoplay only
 * across configuration changes. Fullscreen changes, duration and errors come back through
 * listeners, and clearing the player makes the next onStart initialise again.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.lanlarix.android.player.ui.FeedItemDetailFragment;

public final class YouTubeVideoFragment extends YouTubePlayerSupportFragment implements FeedItemDetailFragment.FullscreenableVideo {
    private final TaggedLogger log = new TaggedLogger(this);

    /**
     * Set by YouTubeInitCallback on success and cleared on errors; null means onStart must
     * initialise.
     */
    private YouTubePlayer player;

    /**
     * Sets no arguments: setYouTubeId must be called before the fragment starts, otherwise onStart
     * only logs a severe error and creates no player.
     */
    public static YouTubeVideoFragment newInstance() {
        YouTubeVideoFragment instance = new YouTubeVideoFragment();

        return instance;
    }

    /**
     * Records each fullscreen toggle from the player into the arguments.
     */
    private final YouTubePlayer.OnFullscreenListener playerListener = this::onFullscreenChanged;

    /**
     * Stores the id in the arguments before initialising, then hands the autoplay flag and
     * position to a new callback.
     */
    private void initializePlayer(String youTubeId, boolean autoplay, int resumePosition) {
        if (log.isFineEnabled()) {
            new StringBuilder("called with youTubeId '").append(youTubeId).append("'");
        }

        LanlaRixBaseFragment.putStringArg(this, ARG_YOUTUBE_ID, youTubeId);

        super.initialize("YOUR_YOUTUBE_API_KEY", new YouTubeInitCallback(youTubeId, autoplay, resumePosition));
    }

    private static final String ARG_YOUTUBE_ID = "ARG_YOUTUBE_ID";
    private static final String ARG_VIDEO_AUTOPLAY = "ARG_VIDEO_AUTOPLAY";
    private static final String ARG_VIDEO_RESUME_POSITION = "ARG_VIDEO_RESUME_POSITION";
    private static final String ARG_VIDEO_FULLSCREEN = "ARG_VIDEO_FULLSCREEN";
    private static final String ARG_VIDEO_DURATION = "ARG_VIDEO_DURATION";

    /**
     * Position is saved before super.onStop, while the player can still be queried.
     */
    @Override
    public final void onStop() {
        if (player != null) {
            try {
                setResumePosition(player.getCurrentTimeMillis());

                // During a configuration change such as a rotation, the current playing state
                // becomes the next autoplay value; on a plain stop the flag is removed, so a later
                // start cues the video without playing.
                if (getActivity().isChangingConfigurations()) {
                    setAutoplay(player.isPlaying());
                }
                else {
                    clearAutoplay();
                }

                if (log.isFineEnabled()) {
                    new StringBuilder("set argument " + ARG_VIDEO_RESUME_POSITION + ": ").append(player.getCurrentTimeMillis());
                }
            }
            catch (IllegalStateException e) {
                // the player may already have been released at this point
                log.isSevereEnabled();

                // Dropping the player makes the next onStart initialise a new one.
                player = null;
            }
        }

        super.onStop();
    }

    @Override
    public final void onStart() {
        super.onStart();

        String youTubeId;
        // A held player is reused, so initialisation only runs when there is none.
        if (player == null) {
            Bundle arguments = getArguments();
            youTubeId = arguments != null ? arguments.getString(ARG_YOUTUBE_ID) : null;
            if (youTubeId != null) {
                // Absent keys default to no autoplay and position 0, as on a first start.
                boolean autoplay = arguments.getBoolean(ARG_VIDEO_AUTOPLAY, false);
                int resumePosition = arguments.getInt(ARG_VIDEO_RESUME_POSITION, 0);

                if (log.isFineEnabled()) {
                    new StringBuilder("mYouTubePlayer null, ARG_VIDEO_AUTOPLAY: ").append(autoplay)
                            .append(", ARG_VIDEO_RESUME_POSITION: ").append(resumePosition).append(", calling initialize()...");
                }

                initializePlayer(youTubeId, autoplay, resumePosition);
            }
            else {
                if (log.isSevereEnabled()) {
                    log.severe("onStart()", "argument '" + ARG_YOUTUBE_ID + "' not set.", new Throwable());
                }
            }
        }
    }

    /**
     * An unset fullscreen flag counts as false.
     */
    @Override
    public final boolean isFullscreen() {
        Boolean value = isFullscreen2();

        return Boolean.TRUE.equals(value);
    }

    public final void onFullscreenChanged(boolean fullscreen) {
        setFullscreen(fullscreen);
    }

    public final void setYouTubeId(String youTubeId) {
        LanlaRixBaseFragment.putStringArg(this, ARG_YOUTUBE_ID, youTubeId);
    }

    public final void setAutoplay(boolean autoplay) {
        LanlaRixBaseFragment.putBooleanArg(this, ARG_VIDEO_AUTOPLAY, autoplay);
    }

    public final void setFullscreen(boolean fullscreen) {
        LanlaRixBaseFragment.putBooleanArg(this, ARG_VIDEO_FULLSCREEN, fullscreen);
    }

    /**
     * Null when the flag was never stored.
     */
    public final Boolean isFullscreen2() {
        return LanlaRixBaseFragment.readBooleanArg(this, ARG_VIDEO_FULLSCREEN);
    }

    private void clearAutoplay() {
        LanlaRixBaseFragment.removeArg(this, ARG_VIDEO_AUTOPLAY);
    }

    /**
     * Null removes the key, because putIntArg cannot take null.
     */
    public final void setResumePosition(Integer resumePosition) {
        if (resumePosition != null) {
            LanlaRixBaseFragment.putIntArg(this, ARG_VIDEO_RESUME_POSITION, resumePosition);
        }
        else {
            LanlaRixBaseFragment.removeArg(this, ARG_VIDEO_RESUME_POSITION);
        }
    }

    /**
     * Null removes the key for the same reason as in setResumePosition.
     */
    public final void setDuration(Integer duration) {
        if (duration != null) {
            LanlaRixBaseFragment.putIntArg(this, ARG_VIDEO_DURATION, duration);
        }
        else {
            LanlaRixBaseFragment.removeArg(this, ARG_VIDEO_DURATION);
        }
    }

    /**
     * Handles the player initialisation result. onInitializationSuccess is success and
     * onInitializationFailure is failure; the failure path clears the player so the next onStart retries.
     */
    final class YouTubeInitCallback implements YouTubePlayer.OnInitializedListener {
        final String youTubeId;
        /**
         * Cleared after the first load, so a repeat success on this callback cues instead of
         * playing.
         */
        boolean autoplay = false;
        int resumePosition;

        public YouTubeInitCallback(String youTubeId, boolean autoplay, int resumePosition) {
            super();

            this.youTubeId = youTubeId;
            this.autoplay = autoplay;
            this.resumePosition = resumePosition;
        }

        @Override
        public final void onInitializationSuccess(final YouTubePlayer.Provider provider, final YouTubePlayer player, final boolean wasRestored) {
            if (log.isFineEnabled()) {
                new StringBuilder("called for youTubeId '").append(youTubeId).append("', autoplay: ").append(autoplay);
            }

            // Stored first so onStop and onStart see the live player.
            YouTubeVideoFragment.this.player = player;

            player.setOnFullscreenListener(playerListener);

            if (log.isFineEnabled()) {
                new StringBuilder("fullscreenControlFlags initially: ").append(player.getFullscreenControlFlags())
                        .append(" (FULLSCREEN_FLAG_CONTROL_ORIENTATION: 1, FULLSCREEN_FLAG_CONTROL_SYSTEM_UI: 2)");
            }

            // clear the orientation control flag (1)
            player.setFullscreenControlFlags(player.getFullscreenControlFlags() & ~1);

            // Example: flags 3 (orientation plus system UI) become 3 & ~1 = 2, leaving system UI
            // control with the player.
            if (log.isFineEnabled()) {
                new StringBuilder("fullscreenControlFlags now: ").append(player.getFullscreenControlFlags())
                        .append(" (FULLSCREEN_FLAG_CUSTOM_LAYOUT: 8)");
            }

            // Reapplies a fullscreen state saved in the arguments before recreation.
            if (Boolean.TRUE.equals(isFullscreen2())) {
                player.setFullscreen(true);
            }

            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override
                public final void onVideoStarted() {
                    // Duration is stored in the arguments once playback begins.
                    Integer duration = player.getDurationMillis();

                    YouTubeVideoFragment.this.setDuration(duration);
                }

                @Override
                public final void onError(YouTubePlayer.ErrorReason errorReason) {
                    if (log.isSevereEnabled()) {
                        log.severe("YouTubePlayer errored on id '" + youTubeId + "': " + errorReason);
                    }

                    // Clearing the player lets the next onStart initialise it again.
                    YouTubeVideoFragment.this.player = null;
                }
            });

            // loadVideo begins playback at resumePosition, while cueVideo prepares the video at
            // that position without playing.
            if (autoplay) {
                player.loadVideo(youTubeId, resumePosition);

                autoplay = false;
            }
            else {
                player.cueVideo(youTubeId, resumePosition);
            }
        }

        @Override
        public final void onInitializationFailure(final YouTubePlayer.Provider provider, final YouTubeInitializationResult result) {
            YouTubeVideoFragment.this.player = null;
        }
    }
}
