/*
 * Plain stand-in for com.google.android.youtube.player.YouTubePlayerSupportFragment (YouTube Android
 * Player API, which no registry serves), on androidx.fragment.app.Fragment. initialize() needs no
 * API key: once the fragment has its view, the listener gets a player that shows the video id it
 * loaded, reports it loaded and playing, and advances its position while playing. It decodes and
 * fetches nothing. The player is released with the fragment's view; after that it throws
 * IllegalStateException.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.regex.Pattern;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView videoView;
    private YouTubePlayer.OnInitializedListener pendingListener;
    private Player player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        videoView = new TextView(inflater.getContext());
        videoView.setGravity(Gravity.CENTER);
        root.addView(videoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        pendingListener = listener;
        handler.post(this::deliverInitialization);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pendingListener != null) {
            handler.post(this::deliverInitialization);
        }
    }

    private void deliverInitialization() {
        YouTubePlayer.OnInitializedListener listener = pendingListener;
        if (listener == null || getView() == null) {
            // Without a view the player is made later, in onStart.
            return;
        }
        pendingListener = null;
        if (player == null) {
            player = new Player();
        }
        // wasRestored is always false here; the YouTube player passes true when it hands back a
        // player kept from an earlier state, such as after a configuration change.
        listener.onInitializationSuccess(this, player, false);
    }

    @Override
    public void onDestroyView() {
        if (player != null) {
            player.released = true;
            player = null;
        }
        videoView = null;
        super.onDestroyView();
    }

    private final class Player implements YouTubePlayer {
        private static final int DEFAULT_FLAGS =
                FULLSCREEN_FLAG_CONTROL_ORIENTATION | FULLSCREEN_FLAG_CONTROL_SYSTEM_UI;
        private final Pattern videoIdPattern = Pattern.compile("[A-Za-z0-9_-]{11}");

        boolean released;
        private String videoId;
        private boolean playing;
        private int positionMillis;
        private long playingSince;
        private boolean fullscreen;
        private int controlFlags = DEFAULT_FLAGS;
        private OnFullscreenListener fullscreenListener;
        private PlayerStateChangeListener stateListener;

        private void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }

        @Override
        public void cueVideo(String videoId, int timeMillis) {
            load(videoId, timeMillis, false);
        }

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            load(videoId, timeMillis, true);
        }

        private void load(String id, int timeMillis, boolean play) {
            checkNotReleased();
            playing = false;
            if (id == null || !videoIdPattern.matcher(id).matches()) {
                videoId = null;
                show();
                if (stateListener != null) {
                    stateListener.onError(ErrorReason.NOT_PLAYABLE);
                }
                return;
            }
            videoId = id;
            positionMillis = Math.max(0, timeMillis);
            // onLoaded, onVideoStarted and onError are called synchronously inside cueVideo or
            // loadVideo here, whereas the YouTube player calls them later, as loading and playback
            // go on.
            if (stateListener != null) {
                stateListener.onLoaded(id);
            }
            if (play) {
                playing = true;
                playingSince = SystemClock.uptimeMillis();
                if (stateListener != null) {
                    stateListener.onVideoStarted();
                }
            }
            show();
        }

        private void show() {
            if (videoView != null) {
                videoView.setText(videoId == null ? "" : playing ? videoId + " \u25B6" : videoId);
            }
        }

        @Override
        public boolean isPlaying() {
            checkNotReleased();
            return playing;
        }

        @Override
        public int getCurrentTimeMillis() {
            checkNotReleased();
            if (!playing) {
                return positionMillis;
            }
            // With no known length, the position keeps growing for as long as playing stays true,
            // whereas a YouTube player stops at the end of the video.
            return positionMillis + (int) (SystemClock.uptimeMillis() - playingSince);
        }

        /** The stand-in knows no video metadata, so the duration is unknown (0). */
        @Override
        public int getDurationMillis() {
            checkNotReleased();
            return 0;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            checkNotReleased();
            if (this.fullscreen != fullscreen) {
                this.fullscreen = fullscreen;
                if (fullscreenListener != null) {
                    fullscreenListener.onFullscreen(fullscreen);
                }
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            checkNotReleased();
            fullscreenListener = listener;
        }

        @Override
        public int getFullscreenControlFlags() {
            checkNotReleased();
            return controlFlags;
        }

        @Override
        public void setFullscreenControlFlags(int controlFlags) {
            checkNotReleased();
            this.controlFlags = controlFlags;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            checkNotReleased();
            stateListener = listener;
        }
    }
}
