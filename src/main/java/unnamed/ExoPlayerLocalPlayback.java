/*
 * Drives one ExoPlayerInstance for a music service or a standalone caller, playing one media item
 * at a time and reporting progress through a single PlaybackController.PlaybackListener.
 * playFromMediaMetadata either resumes the paused item or turns the metadata's source into a local
 * file or a stream type, then hands it to playFromSource. For local files, playFromSource prepares
 * the player directly; for streams, it goes through a protocol-specific renderer builder.
 * playerListener and internalErrorListener translate player states and failures into the integer
 * playbackState (1 stopped, 2 paused, 3 playing, 6 buffering, 7 error, 8 connecting) and into
 * callback calls. Audio focus, the becoming-noisy receiver and the wake and Wi-Fi locks are taken
 * when playback starts and released in part or in whole by pause, stop(boolean) and completion.
 * mPlayOnFocusGain and currentPosition carry a pending resume across focus changes.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaClock;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.lanlarix.android.player.MusicService;
import com.lanlarix.android.player.LanlaRixPlayerApplication;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

/**
 * Wrapper around ExoPlayer
 */
public class ExoPlayerLocalPlayback implements AudioManager.OnAudioFocusChangeListener, PlaybackController {

    /**
     * A compile-time switch: when true, playFromSource adds a PassThroughInterceptor as a network
     * interceptor to the streaming OkHttp client; when false, that branch is never taken.
     */
    private static final boolean DEBUG_ENABLED = false;

    private static final TaggedLogger LOG = new TaggedLogger(ExoPlayerLocalPlayback.class.getSimpleName());
    private static final String TAG = LogTags.tagFor(ExoPlayerLocalPlayback.class);
    private static final ReentrantLock LOCK = new ReentrantLock();

    // audio focus levels
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    /**
     * audioFocus holds one of these three levels. configMediaPlayerState pauses only at
     * AUDIO_NO_FOCUS_NO_DUCK, so the duck level is treated like having focus and the volume is not
     * lowered.
     */
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    /**
     * Only this level is abandoned by giveUpAudioFocus and only this level lets the STATE_READY
     * branch register the noisy receiver.
     */
    private static final int AUDIO_FOCUSED = 2;

    /**
     * Per-instance logger; the constructor appends the player mode, class name and identity hash
     * so that several players can be told apart in the log.
     */
    private final TaggedLogger log = new TaggedLogger(this);

    /**
     * Shared logger name for control-flow tracing, given the same suffix as log in the
     * constructor.
     */
    private final TaggedLogger trace = new TaggedLogger("trace.playerControl");

    // Constructor arguments
    private final MusicCatalog mediaSourceFactory;

    private final Context context;

    /**
     * Null in standalone mode. When set, it is the context used for the noisy receiver, the target
     * of the pause command intent and the receiver of metadata updates on STATE_READY.
     * playFromMediaMetadata calls service.getApplicationContext(), so that path needs a service.
     */
    private final MusicService service;

    // settable
    protected boolean pauseOnFocusLoss = true;
    /**
     * Starts without focus; requestAudioFocus raises it to AUDIO_FOCUSED only when the system
     * grants the request.
     */
    private int audioFocus = AUDIO_NO_FOCUS_NO_DUCK;

    /**
     * Connect, read and write timeouts in milliseconds, applied to every OkHttp client that
     * playFromSource builds; being protected, subclasses can change them before a track is
     * started.
     */
    protected Integer connectTimeoutMillis = 20000;
    protected Integer readTimeoutMillis = 20000;
    protected Integer writeTimeoutMillis = 20000;

    /**
     * The one listener that receives status changes, errors, completion and player-instance
     * events; setListener replaces it and removeListener clears it only when given the same
     * instance.
     */
    private PlaybackController.PlaybackListener callback;

    private final AudioManager audioManager;

    /**
     * Copy-on-write so that playFromSource iterates a stable snapshot; each entry is attached to
     * every new SurfaceRenderer along with the per-call listener.
     */
    private final CopyOnWriteArrayList<StreamResponseHandler.Listener> listeners;

    /**
     * "service" when a MusicService was given, otherwise "standalone"; used only as a logger name
     * suffix.
     */
    private String playerMode;

    /**
     * Media id of the item last given to playFromMediaMetadata; comparing it with the new
     * metadata's id decides between starting a new track and resuming.
     */
    private volatile String currentMediaId;

    /**
     * The url last passed to playFromSource, exposed through getSourceUrl.
     */
    private String sourceUrl = null;

    /**
     * Guards registerNoisyReceiver and unregisterNoisyReceiver so the receiver is registered at
     * most once and unregistered only when registered.
     */
    private volatile boolean receiverRegistered;
    /**
     * Last known position in milliseconds. It is returned when there is no player, reset to 0 for
     * a new track and used by configMediaPlayerState as the resume target.
     */
    private volatile long currentPosition;

    /**
     * Metadata of the current item. It is replaced on every non-null playFromMediaMetadata call
     * and rebuilt with the player's duration when the player first becomes ready.
     */
    private volatile MediaMetadataCompat currentMetadata;

    /**
     * Controller state code, not the ExoPlayer state: 1 stopped, 2 paused, 3 playing, 6 buffering,
     * 7 error, 8 connecting (see stateNamesForPlayback).
     */
    private int playbackState;

    /**
     * Created on the first streaming start and reused after that; released when paused, stopped or
     * completed.
     */
    private WifiManager.WifiLock wifiLock;

    /**
     * The first renderer handed to SurfaceRenderer.onRenderers; pushSurface does nothing until it
     * is set.
     */
    private TrackRenderer videoRenderer;

