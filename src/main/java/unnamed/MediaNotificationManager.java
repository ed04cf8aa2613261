/*
 * Keeps a media-style notification for MusicService in step with the service's media session, and
 * turns taps on the notification's buttons back into transport-control calls. Playback and
 * metadata changes arrive through a MediaControllerCompat callback or a direct
 * updateNotification() call. buildNotification() then fills a reused NotificationCompat.Builder
 * and hands the result to an RxJava Observer, which registers the callback and this object as a
 * broadcast receiver once each and passes the notification to launchNotification(). While playing,
 * buffering or connecting, the notification backs a foreground service; while paused it is posted
 * as an ordinary notification, and hideNotification() removes it. Album art is fetched after the
 * first post, a default bitmap shows meanwhile, and the art is swapped in by re-posting the kept
 * builder under a static lock taken only with tryLock().
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.TypedValue;

import androidx.core.app.NotificationCompat;

import com.lanlarix.android.player.MusicService;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.squareup.picasso.Picasso;

import java.util.concurrent.locks.ReentrantLock;

import rx.Observer;

/**
 * Acts as the BroadcastReceiver for its own notification actions. The PendingIntents built in the
 * constructor broadcast to this package, and postNotification() registers this instance for those
 * actions, so onReceive() gets the button taps.
 */
public final class MediaNotificationManager extends BroadcastReceiver {

    /**
     * Shared id for startForeground(), every notify() and cancel(), so each of them replaces or
     * removes the same single notification rather than adding another.
     */
    private static final int NOTIFICATION_ID = 412;
    /**
     * Request code for the content PendingIntent built in createContentIntent(); the action
     * broadcasts in the constructor use a local variable instead.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Used both by createNotificationChannel2() and by the Builder in buildNotification(), and the
     * two must match; on API 26 and later a notification posted to a channel that was never
     * created is not shown.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "com.lanlarix.android.player.theravenage.MUSIC_CHANNEL_ID";
    /**
     * Marker stored in the bitmap-URL fields when the media description has no icon URI, so "no
     * art" can be compared with equals() like any URL. fetchAlbumArt() turns it back into null
     * before loading.
     */
    private static final String NULL_ALBUM_ART_URL = "NULL_ALBUM_ART_URL";

    /**
     * Action strings for the buttons and the delete intent. Each one appears in its PendingIntent,
     * in the IntentFilter in postNotification() and in the switch in onReceive(), and all three
     * must stay equal for a tap to reach the transport controls.
     */
    private static final String ACTION_PAUSE = "com.lanlarix.android.player.theravenage.pause";
    private static final String ACTION_PLAY = "com.lanlarix.android.player.theravenage.play";
    private static final String ACTION_PREV = "com.lanlarix.android.player.theravenage.prev";
    private static final String ACTION_NEXT = "com.lanlarix.android.player.theravenage.next";
    private static final String ACTION_STOP_CAST = "com.lanlarix.android.player.theravenage.stop_cast";
    private static final String ACTION_DELETE = "com.lanlarix.android.player.theravenage.delete";


    /**
     * True while the notification is held by startForeground(). Set in launchNotification(), and
     * cleared there when posting without foreground, in hideNotification(), in
     * updateNotificationTiming() when there is no state, and in markForegroundInactive().
     */
    public final boolean isForegroundActive() {
        return mForegroundNotificationActive;
    }

    /**
     * True once launchNotification() has posted a notification; hideNotification() does nothing
     * unless it is set, and the art callback will not re-post while it is false.
     */
    public final boolean isNotificationLaunched() { return mNotificationLaunched; }

    // Debugging
    private final TaggedLogger logger = new TaggedLogger(this);
    /**
     * Separate tag, used only in updateNotificationTiming() for the not-playing branch.
     */
    private final TaggedLogger progressLogger = new TaggedLogger("trace.notificationProgress");

    @NonNull
    private final MusicService mService;
    @NonNull
    private final NotificationManager mNotificationManager;

    /**
     * Drawable ids chosen once in the constructor: white or black variants, by the status-bar text
     * brightness. The Disabled pair is shown with no PendingIntent when the session does not offer
     * that skip action.
     */
    private final int mPlayIcon;
    private final int mPauseIcon;
    private final int mNextIcon;
    private final int mNextIconDisabled;
    private final int mPrevIcon;
    private final int mPrevIconDisabled;

    /**
     * Token of the session that mediaController was built for. refreshMediaController() compares
     * it with the service's current token to decide whether to rebuild the controller.
     */
    @Nullable
    private MediaSessionCompat.Token mediaSessionToken;

    /**
     * Set by refreshMediaController() in the constructor and replaced when the session token
     * changes; mCb is registered on it while the notification is launched.
     */
    @Nullable
    private MediaControllerCompat mediaController;

    /**
     * Taken from the current controller and used by onReceive() to carry out button taps.
     */
    @Nullable
    private MediaControllerCompat.TransportControls transportControls;

    /**
     * Latest state, refreshed from the controller in updateNotification() and by mCb.
     * buildNotification(), addPlayPauseAction() and updateNotificationTiming() read this field
     * rather than asking the controller.
     */
    @Nullable
    private PlaybackStateCompat mPlaybackState;
    /**
     * Metadata that the notification text and the album-art URL are built from.
     * updateNotification() refreshes it from the controller only when it decides to build.
     */
    @Nullable
    private MediaMetadataCompat mMetadata;


    /**
     * Each broadcasts back to this receiver. They are created once with FLAG_CANCEL_CURRENT and
     * reused for every build, so the button PendingIntents do not change while this manager lives.
     */
    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mPrevIntent;
    private final PendingIntent mNextIntent;
    private final PendingIntent mStopCastIntent;
    private final PendingIntent mDeleteIntent;

    /**
     * Static, so every instance shares it. It is only taken with tryLock(), so no caller waits; a
     * caller that misses it either retries (launchNotification() while playing, the art update
     * through a posted runnable) or drops that post.
     */
    private static final ReentrantLock mNotificationNotifyLock = new ReentrantLock();

    /**
     * Kept between builds so the album-art callback can set the large icon on the same builder and
     * re-post it. hideNotification() clears it, so the next build starts from a new builder
     * showing the default art.
     */
    @Nullable
    private NotificationCompat.Builder mPreviousNotificationBuilder = null;

    /**
     * Resolved from R.attr.theme_alpha_color in the constructor and set as the notification's
     * accent colour on each new builder.
     */
    private final int mThemeColor;

    private boolean mNotificationLaunched = false;
    private boolean mForegroundNotificationActive = false;
    /**
     * Guard the registration of mCb and of this receiver so that postNotification() registers each
     * only once. hideNotification() and refreshMediaController() reset them when they unregister.
     */
    private boolean mCallbackRegistered = false;
    private boolean mReceiverRegistered = false;

