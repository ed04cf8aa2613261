/*
 * Shows one feed post in detail: a post top with an optional embedded video player, the post body,
 * and a paged list of comments under it. loadArguments reads the post, media item and autoplay
 * flag. onCreateView then inflates the two bindings once per fragment instance and observes the
 * playback LiveData, and each channel emission rebinds the post and rebuilds the comments adapter,
 * whose header row is the post-bottom view. Video playback goes through
 * showLanlaRixVideoPlayerFragment, which checks streaming availability and adds a YouTube or
 * ExoPlayer child fragment under the tag FRAGMENT_TAG_VIDEO; every lookup here uses that tag. The
 * comments adapter pages five comments at a time, filters and nests replies, and keeps comments
 * the user posted locally when a new page arrives.
 */
package com.lanlarix.android.player.ui;

import com.lanlarix.android.player.R;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.listviewitem.CommentView;
import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import com.lanlarix.android.player.ui.listviewitem.NewCommentEntryView;
import com.lanlarix.kit.networking.APIClientRetrofitInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import unnamed.Analytics;
import unnamed.FragmentLogs;
import unnamed.ApiComment;
import unnamed.ArtistColours;
import unnamed.ActionBarCastActivity;
import unnamed.PagedViewHolder;
import unnamed.BundleInfo;
import unnamed.ChannelWithColours;
import unnamed.CommentBinding;
import unnamed.CommentsResponse;
import unnamed.DataBindingViewHolder;
import unnamed.DownloadHelper;
import unnamed.ReportingLogger;
import unnamed.FeedItemBaseBinding;
import unnamed.FeedItemContentBaseBinding;
import unnamed.PostBottomBaseBinding;
import unnamed.FeedItemDetailFragmentArgs;
import unnamed.HtmlFormatter;
import unnamed.MiniPlayerHostHolder;
import unnamed.PagedRxAdapterBase;
import unnamed.BindingModelAdapter;
import unnamed.RestApiClient;
import unnamed.PostType;
import unnamed.TaggedLogger;
import unnamed.TrackFavouriteHelper;
import unnamed.User;
import unnamed.UserCredentials;
import unnamed.VideoExoPlayerFragment;
import unnamed.VideoFragmentHost;
import unnamed.YouTubeVideoFragment;

/**
 * Implements VideoFragmentHost so that the static onCreateViewSortVideoFragment can find, check
 * and create the video child fragment through the interface rather than through this class.
 */
public final class FeedItemDetailFragment extends MiniPlayerHostHolder implements VideoFragmentHost {
	// Starts the video; once marked retryable, playback over cellular data is forced if that was the only obstacle.
	final class RetryClickListener implements View.OnClickListener {
		/**
		 * Set through setRetryable() by bind() only when streaming is blocked by the cellular-data
		 * setting. In the case where streaming is allowed, the listener stays non-retryable and
		 * starts the player without forcing.
		 */
		protected boolean retryable = false;

		@Override
		public final void onClick(final View view) {
			// Availability is checked again at tap time, without forcing. Forcing is requested
			// only if the block is still the cellular setting, so a tap after the state has
			// changed to another reason is not turned into a forced cellular play.
			final boolean forcePlaybackOnCellular =
				retryable && VideoExoPlayerFragment.getVideoStreamingAvailability(getPlayerApplication(), false) == DownloadHelper.DownloadDisallowedReason.CELLULAR_DOWNLOAD_DISALLOWED;
			// showLanlaRixVideoPlayerFragment checks availability again with the force flag, so a
			// forced call gets through when cellular was the only obstacle and returns null
			// otherwise.
			FeedItemDetailFragment.this.showLanlaRixVideoPlayerFragment(true, null, forcePlaybackOnCellular);
		}

		public final void setRetryable() {
			retryable = true;
		}
	}

	/**
	 * Comments adapter used when the post has comments disabled. It passes null for every loading,
	 * empty and end-of-list layout and id, its load observable emits nothing and its page info is
	 * null, so no comment request is ever made. The post-bottom view is still shown as the header
	 * row.
	 */
	public static final class CommentsPagedRxAdapterNoChildren extends CommentsPagedRxAdapter {
		@Override
		public final PagedRxAdapterBase.UnwrapResult unwrapNextOffset(final Object response) {
			// Goes to this class's parsePageInfo, which always returns null.
			return parsePageInfo((retrofit2.Response) response);
		}

		public CommentsPagedRxAdapterNoChildren(final LanlaRixPlayerApplication application, final String s, final Map<Integer, Integer> map, final CommentsModelContext modelContext, final Bundle bundle, final APIClientRetrofitInterface retrofitInterface, final Integer headerViewType, final View headerView) {
			// Keeps the string key, view-type map, model context, bundle, API interface, header
			// type and header view, and forwards null for the five layout and id arguments that
			// the full adapter supplies.
			super(application, s, map, null, null, null, null, null, modelContext, bundle, retrofitInterface, headerViewType, headerView);
		}

		@Override
		public final Observable<retrofit2.Response<CommentsResponse>> getLoadItemsObservable(final int offset) {
			// Observable.empty() completes at once without emitting, so no request reaches the API
			// for any offset.
			return Observable.empty();
		}

		@Override
		protected final PagedRxAdapterBase.UnwrapResult parsePageInfo(final retrofit2.Response<CommentsResponse> response) {
			return null;
		}
	}

	/**
	 * Post-level context given to the comments adapter and its view holders. It combines the
	 * BundleInfo channel data with the post id and type, which are used to build requests and to
	 * check each comment, and with the signed-in user's id.
	 */
	public interface CommentsModelContext extends BundleInfo {
		Integer getPostId();

		PostType.Type getPostType();

		Integer getCurrentUid();
	}

