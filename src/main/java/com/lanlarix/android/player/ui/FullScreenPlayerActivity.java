/*
 * Shows the current track full screen and lets the user control it through a media session.
 * onCreate binds the views and listeners and, on a fresh launch, fills the title, subtitle and
 * album art from a media description carried in the launching intent. onStart connects a media
 * browser; its connection callback builds a MediaControllerCompat, registers controllerCallback
 * and pushes the session's playback state and metadata into the views. Playback state drives the
 * play/pause icon, the loading spinner, the skip buttons and a one-second scheduled task that
 * refreshes the seek bar on the main thread, while metadata drives the text, art, duration and
 * favourite heart. Taps send transport commands, a favourite custom action or a share chooser, and
 * most of them also report an analytics event; onStop detaches the controller and onDestroy shuts
 * the scheduler down.
 */
package com.lanlarix.android.player.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlarix.android.player.MusicService;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.kit.database.model.Content;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import unnamed.ActionBarCastActivity;
import androidx.appcompat.app.ActionBar;
import unnamed.Analytics.AnalyticsEvent;
import com.squareup.picasso.Callback;
import unnamed.ContentArtistPair;
import unnamed.DebugUtils;
import com.squareup.phrase.Phrase;
import unnamed.FatalCatchingRunnable;
import androidx.core.view.GestureDetectorCompat;
import rx.Observable;
import rx.Observer;
import unnamed.StringUtils;
import unnamed.TaggedLogger;
import unnamed.TrackFavouriteHelper;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.UiUtils;
import rx.schedulers.Schedulers;

/**
 * Fields such as mediaBrowser, browserConnected, errorView, errorLog and currentTrackIsOnline are
 * not declared in this class and come from ActionBarCastActivity; this class only reads and
 * assigns them.
 */
public class FullScreenPlayerActivity extends ActionBarCastActivity {

    private final TaggedLogger log = new TaggedLogger(this);

    public static final TaggedLogger launchTimingLog = new TaggedLogger("trace.fullScreenLaunchTiming");
    /**
     * imageTimingLog starts a timing in updateFromMediaDescription2 before each art fetch, and
     * fetchAlbumArtImage ends it when the fetch is skipped because the URI is unchanged.
     */
    public static final TaggedLogger imageTimingLog = new TaggedLogger("trace.fullScreenImageTiming");

    public static final TaggedLogger sharingLog = new TaggedLogger("trace.sharing");
    public static final TaggedLogger playerLog = new TaggedLogger("trace.fullScreenPlayer");

    private ImageView albumArtImage;
    private ImageView albumArtSecondaryImage;
    /**
     * pauseDrawable is shown while the session is playing and playDrawable in the stopped, paused
     * and error states, both chosen in updateFromPlaybackState.
     */
    private Drawable pauseDrawable;
    private Drawable playDrawable;
    private ImageView playPauseButton;
    private ImageView nextButton;
    private ImageView previousButton;
    private TextView elapsedTimeText;
    private TextView durationText;
    private SeekBar seekBar;

    private TextView titleText;
    private TextView subtitleText;
    private TextView castNameText;
    private ProgressBar loadingProgress;

    /**
     * Last non-null state given to updateFromPlaybackState. updateSeekBarPosition reads this
     * cached copy on every tick instead of asking the controller again.
     */
    private PlaybackStateCompat playbackState;

    private ViewGroup controlPanel;

    private ViewGroup favouriteContainer;
    private ImageView favouriteIcon;

    private GestureDetectorCompat gestureDetector;

    /**
     * True on API 21 and above. It gates the window enter and return transitions, the postponed
     * enter transition in updateFromIntent, and which back animation onBackPressed uses.
     */
    public static final boolean supportsTransitions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so anything
     * posted to it runs on the main thread where views may be touched.
     */
    private final Handler handler = new Handler();
    /**
     * Posted to handler from the scheduler thread, so the seek bar is only changed on the main
     * thread.
     */
    private final Runnable progressUpdater = new FatalCatchingRunnable() {
        @Override
        public final void doRun() {
            updateSeekBarPosition();
        }
    };
    /**
     * Has one worker thread that only posts progressUpdater ticks. Once onDestroy shuts it down,
     * startPositionUpdates checks isShutdown and schedules nothing, because scheduling on a
     * shut-down executor throws RejectedExecutionException.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * The currently repeating tick task, null until the first schedule. stopPositionUpdates
     * cancels it but leaves the reference in place, and cancelling a future that is already
     * cancelled does nothing.
     */
    private /* nullable */ ScheduledFuture<?> positionUpdateTask;

    /** The icon URI of the image last fetched for {@link #albumArtImage}. */
    private /* nullable */ String lastImageUri = null;

    /**
     * The heart state last drawn. Null means the favourite button is hidden or not yet drawn; true
     * or false is compared in updateFromMetadata so the icon is only redrawn when the value
     * changes.
     */
    private /* nullable */ Boolean favouritedState = null;

    /**
     * The last MediaDescription used by {@link #updateFromMediaDescription2(MediaDescriptionCompat, Long, Callback2)}.
     * This is compared with the passed in description to skip duplicate updates.
     */
    private /* nullable */ MediaDescriptionCompat lastUpdatedFromDescription = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (log.isInfoEnabled()) log.timingStart(Level.INFO, "onCreate()", "called, calling super.onCreate()...");

        if (launchTimingLog.isFineEnabled()) launchTimingLog.timingStart(Level.FINE, "fullscreenLaunch", false,  "FullScreenPlayerActivity.onCreate()", "called, calling super.onCreate()...");

        // Set before super.onCreate() so both values are already in place while the base
        // activity's onCreate runs.
        this.rootLayoutId = R.layout.activity_full_player;
        this.rootViewId = R.id.full_player_root;

        // Tell the system to not cover the album art with a status bar.
        this.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Called after the window flags are added, so the decor view already has the
        // layout-fullscreen flags when the base activity sets up the window.
        super.onCreate(savedInstanceState);

        if (supportsTransitions) {
            // Despite its name, this installs the enter and return window transitions via
            // onBackStackChanged().
            this.resetErrorViewMargin();
        }

        if (log.isFineEnabled()) log.fine("getSupportActionBar(): " + this.getSupportActionBar());