    /**
     * URL the current metadata wants as the large icon, or NULL_ALBUM_ART_URL when there is none;
     * set on every build.
     */
    @Nullable
    private String mNotificationRequiredBitmapUrl = null;
    /**
     * URL whose fetch has started and not yet reported back. A build that wants the same URL does
     * not start a second fetch.
     */
    @Nullable
    private String mNotificationInflightBitmapUrl = null;
    /**
     * URL of the bitmap the kept builder shows. It is NULL_ALBUM_ART_URL or null while the default
     * art is shown, and equals the required URL once the fetched art has been set.
     */
    @Nullable
    private String mNotificationCurrentBitmapUrl = null;

    /**
     * Decoded from R.drawable.ic_default_art the first time it is needed and reused for later
     * builds.
     */
    @Nullable
    private Bitmap mDefaultAlbumArt = null;

    /**
     * Session callback, registered while the notification is launched. Each handler stores the
     * value it receives and then rebuilds or hides the notification.
     */
    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
        @Override
        public final void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Stored before the branch, although updateNotification() reads the state again from
            // the controller.
            mPlaybackState = state;
            if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
                LanlaRixPlayerApplication.playbackLogger.fine("Received new playback state: " + state + " (" + ExoPlayerLocalPlayback.stateNamesForPlayback() + ")");
            }
            // STOPPED, NONE and ERROR remove the notification. Any other state, for example PAUSED
            // or BUFFERING, goes through updateNotification(), which itself builds only for
            // PLAYING, BUFFERING, CONNECTING and PAUSED.
            if (state.getState() != PlaybackStateCompat.STATE_STOPPED &&
                    state.getState() != PlaybackStateCompat.STATE_NONE &&
                    state.getState() != PlaybackStateCompat.STATE_ERROR) {
                updateNotification();
                return;
            }
            hideNotification();
        }

        @Override
        public final void onMetadataChanged(MediaMetadataCompat metadata) {
            mMetadata = metadata;
            if (logger.isFineEnabled()) {
                logger.fine("Received new metadata " + metadata + ": " + StringUtils.metadataToString(metadata));
            }
            // Bit mask of the properties that changed, read from the metadata extras. A null
            // result is treated like a full change and always rebuilds.
            final Long updatedProperties = UiUtils.getMetadataLong(metadata, "METADATA_EXTRA_KEY_UPDATED_PROPERTIES_MASK");
            // only rebuild the notification when the album art (4) or the duration (2) changed
            if (updatedProperties != null && (updatedProperties & 4L) == 0L && (updatedProperties & 2L) == 0L) {
                // For example, a mask of 1 gives (1 & 4) == 0 and (1 & 2) == 0 and returns here,
                // while a mask of 6 or 2 goes on to rebuild.
                return;
            }
            if (logger.isFineEnabled()) {
                logger.fine("Updating notification because METADATA_KEY_UPDATED_PROPERTIES_MASK (" + updatedProperties + ")" + (updatedProperties == null ? " was null" : " included ALBUM_ART (4) or duration (2)") + "...");
            }
            updateNotification();
        }

        @Override
        public final void onSessionDestroyed() {
            // Called when the session goes away. refreshMediaController() builds a controller for
            // the service's current token if that token differs, and moves mCb over when the
            // notification is launched.
            super.onSessionDestroyed();
            try {
                refreshMediaController();
            } catch (RemoteException e) {
                // the controller is left as it was
            }
        }
    };


    /**
     * Throws RemoteException from refreshMediaController(). That call runs first, so
     * mediaController and transportControls exist before anything else can use them.
     */
    public MediaNotificationManager(@NonNull final MusicService service) throws RemoteException {
        mService = service;
        refreshMediaController();

        // API>=26 requires us to create a NotificationChannel for each group of Notifications that share
        // the same behaviour, appearance etc. It's safe to call this, if the channel already exists
        // nothing will happen
        createNotificationChannel2(mService.getApplicationContext());


        // pull out the colour of the theme
        final TypedValue colorThemeTypedValue = new TypedValue();
        // resolveAttribute() with resolveRefs true fills the TypedValue's data field. If the
        // attribute is not found, data keeps the int default of 0.
        service.getTheme().resolveAttribute(R.attr.theme_alpha_color, colorThemeTypedValue, true);
        mThemeColor = colorThemeTypedValue.data;

        mNotificationManager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);


        PendingIntent intent;
        // Setting the package on each Intent limits the broadcast to receivers in this app.
        @NonNull final String pkg = mService.getPackageName();

        // MediaNotificationManager is a BroadcastReceiver, the notification actions are sent back to it
        int requestCode = 100;

        // All six PendingIntents share request code 100 but carry different actions, so the system
        // keeps them as separate PendingIntents. FLAG_CANCEL_CURRENT cancels any earlier one with
        // the same action and code, so PendingIntents left from an earlier manager stop working.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;

        mPauseIntent = PendingIntent.getBroadcast(mService, requestCode, new Intent(ACTION_PAUSE).setPackage(pkg), flags);

        mPlayIntent = PendingIntent.getBroadcast(mService, requestCode, new Intent(ACTION_PLAY).setPackage(pkg), flags);

        mPrevIntent = PendingIntent.getBroadcast(mService, requestCode, new Intent(ACTION_PREV).setPackage(pkg), flags);

        mNextIntent = PendingIntent.getBroadcast(mService, requestCode, new Intent(ACTION_NEXT).setPackage(pkg), flags);

        intent = PendingIntent.getBroadcast(mService, requestCode, new Intent(ACTION_STOP_CAST).setPackage(pkg), flags);
        mStopCastIntent = intent;

        mDeleteIntent = PendingIntent.getBroadcast(mService, requestCode, new Intent(ACTION_DELETE).setPackage(pkg), flags);


        // Clears every notification this app has posted, so one left from an earlier run of the
        // service does not stay beside the new one.
        mNotificationManager.cancelAll();


        // Brightness of the status-bar text. It stays at 1 on API 21 and later, which selects the
        // white icons.
        float v = 1f;
        // before Lollipop the icon colour depends on the status bar text colour
        if (Build.VERSION.SDK_INT < 21) {

            final int textAppearance_StatusBar_EventContent_Title = android.R.style.TextAppearance_StatusBar_EventContent_Title;
            final int[] android_attr_textColor = {android.R.attr.textColor};
            final Resources.Theme theme = mService.getTheme();

            // Reads textColor from the platform status-bar title style; Color.RED is the fallback
            // if the attribute is missing.
            final TypedArray ta = theme.obtainStyledAttributes(textAppearance_StatusBar_EventContent_Title, android_attr_textColor);

            final int textColor = ta.getColor(0, Color.RED);
            final float[] hsv = new float[3];
            // The V in HSV is the largest RGB channel scaled to 0..1, so white text gives 1, black
            // text gives 0, and the red fallback also gives 1.
            Color.colorToHSV(textColor, hsv);
            v = hsv[2];
            if (logger.isFineEnabled())
                logger.fine("TextAppearance_StatusBar_EventContent_Title textColor: int: " + textColor + ", v: " + v);
        }


        // if luminance/brightness is above 0.5 == white
        if (v > .5f) {
            // For example, white text (v 1.0) takes this branch and black text (v 0.0) the else
            // branch; a v of exactly 0.5 counts as dark.
            mPauseIcon = R.drawable.notification_pause_view_white;
            mPlayIcon = R.drawable.notification_play_view_white;
            mNextIcon = R.drawable.notification_skip_next_white;
            mNextIconDisabled = R.drawable.notification_skip_next_white_low_alpha;
            mPrevIcon = R.drawable.notification_skip_previous_white;
            mPrevIconDisabled = R.drawable.notification_skip_previous_white_low_alpha;
        } else { // leave the notification icons black
            mPauseIcon = R.drawable.notification_pause_view_black;
            mPlayIcon = R.drawable.notification_play_view_black;
            mNextIcon = R.drawable.notification_skip_next_black;
            mNextIconDisabled = R.drawable.notification_skip_next_low_alpha;
            mPrevIcon = R.drawable.notification_skip_previous_black;
            mPrevIconDisabled = R.drawable.notification_skip_previous_black_low_alpha;
        }
    }

    // is called by other classes when playback state changes etc, grabs the current playback state
    // and metadata and builds and posts the notification when playing, paused, buffering or connecting
    public final void updateNotification() {

        // Reads the state from the controller rather than trusting mPlaybackState, so a direct
        // call from another class sees the session's current state.
        mPlaybackState = mediaController.getPlaybackState();

        if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
            LanlaRixPlayerApplication.playbackLogger.fine("called when mPlaybackState: " + (mPlaybackState == null ? "null" : mPlaybackState.getState()) + ", mNotificationLaunched: " + mNotificationLaunched + ", mForegroundNotificationActive: " + mForegroundNotificationActive + ", replaceExisting: true...");
        }
        // Only logs: being in the foreground without a launched notification is reported with a
        // stack trace, and the method carries on.
        if (!mNotificationLaunched && mForegroundNotificationActive && LanlaRixPlayerApplication.playbackLogger.isSevereEnabled()) {
            LanlaRixPlayerApplication.playbackLogger.severe("createAndLaunchNotificationAndRegisterReceiver()", "mNotificationLaunched is: " + mNotificationLaunched + " but mForegroundNotificationActive is " + mForegroundNotificationActive + "!", new Throwable());
        }

        // PAUSED is included so a paused track keeps its notification. launchNotification() then
        // posts it without foreground, because isPlayingOrBuffering() leaves PAUSED out.
        if (mPlaybackState != null &&
                (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING ||
                        mPlaybackState.getState() == PlaybackStateCompat.STATE_BUFFERING ||
                        mPlaybackState.getState() == PlaybackStateCompat.STATE_CONNECTING ||
                        mPlaybackState.getState() == PlaybackStateCompat.STATE_PAUSED
                )) {

            // Metadata is refreshed only here, just before building, so the text and the art URL
            // match the state just read.
            mMetadata = mediaController.getMetadata();

            if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
                LanlaRixPlayerApplication.playbackLogger.fine("mPlaybackState is playing/buffering/connecting (" + (mPlaybackState == null ? "null" : mPlaybackState.getState()) + "), mNotificationLaunched: " + mNotificationLaunched + ", mForegroundNotificationActive: " + mForegroundNotificationActive + ", calling createNotification()...");
            }

            // buildNotification() calls onNext() synchronously when it builds. It calls nothing at
            // all if metadata or state are null, so this observer may never run.
            buildNotification(new Observer<Notification>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Notification notification) {
                    postNotification(notification);
                }

                private void postNotification(Notification n) {
                    if (n != null) {
                        if (logger.isFineEnabled()) {
                            logger.fine("called with notification '" + n + "', using in foreground service - Thread: " + Thread.currentThread().getName());
                        }

                        // The callback is registered only once a notification exists; before that,
                        // state changes reach this class only through direct updateNotification()
                        // calls.
                        if (!mCallbackRegistered) {
                            mediaController.registerCallback(mCb);
                            mCallbackRegistered = true;
                        }

                        // Registration happens after the first successful build and lasts until
                        // hideNotification(), so taps are handled while the notification is shown.
                        if (!mReceiverRegistered) {
                            // Register a Receiver for the notification's actions
                            final IntentFilter filter = new IntentFilter();
                            filter.addAction(ACTION_NEXT);
                            filter.addAction(ACTION_PAUSE);
                            filter.addAction(ACTION_PLAY);
                            filter.addAction(ACTION_PREV);
                            filter.addAction(ACTION_STOP_CAST);
                            filter.addAction(ACTION_DELETE);
                            // This manager is itself the receiver for the action broadcasts. The
                            // receiver is not exported where the platform allows it (Android 13
                            // on), so only this app's PendingIntents reach it there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                mService.registerReceiver(MediaNotificationManager.this, filter, Context.RECEIVER_NOT_EXPORTED);
                            } else {
                                mService.registerReceiver(MediaNotificationManager.this, filter);
                            }

                            mReceiverRegistered = true;
                        }
                        if (logger.isFineEnabled()) {
                            logger.fine("registered this MediaNotificationManager as a service's receiver, calling launchNotification('" + n + "')...");
                        }
                        // Called after both registrations, so a tap on the new notification
                        // already finds this receiver.
                        launchNotification(n);
                    } else {
                        if (logger.isSevereEnabled()) {
                            logger.severe("createAndLaunchNotificationAndRegisterReceiver().observer.onNext()", "called with null notification, cannot set foreground service", new Throwable());
                        }
                    }
                }
            });

        } else if (LanlaRixPlayerApplication.playbackLogger.isWarningEnabled()) {
            // Any other state, or no state, only logs; an existing notification is left as it is.
            LanlaRixPlayerApplication.playbackLogger.warning("called when mNotificationLaunched is '" + mNotificationLaunched + "' and state is not STATE_PLAYING/STATE_PAUSED/STATE_BUFFERING/STATE_CONNECTING (" + (mPlaybackState == null ? "null" : mPlaybackState.getState()) + "), doing nothing. Maybe something should stop the notification?");
        }

        if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
            LanlaRixPlayerApplication.playbackLogger.fine("done. mNotificationLaunched: '" + mNotificationLaunched + "' and mForegroundNotificationActive: '" + mForegroundNotificationActive + "', replaceExisting: 'true' and mPlaybackState: " + (mPlaybackState == null ? "null" : mPlaybackState.getState()) + ".");
        }
    }

    /**
     * Decides between foreground and ordinary posting. PAUSED and a null state both return false.
     */
    private boolean isPlayingOrBuffering() {
        return mPlaybackState != null &&
                (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING ||
                        mPlaybackState.getState() == PlaybackStateCompat.STATE_BUFFERING ||
                        mPlaybackState.getState() == PlaybackStateCompat.STATE_CONNECTING);
    }

    // posts the notification, as a foreground service notification while playing/buffering/connecting
    private void launchNotification(Notification notification) {
        if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
            LanlaRixPlayerApplication.playbackLogger.fine("called with notification '" + notification + "'");
        }
        // tryLock() never waits. Because the lock is reentrant, a thread that already holds it
        // gets it again, so only a holder on another thread sends control to the retry below.
        if (mNotificationNotifyLock.tryLock()) {
            try {
                if (isPlayingOrBuffering()) {
                    // startForeground() with the same id replaces the posted notification's
                    // content. Both flags are set only after it returns.
                    mService.startForeground(NOTIFICATION_ID, notification);
                    mForegroundNotificationActive = true;
                    mNotificationLaunched = true;
                } else {
                    if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
                        LanlaRixPlayerApplication.playbackLogger.fine("not currently playing/buffering/connecting (state: " + (mPlaybackState != null ? mPlaybackState.getState() : "null") + "), calling mNotificationManager.notify() but not setting service as foreground... notification: " + notification);
                    }
                    // stopForeground(false) drops the foreground status but keeps the notification
                    // shown, and the notify() below then updates it.
                    if (mForegroundNotificationActive) {
                        mService.stopForeground(false);
                    }
                    // A failing notify() is only logged and leaves mNotificationLaunched
                    // unchanged, but foreground is still marked inactive below.
                    try {
                        mNotificationManager.notify(NOTIFICATION_ID, notification);
                        mNotificationLaunched = true;
                    } catch (Throwable t) {
                        logger.error("Exception calling mNotificationManager.notify() for notification '" + notification + "'", t);
                    }
                    mForegroundNotificationActive = false;
                }
                if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
                    LanlaRixPlayerApplication.playbackLogger.fine((mForegroundNotificationActive ? "" : "non-") + "foreground notification launched.");
                }
            } finally {
                mNotificationNotifyLock.unlock();
            }
            // Returns here so that the retry below runs only when the lock was missed.
            return;
        }

        if (logger.isSevereEnabled()) {
            logger.severe("launchNotification()", "notificationNotifyLock is locked, not launched notification", new Throwable());
        }
        // still playing, so build a fresh notification and try again
        if (isPlayingOrBuffering()) {
            // Retries only while playing, buffering or connecting, with a freshly built
            // notification. Each retry that misses the lock again builds another one. A paused
            // notification that misses the lock is dropped.
            buildNotification(new Observer<Notification>() {
                @Override
                public void onNext(Notification n) {
                    launchNotification(n);
                }

                @Override
                public void onError(Throwable e) {
                    if (LanlaRixPlayerApplication.playbackLogger.isSevereEnabled()) {
                        LanlaRixPlayerApplication.playbackLogger.severe("launchNotification() wasLocked observer", "createNotification() errored", e);
                    }
                }

                @Override
                public void onCompleted() {
                }
            });
        }
    }


    /**
     * Removes the notification only when one was launched; a call while mNotificationLaunched is
     * false does nothing, even if the service is in the foreground.
     */
    public final void hideNotification() {
        if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
            LanlaRixPlayerApplication.playbackLogger.fine("mNotificationLaunched: " + mNotificationLaunched + ", mForegroundNotificationActive: " + mForegroundNotificationActive);
        }
        if (mNotificationLaunched) { // this is how the notification is hidden

            // Cleared first, so an album-art fetch that completes later sees the notification is
            // gone and does not re-post it.
            mNotificationLaunched = false;

            // forget the state of the previous notification
            mNotificationCurrentBitmapUrl = null;
            // With the builder gone, the next build makes a new one with the default art and
            // fetches the art again.
            mPreviousNotificationBuilder = null;
            mNotificationRequiredBitmapUrl = null;

            // cancel current callback
            mediaController.unregisterCallback(mCb);
            mCallbackRegistered = false;

            // cancel() and unregisterReceiver() share one try block. If the receiver was not
            // registered, unregisterReceiver() throws IllegalArgumentException, which is
            // swallowed, and mReceiverRegistered keeps its old value.
            try {
                mNotificationManager.cancel(NOTIFICATION_ID);  // forcefully remove the notification
                mService.unregisterReceiver(MediaNotificationManager.this);
                mReceiverRegistered = false;
            } catch (IllegalArgumentException t) { // receiver was not registered
                // do nothing
            }

            mForegroundNotificationActive = false;

            // stopForeground(true) also removes the notification that startForeground() attached,
            // in addition to the cancel() above.
            mService.stopForeground(true);
        }
    }

    /**
     * Only resets the flag and makes no platform call; the next launchNotification() while not
     * playing then skips stopForeground().
     */
    public final void markForegroundInactive() {
        mForegroundNotificationActive = false;
    }


    /**
     * Receives the Intents sent by the notification's actions.
     */
    @Override
    public final void onReceive(Context context, @NonNull final Intent intent) {

        // The action is one of the six in the IntentFilter. The playback actions go straight to
        // the session's transport controls, and their effect comes back through mCb as new state.
        switch (intent.getAction()) {
            case ACTION_PAUSE:
                transportControls.pause();
                break;
            case ACTION_PLAY:
                transportControls.play();
                break;
            case ACTION_NEXT:
                transportControls.skipToNext();
                break;
            case ACTION_PREV:
                transportControls.skipToPrevious();
                break;
            case ACTION_STOP_CAST:
                // Stopping a cast goes to the service as a command Intent rather than as a
                // transport control; the CMD_NAME extra names the command.
                final Intent stopCastingIntent = new Intent(context, MusicService.class);
                stopCastingIntent.setAction("com.lanlarix.android.player.ACTION_CMD");
                stopCastingIntent.putExtra("CMD_NAME", "CMD_STOP_CASTING");
                if (MusicService.serviceLogger.isFineEnabled()) {
                    MusicService.serviceLogger.fine("firing stopCasting intent to MusicService... stopCastingIntent: " + stopCastingIntent);
                }
                mService.startService(stopCastingIntent);

                break;

            // Sent when the user dismisses the notification, through setDeleteIntent() in
            // buildNotification(); stopServiceIfNotPlaying2() decides whether the service stops.
            case ACTION_DELETE:
                if (mService != null) {
                    mService.stopServiceIfNotPlaying2();
                }
                break;
        }
    }

    // Replaces the media controller when the session token has changed, moving the callback over
    // to the new controller.
    private void refreshMediaController() throws RemoteException {
        // The first call always builds a controller, since mediaSessionToken starts as null.
        MediaSessionCompat.Token sessionToken = mService.getSessionToken();

        if (mediaSessionToken == null || !mediaSessionToken.equals(sessionToken)) {
            // The old controller loses mCb before it is replaced, so callbacks stop arriving from
            // the session that was left.
            if (mediaController != null) {
                mediaController.unregisterCallback(mCb);
                mCallbackRegistered = false;
            }

            mediaSessionToken = sessionToken;

            mediaController = new MediaControllerCompat(mService, mediaSessionToken);
            transportControls = mediaController.getTransportControls();

            // The callback moves to the new controller only while a notification is shown;
            // otherwise postNotification() registers it later.
            if (mNotificationLaunched) {
                mediaController.registerCallback(mCb);
                mCallbackRegistered = true;
            }
        }
    }

    /**
     * Builds the tap action that opens MusicPlayerActivity fullscreen, carrying the current media
     * description when there is one.
     */
    private PendingIntent createContentIntent(MediaDescriptionCompat description) {

        final Intent openUI = new Intent(mService, MusicPlayerActivity.class);
        openUI.setExtrasClassLoader(getClass().getClassLoader());
        // SINGLE_TOP reuses the activity when it is already on top instead of stacking another
        // copy.
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openUI.putExtra("com.lanlarix.android.player.EXTRA_START_FULLSCREEN", true);

        if (description != null) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("com.lanlarix.android.player.BUNDLE_CURRENT_MEDIA_DESCRIPTION", description);
            openUI.putExtra("com.lanlarix.android.player.EXTRA_CURRENT_MEDIA_DESCRIPTION_BUNDLE", bundle);
        }

        // FLAG_CANCEL_CURRENT replaces the previous content intent, so its extras describe the
        // track of this build.
        return PendingIntent.getActivity(mService, REQUEST_CODE, openUI, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Creates the Notification and passes it to the observer. If the album art is not already set
     * on the builder, the default art is used and the album art is fetched afterwards; once it has
     * loaded the notification is posted again with it as the large icon.
     */
    private void buildNotification(
            final Observer<Notification> onFETCHEDObserver)
    {
        if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
            LanlaRixPlayerApplication.playbackLogger.fine("called, mMetadata: '" + mMetadata + "', mPlaybackState: '" + mPlaybackState + "'");
        }

        // With no metadata or no state, returns without calling the observer, so nothing is
        // posted.
        if (mMetadata == null || mPlaybackState == null) {
            if (LanlaRixPlayerApplication.playbackLogger.isSevereEnabled()) {
                LanlaRixPlayerApplication.playbackLogger.severe("createNotification()", "called when mMetadata or mPlaybackState are null: mMetadata: '" + mMetadata + "', mPlaybackState: '" + mPlaybackState + "'", new Throwable());
            }
            return;
        }

        // the builder is kept between updates, so the large icon can be replaced once the album art has loaded
        NotificationCompat.Builder notificationBuilder = getPreviousBuilder();
        boolean notificationImageSet = false;

        // First build after construction or after hideNotification(): the parts that do not change
        // are set once here.
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(mService, NOTIFICATION_CHANNEL_ID);
            // The compact view shows action index 1, the play/pause button, because actions are
            // always added in the order previous, play/pause, next.
            notificationBuilder
                    .setColor(mThemeColor)
                    .setSmallIcon(R.drawable.drawer_notification_drawable)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setUsesChronometer(true)
                    .setDeleteIntent(mDeleteIntent)
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(new int[]{1}).setMediaSession(mediaSessionToken));
            mPreviousNotificationBuilder = notificationBuilder;
            if (logger.isFineEnabled()) {
                logger.fine("set mPreviousNotificationBuilder to new notificationBuilder: " + mPreviousNotificationBuilder);
            }
        } else {
            // the actions are added again below
            notificationBuilder.mActions.clear();
        }

        // Each skip button is added whether or not the session supports it, so play/pause stays at
        // index 1. When the skip is unsupported the button gets the low-alpha icon and no
        // PendingIntent to send.
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0L) {
            notificationBuilder.addAction(mPrevIcon,
                    mService.getString(R.string.label_previous), mPrevIntent);

        } else {
            notificationBuilder.addAction(mPrevIconDisabled,
                    mService.getString(R.string.label_previous), null);
        }


        addPlayPauseAction(notificationBuilder);

        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0L) {
            notificationBuilder
                    .addAction(mNextIcon, mService.getString(R.string.label_next), mNextIntent);

        } else {
            notificationBuilder.addAction(mNextIconDisabled,
                    mService.getString(R.string.label_next), null);
        }

        // The description supplies the title, subtitle and icon URI; the album name comes straight
        // from the metadata.
        final MediaDescriptionCompat mediaDescription = mMetadata.getDescription();

        // content intent, title, text and sub text
        notificationBuilder.setContentIntent(createContentIntent(mediaDescription))
                .setContentTitle(mediaDescription.getTitle())
                .setContentText(mediaDescription.getSubtitle())
                .setSubText(mMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));

        // Sets the timestamp, the chronometer and the ongoing flag from mPlaybackState.
        updateNotificationTiming(notificationBuilder);

        final String iconUriString = mediaDescription.getIconUri() != null ?
                mediaDescription.getIconUri().toString() : null;

        // A missing icon URI becomes NULL_ALBUM_ART_URL, so the equals() checks below never need a
        // null case for the required URL.
        mNotificationRequiredBitmapUrl = iconUriString;
        if (mNotificationRequiredBitmapUrl == null) {
            mNotificationRequiredBitmapUrl = NULL_ALBUM_ART_URL;
        }

        // When the builder already shows the art for this URL, the large icon is left alone and no
        // fetch starts. For example, after a track's art has loaded, a play-to-pause rebuild finds
        // current equal to required and goes straight to building.
        if (mNotificationCurrentBitmapUrl != null && mNotificationCurrentBitmapUrl.equals(mNotificationRequiredBitmapUrl)) {
            if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                LanlaRixPlayerApplication.artLogger.fine("leaving previous largeIcon, which should be for url: " + mNotificationCurrentBitmapUrl);
            }
            // album art image is already set to this url
            notificationImageSet = true;
        }

        // Otherwise the default art fills the icon until a fetch delivers.
        if (!notificationImageSet) {
            if (mDefaultAlbumArt == null) {
                final Resources resources = mService.getResources();
                mDefaultAlbumArt = BitmapFactory.decodeResource(resources, R.drawable.ic_default_art);
            }
            notificationBuilder.setLargeIcon(mDefaultAlbumArt);
            mNotificationCurrentBitmapUrl = NULL_ALBUM_ART_URL;
        }

        if (logger.isFineEnabled()) {
            logger.fine("setting notificationBuilder from mediaDescriptionCompat: '" + StringUtils.descriptionToString(mediaDescription) + ", fetchAlbumArtFromUrl: '" + mNotificationRequiredBitmapUrl + "'");
        }

        if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
            LanlaRixPlayerApplication.playbackLogger.fine("might need to get album art from URL in new thread; calling notificationBuilder.build() on notificationBuilder '" + notificationBuilder + "'... Thread: " + Thread.currentThread().getName());
        }

        final Notification returned = notificationBuilder.build();

        if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
            LanlaRixPlayerApplication.playbackLogger.fine("used builder '" + notificationBuilder + "' to build new Notification: '" + returned + "'.");
        }

        // The notification is delivered synchronously, with either the default or the kept icon,
        // before any art fetch starts, so the fetch never delays the post.
        onFETCHEDObserver.onNext(returned);
        onFETCHEDObserver.onCompleted();

        if (!notificationImageSet) {

            // Current is cleared after the post, so the art callback's first test (current equal
            // to the fetched URL) is false and the fetched bitmap gets applied.
            mNotificationCurrentBitmapUrl = null; // avoid duplicate request issues

            if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                LanlaRixPlayerApplication.artLogger.fine("observer.onNext(notification) called, " +
                        "mNotificationRequiredBitmapUrl: '" + mNotificationRequiredBitmapUrl + "', " +
                        "mNotificationInflightBitmapUrl: '" + mNotificationInflightBitmapUrl + "', " +
                        "mNotificationCurrentBitmapUrl: '" + mNotificationCurrentBitmapUrl + "'");
            }

            if (mNotificationCurrentBitmapUrl != null && mNotificationCurrentBitmapUrl.equals(mNotificationRequiredBitmapUrl) && mNotificationInflightBitmapUrl == null) {
                if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                    LanlaRixPlayerApplication.artLogger.fine("mNotificationCurrentBitmapUrl ('" + mNotificationCurrentBitmapUrl + "') already same as mNotificationRequiredBitmapUrl ('" + mNotificationRequiredBitmapUrl + "') and there's no request inflight. Not setting notification image.");
                }
                return;
            }

            if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                LanlaRixPlayerApplication.artLogger.fine("mNotificationCurrentBitmapUrl ('" + mNotificationCurrentBitmapUrl + "') is not mNotificationRequiredBitmapUrl ('" + mNotificationRequiredBitmapUrl + "') or there's a request inflight...");
            }

            // Skips a second fetch while one for the same URL is pending. For example, a
            // play-to-pause rebuild before the art arrives finds in-flight equal to required and
            // only posts the default art again; the pending fetch then sets the art.
            if (mNotificationInflightBitmapUrl != null && mNotificationInflightBitmapUrl.equals(mNotificationRequiredBitmapUrl)) {
                if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                    LanlaRixPlayerApplication.artLogger.fine("mNotificationRequiredBitmapUrl is the same as mNotificationInflightBitmapUrl: '" + mNotificationInflightBitmapUrl + "', request for this image inflight, doing nothing.");
                }
            } else {
                if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                    LanlaRixPlayerApplication.artLogger.fine("mNotificationInflightBitmapUrl is null or does not equal mNotificationRequiredBitmapUrl ('" + mNotificationRequiredBitmapUrl + "')...");
                }

                // Captured so the callback can tell whether the notification still wants this URL
                // when the bitmap arrives.
                final String fetchAlbumArtFromUrl = mNotificationRequiredBitmapUrl;
                final Observer<Bitmap> observer = new Observer<Bitmap>() {
                    @Override
                    public void onCompleted() {
                        if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                            LanlaRixPlayerApplication.artLogger.fine("createNotification()." + "fetchAlbumArtBitmapFromURLIconSizeAsync" + "().observer(" + this + ").onCompleted()");
                        }
                        // onCompleted() and onError() both clear the in-flight marker, so a later
                        // build can request again.
                        mNotificationInflightBitmapUrl = null;
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (LanlaRixPlayerApplication.artLogger.isSevereEnabled()) {
                            LanlaRixPlayerApplication.artLogger.severe("createNotification()." + "fetchAlbumArtBitmapFromURLIconSizeAsync" + "().observer(" + this + ").onError()", "error from picasso on requesting '" + fetchAlbumArtFromUrl + "'", t);
                        }
                        mNotificationInflightBitmapUrl = null;
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        updateNotificationBitmap(bitmap);
                    }

                    private void updateNotificationBitmap(final Bitmap bitmap) {
                        // Cleared first, so even a bitmap that is discarded below lets the next
                        // build fetch again.
                        mNotificationInflightBitmapUrl = null;
                        if (bitmap != null) {
                            final NotificationCompat.Builder previousNotificationBuilder = getPreviousBuilder();

                            if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                                LanlaRixPlayerApplication.artLogger.fine("createNotification()." + "fetchAlbumArtBitmapFromURLIconSizeAsync" + "().observer(" + this + ").onNext()");
                                LanlaRixPlayerApplication.artLogger.fine("mNotificationCurrentBitmapUrl: '" + mNotificationCurrentBitmapUrl + "', fetchAlbumArtFromUrlFinal: '" + fetchAlbumArtFromUrl + "', mNotificationRequiredBitmapUrl: '" + mNotificationRequiredBitmapUrl + "', mNotificationLaunched: '" + mNotificationLaunched + "', previousBuilder: '" + previousNotificationBuilder + "'...");
                            }

                            // Skips when the art is already applied, the notification was hidden,
                            // the builder was dropped or the track changed. For example, if the
                            // user skips from URL A to URL B before A loads, required is B, so the
                            // A bitmap is discarded and B's own fetch sets the icon.
                            if ((mNotificationCurrentBitmapUrl != null && mNotificationCurrentBitmapUrl.equals(fetchAlbumArtFromUrl)) || !mNotificationLaunched || previousNotificationBuilder == null || !mNotificationRequiredBitmapUrl.equals(fetchAlbumArtFromUrl)) {
                                // the notification may have moved on to a new item or been hidden,
                                // or the current bitmap is already the one that was fetched
                                if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                                    LanlaRixPlayerApplication.artLogger.fine("createNotification()." + "fetchAlbumArtBitmapFromURLIconSizeAsync" + "().observer(" + this + ").onNext()");
                                    LanlaRixPlayerApplication.artLogger.fine("mNotificationCurrentBitmapUrl already set to fetchAlbumArtFromUrlFinal, " +
                                            "or mNotificationRequiredBitmapUrl is not fetchAlbumArtFromUrlFinal, " +
                                            "or mNotificationLaunched is not true ('" + mNotificationLaunched + ")', " +
                                            "or previousBuilder is null ('" + previousNotificationBuilder + "') - not updating bitmap: " + fetchAlbumArtFromUrl + ".");
                                }
                            } else {

                                if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                                    LanlaRixPlayerApplication.artLogger.fine("createNotification()." + "fetchAlbumArtBitmapFromURLIconSizeAsync" + "().observer(" + this + ").onNext()");
                                    LanlaRixPlayerApplication.artLogger.fine("updating notification by calling mPreviousNotificationBuilder('" + mPreviousNotificationBuilder + "').setLargeIcon() with bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " from '" + fetchAlbumArtFromUrl + "'. Thread: " + Thread.currentThread().getName());
                                }

                                // Current is set before posting, so any rebuild from here on keeps
                                // this bitmap instead of falling back to the default art.
                                mNotificationCurrentBitmapUrl = fetchAlbumArtFromUrl;
                                previousNotificationBuilder.setLargeIcon(bitmap);

                                // Under the lock, the kept builder is rebuilt and re-posted with
                                // the same id, which replaces the notification with one carrying
                                // the art.
                                if (mNotificationNotifyLock.tryLock()) {
                                    try {
                                        if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                                            LanlaRixPlayerApplication.artLogger.fine("createNotification()." + "fetchAlbumArtBitmapFromURLIconSizeAsync" + "().observer(" + this + ").onNext()");
                                        }

                                        final Notification notification = mPreviousNotificationBuilder.build();

                                        if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                                            LanlaRixPlayerApplication.artLogger.fine("createNotification()." + "fetchAlbumArtBitmapFromURLIconSizeAsync" + "().observer(" + this + ").onNext()");
                                            LanlaRixPlayerApplication.artLogger.fine("calling mNotificationManager.notify('" + NOTIFICATION_ID + "', notification built from mPreviousNotificationBuilder: '" + notification + "')...");
                                        }

                                        mNotificationManager.notify(NOTIFICATION_ID, notification);

                                        if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                                            LanlaRixPlayerApplication.artLogger.fine("createNotification()." + "fetchAlbumArtBitmapFromURLIconSizeAsync" + "().observer(" + this + ").onNext()");
                                        }
                                    } finally {
                                        mNotificationNotifyLock.unlock();
                                    }

                                } else {
                                    // the lock is held elsewhere, try again from a posted runnable
                                    UiUtils.postOnMainThreadDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            // The retry runs once on the main thread with no
                                            // delay. If the lock is still held it only logs; the
                                            // bitmap is already set on the builder and in current,
                                            // so the next build shows it.
                                            if (mNotificationNotifyLock.tryLock()) {
                                                try {
                                                    final NotificationCompat.Builder builder = getPreviousBuilder();
                                                    // The builder may have been dropped by
                                                    // hideNotification() in the meantime, in which case
                                                    // nothing is posted.
                                                    if (builder != null) {

                                                        // this just updates the image only
                                                        builder.setLargeIcon(bitmap);
                                                        if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                                                            LanlaRixPlayerApplication.artLogger.fine("createNotification()." + "fetchAlbumArtBitmapFromURLIconSizeAsync" + "().observer(" + this + ").onNext()" + ".runnable");
                                                        }
                                                        mNotificationManager.notify(NOTIFICATION_ID, mPreviousNotificationBuilder.build());
                                                    }
                                                } finally {
                                                    mNotificationNotifyLock.unlock();
                                                }
                                            } else {
                                                if (LanlaRixPlayerApplication.artLogger.isSevereEnabled()) {
                                                    LanlaRixPlayerApplication.artLogger.severe("createNotification()." + "fetchAlbumArtBitmapFromURLIconSizeAsync" + "().observer(" + this + ").onNext()" + ".runnable", "notificationNotifyLock is locked, current Thread: " + Thread.currentThread().getName());
                                                }
                                            }
                                        }
                                    }, 0L);
                                }
                            }
                        } else {
                            if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                                LanlaRixPlayerApplication.artLogger.fine("createNotification()." + "fetchAlbumArtBitmapFromURLIconSizeAsync" + "().observer(" + this + ").onNext()");
                            }
                        }
                    }
                };

                if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                    LanlaRixPlayerApplication.artLogger.fine("mNotificationInflightBitmapUrl is different to mNotificationRequiredBitmapUrl, calling fetchAlbumArtBitmapFromURLIconSizeAsync('" + mNotificationRequiredBitmapUrl + "')...");
                }

                // Marked as in flight before the request, so a build that happens while it loads
                // does not start a duplicate.
                mNotificationInflightBitmapUrl = mNotificationRequiredBitmapUrl;
                fetchAlbumArt(mNotificationInflightBitmapUrl, observer);
            }
        } else {
            if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                LanlaRixPlayerApplication.artLogger.fine("notificationImageSet is true. ('" + mNotificationCurrentBitmapUrl + "') already same as mNotificationRequiredBitmapUrl ('" + mNotificationRequiredBitmapUrl + "') and there's no request inflight. Not setting notification image.");
            }
        }
    }

    /**
     * @return the builder of the notification that was last built, or null after the notification was hidden
     */
    @Nullable
    private NotificationCompat.Builder getPreviousBuilder() {
        return mPreviousNotificationBuilder;
    }


    /**
     * Adds play/pause as the second action. PLAYING, BUFFERING and CONNECTING get the pause button
     * and intent; any other state gets play.
     */
    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        final String label;
        final int icon;
        final PendingIntent intent;
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
                LanlaRixPlayerApplication.playbackLogger.fine("mPlaybackState is " + mPlaybackState.getState() + " - STATE_PLAYING, adding Pause icon to notification...");
            }
            label = mService.getString(R.string.label_pause);
            icon = mPauseIcon;
            intent = mPauseIntent;
        } else if (mPlaybackState.getState() == PlaybackStateCompat.STATE_BUFFERING || mPlaybackState.getState() == PlaybackStateCompat.STATE_CONNECTING) {
            if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
                LanlaRixPlayerApplication.playbackLogger.fine("mPlaybackState is " + mPlaybackState.getState() + " - STATE_BUFFERING or STATE_CONNECTING, adding Pause icon to notification...");
            }
            label = mService.getString(R.string.label_pause);
            icon = mPauseIcon;
            intent = mPauseIntent;
        } else {
            // includes STATE_NONE, STATE_STOPPED, STATE_PAUSED etc
            if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
                LanlaRixPlayerApplication.playbackLogger.fine("mPlaybackState is " + mPlaybackState.getState() + " - not PLAYING, STATE_BUFFERING or STATE_CONNECTING, adding Play icon to notification...");
            }
            label = mService.getString(R.string.label_play);
            icon = mPlayIcon;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }


    /**
     * Shows the elapsed playback time while playing, and makes the notification ongoing only while playing.
     */
    private void updateNotificationTiming(@NonNull NotificationCompat.Builder builder) {
        if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
            LanlaRixPlayerApplication.playbackLogger.fine("called... mPlaybackState: " + (mPlaybackState == null ? "null" : mPlaybackState.getState()) + " (" + ExoPlayerLocalPlayback.stateNamesForPlayback() + "), mNotificationLaunched: " + mNotificationLaunched + ", mForegroundNotificationActive: " + mForegroundNotificationActive);
        }

        // A null state drops foreground if it is active and leaves the builder unchanged.
        if (mPlaybackState == null) {
            if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
                LanlaRixPlayerApplication.playbackLogger.fine("mPlaybackState is null or mNotificationLaunched is false, checking to see if there's a foreground notification (" + mForegroundNotificationActive + ")...");
            }
            if (mForegroundNotificationActive) {
                mService.stopForeground(true);
                mForegroundNotificationActive = false;
            }
            return;
        }

        // The timestamp is set back by the value from getPosition(), so the shown time counts up from the
        // start. For example, at 100000 ms with getPosition() equal to 30000, the time is set to 70000. A
        // negative getPosition() falls through to the non-playing branch.
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING && mPlaybackState.getPosition() >= 0) {
            builder.setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
                    .setShowWhen(true)
                    .setUsesChronometer(true);
        } else {
            // Don't display the timer unless the media is playing

            if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
                LanlaRixPlayerApplication.playbackLogger.fine("playbackState (" + mPlaybackState.getState() + ") not playing, calling setShowWhen(false) to hide playback position");
            }

            if (progressLogger.isFineEnabled()) {
                progressLogger.fine("playbackState (" + mPlaybackState.getState() + ") not playing, calling setShowWhen(false) to hide playback position");
            }

            builder.setWhen(System.currentTimeMillis())
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

        if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
            LanlaRixPlayerApplication.playbackLogger.fine("calling setOngoing(" + (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) + ")...");
        }

        // Make sure that the notification can be dismissed by the user when we are
        // not playing.
        final boolean isPlaying = mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING;
        builder.setOngoing(isPlaying);

        if (LanlaRixPlayerApplication.playbackLogger.isFineEnabled()) {
            LanlaRixPlayerApplication.playbackLogger.fine("returning builder '" + builder + "'...");
        }
    }

    /**
     * Loads the art through the application's AlbumArtLoader into a tracked Picasso target. A
     * loaded bitmap is passed to the observer as onNext() followed by onCompleted().
     */
    private void fetchAlbumArt(@Nullable String bitmapUrl, @NonNull final Observer<Bitmap> observer){
        if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
            LanlaRixPlayerApplication.artLogger.fine("called with bitmapurl '" + bitmapUrl + "'.");
        }

        final AlbumArtLoader imageLoader = mService.getLanlaRixApplication().getPicassoImageDownloader2();

        final String url = bitmapUrl;
        // Only the load override calls the observer; the failure and prepare overrides log and
        // then call the base class.
        final AlbumArtLoader.TrackedTarget target = new AlbumArtLoader.TrackedTarget() {

            // loading failed
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

                if (LanlaRixPlayerApplication.artLogger.isSevereEnabled()) {

                    final String message;
                    if (errorDrawable != null) {
                        message = " w: " + ((BitmapDrawable) errorDrawable).getBitmap().getWidth() + " h: " + ((BitmapDrawable) errorDrawable).getBitmap().getHeight();
                    } else {
                        message = "null";
                    }

                    LanlaRixPlayerApplication.artLogger.severe("fetchAlbumArtBitmapFromURLForNotificationAsync().onBitmapFailed()", "picasso returned error getting bitmap from url: '" + url + "' and passed errorDrawable '" + errorDrawable + message + "', calling .onNext(errorBitmap) then .onCompleted()... - Thread: " + Thread.currentThread().getName());
                }
                super.onBitmapFailed(errorDrawable);
            }

            // loading is about to start
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                    LanlaRixPlayerApplication.artLogger.fine("called... placeHolderDrawable: " + placeHolderDrawable);
                }
                super.onPrepareLoad(placeHolderDrawable);
            }

            // the bitmap has loaded
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
                    LanlaRixPlayerApplication.artLogger.fine("calling observer (" + observer + ") with bitmap picasso loaded from url: '" + url + "' - " + bitmap.getWidth() + "x" + bitmap.getHeight() + "... - Thread: " + Thread.currentThread().getName());
                }

                if (observer != null) {
                    observer.onNext(bitmap);
                    observer.onCompleted();
                }
                super.onBitmapLoaded(bitmap, from);
            }
        };

        // Done after the target is built, so the url captured for the logs still holds the marker,
        // while the loader itself receives null when there is no art.
        if (NULL_ALBUM_ART_URL.equals(bitmapUrl)) {
            bitmapUrl = null;
        }

        if (LanlaRixPlayerApplication.artLogger.isFineEnabled()) {
            LanlaRixPlayerApplication.artLogger.fine("calling picassoImageDownloader.fetchNotificationLargeIconImageInto(nulledBitmapUrl: '" + bitmapUrl + "')...");
        }
        imageLoader.loadNotification(bitmapUrl, target);
    }

    /**
     * Creates the channel the builder posts to. Below API 26 channels do not exist, and the method
     * does nothing.
     */
    private static void createNotificationChannel2(@NonNull Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            final CharSequence name = context.getString(R.string.notification_channel_name);
            final String description = context.getString(R.string.notification_channel_description);
            // IMPORTANCE_LOW shows the notification without sound.
            final int importance = NotificationManager.IMPORTANCE_LOW;
            final NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            channel.setDescription(description);

            // Disable Badges for this app on the Android HomeScreen etc
            channel.setShowBadge(false);

            // When this is on the Lockscreen, show public version
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Register the channel with the system
            final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            // if the channel already exists nothing will happen
            notificationManager.createNotificationChannel(channel);
        }
    }
}
