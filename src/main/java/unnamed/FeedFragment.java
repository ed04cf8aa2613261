/*
 * Shows a channel's post feed in a RecyclerView, or a subscribe panel in its place when a
 * subscription is required and the user is not subscribed to the current channel. onCreateView
 * inflates and binds the layout, then bindViews picks which panel to show; restoreArgsFromState
 * shows the list and, the first time, waits on the playback live data to build the paged adapter
 * from the channel's id, names and colours. A lifecycle-aware observer on the app's
 * subscription-change stream makes that choice again on the main thread whenever the status
 * changes. The feedLoadStarted flag lets fetchFeed start one load per resume, and the adapter
 * writes its paging state into the saved-instance bundle.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.LifecycleAwareObserver;
import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import com.lanlarix.kit.networking.APIClientRetrofitInterface;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import kotlin.Unit;

/**
 * Lifecycle callbacks are final, so a subclass changes behaviour only through the protected hooks
 * fetchFeed, loadFeed and createAdapter and the subscriptionRequired field.
 */
public class FeedFragment extends LanlaRixBaseFragment {
    private final TaggedLogger logger = new TaggedLogger(this);

    /**
     * Read in onCreate and in bindViews, so a subclass must set it before onCreate, such as in its
     * constructor; when false, no subscription observer is registered and the feed is always
     * shown.
     */
    protected boolean subscriptionRequired = true;
    /**
     * Set once fetchFeed() has run; reset on pause and whenever the subscription status changes.
     */
    protected boolean feedLoadStarted = false;
    /**
     * Public so the data-bound layout, which gets this fragment as its view model, can reach it.
     */
    public ObservableBoolean paywallTextExpanded = new ObservableBoolean(false);
    public ObservableBoolean contentVisible = new ObservableBoolean(false);

    /**
     * Both views are null until onCreateView runs bindViews, while feedAdapter outlives the view
     * so a recreated view can reuse it.
     */
    protected RecyclerView recyclerView;
    protected PagedRxAdapterBase feedAdapter;
    private ViewGroup subscribeLayout;

