/*
 * Hosts video playback in a fragment. It reads its settings from the fragment arguments, builds a
 * PlayerWithAgent when the fragment resumes, and prepares it from one of two sources: a stream URL
 * fetched for the post id, or the public URL argument when no post id is set. It moves the video
 * between its own layout and an activity-level fullscreen container by handing the player a
 * different surface holder. Lifecycle callbacks write position, duration and autoplay back into
 * the arguments so a released player can be rebuilt, and keep the player across configuration
 * changes. A playback listener turns player events into overlay state, error messages,
 * keep-screen-on flags and aspect-ratio updates.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.video.DummySurface;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.FeedItemDetailFragment;
import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import com.lanlarix.android.player.ui.InfoFragment;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.android.player.ui.LanlaRixMediaControllerWidget;
import com.lanlarix.kit.exception.NoContentException;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the fullscreen and media-controller callbacks so the overlay widget can ask this
 * fragment to seek, toggle fullscreen and report control visibility. onCreate calls
 * setRetainInstance(true), so one instance, with its player fields, outlives activity recreation.
 */
public final class VideoExoPlayerFragment extends LanlaRixBaseFragment implements FeedItemDetailFragment.FullscreenableVideo, LanlaRixMediaControllerWidget.MediaControllerListener {
    /**
     * Static tag used by the static helpers and by a few instance paths; most instance code uses
     * the per-instance logger field instead.
     */
    protected static TaggedLogger classLogger = new TaggedLogger(VideoExoPlayerFragment.class.getSimpleName());
    /**
     * Separate tag used around keep-screen-on changes, so those can be traced apart from other
     * debug output.
     */
    protected static TaggedLogger screenOnTraceLogger = new TaggedLogger("screenOn.trace");

    /**
     * Copies the argument bundle into fields once content is ready. onPause, setRatio, setPostId
     * and onCellularDataAllowed write these arguments, so this is how a recreated fragment gets
     * its playback state back.
     */
    @Override
    protected final void onContentReady() {
        super.onContentReady();
        autoPlay = this.getBooleanArg(ARG_VIDEO_AUTOPLAY);
        postId = getPostId();
        // The ratio is stored as a string. A null or empty value leaves ratio null, and
        // setupVideoView2 then reports an error and skips resizing the frame. A non-numeric string
        // makes Float.parseFloat throw NumberFormatException.
        String s = getStringArg(ARG_VIDEO_RATIO);
        if ((s != null) && !s.isEmpty())
            ratio = Float.parseFloat(s);
        else
            ratio = null;
        // May be null when no position was ever saved; onResume then passes null to loadVideo, and
        // preparation starts with no seek.
        resumeAtPosition = getLongArg(ARG_VIDEO_RESUME_POSITION);
        userForcedCellularPlayback = getBooleanArg(ARG_FORCE_PLAYBACK_ON_CELLULAR_DATA);
        if (logger.isDebug())
            new StringBuilder("done - autoPlay: ").append(autoPlay).append(", mRatio: ")
                    .append(ratio).append(", mResumeAtPosition: ")
                    .append(resumeAtPosition).append(", mUserHasForcedPlaybackOnCellularData: ")
                    .append(userForcedCellularPlayback);
    }

    /**
     * Attaches touch and key handling to the video root. setupVideoView2 calls it each time it
     * binds a new root, so the root in use is the one that reacts to input.
     */
    private void installInputListeners(View view) {
        // Returning true consumes every touch event, so views under the video root do not get it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The toggle happens on ACTION_DOWN, so a tap shows or hides the controls
                    // once, not once per event.
                    VideoExoPlayerFragment.this.toggleOverlay();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Because the listener consumes the events, performClick is called by hand on
                    // ACTION_UP so click and accessibility handling still run.
                    view.performClick();
                }
                return true;
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // Menu, back and escape return false so the activity handles them; pressing back,
                // for example, still leaves the screen. Every other key goes to the overlay
                // widget.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        return false;

