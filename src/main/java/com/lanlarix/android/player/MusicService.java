/*
 * Runs the media browser service that owns one MediaSessionCompat, a play queue with a current
 * index, and a PlaybackController, and turns session transport commands into queue moves and play
 * requests. A play request builds metadata for the queue item at queueIndex. It plays at once when
 * a source is already requested or still fresh; otherwise it publishes CONNECTING and fetches the
 * source on an io thread, then checks on the main thread that the track and state are unchanged
 * before playing. All session playback states are published by updatePlaybackStateWithMessage,
 * which also logs play and pause rows, builds actions and a favourite custom action, drives the
 * notification and may post a delayed skip after an error. Album art is copied from the previous
 * metadata when the icon URI matches, or else loaded in two steps and applied only if the track is
 * still current.
 */
package com.lanlarix.android.player;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.google.android.exoplayer.upstream.HttpDataSource;
import com.lanlarix.android.player.ui.NowPlayingActivity;
import com.lanlarix.kit.database.model.PlaybackLog;
import com.lanlarix.kit.sync.PlaybackLogManager;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import unnamed.AlbumArtLoader;
import unnamed.Analytics;
import unnamed.DaoProvider;
import unnamed.DownloadHelper;
import unnamed.ExoPlayerInstance;
import unnamed.ExoPlayerLocalPlayback;
import unnamed.FatalCatchingRunnable;
import unnamed.FatalCatchingThread;
import unnamed.LogTags;
import androidx.media.MediaBrowserServiceCompat;
import unnamed.MediaNotificationManager;
import unnamed.UiUtils;
import unnamed.MusicCatalog;
import rx.Observable;
import unnamed.PackageValidator;
import com.squareup.picasso.Picasso;
import unnamed.PlaybackController;
import unnamed.QueueHelper;
import unnamed.ReportingLogger;
import unnamed.SessionExtras;
import unnamed.StringUtils;
import rx.Subscriber;
import unnamed.LanlaRixDBMusicProvider;
import unnamed.TaggedLogger;
import unnamed.WearMediaExtras;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.google.android.gms.cast.framework.CastContext;

