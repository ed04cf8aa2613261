/*
 * Builds an Android media-controller overlay with a play/pause button, a seek bar, position and
 * duration text, a buffering spinner, an error panel and a fullscreen icon. Player state reaches
 * the widget through a PlaybackInfo. BasePlaybackInfo keeps the loading, preparing and error
 * flags, and posts redraw calls to the main thread on a weakly held PlaybackView.
 * MediaPlayerControlInfo wraps an ExtendedPlayerControl and caches position and duration while no
 * control is set. The widget ticks the seek bar once a second from a background scheduler through
 * its Handler, and shows or hides itself with an optional timeout. It reports seek, fullscreen,
 * cellular and shown/hidden events to a weakly held MediaControllerListener.
 */
package com.lanlarix.android.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.ConnectivityMonitor;
import unnamed.ExtendedPlayerControl;
import unnamed.FatalCatchingRunnable;
import unnamed.DownloadHelper;
import unnamed.PlaybackView;
import unnamed.TaggedLogger;
import unnamed.UiUtils;

/**
 * Implements PlaybackView so the attached PlaybackInfo can call back redrawPausePlay,
 * redrawDuration, setSeekPosition, onFullscreenChanged and onPlaybackStopped.
 */
public class LanlaRixMediaControllerWidget extends RelativeLayout implements View.OnAttachStateChangeListener, PlaybackView {
	protected static TaggedLogger logger = new TaggedLogger(LanlaRixMediaControllerWidget.class.getSimpleName());
	protected TaggedLogger instanceLogger = new TaggedLogger(this);
	/**
	 * Its one background thread only schedules seek bar ticks, and each tick is re-posted to the
	 * handler. After shutdown in onViewDetachedFromWindow, startSeekbarUpdates returns early, so
	 * ticks cannot start again for this instance.
	 */
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	protected View controllerView;
	private PlaybackInfo playbackInfo;
	/**
	 * Set by show() and cleared by hide(). hide() returns at once when it is false, and
	 * setPlaybackInfo redraws only while it is true.
	 */
	protected boolean mShowing;
	protected LayoutInflater layoutInflater;
	/**
	 * A no-argument Handler binds to the looper of the constructing thread, so the seek bar ticks
	 * run on the thread that built the view.
	 */
	private final Handler handler = new Handler();
	private TextView currentPositionText;
	private TextView durationText;
	private ProgressBar progressBar;
	private SeekBar seekBar;
	private ViewGroup errorContainer;
	private TextView errorTitle;
	private TextView errorMessage;
	private ImageView playPauseButton;
	private ImageButton mIvFullscreen;
	/**
	 * These three drawables are compared by reference in redrawPausePlay, so the button image is
	 * swapped only when it actually changes.
	 */
	private Drawable replayDrawable;
	private Drawable playDrawable;
	private Drawable pauseDrawable;
	/**
	 * Holds the last positive duration shown. It is the fallback when the PlaybackInfo has no
	 * duration, and updateSeekbar calls updateDurationDisplay while it is still null.
	 */
	private Long lastDuration = null;
	/**
	 * Non-null only while a tick schedule is active; cancelSeekbarUpdates cancels it and sets it
	 * back to null.
	 */
	private ScheduledFuture<?> seekbarUpdateFuture;
	/**
	 * Held weakly, so every use must call get() and handle null.
	 */
	WeakReference<MediaControllerListener> listenerRef = null;
	/**
	 * Filled by injection in init(); redrawPausePlay reads its streaming status whenever a
	 * PlaybackInfo is set.
	 */
	public ConnectivityMonitor internetAvailabilityChecker;
	/**
	 * Inflated in init() when non-null, before findViews() looks up the child views.
	 */
	protected Integer layoutId = R.layout.include_video_controls;
	private ViewGroup overlayContainer;
	private ViewGroup playbackControls;


	/**
	 * Toggles playback only when the info reports prepared. With no info, or info that is not
	 * prepared, it asks the listener to seek, passing the last known position.
	 */
	private OnClickListener playClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (instanceLogger.isFineEnabled()) instanceLogger.fine("called, mMediaPlaybackInfo: " + playbackInfo);

