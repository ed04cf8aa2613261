package unnamed;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanlarix.android.player.R;

/**
 * Activity that connects the shared MediaBrowserCompat to MusicService, sets the session's
 * MediaControllerCompat on itself and hosts the mini player bar (MiniPlayerFragment) in
 * R.id.mini_player_container, shown while a track is loaded.
 */
public abstract class MiniPlayerBaseActivity extends ActionBarCastActivity {
    protected static final TaggedLogger fragmentCommitLog = FragmentLogs.fragmentCommitLog;
    protected static final TaggedLogger miniPlayerLog = new TaggedLogger("trace.miniPlayer");
    private static final String FRAGMENT_TAG_MINI_PLAYER = "FRAGMENT_TAG_MINI_PLAYER";

    private MiniPlayerFragment miniPlayerFragment;
    /** The browser connect() was called on and that has not disconnected since. */
    private MediaBrowserCompat connectingBrowser;

    /**
     * Handed to getOrCreateMediaBrowser from both onStart and getPlaybackBrowser, so whichever
     * runs first, the browser reports to this callback.
     */
    private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            // The session token is read from mediaBrowser. While that field is null the connection
            // is ignored.
            if (mediaBrowser != null) connectToSession(mediaBrowser.getSessionToken());
        }

        @Override
        public void onConnectionSuspended() {
            // connectingBrowser stays set here. onStop clears it while the browser is
            // disconnected, and the next onStart then calls connect() again.
            browserConnected = false;
            onConnectionChanged(false, false);
        }

        @Override
        public void onConnectionFailed() {
            // Cleared so the next onStart calls connect() again.
            connectingBrowser = null;
            browserConnected = false;
            onConnectionChanged(false, false);
        }
    };

    /**
     * Any change of playback state or track recomputes the online flag, the error bar and whether
     * the bar shows.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            onSessionChanged();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            onSessionChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here so the fragment exists, hidden, before any show or hide. After a recreation
        // the restored fragment is found by its tag instead.
        ensureMiniPlayerFragment();
    }

    @Override
    public void onStart() {
        // made before the fragments start (in super.onStart()), as they query it
        MediaBrowserCompat browser = getOrCreateMediaBrowser(connectionCallback);
        super.onStart();
        MediaControllerCompat controller = getMediaControllerCompat();
        if (controller != null) {
            // a controller set before onStop: follow it again until the new connection replaces it
            controller.registerCallback(controllerCallback);
            onSessionChanged();
        }
        if (browser.isConnected()) {
            // kept across a configuration change: its callback belongs to the previous activity
            connectToSession(browser.getSessionToken());
        } else if (browser != connectingBrowser) {
            // A second connect() on a browser that is still connecting throws
            // IllegalStateException, so connect() is skipped for the browser already in
            // connectingBrowser.
            connectingBrowser = browser;
            browser.connect();
        }
    }

    @Override
    public void onStop() {
        MediaControllerCompat controller = getMediaControllerCompat();
        // Paired with the registrations in onStart and connectToSession, so a stopped activity
        // gets no session callbacks.
        if (controller != null) controller.unregisterCallback(controllerCallback);
        super.onStop();
        // A browser that has connected is kept, so the next onStart reuses its session instead of
        // connecting again.
        if (connectingBrowser != null && !connectingBrowser.isConnected()) connectingBrowser = null;
    }

    private void connectToSession(MediaSessionCompat.Token token) {
        MediaControllerCompat previous = getMediaControllerCompat();
        // The old controller is unregistered first, so only one controller calls back into this
        // activity.
        if (previous != null) previous.unregisterCallback(controllerCallback);
        MediaControllerCompat controller = new MediaControllerCompat(this, token);
        MediaControllerCompat.setMediaController(this, controller);
        controller.registerCallback(controllerCallback);
        browserConnected = true;
        if (miniPlayerLog.isFineEnabled()) miniPlayerLog.fine("connectToSession()", "controller: " + controller);
        // The fragment reads the controller from this activity, so this must come after
        // setMediaController.
        ensureMiniPlayerFragment().onControllerConnected();
        onSessionChanged();
        onRootViewInflated();
        // browserConnected is already true by the time subclasses hear of the connection.
        onConnectionChanged(true, false);
    }

    /**
     * Called once the views are in place and the session's controller is set on this activity.
     */
    protected void onRootViewInflated() {
    }

    protected void onConnectionChanged(boolean connected, boolean userInitiated) {
        if (miniPlayerLog.isFineEnabled()) miniPlayerLog.fine("onConnectionChanged()", "connected: " + connected + ", userInitiated: " + userInitiated);
        // Hidden without the fade, unlike a stopped or failed track.
        if (!connected) hideMiniPlayer(ensureMiniPlayerFragment(), false);
    }

    /** The browser the media fragments query, made (not connected) when needed. */
    public final MediaBrowserCompat getPlaybackBrowser() {
        return getOrCreateMediaBrowser(connectionCallback);
    }

    /** The mini player fragment of this activity, added (hidden) on first use. */
    public final MiniPlayerFragment ensureMiniPlayerFragment() {
        if (miniPlayerFragment == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment existing = fragmentManager.findFragmentByTag(FRAGMENT_TAG_MINI_PLAYER);
            if (existing instanceof MiniPlayerFragment) {
                miniPlayerFragment = (MiniPlayerFragment) existing;
            } else {
                miniPlayerFragment = new MiniPlayerFragment();
                fragmentManager.beginTransaction()
                        .add(R.id.mini_player_container, miniPlayerFragment, FRAGMENT_TAG_MINI_PLAYER)
                        .hide(miniPlayerFragment)
                        .commitNowAllowingStateLoss();
            }
        }
        return miniPlayerFragment;
    }

    /**
     * Follows the session's track: whether it streams (the error bar shows when such a track loses
     * its connection) and whether the mini player shows.
     */
    private void onSessionChanged() {
        MediaControllerCompat controller = getMediaControllerCompat();
        // Null, not false, when there is no controller.
        currentTrackIsOnline = controller != null ? StringUtils.isOnline(controller.getMetadata()) : null;
        checkForUserVisibleErrors(false);
        updateMiniPlayerVisibility(controller);
    }

    /** Shows the bar while the session has a track that is not stopped or failed. */
    private void updateMiniPlayerVisibility(MediaControllerCompat controller) {
        PlaybackStateCompat state = controller != null ? controller.getPlaybackState() : null;
        // Both metadata and a playback state are needed. If either is missing, the bar is hidden.
        boolean show = controller != null && controller.getMetadata() != null && state != null;
        if (show) {
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_ERROR:
                case PlaybackStateCompat.STATE_NONE:
                case PlaybackStateCompat.STATE_STOPPED:
                    show = false;
                    break;
                default:
                    break;
            }
        }
        if (show) {
            showMiniPlayer(ensureMiniPlayerFragment());
        } else {
            hideMiniPlayer(ensureMiniPlayerFragment(), true);
        }
    }

    private void showMiniPlayer(MiniPlayerFragment fragment) {
        // Already shown: no transaction runs, so repeated state changes do not replay the fade.
        if (fragment.isHidden()) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .show(fragment)
                    .commitAllowingStateLoss();
        }
    }

    protected void hideMiniPlayer(MiniPlayerFragment miniPlayerFragment, boolean animate) {
        // Already hidden: nothing to commit.
        if (miniPlayerFragment.isHidden()) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.hide(miniPlayerFragment).commitAllowingStateLoss();
    }
}