                    default:
                        return mediaControllerWidgetOverlay.dispatchKeyEvent(event);
                }
            }
        });
    }

    /**
     * Does nothing until setupVideoView2 has found the overlay widget, or after onDestroyView has
     * cleared it.
     */
    private void toggleOverlay() {
        if (mediaControllerWidgetOverlay != null) {
            if (mediaControllerWidgetOverlay.isShowing()) {
                hideOverlay();
            } else {
                showOverlay();
            }
        }
    }

    private void showOverlay() {
        if (mediaControllerWidgetOverlay != null) {
            mediaControllerWidgetOverlay.showBriefly();
        }
    }

    /**
     * Has no null check, unlike showOverlay, so the overlay must be set when this is called.
     * toggleOverlay checks for that first.
     */
    private void hideOverlay() {
        mediaControllerWidgetOverlay.hide();
    }

    /**
     * Creates the player and its control wrappers if they are missing and binds them to the
     * overlay. It then either reuses a player that is already preparing the same URL or starts a
     * new preparation from the post id or the public URL. seekTo may be null, meaning no seek.
     * startPlaying becomes play-when-ready and also turns keep-screen-on on.
     */
    private void loadVideo(Context appContext, Long seekTo, boolean startPlaying) {
        if (logger.isDebug()) {
            new StringBuilder("called. mExoPlayerLocalPlayback: ").append(exoPlayerLocalPlayback).append(", mMediaPlaybackInfo: ").append(mediaPlaybackInfo).append(", mExoPlayerControl: ").append(exoPlayerControl).append(", mSurfaceView: ").append(surfaceView);
        }
        // Created lazily, so onResume, onSeekRequested and the audio-capabilities handler can all
        // call this method. The listener is attached here, once for each new wrapper, and
        // releasePlayer2 detaches it.
        if (exoPlayerLocalPlayback == null) {
            LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
            exoPlayerLocalPlayback = new PlayerWithAgent(appContext, application.getUserAgent());
            exoPlayerLocalPlayback.setListener(playbackCallback);
        } else {
            if (logger.isDebug()) {
                new StringBuilder("mExoPlayerLocalPlayback already set: ").append(exoPlayerLocalPlayback);
            }
        }
        // getPlayer may still return null on a fresh wrapper. In that case exoPlayerControl stays
        // null until the listener's onPlayerInstanceChanged builds one around the wrapper's
        // player.
        if (exoPlayerControl == null) {
            final ExoPlayerInstance exoPlayer = exoPlayerLocalPlayback.getPlayer();
            if (exoPlayer != null) {
                final ExoPlayerMediaController emc = new ExoPlayerMediaController(exoPlayer);
                exoPlayerControl = emc;

            }
        }
        // An existing PlaybackInfo is kept, so its seek position and error state survive a reload.
        // Only its control is swapped for the current one, which may be null.
        if (mediaPlaybackInfo == null) {
            mediaPlaybackInfo = new PlaybackInfo(exoPlayerControl, getStringArg(ARG_VIDEO_TITLE), isFullscreen());

        } else {
            if (logger.isDebug()) {
                new StringBuilder("mMediaPlaybackInfo already set (duration: ").append(mediaPlaybackInfo.getDuration()).append("), setting mExoPlayerControl in it... ").append(exoPlayerControl);
            }
            ((LanlaRixMediaControllerWidget.MediaPlayerControlInfo) mediaPlaybackInfo).setMediaPlayerControl(exoPlayerControl);
        }
        // Binds the overlay before preparing, so the overlay must already exist. loadVideo runs
        // from onResume or later, after onCreateView has called setupVideoView2.
        mediaControllerWidgetOverlay.setPlaybackInfo(mediaPlaybackInfo, VideoExoPlayerFragment.this);


        if (logger.isDebug()) {
            new StringBuilder("mMediaPlaybackInfo.getSeekPosition(): ").append(mediaPlaybackInfo.getSeekPosition()).append(", mMediaPlaybackInfo.getDuration(): ").append(mediaPlaybackInfo.getDuration());
        }
        // The frame and surface were made visible or hidden by onCreateView and the fullscreen
        // swap; starting playback forces both visible.
        videoFrame.setVisibility(View.VISIBLE);
        surfaceView.setVisibility(View.VISIBLE);

        // playback states 6 and 8: the same url is still buffering or connecting
        if ((exoPlayerLocalPlayback.getPlaybackState() == 6
                || exoPlayerLocalPlayback.getPlaybackState() == 8)
                && (lastPreparedUrl != null && lastPreparedUrl.equals(exoPlayerLocalPlayback.getSourceUrl()))) {
            // reuse the already prepared player instead of preparing it again
            exoPlayerLocalPlayback.setPlayWhenReady(startPlaying);
        } else {
            // Any other state, or a different source URL, starts a new preparation.
            // lastPreparedUrl is what lets a repeated call during states 6 or 8 only change
            // play-when-ready.
            Long thisSeekTo;
            if (seekTo != null) {
                thisSeekTo = seekTo;
            } else {
                thisSeekTo = null;
            }
            if (logger.isDebug()) {
                new StringBuilder("calling mExoPlayerLocalPlayback.prepareVideo(mPostId: ").append(postId).append(", seekTo: ").append(thisSeekTo).append(", startPlaying: ").append(startPlaying).append(", mSurfaceView: ").append(surfaceView).append(", mSurfaceView.getHolder().getSurface().isValid(): ").append(surfaceView.getHolder().getSurface().isValid()).append(", " + " mFragmentContentView.findViewById(R.id.surface_view): ").append(fragmentContentView.findViewById(R.id.surface_view)).append(")...");
            }
            // The post id path is asynchronous: the stream URL is fetched first, and the player is
            // prepared in the subscriber callback after this method has returned.
            if (postId != null) {
                fetchStreamAndPrepare(appContext, postId, thisSeekTo, surfaceView, startPlaying);
            } else {
                // The public URL path prepares at once, with the protocol detected from the URL
                // itself.
                String publicUrl = getPublicUrl();
                if (publicUrl != null) {
                    final PlaybackController.StreamType streamType = ExoPlayerLocalPlayback.detectStreamingProtocol(publicUrl);
                    if (logger.isDebug()) {
                        new StringBuilder("postId is null, "
                                + "url: '").append(publicUrl)
                                .append("', protocol: '").append(streamType).append("', calling prepare()...");
                    }
                    if (exoPlayerLocalPlayback != null) {
                        // Recorded before playFromSource, so a second loadVideo while this source
                        // is in state 6 or 8 matches it and does not prepare again.
                        lastPreparedUrl = publicUrl;
                        exoPlayerLocalPlayback.playFromSource(appContext, publicUrl, true, streamType, thisSeekTo, null, null, surfaceView.getHolder().getSurface(), startPlaying);
                    }
                } else {
                    if (logger.isError()) {
                        // With neither a post id nor a public URL, nothing is prepared. The
                        // overlay is still shown and onPreparing still runs below.
                        logger.error("prepare()", "mPostId is null and getArgumentVideoPublicUrl() returned null.", new Throwable());
                    }
                }
            }
        }
        // Runs on every path, including the reuse branch and the branch with no source.
        mediaControllerWidgetOverlay.showBriefly();
        if (startPlaying) {
            // Turned on only when starting; paused loads leave the flag as it was.
            // onPlaybackStatusChanged later sets it from the actual state.
            surfaceView.setKeepScreenOn(true);
        }
        // Called after preparation was started or requested, so the overlay's busy state follows
        // the player.
        mediaPlaybackInfo.onPreparing();
    }

    /**
     * Marks the player as connecting, fetches the stream for the post and artist on an IO thread,
     * and prepares the player on the main thread with the returned URL. The artist id is read from
     * the playback live data's current value cast to ChannelWithColours, so that value must be set
     * before this runs. authToken comes from setAuthToken.
     */
    private void fetchStreamAndPrepare(final Context context, final Integer postId, final Long resumePosition, final SurfaceView view, final boolean startPlaying) {
        if (logger.isDebug()) {
            new StringBuilder("calling mExoPlayerLocalPlayback.setPlaybackState(PlaybackStateCompat.STATE_CONNECTING, true)... Thread: ").append(Thread.currentThread().getName());
        }
        // 8: connecting
        exoPlayerLocalPlayback.setPlaybackState(8);
        // The cast requires the caller to pass the application object. loadVideo's callers pass
        // getApplicationContext().
        final LanlaRixPlayerApplication application = (LanlaRixPlayerApplication) context;

        // subscribeOn moves the request off the main thread. observeOn delivers onNext and onError
        // on the main thread, where they touch the player and views.
        application.getApiClientManager()
                .getVideoStreamRx(
                        postId,
                        ((ChannelWithColours) getPlaybackLiveData().getValue()).getArtist().id,
                        authToken
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    // The raw Subscriber delivers Object, so the item is cast to StreamInfo before
                    // use.
                    @Override
                    public final void onNext(Object streamInfo) {
                        peek((StreamInfo) streamInfo);
                    }

                    // A null or empty URL is routed to this subscriber's onError as a
                    // NoContentException. That logs it and puts the player into the error state
                    // instead of preparing.
                    private void peek(final StreamInfo streamInfo) {
                        final String url = streamInfo.url;
                        if (url != null && url.length() != 0) {
                            final PlaybackController.StreamType streamType = ExoPlayerLocalPlayback.detectStreamingProtocol(url);
                            if (logger.isDebug())
                                new StringBuilder("called, postId: ")
                                        .append(postId).append(", url: '").append(url)
                                        .append("', protocol: '").append(streamType)
                                        .append("', calling prepare()...");
                            // The player may have been released and nulled while the request was
                            // in flight, for example by onPause. In that case the URL is dropped.
                            if (exoPlayerLocalPlayback != null) {
                                lastPreparedUrl = url;
                                // The surface comes from the SurfaceView captured when the fetch
                                // began, not from the current field.
                                exoPlayerLocalPlayback.playFromSource(context, url, true, streamType, resumePosition, null, null, view.getHolder().getSurface(), startPlaying);
                            }
                        } else {
                            onError(new NoContentException("call to getVideoStream for artist " + ((ChannelWithColours) getPlaybackLiveData().getValue()).getArtist().id + " postId '" + postId + "' returned null url"));
                        }
                    }

                    @Override
                    public final void onCompleted() {
                        if (logger.isDebug()) {
                            new StringBuilder("called, postId: ").append(postId);
                        }
                    }

                    // A NoContentException is logged as an error. Other failures are logged as
                    // warnings only when the internet checker reports a connection, so failures
                    // while offline are not logged. Both paths then set the player's error state
                    // if the player still exists.
                    @Override
                    public final void onError(Throwable t) {
                        if (t instanceof NoContentException) {
                            logger.error(t);
                        } else {
                            if (application.getInternetAvailabilityChecker2().isInternetAvailable3()) {
                                logger.warn("getStreamUrlThenPrepare.onError(): postId: " + postId, t);
                            }
                        }
                        if (exoPlayerLocalPlayback != null) {
                            // 7: error
                            exoPlayerLocalPlayback.setPlaybackState(7);
                        }
                    }
                });
    }


    /**
     * Sets the field and the argument together, so both loadVideo and a recreated fragment resume
     * from the same place. A null position removes the argument.
     */
    private void setResumePosition(Long position) {
        resumeAtPosition = position;
        setArgumentResumePosition(position);
    }

    /**
     * Unregisters and clears the audio capabilities receiver as well as the player. The only place
     * in this class that registers a receiver is onCreate. The field is nulled last, and onResume
     * tests it to decide whether to rebuild.
     */
    private void releasePlayer2() {
        if (audioCapabilitiesReceiver != null) {
            audioCapabilitiesReceiver.unregister();
            audioCapabilitiesReceiver = null;
        }
        if (exoPlayerLocalPlayback != null) {
            if (logger.isDebug()) {
                new Throwable();
            }
            exoPlayerLocalPlayback.release();
            // The listener is cleared after release, so the wrapper can report its own release
            // through onPlayerReleased first.
            exoPlayerLocalPlayback.setListener(null);
            exoPlayerLocalPlayback = null;
        }
    }

    @Override
    public final void onAttach(final Context activity) {
        if (logger.isVerbose()) {
            new StringBuilder("called. mIsFullscreen: ").append(fullscreen);
        }
        super.onAttach(activity);
    }

    /**
     * Subscribes to internet availability changes; onInternetAvailabilityChanged forwards them to
     * the overlay.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (logger.isVerbose()) {
            new StringBuilder("called. mIsFullscreen: ").append(fullscreen);
        }
        super.onCreate(savedInstanceState);
        final boolean callOnChangeEvenIfAlreadyAvailable = true;
        observeInternetAvailability(callOnChangeEvenIfAlreadyAvailable);
        // Retaining the instance lets the player, playback info and resume position outlive the
        // activity. onPause relies on this by not releasing the player during a configuration
        // change.
        setRetainInstance(true);

        if (logger.isDebug()) {
            new StringBuilder("mAudioCapabilitiesReceiver already: ").append(audioCapabilitiesReceiver);

        }
        // The watcher is registered only once; onDestroy and releasePlayer2 unregister it and null the
        // field.
        if (audioCapabilitiesReceiver == null) {
            audioCapabilitiesReceiver =
                    new AudioCapabilitiesReceiver(getContext().getApplicationContext(), new AudioCapabilitiesReceiver.Listener() {
                        @Override
                        public final void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
                            // On an audio capability change the player is released and loaded again
                            // for the new output, at its position, and the backgrounded flag is
                            // carried over to the new player.
                            if (exoPlayerLocalPlayback == null) {
                                return;
                            }
                            // State is captured before releasePlayer2, because that call nulls the
                            // wrapper it is read from.
                            final boolean backgrounded = exoPlayerLocalPlayback.isBackgrounded();
                            final boolean playWhenReady = exoPlayerLocalPlayback.getPlayWhenReady();
                            final int position = exoPlayerLocalPlayback.getCurrentStreamPosition();
                            releasePlayer2();
                            // Only a positive position replaces the saved resume position. Zero
                            // keeps whatever was saved before, for example by onPause.
                            if (position > 0) {
                                setResumePosition((long) position);
                            }
                            // loadVideo builds a new wrapper because releasePlayer2 nulled the old
                            // one, and resumes it from resumeAtPosition with the old
                            // play-when-ready value.
                            loadVideo(getContext().getApplicationContext(), resumeAtPosition, playWhenReady);
                            if (exoPlayerLocalPlayback != null) {
                                exoPlayerLocalPlayback.setBackgrounded(backgrounded);
                            }
                        }
                    });
            audioCapabilitiesReceiver.register();
        }

    }

    /**
     * Inflates this fragment's own layout every time. In fullscreen it also makes sure the
     * activity's fullscreen root holds a copy of the layout, inflating one only when that root is
     * empty. The player is wired to the fullscreen copy in fullscreen and to the fragment's own
     * layout otherwise, but the fragment's own layout is what goes back to the fragment manager.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (logger.isDebug()) {
            new StringBuilder("called. mIsFullscreen: ").append(fullscreen).append(", getArgumentDuration(): ").append(getArgumentDuration2())
                    .append(". calling super('").append(super.getClass().getSimpleName()).append("').onCreateView()...");
        }
        super.onCreateView(inflater, container, savedInstanceState);
        if (logger.isDebug()) {
            new StringBuilder("super('").append(super.getClass().getSimpleName()).append("').onCreateView() returned.");
        }
        fragmentContentView = (ViewGroup) inflater.inflate(R.layout.fragment_video_player, container, false);
        // Cast without a check, so the host activity must contain this container; isOverlayVisible
        // and swapVideoContainer need it too.
        final ViewGroup fullscreenContainer = (ViewGroup) getActivity().findViewById(R.id.video_exo_player_fragment_fullscreen_container);
        ViewGroup newVideoRootView;
        if (fullscreen) {
            newVideoRootView = (ViewGroup) getActivity().findViewById(R.id.video_exo_player_fragment_fullscreen_root);
            if (newVideoRootView.getChildCount() == 0) {
                // With a non-null root, LayoutInflater.inflate attaches the layout and returns the
                // root. newVideoRootView is therefore the fullscreen root itself, which now
                // contains the video layout.
                newVideoRootView = (ViewGroup) getActivity().getLayoutInflater()
                        .inflate(R.layout.fragment_video_player, (ViewGroup) fullscreenContainer.findViewById(R.id.video_exo_player_fragment_fullscreen_root));
            } else {
                logger.isDebug();
            }
        } else {
            newVideoRootView = fragmentContentView;
        }
        // The container's visibility follows the fullscreen flag. isOverlayVisible later reads
        // this visibility as the current mode.
        fullscreenContainer.setVisibility(fullscreen ? View.VISIBLE : View.INVISIBLE);
        // In fullscreen the fragment's own SurfaceView is hidden, so only the copy in the
        // fullscreen root is drawn.
        fragmentContentView.findViewById(R.id.surface_view).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        // changeSurface is true, so a player that survived a configuration change is moved onto
        // the SurfaceView just found.
        setupVideoView2(newVideoRootView, true);
        return fragmentContentView;
    }

    /**
     * Lets the overlay update its state, for example an offline message, whenever connectivity
     * changes.
     */
    @Override
    protected final void onInternetAvailabilityChanged(final RestApiClient.NetworkStatus internetAvailabilityChecker) {
        if (classLogger.isDebug()) {
            new StringBuilder("called, internetAvailabilityChecker: ").append(internetAvailabilityChecker).append(", mMediaControllerWidgetOverlay: ").append(mediaControllerWidgetOverlay);
        }
        super.onInternetAvailabilityChanged(internetAvailabilityChecker);
        if (mediaControllerWidgetOverlay != null) {
            mediaControllerWidgetOverlay.refreshState();
        }
    }

    /**
     * Nothing extra is saved here; state travels in the arguments and in the retained instance.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the SurfaceView with a new one that has the same parent, index and id.
     * setSurfaceView2 then detaches the old one, removing the holder callback and releasing its
     * Surface. The player is not given the new surface here.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (surfaceView != null) {
            final ViewGroup parent = (ViewGroup) surfaceView.getParent();
            if (parent != null) {
                // remove the old surface so will put the new one in the same place
                final int indexOfChild = parent.indexOfChild(surfaceView);
                parent.removeView(surfaceView);

                // keep a reference to the old one so it can be cleared and released
                final SurfaceView oldSurfaceView = surfaceView;

                // add a new SurfaceView in its place
                final SurfaceView newSurfaceView = new SurfaceView(getActivity());
                newSurfaceView.setId(R.id.surface_view);
                // The field is cleared first, so setSurfaceView2 sees no current view and releases
                // the passed old view without logging a mismatch.
                surfaceView = null;
                parent.addView(newSurfaceView, indexOfChild);
                setSurfaceView2(oldSurfaceView, newSurfaceView);
            }
        }
    }

    /**
     * Rebuilds the player from the argument-backed fields when onPause released it. Otherwise the
     * player survived a configuration change and is only told it is no longer backgrounded.
     */
    @Override
    public final void onResume() {
        if (logger.isDebug()) {
            new StringBuilder("called, orientation: ").append(getResources().getConfiguration().orientation).append(" (land: 2), isChangingConfigurations: ").append(getActivity().isChangingConfigurations()).append(", mIsFullscreen: ").append(fullscreen).append(", mExoPlayerLocalPlayback: ").append(exoPlayerLocalPlayback).append(", mSurfaceView: ").append(surfaceView).append((exoPlayerLocalPlayback == null) ? ("") : (", mExoPlayerLocalPlayback.getPlaybackState(): " + exoPlayerLocalPlayback.getPlaybackState() + " (" + ExoPlayerLocalPlayback.stateNamesForPlayback() + "), mExoPlayer: " + exoPlayerLocalPlayback.getPlayer() + ", getExoPlayerState: " + exoPlayerLocalPlayback.getExoPlaybackState() + " (" + ExoPlayerLocalPlayback.stateNamesForStates() + ")"));
        }
        super.onResume();
        if (exoPlayerLocalPlayback == null) {
            if (logger.isDebug()) {
                new StringBuilder("mExoPlayerLocalPlayback: ").append(exoPlayerLocalPlayback)
                        .append(", checking member vars set from arguments - postId: '").append(getPostId()).append("', mResumeAtPosition: ").append(resumeAtPosition).append(", autoPlay: ").append(autoPlay);
            }
            loadVideo(getContext().getApplicationContext(), resumeAtPosition, autoPlay);
            // Autoplay is used only once. The field and the argument are both cleared so a later
            // resume does not start playback again; onPause sets the argument back to true if the
            // player was playing.
            if (autoPlay) {
                autoPlay = false;
                setArgumentAutoPlay(false);
            }
        } else {
            if (logger.isDebug()) {
                new StringBuilder("mExoPlayerLocalPlayback already set, calling setBackgrounded(false): ").append(exoPlayerLocalPlayback);
            }
            exoPlayerLocalPlayback.setBackgrounded(false);
        }
    }


    /**
     * Saves position, duration and play-when-ready into the arguments, then releases the player
     * unless the activity is changing configuration. onResume reads those values back to rebuild
     * the player.
     */
    @Override
    public final void onPause() {

        if (logger.isDebug()) {
            new StringBuilder("called. mIsFullscreen: ").append(fullscreen);
        }
        super.onPause();
        if (logger.isDebug()) {
            new StringBuilder("super.onPause() returned. mExoPlayerLocalPlayback: ").append(exoPlayerLocalPlayback);
        }
        if (exoPlayerLocalPlayback != null) {
            final int seekPosition = exoPlayerLocalPlayback.getCurrentStreamPosition();
            // Only a positive position is saved. A player paused at 0 leaves the previous argument
            // as it was.
            if (seekPosition > 0) {
                setArgumentResumePosition((long) seekPosition);
            }

            final Long duration = exoPlayerLocalPlayback.getDuration();
            setArgumentDuration(duration);

            // Only true is written. A paused player leaves any earlier value in place, which
            // onResume normally cleared after its last autoplay.
            final boolean isPlaying = exoPlayerLocalPlayback.getPlayWhenReady();
            if (isPlaying) {
                setArgumentAutoPlay(true);
                logger.isDebug();
            } else {
                if (logger.isDebug()) {
                    new Throwable();
                }
            }
            if (mediaControllerWidgetOverlay != null) {
                mediaControllerWidgetOverlay.setSeekPosition(seekPosition);
            }
            // Called without a null check. loadVideo and setupVideoView2 both create
            // mediaPlaybackInfo whenever a player exists, and this call depends on that.
            mediaPlaybackInfo.setLastSeekPosition(Long.valueOf(seekPosition));

        } else {
            if (logger.isError()) {
                logger.error("onPause()", "mExoPlayerLocalPlayback is null", new Throwable());
            }
        }
        // Read after the saves above, so the arguments are up to date whether or not the player is
        // then released.
        final boolean changingConfigurations = getActivity().isChangingConfigurations();
        if (logger.isDebug()) {
            new StringBuilder("changingConfigurations: ").append(changingConfigurations).append(", orientation: ").append(getResources().getConfiguration().orientation).append(" (land: 2)");
        }
        // The player survives only a configuration change; any other pause releases it, and onResume
        // rebuilds it from the arguments.
        if (!changingConfigurations) {
            if (logger.isDebug()) {
                new StringBuilder("changingConfigurations: ").append(changingConfigurations).append(" and enableBackgroundAudio: ").append(false).append(", calling releasePlayer()...");
            }
            releasePlayer2();
        }
        if (logger.isDebug()) {
            new StringBuilder("done. mIsFullscreen: ").append(fullscreen);
        }
    }


    /**
     * Clears keep-screen-on before the fragment stops, so a stopped fragment does not keep the
     * display awake. onResume and the playback listener set it again.
     */
    @Override
    public final void onStop() {
        if (logger.isDebug()) {
            new StringBuilder("called. isChangingConfigurations: ").append(getActivity().isChangingConfigurations());
        }
        if (surfaceView != null) {
            if (screenOnTraceLogger.isDebug()) {
                new StringBuilder("calling setKeepScreenOn(false) on mSurfaceView: ").append(surfaceView).append(" (getKeepScreenOn already: ").append(surfaceView.getKeepScreenOn()).append(")...");
            }
            surfaceView.setKeepScreenOn(false);
        }
        super.onStop();
    }

    /**
     * Drops all view references and detaches the surface. During a configuration change the
     * retained player gets a placeholder surface, or loses its surface below API 17, and
     * wasPlayingBeforeOrientationChange is set so the next setupVideoView2 hands over the new
     * surface in a posted task.
     */
    @Override
    public final void onDestroyView() {

        if (logger.isDebug()) {
            new StringBuilder("called. isChangingConfigurations: ").append(getActivity().isChangingConfigurations());
        }
        // videoRootView is already null when unregisterSystemUiListener runs below, and that
        // method does nothing on a null root.
        videoRootView = null;

        if (fragmentContentView != null) {
            unregisterSystemUiListener();
        }
        fragmentContentView = null;
        videoRootView = null;
        videoFrame = null;
        mediaControllerWidgetOverlay = null;

        if (exoPlayerLocalPlayback != null) {
            if (surfaceView != null) {
                if (getActivity().isChangingConfigurations()) {
                    // keep the player across the configuration change; the new surface is set once the view is recreated
                    wasPlayingBeforeOrientationChange = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // API 17 or later can use a dummy surface meanwhile
                        if (logger.isDebug()) {
                            new StringBuilder("API ").append(Build.VERSION.SDK_INT).append(", setting exoplayer's surface as new DummySurface...");
                        }
                        // A non-secure placeholder surface gives the decoder an output while no
                        // SurfaceView exists.
                        final DummySurface dummySurface = DummySurface.newInstanceV17(getContext(), false);
                        exoPlayerLocalPlayback.setSurface(dummySurface);
                    } else {
                        surfaceView.getHolder();
                        exoPlayerLocalPlayback.releaseSurface();
                    }
                } else {
                    // not a configuration change, the view has gone away for good
                    surfaceView.getHolder();
                    exoPlayerLocalPlayback.releaseSurface();
                }
            }
        }


        // With null as the old view, setSurfaceView2 detaches the current surfaceView: it removes
        // the callback, turns keep-screen-on off, releases the Surface and leaves the field null.
        setSurfaceView2(null, null);
        super.onDestroyView();
    }

    /**
     * Runs only when the retained instance is really destroyed. The player is normally released
     * earlier by onPause; this method unregisters the receiver and detaches the listener from any
     * player still held.
     */
    @Override
    public final void onDestroy() {
        if (logger.isDebug()) {
            new StringBuilder("called. isChangingConfigurations: ").append(getActivity().isChangingConfigurations()).append(", getRetainInstance(): ").append(getRetainInstance());
            new Throwable();
        }
        super.onDestroy();

        if (audioCapabilitiesReceiver != null) {
            audioCapabilitiesReceiver.unregister();
            audioCapabilitiesReceiver = null;
        }

        if (exoPlayerLocalPlayback != null) {
            if (playbackCallback != null)
                exoPlayerLocalPlayback.removeListener(playbackCallback);
        }
    }

    @Override
    public final void onDetach() {
        if (logger.isDebug()) {
            new StringBuilder("called. isChangingConfigurations: ").append(getActivity().isChangingConfigurations());
        }
        // Hides the overlay before detaching, if the view references have not been cleared yet.
        if (mediaControllerWidgetOverlay != null) {
            mediaControllerWidgetOverlay.hide();
        }
        super.onDetach();
    }

    /**
     * Looks only at the first child fragment of the nav host. The video fragment is returned when
     * that child is a FeedItemDetailFragment or an InfoFragment that hands one back; otherwise the
     * result is null. fragments.get(0) throws IndexOutOfBoundsException when the nav host has no
     * child fragments.
     */
    public static VideoExoPlayerFragment findVideoFragment(ActionBarCastActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        int container = R.id.nav_host_fragment;
        List<Fragment> fragments = fm.findFragmentById(container)
                .getChildFragmentManager().getFragments();

        Fragment cf = fragments.get(0);


        if (cf instanceof FeedItemDetailFragment) {
            cf = ((FeedItemDetailFragment) cf).findVideoFragment();
            if (cf instanceof VideoExoPlayerFragment) {
                return (VideoExoPlayerFragment) cf;
            }
        }
        // If the first branch ran, cf now holds whatever findVideoFragment returned, so this test
        // checks that result rather than the first child.
        if (cf instanceof InfoFragment) {
            cf = ((InfoFragment) cf).findListener();
            if (cf instanceof VideoExoPlayerFragment) {
                return (VideoExoPlayerFragment) cf;
            }
        }


        return null;
    }

    /**
     * The cast requires the host to be a MusicPlayerActivity. Returns false when no video fragment
     * is found or when it is not added.
     */
    public static boolean isVideoFullscreen(final Activity hostActivity) {

        boolean result = false;
        VideoExoPlayerFragment videoFragment = VideoExoPlayerFragment.findVideoFragment((MusicPlayerActivity) hostActivity);
        if (videoFragment != null) {
            if (videoFragment.isAdded()) {


                result = videoFragment.isFullscreen();
                classLogger.isDebug();
            } else {
                if (classLogger.isDebug()) {
                    new StringBuilder("returning false, ").append("videoFragment.isAdded(): ").append(videoFragment.isAdded()).append(", videoFragment.isVisible(): ").append(videoFragment
                            .isVisible());
                }
            }
        }
        return result;
    }


    /**
     * Makes newSurfaceView the current view and moves the holder callback to it. A null old view
     * means the current field is detached. The error branches only log mismatches and then carry
     * on. From onStart the call is (old, new) with the field cleared first; from onDestroyView it
     * is (null, null).
     */
    private void setSurfaceView2(SurfaceView oldSurfaceView, final SurfaceView newSurfaceView) {
        if (oldSurfaceView != null && oldSurfaceView == newSurfaceView && logger.isError()) {
            logger.error("setSurfaceView() called with oldSurfaceView == newSurfaceView", new Throwable());
        }
        if (newSurfaceView == surfaceView && logger.isError()) {
            logger.error("setSurfaceView() called with newSurfaceView == mSurfaceView", new Throwable());
        }
        // A null old view means "whatever is current now", which is how setupVideoView2 and
        // onDestroyView detach the previous view.
        if (oldSurfaceView == null) {
            oldSurfaceView = surfaceView;
        } else {
            if (surfaceView != null) {
                if (surfaceView != oldSurfaceView && logger.isError()) {
                    logger.error("setSurfaceView() called with oldSurfaceView '" + oldSurfaceView + "' which is not mSurfaceView '" + surfaceView + "'.", new Throwable());
                }
            }
        }
        if (oldSurfaceView != null) {
            oldSurfaceView.getHolder().removeCallback(surfaceCallback);

            if (screenOnTraceLogger.isDebug()) {
                new StringBuilder("calling oldSurfaceView.setKeepScreenOn(false)... (oldSurfaceView: ").append(oldSurfaceView).append(")");
            }
            oldSurfaceView.setKeepScreenOn(false);
            // Releasing the Surface here means the old view's surface cannot be used again. The
            // player must already have been given another holder, which finishSurfaceSwap and
            // setupVideoView2 do.
            oldSurfaceView.getHolder().getSurface().release();


        }
        surfaceView = newSurfaceView;
        // The callback is attached only when a new view is given, so after setSurfaceView2(null,
        // null) no holder is watched.
        if (surfaceView != null) {
            surfaceView.getHolder().addCallback(surfaceCallback);
        }
    }

    /**
     * Null when the argument is absent, and loadVideo then falls back to the public URL.
     */
    private Integer getPostId() {
        return getIntArg(ARG_POST_ID);
    }

    /**
     * A null position removes the key, so the next load starts without a seek instead of reusing a
     * stale position.
     */
    private void setArgumentResumePosition(final Long resumeAtPosition) {
        if (resumeAtPosition != null) {
            putLongArg(ARG_VIDEO_RESUME_POSITION, resumeAtPosition);

        } else {
            removeArg(ARG_VIDEO_RESUME_POSITION);

        }
    }

    /**
     * Same rule as the resume position: null removes the key.
     */
    private void setArgumentDuration(final Long duration) {
        if (duration != null) {
            putLongArg(ARG_VIDEO_DURATION, duration);
        } else {
            removeArg(ARG_VIDEO_DURATION);

        }
    }

    private Long getArgumentDuration2() {
        return getLongArg(ARG_VIDEO_DURATION);

    }

    /**
     * Reports whether the activity's fullscreen container is visible. onCreateView and
     * swapVideoContainer keep that in step with fullscreen mode, and toggleFullscreen reads it as
     * the current mode.
     */
    private boolean isOverlayVisible() {
        Activity hostActivity = getActivity();
        View notFullscreenContainer = hostActivity.findViewById(R.id.video_exo_player_fragment_fullscreen_container);
        return (notFullscreenContainer.getVisibility() == View.VISIBLE);
    }

    @Override
    public final boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Sets only the flag. onCreateView reads it to choose the layout, so set it before the view is
     * created.
     */
    public final void setFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
    }

    /**
     * Reads the current mode from the container's visibility, not from the fullscreen field.
     * Entering fullscreen swaps containers first and then hides the system UI; leaving restores
     * the system UI first and then swaps back. The field flips at once, and the posted
     * finishSurfaceSwap later sets the same value.
     */
    private void toggleFullscreen() {
        if (logger.isDebug()) {
            new StringBuilder("called, thread: ").append(Thread.currentThread());
        }

        final ActionBarCastActivity hostActivity = getHostActivity();
        final boolean isOverlayVisible = isOverlayVisible();
        getActivity().findViewById(R.id.video_exo_player_fragment_fullscreen_root);

        // Returns without changing anything when no video fragment can be found, because
        // swapVideoContainer needs one.
        if (findVideoFragment(hostActivity) == null) {
            if (logger.isInfo()) {
                new Throwable();
            }
            return;
        }
        // A hidden container means the current mode is not fullscreen; that false value is passed
        // on as fromFullscreenToNonFullscreen.
        if (!isOverlayVisible) {
            // activating full screen mode
            swapVideoContainer(isOverlayVisible);

            // hide the system UI (title bar etc)
            hostActivity.enableFullscreen();
            // The listener shows the overlay again when the system bars come back.
            registerSystemUiListener();

        } else {
            unregisterSystemUiListener();
            hostActivity.disableFullscreen();
            swapVideoContainer(isOverlayVisible);
        }

        fullscreen = !isOverlayVisible;
    }

    /**
     * Does nothing before setupVideoView2 has set videoRootView, or after onDestroyView has
     * cleared it.
     */
    private void registerSystemUiListener() {
        if (videoRootView != null) {
            if (logger.isDebug()) {
                new StringBuilder("registering new ExoOnSystemUiVisibilityChangeListener() on mFragmentContentView: ").append(fragmentContentView);

            }
            videoRootView.setOnSystemUiVisibilityChangeListener(systemUiVisibilityListener);
        }
    }

    private void unregisterSystemUiListener() {
        if (videoRootView != null) {
            if (logger.isDebug()) {
                new StringBuilder("clearing systemUiVisibilityChangeListener() on mFragmentContentView: ").append(fragmentContentView);
            }
            videoRootView.setOnSystemUiVisibilityChangeListener(null);
        }
    }

    /**
     * One listener instance is held in a field so register and unregister use the same object.
     */
    private View.OnSystemUiVisibilityChangeListener systemUiVisibilityListener = new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public final void onSystemUiVisibilityChange(final int visibility) {
            onSystemUiVisibilityChanged(visibility);
        }
    };

    /**
     * Reacts only to View.VISIBLE, showing the overlay on the fragment that findVideoFragment
     * returns, which is usually this one. Other visibility values change nothing.
     */
    private void onSystemUiVisibilityChanged(final int visibility) {
        if (visibility == View.VISIBLE) {
            final VideoExoPlayerFragment videoExoPlayerFragment = findVideoFragment(getHostActivity());
            if (videoExoPlayerFragment != null) {
                videoExoPlayerFragment.showOverlay();
            }
        } else {
            if (logger.isDebug()) {
                new StringBuilder("called with vis of not visible (").append(visibility).append(")");
            }
        }
    }

    /**
     * Works on the fragment returned by findVideoFragment, not directly on this one. Entering
     * fullscreen, the old container is that fragment's view's parent and the new root is the
     * activity's fullscreen root, filled on first use. Leaving, the old container is the
     * fullscreen container and the new root is the fragment's own view. Visibility changes happen
     * here; the surface switch is posted.
     */
    private void swapVideoContainer(final boolean fromFullscreenToNonFullscreen) {

        final VideoExoPlayerFragment videoExoPlayerFragment = findVideoFragment(getHostActivity());
        final View finalOldContainer;
        final View newRoot;
        final ViewGroup finalNewRoot;
        final ViewGroup finalNewContainer;
        if (!fromFullscreenToNonFullscreen) {
            finalOldContainer = (ViewGroup) videoExoPlayerFragment.getView().getParent();

            finalNewContainer = (ViewGroup) getActivity().findViewById(R.id.video_exo_player_fragment_fullscreen_container);
            // Looks for an earlier inflated copy by its layout root id, so the layout is inflated
            // into the fullscreen root only once.
            final ViewGroup existingRoot = (ViewGroup) finalNewContainer.findViewById(R.id.fragment_video_exo_player_root);
            if (existingRoot == null) {
                if (logger.isDebug()) {
                    new StringBuilder("making newContainer visible before inflating R.layout.fragment_video_player into it: ").append(finalNewContainer);
                }
                finalNewContainer.setVisibility(View.VISIBLE);
                final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                // Inflating with a root returns that root, so newRoot is the fullscreen root on
                // first use and the layout's own root afterwards. Both contain the surface_view
                // looked up below.
                final View root = layoutInflater.inflate(R.layout.fragment_video_player, (ViewGroup) finalNewContainer.findViewById(R.id.video_exo_player_fragment_fullscreen_root));
                newRoot = root;
            } else {
                newRoot = existingRoot;
            }
            finalNewRoot = (ViewGroup) newRoot;

        } else {
            finalOldContainer = getActivity().findViewById(R.id.video_exo_player_fragment_fullscreen_container);

            newRoot = videoExoPlayerFragment.getView();
            finalNewRoot = (ViewGroup) newRoot;
            finalNewContainer = (ViewGroup) newRoot.getParent();

            if (logger.isDebug()) {
                new StringBuilder("newRoot (videoExoPlayerFragment.getView()): ").append(newRoot);
            }
            if (logger.isDebug()) {
                new StringBuilder("newContainer (newRoot.getParent()): ").append(finalNewContainer);
            }

        }

        // The new root must contain a SurfaceView with this id; the cast and the calls below rely
        // on it.
        final SurfaceView finalNewSurfaceView = (SurfaceView) finalNewRoot.findViewById(R.id.surface_view);


        // make the new container and its surface view visible before switching over to them
        if (logger.isDebug()) {
            new StringBuilder("making newContainer visible: ").append(finalNewContainer);
        }
        finalNewContainer.setVisibility(View.VISIBLE);
        if (logger.isDebug()) {
            new StringBuilder("making finalNewSurfaceView visible: ").append(finalNewSurfaceView);

        }
        finalNewSurfaceView.setVisibility(View.VISIBLE);
        // hide the old container and switch the player's surface in a posted runnable


        Runnable runnableFinal = () -> finishSurfaceSwap(finalNewSurfaceView, finalOldContainer, fromFullscreenToNonFullscreen,
                finalNewRoot);

        // The swap is handed to UiUtils with delay 0 instead of running inline. The old container
        // is hidden and the player's surface switched in finishSurfaceSwap.
        UiUtils.postOnMainThreadDelayed(runnableFinal
                , 0
        );
    }

    /**
     * Does nothing if the player is gone by the time the posted task runs, for example after
     * onPause released it. Otherwise it points the player at the new holder, hides the old
     * container and its SurfaceView, sets the fullscreen flag, and reruns setupVideoView2 on the
     * new root with changeSurface false, because the holder was already set here.
     */
    private void finishSurfaceSwap
            (
                    SurfaceView finalNewSurfaceView,
                    View finalOldContainer,
                    boolean fromFullscreenToNonFullscreen,
                    ViewGroup finalNewRoot
            ) {
        ExoPlayerLocalPlayback exoPlayerLocalPlayback1 =
                getExoPlayerLocalPlayback();
        if (exoPlayerLocalPlayback1
                != null) {
            if (logger.isDebug()) {
                new StringBuilder
                        (
                                "calling exoPlayerLocalPlayback.setSurfaceHolder() to switch surface to " + "newSurface" +
                                        "View: "
                        ).append
                        (
                                finalNewSurfaceView
                        );
            }
            // The player is moved to the new holder before the old SurfaceView is hidden and,
            // through setupVideoView2, has its Surface released.
            exoPlayerLocalPlayback1.setSurfaceHolder(finalNewSurfaceView.getHolder()
            );

            if
            (
                    logger.isDebug()
            ) {
                new StringBuilder
                        (
                                "setting oldContainer to GONE... '"
                        ).append
                        (
                                finalOldContainer
                        ).append
                        (
                                "'"
                        );
            }
            finalOldContainer.setVisibility
                    (
                            View.GONE
                    );

            // The old container must hold a view with the surface_view id, because the result is
            // used without a null check.
            final View oldSurfaceView = finalOldContainer.findViewById
                    (
                            R.id.surface_view
                    );
            if
            (
                    logger.isDebug()
            ) {
                new StringBuilder
                        (
                                "setting oldContainer's surfaceView to GONE... '"
                        ).append
                        (
                                oldSurfaceView
                        ).append
                        (
                                "'"
                        );
            }
            oldSurfaceView.setVisibility
                    (
                            View.GONE
                    );


// update the fullscreen flag, then replace the view references
            setFullscreen
                    (
                            !fromFullscreenToNonFullscreen
                    );
            if
            (
                    logger.isDebug()
            ) {
                new StringBuilder
                        (
                                "replacing videoExoPlayerFragment's view references to base off " +
                                        "finalNewRoot '"
                        ).append
                        (
                                finalNewRoot
                        ).append
                        (
                                "'...."
                        );
            }
            // changeSurface false stops setupVideoView2 from setting the holder a second time. Its
            // setSurfaceView2 call detaches the previous SurfaceView and releases its Surface.
            setupVideoView2
                    (
                            finalNewRoot, false
                    );

            // setSurfaceView2 turned keep-screen-on off on the old view, so while playing the flag
            // is moved to the new view.
            if
            (
                    exoPlayerLocalPlayback1.isPlaying()
            ) {
                if (screenOnTraceLogger.isDebug()) {
                    new StringBuilder
                            (
                                    "playing, setting new surfaceView to keep the screen on: '"
                            ).append
                            (
                                    finalNewSurfaceView
                            ).append
                            (
                                    "'"
                            );
                } finalNewSurfaceView.setKeepScreenOn
                        (
                                true
                        );

            }
            logger.info
                    (
                            "Done zooming video"
                    );
        }
    }

    /**
     * Callers hold the ratio as height over width, while AspectRatioFrameLayout takes width over
     * height, hence 1 / ratio. For example, a ratio of 0.75 gives an aspect of about 1.333. A null
     * ratio would fail on unboxing; setupVideoView2 checks for null first, and onVideoSizeChanged
     * passes a boxed primitive.
     */
    public static void setFrameLayoutAspect2(View videoFrame, TaggedLogger logger, Float ratio) {
        if (videoFrame instanceof AspectRatioFrameLayout) {

            if (logger.isDebug()) {
                new StringBuilder("setting video_frame's AspectRatioFrameLayout aspectRatio to: ").append(ratio);
            }
            ((AspectRatioFrameLayout) videoFrame).setAspectRatio(1 / ratio);

        } else {
            if (logger.isError()) {
                logger.error("setFrameLayoutAspect()", "cannot set video_frame ratio to " + ratio + " because view is not an AspectRatioFrameLayout nor has PercentLayoutParams: " + videoFrame, new Throwable());
            }
        }
    }

    /**
     * A null ratio is replaced by the fixed default, so afterwards the field is non-null and the
     * next setupVideoView2 will size the frame.
     */
    public final void setRatio(Float ratio) {
        if (ratio == null) {
            this.ratio = 0.5625f;
        } else {
            this.ratio = ratio;
        }
        // The ratio is kept as a string argument, and onContentReady parses it back with
        // Float.parseFloat.
        putStringArg(ARG_VIDEO_RATIO, this.ratio.toString());
    }

    /**
     * Stored in both the field and the arguments; onContentReady reloads the field from the
     * argument.
     */
    public final void setPostId(final Integer postId) {
        this.postId = postId;
        putIntArg(ARG_POST_ID, postId);
    }

    /**
     * Points all view references at videoRootView and sizes the frame. When a player already
     * exists it reconnects it: hands over the surface (directly, or in a posted task after a
     * configuration change), sets keep-screen-on, rebuilds the control and playback info if
     * needed, and rebinds the overlay. wasPlayingBeforeOrientationChange is cleared at the end, so
     * the posted path runs only for the first setup after onDestroyView set the flag.
     */
    private void setupVideoView2(final ViewGroup videoRootView, final boolean changeSurface) {
        if (logger.isDebug()) {
            new StringBuilder("called with new videoRootView '").append(videoRootView).append("', changeSurface: ").append(changeSurface).append(". mIsFullscreen: ").append(fullscreen);
        }
        this.videoRootView = videoRootView;
        videoFrame = (AspectRatioFrameLayout) videoRootView.findViewById(R.id.video_frame);
        final SurfaceView newSurfaceView = (SurfaceView) videoRootView.findViewById(R.id.surface_view);
        // Detaches whatever SurfaceView was current and adopts the one in the new root, turning
        // keep-screen-on off on the old one.
        setSurfaceView2(null, newSurfaceView);
        if (ratio != null) {
            if (logger.isDebug()) {
                new StringBuilder("setting video_frame's ratio to: ").append(ratio);
            }
            // resize the video frame to the stored ratio
            setFrameLayoutAspect2(videoFrame, logger, ratio);
        } else {
            if (logger.isError()) {
                logger.error("setupVideoView()", "cannot set video_frame size because mRatio is null", new Throwable());
            }
        }

        // The overlay is taken from the new root, so in fullscreen the widget inside the
        // fullscreen copy is the one driven.
        mediaControllerWidgetOverlay =
                (LanlaRixMediaControllerWidget) this.videoRootView.findViewById(R.id.ui_comps);

        // The icon is updated only for fullscreen; otherwise the widget keeps its own default.
        if (fullscreen) {
            mediaControllerWidgetOverlay.updateFullscreenIcon(true);
        }
        installInputListeners(videoRootView);
        if (exoPlayerLocalPlayback != null) {
            if (logger.isDebug()) {
                new StringBuilder("mExoPlayerLocalPlayback is already set: '").append(exoPlayerLocalPlayback).append("', changeSurface: ").append(changeSurface);

            }
            // finishSurfaceSwap passes false because it has already set the holder itself.
            if (changeSurface) {

                // With no configuration change just before, the holder is set at once. After one,
                // the handover is posted, and the task re-reads both fields when it runs because
                // either may have been cleared in between.
                if (!wasPlayingBeforeOrientationChange) {
                    if (logger.isDebug()) {
                        new StringBuilder("changeSurface is true, wasPlayingBeforeOrientationChange: ").append(wasPlayingBeforeOrientationChange).append(", calling mExoPlayerLocalPlayback.changeSurface('").append(surfaceView).append("', true)...");
                    }
                    exoPlayerLocalPlayback.setSurfaceHolder(surfaceView.getHolder());
                } else {
                    UiUtils.postOnMainThreadDelayed
                            (
                                    new Runnable
                                            () {
                                        @Override
                                        public
                                        final void
                                        run() {
                                            if
                                            (
                                                    logger.isDebug()
                                            ) {
                                                new StringBuilder
                                                        (
                                                                "changeSurface and wasPlayingBeforeOrientationChange is true, calling mExoPlayerLocalPlayback.changeSurface('"
                                                        ).append
                                                        (
                                                                surfaceView
                                                        ).append
                                                        (
                                                                "', true) inside POSTed runnable..."
                                                        );
                                            }
                                            if
                                            (
                                                    exoPlayerLocalPlayback != null
                                            ) {
                                                if
                                                (
                                                        surfaceView != null
                                                ) {
                                                    exoPlayerLocalPlayback.setSurfaceHolder
                                                            (
                                                                    surfaceView.getHolder()
                                                            );
                                                    if
                                                    (
                                                            screenOnTraceLogger.isDebug()
                                                    ) {
                                                        new StringBuilder
                                                                (
                                                                        "just switched surface due to orientation change. calling setKeepScreenOn(true) on mSurfaceView: "
                                                                ).append
                                                                (
                                                                        surfaceView
                                                                ).append
                                                                (
                                                                        " (getKeepScreenOn already: "
                                                                ).append
                                                                (
                                                                        surfaceView.getKeepScreenOn()
                                                                ).append
                                                                (
                                                                        ")..."
                                                                );
                                                    }
                                                    surfaceView.setKeepScreenOn
                                                            (
                                                                    true
                                                            );
                                                } else {
                                                    if
                                                    (
                                                            logger.isError()
                                                    ) logger.error
                                                            (
                                                                    "setupVideoView runnable"
                                                                    ,"mSurfaceView is null!"
                                                                    ,new Throwable()
                                                            );
                                                }
                                            } else {
                                                if
                                                (
                                                        logger.isError()
                                                ) logger.error
                                                        (
                                                                "setupVideoView runnable"
                                                                ,"mExoPlayerLocalPlayback is null!"
                                                                ,new Throwable()
                                                        );
                                            }
                                        }
                                    },
                                            0
                                    );
                    if
                    (
                            logger.isDebug()
                    ) {
                        new StringBuilder
                                (
                                        "changeSurface and wasPlayingBeforeOrientationChange is " +
                                                "true, POSTed Runnable to call mExoPlayerLocalPlayback" +
                                                ".changeSurface('"
                                ).append
                                (
                                        surfaceView
                                ).append
                                (
                                        "', true) when the view is onscreen..."
                                );
                    }

                }
            }
            // surfaceView was set from the new root above and must not be null here.
            if (exoPlayerLocalPlayback.isPlaying()) {
                if (screenOnTraceLogger.isDebug()) {
                    new StringBuilder("calling mSurfaceView.setKeepScreenOn(true)... mSurfaceView: ").append(surfaceView);
                }
                surfaceView.setKeepScreenOn(true);
            }

            // A new control makes the old PlaybackInfo stale. It is nulled so the next block
            // builds one bound to this control.
            if (exoPlayerControl == null) {
                if (logger.isDebug()) {
                    new StringBuilder("mExoPlayerControl not already set, creating new one around exoPlayer: ").append(exoPlayerLocalPlayback.getPlayer());
                }
                exoPlayerControl = new ExoPlayerMediaController(exoPlayerLocalPlayback.getPlayer());
                mediaPlaybackInfo = null;
            }
            if (mediaPlaybackInfo == null) {
                if (logger.isDebug()) {
                    new StringBuilder("mMediaPlaybackInfo not already set, creating new one, mIsFullscreen: ").append(fullscreen).append("...");
                }
                mediaPlaybackInfo = new PlaybackInfo(exoPlayerControl, getStringArg(ARG_VIDEO_TITLE), fullscreen);
            } else {
                if (logger.isDebug()) {
                    new StringBuilder("mMediaPlaybackInfo already set. mMediaPlaybackInfo.isPlaying(): ").append(mediaPlaybackInfo.isPlaying()).append(", mMediaPlaybackInfo.isBusy(): ").append(mediaPlaybackInfo.isBusy());
                }
            }

            if (logger.isDebug()) {
                new StringBuilder("setting mMediaPlaybackInfo in mMediaControllerWidgetOverlay... " + "mMediaPlaybackInfo: ").append(mediaPlaybackInfo);
            }
            mediaControllerWidgetOverlay.setPlaybackInfo(mediaPlaybackInfo, VideoExoPlayerFragment.this);
            // A playing video hides the controls; any other state shows them briefly.
            if (!mediaPlaybackInfo.isPlaying()) {
                mediaControllerWidgetOverlay.showBriefly();
            } else {
                if (logger.isDebug()) {
                    new StringBuilder("playing so hiding mMediaControllerWidgetOverlay. Progress: ").append(mediaPlaybackInfo.getSeekPosition()).append("/").append(mediaPlaybackInfo.getDuration()).append(", isAtEnd(): ").append(mediaPlaybackInfo.isAtEnd());
                }
                mediaControllerWidgetOverlay.hide();
            }
        }
        // Cleared even when no player existed, so a flag left over from onDestroyView does not
        // affect a later setup.
        wasPlayingBeforeOrientationChange = false;
    }

    private ExoPlayerLocalPlayback getExoPlayerLocalPlayback() {
        return exoPlayerLocalPlayback;
    }

    /**
     * Writes only the argument, not the field; onContentReady copies the argument into the field.
     */
    public final void setArgumentAutoPlay(boolean autoPlay) {
        putBooleanArg(ARG_VIDEO_AUTOPLAY, autoPlay);
    }

    public final void setStreamType(String streamType) {
        putStringArg(ARG_STREAM_TYPE, streamType);
    }

    public final void setFeedItemViewModel(FeedItemViewModel feedItemViewModel) {
        this.feedItemViewModel = feedItemViewModel;
    }

    public final void setVideoTitle(String title) {
        putStringArg(ARG_VIDEO_TITLE, title);
    }

    /**
     * Kept only in the field, not in the arguments, so onContentReady does not restore it.
     * fetchStreamAndPrepare sends it with the stream request.
     */
    public final void setAuthToken(final String authToken) {
        this.authToken = authToken;
    }

    /**
     * Held weakly, so this fragment does not keep the listener alive. A null listener clears the
     * reference.
     */
    public final void setAspectRatioListener(final AspectRatioListener listener) {
        if (listener == null) {
            aspectRatioListenerRef = null;
            return;
        }
        aspectRatioListenerRef = new WeakReference<>(listener);
    }


    /**
     * Used only when no post id is set.
     */
    public final void setPublicUrl(final String publicUrl) {
        putStringArg(ARG_VIDEO_PUBLIC_URL, publicUrl);
    }

    private String getPublicUrl() {
        return getStringArg(ARG_VIDEO_PUBLIC_URL);
    }


    /**
     * Reloads through loadVideo and always starts playing. A null position falls back to
     * resumeAtPosition. For example, a request for 30000 becomes loadVideo(..., 30000, true). If
     * the player is still in state 6 or 8 on the same URL, the seek value is not used and only
     * play-when-ready changes.
     */
    @Override
    public final void onSeekRequested(LanlaRixMediaControllerWidget controller, final Long appliedNewPosition) {
        Long thisSeekTo;
        if (appliedNewPosition != null) {
            thisSeekTo = appliedNewPosition;
        } else {
            // do the default case of resuming from wherever we previously were
            thisSeekTo = resumeAtPosition;
        }
        loadVideo(controller.getContext().getApplicationContext(), thisSeekTo, true);
    }

    /**
     * Returns the fullscreen field as toggleFullscreen left it. The posted swap sets the same
     * value later, so the playback info and icon match the final state.
     */
    @Override
    public final boolean onFullscreenToggle() {
        toggleFullscreen();
        if (mediaPlaybackInfo != null) {
            mediaPlaybackInfo.setFullscreen(fullscreen);
        }
        if (mediaControllerWidgetOverlay != null) {
            if (classLogger.isDebug()) {
                new StringBuilder("calling mMediaControllerWidgetOverlay.onFullscreenUpdated(").append(fullscreen).append(")...");
            }
            mediaControllerWidgetOverlay.updateFullscreenIcon(fullscreen);
        }
        return fullscreen;
    }


    /**
     * Starts from the checker's streaming status and turns a cellular-only refusal into OK when
     * the user forced cellular playback. For example, CELLULAR_DOWNLOAD_DISALLOWED with the
     * override becomes OK, while NO_CONNECTION is returned unchanged.
     */
    public static final DownloadHelper.DownloadDisallowedReason getVideoStreamingAvailability(
            final LanlaRixPlayerApplication app,
            final boolean userForcedCellularPlayback
    ) {
        DownloadHelper.DownloadDisallowedReason reason = app.getInternetAvailabilityChecker2().getStreamingStatus();
        if (classLogger.isDebug()) {
            new StringBuilder("internetAvailabilityChecker().getDisallowVideoStreamingReason() returned: ").append(reason);
        }
        if (reason == DownloadHelper.DownloadDisallowedReason.CELLULAR_DOWNLOAD_DISALLOWED && userForcedCellularPlayback) {
            // overriding it, user has forced it
            reason = DownloadHelper.DownloadDisallowedReason.OK;
        }
        return reason;
    }

    /**
     * Only NO_CONNECTION and CELLULAR_DOWNLOAD_DISALLOWED map to a string; any other reason
     * returns null, which the error handler turns into a null message.
     */
    public static Integer getDisallowReasonMessage(final DownloadHelper.DownloadDisallowedReason reason) {
        Integer errorMessage = null;
        switch (reason) {
            case NO_CONNECTION:
                errorMessage = R.string.LanlaRixPlayerApp_InternetAvailabilityChecker_ConnectionUnavailable;
                break;
            case CELLULAR_DOWNLOAD_DISALLOWED:
                errorMessage = R.string.LanlaRixPlayerApp_InternetAvailabilityChecker_DownloadDisabled;
                break;
        }
        return errorMessage;
    }

    @Override
    public final boolean isCellularDataForced() {
        if (logger.isDebug()) {
            new StringBuilder("mUserHasForcedPlaybackOnCellularData: ").append(userForcedCellularPlayback);
        }
        return userForcedCellularPlayback;
    }

    @Override
    public final void onCellularDataAllowed() {
        // The override is also written to the arguments so it survives recreation through
        // onContentReady.
        userForcedCellularPlayback = true;
        putBooleanArg(ARG_FORCE_PLAYBACK_ON_CELLULAR_DATA, true);
    }


    private final boolean enabled = false;

    /** Per-instance logger, tagged with this fragment instance. */
    protected TaggedLogger logger = new TaggedLogger(this);

    /**
     * Layout returned from onCreateView. In fullscreen it differs from videoRootView, which then
     * points into the activity's fullscreen root.
     */
    private ViewGroup fragmentContentView;


    /**
     * Argument keys. The constructor adds all of them except ARG_STREAM_TYPE to params.
     */
    private static final String ARG_POST_ID = "ARG_POST_ID";
    private static final String ARG_STREAM_TYPE = "ARG_STREAM_TYPE";
    /** The feed item whose video this fragment plays. */
    private FeedItemViewModel feedItemViewModel;
    private static final String ARG_FORCE_PLAYBACK_ON_CELLULAR_DATA = "ARG_FORCE_PLAYBACK_ON_CELLULAR_DATA";
    private static final String ARG_VIDEO_AUTOPLAY = "ARG_VIDEO_AUTOPLAY";
    private static final String ARG_VIDEO_RESUME_POSITION = "ARG_VIDEO_RESUME_POSITION";
    private static final String ARG_VIDEO_DURATION = "ARG_VIDEO_DURATION";
    private static final String ARG_VIDEO_RATIO = "ARG_VIDEO_RATIO";
    private static final String ARG_VIDEO_TITLE = "ARG_VIDEO_TITLE";
    private static final String ARG_VIDEO_PUBLIC_URL = "ARG_VIDEO_PUBLIC_URL";

    /**
     * One-shot flag: onResume passes it to loadVideo and then clears it.
     */
    private boolean autoPlay;
    private AspectRatioFrameLayout videoFrame;

    private LanlaRixMediaControllerWidget mediaControllerWidgetOverlay;
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;


    /**
     * Wraps the current player's instance. onPlayerReleased nulls it, and onPlayerInstanceChanged
     * replaces it.
     */
    private ExoPlayerMediaController exoPlayerControl;

    /**
     * Null between releasePlayer2 and the next loadVideo. onResume uses that null to decide
     * whether to rebuild.
     */
    PlayerWithAgent exoPlayerLocalPlayback;

    /** From the {@link #ARG_POST_ID} argument. */
    private Integer postId;
    private SurfaceView surfaceView;
    /**
     * Compared with the wrapper's source URL in loadVideo to avoid preparing the same stream
     * twice; releasePlayer2 does not clear it.
     */
    String lastPreparedUrl = null;

    /**
     * Position handed to loadVideo on resume, and by onSeekRequested when no position is given. It
     * is updated by errors and by audio capability changes.
     */
    private Long resumeAtPosition;
    /**
     * Outlives individual players: loadVideo and the listener swap its control instead of
     * replacing it.
     */
    private LanlaRixMediaControllerWidget.PlaybackInfo mediaPlaybackInfo;
    /**
     * Height over width, as computed in onVideoSizeChanged; setFrameLayoutAspect2 inverts it.
     */
    private Float ratio;
    private String authToken;
    private boolean userForcedCellularPlayback = false;

    private WeakReference<AspectRatioListener> aspectRatioListenerRef;

    private ViewGroup videoRootView;
    private boolean fullscreen;

    /**
     * Set by onDestroyView during a configuration change whenever a player and a SurfaceView
     * exist, whether or not playback was running. setupVideoView2 clears it.
     */
    private boolean wasPlayingBeforeOrientationChange = false;
    private int counter = 0;


    /**
     * Adds the argument keys to the inherited params collection.
     */
    public VideoExoPlayerFragment() {
        params.add(ARG_VIDEO_AUTOPLAY);
        params.add(ARG_POST_ID);
        params.add(ARG_VIDEO_RATIO);
        params.add(ARG_VIDEO_RESUME_POSITION);
        params.add(ARG_VIDEO_DURATION);
        params.add(ARG_FORCE_PLAYBACK_ON_CELLULAR_DATA);
        params.add(ARG_VIDEO_TITLE);
        params.add(ARG_VIDEO_PUBLIC_URL);
    }


    /**
     * Attached to each new wrapper in loadVideo and detached in releasePlayer2 and onDestroy. Its
     * callbacks read the fragment's fields as they are when each event arrives.
     */
    private final PlaybackController.PlaybackListener playbackCallback = new PlaybackController.PlaybackListener() {
        // Marks playback as stopped in the info object and lets the screen turn off.
        @Override
        public final boolean onCompletion() {
            if (mediaPlaybackInfo != null) {
                mediaPlaybackInfo.onPlaybackStopped();
            }
            screenOnTraceLogger.isDebug();
            surfaceView.setKeepScreenOn(false);
            return false;
        }

        // Chooses a message for the user. When streaming is allowed, HTTP codes 404, 401, 403 and
        // 500 each get their own string and any other code a generic one; a socket read timeout
        // inside an HttpDataSourceException gets its own; anything else keeps the default. When
        // streaming is disallowed, the disallow reason decides and may leave no message.
        @Override
        public final void onError(String s, Throwable t) {
            if (logger.isError()) {
                logger.error("mExoPlayerLocalPlaybackCallback.onError(s, t)"
                        , s + ", VideoExoPlayerFragment mPostId: '" + postId + "', mMediaPlaybackInfo: " + mediaPlaybackInfo + ", mExoPlayerPrepareLastCalledWithUrl: '" + lastPreparedUrl + "'", t);
            }
            if (mediaPlaybackInfo != null) {

                Integer errorMessage = R.string.error_streaming_playing;

                final DownloadHelper.DownloadDisallowedReason reason = VideoExoPlayerFragment.getVideoStreamingAvailability(getApp(), userForcedCellularPlayback);
                if (reason == DownloadHelper.DownloadDisallowedReason.OK) {
                    // InvalidResponseCodeException is a subclass of HttpDataSourceException in
                    // ExoPlayer, so it must be tested first or the response code would never be
                    // read.
                    if (t instanceof HttpDataSource.InvalidResponseCodeException) {
                        final int statusCode = ((HttpDataSource.InvalidResponseCodeException) t).responseCode;
                        switch (statusCode) {
                            case 404:
                                errorMessage = R.string.error_streaming_404_not_found;
                                break;
                            case 401:
                                errorMessage = R.string.error_streaming_401_later_expires;
                                break;
                            case 403:
                                errorMessage = R.string.error_streaming_403_forbidden;
                                break;
                            case 500:
                                errorMessage = R.string.error_streaming_500_server_error;
                                break;
                            default:
                                errorMessage = R.string.error_streaming_unexpected_response;
                                break;
                        }
                    } else if (t instanceof HttpDataSource.HttpDataSourceException) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            if (cause instanceof SocketTimeoutException) {
                                errorMessage = R.string.error_streaming_read_socket_timed_out;
                            }
                        }
                    }
                } else {
                    // For example, NO_CONNECTION gives the connection-unavailable string; a reason
                    // outside the two mapped ones gives null, and errStr stays null.
                    errorMessage = VideoExoPlayerFragment.getDisallowReasonMessage(reason);
                }
                String errStr = null;
                if (errorMessage != null) {
                    errStr = VideoExoPlayerFragment.this.getString(errorMessage.intValue());
                }

                // Saving the seek position lets a later onSeekRequested with no position resume
                // where the error happened.
                setResumePosition(mediaPlaybackInfo.getSeekPosition());
                if (logger.isDebug()) {
                    new StringBuilder("set resumeAtPosition to: '").append(resumeAtPosition).append("'. Calling mMediaPlaybackInfo.onPlaybackError('").append(errStr).append("')...");
                }
                mediaPlaybackInfo.setErrorMessage(errStr);
            }

            screenOnTraceLogger.isDebug();
            surfaceView.setKeepScreenOn(false);

        }

        // Saves the seek position as the resume point and passes a null error message, so the info
        // object gets no user-facing text for this kind of error.
        @Override
        public final void onError(String s) {
            final String message = "onError() called with '" + s + "', VideoExoPlayerFragment postId: '" + postId + "', mMediaPlaybackInfo: " + mediaPlaybackInfo;
            if (logger.isError()) {

                logger.error("mExoPlayerLocalPlaybackCallback.onError(s)"
                        , message
                        , new ExoPlaybackException
                                (
                                        message
                                )
                );
            }
            setResumePosition(mediaPlaybackInfo.getSeekPosition());

            if (mediaPlaybackInfo != null) {
                mediaPlaybackInfo.setErrorMessage(null);
            }

            screenOnTraceLogger.isDebug();
            surfaceView.setKeepScreenOn(false);
        }

        // While the media is not loaded yet, states 3 and 2 call onMediaLoaded instead of being
        // recorded; every other state is passed through. For example, a first 3 before loading
        // calls onMediaLoaded, and a later 3 after loading calls setPlaybackState(3).
        // Keep-screen-on is set for states 3, 6 and 8 and cleared for all others.
        @Override
        public final void onPlaybackStatusChanged(int mNewPlaybackState) {
            if (logger.isDebug()) {
                new StringBuilder("called with playbackState: ").append(mNewPlaybackState).append(" (").append(ExoPlayerLocalPlayback.stateNamesForPlayback()).append("), mMediaPlaybackInfo.isMediaLoaded(): ").append(mediaPlaybackInfo.isMediaLoaded());
            }
            if (exoPlayerLocalPlayback != null) {
                if (logger.isDebug()) {
                    new StringBuilder("mExoPlayerLocalPlayback.getPlaybackState(): ").append(exoPlayerLocalPlayback.getPlaybackState()).append(" (").append(ExoPlayerLocalPlayback.stateNamesForStates()).append((")"));
                }
            }
            // states 3 and 2 while the media is not loaded yet are shown as loading
            if (!((mNewPlaybackState == 3 || mNewPlaybackState == 2) && mediaPlaybackInfo != null && !mediaPlaybackInfo.isMediaLoaded())) {
                mediaPlaybackInfo.setPlaybackState(Integer.valueOf(mNewPlaybackState));
            } else {
                mediaPlaybackInfo.onMediaLoaded();
            }

            if (surfaceView != null) {
                if (mNewPlaybackState == 3
                        || mNewPlaybackState == 6
                        || mNewPlaybackState == 8) {
                    screenOnTraceLogger.isDebug();
                    surfaceView.setKeepScreenOn(true);
                } else {
                    screenOnTraceLogger.isDebug();
                    surfaceView.setKeepScreenOn(false);
                }
            }
        }

        // The control is dropped, and the playback info is reset and unbound, so the overlay holds
        // no reference to the released player.
        @Override
        public final void onPlayerReleased() {
            if (logger.isDebug()) {
                new Throwable();
            }
            exoPlayerControl = null;
            if (mediaPlaybackInfo != null) {
                mediaPlaybackInfo.reset();
                ((LanlaRixMediaControllerWidget.MediaPlayerControlInfo) mediaPlaybackInfo).setMediaPlayerControl(null);
            }
        }

        // The wrapper's own getPlayer is used as the source of truth; a mismatch with the argument
        // is only logged. A null player leaves no control bound.
        @Override
        public final void onPlayerInstanceChanged(ExoPlayerInstance paramExoPlayer) {

            final ExoPlayerInstance exoPlayer = exoPlayerLocalPlayback.getPlayer();
            if (logger.isDebug()) {
                new StringBuilder("mExoPlayerLocalPlayback.getExoPlayer() returned: ").append(exoPlayer);
            }

            if (paramExoPlayer != exoPlayer) {
                if (logger.isError()) {
                    logger.severe("mExoPlayerLocalPlaybackCallback.onPlayerInstanceChanged()",
                            "exoPlayer mismatch - paramExoPlayer: " + paramExoPlayer + ",  mExoPlayerLocalPlayback.getExoPlayer(): " + exoPlayerLocalPlayback.getPlayer());
                }
            }
            if (exoPlayer != null) {
                if (logger.isDebug()) {
                    new StringBuilder("setting mExoPlayerControl to new ExoPlayerControl with exoPlayer from mExoPlayerLocalPlayback.getExoPlayer(): ").append(exoPlayer);
                }
                ExoPlayerMediaController mc = new ExoPlayerMediaController(exoPlayer);
                exoPlayerControl = mc;

            } else {
                exoPlayerControl = null;
            }
            if (mediaPlaybackInfo != null) {
                ((LanlaRixMediaControllerWidget.MediaPlayerControlInfo) mediaPlaybackInfo).setMediaPlayerControl(exoPlayerControl);
            }
        }

        // Computes the frame ratio as height / (width × pixel ratio). For example, 640×480 with a
        // pixel ratio of 1 gives 0.75, and with a pixel ratio of 2 gives 0.375. A height of 0
        // falls back to 1 instead of dividing by zero. The ratio is applied to the frame, saved
        // through setRatio and passed to the aspect-ratio listener.
        @Override
        public final void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
            final View viewToResize = videoFrame;
            if (logger.isDebug()) {
                new StringBuilder("called, new width: ").append(width).append(", height: ").append(height).append(", pixelWidthHeightRatio: ").append(pixelWidthHeightRatio)
                        .append(", viewToResize: ").append(viewToResize);
            }
            float ratio;
            if (height == 0) {
                ratio = 1;
                if (logger.isError()) {
                    logger.error("mExoPlayerLocalPlaybackCallback.onVideoSizeChanged()",
                            "called with a zero: new width: " + width + ", height: " + height + ", pixelWidthHeightRatio: " + pixelWidthHeightRatio
                            , new Throwable()
                    );
                }
            } else {
                // width × pixelWidthHeightRatio is a float, so the division is float division even
                // though width and height are ints.
                ratio = 1 / ((width * pixelWidthHeightRatio) / height);
            }
            if (viewToResize != null) {
                if (logger.isDebug()) {
                    new StringBuilder("calling setFrameLayoutAspect(view: ").append(viewToResize).append(", ratio: ").append(ratio).append(")...");
                }
                VideoExoPlayerFragment.setFrameLayoutAspect2(viewToResize, logger, ratio);
            }
            // Saved into the argument as well, so a recreated view is sized to the same ratio
            // before the next size event arrives.
            setRatio
                    (
                            ratio
                    );
            if
            (
                    logger.isDebug()
            ) {
                new StringBuilder(
                        "if AspectRatioListener is "
                                + "set will call it with ratio: "
                ).append
                        (
                                ratio
                        ).append
                        (
                                "... (mAspectRatioListenerWR: "
                        ).append
                        (
                                aspectRatioListenerRef
                        ).append
                        (
                                ")"
                        );
            }

            if
            (
                    aspectRatioListenerRef != null
            ) {
                // The listener may already have been collected; in that case the update is
                // skipped.
                AspectRatioListener listener = aspectRatioListenerRef.get();
                if
                (
                        listener != null
                ) listener.onAspectRatioChanged
                        (
                                ratio
                        );
            }
        }
    };

    /**
     * Attached by setSurfaceView2 to the current SurfaceView's holder. It only checks that
     * callbacks come from that holder and logs an error otherwise. It does not pass surfaces to
     * the player; setSurfaceHolder calls elsewhere do that.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            if (logger.isDebug()) {
                new StringBuilder("called with SurfaceHolder: ").append(holder);
            }
            if (surfaceView == null || !holder.equals(surfaceView.getHolder())) {
                if (logger.isError()) {
                    logger.error("surfaceCreated()", "called with SurfaceHolder: '" + holder + "' but VideoExoPlayerFragment" + ".mSurfaceView" + ((surfaceView == null) ? (" is null") : ("'s holder is: " + surfaceView.getHolder()))
                            , new Throwable()
                    );
                }
            }
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (logger.isDebug()) {
                new StringBuilder("called with SurfaceHolder: ").append(holder);
            }
            if (surfaceView == null || holder != surfaceView.getHolder()) {
                if (logger.isError()) {
                    logger.error("surfaceChanged()", "called with SurfaceHolder: '" + holder + "' but VideoExoPlayerFragment" + ".mSurfaceView" + ((surfaceView == null) ? (" is null") : ("'s holder is: " + surfaceView.getHolder()))
                            , new Throwable()
                    );
                }
            }
        }

        // setSurfaceView2 removes this callback before releasing a detached view's Surface, so a
        // destroy event for the holder still in use is what gets logged.
        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            if (logger.isDebug()) {
                new StringBuilder("called with SurfaceHolder: ").append(holder);
            }
            if (surfaceView != null) {
                if (holder == surfaceView.getHolder()) {
                    if (logger.isError()) {
                        logger.error("surfaceDestroyed()", "called with SurfaceHolder: '" + holder + "' which is still set in mSurfaceView.", new Throwable());
                    }
                }
            }
        }
    };

    /**
     * In fullscreen, hiding the controls also hides the system UI and listens for it to return;
     * the listener then shows the overlay again.
     */
    @Override
    public final void onControlsHidden() {
        if (fullscreen) {
            UiUtils.runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    getHostActivity().enableFullscreen();
                    registerSystemUiListener();
                }
            });
        }
    }

    /**
     * The reverse order of onControlsHidden: the listener is removed before the system UI is
     * restored, so the restore itself does not trigger showOverlay.
     */
    @Override
    public final void onControlsShown() {
        if (fullscreen) {
            UiUtils.runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    unregisterSystemUiListener();
                    getHostActivity().disableFullscreen();
                }
            });
        }
    }

    /**
     * Inner, not static, so isBusy can read the fragment's current wrapper, including one created
     * after this info object.
     */
    public final class PlaybackInfo extends LanlaRixMediaControllerWidget.MediaPlayerControlInfo {
        PlaybackInfo(ExtendedPlayerControl a, String s, boolean flag) {
            super(a,
                    s,
                    flag);
        }

        /**
         * Reports busy while the wrapper is in state 8, even when the base class says false or
         * null. For example, false from the base with the player in state 8 gives TRUE. In any
         * other state the base value is returned unchanged, which may be null.
         */
        @Override
        public final Boolean isBusy() {
            Boolean result = super.isBusy();
            // state 8: still connecting
            if ((result == null || Boolean.FALSE.equals(result)) && (exoPlayerLocalPlayback != null && exoPlayerLocalPlayback.getPlaybackState() == 8)) {
                result = Boolean.TRUE;
            }
            return result;
        }


    }


}