    private final IntentFilter audioNoisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * When output becomes noisy and playback is active or pending, this sends a CMD_PAUSE command
     * to MusicService instead of calling pause() directly, so the pause goes through the service's
     * own command handling.
     */
    private final BroadcastReceiver audioNoisyReceiver = new BroadcastReceiver() {

        @Override public final void onReceive(Context context, Intent intent) {
            if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if(isPlaying()) {
                    Intent i = new Intent(context, MusicService.class);
                    i.setAction("com.lanlarix.android.player.ACTION_CMD");
                    i.putExtra("CMD_NAME", "CMD_PAUSE");
                    service.startService(i);
                }
            }
        }
    };

    /**
     * Splits renderer failures into two groups. Initialization errors, and load errors with
     * nothing buffered, stop the player and report onError. Audio write, crypto and generic
     * renderer errors are only logged and playback carries on.
     */
    private final StreamResponseHandler.InternalErrorListener internalErrorListener = new StreamResponseHandler.InternalErrorListener() {

        private final TaggedLogger logger = new TaggedLogger("RendererHelper.InternalErrorListener");

        @Override
        public final void onRendererInitializationError(Exception e) {
            logger.error("Renderer onRendererInitializationError, currentMetadata: " + StringUtils.toShortString(currentMetadata), e);
            // stop(false) tears down without a status callback; the onError call that follows is
            // the listener's only notice.
            ExoPlayerLocalPlayback.this.stop(false);
            if(callback != null) {
                callback.onError("Renderer onRendererInitializationError", e);
            }
        }

        @Override
        public final void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
            logger.error("Renderer onAudioTrackInitializationError, currentMetadata: " + StringUtils.toShortString(currentMetadata), e);
            ExoPlayerLocalPlayback.this.stop(false);
            if(callback != null) {
                callback.onError("Renderer onAudioTrackInitializationError", e);
            }
        }

        // A write error is logged only; the player is not stopped and the callback is not told.
        @Override
        public final void onAudioTrackWriteError(AudioTrack.WriteException e) {
            logger.error("Renderer onAudioTrackWriteError, currentMetadata: " + StringUtils.toShortString(currentMetadata), e);
        }

        @Override
        public final void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
            logger.error("Renderer onDecoderInitializationError, currentMetadata: " + StringUtils.toShortString(currentMetadata), e);
            ExoPlayerLocalPlayback.this.stop(false);
            if(callback != null) {
                callback.onError("Renderer onDecoderInitializationError", e);
            }
        }

        @Override
        public final void onCryptoError(MediaCodec.CryptoException e) {
            logger.error("Renderer onCryptoError CryptoException, currentMetadata: " + StringUtils.toShortString(currentMetadata), e);
        }

        // Only an HttpDataSourceException with media still buffered is tolerated. For example, at
        // position 30000 ms with data buffered to 45000 ms it is logged and playback continues. At
        // 30000 with buffering also at 30000, or for any other IOException, the player is stopped.
        @Override
        public final void onLoadError(int i, IOException e) {
            logger.error("Renderer onLoadError(): IOException, i: " + i + ", " + (mExoPlayer == null
                    ? "mExoPlayer null"
                    : "current position: " + mExoPlayer.getCurrentPosition() + ", buffered up to: " + mExoPlayer.getBufferedPosition())
                    + ", currentMetadata: " + StringUtils.toShortString(currentMetadata), e);
            // a load error is ignored while there is still buffered media left to play
            if(e instanceof HttpDataSource.HttpDataSourceException
                    && mExoPlayer != null && mExoPlayer.getCurrentPosition() < mExoPlayer.getBufferedPosition()) {
                if(logger.isWarning()) {
                    new StringBuilder("ignoring HttpDataSourceException because current position: ")
                            .append(mExoPlayer.getCurrentPosition()).append(", buffered up to: ")
                            .append(mExoPlayer.getBufferedPosition()).append("... ").append(e);
                }
            } else {
                // Nothing left to play, or a non-HTTP failure: tear down without a status callback
                // and report the error instead.
                ExoPlayerLocalPlayback.this.stop(false);
                if(callback != null) {
                    callback.onError("Renderer onLoadError", e);
                }
            }
        }

        // Logged only, like write and crypto errors.
        @Override
        public final void onRendererError(Exception e) {
            logger.error("Renderer error, currentMetadata: " + StringUtils.toShortString(currentMetadata), e);
        }
    };

    /**
     * The current player. It is null after relaxResources(true) or release() and is recreated by
     * createMediaPlayerIfNeeded, so every use outside the main paths is null-checked.
     */
    private ExoPlayerInstance mExoPlayer;
    /**
     * Receives the player's state, play-when-ready and error events and is the only place where
     * player states are turned into controller states during playback.
     */
    protected ExoPlayerInstance.EventListener playerListener = new ExoPlayerInstance.EventListener() {

        private final TaggedLogger logger = new TaggedLogger("ExoPlayerLocalPlayback.ExoPlayerListener");

        // Maps ExoPlayer states (1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended) onto mPlaybackState
        @Override public final void onPlayerStateChanged(boolean playWhenReady, int newExoPlayerPlaybackState) {

            // The logger suffix is refreshed on every call because this anonymous listener has no
            // constructor of its own.
            logger.setNameSuffix(playerMode);

            if(logger.isFine()) {
                new StringBuilder("called (probably by ExoPlayerImpl) with playWhenReady: ").append(playWhenReady)
                        .append(", newExoPlayerPlaybackState: ").append(newExoPlayerPlaybackState).append(" (")
                        .append(stateNamesForStates()).append("), mPlaybackState already: '").append(playbackState)
                        .append("' (").append(stateNamesForPlayback()).append(")");
                new Throwable();
            }

            // changedPlaybackState records that a new code was set. alreadyCalledCallback records
            // that a branch already notified the callback, so the generic notification at the end
            // does not repeat it.
            boolean changedPlaybackState = false;
            boolean alreadyCalledCallback = false;
            switch(newExoPlayerPlaybackState) {
                // Idle maps to stopped, except while connecting (8), so a player reporting idle at
                // the start of a fresh prepare does not drop the connecting state.
                case 1:
                    if(playbackState != 1 && playbackState != 8) {
                        playbackState = 1;
                        changedPlaybackState = true;
                    }
                    break;
                // Preparing maps to connecting.
                case 2:
                    if(playbackState != 8) {
                        playbackState = 8;
                        changedPlaybackState = true;
                    }
                    break;
                // Buffering maps to 6; onPrepared later turns 6 into playing or paused when the
                // player reaches ready.
                case 3:
                    if(playbackState != 6) {
                        if(log.isFine()) {
                            new Throwable();
                        }
                        playbackState = 6;
                        changedPlaybackState = true;
                    }
                    break;
                // Ready has two paths. When the controller is not yet playing (3), the block below
                // updates metadata, settles the state, takes focus and applies
                // configMediaPlayerState, then breaks out. When it is already playing, only the
                // paused check after the block runs.
                case 4:
                    if(playbackState != 3) {
                        if(service != null) {
                            MediaMetadataCompat metadataBeforeUpdate = currentMetadata;
                            boolean beforeHadIcon = currentMetadata.getDescription().getIconBitmap() != null;

                            if(currentMetadata == null && logger.isSevere()) {
                                new StringBuilder("called on ExoPlayerLocalPlayback: ").append(ExoPlayerLocalPlayback.this)
                                        .append(" when currentMetadata is null. mExoPlayer: ").append(mExoPlayer);
                                new Throwable();
                            }

                            // The player only knows the real duration once ready, so it is written
                            // into the metadata here and pushed to the service with
                            // updateCurrentMetadata.
                            currentMetadata = rebuildMetadataWithDuration(currentMetadata, mExoPlayer.getDuration());

                            boolean afterHasIcon = currentMetadata.getDescription().getIconBitmap() != null;

                            // Compares the icon bitmap before and after the rebuild so the art
                            // logger can report when rebuilding dropped the artwork or put a
                            // different bitmap object in its place.
                            if(beforeHadIcon) {
                                if(!afterHasIcon) {
                                    if(LanlaRixPlayerApplication.serviceArtLogger.isSevere()) {
                                        LanlaRixPlayerApplication.serviceArtLogger.severe("ExoPlayerLocalPlayback.onPlayerStateChanged()",
                                                "before rebuildMetadataWithDuration() metadata had an icon bitmap, now it does not",
                                                new Throwable());
                                    }
                                } else if(currentMetadata.getDescription().getIconBitmap() != metadataBeforeUpdate.getDescription().getIconBitmap()) {
                                    if(LanlaRixPlayerApplication.serviceArtLogger.isSevere()) {
                                        LanlaRixPlayerApplication.serviceArtLogger.severe("ExoPlayerLocalPlayback.onPlayerStateChanged()",
                                                "before and after rebuildMetadataWithDuration() metadatas' descriptions  have icon bitmaps but are !=",
                                                new Throwable());
                                    }
                                }
                            } else if(LanlaRixPlayerApplication.serviceArtLogger.isFine()) {
                                new StringBuilder("before rebuildMetadataWithDuration() metadata's descriptions did not have an icon bitmap: ")
                                        .append(metadataBeforeUpdate);
                            }

                            if (logger.isFine()) {
                                new StringBuilder("called with newExoPlayerPlaybackState STATE_READY, mExoPlayer.getDuration(): ")
                                        .append(mExoPlayer.getDuration()).append(", currentMetadata's METADATA_KEY_DURATION: ")
                                        .append(currentMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
                            }
                            service.updateCurrentMetadata(currentMetadata);
                        }

                        // Turns buffering (6) into playing or paused; a true result means the
                        // callback has already heard the new state.
                        if(onPrepared()) {
                            alreadyCalledCallback = true;
                        }

                        // Paused (2) while the player wants to play means playback has effectively
                        // started. For example, after a resume from pause the player reaches ready
                        // with playWhenReady true and the state becomes 3.
                        if(playbackState == 2 && mExoPlayer.getPlayWhenReady()) {
                            if (log.isFine()) {
                                new StringBuilder("mPlaybackState was PAUSED (").append(playbackState)
                                        .append("), newExoPlayerPlaybackState is ").append(newExoPlayerPlaybackState)
                                        .append(" (STATE_READY: 4), mExoPlayer.getPlayWhenReady() is true, setting mPlaybackState to STATE_PLAYING...");
                            }

                            playbackState = 3;
                            changedPlaybackState = true;
                            if(callback != null) {
                                callback.onPlaybackStatusChanged(playbackState);
                                alreadyCalledCallback = true;
                            }
                        }

                        // The noisy receiver is registered here only when focus was actually
                        // granted; configMediaPlayerState then pauses without focus or carries out
                        // a pending resume.
                        requestAudioFocus();
                        if(audioFocus == AUDIO_FOCUSED) {
                            registerNoisyReceiver(null);
                        }

                        configMediaPlayerState();
                        break;
                    }
                    // Reached when the controller was already playing (3). Ready with
                    // playWhenReady false means the player was paused from outside this class, so
                    // the state follows it to paused.
                    if(!playWhenReady) {
                        // Player has been paused (e.g. via Phone app call)
                        playbackState = 2;
                        changedPlaybackState = true;
                    }
                    break;
                // Ended maps to stopped. onCompletion drops the locks and returns whatever the
                // callback's onCompletion returns; true suppresses the generic status notification
                // below.
                case 5:
                    if(playbackState != 1) {
                        playbackState = 1;
                        changedPlaybackState = true;
                    }
                    alreadyCalledCallback = onCompletion();
                    break;
                default:
                    break;
            }

            if(log.isFine()) {
                new StringBuilder("mPlaybackState now: '").append(playbackState).append("', changedmPlaybackState: '")
                        .append(changedPlaybackState).append("', alreadyCalledCallback: '").append(alreadyCalledCallback)
                        .append("'.");
            }

            // state has changed, notify listeners
            if(changedPlaybackState && !alreadyCalledCallback && callback != null) {
                if (log.isFine()) {
                    new StringBuilder("changedmPlaybackState true, alreadyCalledCallback false, calling onPlaybackStatusChanged('")
                            .append(playbackState).append("')...");
                }
                callback.onPlaybackStatusChanged(playbackState);
            }

            for(StreamResponseHandler.Listener listener : listeners) {
            }

            if(logger.isFine()) {
                new StringBuilder("done, newExoPlayerPlaybackState: ").append(newExoPlayerPlaybackState).append(" (")
                        .append(stateNamesForStates()).append("), mPlaybackState: ").append(playbackState).append(" (")
                        .append(stateNamesForPlayback()).append(")");
            }
        }

        // Once a pause has taken effect in the player, the position is captured so a later resume
        // can compare against it.
        @Override public final void onPlayWhenReadyCommitted() {
            if(!mExoPlayer.getPlayWhenReady()) {
                if(log.isFine()) {
                    new StringBuilder("pause committed, setting mCurrentPosition to mExoPlayer.getCurrentPosition(): ")
                            .append(mExoPlayer.getCurrentPosition());
                }
                currentPosition = mExoPlayer.getCurrentPosition();
            }
        }

        // Network failures while offline keep the player and wait: position saved, output paused
        // and state set to buffering (6). Any other error stops everything without a status
        // callback. In both cases the callback then gets onError with the message and the current
        // track.
        @Override public final void onPlayerError(ExoPlaybackException ex) {
            String currentTrack = "no currentMetadata";
            if(currentMetadata != null) {
                currentTrack = StringUtils.toShortString(currentMetadata);
            }
            if(ex.getMessage().contains("HttpDataSourceException") && !isInternetAvailable()) {
                if(logger.isWarning()) {
                    new StringBuilder("playback error when internet not available. Current position: ")
                            .append(mExoPlayer.getCurrentPosition()).append(", buffered up to: ")
                            .append(mExoPlayer.getBufferedPosition());
                }
                if(trace.isWarning()) {
                    new StringBuilder("playback error when internet not available. Current position: ")
                            .append(mExoPlayer.getCurrentPosition()).append(", buffered up to: ")
                            .append(mExoPlayer.getBufferedPosition());
                }
                // The position is read before pausing so the resume target is the point where the
                // error occurred.
                currentPosition = getCurrentStreamPosition();
                mExoPlayer.setPlayWhenReady(false);
                // setPlaybackState does not notify the callback; the onError call below is the
                // only notice.
                setPlaybackState(6);
            } else {
                if(logger.isSevere()) {
                    logger.severe("onPlayerError()", "mExoPlayer error: '" + ex + "', isInternetAvailable(): " + isInternetAvailable() + ", track: '" + currentTrack + "' (mExoPlayer.getPlaybackState(): " + (mExoPlayer != null ? mExoPlayer.getPlaybackState() + " (" + stateNamesForStates() + ")" : "mExoPlayer null") + "'. mCallback: " + callback,
                            ex);
                }

                // A full teardown: the player is released, so the next play creates a new
                // instance.
                ExoPlayerLocalPlayback.this.stop(false);
            }

            if(callback != null) {
                String errorMessage = "MediaPlayer error: " + ex.getMessage() + "' for track: '" + currentTrack + "' (mExoPlayer.getPlaybackState(): " + (mExoPlayer != null ? mExoPlayer.getPlaybackState() + " (" + stateNamesForStates() + ")" : "mExoPlayer null") + ")";
                callback.onError(errorMessage);
            }
        }
    };

    /**
     * Partial wake lock, created lazily by setWakeLockHeld and set back to null whenever it is
     * released.
     */
    private PowerManager.WakeLock wakeLock = null;

    private final String userAgent;

    /**
     * Decrypts local files through EncryptedFileDataSource; the constructor logs a severe message
     * when it is null, unless this is a PlayerWithAgent.
     */
    private final Cipher cipher;

    /**
     * The builder for the stream being set up. It is cancelled before a new one is made and in
     * release(), so a build still pending for an earlier url is abandoned.
     */
    private StreamResponseHandler.IRenderBuilder mRendererBuilder;

    /**
     * The video output surface. setSurface and clearSurface release the previous surface, while
     * playFromSource and relaxResources only replace or drop the reference.
     */
    private Surface mSurface;

    /**
     * Creates the player right away. No callback can be set yet, so onPlayerInstanceChanged is not
     * sent for this first instance, only for instances recreated after a release.
     */
    public ExoPlayerLocalPlayback(MusicService mediaService, Context context, MusicCatalog mediaSourceFactory, String userAgent, final Cipher cipher) {
        this.service = mediaService;
        this.context = context;
        this.mediaSourceFactory = mediaSourceFactory;
        audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        if(mediaService != null) {
            playerMode = "service";
        } else {
            playerMode = "standalone";
        }
        log.setNameSuffix(playerMode + ", " + getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()));
        trace.setNameSuffix(playerMode + ", " + getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()));
        this.userAgent = userAgent;
        this.cipher = cipher;
        listeners = new CopyOnWriteArrayList<>();
        createMediaPlayerIfNeeded();
        // Local-file playback cannot decrypt without a cipher, so its absence is logged at
        // construction time rather than on the first play.
        if(cipher == null && !(this instanceof PlayerWithAgent)) {
            if(log.isSevere()) {
                log.severe("ExoPlayerLocalPlayback()", "no cipher", new Throwable());
            }
        }
    }

    /**
     * Stops the player and rewinds it; the playback state is set to connecting.
     */
    @Override
    public final void stop() {
        playbackState = 8;

        if (mExoPlayer != null) {
            if(trace.isFine()) {
                new StringBuilder("called, calling mExoPlayer.stop(), ")
                        .append(mExoPlayer == null ? "mExoPlayer null" : "mExoPlayer.getPlaybackState(): " + mExoPlayer.getPlaybackState() + " (" + stateNamesForStates() + ")");
                new Throwable();
            }
            // Unlike stop(boolean), this keeps the player instance, audio focus, receiver and
            // locks, and sends no status callback. It only halts the player and rewinds it to 0
            // while the state reads connecting (8).
            mExoPlayer.stop();
            mExoPlayer.seekTo(0L);
        }
    }

    @Override
    public final void stop(final boolean notifyListeners) {
        // Full stop: state becomes stopped (1), the position is saved, focus and the noisy
        // receiver are given up, the player is released, and the Wi-Fi lock is freed.
        if(log.isFine()) {
            new StringBuilder("called, setting mPlaybackState to STOPPED (1), ")
                    .append(mExoPlayer == null ? "mExoPlayer null" : "mExoPlayer.getPlaybackState(): " + mExoPlayer.getPlaybackState() + " (" + stateNamesForStates() + ")")
                    .append(", notifyListeners: ").append(notifyListeners);
            new Throwable();
        }
        if (trace.isFine()) {
            new StringBuilder("called, setting mPlaybackState to STATE_STOPPED (1), ")
                    .append(mExoPlayer == null ? "mExoPlayer null" : "mExoPlayer.getPlaybackState(): " + mExoPlayer.getPlaybackState() + " (" + stateNamesForStates() + ")")
                    .append(", notifyListeners: ").append(notifyListeners);
            new Throwable();
        }
        // The state is set before the optional callback so the listener reads stopped when it
        // queries this object.
        playbackState = 1;
        if(notifyListeners && callback != null) {
            callback.onPlaybackStatusChanged(playbackState);
        }
        // Must run before relaxResources(true). Once the player is released,
        // getCurrentStreamPosition would return the stale currentPosition instead of the player's
        // position.
        currentPosition = getCurrentStreamPosition();
        if(log.isFine()) {
            new StringBuilder("updated mCurrentPosition to getCurrentStreamPosition(): ").append(currentPosition);
        }

        giveUpAudioFocus();
        unregisterNoisyReceiver(null);
        // Releases and nulls the player and calls onPlayerReleased; the next playFromSource
        // recreates the player through createMediaPlayerIfNeeded.
        relaxResources(true);
        if(wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Sets the code without notifying the callback; use updatePlaybackState when listeners must
     * hear of the change.
     */
    @Override
    public final void setPlaybackState(final int newPlaybackState) {
        if(log.isFine()) {
            new StringBuilder("setting mPlaybackState to ").append(newPlaybackState).append(" (").append(stateNamesForStates()).append(")");
        }
        playbackState = newPlaybackState;
    }

    /**
     * Notifies only on an actual change. For example, with the state at 3, updatePlaybackState(3)
     * does nothing, while updatePlaybackState(2) sets paused and calls onPlaybackStatusChanged(2).
     */
    public final void updatePlaybackState(final int newPlaybackState) {
        if(getPlaybackState() != newPlaybackState) {
            setPlaybackState(newPlaybackState);
            if(callback != null) {
                if(log.isFine()) {
                    new StringBuilder("notifying state listeners of new state: ").append(newPlaybackState).append(" (")
                            .append(stateNamesForStates()).append(")");
                }
                callback.onPlaybackStatusChanged(playbackState);
            }
        }
    }

    @Override
    public final int getPlaybackState() {
        return playbackState;
    }

    /**
     * Queries the underlying media player to determine if it is currently playing audio.
     *
     * @return true if playback is pending on focus gain or the player is playing, false otherwise.
     */
    @Override
    public final boolean isPlaying() {
        // True as soon as a resume is pending on focus. This happens after playFromMediaMetadata
        // with pauseOnFocusLoss set, before the player has produced any audio, so the noisy
        // receiver also pauses a track that is still starting.
        return mPlayOnFocusGain || (mExoPlayer != null && isExoPlayerPlaying());
    }

    /**
     * Gets the current playback position.
     *
     * @return current playback position in milliseconds.
     */
    @Override
    public final int getCurrentStreamPosition() {
        if(log.isFine()) {
            new StringBuilder("mExoPlayer is ").append(mExoPlayer == null
                    ? "null, mCurrentPosition: " + currentPosition
                    : "set, mExoPlayer.getCurrentPosition(): " + mExoPlayer.getCurrentPosition() + ", mExoPlayer.getBufferedPosition(): " + mExoPlayer.getBufferedPosition());
        }
        // The player's position in milliseconds, narrowed to int; without a player, the stored
        // currentPosition is used.
        return (int) (mExoPlayer != null ? mExoPlayer.getCurrentPosition() : currentPosition);
    }

    @Override
    public final long getBufferedPosition() {
        // 0 when there is no player.
        return (mExoPlayer != null ? mExoPlayer.getBufferedPosition() : 0L);
    }

    public final Long getDuration() {
        if(log.isFine()) {
            new StringBuilder("mExoPlayer is ").append(mExoPlayer == null
                    ? "null, mCurrentPosition: " + currentPosition
                    : "set, mExoPlayer.getCurrentPosition(): " + mExoPlayer.getCurrentPosition() + ", mExoPlayer.getBufferedPosition(): " + mExoPlayer.getBufferedPosition());
        }
        // Null, not 0, when there is no player, so callers can tell "no player" apart from a
        // player-reported value.
        if (mExoPlayer != null) {
            return mExoPlayer.getDuration();
        }
        return null;
    }

    /**
     * Starts playback
     */
    @Override
    public final void playFromMediaMetadata(MediaMetadataCompat metaData, Long seekToMillis) {
        // Marks a resume as pending, so configMediaPlayerState starts playback once focus is held.
        if(pauseOnFocusLoss) {
            mPlayOnFocusGain = true;
        }

        // Stays false for null metadata, so a call without metadata is handled as a resume of the
        // current item. TextUtils.equals treats two null ids as equal.
        boolean mediaHasChanged = false;
        if(metaData != null) {
            String newMediaId = metaData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            mediaHasChanged = !TextUtils.equals(newMediaId, currentMediaId);

            if(LanlaRixPlayerApplication.serviceArtLogger.isFine()) {
                new StringBuilder("mediaHasChanged: ").append(mediaHasChanged).append(" (mCurrentMediaId: ")
                        .append(currentMediaId).append(", newMetadata mediaId: ").append(newMediaId)
                        .append("), called with newMetadata: '").append(metaData).append("' ")
                        .append(StringUtils.toDebugString(metaData));
            }

            if(mediaHasChanged) {
                // A different id starts the new track from 0 rather than from the old track's
                // position.
                currentPosition = 0L;
                currentMediaId = newMediaId;
            } else if(LanlaRixPlayerApplication.serviceArtLogger.isFine()) {
                new StringBuilder("mediaHasChanged is false but new metaData might be more up-to-date, replacing existing currentMetadata: '")
                        .append(currentMetadata).append("' ").append(StringUtils.toDebugString(currentMetadata))
                        .append(" with '").append(metaData).append("' ").append(StringUtils.toDebugString(metaData));
            }
            // Replaced even when the id is unchanged, so fresher fields from the caller are kept.
            currentMetadata = metaData;
        }
        if(log.isFine()) {
            new StringBuilder("mPlaybackState: ").append(playbackState).append(" (PAUSED: 2), mediaHasChanged: ")
                    .append(mediaHasChanged).append(", mCurrentPosition: ").append(currentPosition)
                    .append(", mExoPlayer: ").append(mExoPlayer);
        }

        // Resuming needs all of: paused, same item, a player, and a player in preparing (2),
        // buffering (3) or ready (4). For example, paused with a player that went idle (1) is
        // handled as a new start.
        if (playbackState == 2 && !mediaHasChanged && mExoPlayer != null && (mExoPlayer.getPlaybackState() == 4 || mExoPlayer.getPlaybackState() == 2 || mExoPlayer.getPlaybackState() == 3)) {
            // same track as before and the player still holds it: resume from the paused position
            resume(seekToMillis);
        } else {
            if (trace.isFine()) {
                new StringBuilder("new track starting... current mPlaybackState: '").append(playbackState).append("'");
            }
            // From any state other than error (7), 0 or stopped (1), the locks and surface
            // reference of the old track are dropped with relaxResources(false). The player
            // instance itself is kept for reuse.
            if(playbackState != 7 && playbackState != 0 && playbackState != 1) {
                if (trace.isFine()) {
                    new StringBuilder("new track starting... current mPlaybackState: '").append(playbackState)
                            .append("', setting mPlaybackState to STATE_CONNECTING...");
                }
                playbackState = 8;
                // new track starting, clear existing track
                relaxResources(false);
            } else {
                if (trace.isFine()) {
                    new StringBuilder("new track starting but current mPlaybackState: '").append(playbackState)
                            .append("' is error/none/stopped, setting mPlaybackState to STATE_CONNECTING, not calling relaxResources().");
                }
                playbackState = 8;
            }
            // The source is tried as a file path first: an existing, readable, non-empty file
            // plays as LOCAL_FILE. Otherwise the __STREAMING_PROTOCOL__ string is turned into a
            // StreamType with valueOf, so it must match an enum constant name exactly. If it is
            // absent, HLS is used.
            String source = currentMetadata.getString("__SOURCE__");
            if(source != null) {
                boolean isLocalFile = false;
                if(DownloadHelper.downloadTrace.isFine()) {
                    new StringBuilder("checking to see if source is a URL to an existing file: '").append(source).append("'");
                }
                File trackFile = new File(source);
                if (trackFile.exists() && trackFile.canRead() && trackFile.length() > 0L) {
                    if(DownloadHelper.downloadTrace.isFine()) {
                        new StringBuilder("file exists at source URL: '").append(source).append("'");
                    }
                    isLocalFile = true;
                } else if (DownloadHelper.downloadTrace.isFine()) {
                    new StringBuilder("file does not exist at source URL '").append(source).append("'");
                }
                PlaybackController.StreamType streamingProtocol;
                if(isLocalFile) {
                    streamingProtocol = PlaybackController.StreamType.LOCAL_FILE;
                } else {
                    String streamingProtocolStr = currentMetadata.getString("__STREAMING_PROTOCOL__");
                    if(streamingProtocolStr != null) {
                        streamingProtocol = PlaybackController.StreamType.valueOf(streamingProtocolStr);
                    } else {
                        if(log.isSevere()) {
                            log.severe("playFromMediaMetadata()", "metadata has no streamingProtocol set. Defaulting to HLS.", new Throwable());
                        }
                        streamingProtocol = PlaybackController.StreamType.HLS;
                    }
                }
                // Starts immediately with playWhenReady true, no extra listener or surface, and
                // extractAudio false, so local files get an audio renderer.
                playFromSource(service.getApplicationContext(), source, false, streamingProtocol, seekToMillis, null, null, null, true);
            } else {
                // Without a source nothing is prepared; the state stays connecting (8) and is
                // reported below after the error.
                if(callback != null) {
                    callback.onError("Cannot find track source",
                            new Throwable("source not set in metadata whilst state is not paused (" + playbackState
                                    + ") and mediaHasChanged: '" + mediaHasChanged + "'. metadata: '" + currentMetadata + "'"));
                }
            }

            // Reports the state after the new-track path; for a started track this is connecting
            // (8).
            if (callback != null) {
                callback.onPlaybackStatusChanged(playbackState);
            }
        }

        // Analytics distinguishes a new item (played) from the same item or null metadata
        // (resumed).
        if(mediaHasChanged) {
            MusicService.reportPlaybackEvent(Analytics.AnalyticsEvent.audio_item_played, metaData);
        } else {
            MusicService.reportPlaybackEvent(Analytics.AnalyticsEvent.audio_item_resumed, metaData);
        }
    }

    /**
     * Releases the current surface and pushes null to the video renderer with the blocking send.
     */
    public final void releaseSurface() {
        if(log.isFine()) {
            new Throwable();
        }
        clearSurface();
    }

    /**
     * Takes the holder's current surface and passes it on to setSurface.
     */
    public final void setSurfaceHolder(final SurfaceHolder holder) {
        setSurface(holder.getSurface());
    }

    public final void setSurface(final Surface newSurface) {
        if(log.isFine()) {
            new StringBuilder("called with newSurface '").append(newSurface).append("' block 'true', existing surface: '")
                    .append(mSurface).append("'");
        }
        // Passing the surface already in use is a no-op, so the live surface is not released under
        // the renderer.
        if(newSurface == mSurface) {
            return;
        }
        if (mSurface != null) {
            if(log.isFine()) {
                new StringBuilder("releasing existing surface: '").append(mSurface).append("'...");
            }
            // The previous surface is released before the reference is replaced.
            mSurface.release();
        }
        mSurface = newSurface;
        // On API 23 and above, or when clearing, the new surface is pushed and nothing else is
        // done. Below 23, with a player present, the player is also re-seeked to its own position
        // after the push so it rebuffers onto the new surface.
        if(mSurface == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(log.isFine()) {
                new StringBuilder("API >= 23 or newSurface is null, calling pushSurface() with newSurface '").append(newSurface)
                        .append("'...");
            }
            pushSurface(true);
        } else {
            if (mExoPlayer == null) {
                if(log.isFine()) {
                    new StringBuilder("API <23 but mExoPlayer not set, calling pushSurface() with newSurface '")
                            .append(newSurface).append("'...");
                }
                pushSurface(true);
            } else {
                // The position is captured before the push so the seek goes back to the exact
                // frame being shown.
                final long position = mExoPlayer.getCurrentPosition();
                if(log.isFine()) {
                    new StringBuilder("API <23 and mExoPlayer is set, current position ").append(position)
                            .append(", calling pushSurface() with newSurface '").append(newSurface)
                            .append("' then seeking to cause rebuffering... mExoPlayer.getPlayWhenReady(): ")
                            .append(mExoPlayer.getPlayWhenReady());
                }
                pushSurface(true);
                mExoPlayer.seekTo(position);
                if(!mExoPlayer.getPlayWhenReady()) {
                    // briefly play to rebuffer, then seek back and pause again
                    mExoPlayer.setPlayWhenReady(true);
                    // If the player was paused, it plays briefly to rebuffer. The posted task then
                    // seeks back to the saved position and pauses again; for example, paused at
                    // 42000 ms, it plays for an instant, then returns to 42000 and stops.
                    UiUtils.postOnMainThreadDelayed(new Runnable() {
                        @Override public final void run() {
                            if (mExoPlayer != null) {
                                if(log.isFine()) {
                                    new StringBuilder("isPlayWhenReadyCommitted(): ").append(mExoPlayer.isPlayWhenReadyCommitted())
                                            .append(", seeking to ").append(position)
                                            .append(" then calling setPlayWhenReady(false)...");
                                }
                                try {
                                    mExoPlayer.seekTo(position);
                                    mExoPlayer.setPlayWhenReady(false);
                                } catch(Throwable t) {
                                    if(log.isSevere()) {
                                        log.severe("error seeking and pausing after changing surface", t);
                                    }
                                }
                            }
                        }
                    }, 0L);
                }
            }
        }
    }

    /**
     * Continues a paused item. The caller has already checked that mExoPlayer is set, because the
     * optional seek uses it without a null check.
     */
    private void resume(Long seekToMillis) {
        if (trace.isFine()) {
            new StringBuilder("called with seekToMillis '").append(seekToMillis).append("', ")
                    .append(mExoPlayer == null ? "mExoPlayer null" : "mExoPlayer.getPlaybackState(): " + mExoPlayer.getPlaybackState() + " (" + stateNamesForStates() + ")");
            new Throwable();
        }
        // Focus and the noisy receiver are taken again because pause() gave them up.
        requestAudioFocus();
        registerNoisyReceiver(null);
        if(seekToMillis != null) {
            mExoPlayer.seekTo(seekToMillis.longValue());
        }
        // The wake lock is taken only when it is not already held.
        if(wakeLock == null || !wakeLock.isHeld()) {
            setWakeLockHeld(true);
        }
        // The Wi-Fi lock exists only if a stream was played before; a local-file session has none
        // to reacquire.
        if(wifiLock != null && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
        // With mPlayOnFocusGain set by playFromMediaMetadata, this sets playWhenReady once focus
        // is held. If the player drifted more than 500 ms from currentPosition, it first seeks
        // back to it.
        configMediaPlayerState();
    }

    /**
     * Start media at specified seekToMillis in source url
     *
     * @param url the Uri of the audio to play
     * @param seekToMillis start position at which to start playback in milliseconds
     * @param playWhenReady initial playback state
     */
    public final void playFromSource(final Context context, final String url, boolean extractAudio, final PlaybackController.StreamType streamingProtocol, final Long seekToMillis,
                               final StreamResponseHandler.Listener listener,
                               StreamResponseHandler.AudioCapabilitiesListener audioCapabilitiesListener,
                               final Surface surface, final boolean playWhenReady) {
        if (trace.isFine()) {
            new StringBuilder("called with source '").append(url).append(", seekToMillis: ").append(seekToMillis)
                    .append(", playWhenReady: ").append(playWhenReady)
                    .append(mExoPlayer == null ? "mExoPlayer null" : "mExoPlayer.getPlaybackState(): " + mExoPlayer.getPlaybackState() + " (" + stateNamesForStates() + ")");
            new Throwable();
        }

        // Recorded before anything else so getSourceUrl reflects this request even if setup below
        // fails.
        sourceUrl = url;
        requestAudioFocus();

        registerNoisyReceiver(null);

        // The player may have been released by stop(boolean) or relaxResources(true), so it is
        // recreated here before any use.
        createMediaPlayerIfNeeded();

        // Connecting until the player listener maps the preparing, buffering and ready states.
        playbackState = 8;
        // The new surface replaces the reference without releasing the old one. pushSurface(false)
        // only takes effect once a video renderer is known, so for a new stream the surface is
        // pushed again in onRenderers.
        mSurface = surface;
        pushSurface(false);

        if(mRendererBuilder != null) {
            mRendererBuilder.cancel();
            mRendererBuilder = null;
        }

        // The start position is set before the renderers are built; null means the start of the
        // item.
        if(seekToMillis != null) {
            mExoPlayer.seekTo(seekToMillis.longValue());
        } else {
            mExoPlayer.seekTo(0L);
        }

        // set up renderer
        if(streamingProtocol != PlaybackController.StreamType.LOCAL_FILE) {

            // Each shared listener plus the per-call listener and audio capabilities listener are
            // attached to the handler that receives the built renderers.
            SurfaceRenderer rendererHelper = new SurfaceRenderer(mExoPlayer);

            if(listeners != null) {
                for(StreamResponseHandler.Listener listener2 : listeners) {
                    rendererHelper.addListener(listener2);
                }
            }

            if (listener != null) {
                rendererHelper.addListener(listener);
            }
            if (audioCapabilitiesListener != null) {
                rendererHelper.addAudioCapabilitiesListener(audioCapabilitiesListener);
            }

            if(log.isFine()) {
                new StringBuilder("streamingProtocol is not file but '").append(streamingProtocol)
                        .append("', creating rendererBuilder for URI '").append(url)
                        .append("' with connectTimeoutMillis '").append(connectTimeoutMillis).append("' and readTimeoutMillis '")
                        .append(readTimeoutMillis).append("'...");
            }

            // Streaming client: the configured timeouts, pinned certificates
            // (RestApiClient.certificatePins) for two wildcard host patterns, redirects followed
            // for both HTTP and HTTPS, and an in-memory cookie jar. The application's API client
            // manager may then configure it further.
            OkHttpClient.Builder builder = new OkHttpClient
                    .Builder()
                    .connectTimeout(connectTimeoutMillis.intValue(), TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeoutMillis.intValue(), TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeoutMillis.intValue(), TimeUnit.MILLISECONDS)
                    .certificatePinner(new CertificatePinner.Builder().add("*.audioprovider.example", RestApiClient.certificatePins)
                            .add("*.cloudfront.net", RestApiClient.certificatePins).build());

            builder.followRedirects(true);
            builder.followSslRedirects(true);

            builder.cookieJar(new MemoryCookieJar());

            LanlaRixPlayerApplication.getInstance().getApiClientManager().configureBuilder(builder);
            if(DEBUG_ENABLED) {
                builder.addNetworkInterceptor(new PassThroughInterceptor());
            }
            OkHttpClient okHttpClient = builder.build();

            // DASH, HLS and Smooth Streaming builders share the pinned client. HTTP uses a
            // separate client with timeouts and redirects but no pinning or cookie jar. Any other
            // value leaves mRendererBuilder null.
            switch(streamingProtocol) {
                case SMOOTH_STREAMING:
                    mRendererBuilder = new RendererBuilderSmoothStreaming(context, okHttpClient, userAgent, url);
                    break;
                case HLS:
                    mRendererBuilder = new RendererBuilderHls(context, okHttpClient, userAgent, url);
                    break;
                case DASH:
                    mRendererBuilder = new RendererBuilderDash(context, okHttpClient, userAgent, url);
                    break;
                case HTTP:
                    // If building the HTTP renderer builder throws, the error is logged and
                    // mRendererBuilder stays null from the cancel step above.
                    try {
                        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                                .connectTimeout(connectTimeoutMillis.intValue(), TimeUnit.MILLISECONDS)
                                .readTimeout(readTimeoutMillis.intValue(), TimeUnit.MILLISECONDS)
                                .writeTimeout(writeTimeoutMillis.intValue(), TimeUnit.MILLISECONDS)
                                .followRedirects(true)
                                .followSslRedirects(true);
                        mRendererBuilder = new RendererBuilderDefault(context, httpClientBuilder.build(), userAgent, Uri.parse(url));
                    } catch (Exception error) {
                        log.error("Error occurred whilst building ExtractorRenderer...", error);
                    }
                    break;
                default:
                    break;
            }
            // The error listener is attached before building so failures during the build reach
            // internalErrorListener.
            rendererHelper.setInternalErrorListener(internalErrorListener);
            rendererHelper.buildRenderers(mRendererBuilder);

            // The Wi-Fi lock is created once, in full mode, tagged with the app name plus "_lock",
            // and acquired on every streaming start.
            if (wifiLock == null) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                final String tag = context.getResources().getString(R.string.app_name) + "_lock";
                wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, tag);
            }
            wifiLock.acquire();
        } else {
            if(DownloadHelper.downloadTrace.isFine()) {
                new StringBuilder("streaming protocol is LOCAL_FILE, parsing and playing file Uri: '").append(url)
                        .append("'");
            }
            // Local files are read through the cipher-backed data source with an MP3 extractor.
            // Allocation unit is 64 * 1024 = 65536 bytes; the buffer limit is 256 * 64 * 1024 =
            // 16777216 bytes (16 MiB).
            Uri trackFileUri = Uri.parse(url);
            ExtractorSampleSource sampleSource = new ExtractorSampleSource(trackFileUri,
                    new EncryptedFileDataSource(cipher),
                    new DefaultAllocator(64 * 1024), 256 * 64 * 1024,
                    new Mp3Extractor());
            MediaCodecTrackRenderer renderer;
            // extractAudio true selects a video track renderer, false an audio track renderer; in
            // both cases it is the only renderer prepared.
            if (extractAudio) {
                renderer = new MediaCodecVideoTrackRenderer(context, sampleSource);
            } else {
                renderer = new MediaCodecAudioTrackRenderer(sampleSource);
            }
            // Local files are prepared here directly; no renderer builder or Wi-Fi lock is
            // involved.
            mExoPlayer.prepare(new TrackRenderer[]{renderer});
        }

        // playWhenReady is only written when it differs, so an unchanged value triggers no extra
        // player events.
        if(mExoPlayer.getPlayWhenReady() != playWhenReady) {
            if(log.isFine()) {
                new StringBuilder("mExoPlayer.getPlayWhenReady(): ").append(mExoPlayer.getPlayWhenReady())
                        .append(", arg playWhenReady: '").append(playWhenReady)
                        .append("', mExoPlayer.getPlaybackState(): ").append(mExoPlayer.getPlaybackState())
                        .append(", calling mExoPlayer.setPlayWhenReady(").append(playWhenReady).append(")...");
            }
            mExoPlayer.setPlayWhenReady(playWhenReady);
            if(log.isFine()) {
                new StringBuilder("mExoPlayer.setPlayWhenReady(").append(playWhenReady)
                        .append(") returned, mExoPlayer.getPlaybackState() now: ").append(mExoPlayer.getPlaybackState())
                        .append(".");
            }
        }

        // The wake lock is held for every start, whether the source is local or streamed.
        setWakeLockHeld(true);
    }

    /**
     * Renderer callback handler bound to this player. It treats the first built renderer as the
     * video renderer, so builders must place it at index 0, and forwards video size changes to the
     * callback.
     */
    final class SurfaceRenderer extends StreamResponseHandler {
        public SurfaceRenderer(ExoPlayerInstance p) {
            super(p);
        }

        @Override
        public final void onRenderers(TrackRenderer[] renderers, MediaClock mediaClock) {
            if(log.isFine()) {
                new StringBuilder("called, pushing surface: ").append(mSurface);
            }
            super.onRenderers(renderers, mediaClock);

            // Recording the renderer is what allows pushSurface to work; until now every push
            // returned early.
            videoRenderer = renderers[0];

            // Pushes the surface stored by playFromSource or setSurface now that a target renderer
            // exists.
            pushSurface(false);
        }

        @Override
        public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if(log.isFine()) {
                new StringBuilder("called, new width: ").append(width).append(", height: ").append(height)
                        .append(", pixelWidthHeightRatio: ").append(pixelWidthHeightRatio).append(". mExoPlayer: ")
                        .append(mExoPlayer);
            }
            super.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);

            // The callback receives width, height and pixel aspect ratio; unappliedRotationDegrees
            // goes only to the superclass.
            if(callback != null) {
                callback.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
            }
        }

        /**
         * Adds to the inherited registeredListeners collection.
         */
        public final void addListener(StreamResponseHandler.Listener listener) {
            registeredListeners.add(listener);
        }
    }

    /**
     * Set when a play request or a non-duck focus loss while playing should lead to playback once
     * focus is back; configMediaPlayerState carries it out and clears it.
     */
    private boolean mPlayOnFocusGain;

    /**
     * Playing means player state ready (4) with playWhenReady true; buffering or preparing with
     * playWhenReady true does not count.
     */
    private boolean isExoPlayerPlaying() {
        return mExoPlayer != null && mExoPlayer.getPlaybackState() == 4 && mExoPlayer.getPlayWhenReady();
    }

    /**
     * Halting the player, saving its position, dropping locks and giving up focus happen only from
     * playing (3). The state is set to paused and the callback notified unconditionally, and the
     * noisy receiver and wake lock are released.
     */
    @Override
    public final void pause() {
        if(trace.isFine()) {
            new Throwable();
        }
        if(playbackState == 3) {
            if (mExoPlayer != null && isExoPlayerPlaying()) {
                mExoPlayer.setPlayWhenReady(false);
                // Saved right after pausing so a later resume can check the player against it
                // within 500 ms.
                currentPosition = mExoPlayer.getCurrentPosition();
                if(log.isFine()) {
                    new StringBuilder("updated mCurrentPosition to: ").append(currentPosition);
                }
            }

            relaxResources(false);
            giveUpAudioFocus();
        }
        // Set even when the state was not playing; for example, pause() while connecting (8) still
        // reports paused (2).
        playbackState = 2;
        if(callback != null) {
            callback.onPlaybackStatusChanged(playbackState);
        }
        unregisterNoisyReceiver(null);
        setWakeLockHeld(false);
    }

    /**
     * Without a player, the position is stored for later. With a player that is actually playing,
     * the state becomes buffering (6) and is reported. A seek while paused changes no state and
     * sends no callback.
     */
    @Override
    public final void seekTo(int position) {
        if(log.isFine()) {
            new StringBuilder("called with position: ").append(position).append(", mPlaybackState already: ")
                    .append(playbackState);
        }
        if(trace.isFine()) {
            new StringBuilder("called with position '").append(position).append(", ")
                    .append(mExoPlayer == null ? "mExoPlayer null" : "mExoPlayer.getPlaybackState(): " + mExoPlayer.getPlaybackState() + " (" + stateNamesForStates() + ")");
            new Throwable();
        }

        if(mExoPlayer == null) {
            // player not active
            if(log.isFine()) {
                new StringBuilder("updated mCurrentPosition to: ").append(currentPosition);
            }
            currentPosition = position;
        } else {
            // Checked before the seek, since the seek itself can take the player out of ready.
            boolean playing = false;
            if(isExoPlayerPlaying()) {
                playbackState = 6;
                playing = true;
            }
            mExoPlayer.seekTo((long) position);
            if (playing && callback != null) {
                callback.onPlaybackStatusChanged(playbackState);
            }
        }
    }

    @Override
    public final void setListener(final PlaybackController.PlaybackListener newCallback) {
        callback = newCallback;
    }

    /**
     * Clears the listener only when it is the registered one, so a stale caller cannot detach a
     * newer listener.
     */
    public final void removeListener(final PlaybackController.PlaybackListener callbackToRemove) {
        if(callback == callbackToRemove) {
            callback = null;
        }
    }

    /**
     * Asks for permanent focus on the music stream only when not already focused. A denied request
     * leaves the level unchanged, so a duck level stays at AUDIO_NO_FOCUS_CAN_DUCK.
     */
    private void requestAudioFocus() {
        if (audioFocus != AUDIO_FOCUSED) {
            int audioFocusResult = audioManager.requestAudioFocus(ExoPlayerLocalPlayback.this,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);

            if(audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocus = AUDIO_FOCUSED;
            }
        }
        if(log.isFine()) {
            new StringBuilder("returning with mAudioFocus: ").append(audioFocus).append(" (AUDIO_FOCUSED: 2)");
        }
    }

    /**
     * Only the AUDIO_FOCUSED level is abandoned; the level drops to no-focus only when the system
     * confirms with AUDIOFOCUS_REQUEST_GRANTED.
     */
    private void giveUpAudioFocus() {
        Object[] logArgs = new Object[] {"giveUpAudioFocus"};

        if(audioFocus == AUDIO_FOCUSED) {
            if(audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocus = AUDIO_NO_FOCUS_NO_DUCK;
            }
        }
        if(log.isFine()) {
            new StringBuilder("returning with mAudioFocus: ").append(audioFocus).append(" (AUDIO_FOCUSED: 2)");
        }
    }

    /**
     * Reconfigures the player according to the audio focus state: without focus a playing track is paused,
     * with focus a pending resume (mPlayOnFocusGain) is carried out.
     */
    private void configMediaPlayerState() {
        if(log.isFine()) {
            new StringBuilder("mAudioFocus: ").append(audioFocus)
                    .append(" (0: AUDIO_NO_FOCUS_NO_DUCK, 1: AUDIO_NO_FOCUS_CAN_DUCK, 2: AUDIO_FOCUSED), exoPlayerIsPlaying(): ")
                    .append(isExoPlayerPlaying()).append(", mCurrentPosition: ").append(currentPosition);
            new Throwable();
        }
        if (trace.isFine()) {
            new StringBuilder("called, ")
                    .append(mExoPlayer == null ? "mExoPlayer null" : "mExoPlayer.getPlaybackState(): " + mExoPlayer.getPlaybackState() + " (" + stateNamesForStates() + ")");
        }
        if (trace.isFine()) {
            new StringBuilder("mAudioFocus: ").append(audioFocus)
                    .append(" (0: AUDIO_NO_FOCUS_NO_DUCK, 1: AUDIO_NO_FOCUS_CAN_DUCK, 2: AUDIO_FOCUSED), exoPlayerIsPlaying(): ")
                    .append(isExoPlayerPlaying()).append(", mCurrentPosition: ").append(currentPosition);
        }
        // Only the no-duck level pauses; the can-duck level falls into the branch below and may
        // even start playback.
        if(audioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
            if (playbackState == 3) {
                // If we don't have audio focus and can't duck, we have to pause.
                pause();
            }
        } else {
            // The pending resume acts only when a player exists and is not already playing; in
            // every case the flag is cleared afterwards.
            if(mPlayOnFocusGain) {
                if (mExoPlayer != null && !isExoPlayerPlaying()) {
                    if(log.isFine()) {
                        new StringBuilder("mPlayOnFocusGain was true, mExoPlayer was set but is not STATE_READY and playWhenReady, mCurrentPosition: ")
                                .append(currentPosition).append(", mExoPlayer.getCurrentPosition(): ")
                                .append(mExoPlayer.getCurrentPosition()).append(", mExoPlayer.getPlaybackState(): ")
                                .append(mExoPlayer.getPlaybackState()).append("...");
                    }
                    // A 500 ms tolerance decides between playing in place and seeking. With
                    // currentPosition 10000, a player position from 9500 up to 10499 plays
                    // directly as state 3. A player position of 12000 seeks to 10000 and reports
                    // buffering (6) first.
                    int permissibleError = 500;
                    if(mExoPlayer.getCurrentPosition() >= (currentPosition - permissibleError) && mExoPlayer.getCurrentPosition() < currentPosition + permissibleError) {
                        mExoPlayer.setPlayWhenReady(true);
                        playbackState = 3;
                    } else {
                        if(log.isFine()) {
                            new StringBuilder("exoplayer position (").append(mExoPlayer.getCurrentPosition())
                                    .append(") does not match mCurrentPosition (").append(currentPosition)
                                    .append("), seeking to mCurrentPosition in mExoPlayer and setting state to BUFFERING...");
                        }
                        if(trace.isFine()) {
                            new StringBuilder("exoplayer position (").append(mExoPlayer.getCurrentPosition())
                                    .append(") does not match mCurrentPosition (").append(currentPosition)
                                    .append("), seeking to mCurrentPosition in mExoPlayer and setting state to BUFFERING...");
                        }

                        // Seeking back to the saved position covers a player that moved or
                        // restarted since the pause.
                        mExoPlayer.seekTo(currentPosition);
                        playbackState = 6;
                        mExoPlayer.setPlayWhenReady(true);
                    }
                }
                mPlayOnFocusGain = false;
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if(log.isFine()) {
            new StringBuilder("mAudioFocus: ").append(audioFocus)
                    .append(" (AUDIOFOCUS_LOSS: -1, 0: AUDIO_NO_FOCUS_NO_DUCK, 1: AUDIOFOCUS_GAIN, 2: AUDIO_FOCUSED), focusChange: ")
                    .append(focusChange);
            new Throwable();
        }
        // Gain restores full focus. The three loss kinds set the level to duck or no-duck, and any
        // other code only reaches configMediaPlayerState. For example, playing then LOSS_TRANSIENT
        // sets the flag and pauses; the later GAIN plays again if the position matches within 500
        // ms.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            audioFocus = AUDIO_FOCUSED;
        } else if(focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // A duckable transient loss neither pauses nor sets mPlayOnFocusGain; playback
            // continues at the current volume.
            boolean canDuck = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
            audioFocus = canDuck ? AUDIO_NO_FOCUS_CAN_DUCK : AUDIO_NO_FOCUS_NO_DUCK;
            if (playbackState == 3 && !canDuck && pauseOnFocusLoss) {
                // remember that we were playing, so that playback resumes once focus is back
                mPlayOnFocusGain = true;
            }
        } else {
            Object[] logArgs = new Object[] {"onAudioFocusChange: Ignoring unsupported focusChange: ", focusChange};
        }
        if (log.isFine()) {
            new StringBuilder("mAudioFocus now set to: ").append(audioFocus)
                    .append(" (AUDIOFOCUS_LOSS: -1, 0: AUDIO_NO_FOCUS_NO_DUCK, 1: AUDIOFOCUS_GAIN, 2: AUDIO_FOCUSED), calling configMediaPlayerState()...");
        }
        // Applies the new level right away: a no-duck loss while playing ends in pause(), and a
        // gain carries out any pending resume.
        configMediaPlayerState();
    }

    /**
     * Copies the metadata and sets or overwrites only its duration entry, leaving the other keys
     * as they were.
     */
    private static final MediaMetadataCompat rebuildMetadataWithDuration(MediaMetadataCompat metadata, long duration) {
        return new MediaMetadataCompat.Builder(metadata).putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration).build();
    }

    /**
     * Consulted only in onPlayerError to decide whether a failure is an offline network error that
     * is worth waiting out.
     */
    private static boolean isInternetAvailable() {
        return LanlaRixPlayerApplication.getInstance().getInternetAvailabilityChecker2().isInternetAvailable3();
    }

    /**
     * Records the player position, then acts only from buffering (6). playWhenReady gives playing
     * (3), otherwise paused (2). It returns true only when the callback was notified, so from
     * connecting (8) it returns false and leaves the state alone.
     */
    private boolean onPrepared() {
        if(log.isFine()) {
            new StringBuilder("mPlaybackState: ").append(playbackState)
                    .append(" (playing: 4, buffering: 6), setting mCurrentPosition to mExoPlayer.getCurrentPosition(): ")
                    .append(mExoPlayer.getCurrentPosition()).append(", mExoPlayer.getPlayWhenReady(): ")
                    .append(mExoPlayer.getPlayWhenReady());
        }

        currentPosition = mExoPlayer.getCurrentPosition();

        if(playbackState == 6) {
            if(mExoPlayer.getPlayWhenReady()) {
                playbackState = 3;
            } else {
                playbackState = 2;
            }

            if(callback != null) {
                if(log.isFine()) {
                    new StringBuilder("calling mCallback.onPlaybackStatusChanged(").append(playbackState)
                            .append(")  (playing: 3, buffering: 6)...");
                }
                callback.onPlaybackStatusChanged(playbackState);
                return true;
            }
        }

        return false;
    }

    /**
     * Called when media player is done playing current song.
     */
    private boolean onCompletion() {
        Object[] logArgs = new Object[] {"onCompletion from MediaPlayer"};

        // Completion drops the wake and Wi-Fi locks but keeps focus, the receiver and the player.
        setWakeLockHeld(false);
        if(wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }

        // The callback's answer is passed through; true tells onPlayerStateChanged that status has
        // already been handled.
        if(callback != null) {
            return callback.onCompletion();
        }
        return false;
    }

    /**
     * Creates a player only when none exists and attaches playerListener so its state events drive
     * the controller; if one exists, nothing changes.
     */
    private void createMediaPlayerIfNeeded() {
        Object[] formatArgs = new Object[] {"createMediaPlayerIfNeeded. needed? ", mExoPlayer == null};
        if (mExoPlayer == null) {
            if(trace.isFine()) {
                new Throwable();
            }

            mExoPlayer = ExoPlayerInstance.Factory.create();

            mExoPlayer.addListener(playerListener);

            // Listeners holding the old instance are told about the new one; with no callback set,
            // as during construction, nobody is told.
            if(callback != null) {
                if(log.isFine()) {
                    new StringBuilder("created new mExoPlayer '").append(mExoPlayer)
                            .append("', calling mCallback.onPlayerInstanceChanged()... This ExoPlayerLocalPlayback: ")
                            .append(this);
                }
                if(trace.isFine()) {
                    new StringBuilder("created new mExoPlayer '").append(mExoPlayer)
                            .append("', calling mCallback.onPlayerInstanceChanged()... This ExoPlayerLocalPlayback: ")
                            .append(this);
                }
                callback.onPlayerInstanceChanged(mExoPlayer);
            } else {
                if(log.isFine()) {
                    new StringBuilder("created new mExoPlayer '").append(mExoPlayer)
                            .append("', mCallback is null. This ExoPlayerLocalPlayback: ").append(this);
                }
                if(trace.isFine()) {
                    new StringBuilder("created new mExoPlayer '").append(mExoPlayer)
                            .append("', mCallback is null. This ExoPlayerLocalPlayback: ").append(this);
                }
            }
        } else {
            if(trace.isFine()) {
                new StringBuilder("new track starting... current mPlaybackState: '").append(playbackState)
                        .append("', doing nothing.");
            }
        }
    }

    /**
     * Holding creates the partial wake lock on first use and acquires it. Releasing frees it and
     * sets the field to null, so the next hold creates a fresh lock.
     */
    private final void setWakeLockHeld(boolean held) {
        if(held) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                String wakeLockName = context.getString(R.string.app_name);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        wakeLockName);
            }
            wakeLock.acquire();
        } else {
            if(wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    /**
     * Releases the resources held for playing a track.
     * @param releaseMediaPlayer whether the ExoPlayer instance is released as well
     */
    private void relaxResources(boolean releaseMediaPlayer) {
        if(trace.isFine()) {
            new StringBuilder("called for '").append(playerMode)
                    .append("', new Throwable()); //calling mService.stopForeground() and mService.stoppedForeground()...");
        }
        if(log.isFine()) {
            new Throwable();
        }

        // With releaseMediaPlayer false only the surface reference, Wi-Fi lock and wake lock are
        // dropped. With true the player is also stopped, released, detached and nulled, and
        // onPlayerReleased is sent.
        if (releaseMediaPlayer && mExoPlayer != null) {
            mExoPlayer.stop();
            mExoPlayer.release();
            mExoPlayer.removeListener(playerListener);
            mExoPlayer = null;

            if(callback != null) {
                // notify attached activities/fragments etc
                callback.onPlayerReleased();
            }
        }
        // The surface reference is dropped without calling release on it, unlike clearSurface.
        mSurface = null;

        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        setWakeLockHeld(false);
    }

    /**
     * Cancels any pending renderer build, releases the surface and the player, and notifies
     * onPlayerReleased. Locks, focus and the noisy receiver are not touched here; stop(boolean)
     * and pause() handle those.
     */
    @Override
    public final void release() {
        if(trace.isFine()) {
            new Throwable();
        }
        if(log.isFine()) {
            new Throwable();
        }
        if (mRendererBuilder != null) {
            mRendererBuilder.cancel();
            mRendererBuilder = null;
        }

        if(mSurface != null) {
            if(log.isFine()) {
                new StringBuilder("calling surface.release() on surface: ").append(mSurface);
            }
            mSurface.release();
            mSurface = null;
        }
        // The null surface is pushed before the player is released, because pushSurface does
        // nothing once mExoPlayer is null.
        pushSurface(false);

        if(mExoPlayer != null) {
            mExoPlayer.removeListener(playerListener);
            mExoPlayer.release();
            mExoPlayer = null;
        } else if(log.isWarning()) {
            new Throwable();
        }
        if(callback != null) {
            // notify attached activities/fragments etc
            callback.onPlayerReleased();
        }
    }

    /**
     * The service context wins. Every call in this class passes null, so the receiver is
     * registered only in service mode and stays unregistered in standalone mode.
     */
    private void registerNoisyReceiver(Context callingContext) {
        if(!receiverRegistered) {
            // the service's context is preferred over the one passed in
            Context context = service != null ? service : callingContext;
            if(context != null) {
                context.registerReceiver(audioNoisyReceiver, audioNoisyFilter);
                receiverRegistered = true;
            }
        }
    }

    /**
     * Must use a context that can unregister the same receiver; with no service and no argument,
     * the flag stays true and a severe message is logged.
     */
    private void unregisterNoisyReceiver(Context callingContext) {
        if(receiverRegistered) {
            Context context = service != null ? service : callingContext;
            if(context != null) {
                context.unregisterReceiver(audioNoisyReceiver);
                receiverRegistered = false;
            } else {
                if(log.isSevere()) {
                    log.severe("registerAudioNoisyReceiver()", "called with null context and mService is not set, cannot unregister AudioNoisy", new Throwable());
                }
            }
        }
    }

    /**
     * False when there is no player.
     */
    public final boolean getPlayWhenReady() {
        return mExoPlayer != null ? mExoPlayer.getPlayWhenReady() : false;
    }

    /**
     * Passes the flag straight to the player without touching playbackState or the callback; the
     * player listener reports any resulting state change.
     */
    public final void setPlayWhenReady(boolean playWhenReady) {
        if(trace.isFine()) {
            new StringBuilder("called with '").append(playWhenReady).append(", ")
                    .append(mExoPlayer == null ? "mExoPlayer null" : "mExoPlayer.getPlaybackState(): " + mExoPlayer.getPlaybackState() + " (" + stateNamesForStates() + ")");
            new Throwable();
        }
        if(mExoPlayer != null) {
            mExoPlayer.setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    public final void setRepeatMode(int mode) {
        // One item is loaded at a time and the service moves through its queue in onCompletion(),
        // so this player has no repeat mode of its own.
    }

    @Override
    public final int getCurrentWindowIndex() {
        // One item is loaded at a time, so it is always window 0.
        return 0;
    }

    /**
     * backgrounded mirrors the last setBackgrounded value; videoTrackIndex keeps the track that
     * was selected before going to the background so it can be restored.
     */
    private boolean backgrounded;
    private int videoTrackIndex;

    public final boolean isBackgrounded() {
        return backgrounded;
    }

    /**
     * Going to the background remembers the selected track, deselects it with -1 and clears the
     * surface. Coming back restores the remembered index but not the surface, so the caller must
     * supply a new one through setSurface. Repeating the same value is a no-op.
     */
    public final void setBackgrounded(boolean newBackgrounded) {
        if(log.isFine()) {
            new StringBuilder("called with backgrounded: '").append(newBackgrounded)
                    .append("', this.backgrounded already: ").append(backgrounded);
        }
        if (backgrounded == newBackgrounded) {
            if(log.isFine()) {
                new StringBuilder("this.backgrounded already '").append(backgrounded).append("', doing nothing, returning.");
            }
            return;
        }

        backgrounded = newBackgrounded;
        if(newBackgrounded) {
            // Without a player, getSelectedTrack returns the stored videoTrackIndex, so the
            // remembered value is kept.
            videoTrackIndex = getSelectedTrack();
            if (log.isFine()) {
                new StringBuilder("called with backgrounded: '").append(newBackgrounded)
                        .append("', disabling TYPE_VIDEO track '").append(videoTrackIndex).append("'");
            }
            setSelectedTrack(-1);
            clearSurface();
        } else {
            if (log.isFine()) {
                new StringBuilder("called with backgrounded: '").append(newBackgrounded)
                        .append("', restoring TYPE_VIDEO track '").append(videoTrackIndex).append("'");
            }
            // Ignored when there is no player, so the restore only takes effect on a live player.
            setSelectedTrack(videoTrackIndex);
        }
    }

    /**
     * Releases the surface and pushes null with the blocking variant.
     */
    private void clearSurface() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        pushSurface(true);
    }

    /**
     * Sends MSG_SET_SURFACE with the current surface, possibly null, to the video renderer.
     * blockForSurfacePush chooses blockingSendMessage over sendMessage; UI-driven changes use the
     * blocking form, while setup and release paths use the non-blocking one.
     */
    private void pushSurface(boolean blockForSurfacePush) {
        if(log.isFine()) {
            new StringBuilder("called, blockForSurfacePush: ").append(blockForSurfacePush).append(", surface: ")
                    .append(mSurface);
        }

        if (videoRenderer == null) {
            // Can't push the surface until videoRenderer is available.
            return;
        }

        if (mExoPlayer == null) {
            return;
        }

        if(blockForSurfacePush) {
            if(log.isFine()) {
                new StringBuilder("calling mExoPlayer.blockingSendMessage(MSG_SET_SURFACE, surface '").append(mSurface)
                        .append("') (API: ").append(Build.VERSION.SDK_INT).append(")...");
            }
            mExoPlayer.blockingSendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
        }
        else {
            if(log.isFine()) {
                new StringBuilder("calling mExoPlayer.sendMessage(MSG_SET_SURFACE, surface '").append(mSurface)
                        .append("') (API: ").append(Build.VERSION.SDK_INT).append(")...");
            }
            mExoPlayer.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, mSurface);
        }
    }

    /**
     * Falls back to the remembered index when there is no player.
     */
    private int getSelectedTrack() {
        return mExoPlayer != null ? mExoPlayer.getSelectedTrack() : videoTrackIndex;
    }

    /**
     * Passes the index straight to the player; -1 is how setBackgrounded deselects the track.
     */
    private void setSelectedTrack(int index) {
        if(log.isFine()) {
            new StringBuilder("setSelectedTrack(type: '0, index: '").append(index)
                    .append("') called, calling mExoPlayer.setSelectedTrack()...");
        }
        if(mExoPlayer != null) {
            mExoPlayer.setSelectedTrack(index);
        }
    }

    /**
     * May be null after a release or full stop.
     */
    public final ExoPlayerInstance getPlayer() {
        return mExoPlayer;
    }

    /**
     * The raw ExoPlayer state (1 to 5), or null when there is no player.
     */
    public final Integer getExoPlaybackState() {
        return this.mExoPlayer != null ? this.mExoPlayer.getPlaybackState() : null;
    }

    /**
     * Matches http or https urls whose host is "media" or "media-" followed by anything under the
     * pattern's domain, with ':' or '/' right after the host. A url with the bare host and nothing
     * after it does not match.
     */
    private static final Pattern MEDIA_URL_PATTERN = Pattern.compile("^https?:\\/\\/media(-.*)?\\.audioprovider\\.example(:|\\/).*$");

    /**
     * Checks run in order on raw substrings anywhere in the url, query included. A url containing
     * both ".mpd" and ".m3u8" is DASH, "...x.m3u8?a=1" is HLS, and "?streamingProtocol=HLS" is HLS
     * whatever its case. Anything unmatched falls back to plain HTTP.
     */
    public static PlaybackController.StreamType detectStreamingProtocol(String url) {
        PlaybackController.StreamType result;
        if(url.contains(".mpd")) {
            result = PlaybackController.StreamType.DASH;
        } else if(url.contains(".m3u8")) {
            result = PlaybackController.StreamType.HLS;
        } else if(url.contains(".smil") || MEDIA_URL_PATTERN.matcher(url).matches()) {
            result = PlaybackController.StreamType.HLS;
        } else {
            if (url.toLowerCase().contains("streamingprotocol=hls")) {
                result = PlaybackController.StreamType.HLS;
            } else if (url.toLowerCase().contains("streamingprotocol=dash")) {
                result = PlaybackController.StreamType.DASH;
            } else {
                // A plain url such as a direct file link reaches here and is played through the
                // HTTP renderer builder.
                result = PlaybackController.StreamType.HTTP;
            }
        }
        return result;
    }

    public final String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * Legend for ExoPlayer state numbers, appended to log messages next to raw values.
     */
    public static final String stateNamesForStates() {
        return "STATE_IDLE: 1, STATE_PREPARING: 2, STATE_BUFFERING: 3, STATE_READY: 4, STATE_ENDED: 5";
    }

    /**
     * Legend for the playbackState codes used throughout this class, appended to log messages.
     */
    public static final String stateNamesForPlayback() {
        return "STATE_STOPPED: 1, STATE_PAUSED: 2, STATE_PLAYING: 3, STATE_BUFFERING: 6, STATE_ERROR: 7, STATE_CONNECTING: 8";
    }
}