        // Every view looked up here is used without a null check later, so activity_full_player
        // must contain each of these ids.
        albumArtImage = (ImageView) findViewById(R.id.album_art);
        albumArtSecondaryImage = (ImageView) findViewById(R.id.album_art_secondary);
        pauseDrawable = getThemedDrawable(R.drawable.ic_pause);
        playDrawable = getThemedDrawable(R.drawable.ic_play);
        playPauseButton = (ImageView) findViewById(R.id.play_pause);
        nextButton = (ImageView) findViewById(R.id.next);
        previousButton = (ImageView) findViewById(R.id.previous);
        elapsedTimeText = (TextView) findViewById(R.id.elapsedTime);
        durationText = (TextView) findViewById(R.id.duration);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        titleText = (TextView) findViewById(R.id.item_title_1);
        subtitleText = (TextView) findViewById(R.id.item_subtitle_1);
        castNameText = (TextView) findViewById(R.id.cast_name);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        controlPanel = (ViewGroup) findViewById(R.id.controlPanel);
        favouriteContainer = (ViewGroup) findViewById(R.id.favouriteContainer);
        favouriteIcon = (ImageView) findViewById(R.id.favourite_icon);

        nextButton.setOnClickListener(view -> skipNext(view));
        previousButton.setOnClickListener(view -> skipPrevious(view));
        playPauseButton.setOnClickListener(view -> togglePlayPause(view));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds, so it is divided to seconds first: 125000 becomes
                // 125 and is shown as "2:05". This fires for user drags and for the setProgress
                // calls from updateSeekBarPosition alike.
                elapsedTimeText.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Ticks are stopped while the user drags, otherwise the next tick would move the
                // thumb back under the finger.
                stopPositionUpdates();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Without a controller the seek is dropped and the ticks stay stopped until the
                // next playback state change restarts them.
                if (getMediaControllerCompat() == null) return;
                // The seek bar max is the track duration in milliseconds (see updateDuration), so
                // progress is a position in milliseconds that seekTo accepts as is.
                getMediaControllerCompat().getTransportControls()
                        .seekTo(seekBar.getProgress());
                // Only restarts the ticks when the controller reports STATE_PLAYING; a seek while
                // paused leaves them off.
                startPositionUpdates();

