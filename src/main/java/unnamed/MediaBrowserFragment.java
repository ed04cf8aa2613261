/*
 * Shows the children of one media id, delivered by a media browser subscription, in a list,
 * recycler or expandable list, with an optional hero image header, a footer and pull-to-refresh.
 * onCreateView makes sure an adapter exists, inflates or reuses the root view and wires the
 * adapter, header and footer into it. onStart connects the browser and calls onContentReady, which
 * subscribes and registers the metadata callback. onChildrenLoaded fills the adapter, hides the
 * progress bar and toggles the empty view. onStop may unsubscribe, depending on the application's
 * fragment scope, and marks the adapter for repopulation on the next delivery.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.kit.networking.AuthenticationRESTException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import androidx.fragment.app.FragmentActivity;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base fragment that shows the children of a media id, as delivered by the
 * media browser, in a list or expandable list.
 */
public abstract class MediaBrowserFragment extends TrackCollectionBase {
	/**
	 * Class-wide logger used by the static addHeaderView2 and addFooterView2 helpers and passed
	 * into CHILD_LOG.
	 */
	public static final TaggedLogger LOG = new TaggedLogger(MediaBrowserFragment.class.getSimpleName());

	/**
	 * Reports errors caught in onChildrenLoaded and adapter class mismatches found by
	 * createAdapter2.
	 */
	protected static final ReportingLogger CHILD_LOG = new ReportingLogger(MediaBrowserFragment.class.getSimpleName(),
			LOG);
	private static final TaggedLogger WATCH_LOG = new TaggedLogger("mediaBrowserWatch");

	/**
	 * Evaluated once at class load; it picks the hero path in setupRootView: views already in the
	 * layout on Lollipop and later, otherwise an ImageView added as a header of the expandable
	 * list.
	 */
	protected static final boolean SDK_AT_LEAST_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

	/**
	 * Created lazily by createAdapter2 and kept across view recreation; setupRootView casts it to
	 * ListAdapter, RecyclerView.Adapter or ExpandableListAdapter to match the list view in the
	 * layout.
	 */
	private BrowserAdapter<MediaBrowserCompat.MediaItem> browserAdapter;

	/** Set in onCreateView() */
	private View rootView;

	/**
	 * Stays null when the layout has no swipe_refresh_layout; the sync callbacks call
	 * setRefreshing(false) on it.
	 */
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Its name suffix is set to the quoted media id in onCreate, so each message names the
	 * fragment's media id.
	 */
	private final TaggedLogger logger = new TaggedLogger(MediaBrowserFragment.class.getSimpleName());

	/** Determines whether header will be hero image or not. */
	protected boolean showHeroImage = false;

	/** URL of the image to show as header, if {@link #showHeroImage} is true. */
	protected String backgroundImageUrl = null;

	/**
	 * True when media browser has issued a subscribe() to a mediaId and not
	 * unsubscribed yet.
	 */
	private boolean subscribedToMediaBrowser = false;

	/** True when browserAdapter.addAll() has been called. */
	private boolean browserAdapterDataSet = false;

	/**
	 * Set to true to indicate that the adapter must be re-populated in
	 * onChildrenLoaded(), regardless of browserAdapterDataSet.
	 */
	private boolean repopulateAdapter = false;

	/**
	 * Whether child is an {@link ExpandableListView} or not. Must be set before
	 * the root view is set up.
	 */
	protected boolean expandableList = false;

	/**
	 * The footerView that can be added dynamically. Its visibility is reset to
	 * VISIBLE when the adapter is populated.
	 */
	private View footerView = null;

	/**
	 * Holds the hero ImageView once setHeaderFooterView2 adds it as a list header, so
	 * onChildrenLoaded can make it visible; the hidden FrameLayout header added in setupRootView
	 * is not stored here.
	 */
	private View headerView = null;