    public FeedFragment() {
        argumentsRestored = true;
        // The callback fires on every change, but only a change to true logs the analytics event,
        // so collapsing the text is never logged.
        paywallTextExpanded.addOnPropertyChangedCallback(new androidx.databinding.Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
                if (((ObservableBoolean)sender).get()) {
                    LanlaRixPlayerApplication.getInstance().logEventSimple(Analytics.AnalyticsEvent.paywall_text_expanded);
                }
            }
        });
    }

    /**
     * Register the channel subscription update listener.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // reinflate everything when we detect a change to the channel subscription.
         if (subscriptionRequired) {
             // Each emission carries a bundle id; clearing feedLoadStarted first lets the next
             // fetchFeed start a fresh load for the new subscription state.
             LifecycleAwareObserver<Integer> observer = new LifecycleAwareObserver<Integer>(getLifecycle(), (bundleId) -> {
                 if (logger.isFineEnabled()) new StringBuilder("update to subscription status for bundleId ").append(bundleId).append(", checking whether user now subscribed to channel...");
                 feedLoadStarted = false;
                 return onSubscriptionStatusChanged(bundleId);
             }) {
                 @Override
                 public void onActivated() {
                     // subscribeOn puts the subscription work on the IO scheduler, and observeOn
                     // delivers results on the main thread, which onSubscriptionStatusChanged
                     // needs because it changes view visibility.
                     getApp()
                         .getUserChannelSubscriptionChanged()
                         .subscribeOn(Schedulers.io())
                         .observeOn(AndroidSchedulers.mainThread()) //Observable.observeOn() determines which thread future operations on the data will be performed on.
                         .subscribe(getSubscriber());
                 }
             };
             getLifecycle().addObserver(observer);
             observer.startObserving();
         }
    }

    /**
     * Called whenever the subscription status of the user is changed (ie. user subscribes or unsubscribes to channel).
     */
    private Unit onSubscriptionStatusChanged(Integer bundleId) {

        // Precondition: the playback live data must already hold a value, or getValue() yields
        // null and reading the artist throws.
        @NonNull Integer channelId = getPlaybackLiveData().getValue().getArtist().id;

        // The check is per channel, not per bundle: the bundle id from the stream is only logged,
        // and the current channel decides which panel to show.
        if (getApp().isSubscribedToChannel(channelId)) {

            if (logger.isFineEnabled()) new StringBuilder("user is subscribed to a bundle for channel ").append(channelId).append(", checking whether this fragment (").append(this).append(") is added...");

            // Only re-render if the fragment is currently added.
            if (isAdded()) {
                if (logger.isFineEnabled()) new StringBuilder("user is subscribed to a bundle for channel ").append(channelId).append(" and this fragment (").append(this).append(") is added, calling showFeed()... isInLayout(): ").append(this.isInLayout());
                restoreArgsFromState(null);
            } else {
                if (logger.isFineEnabled()) new StringBuilder("user is subscribed to a bundle for channel ").append(channelId).append(" but this fragment (").append(this).append(") is not added, not re-rendering.");
            }
        } else {
            if (logger.isFineEnabled()) new StringBuilder("user is not subscribed to any bundle for channel ").append(channelId).append(", calling showSubscribeLayout()...");
            // The unsubscribed branch runs whether or not the fragment is added, so it relies on
            // the views having been bound.
            showSubscribeLayout();
        }
        return null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Together with onPause clearing the flag, each resume leads to exactly one loadFeed call,
        // however often fetchFeed is called in between.
        fetchFeed();
    }

    @Override
    public final void onPause() {
        super.onPause();
        feedLoadStarted = false;
    }

    /**
     * Example: onResume sets the flag and loads; a second fetchFeed before onPause does nothing;
     * onPause or a subscription change clears the flag, so the next call loads again.
     */
    protected void fetchFeed() {
        if (!feedLoadStarted) {
            feedLoadStarted = true;
            loadFeed();
        }
    }

    /**
     * The load itself; the adapter fetches its pages once it is attached to the list.
     */
    protected void loadFeed() {
        if (getApp().hasAuthToken()) {
            getApp();
        }
        else {
            getApp();
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (logger.isFineEnabled()) new StringBuilder("called, this: ").append(this);
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToParent is false because the fragment manager attaches the returned root to the
        // container itself.
        ArtistBaseBinding binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_feed, container, false);
        ViewGroup layoutView = (ViewGroup) binding.getRoot();
        // Gives the layout the current artist and this fragment as its view model; like
        // onSubscriptionStatusChanged, this needs a playback value to be present.
        binding.setArtist(getPlaybackLiveData().getValue().getArtist());
        binding.setViewModel(this);
        if (logger.isFineEnabled()) new StringBuilder("set fragment_feed's artist to: ").append(getPlaybackLiveData().getValue().getArtist().cleanName);


        // Runs after the binding is built so the views exist; it decides between feed and
        // subscribe panel before the view is returned.
        bindViews(layoutView, savedInstanceState);

        return layoutView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // feedAdapter stays null until the playback data first arrives, so state saved before that
        // writes no paging state.
        if (feedAdapter != null) {
            feedAdapter.saveInstanceState(outState);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Get views from the inflated layout.
     */
    private void bindViews(@NonNull ViewGroup root, Bundle savedInstanceState) {
        recyclerView = root.findViewById(R.id.recycler_view);
        subscribeLayout = root.findViewById(R.id.frame_layout);
        getApp().getApiClientManager();
        // When required and not subscribed, return early: no adapter is built and the saved state
        // is dropped; a later subscription change can still call restoreArgsFromState(null).
        if (subscriptionRequired) {
            if (!getApp().isSubscribedToChannel(
                    getPlaybackLiveData().getValue().getArtist().id)) {
                showSubscribeLayout();
                return;
            }
        }

        restoreArgsFromState(savedInstanceState);
    }

    /**
     * The two panels are kept mutually exclusive: this method and restoreArgsFromState each set
     * both visibilities.
     */
    private void showSubscribeLayout() {
        recyclerView.setVisibility(View.GONE);
        subscribeLayout.setVisibility(View.VISIBLE);
    }

    private void restoreArgsFromState(Bundle savedInstanceState) {
        subscribeLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);

        // First time only: every playback value delivered while the view lifecycle is active calls
        // setupAdapter, which builds a new adapter for that channel and replaces the old one.
        if (feedAdapter == null) {
            getPlaybackLiveData().observe(this.getViewLifecycleOwner(),
                    (channelWithColours) -> setupAdapter(savedInstanceState, channelWithColours));
        } else {
            // An adapter built for an earlier view is reattached as it is; the saved state is not
            // applied to it again.
            recyclerView.setAdapter(feedAdapter);
        }
    }

    private void setupAdapter(Bundle savedInstanceState, ChannelWithColours channelWithColours) {
        // The anonymous BundleInfo reads from the captured channelWithColours, so each adapter
        // stays tied to the channel value it was built from.
        feedAdapter = createAdapter(
                new BundleInfo() {
                    @Override
                    public ArtistColours getBundleType() {
                        return channelWithColours.getColours();
                    }

                    @Override
                    public Integer getChannelId() {
                        return channelWithColours.getArtist().id;
                    }

                    @Override
                    public String getUniqueName() {
                        return channelWithColours.getArtist().name;
                    }

                    @Override
                    public String getDisplayName() {
                        return channelWithColours.getArtist().cleanName;
                    }
                },
                savedInstanceState,
                getApp().getApiClientManager());

        recyclerView.setAdapter(feedAdapter);
    }

    /**
     * Maps view type 0 to the post item layout, the only type registered, and passes the loading
     * layout and the empty and end-of-list view ids with the "FEED" name to the paged adapter.
     */
    protected PagedRxAdapterBase createAdapter(BundleInfo bundleInfo, Bundle savedInstanceState, RestApiClient apiClientManager) {
        // Item layout per view type.
        Map<Integer, Integer> layoutsByViewType = new HashMap<>();
        layoutsByViewType.put(0, R.layout.item_vip_post);
        FeedItemAdapter feedItemAdapter = new FeedItemAdapter(
                requireContext().getApplicationContext(),
                "FEED",
                layoutsByViewType,
                R.layout.item_feed_loading,
                R.id.empty_feed,
                R.id.end_of_list,
                bundleInfo,
                savedInstanceState,
                apiClientManager.getApiClient());

        return feedItemAdapter;
    }

    /**
     * Turns each fetched post into a FeedItemViewModel, binds it to its item binding, and pulls
     * pages of posts for the adapter's channel.
     */
    static final class FeedItemAdapter extends PagedRxAdapter {
        public FeedItemAdapter(Context context, String name, Map layoutsByViewType, Integer layoutId, Integer loadingContainerId, Integer loadingLayoutId, BundleInfo bundleInfo, Bundle savedInstanceState, APIClientRetrofitInterface apiClientRetrofitInterface) {
            super(context, name, layoutsByViewType, layoutId, loadingContainerId, loadingLayoutId, bundleInfo, savedInstanceState, apiClientRetrofitInterface);
        }

        @Override
        public final Parcelable sourceModelToViewModel(Object item) {
            // Each source item is cast to PostType, so the source must yield only posts, or a
            // ClassCastException is thrown.
            return createViewModel((PostType) item);
        }

        private FeedItemViewModel createViewModel(PostType post) {
            return FeedItemViewModel.fromFeedItem(context, post);
        }

        @Override
        protected final Observable<retrofit2.Response<VipPostsResponse>> getSourceObservable(int nextPage) {
            // Each request asks for page nextPage of the channel's posts with a page size of 10,
            // taking the channel id from channelContext.
            return this.retrofitInterface.listVipPostsRx(
                    this.channelContext.getChannelId(), nextPage, 10);
        }

        /**
         * Binds the FeedItemViewModel and the bundle info to the item binding.
         */
        @Override
        public final void bindModel(Parcelable viewModel, ViewDataBinding binding) {
            ((FeedItemViewModel)viewModel).bindVipList((FeedItemBinding)binding, (BundleInfo)this.channelContext);
        }
    }
}