                sendPlayerEvent(AnalyticsEvent.player_seek);
            }
        });

        favouriteContainer.setOnClickListener(view -> onFavouriteTapped(view));

        // Cleared so the first metadata update always draws the heart, whatever the previous state
        // was.
        favouritedState = null;

        // Only on a fresh launch is the intent's description used; after recreation from saved
        // state the views are filled from the session once the browser connects in onStart.
        if (savedInstanceState == null) {
            this.initLifecycleObserver();
            updateFromIntent(getIntent());
        }

        // Ensure mMediaBrowser is assigned and equal to the returned result from getOrCreateMediaBrowser().
        this.mediaBrowser = getOrCreateMediaBrowser(connectionCallback);

        if (LanlaRixPlayerApplication.mediaBrowserLogger.isFineEnabled()) LanlaRixPlayerApplication.mediaBrowserLogger.fine("set mMediaBrowser to response from getOrCreateMediaBrowser(): " + this.mediaBrowser);

        // Detect swipe-down gestures to dismiss the player.
        gestureDetector = new GestureDetectorCompat(this, new GestureListener());
        // Every touch on the album art goes to the gesture detector; onAlbumArtTouch consumes it.
        albumArtImage.setOnTouchListener((v, event) -> onAlbumArtTouch(v, event));

        if (log.isInfoEnabled()) log.timingEnd("onCreate()", "done");
    }

    /** Simple gesture listener. Dismiss the activity if user swipes down. */
    final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDown(MotionEvent event) {
            if (log.isFineEnabled()) log.fine("onDown: " + event.toString());
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            if (log.isFineEnabled()) log.fine("onFling: " + event1.toString() + event2.toString());
            // Positive velocityY means the finger moved down the screen. Any downward fling closes
            // the player, whatever its speed or sideways movement; an upward fling returns false
            // and does nothing.
            if (velocityY > 0) {
                onBackPressed();
                return true;
            }

            return false;
        }
    }

    /**
     * Does nothing without a controller. The analytics event is only reported when the controller
     * also has metadata (see sendPlayerEvent).
     */
    private void skipNext(View view) {
        if (getMediaControllerCompat() == null) return;
        getMediaControllerCompat().getTransportControls().skipToNext();

        sendPlayerEvent(AnalyticsEvent.player_skip);
    }

    private void skipPrevious(View view) {
        if (getMediaControllerCompat() == null) return;
        getMediaControllerCompat().getTransportControls().skipToPrevious();

        sendPlayerEvent(AnalyticsEvent.player_back);
    }

    /**
     * Picks play or pause from the controller's current state rather than the cached
     * playbackState, so the choice matches the session even between callbacks.
     */
    private void togglePlayPause(View view) {
        if (getMediaControllerCompat() == null) return;
        PlaybackStateCompat stateObj = getMediaControllerCompat().getPlaybackState();
        if (log.isFineEnabled()) log.fine("onClick() called when mediaController's playbackState: " + stateObj);
        if (stateObj != null) {
            MediaControllerCompat.TransportControls transportControls = getMediaControllerCompat().getTransportControls();
            switch (stateObj.getState()) {
                case PlaybackStateCompat.STATE_NONE:
                case PlaybackStateCompat.STATE_STOPPED:
                case PlaybackStateCompat.STATE_ERROR: // Should this really be included?
                case PlaybackStateCompat.STATE_PAUSED: {
                    // The controller is fetched again for the play branch; when it has metadata,
                    // the application's isPlaybackAllowed decides whether playback may start.
                    MediaControllerCompat controller = getMediaControllerCompat();
                    if (controller != null) {
                        MediaMetadataCompat mediaMetadata = controller.getMetadata();

                        if (mediaMetadata != null) {
                            Boolean playAllowed = getPlayerApplication().isPlaybackAllowed(view, mediaMetadata);

                            // Only an explicit FALSE blocks playback; a null answer counts as
                            // allowed.
                            if (!Boolean.FALSE.equals(playAllowed)) {
                                transportControls.play();
                            }
                        } else {
                            // Without metadata there is nothing to check, so play is sent
                            // unconditionally.
                            transportControls.play();
                        }
                    }

                    break;
                }

                case PlaybackStateCompat.STATE_PLAYING:
                case PlaybackStateCompat.STATE_BUFFERING: // Should this really be included?
                case PlaybackStateCompat.STATE_CONNECTING:
                    // Ticks are stopped right away instead of waiting for the paused state
                    // callback, so the seek bar freezes as soon as the button is tapped.
                    transportControls.pause();
                    stopPositionUpdates();
                    break;

                case PlaybackStateCompat.STATE_FAST_FORWARDING:
                case PlaybackStateCompat.STATE_REWINDING:
                case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
                case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
                case PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM:
                    // Ignore, not responding to these states currently.
                    break;

                default:
                    // Any state not listed above is only logged; no transport command is sent.
                    if (log.isSevereEnabled()) log.severe("fullscreen play/pause button clicked when state unexpected: " + stateObj.getState());
                    break;
            }
        }

        // Reported even when the state was null or ignored, as long as metadata exists.
        sendPlayerEvent(AnalyticsEvent.player_play_pause_toggle);
    }

    private void onFavouriteTapped(View view) {
        onFavouriteClick(view);
    }

    private boolean onAlbumArtTouch(View v, MotionEvent event) {
        // The detector's result is ignored and true is returned, so the album art consumes the
        // whole touch stream and onDown and onFling always see it.
        gestureDetector.onTouchEvent(event);

        return true;
    }

    /**
     * Pulls an artist id out of the media id and returns the application's channel unique name for
     * it, or null when the media id has no artist id.
     */
    private static /* nullable */ String getMediaId(MediaDescriptionCompat mediaDescription) {
        Integer artistId = StringUtils.extractArtistId(mediaDescription.getMediaId());

        if (artistId != null) {
            return LanlaRixPlayerApplication.getInstance().getChannelUniqueName(artistId);
        } else {
            return null;
        }
    }

    /**
     * Drops the event silently when there is no controller or the controller has no metadata,
     * because the report needs the current track's metadata.
     */
    private void sendPlayerEvent(AnalyticsEvent event) {
        MediaControllerCompat controller = getMediaControllerCompat();
        if (controller != null) {
            MediaMetadataCompat mediaMetadata = controller.getMetadata();
            if (mediaMetadata != null) {
                MusicService.reportPlaybackEvent(event, mediaMetadata);
            }
        }
    }

    @Override
    public void onResume() {
        if (log.isInfoEnabled()) log.timingStart(Level.INFO, "onResume()", "called...");
        super.onResume();
        if (log.isInfoEnabled()) log.timingEnd("onResume()", "done");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void setSupportActionBar(ActionBar actionBar) {
        // A null action bar is ignored, so nothing below runs for it.
        if (actionBar == null) return;

        if (log.isFineEnabled()) log.fine("getSupportActionBar(): " + actionBar);
        // Help show an "up" button at top left.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // The collapse icon is rotated before being used as the up indicator.
        actionBar.setHomeAsUpIndicator(UiUtils.rotatedDrawable(getResources().getDrawable(R.drawable.ic_collapse_player)));

        // The title is cleared so only the up button shows over the album art.
        setTitle("");
    }

    private final void resetErrorViewMargin() {
        onBackStackChanged();
    }

    /**
     * Only reached through resetErrorViewMargin, which onCreate calls when supportsTransitions is
     * true, so the API 21 window methods are never called on older releases.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private final void onBackStackChanged() {
        // The enter transition plays when the player opens and the return transition when it
        // closes through back; updateFromIntent may postpone the enter transition until the album
        // art has loaded.
        Transition transition2 = TransitionInflater.from(this).inflateTransition(R.transition.full_player_enter);
        getWindow().setEnterTransition(transition2);
        Transition transition22 = TransitionInflater.from(this).inflateTransition(R.transition.full_player_return);
        getWindow().setReturnTransition(transition22);
    }

    /**
     * Builds a controller for the browser's session token; the MediaControllerCompat constructor
     * can throw RemoteException, which connectionCallback catches.
     */
    private void connectToSession(MediaSessionCompat.Token token) throws RemoteException {
        MediaControllerCompat mediaController = new MediaControllerCompat(this, token);

        // A session with no metadata has no current track, so the player closes instead of showing
        // empty views; the controller is then never set on the activity.
        if (mediaController.getMetadata() == null) {
            finish();
            return;
        }
        // Makes this controller the one returned by getMediaControllerCompat(). onStop()
        // unregisters the callback and clears it again.
        MediaControllerCompat.setMediaController(this, mediaController);
        // controllerCallback receives later state and metadata changes until onStop unregisters
        // it.
        mediaController.registerCallback(controllerCallback);

        PlaybackStateCompat state = mediaController.getPlaybackState();
        if (log.isFineEnabled()) log.fine("mediaController.getPlaybackState(): " + state);
        // The state is applied first so that playbackState is set before updateSeekBarPosition
        // runs below.
        updateFromPlaybackState(state);

        MediaMetadataCompat metadata = mediaController.getMetadata();

        if (log.isFineEnabled()) log.fine("mediaController.getMetadata(): " + metadata + (metadata != null ? ", duration: " + metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) : ""));

        if (metadata != null) {
            if (MusicService.mediaDescriptionLogger.isFineEnabled()) MusicService.mediaDescriptionLogger.fine("mediaController.getMetadata() returned: " + DebugUtils.simpleIdentityString(metadata) + ", calling updateFromMediaMetadata()");
            // Goes through the duplicate check in updateFromMediaDescription2, so when the same
            // track was already shown from the intent the views are not redrawn.
            updateFromMetadata(metadata);
            updateDuration(metadata);
        }
        // Sets the seek bar at once instead of waiting 100 ms for the first scheduled tick.
        updateSeekBarPosition();

        startPositionUpdates();

        // Run after updateFromMetadata has refreshed currentTrackIsOnline from the session
        // metadata.
        checkForUserVisibleErrors(false);
    }

    private void updateFromIntent(Intent intent) {
        if (intent != null) {

            // The description travels inside a nested Bundle under this extra, not directly as an
            // extra.
            Bundle currentMediaDescriptionBundle = (Bundle) intent.getParcelableExtra("com.lanlarix.android.player.EXTRA_CURRENT_MEDIA_DESCRIPTION_BUNDLE");

            if (currentMediaDescriptionBundle != null) {

                MediaDescriptionCompat description = currentMediaDescriptionBundle.getParcelable("com.lanlarix.android.player.BUNDLE_CURRENT_MEDIA_DESCRIPTION");

                if (log.isFineEnabled()) log.fine("intent contains description " + DebugUtils.simpleIdentityString(description) + ": '" + description + "', description.getIconUri(): " + description.getIconUri());
                if (MusicService.mediaDescriptionLogger.isFineEnabled()) MusicService.mediaDescriptionLogger.fine("create intent contains description " + DebugUtils.simpleIdentityString(description) + ": '" + description + "', description.getIconUri(): " + description.getIconUri());

                if (description != null) {
                    // On API 21 and above the enter transition is held back until the art load
                    // succeeds or fails, so the transition runs with the image in place.
                    if (supportsTransitions && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        Callback callback = new Callback() {
                            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void onSuccess() {

                                if (log.isFineEnabled()) log.fine("startPostponedEnterTransition() [picasso onSuccess()]");
                                startPostponedEnterTransition();
                            }

                            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void onError() {

                                // Start the transition on error too, else the activity can be left empty.
                                if (log.isFineEnabled()) log.fine("startPostponedEnterTransition() [picasso onError()]");
                                startPostponedEnterTransition();
                            }
                        };

                        // Postponed before the update starts, because the callback can run
                        // synchronously: fetchAlbumArtImage calls onSuccess at once when the URI
                        // has not changed, and so does updateFromMediaDescription2 when it skips
                        // the art.
                        postponeEnterTransition();

                        // A null mask means every property is new, so title, subtitle and art are
                        // all updated.
                        updateFromMediaDescription2(description, null, callback);
                    } else {
                        updateFromMediaDescription2(description, null, null);
                    }
                }
            } else {
                // A fresh launch without the description bundle is logged with a stack trace; the
                // views stay empty until the session connects.
                if (log.isSevereEnabled()) log.severe("updateFromParams()", "called from onCreate() where savedInstanceState was not null but intent contained no extra 'com.lanlarix.android.player.EXTRA_CURRENT_MEDIA_DESCRIPTION_BUNDLE'", new Throwable());
            }

            // The online flag is only overwritten when the intent carries it; otherwise the
            // inherited value stays in place until metadata arrives.
            if (intent.hasExtra("EXTRA_CURRENT_TRACK_IS_ONLINE")) {
                currentTrackIsOnline = intent.getBooleanExtra("EXTRA_CURRENT_TRACK_IS_ONLINE", false);
                if (errorLog.isFineEnabled()) errorLog.fine("EXTRA_CURRENT_TRACK_IS_ONLINE provided, currentTrackIsOnline: " + currentTrackIsOnline + ", calling checkForUserVisibleErrors()...");
                checkForUserVisibleErrors(false);
            }
        }
    }

    /**
     * Always cancels the current task first, so at most one tick task runs at a time. A new task
     * is only scheduled when the controller reports STATE_PLAYING: first tick after 100 ms, then
     * every 1000 ms.
     */
    private void startPositionUpdates() {
        this.stopPositionUpdates();

        PlaybackStateCompat playbackState = getMediaControllerCompat().getPlaybackState();

        if (playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            if (!scheduler.isShutdown()) {
                positionUpdateTask = scheduler.scheduleAtFixedRate(new FatalCatchingRunnable() {
                    @Override
                    public final void doRun() {
                        // The scheduler thread never touches views; it only posts progressUpdater
                        // to the main-thread handler.
                        handler.post(progressUpdater);
                    }
                }, 100, 1000, TimeUnit.MILLISECONDS);
            }
        }
    }

    private void stopPositionUpdates() {
        if (null != positionUpdateTask) {
            // cancel(false) lets a tick that is already running finish; a tick already posted to
            // the handler can still update the seek bar once after this.
            positionUpdateTask.cancel(false);
        }
    }

    /**
     * Registered in connectToSession and unregistered in onStop, so session updates reach the
     * views only while the activity is started.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            if (log.isFineEnabled()) log.fine("called with PlaybackStateCompat: " + state);
            updateFromPlaybackState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (log.isFineEnabled()) log.fine("called with metadata: " + metadata + (metadata != null ? ", duration: " + metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) : ""));
            if (MusicService.mediaDescriptionLogger.isFineEnabled())  MusicService.mediaDescriptionLogger.fine("metadata " + DebugUtils.simpleIdentityString(metadata));
            if (metadata != null) {
                updateFromMetadata(metadata);
                updateDuration(metadata);
            }

            // Errors are re-checked even when the metadata is null.
            checkForUserVisibleErrors(false);
        }
    };

    /**
     * onConnected runs after mediaBrowser.connect() succeeds, or is called directly from onStart
     * when the browser was already connected.
     */
    private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            if (log.isFineEnabled()) {
                log.fine("onConnected()");
            }

            try {
                connectToSession(mediaBrowser.getSessionToken());
                // connectToSession leaves no controller set when the session had no metadata and
                // the activity is finishing, so the rest is skipped.
                if (getMediaControllerCompat() == null) return;

                MediaMetadataCompat metadata = getMediaControllerCompat().getMetadata();
               MediaDescriptionCompat description = metadata.getDescription();

               // A null channel name (no artist id in the media id) leaves the channel view
               // model's selection unchanged.
               String channelUniqueName = getMediaId(description);

               if (channelUniqueName == null) {
                   return;
               }

               getChannelViewModel().selectChannel(channelUniqueName);

            } catch (RemoteException e) {
                if (log.isSevereEnabled()) log.error("ConnectionCallback.onConnected(): connectToSession errored", e);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // getOrCreateMediaBrowser may hand back a browser that already exists; it is reassigned
        // here on every start because onCreate's assignment may belong to an earlier instance.
        mediaBrowser = getOrCreateMediaBrowser(connectionCallback);

        if (mediaBrowser != null) {

            if (browserConnected && log.isSevereEnabled()) {
                log.severe("onStart()", "called when browserConnected is already true.", new Throwable());
            }

            // Set before connecting, and a second start without a stop in between is logged as
            // severe.
            browserConnected = true;

            if (LanlaRixPlayerApplication.mediaBrowserLogger.isFineEnabled()) LanlaRixPlayerApplication.mediaBrowserLogger.fine("calling mMediaBrowser.connect() on mediaBrowser: " + mediaBrowser);
            if (mediaBrowser.isConnected()) {
                // kept across a configuration change: its callback belongs to the previous activity
                connectionCallback.onConnected();
            } else {
                // Connecting is asynchronous; connectionCallback.onConnected sets up the
                // controller when it completes.
                mediaBrowser.connect();
            }
        }

    }

    @Override
    public void onStop() {

        // The error view is hidden before the base activity's onStop so it does not reappear stale
        // on return.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        super.onStop();
        if (getMediaControllerCompat() != null) {
            // Unregistered before the controller is cleared, because afterwards
            // getMediaControllerCompat() can no longer reach it.
            getMediaControllerCompat().unregisterCallback(controllerCallback);
        }
        // After this, getMediaControllerCompat() returns null until the next connection sets it
        // again.
        MediaControllerCompat.setMediaController(this, null);
    }

    @Override
    public void onDestroy() {
        // The art views are cleared before super.onDestroy(); any later fetchAlbumArtImage call
        // would pass null views to the image loader.
        albumArtImage = null;
        albumArtSecondaryImage = null;

        super.onDestroy();

        this.stopPositionUpdates();

        // After shutdown, startPositionUpdates skips scheduling, so any late state callback cannot
        // start new ticks.
        scheduler.shutdown();
    }

    @Override
    public void onBackPressed() {

        // With window transitions the return transition set in onBackStackChanged plays; without
        // them a custom slide pair is applied right after the finish started by
        // super.onBackPressed().
        if (supportsTransitions) {

            super.onBackPressed();
        } else {

            super.onBackPressed();
            overridePendingTransition(R.anim.full_player_return_enter, R.anim.full_player_return_exit);
        }
    }

    private void fetchAlbumArtImage(MediaDescriptionCompat description, Callback picassoCallback) {
        // A null icon URI passes a null URL to the loader, which per the log message shows the
        // album_placeholder_player image.
        if (description.getIconUri() == null) {
            if (log.isInfoEnabled()) log.info("fetchAlbumArtImage()", "description.getIconUri() is null, calling fetchAlbumArtImageIntoImageViewNoFade() with null URL which will set it with album_placeholder_player. picassoCallback: " + (picassoCallback == null ? "null" : "set"));
            getPlayerApplication().getPicassoImageDownloader2().loadFullscreenImage(null, albumArtImage, albumArtSecondaryImage, picassoCallback);
        } else {
            String imageUri = description.getIconUri().toString();

            // Repeated URIs skip the download, but the callback is still told of success so a
            // postponed enter transition is not left waiting.
            boolean uriSame = lastImageUri != null && lastImageUri.equals(imageUri);

            if (uriSame) {

                String msg = "description.getIconUri() matches lastImageUri, skipping. picassoCallback: " + (picassoCallback == null ? "null" : "set");

                if (imageTimingLog.isFineEnabled()) {
                    imageTimingLog.timingEnd("fetchImageAsync(): " + msg);
                }

                if (picassoCallback != null) {
                    picassoCallback.onSuccess();
                }
            } else {
                // Recorded before the load starts, so a second call with the same URI while the
                // first is still loading is also skipped.
                lastImageUri = imageUri;
                log.fine("calling fetchAlbumArtImageIntoImageViewNoFade('" + lastImageUri + "') with picassoCallback... current Thread: " + Thread.currentThread().getName());
                getPlayerApplication().getPicassoImageDownloader2().loadFullscreenImage(imageUri, albumArtImage, albumArtSecondaryImage, picassoCallback);
            }
        }
    }

    private void updateFromMetadata(MediaMetadataCompat metadata) {
        if (metadata == null) { return; }

        MediaDescriptionCompat description = metadata.getDescription();

        if (description == null) {
            return;
        }
        // The provider keeps the album title under METADATA_KEY_ALBUM, which the metadata's
        // description leaves out; the subtitle reads it from the description's extras.
        String album = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
        if (album != null && (description.getExtras() == null || description.getExtras().getString("MEDIADESCRIPTION_EXTRA_ALBUM_TITLE") == null)) {
            // The extras are copied into a new Bundle so the description held by the session
            // metadata is left unmodified.
            Bundle extras = description.getExtras() != null ? new Bundle(description.getExtras()) : new Bundle();
            extras.putString("MEDIADESCRIPTION_EXTRA_ALBUM_TITLE", album);
            // The description is rebuilt with every field carried over and only the extras
            // replaced, since the built description cannot be changed.
            description = new MediaDescriptionCompat.Builder().setMediaId(description.getMediaId()).setTitle(description.getTitle())
                    .setSubtitle(description.getSubtitle()).setDescription(description.getDescription()).setIconBitmap(description.getIconBitmap())
                    .setIconUri(description.getIconUri()).setMediaUri(description.getMediaUri()).setExtras(extras).build();
        }

        if (MusicService.mediaDescriptionLogger.isFineEnabled()) {
            MusicService.mediaDescriptionLogger.fine("metadata " + DebugUtils.simpleIdentityString(metadata) + " contains description " + DebugUtils.simpleIdentityString(description) + ": '" + description + "', description.getIconUri(): " + description.getIconUri());
        }

        // Refreshed from every metadata update, so this overrides the flag set earlier from the
        // intent.
        currentTrackIsOnline = StringUtils.isOnline(metadata);

        // A null mask means the metadata did not say which properties changed, and
        // updateFromMediaDescription2 then treats all of them as changed.
        Long updatedPropertiesMask = UiUtils.getMetadataLong(metadata, "METADATA_EXTRA_KEY_UPDATED_PROPERTIES_MASK");

        updateFromMediaDescription2(description, updatedPropertiesMask, null);

        // Null means the metadata carries no favourite information; true or false selects the
        // heart drawn below.
        Boolean metadataContainsFavourited = TrackFavouriteHelper.isFavouriteFromMetadata(metadata);

        if (LanlaRixPlayerApplication.favouriteLogger.isFineEnabled()) {
            LanlaRixPlayerApplication.favouriteLogger.fine(this.getClass().getSimpleName() + ".updateFromMediaMetadata()", "called with updatedPropertiesMask: " + updatedPropertiesMask + ", metadataContainsFavourited: " + metadataContainsFavourited + ", activity's mFavouritedImageState: " + favouritedState, new Throwable());
        }

        // Initialise, or update the favourited heart icon if necessary, for content where the metadata knows about whether the item is favourited or not.
        if (metadataContainsFavourited != null) {
            favouriteContainer.setVisibility(View.VISIBLE);

            // Redrawn only when the heart is first shown or the value flips; the last argument is
            // false here and true in onFavouriteClick.
            if (favouritedState == null || metadataContainsFavourited.booleanValue() != favouritedState.booleanValue()) {
                TrackFavouriteHelper.setFavouritedImage(
                        favouriteIcon,
                        metadataContainsFavourited.booleanValue(),
                        false
                );
                favouritedState = metadataContainsFavourited.booleanValue();
            }

        }
        // Hide the favourite button when the metadata does not say whether the item is favourited.
        else {
            // Cleared together with hiding the button, so a later track that has favourite info
            // draws its heart fresh.
            favouritedState = null;
            favouriteContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Updates the title, subtitle and album art from the given description.
     *
     * @see #updateFromIntent(android.content.Intent)
     */
    private void updateFromMediaDescription2(MediaDescriptionCompat description, Long updatedPropertiesMask, Callback picassoCallback) {

        // A null description is ignored and lastUpdatedFromDescription keeps its previous value.
        if (description == null) {
            return;
        }

        // Skip updates whose description contents are the same as the last one.
        if (lastUpdatedFromDescription != null) {
            String lastDescription = StringUtils.describeMediaDescription(lastUpdatedFromDescription);
            String newDescription = StringUtils.describeMediaDescription(description);

            // Together with the identity test below this gives four cases: same instance with same
            // contents is skipped; same instance with changed contents is logged severe and
            // applied; different instance with same contents is skipped; different instance with
            // different contents is applied.
            boolean lastDescriptionSame = lastDescription.equals(newDescription);

            if (description == lastUpdatedFromDescription) {

                if (lastDescriptionSame) {
                    if (MusicService.mediaDescriptionLogger.isInfoEnabled()) {
                        MusicService.mediaDescriptionLogger.info(
                                "updateFromMediaDescription()",
                                "Duplicate updateFromMediaDescription2() call with the same description."
                        );
                    }
                    return;
                } else {
                    if (MusicService.mediaDescriptionLogger.isSevereEnabled()) {
                        MusicService.mediaDescriptionLogger.severe(
                            "updateFromMediaDescription()",
                            "called with same description as lastUpdatedFromDescription but the contents are different: lastUpdatedFromDescription: '" + lastUpdatedFromDescription + "',  new: '" + newDescription + "'",
                            new Throwable()
                        );
                    }
                }
            } else {
                if (lastDescriptionSame) {
                    if (MusicService.mediaDescriptionLogger.isInfoEnabled()) {
                        MusicService.mediaDescriptionLogger.info(
                                "updateFromMediaDescription()",
                                "lastUpdatedFromDescription is different instance but be same contents so skipping."
                        );
                    }
                    return;
                } else {
                    if (MusicService.mediaDescriptionLogger.isInfoEnabled()) {
                        MusicService.mediaDescriptionLogger.info(
                                "updateFromMediaDescription()",
                                "lastUpdatedFromDescription (" + DebugUtils.simpleIdentityString(lastUpdatedFromDescription) + ") is different to new description " + DebugUtils.simpleIdentityString(description) + ", equals: " + lastDescriptionSame + ", contents: \nold: '" + lastDescription + "',\nnew: '" + newDescription + "'"
                        );
                    }
                }
            }
        }
        // Recorded after the duplicate check and before the views change, so the next call
        // compares against this description.
        lastUpdatedFromDescription = description;

        if (log.isFineEnabled()) {
            log.fine("called with desc: " + StringUtils.describeMediaDescription(description) + ", picassoCallback: " + (picassoCallback == null ? "null" : "not null"));
        }

        titleText.setText(description.getTitle());

        // A null subtitle becomes an empty string so the album title can stand alone below.
        String subtitle = description.getSubtitle() != null ? description.getSubtitle().toString() : "";

        //
        // Build the subtitle string in the form of "artist name" - "album title" if the description extras contains an album title.
        //

        String albumTitle = description.getExtras() != null ? description.getExtras().getString("MEDIADESCRIPTION_EXTRA_ALBUM_TITLE") : null;
        // For example, subtitle "Artist" with album title "Album" gives "Artist - Album", and an
        // empty subtitle gives just "Album"; an album title of only spaces is ignored.
        if (albumTitle != null && albumTitle.trim().length() > 0) {
            if (subtitle != null && subtitle.length() > 0) {
                subtitle += " - " + albumTitle;
            } else {
                subtitle = albumTitle;
            }
        }

        subtitleText.setText(subtitle);

        //
        // Fetch & update album art image (if required).
        //

        if (updatedPropertiesMask == null || (updatedPropertiesMask & 4L) != 0) {
            // The art is refreshed only when bit 4 is set: a mask of 6 gives 6 & 4 = 4 and
            // fetches, a mask of 2 gives 0 and skips.
            String guidedAccessMessage = "updating album art image because METADATA_KEY_UPDATED_PROPERTIES_MASK is: " + updatedPropertiesMask + " (METADATA_MASK_VALUE_UPDATED_PROPERTIES_ALBUM_ART: 4), calling fetchImageAsync(picassoCallback: " + (picassoCallback == null ? "null" : "set") + ")...";
            imageTimingLog.timingStart(Level.FINE, "fullScreenImageTimingLogger", true, "updateFromMediaDescription()", guidedAccessMessage);
            this.fetchAlbumArtImage(description, picassoCallback);
        } else {
            if (log.isFineEnabled()) {
                log.fine("Not updating album art image because METADATA_KEY_UPDATED_PROPERTIES_MASK (" + updatedPropertiesMask + ") was specified which did not include METADATA_MASK_VALUE_UPDATED_PROPERTIES_ALBUM_ART (4)", new Throwable());
            }
            // No image to download, invoke picassoCallback now if it is set.
            if (picassoCallback != null) {
                // No image is loaded, so the callback is told of success at once and a postponed
                // enter transition still starts.
                picassoCallback.onSuccess();
            }
        }

        // Same test as above; when the art did not change, the favourite lookup below is skipped.
        if (!(updatedPropertiesMask == null || (updatedPropertiesMask & 4L) != 0)) {
            return;
        }

        // The looked-up value is only logged; the heart itself is driven by updateFromMetadata.
        Boolean isFavourite = TrackFavouriteHelper.isFavouriteFromDescription(description);
        if (LanlaRixPlayerApplication.favouriteLogger.isFineEnabled()) {
            LanlaRixPlayerApplication.favouriteLogger.fine(this.getClass().getSimpleName() + ".updateFromMediaDescription()", "isFavourited(description): " + isFavourite, new Throwable());
        }
    }

    private void updateDuration(MediaMetadataCompat metadata) {
        log.fine("called with metadata: " + metadata + (metadata != null ? ", duration: " + metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) : ""));
        if (metadata == null) {
            return;
        }

        // The duration in milliseconds becomes the seek bar max, so progress and seekTo share that
        // unit; 215000 ms is shown as "3:35".
        int duration = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        seekBar.setMax(duration);
        durationText.setText(DateUtils.formatElapsedTime(duration / 1000));
    }

    private void updateFromPlaybackState(PlaybackStateCompat state) {
        if (log.isFineEnabled()) log.fine("called with PlaybackStateCompat: " + state);

        if (state == null) {
            return;
        }

        // Cached for updateSeekBarPosition, which extrapolates from its position and update time.
        playbackState = state;

        //
        // Show the casting to cast name string if casting.
        //

        String castingMsg = null;

        // Without controller extras castingMsg stays null, and without a cast name it becomes
        // empty; both hide the cast line below.
        if (getMediaControllerCompat() != null && getMediaControllerCompat().getExtras() != null) {
            String castName = getMediaControllerCompat().getExtras().getString("com.lanlarix.android.player.CAST_NAME");
            if (castName == null) {
                castingMsg = "";
            } else {
                castingMsg = getResources().getString(R.string.casting_to_device, castName);
            }
        }

        // A message of only whitespace counts as empty and hides the line.
        if (castingMsg != null && castingMsg.trim().length() > 0) {
            castNameText.setVisibility(View.VISIBLE);
            castNameText.setText(castingMsg);
        } else {
            castNameText.setVisibility(View.GONE);
        }

        //
        // Update display of media progress and status icons.
        //

        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                loadingProgress.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageDrawable(pauseDrawable);
                // The only state that starts ticks; every other handled state except the skipping
                // ones stops them.
                startPositionUpdates();

                break;
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_NONE:
                loadingProgress.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageDrawable(playDrawable);
                stopPositionUpdates();
                break;
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_ERROR:
                loadingProgress.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageDrawable(playDrawable);
                stopPositionUpdates();
                break;

            case PlaybackStateCompat.STATE_BUFFERING:
            case PlaybackStateCompat.STATE_CONNECTING:
                playPauseButton.setVisibility(View.INVISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                // Written after the visibility was chosen above, so "loading" only shows when the
                // cast line is already visible.
                castNameText.setText(R.string.loading);

                stopPositionUpdates();
                break;

            // The skipping states leave the button, spinner and ticks as they were.
            case PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS:
            case PlaybackStateCompat.STATE_SKIPPING_TO_NEXT:
            case PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM:
                // Ignore, not responding to these states currently.
                break;

            default:
                log.severe("Unhandled state " + state.getState(), new Throwable());
                break;
        }

        // A button is enabled only when its action bit is in the state's actions; otherwise it is
        // disabled and drawn at 0.3 alpha.
        boolean enableHasNext = !((state.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) == 0);
        if (enableHasNext) {
            nextButton.setAlpha(1.0f);
            nextButton.setEnabled(true);
        } else {
            nextButton.setAlpha(0.3f);
            nextButton.setEnabled(false);
        }

        boolean enableHasPrevious = !((state.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) == 0);
        if (enableHasPrevious) {
            previousButton.setAlpha(1.0f);
            previousButton.setEnabled(true);
        } else {
            previousButton.setAlpha(0.3f);
            previousButton.setEnabled(false);
        }
    }

    /**
     * Estimates the current position from the cached state instead of querying the controller on
     * each tick.
     */
    private void updateSeekBarPosition() {
        PlaybackStateCompat state = playbackState;

        if (state == null) {
            return;
        }

        // The state's position is in milliseconds, the same unit as the seek bar max.
        long currentPositionMs = state.getPosition();
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // Calculate the elapsed time between the last position update and now and unless
            // paused, we can assume (delta * speed) + current position is approximately the
            // latest position. This ensure that we do not repeatedly call the getPlaybackState()
            // on MediaControllerCompat.
            int timeDelta = (int) (SystemClock.elapsedRealtime() -
                    playbackState.getLastPositionUpdateTime());
            // For example, position 30000 ms last updated 2500 ms ago at speed 1.0 gives 32500 ms;
            // at speed 2.0 it gives 35000 ms. Only the playing state is extrapolated.
            currentPositionMs += (int) timeDelta * playbackState.getPlaybackSpeed();
        }
        // Paused or stopped states show the stored position unchanged.
        seekBar.setProgress((int) currentPositionMs);
    }

    /**
     * Nothing happens without a controller, metadata or a rating; the heart state comes from the
     * rating's hasHeart().
     */
    public final void onFavouriteClick(View view) {
        if (getMediaControllerCompat() == null) return;
        MediaMetadataCompat metadata = getMediaControllerCompat().getMetadata();

        if (metadata == null) {
            return;
        }

        RatingCompat rating = metadata.getRating(MediaMetadataCompat.METADATA_KEY_RATING);

        if (rating == null) {
            return;
        }

        boolean isAlreadyFavourited = rating.hasHeart();

        if (LanlaRixPlayerApplication.favouriteLogger.isFineEnabled()) LanlaRixPlayerApplication.favouriteLogger.fine(this.getClass().getSimpleName() + ".onFavouriteClick()", "called, isAlreadyFavourited: " + isAlreadyFavourited + ", calling TrackViewHelper.setFavouritedTrueImage()...");

        // The icon and favouritedState flip at once, before the session has handled the request,
        // so the tap shows immediately.
        TrackFavouriteHelper.setFavouritedImage(favouriteIcon, !isAlreadyFavourited, true);
        favouritedState = !isAlreadyFavourited;

        // Ask the media session to toggle the favourite state of the current track.
        MediaControllerCompat controller = getMediaControllerCompat();
        Bundle customActionArgs = new Bundle();
        // The session receives the media id, the title and the state before the tap, so it knows
        // which way to toggle.
        customActionArgs.putString("CUSTOM_ACTION_BUNDLE_KEY_CONTEXTUAL_MEDIA_ID", metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        customActionArgs.putString("CUSTOM_ACTION_BUNDLE_KEY_TITLE", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        customActionArgs.putBoolean("CUSTOM_ACTION_BUNDLE_KEY_WAS_FAVOURITE", isAlreadyFavourited);
        controller.getTransportControls().sendCustomAction("com.lanlarix.android.player.favourite", customActionArgs);

        // The state before the tap picks the event: an already favourited track reports
        // unfavourite, otherwise favourite.
        if (isAlreadyFavourited) {
            sendPlayerEvent(AnalyticsEvent.player_unfavourite);
        } else {
            sendPlayerEvent(AnalyticsEvent.player_favourite);
        }
    }

    public void onShareClick(View view) {
        if (getMediaControllerCompat() == null) return;
        MediaMetadataCompat mediaMetadata = getMediaControllerCompat().getMetadata();

        // No metadata or no media id means nothing is shared and nothing is logged.
        String contextualMediaId = mediaMetadata != null ? mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) : null;

        if (contextualMediaId != null) {

            // Both the track id and the album id are parsed from the same contextual media id; the
            // album id may be null.
            Integer trackId = StringUtils.parseContextualIntId(contextualMediaId);

            Integer albumIdContainingTrackId = StringUtils.extractAlbumId(contextualMediaId);

            if (sharingLog.isFineEnabled()) sharingLog.fine("contextualMediaId contains trackId: " + trackId);
            if (sharingLog.isFineEnabled()) sharingLog.fine("contextualMediaId contains albumId: " + albumIdContainingTrackId);

            if (trackId != null) {
                try {
                    if (sharingLog.isFineEnabled()) sharingLog.fine("contextualMediaId's track is an artist/album track: " + trackId);

                    // The track and its artist are looked up as an Observable so the query can run
                    // off the main thread.
                    Observable<ContentArtistPair> contentWithArtistRx = Content.getContentWithArtistRx(getPlayerApplication(), trackId, albumIdContainingTrackId);

                    Observer<ContentArtistPair> observer = new Observer<ContentArtistPair>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            sharingLog.severe("onShareClick(): Error looking up ContentWithArtist for trackId '" + trackId + "'", e);
                        }

                        @Override
                        public void onNext(ContentArtistPair pair) {
                            pair.getContent().getArtistId();
                            // The share text uses the artist name, the track title and the artist
                            // URL from the lookup result.
                            shareTrack(FullScreenPlayerActivity.this, pair.getArtist().name, pair.getContent().getTitle(), pair.getArtist().urlString);
                        }
                    };

                    // The lookup runs on the io scheduler and onNext runs on the main thread,
                    // where starting the chooser activity is allowed.
                    contentWithArtistRx.observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(observer);
                } catch (Throwable e) {
                    // Catches only what is thrown while building or subscribing; errors during the
                    // lookup itself arrive in the observer's onError.
                    log.severe("Throwable getting artist URL for mediaId '" + contextualMediaId + "'.", e);
                }

            } else {
                // Media ids without a parsable track id are logged and nothing is shared.
                sharingLog.severe("could not extract trackId from contextualMediaId: " + contextualMediaId, (Throwable) null);
            }
        }
    }

    private static final void shareTrack(Context context, String artistName, String trackName, String artistUrl) {

        // The application's portal flag chooses between the two pairs of message and subject
        // templates.
        boolean portal = LanlaRixPlayerApplication.getInstance().isPortal();

        if (portal) {
            shareWithTemplates(context, artistName, trackName, artistUrl, R.string.share_track_message_portal, R.string.share_track_subject_portal);
        } else {
            shareWithTemplates(context, artistName, trackName, artistUrl, R.string.share_track_message, R.string.share_track_subject);
        }
    }

    private static final void shareWithTemplates(Context context, String artistName, String trackName, String artistUrl, int shareTrackResourceId, int shareTrackSubjectResourceId) {

        // Both templates get the same five values, so either can use any of the keys.
        String artistNamePossessive = possessiveArtistName(artistName);

        String appPlayStoreUrl = getAppShareUrl(context);

        String message = Phrase.from(context, shareTrackResourceId)
            .put("artist_name_possessive", artistNamePossessive)
            .put("track_name", trackName)
            .put("app_name", context.getString(R.string.app_name))
            .put("app_play_store_url", appPlayStoreUrl)
            .put("artist_url", artistUrl)
            .format()
            .toString();

        String subject = Phrase.from(context, shareTrackSubjectResourceId)
            .put("artist_name_possessive", artistNamePossessive)
            .put("track_name", trackName)
            .put("app_name", context.getString(R.string.app_name))
            .put("app_play_store_url", appPlayStoreUrl)
            .put("artist_url", artistUrl)
            .format()
            .toString();

        // The subject is used as the chooser title; only the message is put into the send intent.
        startShareChooser(context, subject, message);

        // Logged once the chooser is started, whether or not the user goes on to share.
        LanlaRixPlayerApplication.getInstance().logEventSimple(AnalyticsEvent.player_share);
    }

    private static String getAppShareUrl(Context context) {

        String appPlayStoreUrl = context.getString(R.string.app_store_url);

        String subdomain = LanlaRixPlayerApplication.getInstance().getSubdomain();

        // A null or empty subdomain leaves the store URL as is; otherwise "." plus the subdomain
        // is appended, so subdomain "abc" adds ".abc".
        if (subdomain != null && subdomain.length() > 0) {
            appPlayStoreUrl += "." + subdomain;
        }

        return appPlayStoreUrl;
    }

    private static String possessiveArtistName(String artistName) {
        String artistNamePossessive;
        // A final "s" in either case takes only an apostrophe: "Waves" becomes "Waves'" and
        // "WAVES" becomes "WAVES'", while "Tide" becomes "Tide's". Null gives "null's" and an
        // empty name gives "'s".
        if (artistName == null || artistName.length() == 0 || !(artistName.substring(artistName.length() - 1).equalsIgnoreCase("s"))) {
            artistNamePossessive = artistName + "'s";
        } else {
            artistNamePossessive = artistName + "'";
        }
        return artistNamePossessive;
    }

    /**
     * Sends a plain-text ACTION_SEND intent through a system chooser titled with the subject; no
     * EXTRA_SUBJECT is set.
     */
    private static void startShareChooser(Context context, String subject, String message) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, subject));
    }
}
