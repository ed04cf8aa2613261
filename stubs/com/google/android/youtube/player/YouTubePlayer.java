/*
 * Plain stand-in for com.google.android.youtube.player.YouTubePlayer (YouTube Android Player API,
 * which no registry serves). The stand-in player, made by YouTubePlayerSupportFragment, decodes and
 * fetches nothing: it reports the video it loads and plays through the listeners and advances its
 * position while playing.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;
    int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

    /** Loads the video and shows it without playing. */
    void cueVideo(String videoId, int timeMillis);

    /** Loads the video and plays it. */
    void loadVideo(String videoId, int timeMillis);

    boolean isPlaying();

    int getCurrentTimeMillis();

    int getDurationMillis();

    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(OnFullscreenListener listener);

    int getFullscreenControlFlags();

    void setFullscreenControlFlags(int controlFlags);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    interface PlayerStateChangeListener {
        /**
         * A no-op default here; in the library every listener method is abstract.
         */
        default void onLoaded(String videoId) {
        }

        void onVideoStarted();

        void onError(ErrorReason reason);
    }

    enum ErrorReason {
        NOT_PLAYABLE
    }
}