public class MusicService extends MediaBrowserServiceCompat
        implements PlaybackController.PlaybackListener {

    /**
     * Static loggers shared by all instances; serviceLogger gates the lifecycle and state tracing
     * used throughout this class.
     */
    public static final TaggedLogger serviceLogger = new TaggedLogger("trace.service");
    public static final TaggedLogger mediaDescriptionLogger = new TaggedLogger("trace.mediaDescriptionChangeLogger");

    private static final String logTag = LogTags.makeTag(MusicService.class);

    private final TaggedLogger logger = new TaggedLogger(this);
    /**
     * Wraps logger; report() is used where setup or a request cannot continue, and it records a
     * message, optionally with a Throwable for the stack.
     */
    private final ReportingLogger logHelper = new ReportingLogger(this, logger);

    /**
     * Metadata keys that can carry an artwork URI, in the order display icon, art, album art.
     */
    private static final String[] artUriKeys = new String[]{
            MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
            MediaMetadataCompat.METADATA_KEY_ART_URI,
            MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI
    };

    // Music catalog manager
    private MusicCatalog musicProvider;
    /**
     * Decides which client packages may browse this service in onGetRoot; it is created in
     * onCreate after the database check succeeds.
     */
    private PackageValidator packageValidator;
    /**
     * Current play queue. onPlay, onPlayFromMediaId and applySearchResults replace the whole list
     * and publish it with mediaSession.setQueue; queueIndex indexes into it.
     */
    private List<MediaSessionCompat.QueueItem> playingQueue;
    private MediaSessionCompat mediaSession;
    /**
     * Index of the current item in playingQueue. onCompletion and onSkipToNext increment it before
     * checking bounds, so it can equal the queue size; code that reads the queue through it checks
     * QueueHelper.isIndexPlayable first.
     */
    private int queueIndex;

    private MediaNotificationManager notificationManager;
    /**
     * Session-wide extras, filled once in onCreate and handed to the session.
     */
    private Bundle playbackExtras;
    /**
     * The metadata of the current track.
     */
    private MediaMetadataCompat currentMetadata;

    private CastContext castContext;
    private BroadcastReceiver networkReceiver;

    /**
     * Set when a play request starts this service with startService, so the service keeps running
     * without bound clients; shutdownService clears it after stopSelf, so the next play request
     * starts the service again.
     */
    private boolean serviceStarted;
    /**
     * True once the player has been given the current track's metadata through
     * playFromMediaMetadata. It is cleared on a track change, in stopPlayback and in
     * shutdownService. handlePlayRequestWithExtras reads it through isPendingSource to decide
     * whether to fetch a source again.
     */
    private boolean sourceRequested = false;

    /**
     * The local player. This service is registered as its listener, so completion, state changes
     * and errors come back through onCompletion, onPlaybackStatusChanged and onError.
     */
    private PlaybackController playback;
    /**
     * The no-argument Handler binds to the thread that constructs the service. It holds the
     * delayed skip-to-next runnable posted after an error. Every state publish and every pause
     * removes its callbacks, so a pending skip is dropped when anything else happens first.
     */
    private final Handler delayedSkipHandler = new Handler();

    /**
     * Null until onCreate registers it, and reset to null in onDestroy after unregistering, so
     * registration and unregistration stay paired.
     */
    private MusicService.ConnectivityReceiver connectivityReceiver = null;

    /**
     * Builds the catalog, session, player, notification manager and connectivity receiver. If the
     * application has no DAO provider (null or IllegalStateException), it reports and returns
     * before any of these are created.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // The queue starts as an empty list rather than null, so onPlay and getAvailableActions
        // see an empty queue.
        playingQueue = new ArrayList<>();

        LanlaRixPlayerApplication app = getLanlaRixApplication();
        DaoProvider daoProvider;
        try {
            daoProvider = app.getDaoProvider();
            if (daoProvider == null) {
                logHelper.report("onCreate()", "could not get database, creating MusicService failed");
                return;
            }
        } catch (IllegalStateException s) {
            logHelper.report("onCreate()", "could not get database, creating MusicService failed", s);
            return;
        }
        // Start a new MediaSession
        musicProvider = new LanlaRixDBMusicProvider(app, daoProvider);
        packageValidator = new PackageValidator(this);
        mediaSession = new MediaSessionCompat(this, "MusicService");
        // Goes through the override below, which also stores the token on the application object.
        setSessionToken(mediaSession.getSessionToken());
        mediaSession.setCallback(new MediaSessionCallback());
        // These flags ask the session to deliver media button and transport control events to
        // MediaSessionCallback.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // The cipher stays null if there is no download helper or if key, padding or algorithm
        // setup throws; the player is still created, with a null cipher.
        Cipher cipher = null;
        try {
            DownloadHelper downloadHelper = app.getDownloadHelper();
            if (downloadHelper != null) {
                cipher = downloadHelper.getCipher();
            } else {
                logHelper.report("onCreate()", "no downloadhelper, could not get cipher", new Throwable());
            }
        } catch (InvalidKeyException e) {
            if (serviceLogger.isError()) {
                serviceLogger.error("Could not get cipher", e);
            }
        } catch (NoSuchPaddingException e) {
            if (serviceLogger.isError()) {
                serviceLogger.error("Could not get cipher", e);
            }
        } catch (NoSuchAlgorithmException e) {
            if (serviceLogger.isError()) {
                serviceLogger.error("Could not get cipher", e);
            }
        }
        // The player gets the catalog, the application's playback data source and the cipher. Its
        // state is set to 0 (STATE_NONE) and the listener is attached before any play request can
        // reach it.
        playback = new ExoPlayerLocalPlayback(
                this,
                getApplicationContext(),
                musicProvider,
                app.getPlaybackDataSource(),
                cipher);
        playback.setPlaybackState(0);
        playback.setListener(this);

        Context context = getApplicationContext();
        Intent intent = new Intent(context, NowPlayingActivity.class);
        // Tapping the session opens the now-playing screen. FLAG_UPDATE_CURRENT makes an existing
        // PendingIntent with the same request code take this intent's extras.
        PendingIntent pi = PendingIntent.getActivity(context, 99, /*request code*/
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mediaSession.setSessionActivity(pi);

        // The session and wear slot-reservation keys go into the bundle before it is set on the
        // session. updatePlaybackState then publishes the player's initial state, which needs
        // playback to be assigned above.
        playbackExtras = new Bundle();
        SessionExtras.putSessionExtras(playbackExtras);
        WearMediaExtras.putReserveSlotSkipExtras(playbackExtras);
        mediaSession.setExtras(playbackExtras);
        updatePlaybackState();

        // If construction throws RemoteException, notificationManager stays null; stopNotification
        // and the state switch in updatePlaybackStateWithMessage both check for null.
        try {
            notificationManager = new MediaNotificationManager(this);
        } catch (RemoteException e) {
            Object[] formatArgs = {"creating MediaNotificationManager failed", e};
        }

        // Gets the shared cast context for the application context.
        castContext = CastContext.getSharedInstance(getApplicationContext());

        // Listen for network connectivity changes, if not already registered
        if (connectivityReceiver == null) {
            if (LanlaRixPlayerApplication.connectivityLogger.isVerbose()) {
                TaggedLogger connectivityLogger = LanlaRixPlayerApplication.connectivityLogger;
            }
            connectivityReceiver = new ConnectivityReceiver();
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Hands the token to the application object before registering it with
     * MediaBrowserServiceCompat through super.
     */
    @Override
    public final void setSessionToken(MediaSessionCompat.Token token) {
        LanlaRixPlayerApplication app = getLanlaRixApplication();
        app.setSessionToken(token);

        super.setSessionToken(token);
    }

    /**
     * Acts only on the ACTION_CMD action. CMD_PAUSE pauses, and only when the player exists and is
     * playing. CMD_STOP_CASTING and other commands change nothing. START_NOT_STICKY tells the
     * system not to recreate the service after it is killed unless new start intents are pending.
     */
    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        if (serviceLogger.isDebug()) {
            StringBuilder stringBuilder = new StringBuilder().append("called. mServiceStarted: ").append(serviceStarted).append(", ").append(startIntent != null ? "startIntent.getAction(): " + startIntent.getAction() + ", startIntent.getStringExtra(CMD_NAME): " + startIntent.getStringExtra("CMD_NAME") : "startIntent null").append(", pid: ").append(android.os.Process.myPid());
        }
        if (startIntent != null) {
            String action = startIntent.getAction();
            String command = startIntent.getStringExtra("CMD_NAME");
            if ("com.lanlarix.android.player.ACTION_CMD".equals(action)) {
                if ("CMD_PAUSE".equals(command)) {
                    if (this.playback != null && this.playback.isPlaying()) {
                        pausePlayback();
                    }
                } else if ("CMD_STOP_CASTING".equals(command)) {
                }
            }
        } else {
            if (logger.isInfo()) {
            }
        }

        return START_NOT_STICKY;
    }

    /**
     * Unregisters the receivers, then shutdownService stops the player, publishes STOPPED and
     * calls stopSelf. The session is released last because shutdownService still publishes state
     * through it.
     */
    @Override
    public void onDestroy() {
        if (serviceLogger.isDebug()) {
            StringBuilder stringBuilder = new StringBuilder().append("called. mMediaNotificationManager: ").append(notificationManager).append(notificationManager != null ? ", mMediaNotificationManager.isForegroundNotificationActive(): " + notificationManager.isForegroundActive() : "");
        }
        Object[] formatArgs = new Object[1];
        formatArgs[0] = "onDestroy";
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        // Service is being killed, so make sure we release our resources
        shutdownService(null, null);
        // In particular, always release the MediaSession to clean up resources
        // and notify associated MediaController(s).
        mediaSession.release();
    }

    /**
     * Returning null rejects the client under the MediaBrowserServiceCompat contract, so no
     * browsing calls follow. For an allowed client, the package is recorded in SessionExtras and
     * the root id "__ROOT__" is returned with no root extras.
     */
    @Override
    public final MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        Object[] formatArgs = new Object[3];
        formatArgs[0] = "OnGetRoot: clientPackageName=" + clientPackageName;
        formatArgs[1] = "; clientUid=" + clientUid + " ; rootHints=";
        formatArgs[2] = rootHints;
        // To ensure you are not allowing any arbitrary app to browse your app's contents, you
        // need to check the origin:
        if (this.packageValidator == null) {
            if (logger.isError()) {
                logger.error("onGetRoot() called when mPackageValidator is null!", new Throwable());
            }
        }
        if (!this.packageValidator.isCallerAllowed(this, clientPackageName, clientUid)) {
            // If the request comes from an untrusted package, return null. No further calls will
            // be made to other media browsing methods.
            Object[] formatArgs2 = new Object[1];
            formatArgs2[0] = "OnGetRoot: IGNORING request from untrusted package " + clientPackageName;
            return null;
        }
        SessionExtras.putClientPackage(clientPackageName);
        WearMediaExtras.isWearPackage(clientPackageName);
        return new MediaBrowserServiceCompat.BrowserRoot("__ROOT__", null);
    }

    /**
     * Detaching lets the result be sent later from the catalog callback. There are three outcomes:
     * a list of items is sent as it is; success with a null list goes to loadChildrenImpl2, which
     * only reports it; failure publishes an error state with a toast and no skip, then sends an
     * empty list.
     */
    @Override
    public final void onLoadChildren(final String parentMediaId, final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Detach so that the result can be sent asynchronously
        result.detach();

        musicProvider.retrieveMediaItems(parentMediaId, null, new MusicCatalog.CatalogReadyCallback() {
            @Override
            public final void onMusicCatalogReady(boolean success, List<MediaBrowserCompat.MediaItem> mediaItems) {
                if (success) {
                    if (mediaItems != null) {
                        if (logger.isVerbose()) {
                        }
                        result.sendResult(mediaItems);
                    } else {
                        if (logger.isVerbose()) {
                        }
                        loadChildrenImpl2(parentMediaId);
                    }
                } else {
                    updatePlaybackStateError(getString(R.string.error_loading_music), R.string.error_loading_music, true, false, null);
                    result.sendResult(Collections.<MediaBrowserCompat.MediaItem>emptyList());
                }
            }
        });
    }

    /**
     * Reports the parent media id with a stack trace and sends nothing back.
     */
    private void loadChildrenImpl2(final String parentMediaId) {
        logHelper.report("loadChildrenImpl()", "not implemented, called with parentMediaId: " + parentMediaId, new Throwable());
    }

    /**
     * Null-guarded because the notification manager may have failed to construct in onCreate.
     */
    private void stopNotification() {
        if (this.notificationManager != null) {
            this.notificationManager.hideNotification();
        }
    }

    /**
     * A play request with no extras. Without extras the error path later leaves skipping enabled.
     */
    private void handlePlayRequest2(final Long seekToMillis) {
        handlePlayRequestWithExtras(seekToMillis, null);
    }

    /**
     * Main play path. It starts the service and activates the session if needed, then updates the
     * current metadata from the queue item at queueIndex. It plays directly when possible, or
     * fetches a source asynchronously. The extras record where the request came from, and that
     * later decides whether an error toast is shown and whether the service skips.
     */
    private void handlePlayRequestWithExtras(final Long seekToMillis, final Bundle iExtras) {
        if (logger.isVerbose()) {
            StringBuilder stringBuilder = new StringBuilder().append("mPlayback.getPlaybackState(): ").append(this.playback.getPlaybackState()).append(", mServiceStarted: ").append(this.serviceStarted).append(", mSession.isActive(): ").append(this.mediaSession.isActive());
        }
        if (iExtras == null && logger.isVerbose()) {
        }

        // A started service outlives its bound clients, so this runs once per start;
        // shutdownService resets the flag.
        if (!this.serviceStarted) {
            this.startService(new Intent(getApplicationContext(), MusicService.class));
            this.serviceStarted = true;
        }
        // The session must be active before controllers and the system treat it as the current
        // media session.
        if (!mediaSession.isActive()) {
            mediaSession.setActive(true);
        }

        // Nothing happens when queueIndex is outside the queue, for example one past the end after
        // a skip.
        if (QueueHelper.isIndexPlayable(queueIndex, playingQueue)) {
            // A new track means any earlier source request no longer applies, so the flag is
            // cleared before deciding whether to fetch.
            boolean changedTrack = updateTrackIfChanged();
            if (changedTrack) {
                sourceRequested = false;
            }
            if (logger.isVerbose()) {
                StringBuilder stringBuilder2 = new StringBuilder().append("changedTrack: ").append(changedTrack).append(", seekToMillis: ").append(seekToMillis);
            }

            if (this.currentMetadata != null) {
                boolean needSource;
                // Worked cases: when the track is unchanged and sourceRequested is true,
                // needSource is false and the current metadata is replayed with seekToMillis,
                // which is how onNetworkChanged resumes at a position. When the track changed, or
                // nothing was requested yet, a fresh source URL is looked up.
                if (changedTrack || !isPendingSource()) {
                    needSource = true;
                } else {
                    needSource = false;
                }
                String source = null;
                if (needSource) {
                    // Passes the player's current position and the track duration; a non-empty
                    // returned string means the metadata's existing source can be used without
                    // fetching.
                    source = LanlaRixDBMusicProvider.isSourceUrlFresh(currentMetadata, this.playback.getCurrentStreamPosition(), Long.valueOf(currentMetadata.getLong("android.media.metadata.DURATION")));
                }
                // Plays immediately either when no source is needed or when the existing source is
                // still fresh; otherwise it falls through to the asynchronous fetch.
                if (!needSource || (source != null && source.length() != 0)) {
                    if (logger.isVerbose()) {
                        StringBuilder stringBuilder3 = new StringBuilder().append("needSource is ").append(needSource).append(", calling mPlayback.playFromMediaMetadata() without calling setAlbumArtAndUpdateCurrentMetadata()... seekToMillis: ").append(seekToMillis);
                    }
                    this.playback.playFromMediaMetadata(this.currentMetadata, seekToMillis);
                    sourceRequested = true;
                } else {
                    if (logger.isVerbose()) {
                        StringBuilder stringBuilder4 = new StringBuilder().append("changedTrack is ").append(changedTrack).append(", mCurrentTrackMetadata: ").append(currentMetadata).append(", source is not set, calling updatePlaybackState(STATE_CONNECTING) then getting the source in a new Thread...");
                    }
                    // Publishes 8 (STATE_CONNECTING) before fetching. handleUpdatedMetadata later
                    // checks that the session is still in this state and drops the result if any
                    // other state was published meanwhile.
                    setPlaybackState(8);

                    // subscribeOn(io) runs populateSource on a background thread, and
                    // observeOn(mainThread) delivers onNext and onError back on the main thread,
                    // where the session and this service's fields are updated.
                    Observable.create((Observable.OnSubscribe<MediaMetadataCompat>) subscriber -> populateSource(iExtras, subscriber))
                            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe((Subscriber) new Subscriber<MediaMetadataCompat>() {

                        @Override
                        public void onNext(MediaMetadataCompat updatedMetadata) {
                            handleUpdatedMetadata(updatedMetadata);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (logger.isError()) {
                                logger.error("handlePlayRequest().sourceSubscriber.onError()", "Unexpected Throwable getting source for track: " + StringUtils.describeMetadata(currentMetadata), e);
                            }

                            // A failed source lookup becomes an error state with a toast but no
                            // automatic skip.
                            updatePlaybackStateError(getString(R.string.error_playback_generic), R.string.error_playback_generic, true, false, null);
                        }

                        private void handleUpdatedMetadata(MediaMetadataCompat updatedMetadata) {
                            if (logger.isVerbose()) {
                                StringBuilder stringBuilder7 = new StringBuilder().append("Called with updatedMetadata: ").append(updatedMetadata != null ? updatedMetadata.toString() : "null");
                            }
                            // Drops the result when the queue has moved to another track, or when
                            // the session is no longer CONNECTING, for example after a pause, stop
                            // or another request published a state during the fetch.
                            if (!isCurrentTrack(updatedMetadata) || mediaSession == null || mediaSession.getController() == null || mediaSession.getController().getPlaybackState() == null || mediaSession.getController().getPlaybackState().getState() != 8) {
                                if (logger.isVerbose()) {
                                    StringBuilder stringBuilder8 = new StringBuilder().append("Called after user did something else, updatedMetadataWithSource: '").append(updatedMetadata).append("', mCurrentIndexOnQueue: '").append(queueIndex).append("', current queue item: '").append(queueIndex < playingQueue.size() ? playingQueue.get(queueIndex) : "off end of queue").append("', mSession: '").append(mediaSession).append("'").append(mediaSession != null && mediaSession.getController() != null ? ", mSession.getController().getPlaybackState(): '" + mediaSession.getController().getPlaybackState() + "' " + (mediaSession.getController().getPlaybackState() != null ? " state '" + mediaSession.getController().getPlaybackState().getState() + "' (expected CONNECTING (" + 8 + "))" : "no playbackState") : "cannot get controller from session");
                                    return;
                                }
                                return;
                            }
                            // The metadata is applied before the error check, so the session shows
                            // the track even when it turns out to be unplayable.
                            updateCurrentMetadata(updatedMetadata);

                            // A stored resource id of 0 is treated as no error, so the track
                            // plays.
                            Long userErrorMessageResId = null;
                            if (updatedMetadata.containsKey("__USER_ERROR_MESSAGE_RESID__")) {
                                userErrorMessageResId = updatedMetadata.getLong("__USER_ERROR_MESSAGE_RESID__");
                                if (Long.valueOf(0).equals(userErrorMessageResId)) {
                                    userErrorMessageResId = null;
                                }
                            }
                            if (userErrorMessageResId == null) {
                                if (logger.isVerbose()) {
                                }
                                playback.playFromMediaMetadata(updatedMetadata, null);
                                sourceRequested = true;
                            } else if (userErrorMessageResId.intValue() == R.string.error_no_connection_playback) {
                                updatePlaybackStateError(getString(R.string.error_no_connection_playback), R.string.error_no_connection_playback, true, false, null);
                            } else {
                                if (logger.isVerbose()) {
                                    StringBuilder stringBuilder9 = new StringBuilder().append("userErrorMessageResId is set and not 'no internet connection', extras: ").append(iExtras);
                                }
                                // Skipping is allowed unless the request came from a click in a UI
                                // list. A session play request that fails with the no-subscription
                                // message also reports the track as unplayable to the application.
                                boolean canSkip = true;
                                if (iExtras != null) {
                                    if ("MEDIA_SESSION_CALLBACK_EXTRA_KEY_REQUEST_SOURCE_VALUE_UI_LIST_CLICK".equals(iExtras.getString("MEDIA_SESSION_CALLBACK_EXTRA_KEY_REQUEST_SOURCE"))) {
                                        canSkip = false;
                                    } else if ("MEDIA_SESSION_CALLBACK_EXTRA_KEY_REQUEST_SOURCE_VALUE_MEDIASESSION_PLAY".equals(iExtras.getString("MEDIA_SESSION_CALLBACK_EXTRA_KEY_REQUEST_SOURCE")) && userErrorMessageResId.longValue() == R.string.error_no_subscription) {
                                        getLanlaRixApplication().reportUnplayableTrack(null, currentMetadata);
                                    }
                                }
                                // canSkip is passed as both errorDialog and skipOnError. A list
                                // click therefore gets neither a toast nor a skip; other sources
                                // get both when the skip conditions in
                                // updatePlaybackStateWithMessage hold.
                                updatePlaybackStateError(userErrorMessageResId != null ? getString(userErrorMessageResId.intValue()) : null, Integer.valueOf(userErrorMessageResId.intValue()), canSkip, canSkip, iExtras);
                            }

                        }
                    });
                }
            } else if (logger.isError()) {
                logger.error("handlePlayRequest()", "mCurrentTrackMetadata is null", new Throwable());
            }
        }
    }

    /**
     * Runs on the io thread and reads currentMetadata at that moment. It parses a channel id from
     * the media id, maps it to a channel unique name (null when no id is found), and lets the
     * catalog fill in the source. Any Throwable, including one from a null currentMetadata, goes
     * to the subscriber's onError.
     */
    private void populateSource(Bundle iExtras, Subscriber<? super MediaMetadataCompat> subscriber) {
        try {
            if (logger.isVerbose()) {
                StringBuilder stringBuilder5 = new StringBuilder().append("calling mMusicProvider.populateMetadataSource()... mCurrentTrackMetadata: ").append(StringUtils.describeMetadata(currentMetadata));
            }
            String trackMediaId = currentMetadata.getDescription().getMediaId();
            Integer channelId = StringUtils.parseChannelId(trackMediaId);
            if (logger.isVerbose()) {
                StringBuilder stringBuilder6 = new StringBuilder().append("current track has mediaId: ").append(trackMediaId).append("... determined channelId as: ").append(channelId);
            }
            String channelUniqueName = null;
            if (channelId == null) {
                if (logger.isError()) {
                    logger.error("handlePlayRequest().sourceObservable.call()", "Could not determine channelId metadata's mediaId: ".concat(String.valueOf(trackMediaId)), new Throwable());
                }
            } else {
                channelUniqueName = LanlaRixPlayerApplication.getInstance().getChannelUniqueName(channelId.intValue());
            }

            MediaMetadataCompat updatedMetadata = musicProvider.populateMetadataSource(currentMetadata, channelUniqueName);
            subscriber.onNext(updatedMetadata);
        } catch (Throwable e) {
            subscriber.onError(e);
        }
    }

    /**
     * Static analytics helper: sends the event with the channel id taken from the metadata and the
     * TITLE string as the track id.
     */
    public static void reportPlaybackEvent(Analytics.AnalyticsEvent analyticsEvent, MediaMetadataCompat trackMetadata) {
        Integer channelId = StringUtils.getChannelId(trackMetadata);
        String trackId = trackMetadata.getString("android.media.metadata.TITLE");
        LanlaRixPlayerApplication.getInstance().trackEvent(analyticsEvent, channelId, trackId);
    }

    /**
     * Reports whether the player was already handed the current track; see sourceRequested.
     */
    private final boolean isPendingSource() {
        return sourceRequested;
    }

    /**
     * Reads the user's skip-on-error setting; updatePlaybackStateWithMessage checks it before
     * posting a delayed skip.
     */
    private boolean canSkipOnError() {
        return getLanlaRixApplication().getPlaybackSettings().isSkipOnErrorEnabled();
    }

    /**
     * Pending delayed skips are removed before pausing, so a skip posted after an earlier error
     * cannot fire after the pause. The service then leaves the foreground with its notification
     * removed and hides the media notification.
     */
    private void pausePlayback() {
        delayedSkipHandler.removeCallbacksAndMessages(null);
        this.playback.pause();

        reportPlaybackEvent(Analytics.AnalyticsEvent.audio_item_paused, currentMetadata);

        if (serviceLogger.isVerbose()) {
            StringBuilder stringBuilder = new StringBuilder().append("mPlayback.pause() returned. mPlayback.getState(): ").append(this.playback.getPlaybackState()).append(", mServiceStarted: ").append(this.serviceStarted).append(", mSession.isActive(): ").append(this.mediaSession.isActive());
            stringBuilder.append(", MediaNotificationManager.SERVICE_WHEN_PAUSED: ").append(true);
            stringBuilder.append(", MediaNotificationManager.FOREGROUND_SERVICE_WHEN_PAUSED: ").append(false);
            stringBuilder.append(".");
        }

        this.stopForeground(/*keepNotification:*/ false);
        stopNotification();
    }

    /**
     * Clearing sourceRequested makes the next play request look up a source again. The skip
     * handlers pass false when the index is unplayable, because shutdownService stops the player
     * next.
     */
    private void stopPlayback(boolean stopPlayer) {
        sourceRequested = false;
        if (stopPlayer) {
            playback.stop();
        }
    }

    /**
     * Stops the player with stop(true), then publishes either 1 (STATE_STOPPED) when no error is
     * given, or an error state with a toast and no skip. stopSelf ends the started state, and
     * serviceStarted is cleared so the next play request calls startService again.
     */
    private void shutdownService(final String internalErrorMessage, final Integer internalErrorResId) {
        if (serviceLogger.isVerbose()) {
            StringBuilder stringBuilder = new StringBuilder().append("called. mPlayback.getState(): ").append(this.playback.getPlaybackState()).append(", mServiceStarted: ").append(this.serviceStarted).append(", mSession.isActive(): ").append(this.mediaSession.isActive()).append(", mMediaNotificationManager: ").append(this.notificationManager).append(this.notificationManager != null ? "mMediaNotificationManager.isForegroundNotificationActive(): " + this.notificationManager.isForegroundActive() : "");
        }
        sourceRequested = false;
        this.playback.stop(true);

        if (internalErrorMessage == null && internalErrorResId == null) {
            setPlaybackState(1);
        } else {
            updatePlaybackStateError(internalErrorMessage, internalErrorResId, true, false, null);
        }

        if (serviceLogger.isVerbose()) {
        }
        stopSelf();
        serviceStarted = false;
    }

    /**
     * Public entry that shuts down only when the player is not in STATE_PLAYING; it then drops the
     * foreground, hides the notification and runs shutdownService. While playing, or with no
     * player, it only logs a warning with a stack trace.
     */
    public final void stopServiceIfNotPlaying2() {

        if (playback != null) {
            if (playback.getPlaybackState() != PlaybackStateCompat.STATE_PLAYING) {
                if (logger.isVerbose()) {
                    StringBuilder stringBuilder = new StringBuilder().append("called when playback state is not STATE_PLAYING (").append(playback.getPlaybackState()).append("), stopping playback and service, and removing foreground...");
                }
                playback.stop(true);
                stopForeground(/*keepNotification:*/false);
                stopNotification();
                shutdownService(null, null);
            } else {
                logger.warn("stopServiceIfNotPlaying() called when playback state is STATE_PLAYING (" + playback.getPlaybackState() + ")", new Throwable());
            }
        } else {
            logger.warn("stopServiceIfNotPlaying() called when mPlayback is null", new Throwable());
        }
    }

    /**
     * Makes newMetadata the current track. Null input publishes an error state with no toast and
     * no skip, and returns. When the new metadata has no icon bitmap, reuseAlbumArt tries to copy
     * the previous track's bitmaps. The session is updated when the resulting object differs from
     * the current one. Art is fetched asynchronously only when nothing was copied.
     */
    public final void updateCurrentMetadata(MediaMetadataCompat newMetadata) {

        if (newMetadata == null) {
            updatePlaybackStateError(getResources().getString(R.string.error_loading_music), R.string.error_loading_music, false, false, null);
            LanlaRixPlayerApplication.artLogger.error("MusicService.setAlbumArtAndUpdateCurrentMetadata()", "called with null metadata", new Throwable());
            return;

        }
        // Stays true when the incoming metadata already carries an icon bitmap, so no art fetch
        // starts for it.
        boolean copiedAlbumArt = true;
        if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
            StringBuilder stringBuilder = new StringBuilder().append("called with newMetadata: '").append(newMetadata).append("' ").append(StringUtils.describeDetails(newMetadata));
        }

        if (newMetadata.getDescription().getIconBitmap() == null) {
            if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
            }

            MediaMetadataCompat metadataWithCopiedAlbumArt = reuseAlbumArt(newMetadata, this.currentMetadata);
            if (metadataWithCopiedAlbumArt == null) {
                copiedAlbumArt = false;
                if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
                }

            } else {
                if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
                }
                newMetadata = metadataWithCopiedAlbumArt;
            }
        } else {
            if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
            }

        }

        // This is a reference comparison. Metadata rebuilt with copied art is a new object, and so
        // is anything from buildMetadataFromQueueItem, so both are published.
        if (newMetadata != this.currentMetadata) {
            if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
                StringBuilder stringBuilder2 = new StringBuilder().append("called with different newMetadata: '").append(StringUtils.describeMetadata(newMetadata)).append("', setting mCurrentTrackMetadata and calling mSession.setMetadata()...");
            }
            this.currentMetadata = newMetadata;
            // Exceptions from setMetadata are logged and swallowed; currentMetadata has already
            // been replaced by this point.
            try {
                this.mediaSession.setMetadata(newMetadata);
            } catch (Throwable e) {
                if (logger.isError()) {
                    logger.error("MusicService.setAlbumArtAndUpdateCurrentMetadata()", "Exception when setting session's metadata with newMetaData", e);
                }
            }

            if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
            }
        } else if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
            StringBuilder stringBuilder3 = new StringBuilder().append("called with the same newMetadata as current track: '").append(StringUtils.describeMetadata(newMetadata)).append("'.");
        }
        if (!copiedAlbumArt) {
            if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
            }
            // The fetch runs in the background, and updateTrackWithAlbumArt applies the bitmaps
            // later only if this track is still current.
            fetchArtForMetadata(newMetadata);
            if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
            }
        } else if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
        }
    }

    /**
     * Returns newMetadata rebuilt with the old track's bitmaps, or null. It requires the new
     * metadata to have no icon bitmap, the icon URIs to match, and the old metadata to hold both
     * an icon bitmap and an album-art bitmap. Two null URIs count as matching. For example, new
     * "a" and old "a" with both bitmaps gives a copy, while new null and old "a" gives null.
     */
    private static MediaMetadataCompat reuseAlbumArt(MediaMetadataCompat newMetadata, MediaMetadataCompat oldMetadata) {

        if (newMetadata.getDescription().getIconBitmap() == null) {
            if (oldMetadata != null) {
                if ((newMetadata.getDescription().getIconUri() == null && oldMetadata.getDescription().getIconUri() == null) || ((newMetadata.getDescription().getIconUri() != null && newMetadata.getDescription().getIconUri().equals(oldMetadata.getDescription().getIconUri())))) {
                    Bitmap oldIconBitmap = oldMetadata.getDescription().getIconBitmap();
                    Bitmap oldArtBitmap = oldMetadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);
                    if (oldIconBitmap != null && oldArtBitmap != null) {
                        if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
                            StringBuilder stringBuilder3 = new StringBuilder().append("newMetadata has same album art URI to oldMetadata and oldMetadata has bitmaps set, re-using, setting copied to true and rebuilding metadata with METADATA_MASK_VALUE_UPDATED_PROPERTIES_ALBUM_ART set... icon: ").append(oldIconBitmap.getWidth()).append("x").
                                    append(oldIconBitmap.getHeight()).append(", full: ").append(oldArtBitmap.getWidth()).append("x").append(oldArtBitmap.getHeight());
                        }

                        // reset is false, so the art mask bit is added to any mask the new
                        // metadata already carries instead of replacing it.
                        return withAlbumArt(newMetadata, oldArtBitmap, oldIconBitmap, false);
                    } else {
                        if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
                            StringBuilder stringBuilder4 = new StringBuilder().append("newMetadata has same album art URI to oldMetadata but oldMetadata's icon (").append(oldIconBitmap).append(") or fullBitmap (").append(oldArtBitmap).append(") is null, setting copied to false.");
                        }
                        return null;
                    }
                }
                if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
                }
                return null;

            } else if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
            }
        } else if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
        }
        return null;
    }

    /**
     * Loads the art in two steps, full size first and the thumbnail from inside its success
     * callback. Only when both succeed does updateTrackWithAlbumArt receive the bitmaps. A failure
     * at either step is logged, and the track keeps no art.
     */
    private final void fetchArtForMetadata(final MediaMetadataCompat metadata) {

        String albumUri = null;
        if (metadata.getDescription() != null && metadata.getDescription().getIconUri() != null) {
            albumUri = metadata.getDescription().getIconUri().toString();
        }
        AlbumArtLoader app = getLanlaRixApplication().getAlbumArtLoader();
        if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
            StringBuilder stringBuilder0 = new StringBuilder().append("getting full size image for albumUri: '").append(albumUri).append("' from picasso...");
        }
        // A final copy of the URI so the nested anonymous callbacks can capture it.
        final String albumUriString = albumUri;
        app.loadMediaMetadata(albumUri, new AlbumArtLoader.TrackedTarget() {
            @Override
            public final void onBitmapFailed(Drawable placeHolderDrawable) {
                if (LanlaRixPlayerApplication.artLogger.isError()) {
                    LanlaRixPlayerApplication.artLogger.error("MusicService.fetchArtForMetadata().onBitmapFailed()", "picasso failed to load albumUri '" + albumUriString + "'", new Throwable());
                }
                super.onBitmapFailed(placeHolderDrawable);
            }

            @Override
            public final void onPrepareLoad(Drawable placeHolderDrawable) {
                super.onPrepareLoad(placeHolderDrawable);
            }

            @Override
            public final void onBitmapLoaded(final Bitmap fullSizeBitmap, Picasso.LoadedFrom from) {
                if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
                    StringBuilder stringBuilder = new StringBuilder().append("picasso loaded fullSizeBitmap from '").append(albumUriString).append("' to bitmap of size: ").append(fullSizeBitmap.getWidth()).append("x").append(fullSizeBitmap.getHeight()).append("px. Now requesting icon version...");
                }

                // Requested only after the full-size bitmap arrives, so both bitmaps are in hand
                // when the icon callback runs.
                app.loadMediaMetadataThumb(albumUriString, new AlbumArtLoader.TrackedTarget() {
                    @Override
                    public final void onBitmapFailed(Drawable placeHolderDrawable) {
                        if (LanlaRixPlayerApplication.artLogger.isError()) {
                            LanlaRixPlayerApplication.artLogger.error("MusicService.fetchArtForMetadata().onBitmapLoaded().onBitmapFailed()", "picasso failed to load iconBitmap from '" + albumUriString + "'", new Throwable());
                        }
                        super.onBitmapFailed(placeHolderDrawable);
                    }

                    @Override
                    public final void onPrepareLoad(Drawable placeHolderDrawable) {
                        super.onPrepareLoad(placeHolderDrawable);
                    }

                    @Override
                    public final void onBitmapLoaded(final Bitmap iconBitmap, Picasso.LoadedFrom from) {
                        if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
                            StringBuilder stringBuilder2 = new StringBuilder().append("picasso loaded fullSizeBitmap from '").append(albumUriString).append("' to bitmap of size: ").append(fullSizeBitmap.getWidth()).append("x").append(fullSizeBitmap.getHeight()).append("px.");
                        }

                        if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
                            StringBuilder stringBuilder3 = new StringBuilder().append("picasso loaded iconBitmap from '").append(albumUriString).append("' to bitmap of size: ").append(iconBitmap.getWidth()).append("x").append(iconBitmap.getHeight()).append("px, calling updateCurrentTrackMetadataWithAlbumArt()...");
                        }
                        // Passes the metadata captured when the fetch began;
                        // updateTrackWithAlbumArt checks that it still matches the queue's current
                        // item.
                        updateTrackWithAlbumArt(metadata, fullSizeBitmap, iconBitmap);
                        super.onBitmapLoaded(iconBitmap, from);
                    }
                });
                super.onBitmapLoaded(fullSizeBitmap, from);
            }
        });
    }

    /**
     * Applies the fetched bitmaps only if the metadata's track id matches the current queue item.
     * The result is built from the metadata captured at fetch time, with the art mask reset to
     * exactly the art bit, and it replaces both currentMetadata and the session metadata.
     */
    private final void updateTrackWithAlbumArt(MediaMetadataCompat newMetadata, Bitmap fullSizeBitmap, Bitmap iconBitmap) {

        if (isCurrentTrack(newMetadata)) {
            if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
            }
            MediaMetadataCompat updatedMetadata = withAlbumArt(newMetadata, fullSizeBitmap, iconBitmap, true);
            if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
                StringBuilder stringBuilder = new StringBuilder().append("album art set, updating current track '").append(StringUtils.describeMetadata(updatedMetadata)).append("' by setting mCurrentTrackMetadata and calling mSession.setMetadata() ...");
            }

            this.currentMetadata = updatedMetadata;
            this.mediaSession.setMetadata(updatedMetadata);
            if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
            }
        } else if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
            StringBuilder stringBuilder2 = new StringBuilder().append("called with non-current track '").append(StringUtils.describeMetadata(newMetadata)).append("'.");
        }
    }

    /**
     * Publishes state 7 (STATE_ERROR) with the given message, resource id and flags.
     */
    private void updatePlaybackStateError(String internalErrorMessage, Integer errorStringResId, boolean errorDialog, boolean skipOnError, Bundle extras) {
        updatePlaybackStateWithMessage(7, internalErrorMessage, errorStringResId, errorDialog, skipOnError, extras);
    }

    /**
     * Republishes the player's own state. The toast and skip flags are true, so they take effect
     * when the player itself reports STATE_ERROR.
     */
    private void updatePlaybackState() {
        updatePlaybackStateWithMessage(playback.getPlaybackState(), null, null, true, true, null);
    }

    /**
     * Publishes a given state with no error message; the flags matter only if that state is
     * STATE_ERROR.
     */
    private void setPlaybackState(int newPlayerStateInt) {
        updatePlaybackStateWithMessage(newPlayerStateInt, null, null, true, true, null);
    }

    /**
     * Single place that builds and publishes the session playback state. It logs play and pause
     * rows, reads the previous state from the session before overwriting it, clears pending skips,
     * and adds the actions, the favourite custom action, the extras, positions and the active
     * queue item. Afterwards it starts the notification for active states, or shows a toast and
     * may post a delayed skip for STATE_ERROR.
     */
    private void updatePlaybackStateWithMessage(int newPlayerStateInt, String internalErrorMessage, Integer errorStringResId, boolean errorDialog, boolean skipOnError, Bundle extras) {
        if (serviceLogger.isVerbose()) {
            StringBuilder stringBuilder0 = new StringBuilder().append("called with internalErrorMessage: ").append(internalErrorMessage).append(" and newPlayerStateInt ").append(newPlayerStateInt).append(" ").append(getPlaybackStateName());
        }

        // A fresh bundle is created when none is passed, so the error resource id has somewhere to
        // go.
        if (extras == null) {
            extras = new Bundle();
        }
        // Only STATE_PAUSED and STATE_PLAYING write rows, and each publish of those states writes
        // one, including repeats of the same state.
        if (this.currentMetadata != null) {
            PlaybackLog.EventType playbackEvent = null;
            switch (newPlayerStateInt) {
                case PlaybackStateCompat.STATE_PAUSED:
                    playbackEvent = PlaybackLog.EventType.pause;
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    playbackEvent = PlaybackLog.EventType.play;
                    break;
            }
            if (playbackEvent != null) {
                logPlaybackEvent(currentMetadata, playbackEvent);
            }
        }

        int previousPlayerStateInt;
        // Read before setPlaybackState below replaces it. A missing session, controller or state
        // counts as 0, and the skip decision depends on this value not being STATE_PAUSED.
        if (this.mediaSession == null || this.mediaSession.getController() == null || mediaSession.getController().getPlaybackState() == null) {
            previousPlayerStateInt = 0;
        } else {
            previousPlayerStateInt = mediaSession.getController().getPlaybackState().getState();
        }

        if (logger.isVerbose()) {
            StringBuilder stringBuilder3 = new StringBuilder().append("called with newPlayerStateInt: ").append(newPlayerStateInt).append(", internalErrorMessage: '").append(internalErrorMessage).append("', previousPlaybackStateInt (from mSession): ").append(previousPlayerStateInt);
        }


        // Any skip posted by an earlier error is cancelled, so it fires only if no other state is
        // published within its delay.
        delayedSkipHandler.removeCallbacksAndMessages(null);
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setActions(getAvailableActions());
        addFavouriteCustomAction(stateBuilder);

        if (errorStringResId != null) {
            extras.putInt("PLAYBACK_STATE_EXTRA_ERROR_STRING_RES_ID", errorStringResId.intValue());
        }
        if (extras != null) {
            stateBuilder.setExtras(extras);
        }

        // Position and buffered position stay -1 when there is no player.
        long currentPositionMs = -1;
        long bufferedPositionMs = -1;
        if (this.playback != null) {
            currentPositionMs = this.playback.getCurrentStreamPosition();
            bufferedPositionMs = this.playback.getBufferedPosition();
        }

        if (internalErrorMessage != null) {
            stateBuilder.setErrorMessage(internalErrorMessage);
        }
        // The speed of 1.0 and the elapsedRealtime timestamp let controllers work out the position
        // between updates.
        stateBuilder.setState(newPlayerStateInt, currentPositionMs, 1.0f, SystemClock.elapsedRealtime());
        stateBuilder.setBufferedPosition(bufferedPositionMs);
        // The active queue item is set only for a valid index, so an index past the end leaves it
        // unset.
        if (QueueHelper.isIndexPlayable(queueIndex, this.playingQueue)) {
            stateBuilder.setActiveQueueItemId(this.playingQueue.get(this.queueIndex).getQueueId());
        }
        PlaybackStateCompat newState = stateBuilder.build();
        if (logger.isVerbose()) {
            StringBuilder stringBuilder5 = new StringBuilder().append("calling mSession.setPlaybackState(newState: '").append(newState).append("')...");
        }
        this.mediaSession.setPlaybackState(newState);

        switch (newPlayerStateInt) {
            case PlaybackStateCompat.STATE_PLAYING:
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_BUFFERING:
            case PlaybackStateCompat.STATE_CONNECTING:
                // The notification is launched only once per launch cycle; a null manager from a
                // failed construction is skipped.
                if (notificationManager == null || notificationManager.isNotificationLaunched()) {
                    if (LanlaRixPlayerApplication.notificationLogger.isVerbose()) {
                        StringBuilder stringBuilder3 = new StringBuilder().append("newPlayerStateInt is playing/paused/buffering/connecting (").append(newPlayerStateInt).append("), not calling createAndLaunchNotificationAndRegisterReceiver() because mMediaNotificationManager.isNotificationActive() returned true.");
                    }
                } else {
                    if (LanlaRixPlayerApplication.notificationLogger.isVerbose()) {
                        StringBuilder stringBuilder3 = new StringBuilder().append("newPlayerStateInt is playing/paused/buffering/connecting (").append(newPlayerStateInt).append("), calling createAndLaunchNotificationAndRegisterReceiver()...");
                    }
                    this.notificationManager.updateNotification();
                }
                break;
            case PlaybackStateCompat.STATE_ERROR:
                if (errorDialog) {
                    if (serviceLogger.isVerbose()) {
                        StringBuilder stringBuilder = new StringBuilder().append("called with newPlayerStateInt ERROR, previousPlaybackStateInt: ").append(previousPlayerStateInt).append(" ").append(getPlaybackStateName());
                    }

                    // Falls back to the generic playback message when no resource id is given. The
                    // toast text is the app name, a colon, then the message.
                    String dialogMessage = errorStringResId != null ? getString(errorStringResId.intValue()) : null;
                    if (dialogMessage == null) {
                        dialogMessage = getString(R.string.error_playback_generic);
                    }
                    Toast.makeText(this, getString(R.string.app_name) + ": " + dialogMessage, Toast.LENGTH_LONG).show();
                }

                // Auto-skip needs all of these: skipOnError, a next item, the user setting, and a
                // previous state other than PAUSED. For example, with 5 items at index 3 it may
                // skip because 3 < 4; at index 4 it does not.
                if (skipOnError && this.queueIndex < this.playingQueue.size() - 1 && canSkipOnError() && previousPlayerStateInt != PlaybackStateCompat.STATE_PAUSED) {
                    // The errored track is captured so the runnable can check, a second later,
                    // that playback has not moved on since.
                    final MediaMetadataCompat erroredMetadata = this.currentMetadata;
                    FatalCatchingRunnable skipToNextOnError = new FatalCatchingRunnable() {
                        @Override
                        public final void doRun() {
                            MusicService.this.delayedSkipHandler.removeCallbacks(null);
                            if (MusicService.serviceLogger.isVerbose()) {
                            }
                            MediaControllerCompat.TransportControls controls = MusicService.this.mediaSession.getController().getTransportControls();
                            // Skips only when the current metadata still equals the errored one
                            // and the player is not paused; otherwise it does nothing.
                            if (MusicService.this.getCurrentMetadata() != null && MusicService.this.getCurrentMetadata().equals(erroredMetadata)) {
                                if (controls != null && MusicService.this.playback != null && MusicService.this.playback.getPlaybackState() != PlaybackStateCompat.STATE_PAUSED) {
                                    if (MusicService.serviceLogger.isVerbose()) {
                                        StringBuilder stringBuilder = new StringBuilder().append("controls set, playbackState not PAUSED, calling controls.skip()... mPlayback.getState(): ").append(MusicService.this.playback.getPlaybackState());
                                    }
                                    controls.skipToNext();
                                    return;
                                }
                                return;
                            } else if (MusicService.this.logger.isVerbose()) {
                                StringBuilder stringBuilder2 = new StringBuilder().append("skippingTrack '").append(StringUtils.describeMetadata(erroredMetadata)).append("' is not currentTrack '").append(StringUtils.describeMetadata(MusicService.this.getCurrentMetadata())).append("'...");
                            }

                        }
                    };

                    if (serviceLogger.isVerbose()) {
                        StringBuilder stringBuilder4 = new StringBuilder().append("errored, previous state not paused but '").append(previousPlayerStateInt).append("', posting skipToNextOnError runnable to mDelayedSkipHandler");
                    }
                    // Posts the skip with a delay of 1000 ms; any state publish or pause before
                    // then removes it.
                    delayedSkipHandler.postDelayed(skipToNextOnError, 1000);

                }
                break;
            default:
                if (LanlaRixPlayerApplication.notificationLogger.isVerbose()) {
                    StringBuilder stringBuilder3 = new StringBuilder().append("newPlayerStateInt not playing/paused/buffering/connecting but: '").append(newPlayerStateInt).append("', doing nothing. (").append(ExoPlayerLocalPlayback.stateNamesForPlayback()).append(")");
                }
        }
    }

    /**
     * Logs the event at the player's current position, or at 0 when there is no player.
     */
    private void logPlaybackEvent(MediaMetadataCompat currentMetadata, PlaybackLog.EventType eventType) {
        logPlaybackToDatabase(currentMetadata, eventType, Integer.valueOf(this.playback != null ? this.playback.getCurrentStreamPosition() : 0));
    }


    /**
     * Writes one playback log row. The source counts as OFFLINE only when "__OFFLINE_STATUS__"
     * holds the string "true". The start id and start time come from metadata keys, and getLong
     * gives 0 when the key is absent. The track id is extracted from the media id.
     */
    private void logPlaybackToDatabase(MediaMetadataCompat currentMetadata, PlaybackLog.EventType eventType, Integer startPositionMillis) {

        PlaybackLogManager.SourceType sourceType = PlaybackLogManager.SourceType.ONLINE;
        if (currentMetadata.containsKey("__OFFLINE_STATUS__")
                && Boolean.TRUE.toString().equals(currentMetadata.getString("__OFFLINE_STATUS__"))) {
            sourceType = PlaybackLogManager.SourceType.OFFLINE;
        }
        String trackUniqId = currentMetadata.getString("__TRACK_STARTED_UNIQ__");
        Long trackStartedAtMillis = currentMetadata.getLong("__TRACK_STARTED_MILLIS__");
        getLanlaRixApplication().getSyncManager().getPlaybackLogManager().storePlaybackLog(trackUniqId, StringUtils.extractTrackId(currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)), trackStartedAtMillis.longValue(), eventType, startPositionMillis, sourceType);
    }

    /**
     * Returns the player's state-name listing used in trace messages.
     */
    private static final String getPlaybackStateName() {
        return ExoPlayerLocalPlayback.stateNamesForPlayback();
    }

    /**
     * Returns null when the metadata has no rating, or else whether the heart is set. Callers use
     * null to mean the favourite state is unknown.
     */
    private static Boolean isFavourite(MediaMetadataCompat trackMetadata) {

        RatingCompat rating = trackMetadata.getRating("android.media.metadata.RATING");
        return rating != null ? Boolean.valueOf(rating.hasHeart()) : null;
    }

    /**
     * Adds the favourite action only when the current track has a rating. The icon is filled for a
     * favourite and bordered otherwise, and the extras mark the action to be shown on wear
     * devices.
     */
    private void addFavouriteCustomAction(PlaybackStateCompat.Builder stateBuilder) {
        if (currentMetadata != null) {
            Boolean currentFavouriteValue = isFavourite(currentMetadata);
            if (currentFavouriteValue != null) {
                int favouriteIcon = currentFavouriteValue.booleanValue() ? R.drawable.ic_favourite_filled : R.drawable.ic_favourite_border;
                String musicId = this.currentMetadata.getString("android.media.metadata.MEDIA_ID");
                if (logger.isVerbose()) {
                    StringBuilder stringBuilder = new StringBuilder().append("setting Favourite custom action of music '").append(musicId).append("', current isFavourite: ").append(currentFavouriteValue);
                }

                Bundle customActionExtras = new Bundle();
                WearMediaExtras.putCustomActionShowOnWear(customActionExtras);

                stateBuilder.addCustomAction(new PlaybackStateCompat.CustomAction.Builder("com.lanlarix.android.player.favourite", getString(R.string.favourite), favouriteIcon).setExtras(customActionExtras).build());
            }
        }
    }

    /**
     * With an empty or null queue, only play, play-from-media-id and play-from-search are offered.
     * Otherwise pause is added while playing, previous when the index is above 0, and next when it
     * is below size-1. For example, 3 items at index 0 adds next only, and at index 2 adds
     * previous only.
     */
    private long getAvailableActions() {
        if (playingQueue == null || playingQueue.isEmpty()) {
            return PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
        }
        long actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
        if (playback.isPlaying()) {
            actions |= PlaybackStateCompat.ACTION_PAUSE;
        }
        if (queueIndex > 0) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        if (queueIndex < playingQueue.size() - 1) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        return actions;
    }

    /**
     * Compares track ids after StringUtils.extractTrackId on both the queue item's media id and
     * the metadata's MEDIA_ID, so media ids that reduce to the same track id count as the same
     * track. A null metadata or an unplayable index gives false.
     */
    private final boolean isCurrentTrack(MediaMetadataCompat updatedMetadata) {
        if (updatedMetadata != null && QueueHelper.isIndexPlayable(this.queueIndex, this.playingQueue)) {
            MediaSessionCompat.QueueItem currentTrackFromQueue = this.playingQueue.get(this.queueIndex);
            if (currentTrackFromQueue != null && StringUtils.extractTrackId(currentTrackFromQueue.getDescription().getMediaId()).equals(StringUtils.extractTrackId(updatedMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when currentMetadata no longer matches the queue item at queueIndex. It then
     * builds new metadata from the item and applies it through updateCurrentMetadata, or clears
     * the metadata when the item is null. When the index is unplayable, existing metadata is
     * cleared and true is returned; when there was none, it returns false.
     */
    private boolean updateTrackIfChanged() {
        if (logger.isVerbose()) {
            StringBuilder stringBuilder = new StringBuilder().append("called with expectNewTrack: ").append(true).append(", alsoFetchAlbumArt: ").append(true).append(", mCurrentTrackMetadata: ").append(currentMetadata);
        }
        boolean changedTrack = false;
        if (!isCurrentTrack(currentMetadata)) {
            if (QueueHelper.isIndexPlayable(queueIndex, this.playingQueue)) {
                changedTrack = true;
                MediaSessionCompat.QueueItem trackToBuild = this.playingQueue.get(this.queueIndex);
                if (trackToBuild != null) {
                    MediaMetadataCompat newMetadata = LanlaRixDBMusicProvider.buildMetadataFromQueueItem(trackToBuild);
                    if (logger.isVerbose()) {
                        StringBuilder stringBuilder2 = new StringBuilder().append("alsoFetchAlbumArt is true and copiedPreviousAlbumArt false, calling setAlbumArtAndUpdateCurrentMetadata() with newMetadata: ").append(StringUtils.describeMetadata(newMetadata));
                    }
                    updateCurrentMetadata(newMetadata);

                } else {
                    this.currentMetadata = null;
                    this.mediaSession.setMetadata((MediaMetadataCompat) null);
                    if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
                    }
                }
            } else if (currentMetadata != null) {
                changedTrack = true;
                currentMetadata = null;
                mediaSession.setMetadata((MediaMetadataCompat) null);
                if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
                }
            }
        }
        return changedTrack;
    }

    /**
     * Logs a stop row and a completion analytics event, then advances. An empty queue or running
     * off the end shuts the service down; otherwise the next item is played. It returns true on
     * every path.
     */
    @Override
    public final boolean onCompletion() {

        MediaMetadataCompat currentMetadata1 = this.currentMetadata;
        if (currentMetadata1 != null) {
            logPlaybackEvent(currentMetadata1, PlaybackLog.EventType.stop);
        }
        reportPlaybackEvent(Analytics.AnalyticsEvent.audio_item_playback_completed, this.currentMetadata);
        if (this.playingQueue == null || this.playingQueue.isEmpty()) {
            shutdownService(null, null);
            return true;
        }
        // Incremented before the bounds check, so at the end queueIndex equals the queue size when
        // shutdownService publishes.
        this.queueIndex++;
        this.playingQueue.size();

        if (this.queueIndex >= this.playingQueue.size()) {
            // end of queue
            shutdownService(null, null);
            return true;
        }
        handlePlayRequest2(null);
        return true;
    }

    /**
     * The player's own state is republished through updatePlaybackState, which reads it again from
     * the player.
     */
    @Override
    public final void onPlaybackStatusChanged(int newPlayerStateInt) {
        if (logger.isVerbose()) {
            StringBuilder stringBuilder = new StringBuilder().append("called with PlaybackStateCompat state: ").append(newPlayerStateInt).append(" (").append(getPlaybackStateName()).append("), calling updatePlaybackState()...");
        }

        updatePlaybackState();
    }

    /**
     * A message-only player error becomes an error state with both the toast and the auto-skip
     * enabled.
     */
    @Override
    public final void onError(String error) {
        logger.warn("ms.oe(String) called with error: " + error + ", mPlayback.getState(): " + this.playback.getPlaybackState() + " " + getPlaybackStateName(), new Throwable());
        updatePlaybackStateError(error, null, true, true, null);
    }

    /**
     * For HTTP response errors the code goes into the state extras. 403 and 401 map to their
     * messages; any other code keeps -1, and no resource id is sent. For example, a 404 gives
     * extras with 404 and a null resource id. Other throwables publish just the message.
     */
    @Override
    public final void onError(String error, Throwable throwable) {
        int internalErrorStringResId;
        Bundle extras = null;
        Integer errorResId = null;
        logger.warn("ms.oe(String, Throwable) called with error: " + error + ", mPlayback.getState(): " + this.playback.getPlaybackState() + " " + getPlaybackStateName(), throwable);
        if (throwable instanceof HttpDataSource.InvalidResponseCodeException) {
            int responseCode = ((HttpDataSource.InvalidResponseCodeException) throwable).responseCode;
            extras = new Bundle();
            extras.putInt("PLAYBACK_STATE_EXTRA_HTTP_CODE", responseCode);
            if (responseCode == 403) {
                internalErrorStringResId = R.string.error_http_forbidden;
            } else if (responseCode == 401) {
                internalErrorStringResId = R.string.error_http_unauthorized;
            } else {
                internalErrorStringResId = -1;
            }
            if (internalErrorStringResId > 0) {
                errorResId = internalErrorStringResId;
            }
        }
        updatePlaybackStateError(error, errorResId, true, true, extras);
    }

    /**
     * Casts the service's application to the player application class.
     */
    public final LanlaRixPlayerApplication getLanlaRixApplication() {
        return (LanlaRixPlayerApplication) getApplication();
    }

    /**
     * Changes the description's extras bundle in place. When the extras are null, it only logs an
     * error with a stack trace.
     */
    public static final void setMediaItemAlbumOfflineRequested2(MediaBrowserCompat.MediaItem trackMediaItem, boolean requestedOffline) {
        Bundle mediaDescriptionExtras = trackMediaItem.getDescription().getExtras();
        if (mediaDescriptionExtras != null) {
            mediaDescriptionExtras.putBoolean("MEDIADESCRIPTION_EXTRA_ALBUM_OFFLINE_REQUESTED", requestedOffline);
        } else if (DownloadHelper.downloadTrace.isError()) {
            DownloadHelper.downloadTrace.error("setMediaItemAlbumOfflineRequested()", "called with mediaItem with description with null extras", new Throwable());
        }
    }

    /**
     * Same in-place change for the favourite flag, silently skipped when the extras are null.
     */
    public static final void setMediaItemFavourite(MediaBrowserCompat.MediaItem trackMediaItem, boolean favourite) {
        Bundle mediaDescriptionExtras = trackMediaItem.getDescription().getExtras();
        if (mediaDescriptionExtras != null) {
            mediaDescriptionExtras.putBoolean("MEDIADESCRIPTION_EXTRA_TRACK_IS_FAVOURITE", favourite);
        }
    }

    /**
     * Sets the favourite flag in the description extras in place, then returns new metadata with a
     * heart rating and the updated-properties mask set to 1.
     */
    public static final MediaMetadataCompat withFavourite(MediaMetadataCompat trackMetadata, boolean favourite) {
        Bundle metadataDescriptionExtras = trackMetadata.getDescription().getExtras();
        if (metadataDescriptionExtras != null) {
            metadataDescriptionExtras.putBoolean("MEDIADESCRIPTION_EXTRA_TRACK_IS_FAVOURITE", favourite);
        }
        return withRatingUpdated(trackMetadata, favourite);
    }

    /**
     * The mask is overwritten to 1 rather than combined with the previous mask, unlike
     * withUpdatedProperties.
     */
    private static final MediaMetadataCompat withRatingUpdated(MediaMetadataCompat trackMetadata, boolean favourite) {

        UiUtils.getMetadataLong(trackMetadata, "METADATA_EXTRA_KEY_UPDATED_PROPERTIES_MASK");
        if (LanlaRixPlayerApplication.updatedMetadataMaskLogger.isVerbose()) {
        }

        return new MediaMetadataCompat.Builder(trackMetadata).putRating("android.media.metadata.RATING", RatingCompat.newHeartRating(favourite)).putLong("METADATA_EXTRA_KEY_UPDATED_PROPERTIES_MASK", Long.valueOf(1).longValue()).build();
    }

    /**
     * Puts the full-size bitmap as ALBUM_ART and the icon as DISPLAY_ICON, then records mask value
     * 4. When newAlbumArtSet is true the mask becomes exactly 4; when false, 4 is OR-ed into the
     * existing mask.
     */
    private static final MediaMetadataCompat withAlbumArt(MediaMetadataCompat source, Bitmap fullSizeBitmap, Bitmap iconBitmap, boolean newAlbumArtSet) {

        return withUpdatedProperties(new MediaMetadataCompat.Builder(source).putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, fullSizeBitmap).putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, iconBitmap).build(), newAlbumArtSet, Long.valueOf(4L));
    }

    /**
     * Worked cases: old mask 1, reset false, value 4 gives 5; reset true gives 4; no old mask
     * gives 4. The result is a new metadata object built from source.
     */
    private static MediaMetadataCompat withUpdatedProperties(MediaMetadataCompat source, boolean reset, Long updatedPropertiesMasksValue) {

        Long oldValue = UiUtils.getMetadataLong(source, "METADATA_EXTRA_KEY_UPDATED_PROPERTIES_MASK");
        Long newValue = (oldValue == null || reset) ? updatedPropertiesMasksValue : Long.valueOf(oldValue.longValue() | updatedPropertiesMasksValue.longValue());
        if (LanlaRixPlayerApplication.updatedMetadataMaskLogger.isVerbose()) {
            if (oldValue == null || reset) {
                StringBuilder stringBuilder = new StringBuilder().append("Creating METADATA_KEY_UPDATED_PROPERTIES_MASK with value: ").append(updatedPropertiesMasksValue);
            } else {
                StringBuilder stringBuilder = new StringBuilder().append("Added '").append(updatedPropertiesMasksValue).append("' to METADATA_KEY_UPDATED_PROPERTIES_MASK, new value: ").append(newValue);
            }
        }
        return new MediaMetadataCompat.Builder(source).putLong("METADATA_EXTRA_KEY_UPDATED_PROPERTIES_MASK", newValue.longValue()).build();
    }

    /**
     * Accessor used by the delayed skip runnable and by onNetworkChanged.
     */
    private MediaMetadataCompat getCurrentMetadata() {
        return this.currentMetadata;
    }

    /**
     * Empty; end of track is handled in onCompletion.
     */
    @Override
    public final void onPlaybackEnded() {
    }

    /**
     * Translates session transport and custom actions into changes to the outer service's queue
     * and index, and into play requests.
     */
    final class MediaSessionCallback extends MediaSessionCompat.Callback {
        MediaSessionCallback() {
        }

        @Override
        public final void onPlay() {
            Object[] objArr = new Object[1];
            String str = MusicService.logTag;
            objArr[0] = "service.MediaSessionCallback.onPlay";
            if (MusicService.this.playingQueue == null || MusicService.this.playingQueue.isEmpty()) {
                MusicService.this.playingQueue = QueueHelper.getDefaultQueue();
                MusicService.this.mediaSession.setQueue(MusicService.this.playingQueue);
                MusicService.this.mediaSession.setQueueTitle(MusicService.this.getString(R.string.queue_title_default));
                MusicService.this.queueIndex = 0;
            }
            if (MusicService.this.playingQueue != null && !MusicService.this.playingQueue.isEmpty()) {
                Bundle playarg = new Bundle();
                playarg.putString("MEDIA_SESSION_CALLBACK_EXTRA_KEY_REQUEST_SOURCE", "MEDIA_SESSION_CALLBACK_EXTRA_KEY_REQUEST_SOURCE_VALUE_MEDIASESSION_PLAY");
                MusicService.this.handlePlayRequestWithExtras(null, playarg);
            }
        }

        @Override
        public final void onSkipToQueueItem(long queueId) {
            Object[] objArr = new Object[1];
            String str = MusicService.logTag;
            objArr[0] = "OnSkipToQueueItem:" + queueId;

            if (MusicService.this.playingQueue != null && !MusicService.this.playingQueue.isEmpty()) {
                MusicService.this.queueIndex = QueueHelper.getIndexByQueueId(MusicService.this.playingQueue, queueId);
                MusicService.this.handlePlayRequest2(null);
            }
        }

        @Override
        public final void onSeekTo(long position) {
            MusicService.this.playback.seekTo((int) position);
            MusicService.this.logPlaybackToDatabase(MusicService.this.currentMetadata, PlaybackLog.EventType.seek, Integer.valueOf((int) position));
        }

        @Override
        public final void onPlayFromMediaId(String contextualMediaId, Bundle extras) {
            if (MusicService.this.logger.isVerbose()) {
                StringBuilder stringBuilder = new StringBuilder().append("called with contextualMediaId: '").append(contextualMediaId).append("'");
            }

            if (MusicService.this.playback == null || MusicService.this.playback.getPlaybackState() == 7 || MusicService.this.playback.getPlaybackState() == 0 || MusicService.this.playback.getPlaybackState() == 1) {
                if (MusicService.this.logger.isVerbose()) {
                    StringBuilder stringBuilder1 = new StringBuilder().append("onPlayFromMediaId('").append(contextualMediaId).append("')");
                }
            } else {
                if (MusicService.this.logger.isVerbose()) {
                    StringBuilder stringBuilder1 = new StringBuilder().append("onPlayFromMediaId('").append(contextualMediaId).append("')");
                }
                MusicService.this.stopPlayback(true);
            }
            MusicService.this.playingQueue = QueueHelper.getPlayingQueue(contextualMediaId, MusicService.this.musicProvider);
            MusicService.this.mediaSession.setQueue(MusicService.this.playingQueue);
            String queueTitle = MusicService.this.getString(R.string.queue_title_format, StringUtils.extractDisplayName(contextualMediaId));
            MusicService.this.mediaSession.setQueueTitle(queueTitle);

            if (MusicService.this.playingQueue != null && !MusicService.this.playingQueue.isEmpty()) {
                MusicService.this.queueIndex = QueueHelper.getIndexByMediaId(MusicService.this.playingQueue, contextualMediaId);
                if (MusicService.this.queueIndex < 0) {
                    if (MusicService.this.logger.isError()) {
                        MusicService.this.logger.error("onPlayFromMediaId()", "contextualMediaId '" + contextualMediaId + "' could not be found on mPlayingQueue (size: " + MusicService.this.playingQueue.size() + "). Ignoring.", new Throwable());
                    }

                } else {

                    if (MusicService.this.logger.isVerbose()) {
                        StringBuilder stringBuilder2 = new StringBuilder().append("onPlayFromMediaId('").append(contextualMediaId).append("')");
                    }
                    MusicService.this.handlePlayRequestWithExtras(null, extras);
                }
            }
        }

        @Override
        public final void onPause() {
            if (MusicService.serviceLogger.isVerbose()) {
                StringBuilder stringBuilder = new StringBuilder().append("called, current state: ").append(MusicService.this.playback.getPlaybackState());
            }
            MusicService.this.pausePlayback();
        }

        @Override
        public final void onStop() {
            if (MusicService.serviceLogger.isVerbose()) {
                StringBuilder stringBuilder = new StringBuilder().append("called, current state: ").append(MusicService.this.playback.getPlaybackState());
            }
            MusicService.this.shutdownService(null, null);
        }

        @Override
        public final void onSkipToNext() {
            MusicService.this.queueIndex++;
            if (MusicService.this.playingQueue != null) {
                int i = MusicService.this.queueIndex;
                MusicService.this.playingQueue.size();
            }
            if (QueueHelper.isIndexPlayable(MusicService.this.queueIndex, MusicService.this.playingQueue)) {
                MusicService.this.stopPlayback(true);
                MusicService.this.handlePlayRequest2(null);
                return;
            }
            MusicService.this.stopPlayback(false);
            Object[] objArr = new Object[1];
            String str = MusicService.logTag;
            StringBuilder stringBuilder = new StringBuilder().append("skipToNext: cannot skip to next. next Index=").append(MusicService.this.queueIndex).append(" queue length=");
            stringBuilder.append(MusicService.this.playingQueue == null ? "null" : Integer.valueOf(MusicService.this.playingQueue.size()));
            objArr[0] = stringBuilder.toString();

            MusicService.this.shutdownService("Cannot skip", Integer.valueOf(R.string.error_cannot_skip));
        }

        @Override
        public final void onSkipToPrevious() {
            MusicService.this.queueIndex--;
            if (MusicService.this.playingQueue != null && MusicService.this.queueIndex < 0) {
                MusicService.this.queueIndex = 0;
            }
            if (QueueHelper.isIndexPlayable(MusicService.this.queueIndex, MusicService.this.playingQueue)) {
                MusicService.this.stopPlayback(true);
                MusicService.this.handlePlayRequest2(null);
                return;
            }
            MusicService.this.stopPlayback(false);
            Object[] objArr = new Object[1];
            String str = MusicService.logTag;
            StringBuilder stringBuilder = new StringBuilder().append("skipToPrevious: cannot skip to previous. previous Index=").append(MusicService.this.queueIndex).append(" queue length=");
            stringBuilder.append(MusicService.this.playingQueue == null ? "null" : Integer.valueOf(MusicService.this.playingQueue.size()));
            objArr[0] = stringBuilder.toString();

            MusicService.this.shutdownService("Cannot skip", Integer.valueOf(R.string.error_cannot_skip));
        }

        /**
         * Sets the favourite flag in the description extras of every queue item whose media id
         * exactly matches, changing the items in place.
         */
        private final void updateQueueFavourite(String contextualMediaId, boolean favourite) {
            if (MusicService.this.playingQueue != null) {
                for (MediaSessionCompat.QueueItem queueItem : MusicService.this.playingQueue) {
                    if (queueItem.getDescription().getMediaId().equals(contextualMediaId)) {
                        queueItem.getDescription().getExtras().putBoolean("MEDIADESCRIPTION_EXTRA_TRACK_IS_FAVOURITE", favourite);
                    }
                }
            }
        }

        @Override
        public final void onCustomAction(String action, final Bundle extras) {
            if ("com.lanlarix.android.player.favourite".equals(action)) {
                if (LanlaRixPlayerApplication.favouriteLogger.isVerbose()) {
                    StringBuilder stringBuilder = new StringBuilder().append("CUSTOM_ACTION_THUMBS_UP action. Thread: ").append(Thread.currentThread().getName());
                }

                boolean isCurrentTrackFromPlayingQueue = false;
                String currentTrackId = null;
                MediaMetadataCompat currentTrackMetadata = MusicService.this.currentMetadata;
                if (currentTrackMetadata != null) {
                    currentTrackId = currentTrackMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                }

                if (LanlaRixPlayerApplication.favouriteLogger.isVerbose()) {
                }

                String thumbsUpForContextualMediaId = null;
                Boolean wasFavourite = null;
                if (extras != null) {
                    thumbsUpForContextualMediaId = extras.getString("CUSTOM_ACTION_BUNDLE_KEY_CONTEXTUAL_MEDIA_ID");
                    if (thumbsUpForContextualMediaId != null && thumbsUpForContextualMediaId.length() > 0) {

                        if (LanlaRixPlayerApplication.favouriteLogger.isVerbose()) {
                        }

                        if (extras.containsKey("CUSTOM_ACTION_BUNDLE_KEY_WAS_FAVOURITE")) {
                            wasFavourite = Boolean.valueOf(extras.getBoolean("CUSTOM_ACTION_BUNDLE_KEY_WAS_FAVOURITE"));
                        }
                    }
                }

                if (thumbsUpForContextualMediaId == null) {
                    if (currentTrackId != null) {
                        thumbsUpForContextualMediaId = currentTrackId;
                        isCurrentTrackFromPlayingQueue = true;
                    }
                } else if (currentTrackId != null) {
                    // Treats the passed item as the current track when
                    // StringUtils.extractNumericId gives the same non-null value for both ids.
                    Integer passedChannelId = StringUtils.extractNumericId(thumbsUpForContextualMediaId);
                    Integer currentTrackChannelId = StringUtils.extractNumericId(currentTrackId);
                    if (passedChannelId != null && passedChannelId.equals(currentTrackChannelId)) {
                        isCurrentTrackFromPlayingQueue = true;
                    }
                }
                if (LanlaRixPlayerApplication.favouriteLogger.isVerbose()) {
                    StringBuilder stringBuilder4 = new StringBuilder().append("isCurrentTrackFromPlayingQueue: ").append(isCurrentTrackFromPlayingQueue).append(", thumbsUpForContextualMediaId: ").append(thumbsUpForContextualMediaId).append(", wasFavouriteFromExtra: ").append(wasFavourite);
                }
                if (thumbsUpForContextualMediaId == null) {
                    return;
                }

                boolean isFavourite;
                // Worked case: wasFavourite false gives isFavourite true. Without the extra, a
                // current-track rating with the heart set gives false.
                if (wasFavourite != null) {
                    isFavourite = !wasFavourite.booleanValue();
                } else if (isCurrentTrackFromPlayingQueue) {
                    Boolean isFavouriteFromMetadata = MusicService.isFavourite(MusicService.this.currentMetadata);
                    if (isFavouriteFromMetadata == null) {
                        MusicService.this.logHelper.report("onCustomAction()", "Could not determine if passed track was already favourited", new Throwable());
                        return;
                    }
                    isFavourite = !isFavouriteFromMetadata.booleanValue();
                } else {
                    MusicService.this.logHelper.report("onCustomAction()", "Could not determine if passed track (which is not the current track) was already favourited", new Throwable());
                    return;
                }

                // update favourite status in queue
                updateQueueFavourite(thumbsUpForContextualMediaId, isFavourite);

                final String mediaIdForThread = thumbsUpForContextualMediaId;
                final boolean favouriteForThread = isFavourite;
                // The catalog update runs at minimum priority on its own thread, off the callback
                // thread; its result is not waited for.
                new Thread("onCustomActionThumbsUpCallAPIAndUpdateDB") {
                    @Override
                    public final void run() {
                        Thread.currentThread().setPriority(MIN_PRIORITY);
                        musicProvider.setFavourite(mediaIdForThread, favouriteForThread);
                    }
                }.start();

                if (isCurrentTrackFromPlayingQueue) {
                    if (LanlaRixPlayerApplication.favouriteLogger.isVerbose()) {
                        StringBuilder stringBuilder5 = new StringBuilder().append("current track's favourite status changed to ").append(isFavourite).append(", updating metadata...");
                    }

                    MediaMetadataCompat updatedMetadata = MusicService.withFavourite(MusicService.this.currentMetadata, isFavourite);
                    if (LanlaRixPlayerApplication.favouriteLogger.isVerbose()) {
                        StringBuilder stringBuilder6 = new StringBuilder().append("metadata updated, calling mSession.setMetadata()... updatedMetadata's rating: ").append(updatedMetadata.getRating("android.media.metadata.RATING"));
                    }
                    MusicService.this.currentMetadata = updatedMetadata;
                    MusicService.this.mediaSession.setMetadata(updatedMetadata);
                    if (LanlaRixPlayerApplication.artLogger.isVerbose()) {
                    }
                    if (LanlaRixPlayerApplication.favouriteLogger.isVerbose()) {
                    }
                    // Republishing after the metadata change makes addFavouriteCustomAction read
                    // the new rating, switching between the filled and bordered icons.
                    MusicService.this.updatePlaybackState();

                    if (LanlaRixPlayerApplication.favouriteLogger.isVerbose()) {
                        StringBuilder stringBuilder7 = new StringBuilder().append("mSession.setMetadata(rating: ").append(updatedMetadata.getRating("android.media.metadata.RATING")).append(") returned, current track's favourite status changed, done.");
                    }
                }
                return;
            } else if ("com.lanlarix.android.player.offline".equals(action)) {
                // The offline action needs extras with a non-empty contextual media id; without
                // extras it only logs a warning.
                if (extras != null) {
                    String contextualMediaId = extras.getString("CUSTOM_ACTION_BUNDLE_KEY_CONTEXTUAL_MEDIA_ID");
                    if (contextualMediaId != null && contextualMediaId.length() > 0) {
                        if (LanlaRixPlayerApplication.favouriteLogger.isVerbose()) {
                        }

                        final String finalMediaId = contextualMediaId;
                        final boolean requestOffline = extras.getBoolean("CUSTOM_ACTION_BUNDLE_KEY_REQUEST_OFFLINE");
                        // Runs on a FatalCatchingThread at minimum priority. The title extra is
                        // passed as the channel unique name. Only a refused request to go offline
                        // leads to a message.
                        new FatalCatchingThread("onCustomActionOffline") {
                            @Override
                            public final void doRun() {
                                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                                String channelUniqueName = extras.getString("CUSTOM_ACTION_BUNDLE_KEY_TITLE");
                                boolean wasAllowed = musicProvider.setOfflineRequested(finalMediaId, channelUniqueName, requestOffline);
                                if (DownloadHelper.downloadTrace.isVerbose()) {
                                }

                                if (requestOffline && !wasAllowed) {

                                    DownloadHelper.DownloadDisallowedReason downloadDisallowedReason = MusicService.this.getLanlaRixApplication().getDisallowDownloadReason();
                                    if (DownloadHelper.downloadTrace.isVerbose()) {
                                        StringBuilder stringBuilder = new StringBuilder().append("getDisallowDownloadReason() returned: ").append(downloadDisallowedReason);
                                    }
                                    int internalErrorResId = -1;
                                    switch (downloadDisallowedReason) {
                                        case NO_CONNECTION:
                                            internalErrorResId = R.string.error_download_no_connection;
                                            break;
                                        case CELLULAR_DOWNLOAD_DISALLOWED:
                                            internalErrorResId = R.string.error_download_cellular_disallowed;
                                            break;
                                        case SDCARD_NOT_MOUNTED:
                                            internalErrorResId = R.string.error_download_sd_card_not_mounted;
                                            break;
                                        // With an unknown or other storage type this case falls
                                        // through to default, so no message is shown.
                                        case NOT_ENOUGH_FREE_SPACE: {
                                            DownloadHelper.StorageType storageType = MusicService.this.getLanlaRixApplication().getDownloadHelper().getStorageType();
                                            if (storageType != null) {
                                                if (storageType == DownloadHelper.StorageType.INTERNAL) {
                                                    internalErrorResId = R.string.error_download_no_space_internal;
                                                    break;
                                                } else if (storageType == DownloadHelper.StorageType.SDCARD) {
                                                    internalErrorResId = R.string.error_download_no_space_sd_card;
                                                    break;
                                                }
                                            }
                                        }
                                        default:
                                            internalErrorResId = -1;
                                            break;
                                    }
                                    // -1 means no matching message, so nothing is shown.
                                    if (internalErrorResId != -1) {
                                        MusicService.this.getLanlaRixApplication().showErrorMessage(internalErrorResId);
                                        return;
                                    }
                                    if (DownloadHelper.downloadTrace.isVerbose()) {
                                    }
                                }
                            }
                        }.start();
                    }
                    return;
                } else if (MusicService.this.logger.isError()) {
                    MusicService.this.logger.warn("CUSTOM_ACTION_THUMBS_UP action received with no extras");
                    return;
                } else {
                    return;
                }
            } else if (MusicService.this.logger.isError()) {
                MusicService.this.logger.error("Unsupported action: ".concat(String.valueOf(action)), new Throwable());
                return;
            } else {
                return;
            }
        }

        @Override
        public final void onPlayFromSearch(final String query, final Bundle extras) {
            Object[] objArr = new Object[4];
            String str = MusicService.logTag;
            objArr[0] = "playFromSearch  query=";
            objArr[1] = query;
            objArr[2] = " extras=";
            objArr[3] = extras;

            MusicService.this.playback.setPlaybackState(8);
            final MediaSessionCallback mediaSessionCallback = this;
            MusicService.this.musicProvider.retrieveMediaItems(null, query, new MusicCatalog.CatalogReadyCallback() {
                @Override
                public void onMusicCatalogReady(boolean success, List<MediaBrowserCompat.MediaItem> mediaItems) {
                    mediaSessionCallback.applySearchResults(query, extras, success, mediaItems);
                }
            });
        }

        /**
         * The new queue comes from QueueHelper.getPlayingQueueFromSearch using the query and
         * extras. An empty result shuts down with the no-results error; otherwise playback starts
         * at index 0.
         */
        private void applySearchResults(final String query, final Bundle extras, boolean success, List<MediaBrowserCompat.MediaItem> queue) {

            MusicService.this.playingQueue = QueueHelper.getPlayingQueueFromSearch(query, extras);
            Object[] objArr = new Object[1];
            String str = MusicService.logTag;
            objArr[0] = "playFromSearch  playqueue.length=" + MusicService.this.playingQueue.size();

            MusicService.this.mediaSession.setQueue(MusicService.this.playingQueue);
            if (MusicService.this.playingQueue == null || MusicService.this.playingQueue.isEmpty()) {
                MusicService.this.shutdownService(MusicService.this.getString(R.string.error_no_search_results), Integer.valueOf(R.string.error_no_search_results));
                return;
            }

            MusicService.this.queueIndex = 0;
            MusicService.this.handlePlayRequest2(null);
        }
    }

    /**
     * Maps EXTRA_NO_CONNECTIVITY set to true onto a disconnected call, and anything else onto a
     * connected call.
     */
    final class ConnectivityReceiver extends BroadcastReceiver {
        ConnectivityReceiver() {
        }

        @Override
        public final void onReceive(Context context, final Intent intent) {
            if (intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                if (LanlaRixPlayerApplication.connectivityLogger.isVerbose()) {
                }
                MusicService.this.onNetworkChanged(false);
                return;
            }
            if (LanlaRixPlayerApplication.connectivityLogger.isVerbose()) {
            }
            MusicService.this.onNetworkChanged(true);
        }
    }

    /**
     * Acts only when connected. It refreshes the sync manager, and when offline access is expiring
     * soon it starts an async sync if the last attempt was over an hour ago. For example, 90
     * minutes is 5,400,000 ms, which is more than 3,600,000, so a sync starts. A current track
     * stuck in CONNECTING or BUFFERING then gets a new play request.
     */
    protected final void onNetworkChanged(boolean isConnected) {

        if (LanlaRixPlayerApplication.connectivityLogger.isVerbose()) {
        }
        if (isConnected) {
            getLanlaRixApplication().getSyncManager().refresh();
            long lastAttemptedAt = getLanlaRixApplication().getSyncManager().getLastAttemptedAt();
            if (getLanlaRixApplication().isOfflineAccessExpiringSoon()) {
                // try a sync if the last attempt is more than an hour ago
                final long hourInMillis = 1000L * 60 * 60;
                if (lastAttemptedAt + hourInMillis < System.currentTimeMillis()) {
                    if (LanlaRixPlayerApplication.connectivityLogger.isVerbose()) {
                        StringBuilder stringBuilder = new StringBuilder().append("internet available, offline access is expiring soon, lastAttemptedAt was ").append(lastAttemptedAt).append(" (").append(new Date(lastAttemptedAt)).append(") - ").append(DateUtils.formatElapsedTime((System.currentTimeMillis() - lastAttemptedAt) / 1000L)).append(" ago, trying a sync now...");
                    }
                    getLanlaRixApplication().getSyncManager().startSyncAsync(false, getLanlaRixApplication().getDownloadHelper(), getLanlaRixApplication().getSyncHelper());
                } else {
                    if (LanlaRixPlayerApplication.connectivityLogger.isVerbose()) {
                        StringBuilder stringBuilder = new StringBuilder().append("internet available, offline access is expiring soon, lastAttemptedAt was ").append(lastAttemptedAt).append(" (").append(new Date(lastAttemptedAt)).append(") - ").append(DateUtils.formatElapsedTime((System.currentTimeMillis() - lastAttemptedAt) / 1000L)).append(" ago, not trying a sync now.");
                    }
                }
            } else if (LanlaRixPlayerApplication.connectivityLogger.isVerbose()) {
                StringBuilder stringBuilder = new StringBuilder().append("internet available, offline access is not expiring soon and lastAttemptedAt was ").append(lastAttemptedAt).append(" (").append(new Date(lastAttemptedAt)).append(") - ").append(lastAttemptedAt == 0L ? " 0 " : DateUtils.formatElapsedTime((System.currentTimeMillis() - lastAttemptedAt) / 1000L)).append(" ago.");
            }


            if (getCurrentMetadata() != null && (mediaSession != null) && (mediaSession.getController() != null) && (mediaSession.getController().getPlaybackState() != null)) {
                Integer stateFromSession = mediaSession.getController().getPlaybackState().getState();
                if (stateFromSession == PlaybackStateCompat.STATE_CONNECTING || stateFromSession == PlaybackStateCompat.STATE_BUFFERING) {
                    if (LanlaRixPlayerApplication.connectivityLogger.isVerbose()) {
                        StringBuilder stringBuilder7 = new StringBuilder().append("internet now available, have a current track in state CONNECTING or BUFFERING (").append(playback.getPlaybackState()).append("), calling handlePlayRequest()...");
                    }
                    // Passes the player's current position as the seek target. When the track is
                    // unchanged and a source was already requested, the same metadata is replayed
                    // from that position.
                    handlePlayRequest2(new Long(playback.getCurrentStreamPosition()));
                    if (LanlaRixPlayerApplication.connectivityLogger.isVerbose()) {
                        StringBuilder stringBuilder7 = new StringBuilder().append("internet now available, have a current track in state CONNECTING or BUFFERING (").append(playback.getPlaybackState()).append("), calling mPlayback.playFromMediaMetadata(null)...");
                    }

                } else if (LanlaRixPlayerApplication.connectivityLogger.isVerbose()) {
                    StringBuilder stringBuilder7 = new StringBuilder().append("internet now available, do not have a current track in state CONNECTING or BUFFERING - stateFromSession: ").append(stateFromSession);
                }
                return;
            }
            if (LanlaRixPlayerApplication.connectivityLogger.isVerbose()) {
                return;
            }
        }
    }

    /**
     * Empty; progress updates are not used here.
     */
    @Override
    public final void onPlaybackProgress(int positionMs, int durationMs, float progress) {
    }

    /**
     * Empty; player errors reach this service through the onError overloads.
     */
    @Override
    public final void onPlayerError(ExoPlayerInstance exoPlayerInstance) {
    }
}