	/**
	 * Registered in onContentReady and unregistered in onStop, so it is attached once per
	 * start/stop cycle.
	 */
	private final MediaControllerCompat.Callback metadataCallback = new MediaControllerCompat.Callback() {
		@Override
		public final void onMetadataChanged(final MediaMetadataCompat metadata) {
			super.onMetadataChanged(metadata);

			if (metadata == null) {
				return;
			}
		}
	};

	/**
	 * Passed to subscribe() in subscribeToMediaBrowser2; receives the children of the contextual
	 * media id.
	 */
	private final MediaBrowserCompat.SubscriptionCallback subscriptionCallback = new MediaBrowserCompat.SubscriptionCallback() {
		@Override
		public final void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
			try {
				// Children can arrive before onCreateView has created the adapter; it is then
				// built with the application object as its context.
				if (browserAdapter == null) {
					// Diagnostic only: the data-set flag is true although no adapter exists, and
					// the code goes on to create one.
					if (browserAdapterDataSet) {
						if (logger.isSevereEnabled()) {
							logger.severe("onChildrenLoaded()",
									"parentId: " + parentId + ", mBrowserAdapterDataSet is " + browserAdapterDataSet
											+ " but mBrowserAdapter is " + browserAdapter + '.',
									new Throwable());
						}
					}

					createAdapter2(getApp());

					// we had a fresh adapter, so we can set browserAdapterDataSet to
					// false
					browserAdapterDataSet = false;
				}

				// (re-)populate the adapter if it has not been populated yet or
				// repopulateAdapter is true
				if (!browserAdapterDataSet || repopulateAdapter) {
					// This is cleared before repopulating. onStop() sets it again on stop, so the first
					// delivery after a restart replaces the old children even though the adapter
					// already holds data.
					repopulateAdapter = false;

					// Clearing before addAll makes the delivery replace the content instead of
					// appending to it; for example, 5 old children and 3 new ones go 5 to 0 to 3.
					if (browserAdapter.getCount() > 0) {
						browserAdapter.clear();
					}

					// The adapter decides the structure; a FilteredListAdapter splits the children
					// into groups and their children.
					browserAdapter.addAll(children);

					// The footer and header are made visible after each population; a footer
					// hidden elsewhere reappears here.
					if (footerView != null) {
						footerView.setVisibility(View.VISIBLE);
					}

					if (headerView != null) {
						headerView.setVisibility(View.VISIBLE);
					}

					// Notified once, after clear and addAll, so the list redraws once per
					// delivery.
					browserAdapter.notifyDataSetChanged();

					// While this is true, further deliveries leave the adapter untouched unless
					// onStop has set repopulateAdapter.
					browserAdapterDataSet = true;
				}

				// rootView is null before onCreateView; in that case onCreateView later hides the
				// progress bar because browserAdapterDataSet is already true.
				if (rootView != null) {
					final View progressBar = rootView.findViewById(R.id.progress_bar);
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}

					// Zero children give a count of 0, so the subclass is asked to show its empty
					// message.
					final boolean isListEmpty = browserAdapter == null || browserAdapter.getCount() <= 0;
					setEmptyViewVisible(rootView, isListEmpty);
				}
			} catch (Throwable tr) {
				// Any exception in this callback is reported and not thrown back into the media
				// browser.
				CHILD_LOG.report("onChildrenLoaded()", "error setting browserAdapter with MediaItems", tr);
			}
		}

		@Override
		public final void onError(String id) {
			// Logs with a stack trace, shows a long toast and then asks the host activity to check
			// for errors the user can see.
			if (logger.isSevereEnabled()) {
				logger.severe("fragment.subscriptionCallback.onError()", "err id: " + id, new Throwable());
			}

			Toast.makeText(getActivity(), R.string.error_loading_media, Toast.LENGTH_LONG).show();
			getHostActivity().checkForUserVisibleErrors(true);
		}
	};

	private final List<Object> items = new ArrayList<>();

	/** A previously inflated root view to reuse instead of inflating again. */
	private ViewGroup cachedRootView = null;

	private final ReentrantLock lock = new ReentrantLock();

	protected ReentrantLock subclassLock = new ReentrantLock();

	/**
	 * When non-null, setupRootView sets this bitmap on the hero view instead of loading it from
	 * backgroundImageUrl.
	 */
	protected Bitmap heroBitmap = null;

	protected HeroImageTask heroImageTask = null;

	/**
	 * Reset to null and looked up or created again in each setupRootView call.
	 */
	protected ImageView heroImageView = null;

	/**
	 * Subscribes to the media browser for the media id if it is not already
	 * subscribed.
	 *
	 * @return true if a new subscription was made
	 */
	private boolean subscribeToMediaBrowser2() {
		// first, validate the current subscription state
		if (subscribedToMediaBrowser) {
			// If the browser is gone, the flag is cleared so a new subscription is made below; a
			// disconnected browser is only logged, and the flag stays true, so no resubscribe
			// happens and false is returned.
			final MediaBrowserCompat existingMediaBrowser = getListener().getExistingMediaBrowser();
			if (existingMediaBrowser == null) {
				if (logger.isSevereEnabled()) {
					logger.severe("subscribeToMediaBrowser()",
							"mSubscribedToMediaBrowser true but getMediaFragmentListener().getMediaBrowser(false) returned null",
							new Throwable());
				}

				subscribedToMediaBrowser = false;
			} else if (!existingMediaBrowser.isConnected()) {
				if (logger.isSevereEnabled()) {
					logger.severe("subscribeToMediaBrowser()",
							"mSubscribedToMediaBrowser true but mediaBrowser.isConnected() returned false",
							new Throwable());
				}
			}
		}

		if (!subscribedToMediaBrowser) {
			// Unlike getExistingMediaBrowser, this result is dereferenced at once, so it must not
			// be null here.
			final MediaBrowserCompat mediaBrowser = getListener().getMediaBrowser();

			if (getContextualMediaId() != null) {
				// Dropping any earlier subscription for the same id first leaves a single
				// registration with subscriptionCallback.
				mediaBrowser.unsubscribe(getContextualMediaId());
			}

			subscribedToMediaBrowser = false;

			mediaBrowser.subscribe(getContextualMediaId(), subscriptionCallback);

			subscribedToMediaBrowser = true;
			return true;
		}

		return false;
	}

	/**
	 * Shows or hides the message shown when the list is empty.
	 *
	 * @param rootView
	 * @param showMessage
	 */
	protected abstract void setEmptyViewVisible(final View rootView, final boolean showMessage);

	/**
	 * Return the layout of the root view for this fragment. Called from
	 * onCreateView().
	 */
	protected abstract int getRootLayoutId();

	/**
	 * Subclasses must set any fields necessary to set up either list_view or
	 * expand_list_view.
	 *
	 * @param rootView
	 */
	protected abstract void onRootViewInflated2(ViewGroup rootView, LayoutInflater inflater);

	/**
	 * Default footer layout; subclasses can override it, and setupRootView boxes the value to an
	 * Integer.
	 */
	protected int getFooterLayoutId() {
		return R.layout.footer_loading;
	}

	/**
	 * The exact adapter class expected; createAdapter2 compares the current adapter's class with
	 * it.
	 */
	protected abstract Class<? extends BrowserAdapter<MediaBrowserCompat.MediaItem>> findListener();

	protected abstract String updateTitle();

	/**
	 * Factory called by createAdapter2 whenever no adapter is held.
	 */
	protected abstract BrowserAdapter<MediaBrowserCompat.MediaItem> createBrowserAdapter(final Context context);

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For example, a media id of albums gives the suffix 'albums'.
		logger.setNameSuffix("'" + getContextualMediaId() + "'");
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (logger.isInfoEnabled()) {
			// Closes the timing that the logger tracks for onResume.
			logger.timingEnd("onResume()", "done.");
		}
	}

	@Override
	public final void onAttach(final Context context) {
		super.onAttach(context);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The adapter survives view recreation, so it is only created here when none is held yet.
		if (browserAdapter == null) {
			createAdapter2(requireActivity().getApplicationContext());

			// we had a fresh adapter, so we can set browserAdapterDataSet to
			// false
			browserAdapterDataSet = false;
		}

		final int rootViewLayoutId = getRootLayoutId();

		// Uses cachedRootView if one is set, otherwise inflates the subclass layout.
		final ViewGroup rootView = (ViewGroup) inflateRootView(inflater, container, rootViewLayoutId);

		// setupRootView calls equals on browserAdapter, so the adapter has to exist before this
		// call.
		setupRootView(rootView, inflater);

		this.rootView = rootView;

		final View progressBar = this.rootView.findViewById(R.id.progress_bar);

		// The spinner shows only until the first population; a view recreated over existing data
		// starts without it.
		if (!browserAdapterDataSet) {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		} else if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}

		// Bound to the view lifecycle; it only stores the URL, which the next setupRootView call
		// reads when a hero image is shown.
		getPlaybackLiveData().observe(getViewLifecycleOwner(), channel -> applyBackgroundImage(channel));

		return rootView;
	}

	private void applyBackgroundImage(ChannelWithColours channel) {
		backgroundImageUrl = channel.getChannel().backgroundImageURLString;
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public final void onViewStateRestored(final Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	/**
	 * Returns the cached root view if there is one, otherwise inflates
	 * <code>rootView</code> from <code>rootViewLayoutId</code>, with params from
	 * <code>container</code>, and does not attach <code>rootView</code> to
	 * <code>container</code>.
	 *
	 * @param inflater
	 * @param container
	 * @param rootViewLayoutId
	 * @return the root view
	 */
	private View inflateRootView(final LayoutInflater inflater, final ViewGroup container,
								 final int rootViewLayoutId) {
		// The cached view is handed out once and then cleared, so it is never returned to two
		// views.
		final ViewGroup inflatedRootView = cachedRootView;
		if (inflatedRootView == null) {
			return inflateLayout(inflater, container, rootViewLayoutId);
		}

		cachedRootView = null;
		return inflatedRootView;
	}

	private static ViewGroup inflateLayout(final LayoutInflater inflater, final ViewGroup container,
										   final int rootViewLayoutId) {
		// attachToRoot is false, so the fragment framework attaches the returned view; container
		// only supplies the layout params.
		return (ViewGroup) inflater.inflate(rootViewLayoutId, container, false);
	}

	private View setupRootView(final ViewGroup rootView, final LayoutInflater inflater) {
		final Integer footerViewLayoutId = getFooterLayoutId();

		// Runs before the hero and list wiring so the subclass has set up the fields those steps
		// rely on.
		onRootViewInflated2(rootView, inflater);

		if (showHeroImage) {
			if (SDK_AT_LEAST_LOLLIPOP) {
				// On Lollipop and later the layout is expected to hold list_background and
				// image_poster.
				final ViewGroup heroContentBacker = (ViewGroup) rootView.findViewById(R.id.list_background);
				heroContentBacker.setVisibility(View.VISIBLE);
			}

			if ((backgroundImageUrl != null) && (backgroundImageUrl.length() > 0)) {
				// hero image view must be looked up or created again for each root view
				heroImageView = null;
				if (SDK_AT_LEAST_LOLLIPOP) {
					heroImageView = (ImageView) rootView.findViewById(R.id.image_poster);
				} else {
					final ExpandableListView expandableListView = (ExpandableListView) rootView
							.findViewById(R.id.expandable_list_view);
					// Checking the header count keeps a second hero header off a list that already
					// has one.
					if (expandableListView.getHeaderViewsCount() == 0) {
						heroImageView = new ImageView(getContext());
						// The hero spans the full width at the image loader's hero height, in
						// pixels.
						final Integer overlayHeightPx = getApp().getImageLoader().getHeroHeight();
						setHeaderFooterView2(true, heroImageView, expandableListView,
								Integer.valueOf(ViewGroup.LayoutParams.MATCH_PARENT), overlayHeightPx);
					} else if (logger.isSevereEnabled()) {
						logger.severe("onRootViewInflated()",
								"listView header already set: " + expandableListView.getHeaderViewsCount(),
								new Throwable());
					}
				}

				if (heroImageView != null) {
					if (heroBitmap != null) {
						heroImageView.setImageBitmap(heroBitmap);
					} else {
						getApp().getImageLoader().loadHeroImage(backgroundImageUrl, heroImageView);
					}
				}
			}
		}

		// Non-expandable branch: list_view may be an AbsListView or a RecyclerView.
		if (!expandableList) {
			final ViewGroup listView = (ViewGroup) rootView.findViewById(R.id.list_view);
			if (listView == null) {
				if (logger.isSevereEnabled()) {
					logger.severe("onRootViewInflated()",
							"rootView.findViewById(R.id.list_view: 2131427689) returned null. rootView: "
									+ rootView,
							new Throwable());
				}

				// Returning early skips adapter and swipe-refresh wiring; onCreateView does not
				// use the return value.
				return null;
			}

			listView.setVisibility(View.VISIBLE);

			if (footerViewLayoutId != null) {
				// Only AbsListView subclasses get the footer; RecyclerView is left without header
				// and footer.
				if (listView instanceof AbsListView) {
					inflateFooterView(inflater, footerViewLayoutId, rootView, (AbsListView) listView);

					if (listView instanceof HeaderFooterSupport) {
						// An empty, hidden FrameLayout is added as the header of lists that
						// support headers.
						final ViewGroup headerView = new FrameLayout(requireContext());
						headerView.setVisibility(View.GONE);
						((HeaderFooterSupport) listView).addHeaderView(headerView);
					}
				} else if (listView instanceof RecyclerView) {
					// header and footer views are not added to a RecyclerView
				} else if (logger.isSevereEnabled()) {
					logger.severe("onRootViewInflated()",
							"footerLayoutId is set and listView is of unexpected class, cannot set header/footer. listView: '"
									+ listView + "', footerLayoutId: " + footerViewLayoutId,
							new Throwable());
				}
			}

			final boolean isAbsListView = listView instanceof AbsListView;

			final Object listAdapter;
			if (isAbsListView) {
				listAdapter = ((AbsListView) listView).getAdapter();
			} else if (listView instanceof RecyclerView) {
				listAdapter = ((RecyclerView) listView).getAdapter();
			} else {
				if (logger.isSevereEnabled()) {
					logger.severe("onRootViewInflated()",
							"listView is of unexpected type, cannot check adapter: " + listView,
							new Throwable());
				}

				return null;
			}

			// The adapter is set only when the view does not already hold it, as with a reused
			// cached root view.
			if (!browserAdapter.equals(listAdapter)) {
				if (isAbsListView) {
					((AbsListView) listView).setAdapter((ListAdapter) browserAdapter);
				} else if (listView instanceof RecyclerView) {
					((RecyclerView) listView).setAdapter((RecyclerView.Adapter) browserAdapter);
				}
			}
		} else {
			final ExpandableListView expandableListView = (ExpandableListView) rootView
					.findViewById(R.id.expandable_list_view);
			// The footer is added before setAdapter, which matches the warning in
			// setHeaderFooterView2 about adding headers or footers after the adapter is set.
			inflateFooterView(inflater, footerViewLayoutId, rootView, expandableListView);
			expandableListView.setVisibility(View.VISIBLE);

			if (!browserAdapter.equals(expandableListView.getAdapter())) {
				final ExpandableListAdapter expandableListAdapter = (ExpandableListAdapter) browserAdapter;
				expandableListView.setAdapter(expandableListAdapter);

				// expand all groups when there are only a few, collapse them otherwise
				final boolean expandGroups = expandableListAdapter.getGroupCount() <= 2;
				// Groups are expanded when there are at most two, otherwise collapsed: 2 groups
				// are both expanded, and 3 groups are all collapsed.
				for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
					if (expandGroups) {
						expandableListView.expandGroup(i);
					} else {
						expandableListView.collapseGroup(i);
					}
				}
			}
		}

		// Pull-to-refresh is optional and wired only when the layout contains it.
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener(() -> onSwipeRefresh());

			// The playback live data must already hold a value here, because it is dereferenced;
			// its primary colour tints the refresh spinner.
			final ChannelWithColours channelWithColours = getPlaybackLiveData().getValue();
			ArtistColours colors = channelWithColours.getColours();
			if (colors != null) {
				swipeRefreshLayout.setColorSchemeColors(colors.primaryColour);
			}
		}

		return rootView;
	}

	private void onSwipeRefresh() {
		// Records the manual sync event and then starts the background sync for the current media
		// id.
		getApp().trackEvent(Analytics.AnalyticsEvent.manual_sync_requested);

		syncMusicInBackground(getContextualMediaId());
	}

	private void createAdapter2(final Context context) {
		final Class klass = findListener();

		final BrowserAdapter<MediaBrowserCompat.MediaItem> existingAdapter = browserAdapter;
		if (existingAdapter != null) {
			// The classes are compared exactly, so a subclass of klass also counts as a mismatch,
			// which is reported and replaced.
			if (existingAdapter.getClass() != klass) {
				browserAdapter = null;

				CHILD_LOG.report("createAdapter()",
						"mBrowserAdapter is already set, ALWAYS_RECREATE_ADAPTER_ON_VIEW is 'false', and mBrowserAdapter is not a '"
								+ klass + "' but: " + existingAdapter,
						new Throwable());
			}
		}

		if (browserAdapter == null) {
			browserAdapter = createBrowserAdapter(context);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private View inflateFooterView(final LayoutInflater inflater, final Integer footerViewLayoutId,
								   final ViewGroup rootView, final AbsListView listView) {
		View footerView;
		if (footerViewLayoutId != null) {
			// Inflated with rootView's layout params but not attached; setHeaderFooterView2 adds
			// it to the list.
			footerView = inflater.inflate(footerViewLayoutId, rootView, false);

			if (footerView != null) {
				// No sizes are passed, so the footer keeps the width and height from its own
				// inflated layout params.
				setHeaderFooterView2(false, footerView, listView, null, null);
			} else if (logger.isSevereEnabled()) {
				logger.severe("onCreateView()", "footerView with mLayoutId '" + footerViewLayoutId + "' did not inflate");
			}
		} else {
			footerView = null;
		}

		return footerView;
	}

	private void setHeaderFooterView2(final boolean setHeaderView, final View headerOrFooterView,
									  final AbsListView listView, Integer widthPx, Integer heightPx) {
		if (headerOrFooterView != null) {
			// Only a warning: adding a header or footer after the adapter is set is logged with a
			// stack trace, and the view is still added.
			if ((listView.getAdapter() != null) && logger.isSevereEnabled()) {
				logger.severe("setHeaderFooterView()",
						"called when listView's adapter is already set, will not take effect <= KitKat",
						new Throwable());
			}

			// missing dimensions are taken from the view's current layout params
			if ((widthPx == null) || (heightPx == null)) {
				// Missing sizes come from the view's current params; for example, a MATCH_PARENT
				// by WRAP_CONTENT footer keeps both values.
				final ViewGroup.LayoutParams layoutParams = headerOrFooterView.getLayoutParams();
				if (widthPx == null) {
					widthPx = layoutParams.width;
				}
				if (heightPx == null) {
					heightPx = layoutParams.height;
				}
			}

			// List children need AbsListView.LayoutParams, so the view's params are replaced with
			// that type.
			final AbsListView.LayoutParams newLayoutParams = new AbsListView.LayoutParams(widthPx.intValue(),
					heightPx.intValue());
			headerOrFooterView.setLayoutParams(newLayoutParams);

			if (setHeaderView) {
				addHeaderView2(listView, headerOrFooterView);
				// Remembered so onChildrenLoaded can make the header or footer visible after
				// population.
				headerView = headerOrFooterView;
			} else {
				addFooterView2(listView, headerOrFooterView);
				footerView = headerOrFooterView;
			}
		} else if (logger.isSevereEnabled()) {
			logger.severe("setHeaderFooterView()", "called with null view", new Throwable());
		}
	}

	private static void addHeaderView2(final AbsListView listView, final View headerView) {
		// ListView is tried first, then HeaderFooterSupport; any other type is logged and the view
		// is not added.
		if (listView instanceof ListView) {
			((ListView) listView).addHeaderView(headerView);
		} else if (listView instanceof HeaderFooterSupport) {
			((HeaderFooterSupport) listView).addHeaderView(headerView);
		} else if (LOG.isSevereEnabled()) {
			LOG.severe("addHeaderView()", "called with unexpected AbsListView type: " + listView);
		}
	}

	private static void addFooterView2(final AbsListView listView, final View footerView) {
		if (listView instanceof ListView) {
			((ListView) listView).addFooterView(footerView);
		} else if (listView instanceof HeaderFooterSupport) {
			((HeaderFooterSupport) listView).addFooterView(footerView);
		} else if (LOG.isSevereEnabled()) {
			LOG.severe("addFooterView()", "called with unexpected AbsListView type: " + listView);
		}
	}

	@Override
	public final void onStart() {
		// Read before getMediaBrowser, so the check below sees whether a browser existed before
		// this call.
		final MediaBrowserCompat existingMediaBrowser = getListener().getExistingMediaBrowser();

		final MediaBrowserCompat newMediaBrowser = getListener().getMediaBrowser();

		super.onStart();

		// A browser that already existed but is not connected is not connected here.
		if (!newMediaBrowser.isConnected()) {
			// connect only if there was no media browser before
			if (existingMediaBrowser == null) {
				newMediaBrowser.connect();
			}
		}

		// Runs after super.onStart and connect(), and leads to the subscription and the callback
		// registration.
		onContentReady();
		getApp();
		updateTitle();
	}

	@Override
	public final void onStop() {
		super.onStop();

		// Uses the existing browser only, so stopping never creates one.
		MediaBrowserCompat mediaBrowser = getListener().getExistingMediaBrowser();

		// Unsubscribes on every stop in FRAGMENT scope, and in
		// FRAGMENT_RETAIN_ON_CONFIGURATION_CHANGE scope unless the activity is changing
		// configuration, so the subscription survives rotation; other scopes keep it.
		if ((mediaBrowser != null) && mediaBrowser.isConnected() &&
				(getContextualMediaId() != null) &&
				((LanlaRixPlayerApplication.fragmentScope == LanlaRixPlayerApplication.ScopeType.FRAGMENT) ||
						(LanlaRixPlayerApplication.fragmentScope == LanlaRixPlayerApplication.ScopeType.FRAGMENT_RETAIN_ON_CONFIGURATION_CHANGE &&
								!getActivity().isChangingConfigurations()))) {
			mediaBrowser.unsubscribe(getContextualMediaId());
			subscribedToMediaBrowser = false;
		}

		if (getMediaController() != null) {
			getMediaController().unregisterCallback(metadataCallback);
		}

		// Set on every stop, so the next onChildrenLoaded replaces the adapter content even when
		// the subscription was kept.
		repopulateAdapter = true;
	}

	private void syncMusicInBackground(final String mediaId) {
		if (getApp().getInternetAvailabilityChecker2().isInternetAvailable3()) {
			// Wraps the blocking syncAll call; a successful run emits a single null item, and
			// onCompleted is never emitted.
			final Observable observable = Observable.create(subscriber -> syncMusicInBackground(mediaId, subscriber));
			final Context appContext = requireContext().getApplicationContext();

			final Subscriber observer = new Subscriber() {
				@Override
				public final void onNext(final Object obj) {
					// A successful sync stops the refresh spinner.
					onSyncDone();
				}

				@Override
				public final void onError(final Throwable error) {
					swipeRefreshLayout.setRefreshing(false);

					// An authentication failure shows a toast and logs the user out; any other
					// error is only logged after the spinner stops.
					if (error instanceof AuthenticationRESTException) {
						Toast.makeText(appContext, R.string.sync_failed,
								Toast.LENGTH_LONG).show();
						getApp().logout2(false, "auth fail during sync from pull-to-refresh");
						return;
					}

					if (logger.isSevereEnabled()) {
						logger.severe("refreshMusicAsync()", "sync on pull-down failed", error);
					}
				}

				private void onSyncDone() {
					swipeRefreshLayout.setRefreshing(false);
				}

				@Override
				public final void onCompleted() {
				}
			};

			// syncAll runs on an IO thread, while the spinner updates and the toast run on the
			// main thread.
			observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
			return;
		}

		// Without internet no sync starts; the error bar is shown and the spinner stopped at once.
		getHostActivity().showErrorBar();

		swipeRefreshLayout.setRefreshing(false);
	}

	private void syncMusicInBackground(final String mediaId, final Subscriber observer) {
		try {
			// Any throwable from the sync reaches the subscriber as onError instead of crashing
			// the IO thread.
			getApp().syncAll(true, null, null);
			observer.onNext(null);
		} catch (Throwable tr) {
			observer.onError(tr);
		}
	}

	@Override
	public final void onContentReady() {
		super.onContentReady();

		// When isDetached() is true, neither the subscription nor the metadata callback is registered.
		if (isDetached()) {
			return;
		}

		// Subscribes only when no subscription is recorded; the returned flag is not used here.
		subscribeToMediaBrowser2();

		if (getMediaController() != null) {
			// Paired with the unregistration in onStop, so each start/stop cycle registers the
			// callback once.
			getMediaController().registerCallback(metadataCallback);
		}
	}

	public static MediaBrowserFragment find(FragmentActivity activity) {
		// Looks up the fragment by its tag in the activity's fragment manager; a fragment of
		// another type under that tag makes the cast throw.
		return (MediaBrowserFragment) getControllerFrom(activity)
				.findFragmentByTag("supapassplayer_main_fragment_mediabrowser");
	}

	/**
	 * The small contract onChildrenLoaded relies on: clear, addAll, count and change notification.
	 */
	public interface BrowserAdapter<T> {
		void clear();

		void addAll(final Collection<? extends T> collection);

		int getCount();

		void notifyDataSetChanged();
	}

	/**
	 * Decides which items FilteredListAdapter treats as groups.
	 */
	public interface ItemFilter<T> {
		boolean accept(T item);
	}

	public abstract static class FilteredListAdapter<T> extends BaseListAdapter<T, T> implements BrowserAdapter<T> {
		private ItemFilter<T> itemFilter;

		public final void setItemFilter(final ItemFilter<T> value) {
			itemFilter = value;
		}

		/**
		 * Items accepted by the filter are added as groups; every other item is
		 * added as a child of the last accepted item.
		 */
		@Override
		public final void addAll(final Collection<? extends T> collection) {
			// The filter must be set before addAll, because it is dereferenced for each item. For
			// [A, b, c, D, e] with A and D accepted, A holds b and c, and D holds e; items that
			// come before the first accepted one are added with a null group.
			T group = null;
			for (T item : collection) {
				if (itemFilter.accept(item)) {
					addGroup(item);
					group = item;
					continue;
				}

				addChild(group, item);
			}
		}
	}

}