			if (playbackInfo != null) {
				if ( playbackInfo.isPrepared()) {
					playbackInfo.togglePlayback();
					return;
				} else {
					if (instanceLogger.isFineEnabled()) instanceLogger.fine("called when mMediaPlaybackInfo is set but not prepared, calling createPlayerAndStartPlayback() with seekPosition " + playbackInfo.getSeekPosition());
				}
			}
			// The position is null when no PlaybackInfo is set, so the listener has to handle an
			// unknown start point.
			notifyListenerSeek(playbackInfo == null ? null : playbackInfo.getSeekPosition());
		}
	};

	/**
	 * Hides the controls only while media is playing; when paused they stay up.
	 * removeCallbacks(this) drops any other pending copies of this runnable.
	 */
	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			if (playbackInfo != null && playbackInfo.isPlaying()) {
				LanlaRixMediaControllerWidget.this.removeCallbacks(this);
				hide();
			}
		}
	};

	/**
	 * Posted to the handler by each scheduler tick, so updateSeekbar runs on the handler's thread
	 * and not on the scheduler thread.
	 */
	private final Runnable seekbarUpdateRunnable = new FatalCatchingRunnable() {

		@Override
		public final void doRun() {
			updateSeekbar();
		}
	};
	/**
	 * hide() uses tryLock, so a concurrent call gives up instead of waiting. Because the lock is
	 * reentrant, a nested call on the same thread gets it, but by then mShowing is false, so that
	 * call returns at once.
	 */
	ReentrantLock hideLock = new ReentrantLock();

	/**
	 * Wraps an ExtendedPlayerControl that can be swapped out or set to null. It keeps
	 * lastSeekPosition and lastDuration so position and duration queries still answer without a
	 * control.
	 */
	public static class MediaPlayerControlInfo extends BasePlaybackInfo {
		protected ExtendedPlayerControl mediaPlayerControl;

		private final TaggedLogger mLogger = new TaggedLogger(this);
		private Long lastDuration = null;
		private Long lastSeekPosition = null;

		protected MediaPlayerControlInfo(ExtendedPlayerControl newMediaPlayerControl, String title, boolean fullscreen) {
			super(fullscreen, title);
			if (mLogger.isFineEnabled()) mLogger.fine("constructed for title '" + title + "' with mediaPlayerControl: " + newMediaPlayerControl);
			setMediaPlayerControl(newMediaPlayerControl);
		}

		/**
		 * Clearing the control first saves its current position. For example, a control at 42000
		 * ms set to null leaves lastSeekPosition at 42000, and getSeekPosition then returns it. A
		 * new control's duration replaces lastDuration only if it reports one.
		 */
		public final void setMediaPlayerControl(ExtendedPlayerControl newMediaPlayerControl) {


			if (newMediaPlayerControl == null) {
				if (mediaPlayerControl != null) {
					Long currentPosition = mediaPlayerControl.getCurrentPositionNullable();
					if (currentPosition != null) lastSeekPosition = currentPosition;
					if (mLogger.isFineEnabled()) mLogger.fine("called with null mediaPlayerControl when previous mMediaPlayerControl is set, set lastSeekPosition to: " + lastSeekPosition);
				}
			}

			if (newMediaPlayerControl != null) {
				Long duration = newMediaPlayerControl.getDurationNullable();
				if (duration != null) {
					if (mLogger.isFineEnabled()) mLogger.fine("newMediaPlayerControl.getDurationNullable() returned: " + duration + ", overwriting lastDuration of: " + lastDuration);
					lastDuration = duration;
				} else {
					if (mLogger.isFineEnabled()) mLogger.fine("newMediaPlayerControl.getDurationNullable(): returned null, leaving lastDuration as: " + lastDuration);
				}
			}
			mediaPlayerControl = newMediaPlayerControl;
		}

		@Override
		public final Boolean isPlaying() {
			// A missing control counts as not playing (FALSE, not null), so redrawPausePlay shows
			// the play icon rather than the spinner.
			return mediaPlayerControl == null ? Boolean.FALSE : mediaPlayerControl.isPlaying();
		}


		@Override
		public final void pause() {
			if (this.mediaPlayerControl != null) mediaPlayerControl.pause();
			// The superclass call only posts a play/pause redraw, after the control has been
			// paused.
			super.pause();
		}


		@Override
		public final boolean isPrepared() {
			// Preparing counts as prepared here, so a tap during preparation toggles playback
			// instead of asking the listener to seek.
			return mediaPlayerControl == null ? false : mediaPlayerControl.isPreparedOrPreparing();
		}


		@Override
		public final void play() {
			if (mLogger.isFineEnabled()) mLogger.fine("called, mMediaPlayerControl: " + mediaPlayerControl);
			// Without a control, or with one that is neither prepared nor preparing, nothing
			// starts and no redraw is posted; only the prepared path calls super.play().
			if (this.mediaPlayerControl == null) {
				if (mLogger.isSevereEnabled()) mLogger.severe("play()", "called when mMediaPlayerControl null. Implement creating a new instance...", new Throwable());
			} else if (!this.mediaPlayerControl.isPreparedOrPreparing()) {
				if (mLogger.isFineEnabled()) mLogger.fine("called when mMediaPlayerControl is NOT prepared or preparing, not attempting playback...", new Throwable());
			} else {
				if (mLogger.isFineEnabled()) mLogger.fine("calling mMediaPlayerControl.start()...: " + mediaPlayerControl);
				this.mediaPlayerControl.start();
				super.play();
			}
		}


		@Override
		public final void seekTo(long seekPosition) {
			// The superclass moves the seek bar first, so the thumb follows even when there is no
			// control and the position is only stored.
			super.seekTo(seekPosition);

			if (this.mediaPlayerControl == null) {
				lastSeekPosition = seekPosition;
				return;
			}
			if (this.mediaPlayerControl != null)
				try {
					// The control's seekTo takes an int, so the long millisecond position is
					// narrowed before the call. Any Throwable from the control is logged and
					// swallowed.
					int seekPositionInt = (int)seekPosition;
					this.mediaPlayerControl.seekTo(seekPositionInt);
				} catch (Throwable t) {
					if (mLogger.isSevereEnabled()) mLogger.severe("mMediaPlayerControl.seekTo(" + seekPosition + ") threw: " + t, t);
				}
		}


		@Override
		public final Long getSeekPosition() {
			if (this.mediaPlayerControl == null) {
				if (mLogger.isFineEnabled()) mLogger.fine("mMediaPlayerControl is null, returning lastSeekPosition: " + lastSeekPosition);
				return lastSeekPosition;
			} else {
				Long seekPos = this.mediaPlayerControl.getCurrentPositionNullable();
				if (seekPos != null) {
					if (mLogger.isFineEnabled())
						mLogger.fine("mMediaPlayerControl set, mMediaPlayerControl.getCurrentPositionLong(): " + seekPos + ", replacing lastSeekPosition: " + lastSeekPosition);
					lastSeekPosition = seekPos;
				} else {
					if (mLogger.isFineEnabled())
						mLogger.fine("mMediaPlayerControl set, mMediaPlayerControl.getCurrentPositionLong() returned null, leaving lastSeekPosition: " +
								lastSeekPosition);
				}
				return lastSeekPosition;
			}
		}


		@Override
		public final void setLastSeekPosition(Long lastSeekPosition) {
			if (mLogger.isFineEnabled()) mLogger.fine("setting lastSeekPosition: " + lastSeekPosition);
			this.lastSeekPosition = lastSeekPosition;
		}


		@Override
		public final Long getDurationImpl() {
			if (this.mediaPlayerControl == null) {
				if (mLogger.isFineEnabled()) mLogger.fine("mMediaPlayerControl is null, returning lastDuration: " + lastDuration);
				return lastDuration;
			} else {
				Long duration = mediaPlayerControl.getDurationNullable();
				if (mLogger.isFineEnabled()) mLogger.fine("mMediaPlayerControl.getDurationNullable() returned: " + duration);
				if (duration != null) {
					if (mLogger.isFineEnabled()) mLogger.fine("setting lastDuration to: " + duration);
					lastDuration = duration;
				} else {
					if (mLogger.isFineEnabled()) mLogger.fine("mMediaPlayerControl.getDurationNullable() returned null, returning lastDuration: " + lastDuration);
				}
				 return lastDuration;
			}
		}


		@Override
		public final Long getBufferedPosition() {
			return mediaPlayerControl != null ? mediaPlayerControl.getBufferPositionNullable() : null;
		}


		@Override
		public Boolean isBusy() {
			if (mLogger.isFineEnabled()) mLogger.fine("mMediaPlayerControl: " + mediaPlayerControl);
			return mediaPlayerControl == null ? null : mediaPlayerControl.isBusy();
		}


		@Override
		public final boolean isPlayWhenReady() {
			return mediaPlayerControl == null ? false : mediaPlayerControl.isPlayWhenReady();
		}
	}

	/**
	 * Keeps the flags shared by all PlaybackInfo types. Each state change posts redrawPausePlay
	 * and/or redrawDuration to the main thread for the weakly held view. Subclasses supply the
	 * player calls and getDurationImpl.
	 */
	public static abstract class BasePlaybackInfo implements PlaybackInfo {

		private final TaggedLogger logger = new TaggedLogger(this);

		boolean mediaLoaded = false;
		boolean preparing = false;
		boolean errored = false;
		String errorMessage = null;
		private Boolean fullscreen = null;
		protected String title = null;
		/**
		 * Caches the last duration obtained while media was loaded; reset() clears it.
		 */
		protected Long duration = null;
		boolean initialized = false;
		protected WeakReference<PlaybackView> viewRef;

		BasePlaybackInfo(boolean isFullscreen, String title) {
			this.fullscreen = isFullscreen;
			this.title = title;
		}

		@Override
		public final void attachView(PlaybackView view) {
			// Passing null stores a reference to nothing, so getView() returns null and later
			// posted redraws are skipped. setPlaybackInfo detaches an old info this way.
			this.viewRef = new WeakReference<PlaybackView>(view);
		}

		protected final PlaybackView getView() {
			return viewRef != null ? viewRef.get() : null;
		}

		@Override
		public final boolean isMediaLoaded() {
			return mediaLoaded;
		}


		/**
		 * The base versions only post a redraw; subclasses call them after acting on the player.
		 */
		public void pause() {
			postUpdateViews();
		}


		public void play() {
			postUpdateViews();
		}


		/**
		 * While preparing, it seeks to 0, redraws and then falls through to play(). A null playing
		 * state does nothing. A playing state pauses, and a stopped one plays. For example,
		 * preparing with playing FALSE gives seekTo(0), a redraw, then play().
		 */
		@Override
		public final void togglePlayback() {
			Boolean playing = isPlaying();
			if (preparing) {
				seekTo(0);
				postUpdateViews();
			} else if (playing == null) {
				return;
			} else {
				if (playing) {
					pause();
					return;
				}
			}
			play();
		}

		@Override
		public final void onMediaLoaded() {
			if (logger.isFineEnabled()) logger.fine("called, mMediaLoaded was: " + mediaLoaded + ", calling callRedrawDurationOnViewInMainThread() then callRedrawPausePlayOnViewInMainThread()...");
			this.mediaLoaded = true;
			this.postUpdateDuration();
			this.postUpdateViews();
		}

		@Override
		public final void reset() {
			preparing = false;
			mediaLoaded = false;
			title = null;
			duration = null;

			postUpdateDuration();
			postUpdateViews();
		}

		@Override
		public final void setErrorMessage(String userFacingMessage) {
			if (this.logger.isFineEnabled()) this.logger.fine("called with userFacingMessage '" + userFacingMessage + "'", new Throwable());
			this.errored = true;
			this.errorMessage = userFacingMessage;
			this.postUpdateDuration();
			this.postUpdateViews();
		}

		@Override
		public final Long getDuration() {

			Long mMediaPlayerControlDuration = null;
			if (this.mediaLoaded) {
				mMediaPlayerControlDuration = getDurationImpl();
				if (logger.isFineEnabled()) logger.fine("mMediaLoaded is true, getDurationImpl() returned: " + mMediaPlayerControlDuration);
				if (mMediaPlayerControlDuration != null)
					duration = mMediaPlayerControlDuration;
			}

			if (mMediaPlayerControlDuration == null) {
				if (logger.isFineEnabled()) logger.fine("returning mDuration: " + duration);
				return duration;
			} else {
				return mMediaPlayerControlDuration;
			}
		}

		@Override
		public final void onPreparing() {
			preparing = true;
			this.setPlaybackState(1);
		}

		@Override
		public final void setPlaybackState(Integer playbackState) {
			if (playbackState.intValue() != 1) preparing = false;

			if (playbackState.intValue() == 7) {
				errored = true;
			} else {
				errored = false;
				errorMessage = null;
			}

			postUpdateDuration();
			postUpdateViews();
		}

		/**
		 * The view is looked up when the runnable runs on the main thread, so a view detached in
		 * the meantime is skipped.
		 */
		private final void postUpdateViews() {

			UiUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					PlaybackView view = getView();
					if (view != null) {
						view.redrawPausePlay();
					}
				}
			});
		}

		private final void postUpdateDuration() {
			UiUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					PlaybackView view = getView();
					if (view != null) {
						view.redrawDuration();
					}
				}
			});
		}

		@Override
		public final boolean isPreparing() {
			return preparing;
		}

		@Override
		public void seekTo(long seekPosition) {
			PlaybackView view = getView();
			if (view != null) {
				view.setSeekPosition(seekPosition);
			}
		}

		@Override
		public final boolean isErrored() {
			return errored;
		}

		@Override
		public final String getErrorMessage() {
			return errorMessage;
		}

		@Override
		public final void onPlaybackStopped() {
			PlaybackView view = getView();
			if (view != null) {
				view.onPlaybackStopped();
			}
		}

		@Override
		public final Boolean getFullscreen() {
			if (fullscreen == null && logger.isSevereEnabled())
				logger.severe("isFullscreen()", "mFullscreen is null", new Throwable());

			if (logger.isFineEnabled()) logger.fine("returning with fullscreen '" + fullscreen + "'");
			return this.fullscreen;
		}

		@Override
		public final void setFullscreen(boolean value) {
			if (logger.isFineEnabled()) logger.fine("called with fullscreen '" + value + "'",  new Throwable());
			this.fullscreen = value;
			PlaybackView view = this.getView();
			if (view != null) view.onFullscreenChanged(fullscreen);
		}

		@Override
		public final String getTitle() {
			return title;
		}

		@Override
		public final boolean isAtEnd() {
			Long position = getSeekPosition();
			Long knownDuration = getDuration();
			return position != null && knownDuration != null && position >= knownDuration;
		}

		protected abstract Long getDurationImpl();
	}

	/**
	 * Defines what the widget reads from and sends to the player state. Nullable Boolean and Long
	 * returns mean the value is unknown.
	 */
	public interface PlaybackInfo {

		public Boolean isPlaying();
		public boolean isPlayWhenReady();

		public boolean isPrepared();
		public void togglePlayback();
		/**
		 * In BasePlaybackInfo, value 1 keeps the preparing flag and value 7 marks an error.
		 */
		public void setPlaybackState(Integer playbackStates);
		public void onPlaybackStopped();

		/**
		 * Return null if unknown/unloaded
		 */
		public Long getDuration();

		/**
		 * Return null if unknown/unloaded
		 */
		public Long getSeekPosition();
		/**
		 * Return null if unknown/unloaded
		 */
		public Long getBufferedPosition();
		public void seekTo(long seekPosition);

		/**
		 * return null if unknown/unloaded
		 */
		public Boolean isBusy();

		public void onPreparing();
		public boolean isPreparing();
		/**
		 * In BasePlaybackInfo, passing null detaches the current view.
		 */
		public void attachView(PlaybackView mediaController);

		/**
		 * Resets loading state, title and duration. View will be updated.
		 */
		public void reset();

		/**
		 * Store the given <b>seekPosition</b> as the last playback position
		 */
		public void setLastSeekPosition(Long seekPosition);



		public boolean isMediaLoaded();
		public void onMediaLoaded();



		public boolean isErrored();

		public void setErrorMessage(String userFacingErrorMessage);

		public String getErrorMessage();


		public Boolean getFullscreen();
		public void setFullscreen(boolean isFullscreen);

		String getTitle();

		/**
		 * True when the position has reached the known duration
		 */
		boolean isAtEnd();
	}

	/**
	 * Receives user-driven events from the widget; it is held weakly, so the caller must keep it
	 * alive.
	 */
	public interface MediaControllerListener {
		boolean isCellularDataForced();
		void onCellularDataAllowed();
		void onControlsHidden();

		void onControlsShown();
		boolean onFullscreenToggle();
		/**
		 * lastMediaPosition is null when no PlaybackInfo is set or no position is known.
		 */
		void onSeekRequested(LanlaRixMediaControllerWidget mediaController, Long lastMediaPosition);
	}

	/**
	 * layoutInflater must be set before init(), because inflateLayout uses it.
	 */
	public LanlaRixMediaControllerWidget(Context context) {
		super(context);
		this.layoutInflater = LayoutInflater.from(context);
		init(context);
	}

	public LanlaRixMediaControllerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.layoutInflater = LayoutInflater.from(context);
		init(context);
	}

	public LanlaRixMediaControllerWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.layoutInflater = LayoutInflater.from(context);
		init(context);
	}

	/**
	 * The order matters. Injection comes before anything reads internetAvailabilityChecker,
	 * inflation before findViews, and findViews before the listeners and redraws that use those
	 * views. No PlaybackInfo is set yet, so redrawPausePlay shows the play icon and calls show(0),
	 * leaving the controls visible with no timeout.
	 */
	private void init(Context context) {
		Context applicationContext = context.getApplicationContext();
		if (applicationContext instanceof LanlaRixPlayerApplication) {
			((LanlaRixPlayerApplication) applicationContext).getApplicationComponent().inject(this);
		} else {
			if (instanceLogger.isSevereEnabled())
				instanceLogger.severe("LanlaRixMediaControllerWidget.init()",
						"LanlaRixMediaControllerWidget constructed with applicationContext which is not a LanlaRixPlayerApplication: " +
								applicationContext , new Throwable());
		}
		if (internetAvailabilityChecker == null) {
			if (instanceLogger.isSevereEnabled())
				instanceLogger.severe("LanlaRixMediaControllerWidget.init()",
						"LanlaRixMediaControllerWidget constructed but internetAvailabilityChecker not set",  new Throwable());
		} else {
			if (instanceLogger.isFineEnabled()) instanceLogger.fine("LanlaRixMediaControllerWidget constructed with internetAvailabilityChecker: " + internetAvailabilityChecker);
		}
		if (this.layoutId != null)
			inflateLayout(layoutId);
		findViews();
		setupListeners()
		;
		this.updateContentDescription();
		this.updateDurationDisplay()
		;
		this.redrawPausePlay()
		;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.cancelHide();
		this.cancelSeekbarUpdates();
	}

	/**
	 * Sets the accessibility label from the title when one is present, and a generic label
	 * otherwise.
	 */
	private void updateContentDescription() {
		String videoTitle = playbackInfo != null ? playbackInfo.getTitle() : null;
		if (videoTitle != null && !videoTitle.isEmpty()) {
			this.setContentDescription("controls for video '" + videoTitle + "'");
		} else {
			this.setContentDescription("video player controls");
		}
	}

	/**
	 * With a root and attachToRoot true, inflate returns the root, so controllerView ends up
	 * referring to this widget.
	 */
	private void inflateLayout(int controllerLayoutId) {
		this.controllerView = layoutInflater.inflate(controllerLayoutId, this, true);
	}

	/**
	 * The layout must provide these ids. Of the views, only the fullscreen button is null-checked
	 * later.
	 */
	private void findViews() {
		Context context = this.getContext();
		pauseDrawable = UiUtils.getCompatDrawable(context, R.drawable.ic_pause);
		playDrawable = UiUtils.getCompatDrawable(context, R.drawable.ic_play);
		replayDrawable = UiUtils.getCompatDrawable(context, R.drawable.ic_replay);

		playPauseButton = findViewById(R.id.exo_play);
		playbackControls = findViewById(R.id.row_playback_controls);
		errorContainer = findViewById(R.id.error_container);
		errorTitle = findViewById(R.id.tv_error_title);
		errorMessage = findViewById(R.id.tv_error_message);
		currentPositionText = findViewById(R.id.exo_position);
		durationText = findViewById(R.id.exo_duration);
		seekBar = findViewById(R.id.exo_progress);
		progressBar = findViewById(R.id.progress_bar);
		overlayContainer = findViewById(R.id.overlay_container);
		mIvFullscreen = findViewById(R.id.iv_fullscreen);
	}

	private final void notifyListenerSeek(Long fromUnknownPosition) {
		MediaControllerListener mediaControllerListener = listenerRef != null ? listenerRef.get() : null;
		if (mediaControllerListener != null) {
			mediaControllerListener.onSeekRequested(this, fromUnknownPosition);
		}
	}

	/**
	 * onProgressChanged fires for both user drags and programmatic setProgress calls. Progress is
	 * in milliseconds, so 83500 becomes 83 seconds and shows as "01:23".
	 */
	private void setupListeners() {
		this.playPauseButton.setOnClickListener(playClickListener);
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				currentPositionText.setText(DateUtils.formatElapsedTime(progress / 1000));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Ticks are stopped so they don't pull the thumb back mid-drag, and the pending
				// hide is cancelled so the controls stay up.
				cancelSeekbarUpdates();
				cancelHide();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks to where the thumb was dropped and restarts the ticks. No hide is
				// rescheduled. With no PlaybackInfo, ticks stay stopped.
				if (playbackInfo != null) {
					int progress = seekBar.getProgress();
					playbackInfo.seekTo(progress);
					startSeekbarUpdates();
				}
			}
		});

		mIvFullscreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaControllerListener mediaControllerListener = listenerRef != null ? listenerRef.get() : null;
				if (mediaControllerListener != null) {
					mediaControllerListener.onFullscreenToggle();
				}
			}
		});
	}

	/**
	 * Detaches the old info before attaching the new one, so only one info redraws this view. The
	 * listener is replaced even when null. The full redraw runs only while the controls are
	 * showing; refreshState or show handles the hidden case.
	 */
	public final void setPlaybackInfo(PlaybackInfo playbackInfo, MediaControllerListener mediaControllerListener) {
		if (this.playbackInfo != null)
			this.playbackInfo.attachView(null);
		this.listenerRef = new WeakReference<>(mediaControllerListener);

		if (instanceLogger.isFineEnabled())
			instanceLogger.fine("setting mMediaPlaybackInfo... prev: " + this.playbackInfo +
					", new: " + playbackInfo +
					", redrawUiIfNotShowing: " + false);

		this.playbackInfo = playbackInfo;

		if (this.playbackInfo != null) {
			this.playbackInfo.attachView(this);
			this.updateContentDescription();
			if (isShowing()) {
				this.updateDurationDisplay();
				this.updateSeekbar();
				this.redrawPausePlay()
				;
			}
		}
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		this.refreshState();
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		cancelSeekbarUpdates();
		scheduler.shutdown();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		if (instanceLogger.isInfoEnabled()) instanceLogger.info("called with visibility " + visibility + " (VISIBLE: 0, INVISIBLE: 4, GONE: 8)");
		super.onVisibilityChanged(changedView, visibility);

		switch (visibility) {
			case VISIBLE:
				break;
			case GONE:
			case INVISIBLE:
				this.hide();
				break;
		}
	}

	/**
	 * Redraw duration, seekbar and play/pause state, then start or stop the seekbar updates
	 */
	public final void refreshState() {
		if (playbackInfo == null && this.instanceLogger.isFineEnabled()) this.instanceLogger.fine("called before attaching view", new Throwable());


		this.updateDurationDisplay();
		this.updateSeekbar();
		this.redrawPausePlay()
		;
		if (playbackInfo != null && !playbackInfo.isErrored()) {
			startSeekbarUpdates();
		} else {
			cancelSeekbarUpdates();
		}
		if (playbackInfo != null) {
			Boolean fullscreen = playbackInfo.getFullscreen();
			if (fullscreen != null) {
				updateFullscreenIcon(fullscreen);
			}
		}
	}

	@Override
	public final void onFullscreenChanged(final boolean isFullscreen) {
		this.updateFullscreenIcon(isFullscreen);
	}

	/**
	 * Picks the exit icon in fullscreen and the enter icon otherwise; it does nothing if the
	 * layout has no fullscreen button.
	 */
	public final void updateFullscreenIcon(boolean isFullscreen) {
		if (instanceLogger.isFineEnabled()) instanceLogger.fine("called with fullscreen: " + isFullscreen + ", Thread: " + Thread.currentThread().getName() + ", LanlaRixMediaControllerWidget.mIvFullscreen is: " + mIvFullscreen);
		if (mIvFullscreen != null) {
			int resource = isFullscreen ? R.drawable.ic_fullscreen_exit : R.drawable.ic_fullscreen;
			mIvFullscreen.setImageResource(resource);
		}
	}

	/**
	 * Call with timeout=0 to show indefinitely
	 * @param timeout
	 */
	private void show(int timeout) {
		this.cancelHide();

		if (!this.mShowing) {
			this.mShowing = true;
			this.refreshState();

			this.setVisibility(View.VISIBLE);
			MediaControllerListener mediaControllerListener = this.listenerRef != null ? this.listenerRef.get() : null;
			if (mediaControllerListener != null) {
				mediaControllerListener.onControlsShown();
			} else {
				if (instanceLogger.isFineEnabled()) instanceLogger.fine("fine enabled... mMediaPlaybackInfo: ");
			}
		} else {
			if (instanceLogger.isFineEnabled()) instanceLogger.fine("called when mShowing: " + mShowing);
		}
		if (timeout != 0) {
			this.scheduleHide(timeout);
		}
	}

	/**
	 * Posting the same runnable again adds another pending post; cancelHide removes all of them.
	 */
	private void scheduleHide(long delayMillis) {
		this.postDelayed(hideRunnable, delayMillis);
	}

	private void cancelHide() {
		this.removeCallbacks(this.hideRunnable);
	}

	/**
	 * mShowing is cleared before setVisibility, so the onVisibilityChanged-triggered nested hide()
	 * returns at once. In the not-hiding branch mShowing still ends up false, so the next show()
	 * does a full refresh.
	 */
	public final void hide() {
			if (instanceLogger.isFineEnabled()) instanceLogger.fine("called. mShowing: " + mShowing + ", mMediaPlaybackInfo: " + playbackInfo + ", Thread: " + Thread.currentThread().getName());
			this.cancelHide();

		if (hideLock.tryLock()) { //only one hide may run at a time
			if (instanceLogger.isFineEnabled()) instanceLogger.fine("got hide lock. mShowing: " + mShowing);
			try {
				if (!this.mShowing)
					return;

				this.mShowing = false;

				// With no PlaybackInfo, the controls are hidden. With one, they hide only while it
				// is playing and not errored.
				if (playbackInfo != null && (playbackInfo.isErrored() || !playbackInfo.isPlaying())) {
					if (instanceLogger.isFineEnabled())
						instanceLogger.fine("not hiding because, mMediaPlaybackInfo is null or isErrored is true or isPlaying is false. mMediaPlaybackInfo: " + playbackInfo);
				} else {
					this.cancelSeekbarUpdates();
					this.setVisibility(View.INVISIBLE);
					MediaControllerListener mediaControllerListener = listenerRef != null ? listenerRef.get() : null;
					if (mediaControllerListener != null) {
						mediaControllerListener.onControlsHidden();
					} else {
						if (instanceLogger.isFineEnabled())
							instanceLogger.fine("fine enabled... mMediaPlaybackInfo: ");
					}
				}
			} finally {
				hideLock.unlock();
			}
		} else {
			if (instanceLogger.isFineEnabled()) {
				instanceLogger.fine("called whilst hide() already running. mShowing: " + mShowing + ", mMediaPlaybackInfo: " + playbackInfo , new Throwable());
			}
		}
	}

	@Override
	public final void onPlaybackStopped() {
		this.cancelSeekbarUpdates();
	}

	public final boolean isShowing() {
		return mShowing;
	}

	/**
	 * Cancelling first keeps at most one schedule active. It returns early with no info, an
	 * errored info or a shut-down scheduler, leaving ticks stopped.
	 */
	private void startSeekbarUpdates() {
		if (instanceLogger.isFineEnabled()) instanceLogger.fine("called, mMediaPlaybackInfo: " + playbackInfo);
		this.cancelSeekbarUpdates();

		if (playbackInfo == null ||
				playbackInfo.isErrored() ||
				scheduler.isShutdown()
				) return;
		Long currentPos = playbackInfo.getSeekPosition();

		// first update lands just after the next whole second of playback
		long initialDelay = currentPos != null ?
			((currentPos / 1000L)
				* 1000L)
				+ 1000L - currentPos + 20L
			: 200L;
		if (instanceLogger.isFineEnabled())
			instanceLogger.fine("currentPos: " + currentPos + ", " +
					"scheduling first seekbar update for " + initialDelay + "ms...");
		this.seekbarUpdateFuture = scheduler.scheduleAtFixedRate(new FatalCatchingRunnable() {
			@Override
			public final void doRun() {
				// Each tick only posts to the handler, because the views must be updated on the
				// handler's thread.
				handler.post(seekbarUpdateRunnable);			}
		}, initialDelay, 1000L, TimeUnit.MILLISECONDS);
	}

	/**
	 * cancel(false) does not interrupt a tick that is already running, and a runnable already
	 * posted to the handler may still run once.
	 */
	private void cancelSeekbarUpdates() {

		if (instanceLogger.isFineEnabled()) instanceLogger.fine("called. mSeekbarUpdateScheduledFuture: " + seekbarUpdateFuture);
		if (seekbarUpdateFuture != null) {
			this.seekbarUpdateFuture.cancel(false);
			this.seekbarUpdateFuture = null;
		}
	}

	/**
	 * Does nothing when the position is unknown. Otherwise it fetches the duration first if none
	 * has been shown, so the seek bar max is set before progress. Progress and buffered position
	 * are milliseconds narrowed to int, and an unknown buffered position draws as 0.
	 */
	private void updateSeekbar() {
		if (instanceLogger.isFineEnabled()) instanceLogger.fine("content description: " + this.getContentDescription());
		if (playbackInfo != null) {
			if (instanceLogger.isFineEnabled()) instanceLogger.fine("mMediaPlaybackInfo.getTitle(): " + playbackInfo.getTitle());
			Long currentPosition = playbackInfo.getSeekPosition();
			if (currentPosition == null) return;

			String str = DateUtils.formatElapsedTime(currentPosition / 1000L);
			if (this.lastDuration == null)
				updateDurationDisplay();

			Long currentBufferedPosition = playbackInfo.getBufferedPosition();
				if (instanceLogger.isFineEnabled())
					instanceLogger.fine("mMediaPlaybackInfo.getSeekPosition() returned non-null '" + currentPosition + "'" +
							", updating seekbar to it - " +
							"str: " + str +
							", currentBufferedPosition: " + currentBufferedPosition +
							", lastDuration: " + lastDuration +
							", mSeekbar.getMax(): " + seekBar.getMax());
				this.seekBar.setProgress(currentPosition.intValue());
				this.seekBar.setSecondaryProgress(currentBufferedPosition != null ? currentBufferedPosition.intValue() : 0);
				this.currentPositionText.setText(str);

		}
	}

	/**
	 * With loaded media, only a positive duration is used and stored in lastDuration. Otherwise it
	 * uses the info's duration or lastDuration, or just lastDuration when there is no info. A
	 * missing or non-positive duration shows empty text and leaves the seek bar max unchanged.
	 */
	private void updateDurationDisplay() {

		this.currentPositionText.setVisibility(View.VISIBLE);
		this.durationText.setVisibility(View.VISIBLE);
		this.seekBar.setVisibility(View.VISIBLE);
		Long currentDuration = null;
		if (this.playbackInfo != null) {
			if (this.playbackInfo.isMediaLoaded()) {
				Long mediaPlayerControlDuration = this.playbackInfo.getDuration();
				if (mediaPlayerControlDuration != null && mediaPlayerControlDuration > 0) {
					currentDuration = mediaPlayerControlDuration;
					this.lastDuration = mediaPlayerControlDuration;
					if (instanceLogger.isFineEnabled()) instanceLogger.fine("set lastDuration to: " + mediaPlayerControlDuration);
				} else {
					if (instanceLogger.isFineEnabled()) instanceLogger.fine("mMediaPlaybackInfo.isMediaLoaded() returned true but mMediaPlaybackInfo.getDuration() returned: " + mediaPlayerControlDuration + ", lastDuration: " + lastDuration);
				}
			} else {
				currentDuration = this.playbackInfo.getDuration() != null ?
						this.playbackInfo.getDuration() : this.lastDuration;
				if (instanceLogger.isFineEnabled()) instanceLogger.fine("mMediaPlaybackInfo.isMediaLoaded() returned false");
			}
		} else {
			currentDuration = this.lastDuration;
		}
		String formattedDuration = "";
		if (currentDuration != null && currentDuration > 0) {

			if (instanceLogger.isFineEnabled()) instanceLogger.fine("duration >0, calling mSeekbar.setMax(" + currentDuration + ")");
			this.seekBar.setMax(currentDuration.intValue());
			// For example, 3725000 ms sets the max to 3725000 and shows 3725 seconds as "1:02:05".
			formattedDuration = DateUtils.formatElapsedTime(currentDuration / 1000L);
		}
		this.durationText.setText(formattedDuration);

		// size the position text to the widest string of the duration's length
		String padText = new String(new char[formattedDuration.length()]).replace('\0', '7');
		float width = durationText.getPaint().measureText(padText);
		if (instanceLogger.isFineEnabled()) instanceLogger.fine("setting start progress text box width to " + width + " px based on string: '" + padText + "'");
		this.currentPositionText.setMinWidth((int)width);
	}

	@Override
	public final void redrawDuration() {
		this.updateDurationDisplay();
		this.updateSeekbar();
	}

	@Override
	public void setSeekPosition(long seekPosition) {
		this.seekBar.setProgress((int) seekPosition);
	}

	/**
	 * Redraw the PlayPause control to represent the player state
	 */
	@Override
	public final void redrawPausePlay() {
		boolean show = true;
		if (this.playbackInfo != null) {
			Boolean playing = this.playbackInfo.isPlaying();
			Boolean busy = this.playbackInfo.isBusy();
			boolean preparing = this.playbackInfo.isPreparing();
			boolean errored = this.playbackInfo.isErrored();
			boolean playWhenReady = this.playbackInfo.isPlayWhenReady();
			DownloadHelper.DownloadDisallowedReason downloadDisallowedReason =
					this.internetAvailabilityChecker.getStreamingStatus();
			boolean userHasForcedCellularPlayback = this.listenerRef.get() != null &&
					this.listenerRef.get().isCellularDataForced();

			if (instanceLogger.isFineEnabled()) instanceLogger.fine("called, playing: " + playing +
							", busy: " + busy +
							", errored: " + errored +
							", downloadDisallowedReason: " + downloadDisallowedReason +
							", userHasForcedCellularDataPlayback: " + userHasForcedCellularPlayback +
							", isPreparedOrPreparing: " + this.playbackInfo.isPrepared() +
							", isPlayWhenReady: " + this.playbackInfo.isPlayWhenReady()
			);
			if (Boolean.TRUE.equals(playing) || !errored &&
					(downloadDisallowedReason !=
							DownloadHelper.DownloadDisallowedReason.CELLULAR_DOWNLOAD_DISALLOWED || userHasForcedCellularPlayback))
			{
				// Buffering shows the spinner. The play button is kept INVISIBLE rather than GONE
				// so it still holds its place in the layout.
				Boolean isBuffering = Boolean.TRUE.equals(busy);
				if (isBuffering) {
					this.playbackControls.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					playPauseButton.setVisibility(View.INVISIBLE); //need it there for layout
					this.errorContainer.setVisibility(View.GONE);
				} else {
					this.playbackControls.setVisibility(View.VISIBLE);

					this.errorContainer.setVisibility(View.GONE);


					// The icon is swapped to pause only when it isn't already showing. On that
					// change, while the controls are showing, a hide is scheduled 1000 ms later.
					// show is cleared so a playing redraw never forces the controls up.
					if (Boolean.TRUE.equals(playing)) {
						if (playPauseButton.getVisibility() != View.VISIBLE || playPauseButton.getDrawable() != pauseDrawable) {
							progressBar.setVisibility(View.INVISIBLE);
							playPauseButton.setVisibility(View.VISIBLE);
							playPauseButton.setImageDrawable(pauseDrawable);
							if (this.isShowing()) {
								scheduleHide(1000);
							}
						}
						show = false;
					} else if (Boolean.FALSE.equals(playing)) {
						// While preparing and not playing, it shows the replay icon and stops the
						// seek bar ticks.
						if (preparing) {
							if (playPauseButton.getVisibility() != View.VISIBLE || playPauseButton.getDrawable() != playDrawable) {
								progressBar.setVisibility(View.INVISIBLE);
								playPauseButton.setVisibility(View.VISIBLE);
								playPauseButton.setImageDrawable(replayDrawable);
							}
							this.cancelSeekbarUpdates();
						} else {
							if (playPauseButton.getVisibility() != View.VISIBLE || playPauseButton.getDrawable() != playDrawable) {
								progressBar.setVisibility(View.INVISIBLE);
								playPauseButton.setVisibility(View.VISIBLE);
								playPauseButton.setImageDrawable(playDrawable);
							}
						}
					} else {
						// playing state unknown: show the progress bar
						if (progressBar.getVisibility() != View.VISIBLE) {
							playPauseButton.setVisibility(View.INVISIBLE);
							progressBar.setVisibility(View.VISIBLE);
						}
					}

				}
			} else {
				// an error has occurred, don't show the play button
				if (instanceLogger.isFineEnabled())  {
					instanceLogger.fine(
							"some sort of error state, errored: " + errored + ", downloadDisallowedReason: " + downloadDisallowedReason + ", userHasForcedCellularDataPlayback: " + userHasForcedCellularPlayback);
				}

				this.playbackControls.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				playPauseButton.setVisibility(View.GONE);
				this.errorContainer.setVisibility(View.VISIBLE);
				this.cancelSeekbarUpdates();

				this.errorMessage.setVisibility(View.VISIBLE);

				// The cellular panel's tap first reports that cellular data is allowed, then runs
				// the normal play click, which toggles playback or requests a seek.
				if (downloadDisallowedReason ==
						DownloadHelper.DownloadDisallowedReason.CELLULAR_DOWNLOAD_DISALLOWED &&
					!userHasForcedCellularPlayback
				) {
						this.errorContainer.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listenerRef.get() != null) {
									listenerRef.get().onCellularDataAllowed();
								}
								playClickListener.onClick(v);
							}
						});
						this.errorTitle.setText(R.string.error_streaming_cellular_disallowed);
						this.errorMessage.setText(R.string.error_streaming_tap_to_play_on_cellular);
					} else {
						// The title shows the message set by setErrorMessage, and tapping the
						// panel retries through the play click listener.
						String mediaPlayerMessage = this.playbackInfo.getErrorMessage();
						if (instanceLogger.isFineEnabled()) instanceLogger.fine("mMediaPlaybackInfo.getPlaybackErrorMessage() returned '" + mediaPlayerMessage +	'\'');
						this.errorTitle.setText(mediaPlayerMessage);

						this.errorMessage.setText(R.string.error_streaming_tap_to_retry);
						this.errorContainer.setOnClickListener(this.playClickListener);
					}
			}
		} else {
			// With no PlaybackInfo, it shows the play icon and stops the ticks.
			progressBar.setVisibility(View.INVISIBLE);
			playPauseButton.setVisibility(View.VISIBLE);

			playPauseButton.setImageDrawable(playDrawable);
			cancelSeekbarUpdates()
			;
		}
		// Every path except playing-and-not-buffering leaves show true, so paused, buffering,
		// error and no-info states keep the controls visible with no timeout.
		if (show) {
			show(0);
		}
	}


	/**
	 * Show controller for 3 seconds
	 */
	public final void showBriefly() {
		show(3000);
	}
}