	/**
	 * Keeps the scaling content matched to the visible part of the collapsing app bar.
	 * AppBarLayout reports an offset of 0 when fully expanded and more negative values as it
	 * collapses.
	 */
	final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
		@Override
		public final void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffsetPx) {
			final View scalingContent = appBarLayout.findViewById(R.id.scaling_content);
			// scalingMode is the static constant TOP_PADDING, so that branch is the one taken.
			switch (scalingMode) {
				case RESIZE_HEIGHT: {
					// The visible height is the bar height minus how far it has scrolled up. For
					// example, a 600 px bar at offset -120 gives 480 px.
					final int visibleHeight = appBarLayout.getHeight() + verticalOffsetPx;
					// The height is only written, and layout only requested, when it actually
					// changes, because the listener fires on every scroll step.
					if (scalingContent.getLayoutParams().height != visibleHeight) {
						scalingContent.getLayoutParams().height = visibleHeight;
						if (FeedItemDetailFragment.this.logger.isDebugEnabled()) {
							new StringBuilder("verticalOffsetPx: ").append(verticalOffsetPx).append(", visibleBottomOfAppBarLayoutHeight: ").append(visibleHeight).append(", scalingContent.getLayoutParams().height: ").append(scalingContent.getLayoutParams().height).append(", setting new height of scalingContent to: ").append(visibleHeight);
						}
						scalingContent.requestLayout();
					}
					return;
				}
				case TOP_PADDING: {
					// Pads the content down by the collapsed distance. For example, offset -120
					// gives 120 px of top padding, and a fully expanded bar gives 0.
					final int topPadding = -verticalOffsetPx;
					if (scalingContent.getPaddingTop() != topPadding) {
						if (FeedItemDetailFragment.this.logger.isDebugEnabled()) {
							new StringBuilder("top padding of scalingContent: ").append(scalingContent.getPaddingTop()).append(", verticalOffsetPx: ").append(verticalOffsetPx).append(", setting to: ").append(topPadding);
						}
						// Left, right and bottom padding are set to 0 each time, so any other
						// padding on this view is overwritten.
						scalingContent.setPadding(0, topPadding, 0, 0);
					}
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Writes false under ARG_VIDEO_AUTOPLAY in the fragment's arguments, so the stored arguments
	 * no longer request autoplay.
	 */
	private void clearAutoPlayArgument() {
		this.putStringArg("ARG_VIDEO_AUTOPLAY", Boolean.FALSE.toString());
	}

	/**
	 * Fixed at TOP_PADDING. It picks the branch in AppBarOffsetListener, and it decides whether
	 * the one-shot landscape layout listener also resizes the app bar.
	 */
	private static final ScalingMode scalingMode = ScalingMode.TOP_PADDING;
	private final TaggedLogger logger = new TaggedLogger(this);
	private final ReportingLogger traceLogger = new ReportingLogger(this, logger);
	/**
	 * Static loggers, used by the static video helper and the nested static adapters, which have
	 * no fragment instance to log through.
	 */
	private static final TaggedLogger fragmentLog;
	private static final ReportingLogger fragmentTraceLog;
	/**
	 * Read from the arguments. clearAutoPlay sets it to false once autoplay has been attempted.
	 */
	private boolean autoPlay;
	private FeedItemViewModel feedItemViewModel;
	private MediaBrowserCompat.MediaItem mediaItem = null;
	/**
	 * Null until the first onCreateView passes it to onCreateViewSortVideoFragment. It is then set
	 * to FALSE, so later view creations pass FALSE rather than null and the fullscreen check runs.
	 */
	private Boolean pendingFullscreen = null;
	/**
	 * Both bindings are inflated once and kept on the fragment across view recreation. They are
	 * null until the first onCreateView.
	 */
	private FeedItemContentBaseBinding rootBinding;
	private PostBottomBaseBinding bottomBinding;
	public static final TaggedLogger commentTraceLog;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		if (this.logger.isInfoEnabled()) {
			new StringBuilder("called, savedInstanceState: ").append(savedInstanceState);
		}
		super.onCreate(savedInstanceState);
		// Registers the fragment as contributing items to the options menu.
		this.setHasOptionsMenu(true);
	}

	@Override
	public final void onInternetAvailabilityChanged(final RestApiClient.NetworkStatus apiStats) {
		if (this.logger.isDebugEnabled()) {
			new StringBuilder("called, mFeedItemViewModel: ").append(this.feedItemViewModel).append(", mRootBinding: ").append(this.rootBinding).append(", mBottomBinding: ").append(this.bottomBinding);
		}
		// Rebinding refreshes the video area's availability message after a network change. All
		// three fields must be set, which needs loadArguments and onCreateView to have run;
		// otherwise a warning with a stack trace is logged.
		if (this.feedItemViewModel != null && this.rootBinding != null && this.bottomBinding != null) {
			this.bind(this.feedItemViewModel, this.rootBinding.postTop, this.bottomBinding);
			return;
		}
		if (this.logger.isWarnEnabled()) {
			this.logger.warn("connectivityObserver.onNext()", "called when mFeedItemViewModel ('" + this.feedItemViewModel + "') or mRootBinding (" + this.rootBinding + ") or " + "mBottomBinding ('" + this.bottomBinding + "') is null, not calling bind()", new Throwable());
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (this.logger.isDebugEnabled()) {
			new StringBuilder("actionBarTitleText: ").append(this.headerText);
		}
		this.updateToolbar();
		if (this.feedItemViewModel != null) {
			Analytics.AnalyticsEvent analyticsEvent = null;
			// Only blog, photo gallery and video posts send a view event, carrying the post id and
			// title. Any other type sends nothing.
			switch (this.feedItemViewModel.getType()) {
				case blog: {
					analyticsEvent = Analytics.AnalyticsEvent.blog_post_viewed;
					break;
				}
				case photos: {
					analyticsEvent = Analytics.AnalyticsEvent.gallery_post_viewed;
					break;
				}
				case video: {
					analyticsEvent = Analytics.AnalyticsEvent.video_post_viewed;
					break;
				}
				default:
					break;
			}
			if (analyticsEvent != null) {
				this.getPlayerApplication().trackEvent(analyticsEvent, this.feedItemViewModel.getId(), this.feedItemViewModel.getTitle());
			}
			return;
		}
		// Reached only when no view model was loaded from the arguments.
		if (this.logger.isWarnEnabled()) {
			this.logger.warn("onResume()", "called when mFeedItemViewModel is null.", new Throwable());
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (this.getActivity() != null) {
			// Makes the bottom bar visible again when the fragment stops. This is skipped when the
			// fragment no longer has an activity.
			this.setBottomBarVisible(true);
		}
	}

	@Override
	public final void onDestroy() {
		// Reads the activity's configuration-change flag. This call needs the fragment to still be
		// attached to its activity.
		final boolean changingConfigurations = this.getActivity().isChangingConfigurations();
		if (this.logger.isDebugEnabled()) {
			new StringBuilder("getActivity().isChangingConfigurations(): ").append(changingConfigurations).append(", VideoExoPlayerFragment.RETAIN_FRAGMENT_DURING_ORIENTATION_CHANGE: true, RETAIN_FEED_ITEM_DETAIL_FRAGMENT_DURING_ORIENTATION_CHANGES: false");
		}
		if (FeedItemDetailFragment.commentTraceLog.isDebugEnabled()) {
			new StringBuilder("getActivity().isChangingConfigurations(): ").append(changingConfigurations).append(", VideoExoPlayerFragment.RETAIN_FRAGMENT_DURING_ORIENTATION_CHANGE: true, RETAIN_FEED_ITEM_DETAIL_FRAGMENT_DURING_ORIENTATION_CHANGES: false");
		}
		// Removing the adapter makes RecyclerView call onDetachedFromRecyclerView on it, which
		// unsubscribes any pending child-comment requests.
		this.rootBinding.postList.setAdapter(null);
		super.onDestroy();
	}

	@Override
	public final void onSaveInstanceState(final Bundle saveState) {
		final boolean changingConfigurations = this.getActivity().isChangingConfigurations();
		if (this.logger.isDebugEnabled()) {
			new StringBuilder("called, getActivity().isChangingConfigurations(): ").append(changingConfigurations).append(", RETAIN_FEED_ITEM_DETAIL_FRAGMENT_DURING_ORIENTATION_CHANGES: false");
		}
		super.onSaveInstanceState(saveState);
		if (this.logger.isDebugEnabled()) {
			new StringBuilder("super.onSaveInstanceState() set outstate to: ").append(saveState);
		}
		// Fullscreen state is saved only across configuration changes such as rotation, not when
		// the state is saved for other reasons.
		if (changingConfigurations) {
			saveState.putBoolean("ARG_VIDEO_FULLSCREEN", this.isVideoFullscreen());
		}
		// The adapter saves its own paging state into the same bundle, which setUpComments later
		// passes back when it builds a new adapter.
		if (this.rootBinding != null && this.rootBinding.postList != null) {
			final RecyclerView.Adapter adapter = this.rootBinding.postList.getAdapter();
			if (adapter != null && adapter instanceof PagedRxAdapterBase) {
				((PagedRxAdapterBase) adapter).saveInstanceState(saveState);
			}
		}
		if (this.bottomBinding != null) {
			// The root comment entry is saved so that setUpComments can restore the draft from the
			// same bundle.
			saveState.putParcelable("SAVED_STATE_KEY_ROOT_COMMENT_ENTRY", this.bottomBinding.getCommentEntryView());
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		if (this.logger.isInfoEnabled()) {
			new StringBuilder("onCreateView() called, mRootBinding: '").append(this.rootBinding).append("', mBottomBinding: '").append(this.bottomBinding).append("', ALWAYS_REINFLATE_FEED_ITEM_DETAIL_VIEW_IN_ONCREATEVIEW: false, savedInstanceState: ").append(savedInstanceState);
		}
		super.onCreateView(inflater, container, savedInstanceState);
		// The bindings live on the fragment instance across view destruction. Inflation and the
		// two LiveData observers are therefore set up only when a binding is missing, and later
		// calls reuse the existing views.
		if (this.rootBinding == null || this.bottomBinding == null) {
			this.rootBinding = (FeedItemContentBaseBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_feed_item_detail, container, false);
			if (this.logger.isDebugEnabled()) {
				new StringBuilder("DataBindingUtil.inflate(fragment_feed_item_detail) returned mRootBinding: ").append(this.rootBinding);
			}
			// The post bottom is inflated on its own because it becomes the comment list's header
			// row rather than part of the root layout.
			this.bottomBinding = (PostBottomBaseBinding) DataBindingUtil.inflate(inflater, R.layout.include_post_bottom, container, false);
			if (this.logger.isDebugEnabled()) {
				new StringBuilder("DataBindingUtil.inflate(include_post_bottom) returned mBottomBinding: ").append(this.bottomBinding);
			}
			this.rootBinding.postTop.overlayImage.setAdjustViewBounds(true);
			// LinkMovementMethod makes links in the HTML body tappable.
			this.bottomBinding.textBody.setMovementMethod(LinkMovementMethod.getInstance());
			// Each playback channel emission rebinds the post detail with that channel's id, name
			// and colours.
			this.getPlaybackLiveData().observe(this.getViewLifecycleOwner(), channel -> this.onChannelChanged((ChannelWithColours) channel));
			final APIClientRetrofitInterface retrofitInterface = LanlaRixPlayerApplication.getInstance().getApiClient();
			// Maps view type 0 to the comment layout. The header row uses view type 3, which
			// setUpComments passes to the adapter.
			final Map<Integer, Integer> map = new HashMap<>();
			map.put(0, R.layout.comment);
			// A second observer builds a new comments adapter on each emission. It captures this
			// call's savedInstanceState, which is used to restore the paging state and the draft
			// comment.
			this.getPlaybackLiveData().observe(this.getViewLifecycleOwner(), channel -> this.setUpComments(map, savedInstanceState, retrofitInterface, (ChannelWithColours) channel));
		}
		// Runs on every view creation, keeping an existing video child fragment or creating one
		// for autoplay.
		onCreateViewSortVideoFragment(this, this.pendingFullscreen, this.autoPlay);
		this.pendingFullscreen = Boolean.FALSE;
		// Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. Only video posts shown in
		// landscape get the collapsing video layout.
		if (this.feedItemViewModel.getType() == PostType.Type.video && this.getResources().getConfiguration().orientation == 2) {
			this.rootBinding.bottomBar.setMinimumHeight(this.getResources().getDimensionPixelSize(R.dimen.collapsed_video_min_height));
			this.rootBinding.appBar.addOnOffsetChangedListener(new AppBarOffsetListener());
			// One-shot listener: the coordinator's measured height is only known after layout, so
			// the frame is sized on the first layout pass and the listener then removes itself.
			this.rootBinding.coordinator.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public final void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
					// 80% of the coordinator's measured height. For example, 1000 px gives 800 px,
					// truncated to whole pixels.
					final int scaleContentHeight = (int) ((float) FeedItemDetailFragment.this.rootBinding.coordinator.getMeasuredHeight() * 0.8);
					if (FeedItemDetailFragment.this.logger.isDebugEnabled()) {
						new StringBuilder("landscape, mBinding.layoutFeedItemDetailLand.getMeasuredHeight(): ").append(FeedItemDetailFragment.this.rootBinding.coordinator.getMeasuredHeight()).append(", set scaleContent's height to: ").append(scaleContentHeight).append("px");
					}
					FeedItemDetailFragment.this.rootBinding.percentFrame.getLayoutParams().height = scaleContentHeight;
					// With TOP_PADDING the app bar keeps its own height; only RESIZE_HEIGHT makes
					// it match the frame.
					if (FeedItemDetailFragment.scalingMode == ScalingMode.RESIZE_HEIGHT) {
						FeedItemDetailFragment.this.rootBinding.appBar.getLayoutParams().height = scaleContentHeight;
					}
					FeedItemDetailFragment.this.rootBinding.coordinator.removeOnLayoutChangeListener(this);
					FeedItemDetailFragment.this.rootBinding.percentFrame.requestLayout();
				}
			});
		}
		return this.rootBinding.getRoot();
	}

	/**
	 * Called for each channel emission and does nothing until both the view model and the root
	 * binding exist. The channel's id, cleaned name and colours style the detail first, then
	 * bind() sets up the body, sharing and the video area.
	 */
	private void onChannelChanged(final ChannelWithColours channelWithColours) {
		if (this.feedItemViewModel != null && this.rootBinding != null) {
			this.feedItemViewModel.bindDetail(this.rootBinding.getRoot(), this.rootBinding.postTop, this.bottomBinding, channelWithColours.getChannel().id, this.headerText, channelWithColours.getColours(), channelWithColours.getChannel().cleanName);
			this.bind(this.feedItemViewModel, this.rootBinding.postTop, this.bottomBinding);
		}
	}

	private void setUpComments(final Map<Integer, Integer> map, final Bundle bundle, final APIClientRetrofitInterface retrofitInterface, final ChannelWithColours channelWithColours) {
		// Each getter reads the captured channel, or the fragment's view model, at the moment it
		// is called rather than copying values when the context is created.
		final CommentsModelContext commentsModelContext = new CommentsModelContext() {
			@Override
			public final ArtistColours getBundleType() {
				return channelWithColours.getColours();
			}

			@Override
			public final Integer getChannelId() {
				return channelWithColours.getChannel().id;
			}

			@Override
			public final String getUniqueName() {
				return channelWithColours.getChannel().name;
			}

			@Override
			public final String getDisplayName() {
				return channelWithColours.getChannel().cleanName;
			}

			@Override
			public final Integer getPostId() {
				return FeedItemDetailFragment.this.feedItemViewModel.getId();
			}

			@Override
			public final PostType.Type getPostType() {
				return FeedItemDetailFragment.this.feedItemViewModel.getType();
			}

			// The signed-in user's id; their own comments are shown in the channel's colour.
			@Override
			public final Integer getCurrentUid() {
				final User user = UserCredentials.getUser(LanlaRixPlayerApplication.getInstance());
				return user != null && user.uid != null ? Integer.valueOf(user.uid) : null;
			}
		};
		// Posts with comments enabled get the full paging adapter, and other posts get the
		// subclass that loads nothing. Both use the key COMMENTS_FOR_POST_ followed by the post
		// id, and both put the post-bottom root in as the header with view type 3.
		final CommentsPagedRxAdapter value;
		if (this.feedItemViewModel.isCommentsEnabled()) {
			value = new CommentsPagedRxAdapter(this.getPlayerApplication(), "COMMENTS_FOR_POST_" + this.feedItemViewModel.getId(), map, 1, R.layout.item_comments_loading, R.id.loading_progress, R.id.empty_comments, R.id.end_of_list, commentsModelContext, bundle, retrofitInterface, 3, this.bottomBinding.getRoot());
		}
		else {
			value = new CommentsPagedRxAdapterNoChildren(this.getPlayerApplication(), "COMMENTS_FOR_POST_" + this.feedItemViewModel.getId(), map, commentsModelContext, bundle, retrofitInterface, 3, this.bottomBinding.getRoot());
		}
		// The same adapter is installed in the list and handed to the post-bottom binding, so the
		// header and the rows share one instance.
		this.rootBinding.postList.setAdapter(value);
		this.bottomBinding.setCommentsAdapter(value);
		final boolean loggedIn = LanlaRixPlayerApplication.getInstance().isUserLoggedIn();
		final boolean commentsEnabled = this.feedItemViewModel.isCommentsEnabled();
		if (this.logger.isDebugEnabled()) {
			new StringBuilder("User logged in: ").append(loggedIn).append(",  Comments enabled on content: ").append(commentsEnabled);
		}
		// The comment entry is set up only for a signed-in user on a post that allows comments. In
		// every other case the entry view in the post bottom is left as inflated.
		if (loggedIn && commentsEnabled) {
			NewCommentEntryView value2 = null;
			// A draft saved in onSaveInstanceState under this key is restored. If there is none, a
			// new entry is created.
			if (bundle != null && bundle.containsKey("SAVED_STATE_KEY_ROOT_COMMENT_ENTRY")) {
				value2 = (NewCommentEntryView) bundle.getParcelable("SAVED_STATE_KEY_ROOT_COMMENT_ENTRY");
			}
			if (value2 == null) {
				value2 = new NewCommentEntryView(-1, 0, null);
			}
			this.bottomBinding.setCommentEntryView(value2);
			NewCommentEntryView.Companion.setupCommentEntry(this.requireContext().getApplicationContext(), value.getPostContext(), this.bottomBinding.commentEntry, false);
			// Links the entry to the adapter that was just installed, so it refers to the current
			// list and not to an earlier one.
			value2.setAdapter(value);
		}
	}

	/**
	 * Static, working only through the VideoFragmentHost interface. An existing video child
	 * fragment is kept as it is; its fullscreen state is only compared with the requested value,
	 * and a mismatch is reported. Without one, a player is created only when autoplay was asked
	 * for and streaming is allowed at that moment.
	 */
	private static void onCreateViewSortVideoFragment(final VideoFragmentHost videoFragmentHost, final Boolean fullscreen, final boolean autoPlay) {
		final Fragment videoFragment = findVideoFragmentIn((Fragment) videoFragmentHost);
		if (FeedItemDetailFragment.fragmentLog.isDebugEnabled()) {
			new StringBuilder("videoFragmentFoundInFragmentManager: ").append(videoFragment);
		}
		final boolean found;
		if (videoFragment != null) {
			if (fullscreen != null) {
				if (videoFragment instanceof FullscreenableVideo) {
					final FullscreenableVideo fullscreenableVideo = (FullscreenableVideo) videoFragment;
					if (fullscreenableVideo.isFullscreen() != fullscreen.booleanValue()) {
						// A mismatch is reported with a stack trace but not corrected; the
						// fragment keeps its current fullscreen state.
						FeedItemDetailFragment.fragmentTraceLog.report("onCreateViewSortVideoFragment()", "setFullscreen is '" + fullscreen + "' but videoFragment.isFullscreen() returned '" + fullscreenableVideo
							.isFullscreen() + "' - should have been set in onStop().", new Throwable());
					}
				}
				else {
					// Also reported when a fullscreen value was requested but the found fragment
					// cannot tell its fullscreen state.
					FeedItemDetailFragment.fragmentTraceLog.report("onCreateViewSortVideoFragment()", "videoFragment is not an instance of FullscreenableVideo: " + videoFragment, new Throwable());
				}
			}
			found = true;
		}
		else {
			found = false;
		}
		if (!found) {
			if (FeedItemDetailFragment.fragmentLog.isDebugEnabled()) {
				new StringBuilder("did not find savedVideoFragment in savedVideoFragmentInstance or savedInstanceState, or VideoExoPlayerFragment.RETAIN_FRAGMENT_DURING_ORIENTATION_CHANGE is false (true), autoPlay: ").append(autoPlay).append(", alwaysCreate: false");
			}
			if (autoPlay) {
				final DownloadHelper.DownloadDisallowedReason videoStreamingAvailability = VideoExoPlayerFragment.getVideoStreamingAvailability(LanlaRixPlayerApplication.getInstance(), false);
				// Autoplay never forces cellular playback. For any reason other than OK the video
				// is left unstarted, and bind() shows that reason in the error layout.
				if (videoStreamingAvailability == DownloadHelper.DownloadDisallowedReason.OK) {
					if (FeedItemDetailFragment.fragmentLog.isInfoEnabled()) {
						new StringBuilder("autoPlay or alwaysCreate is true and getDisallowVideoPlaybackReason() returns '").append(videoStreamingAvailability).append("', calling showLanlaRixVideoPlayerFragment()...");
					}
					videoFragmentHost.showLanlaRixVideoPlayerFragment(autoPlay, fullscreen, false);
				}
				else if (FeedItemDetailFragment.fragmentLog.isInfoEnabled()) {
					new StringBuilder("autoPlay or alwaysCreate is true and getDisallowVideoPlaybackReason() returns '").append(videoStreamingAvailability).append("', not showing fragment.");
				}
				// Autoplay is cleared whether or not the player started, so this fragment's flag
				// and argument are false for later view creations.
				videoFragmentHost.clearAutoPlay();
			}
		}
	}

	@Override
	public final void clearAutoPlay() {
		this.autoPlay = false;
		this.clearAutoPlayArgument();
	}

	/**
	 * findVideoFragment, findVideoFragmentIn and findHostVideoFragment make the same child-manager
	 * lookup by the tag that setVideoFragmentInLayout adds under. They differ only in whether they
	 * take this fragment, a Fragment or a host.
	 */
	public final Fragment findVideoFragment() {
		return this.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_VIDEO");
	}

	private static Fragment findVideoFragmentIn(final Fragment fragment) {
		return fragment.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_VIDEO");
	}

	public static Fragment findHostVideoFragment(final VideoFragmentHost videoFragmentHost) {
		return ((Fragment) videoFragmentHost).getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_VIDEO");
	}

	@Override
	public final boolean isVideoFullscreen() {
		// Returns false when there is no video fragment, or when the fragment cannot report
		// fullscreen; the second case is also logged.
		final Fragment videoFragment = this.findVideoFragment();
		if (videoFragment != null) {
			if (videoFragment instanceof FullscreenableVideo) {
				return ((FullscreenableVideo) videoFragment).isFullscreen();
			}
			if (this.logger.isWarnEnabled()) {
				this.logger.warn("isVideoFullscreen()", "findVideoFragment() returned Fragment which is not a FullscreenableVideo: " + videoFragment);
			}
		}
		return false;
	}

	@Override
	public final void loadArguments() {
		super.loadArguments();
		if (this.getArguments() != null) {
			this.headerText = FeedItemDetailFragmentArgs.fromBundle(this.getArguments()).getActionBarTitleText();
			this.contextualMediaId = FeedItemDetailFragmentArgs.fromBundle(this.getArguments()).getContextualMediaId();
			this.autoPlay = FeedItemDetailFragmentArgs.fromBundle(this.getArguments()).getAutoplayVideo();
			this.feedItemViewModel = FeedItemDetailFragmentArgs.fromBundle(this.getArguments()).getFeedItemViewModel();
			this.mediaItem = FeedItemDetailFragmentArgs.fromBundle(this.getArguments()).getMediaItem();
		}
	}

	/**
	 * Sets up the post top for the current network state. It is called from onChannelChanged and
	 * again on each connectivity change, so it first sets the thumbnail and the error layout to
	 * gone (8) before deciding what to show.
	 */
	private final void bind(final FeedItemViewModel model, final FeedItemBaseBinding topBinding, final PostBottomBaseBinding postBottomBinding) {
		if (this.logger.isDebugEnabled()) {
			new StringBuilder("called, fivm: ").append(model).append(", topBinding: ").append(topBinding).append(", bottomBinding: ").append(postBottomBinding);
		}
		topBinding.thumbnailImage.setVisibility(8);
		topBinding.videoErrorLayout.getRoot().setVisibility(8);
		// The model's character picks extra binding: 'R' renders a non-empty HTML body, and 'A'
		// tints the bottom and wires sharing when a media item was passed in the arguments.
		if (model.getCharacter() != null) {
			final char charValue = model.getCharacter();
			switch (charValue) {
				case 'R': {
					if (model.isBodyFromHtml() && model.getBody() != null && !model.getBody().isEmpty()) {
						postBottomBinding.textBody.setText(HtmlFormatter.fromHtml(model.getBody(), this.getResources()));
					}
					break;
				}
				case 'A': {
					if (this.getMediaItem() != null) {
						// Reads the current channel from the playback LiveData for its highlight
						// colour. The cast expects that LiveData to hold a ChannelWithColours.
						postBottomBinding.setTint(((ChannelWithColours) this.getPlaybackLiveData().getValue()).getColours().highlightColour);
						postBottomBinding.shareButton.setOnClickListener(view -> this.onShareButtonClick(view));
					}
					break;
				}
				default:
					break;
			}
		}
		switch (model.getType()) {
			case video: {
				if (this.logger.isDebugEnabled()) {
					new StringBuilder().append(model.getTitle()).append(": video with source: '").append(model.getSource()).append("' url '").append(model.getUrl()).append("'");
				}
				// Only a video with a source gets a player area. Without one, the top stays as
				// reset above.
				if (model.getSource() != null) {
					boolean retryable = false;
					final RetryClickListener onClickListener = new RetryClickListener();
					final DownloadHelper.DownloadDisallowedReason videoStreamingAvailability = VideoExoPlayerFragment.getVideoStreamingAvailability(this.getPlayerApplication(), false);
					topBinding.contentLayout.setVisibility(0);
					// When streaming is allowed, the thumbnail is shown (0 is VISIBLE) and tapping
					// anywhere on the top starts the player without forcing.
					if (videoStreamingAvailability == DownloadHelper.DownloadDisallowedReason.OK) {
						topBinding.thumbnailImage.setVisibility(0);
						topBinding.getRoot().setOnClickListener(onClickListener);
						topBinding.videoErrorLayout.getRoot().setVisibility(8);
						return;
					}
					topBinding.videoErrorLayout.getRoot().setVisibility(0);
					// Maps the block reason to a string resource. A null result means there is no
					// message for that reason, and the primary text is blanked.
					final Integer disallowReasonMessage = VideoExoPlayerFragment.getDisallowReasonMessage(videoStreamingAvailability);
					if (disallowReasonMessage != null) {
						topBinding.videoErrorLayout.primaryText.setText(disallowReasonMessage.intValue());
						// Cellular is the one recoverable reason: the hint asks the user to tap,
						// and the listener will then force playback over cellular.
						if (videoStreamingAvailability == DownloadHelper.DownloadDisallowedReason.CELLULAR_DOWNLOAD_DISALLOWED) {
							topBinding.videoErrorLayout.secondaryText.setText(R.string.error_streaming_tap_to_play_on_cellular);
							onClickListener.setRetryable();
							retryable = true;
						}
					}
					else {
						if (this.logger.isWarnEnabled()) {
							this.logger.warn("bind()", "getVideoPlaybackReasonMessageId('" + videoStreamingAvailability + "') returned null", new Throwable());
						}
						topBinding.videoErrorLayout.primaryText.setText("");
					}
					if (retryable) {
						if (this.logger.isDebugEnabled()) {
							new StringBuilder("DownloadDisallowedReason is '").append(videoStreamingAvailability).append("', retryable: true, making includeVideoError's root clickable... background: ").append(topBinding.videoErrorLayout.getRoot().getBackground());
						}
						// Only the retryable case makes the error layout tappable.
						topBinding.videoErrorLayout.getRoot().setOnClickListener(onClickListener);
						return;
					}
					if (this.logger.isDebugEnabled()) {
						new StringBuilder("DownloadDisallowedReason is '").append(videoStreamingAvailability).append("', defaulting includeVideoError's root to not clickable... background: ").append(topBinding.videoErrorLayout.getRoot().getBackground());
					}
					// For reasons that cannot be retried, the hint is blanked and the background
					// removed, so the error layout does not look tappable.
					topBinding.videoErrorLayout.secondaryText.setText("");
					topBinding.videoErrorLayout.getRoot().setBackground(null);
				}
				break;
			}
			default:
				break;
		}
	}

	private void onShareButtonClick(final View view) {
		TrackFavouriteHelper.onShareClick(view, this.getMediaItem());
	}

	@Override
	public final Fragment showLanlaRixVideoPlayerFragment(final boolean autoPlay, final Boolean fullscreen, final boolean forcePlaybackOnCellular) {
		// Returns null without creating anything when streaming is blocked, even after forcing, or
		// when the post has no known source. 'youtube' goes to the YouTube player, and 'external'
		// and 'lanlarix' go to ExoPlayer.
		if (VideoExoPlayerFragment.getVideoStreamingAvailability(this.getPlayerApplication(), forcePlaybackOnCellular) == DownloadHelper.DownloadDisallowedReason.OK) {
			final FeedItemViewModel model = this.feedItemViewModel;
			if (model != null && model.getSource() != null) {
				switch (this.feedItemViewModel.getSource()) {
					case "youtube":
						return this.showYouTubeVideoFragment(autoPlay, fullscreen);
					case "external":
					case "lanlarix":
						return this.showExoPlayerVideoFragment(autoPlay, fullscreen, forcePlaybackOnCellular);
					default:
						break;
				}
			}
		}
		return null;
	}

	private VideoExoPlayerFragment showExoPlayerVideoFragment(final boolean autoPlay, final Boolean fullscreen, final boolean forcePlaybackOnCellular) {
		if (this.logger.isDebugEnabled()) {
			new StringBuilder("called for '").append(this.feedItemViewModel.getTitle()).append(": video with source: '").append(this.feedItemViewModel.getSource()).append("', url: '").append(this.feedItemViewModel.getUrl()).append("'");
		}
		// Looks for an existing player through the activity. The cast requires the host activity
		// to be a MusicPlayerActivity.
		VideoExoPlayerFragment instance = VideoExoPlayerFragment.findVideoFragment((MusicPlayerActivity) this.requireActivity());
		if (instance == null) {
			if (this.logger.isDebugEnabled()) {
				new StringBuilder("VideoExoPlayerFragment.findVideoFragment() returned null, creating new VideoExoPlayerFragment instance... current fragment: '").append(this).append("', orientation: ").append(this.getResources().getConfiguration().orientation).append(" (land: 2)");
			}
			if (FragmentLogs.fragmentCommitLog.isDebugEnabled()) {
			}
			instance = new VideoExoPlayerFragment();
		}
		else {
			// A player that is already added is reattached if it is detached and returned as it
			// is. The new post id, autoplay, ratio, title, stream type and fullscreen values are
			// not applied to it.
			if (instance.isAdded()) {
				if (instance.isDetached()) {
					final FragmentManager fragmentManager = this.getVideoFragmentManager();
					if (this.logger.isDebugEnabled()) {
						new StringBuilder("VideoExoPlayerFragment.findVideoFragment() returned '").append(instance).append(", isAdded() returned true and isDetached() returned true, attaching fragment...");
					}
					if (FragmentLogs.fragmentCommitLog.isDebugEnabled()) {
						new StringBuilder("VideoExoPlayerFragment.findVideoFragment() returned '").append(instance).append(", isAdded() returned true and isDetached() returned true, attaching fragment...");
					}
					fragmentManager.beginTransaction().attach(instance).commit();
				}
				else if (this.logger.isDebugEnabled()) {
					new StringBuilder("VideoExoPlayerFragment.findVideoFragment() returned '").append(instance).append(", isAdded() returned true and isDetached() returned false, doing nothing. isInLayout(): ").append(instance.isInLayout());
				}
				if (this.logger.isDebugEnabled()) {
					new StringBuilder("returning existing added and attached videoFragment: '").append(instance).append("'. isInLayout(): ").append(instance.isInLayout());
				}
				return instance;
			}
			if (this.logger.isDebugEnabled()) {
				new StringBuilder("VideoExoPlayerFragment.findVideoFragment() returned '").append(instance).append(", isAdded() returned false, setting in place...");
			}
			if (FragmentLogs.fragmentCommitLog.isDebugEnabled()) {
				new StringBuilder("VideoExoPlayerFragment.findVideoFragment() returned '").append(instance).append(", isAdded() returned false, setting in place...");
			}
		}
		// A new player, or one found but not yet added, is configured from the current view model
		// before it is added to the layout.
		instance.setPostId(this.feedItemViewModel.getId());
		if (autoPlay) {
			// Autoplay is only turned on here and never turned off, so a found player keeps any
			// autoplay argument it already had.
			instance.setArgumentAutoPlay(true);
		}
		instance.setRatio(this.feedItemViewModel.getTopImageRatio());
		instance.setVideoTitle(this.feedItemViewModel.getTitle());
		// Sources that are null, "lanlarix" or "youtube" stream as DASH; "external" streams over
		// plain HTTP.
		if (this.feedItemViewModel.getSource() == null || this.feedItemViewModel.getSource().equals("lanlarix") || this.feedItemViewModel.getSource().equals("youtube")) {
			instance.setStreamType("dash");
		}
		else {
			instance.setStreamType("http");
		}
		instance.setFeedItemViewModel(this.feedItemViewModel);
		// The force flag is carried into the player's arguments so that it can stream over
		// cellular when that is the only block.
		if (forcePlaybackOnCellular) {
			instance.putBooleanArg("ARG_FORCE_PLAYBACK_ON_CELLULAR_DATA", true);
		}
		// A null fullscreen value leaves the player's own setting unchanged.
		if (fullscreen != null) {
			instance.setFullscreen(fullscreen.booleanValue());
		}
		if (this.logger.isDebugEnabled()) {
			new StringBuilder("calling setVideoFragmentInLayout('").append(instance).append("')...");
		}
		this.setVideoFragmentInLayout(instance);
		return instance;
	}

	/**
	 * Adds the player into the detail layout's container under the tag FRAGMENT_TAG_VIDEO.
	 * commit() is asynchronous, so findVideoFragment may not see the new fragment until the
	 * transaction has run.
	 */
	private void setVideoFragmentInLayout(final Fragment videoFragment) {
		if (this.logger.isDebugEnabled()) {
			new StringBuilder("setting VideoFragment in video_fragment_containe using transaction.add(): ").append(videoFragment);
		}
		if (FragmentLogs.fragmentCommitLog.isDebugEnabled()) {
			new StringBuilder("setting VideoFragment '").append(videoFragment).append("' in FeedItemDetailFragment ('").append(this).append("')'s R.id.video_fragment_container ('").append(this.rootBinding.getRoot().findViewById(R.id.fragment_feed_item_detail_view_5)).append("') using transaction.add(): ").append(videoFragment);
		}
		final FragmentTransaction transaction = this.getVideoFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_feed_item_detail_view_5, videoFragment, "FRAGMENT_TAG_VIDEO");
		transaction.commit();
	}

	/**
	 * Video fragments are nested in this fragment's child manager, so they are added, found and
	 * removed together with it.
	 */
	private FragmentManager getVideoFragmentManager() {
		return this.getChildFragmentManager();
	}

	/**
	 * Always creates a new YouTube fragment starting at position 0, without looking for an
	 * existing one.
	 */
	private final Fragment showYouTubeVideoFragment(final boolean autoPlay, final Boolean fullscreen) {
		if (this.logger.isDebugEnabled()) {
			new StringBuilder("called with autoplay '").append(autoPlay).append("' for '").append(this.feedItemViewModel.getTitle()).append(": video with source: '").append(this.feedItemViewModel.getSource()).append("', url :'").append(this.feedItemViewModel.getUrl()).append("'");
		}
		final YouTubeVideoFragment youTubeVideoFragment = YouTubeVideoFragment.newInstance();
		youTubeVideoFragment.setYouTubeId(this.feedItemViewModel.getYoutubeId());
		youTubeVideoFragment.setAutoplay(autoPlay);
		youTubeVideoFragment.setResumePosition(Integer.valueOf(0));
		if (fullscreen != null) {
			youTubeVideoFragment.setFullscreen(fullscreen.booleanValue());
		}
		this.setVideoFragmentInLayout(youTubeVideoFragment);
		return youTubeVideoFragment;
	}

	@Override
	public final ActionBarCastActivity getBaseActivity() {
		return super.getBaseActivity();
	}

	/**
	 * Taken from the arguments. While it is null, bind() leaves the tint and the share button
	 * unset.
	 */
	private MediaBrowserCompat.MediaItem getMediaItem() {
		return this.mediaItem;
	}

	static {
		// The static loggers are named after the class, while comment paging and reply handling
		// trace under their own 'trace.comment' tag.
		fragmentLog = new TaggedLogger(FeedItemDetailFragment.class.getSimpleName());
		fragmentTraceLog = new ReportingLogger(FeedItemDetailFragment.class.getSimpleName(), FeedItemDetailFragment.fragmentLog);
		commentTraceLog = new TaggedLogger("trace.comment");
	}

	// How the scaling content follows the collapsing app bar.
	enum ScalingMode {
		RESIZE_HEIGHT,
		TOP_PADDING
	}

	/**
	 * Implemented by video fragments that can report whether they are fullscreen;
	 * isVideoFullscreen and onCreateViewSortVideoFragment check for it.
	 */
	public interface FullscreenableVideo
	{
		boolean isFullscreen();
	}

	/**
	 * Adds one optional header row at adapter position 0, ahead of the paged items. When
	 * headerViewType is null it behaves like the base adapter; otherwise positions after 0 are
	 * shifted down by one before they reach the base class. For example, with 3 items getItemCount
	 * is 4, and position 2 maps to item index 1.
	 */
	public abstract static class HeaderedDataBindingPagedRxAdapter<Response, SourceModel, VM extends Parcelable, ModelContext, VDB extends ViewDataBinding> extends BindingModelAdapter
	{
		/**
		 * Created once and then reused, because the header is a single View instance and a view
		 * can have only one parent.
		 */
		private PagedViewHolder headerViewHolder = null;
		protected final Integer headerViewType;
		protected final View headerView;
		protected final long headerItemId;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
			return this.createPagedViewHolder(viewGroup, viewType);
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, final List payloads) {
			this.bindItem((PagedViewHolder) holder, position, payloads);
		}

		public HeaderedDataBindingPagedRxAdapter(final String s, final Map<Integer, Integer> map, final Integer n, final Integer n2, final Integer n3, final Integer n4, final Integer n5, final ModelContext modelContext, final Bundle bundle, final Integer headerViewType, final View headerView) {
			super(s, map, n, n2, n3, n4, n5, modelContext, bundle);
			this.headerViewType = headerViewType;
			this.headerView = headerView;
			// Fixed stable id reported for the header row at position 0.
			this.headerItemId = -2L;
		}

		@Override
		public PagedViewHolder<VM, ModelContext> createPagedViewHolder(final ViewGroup viewGroup, final int viewType) {
			final Integer headerViewType = this.headerViewType;
			// A view type that matches headerViewType returns the cached header holder; any other
			// type is created by the base adapter.
			if (headerViewType != null && headerViewType.intValue() == viewType) {
				if (this.headerViewHolder == null) {
					this.headerViewHolder = new PagedViewHolder<>(this.headerView, this.headerViewType);
				}
				return this.headerViewHolder;
			}
			return super.createPagedViewHolder(viewGroup, viewType);
		}

		@Override
		public final int getItemCount() {
			final int itemCount = super.getItemCount();
			// One extra row for the header, so an empty item list still has a count of 1 when a
			// header type is set.
			return this.headerViewType != null ? itemCount + 1 : itemCount;
		}

		@Override
		public final VM getItem(int position) {
			if (this.headerViewType != null) {
				if (position == 0) {
					// The header row has no view model, so position 0 returns null.
					return null;
				}
				if (position < 0 && FeedItemDetailFragment.fragmentLog.isWarnEnabled()) {
					FeedItemDetailFragment.fragmentLog.warn("HeaderedDataBindingPagedRxAdapter.getItem()", "called with negative position: " + position, new Throwable());
				}
				// Negative positions are only logged, then still shifted and passed on to the base
				// class.
				--position;
			}
			return (VM) super.getItem(position);
		}

		@Override
		public final int getItemViewType(int position) {
			final Integer headerViewType = this.headerViewType;
			if (headerViewType != null) {
				if (position == 0) {
					// The header row reports the header type, which createPagedViewHolder matches
					// to pick the header holder.
					return headerViewType;
				}
				--position;
			}
			return super.getItemViewType(position);
		}

		@Override
		public final long getItemId(final int position) {
			if (this.headerViewType != null) {
				if (position == 0) {
					return this.headerItemId;
				}
				return super.getItemId(position);
			}
			return super.getItemId(position);
		}

		private void bindItem(final PagedViewHolder<VM, ModelContext> bindingViewHolder, final int position, final List<Object> payloads) {
			// The header is a prebuilt view with nothing to bind, so position 0 is skipped.
			if (this.headerViewType != null && position == 0) {
				return;
			}
			super.onBindViewHolder(bindingViewHolder, position, payloads);
		}
	}

	/**
	 * Paged comment adapter for one post. It loads root comments from the API five at a time,
	 * turns each into a CommentView, and inserts replies and locally posted comments at the right
	 * positions. Items are held in mItems without the header, so the item at list index i sits at
	 * adapter position i + 1.
	 */
	public static class CommentsPagedRxAdapter extends HeaderedDataBindingPagedRxAdapter {
		/**
		 * Pending reply requests, keyed by parent comment id. All of them are unsubscribed when
		 * the adapter is detached from its RecyclerView.
		 */
		private final Map<Integer, Subscription> childCommentSubscriptions = new HashMap<>();
		/**
		 * A second map of subscriptions keyed by Integer, handled only through
		 * hasChildSubscription, putChildLoading and removeChildLoading.
		 */
		private final Map<Integer, Subscription> newCommentSubscriptions = new HashMap<>();
		private final APIClientRetrofitInterface retrofitInterface;
		private final LanlaRixPlayerApplication application;

		@Override
		public final Parcelable sourceModelToViewModel(final Object sourceModel) {
			// Root comments from a page have no parent. A null result marks a comment that was
			// filtered out.
			return this.toRootCommentView((ApiComment) sourceModel);
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
			return this.createPagedViewHolder(viewGroup, viewType);
		}

		@Override
		public final void bindModel(final Parcelable viewModel, final ViewDataBinding binding) {
			this.bindComment((CommentView) viewModel, (CommentBinding) binding);
		}

		@Override
		public PagedRxAdapterBase.UnwrapResult unwrapNextOffset(final Object response) {
			return this.parsePageInfo((retrofit2.Response) response);
		}

		@Override
		public final List extractModels(final Object response) {
			return extractComments((retrofit2.Response) response);
		}

		/**
		 * Turns an API comment into a view model, or returns null to drop it. A comment is dropped
		 * when it has no children and its content is null or the literal 'Deleted comment', when
		 * its nid is not this post's id, or when it is a reply whose pid is not its parent's id.
		 * Each dropped reply is reported to the parent through onChildCommentExcluded.
		 */
		public final CommentView toCommentView(final ApiComment comment, final CommentView parentComment) {
			final String s = new StringBuilder().append((parentComment == null) ? "root" : "child").append(" comment returned for postId ").append(((CommentsModelContext) this.modelContext).getPostId()).append((parentComment == null) ? " " : " and parent commentId " + parentComment.getCommentId() + " ").toString();
			final String content = comment.getContent();
			// A comment that has replies is kept even when its content is null or marks a
			// deletion.
			if (content == null && comment.getChildren() == 0) {
				if (FeedItemDetailFragment.fragmentLog.isDebugEnabled()) {
					new StringBuilder().append(s).append("being filtered out due to null content. ").append(comment);
				}
				if (parentComment != null) {
					parentComment.onChildCommentExcluded();
				}
				return null;
			}
			if ("Deleted comment".equals(comment.getContent()) && comment.getChildren() == 0) {
				if (FeedItemDetailFragment.fragmentLog.isDebugEnabled()) {
					new StringBuilder().append(s).append("being filtered out due to content of 'Deleted comment'. ").append(comment);
				}
				if (parentComment != null) {
					parentComment.onChildCommentExcluded();
				}
				return null;
			}
			if (parentComment != null) {
				if (comment.getNid() != ((CommentsModelContext) this.modelContext).getPostId().intValue()) {
					if (FeedItemDetailFragment.fragmentLog.isWarnEnabled()) {
						FeedItemDetailFragment.fragmentLog.warn("sourceModelToViewModel()", s + "was expected to have nid of the postId " + ((CommentsModelContext) this.modelContext).getPostId() + " but its nid is: " + comment.getNid() + ", excluding it. " + comment);
					}
					if (parentComment != null) {
						parentComment.onChildCommentExcluded();
					}
					return null;
				}
				if (comment.getPid() != parentComment.getCommentId()) {
					if (FeedItemDetailFragment.fragmentLog.isWarnEnabled()) {
						FeedItemDetailFragment.fragmentLog.warn("sourceModelToViewModel()", s + "was expected to have pid of its parent comment's id " + parentComment.getCommentId() + " but its pid is: " + comment.getPid() + ", excluding it. " + comment);
					}
					if (parentComment != null) {
						parentComment.onChildCommentExcluded();
					}
					return null;
				}
			}
			else if (comment.getNid() != ((CommentsModelContext) this.modelContext).getPostId().intValue()) {
				if (FeedItemDetailFragment.fragmentLog.isWarnEnabled()) {
					FeedItemDetailFragment.fragmentLog.warn("sourceModelToViewModel()", s + "was expected to have nid of the postId " + ((CommentsModelContext) this.modelContext).getPostId() + " but its nid is: " + comment.getNid() + ", excluding it. " + comment);
				}
				if (parentComment != null) {
					parentComment.onChildCommentExcluded();
				}
				return null;
			}
			// Root comments get depth 0 and replies one more than their parent. For example, a
			// reply to a depth-1 reply gets depth 2.
			final int depth = (parentComment != null) ? (parentComment.getIndent() + 1) : 0;
			return new CommentView(comment, depth, (parentComment != null) ? Integer.valueOf(parentComment.getCommentId()) : null);
		}

		private CommentView toRootCommentView(final ApiComment comment) {
			return this.toCommentView(comment, null);
		}

		/**
		 * A page shorter than the limit is the last one, and the next offset is the current offset
		 * plus the count: offset 10, limit 5 and 3 comments give 13 with no more items. A full
		 * page takes the server's next offset and marks more items available. A missing body
		 * returns null.
		 */
		protected PagedRxAdapterBase.UnwrapResult parsePageInfo(final retrofit2.Response<CommentsResponse> response) {
			PagedRxAdapterBase.UnwrapResult pageInfo = new PagedRxAdapterBase.UnwrapResult();
			final CommentsResponse commentsResponse = response.body();
			if (commentsResponse != null) {
				if (commentsResponse.getComments().size() < commentsResponse.getPagination().current.limit.intValue()) {
					pageInfo.nextOffset = commentsResponse.getPagination().current.offset.intValue() + commentsResponse.getComments().size();
					pageInfo.moreItemsAvailable = Boolean.FALSE;
				}
				else {
					pageInfo.nextOffset = commentsResponse.getPagination().next.offset;
					pageInfo.moreItemsAvailable = Boolean.TRUE;
				}
			}
			else {
				pageInfo = null;
			}
			return pageInfo;
		}

		@Override
		public final void onLoadError(final Throwable throwable) {
			// Errors are logged only when the internet is reported as available, so failures while
			// offline are not logged.
			if (this.application.getConnectivityMonitor().isInternetAvailable3() && FeedItemDetailFragment.commentTraceLog.isWarnEnabled()) {
				FeedItemDetailFragment.commentTraceLog.warn("CommentsPagedRxAdapter.onSubscriberError()", "error loading comments for artist ", throwable);
			}
		}

		@Override
		public Observable<retrofit2.Response<CommentsResponse>> getLoadItemsObservable(final int offset) {
			if (FeedItemDetailFragment.commentTraceLog.isDebugEnabled()) {
				new StringBuilder("calling mRetrofit.getCommentsForPostRx(postId: ").append(((CommentsModelContext) this.modelContext).getPostId()).append(", offset: ").append(offset).append(", pageLimit: 5)...");
			}
			// The page size is fixed at 5, and the channel's display name is sent with the post id
			// and offset.
			return this.retrofitInterface.getCommentsForPostRx(((CommentsModelContext) this.modelContext).getPostId(), offset, 5, this.getPostContext().getDisplayName());
		}

		@Override
		public final PagedRxAdapterBase.LoadingViewHolder newLoadingViewHolder(final View view, final int viewType, final Integer n, final Integer n2) {
			// The loading row is tinted with the channel's primary colour from the model context.
			return new PagedRxAdapterBase.TintedLoadingViewHolder(view, viewType, n, n2, ((CommentsModelContext) this.modelContext).getBundleType().primaryColour);
		}

		@Override
		public final PagedViewHolder<CommentView, CommentsModelContext> createPagedViewHolder(final ViewGroup viewGroup, final int viewType) {
			final PagedViewHolder<CommentView, CommentsModelContext> holder = super.createPagedViewHolder(viewGroup, viewType);
			// Only data-binding holders get the load-replies view wired to this adapter; any other
			// holder is returned unchanged.
			if (holder instanceof DataBindingViewHolder) {
				CommentView.Companion.bindLoadRepliesView(this.application.getApplicationContext(), this, (CommentBinding) ((DataBindingViewHolder) holder).getBinding());
			}
			return holder;
		}

		private void bindComment(final CommentView commentView, final CommentBinding binding) {
			// Puts the comment and this adapter on the binding before the CommentView binds its
			// own parts.
			binding.setComment(commentView);
			binding.setDetail(this);
			commentView.bind(this, binding);
		}

		private static List<ApiComment> extractComments(final retrofit2.Response<CommentsResponse> response) {
			// Returns null for a null response or a null body.
			if (response != null && response.body() != null) {
				return response.body().getComments();
			}
			return null;
		}

		/**
		 * Inserts replies directly below their parent, found in mItems by equals. If the parent is
		 * missing, indexOf gives -1, so the replies go in at list index 0 and are notified from
		 * adapter position 1.
		 */
		public final void insertChildComments(final CommentView parentComment, final List<CommentView> childComments) {
			int parentItemIdx = this.mItems.indexOf(parentComment);
			if (FeedItemDetailFragment.commentTraceLog.isDebugEnabled()) {
				new StringBuilder("inserting ").append(childComments.size()).append(" child comments under parent comment parentItemIdx '").append(parentItemIdx).append("'...");
			}
			final List<CommentView> items = this.mItems;
			parentItemIdx++;
			items.addAll(parentItemIdx, childComments);
			if (FeedItemDetailFragment.commentTraceLog.isDebugEnabled()) {
				new StringBuilder("calling notifyItemRangeInserted(").append(parentItemIdx + 1).append(", ").append(childComments.size()).append(")...");
			}
			// The adapter position of the first child is its list index plus the header row.
			this.notifyItemRangeInserted(parentItemIdx + 1, childComments.size());
		}

		/**
		 * Places one reply directly after its parent. For example, a parent at list index 3 gives
		 * the child list index 4 and adapter position 5.
		 */
		private void insertChildComment(final int parentItemIdx, final CommentView childComment) {
			if (FeedItemDetailFragment.commentTraceLog.isDebugEnabled()) {
				new StringBuilder("inserting child comment under parent comment parentItemIdx '").append(parentItemIdx).append("'...");
			}
			final List<CommentView> items = this.mItems;
			final int childItemIdx = parentItemIdx + 1;
			items.add(childItemIdx, childComment);
			if (FeedItemDetailFragment.commentTraceLog.isDebugEnabled()) {
				new StringBuilder("calling notifyItemRangeInserted(").append(childItemIdx + 1).append(", 1)...");
			}
			this.notifyItemRangeInserted(childItemIdx + 1, 1);
		}

		/**
		 * Appends a locally posted root comment at the end. Because of the header at position 0,
		 * the new item's adapter position equals the new data count: 4 comments plus this one
		 * gives position 5.
		 */
		public final void addRootComment(final CommentView commentView) {
			this.mItems.add(commentView);
			int newItemAdapterIdx = this.getDataCount() + 1 - 1;
			if (FeedItemDetailFragment.commentTraceLog.isDebugEnabled()) {
				new StringBuilder("after adding new root comment id ").append(commentView.getCommentId()).append(" to the end of mItems, getmItemsSize(): ").append(this.getDataCount()).append(", getHeaderItemCount(): 1, getItemCount(): ").append(this.getItemCount()).append(", newItemAdapterIdx: ").append(newItemAdapterIdx);
			}
			if (FeedItemDetailFragment.commentTraceLog.isDebugEnabled()) {
				new StringBuilder("calling notifyItemInserted(").append(newItemAdapterIdx).append(")...");
			}
			this.notifyItemInserted(newItemAdapterIdx);
			// When a loading footer follows the items, the footer row just after the new item is
			// also notified as changed.
			if (this.shouldShowLoadingIndicator()) {
				if (FeedItemDetailFragment.commentTraceLog.isDebugEnabled()) {
					final StringBuilder builder = new StringBuilder("requesting footer redraw by calling notifyItemChanged(");
					final int footerIdx = newItemAdapterIdx + 1;
					builder.append(footerIdx).append(") - isExtraLastItem(").append(footerIdx).append("): ").append(this.isLoadingIndicatorPosition(footerIdx)).append("...");
				}
				newItemAdapterIdx++;
				this.notifyItemChanged(newItemAdapterIdx);
			}
		}

		public final void addChildComment(final int parentCommentId, final CommentView commentView) {
			// A parent id that is not among the loaded items is ignored, and the reply is not
			// shown.
			final int parentItemIdx = this.indexOfComment(parentCommentId);
			if (parentItemIdx >= 0) {
				this.insertChildComment(parentItemIdx, commentView);
			}
		}

		/**
		 * Linear scan of the loaded items that returns the first match by id, or null.
		 */
		public final CommentView findCommentById(final int commentId) {
			for (final CommentView commentView : (List<CommentView>) this.mItems) {
				if (commentView.getCommentId() == commentId) {
					return commentView;
				}
			}
			return null;
		}

		/**
		 * The same scan, returning the list index rather than the adapter position, or -1 if the
		 * id is not found.
		 */
		private int indexOfComment(final int commentId) {
			int n = 0;
			for (final CommentView commentView : (List<CommentView>) this.mItems) {
				if (commentView.getCommentId() == commentId) {
					return n;
				}
				++n;
			}
			return -1;
		}

		public final CommentsModelContext getPostContext() {
			return (CommentsModelContext) this.modelContext;
		}

		public final void addChildSubscription(final Integer commentId, final Subscription subscription) {
			if (FeedItemDetailFragment.commentTraceLog.isDebugEnabled()) {
				new StringBuilder("storing subscription for parentCommentId ").append(commentId);
			}
			this.childCommentSubscriptions.put(commentId, subscription);
		}

		public final void removeChildSubscription(final Integer commentId) {
			if (FeedItemDetailFragment.commentTraceLog.isDebugEnabled()) {
				new StringBuilder("clearing subscription for parentCommentId ").append(commentId);
			}
			this.childCommentSubscriptions.remove(commentId);
		}

		public final boolean hasChildSubscriptionFor(final Integer commentId) {
			final boolean containsKey = this.childCommentSubscriptions.containsKey(commentId);
			if (FeedItemDetailFragment.commentTraceLog.isDebugEnabled()) {
				new StringBuilder("subscription for parentCommentId ").append(commentId).append(" exists: ").append(containsKey);
			}
			return containsKey;
		}

		@Override
		public final void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
			// Cancels every pending reply request so that no result arrives after the list is
			// gone, then clears the map.
			if (this.childCommentSubscriptions.size() > 0) {
				if (FeedItemDetailFragment.commentTraceLog.isDebugEnabled()) {
					new StringBuilder("childCommentSubscriptions contains ").append(this.childCommentSubscriptions.size()).append(" subscriptions to child comment HTTP requests, unsubscribing all...");
				}
				for (final Subscription subscription : this.childCommentSubscriptions.values()) {
					subscription.unsubscribe();
				}
				this.childCommentSubscriptions.clear();
			}
			super.onDetachedFromRecyclerView(recyclerView);
		}

		public final boolean hasChildSubscription(final Integer key) {
			return this.newCommentSubscriptions.containsKey(key);
		}

		public final void putChildLoading(final Integer key, final Subscription subscription) {
			this.newCommentSubscriptions.put(key, subscription);
		}

		public final void removeChildLoading(final Integer key) {
			this.newCommentSubscriptions.remove(key);
		}

		// Comments added locally are kept when a new page of items replaces the list.
		@Override
		public final void addItems(final List list) {
			// Local root comments are taken out first so that they end up after the new page's
			// items. Each is then appended again unless the page already holds a comment with the
			// same id, which avoids a duplicate once the server returns it.
			final List<CommentView> locallyAdded = new ArrayList<>();
			for (final CommentView commentView : (List<CommentView>) this.mItems) {
				if (commentView.isLocallyCreatedRootComment()) {
					locallyAdded.add(commentView);
				}
			}
			for (final CommentView commentView : locallyAdded) {
				this.mItems.remove(commentView);
			}
			super.addItems(list);
			for (final CommentView commentView : locallyAdded) {
				if (this.findCommentById(commentView.getCommentId()) == null) {
					this.addRootComment(commentView);
				}
			}
		}

		/**
		 * Stores the API interface used for page requests and the application used for the
		 * connectivity check and the reply views.
		 */
		public CommentsPagedRxAdapter(final LanlaRixPlayerApplication application, final String s, final Map<Integer, Integer> map, final Integer n, final Integer n2, final Integer n3, final Integer n4, final Integer n5, final CommentsModelContext commentsModelContext, final Bundle bundle, final APIClientRetrofitInterface retrofitInterface, final Integer headerViewType, final View headerView) {
			super(s, map, n, n2, n3, n4, n5, commentsModelContext, bundle, headerViewType, headerView);
			this.retrofitInterface = retrofitInterface;
			this.application = application;
		}
	}
}
