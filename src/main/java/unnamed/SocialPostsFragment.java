/*
 * Feed fragment that lists social posts. fetchFeed starts loading once. createAdapter builds a
 * SocialPostsAdapter with one row layout. The adapter requests pages of 10 posts for the channel,
 * turns each SocialPost into a SocialPostViewModel and binds it, then makes the links in the post
 * body clickable.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.util.Linkify;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.R;
import com.lanlarix.android.player.ui.listviewitem.SocialPostViewModel;
import com.lanlarix.kit.networking.APIClientRetrofitInterface;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public final class SocialPostsFragment extends FeedFragment {

  @Override
  protected final void fetchFeed() {
    // The flag is inherited from FeedFragment and set before loadFeed, so a second call returns
    // without starting another load.
    if (feedLoadStarted) {
      // the feed is loaded only once
      return;
    }
    feedLoadStarted = true;
    loadFeed();
  }

  @Override
  protected final PagedRxAdapterBase<?, ?, ?, ?> createAdapter(@NonNull BundleInfo channelContext, Bundle savedInstanceState, @NonNull RestApiClient apiClientManager) {
    // Every row uses view type 0, which maps to the social post layout.
    Map viewTypeLayouts = new HashMap<>();
    viewTypeLayouts.put(0, R.layout.item_social_post);
    Context context = getContext();
    // Needs the fragment to be attached; without a context this throws instead of building an
    // adapter.
    if (context == null) {
      throw new NullPointerException();
    }
    // The adapter receives the application context rather than the activity.
    Context applicationContext = context.getApplicationContext();
    // The loading layout and the empty_feed and end_of_list ids are passed by position as
    // layoutId, progressBarViewId and errorViewId.
    return new SocialPostsAdapter(applicationContext, "SOCIAL", viewTypeLayouts, R.layout.item_feed_loading, R.id.empty_feed, R.id.end_of_list, channelContext, savedInstanceState, apiClientManager.getApiClient());
  }

  static final class SocialPostsAdapter extends PagedRxAdapter {
    public SocialPostsAdapter(Context context, String name, Map viewTypeLayouts, Integer layoutId, Integer progressBarViewId, Integer errorViewId, BundleInfo channelContext, Bundle savedInstanceState, APIClientRetrofitInterface apiService) {
      super(context, name, viewTypeLayouts, layoutId, progressBarViewId, errorViewId, channelContext, savedInstanceState, apiService);
    }

    @Override
    public final Parcelable sourceModelToViewModel(Object post) {
      // Each source item must be a SocialPost, and the resulting view model is used as a
      // Parcelable.
      return (Parcelable) createViewModel((SocialPost) post);
    }

    @Override
    public final void bindModel(Parcelable viewModel, ViewDataBinding binding) {
      bindViewModel((SocialPostViewModel) viewModel, (SocialPostBinding) binding);
    }

    @Override
    public final PagedViewHolder newViewHolder(View view, int viewType) {
      return (PagedViewHolder) createHolder(view, viewType);
    }

    private static SocialPostViewModel createViewModel(SocialPost post) {
      return new SocialPostViewModel(post.getBody(), post.getLink(), post.getImage(), post.getNetwork(), post.getAccount(), post.getCreatedAt());
    }

    @Override
    protected final Observable<retrofit2.Response<ListOfSocialPosts>> getSourceObservable(final int offset) {
      if (Companion.getLogger().isFineEnabled()) {
        StringBuilder builder = new StringBuilder("called, calling listBuzzPostsRx()... artistId: ");
        builder.append(this.channelContext.getChannelId()).append(", offset: ").append(offset).append(", pageLimit: 10...");
      }

      // Requests 10 posts per page for the channel, starting at the offset the base adapter
      // computed from the previous page.
      return this.retrofitInterface.listSocialPostsRx(this.channelContext.getChannelId(), offset, 10);
    }

    @Override
    public final DataBindingViewHolder<SocialPostViewModel, SocialPostBinding, BundleInfo> createHolder(View view, int viewType) {
      // Each new holder's binding receives the channel context once, when the holder is created,
      // and not on every bind.
      DataBindingViewHolder<SocialPostViewModel, SocialPostBinding, BundleInfo> vh = super.createHolder(view, viewType);
      ViewDataBinding viewDataBinding = vh.getBinding();
      ((SocialPostBinding) viewDataBinding).setPostItem(this.channelContext);
      return vh;
    }

    private static void bindViewModel(@NonNull SocialPostViewModel item, @NonNull SocialPostBinding binder) {
      if (Companion.getLogger().isFineEnabled()) {
        new StringBuilder("binding viewModel: ").append(item);
      }

      binder.setViewModel(item);
      // The pending bindings run first so that bodyView already holds the post text. Otherwise a
      // later binding pass could replace the text and drop the links that Linkify adds.
      binder.executePendingBindings();
      if (Companion.getLogger().isFineEnabled()) {
        new StringBuilder("executePendingBindings() done, calling Linkify.addLinks() on tvBody for: ").append(item.getBody());
      }

      // Web URLs, email addresses and map addresses in the body are made clickable.
      Linkify.addLinks(binder.bodyView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
    }
  }

  private HashMap cachedViews;

/**
 * Handles a null map, which is its state until something assigns it.
 */
private void clearCachedViews() {
  HashMap cachedViews = this.cachedViews;
  if (cachedViews != null) {
    cachedViews.clear();
  }

}

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // The cache is cleared after super.onDestroyView, once the view hierarchy is released.
    this.clearCachedViews();
  }

  public SocialPostsFragment() {
    // Sets the inherited subscriptionRequired flag to false for this feed.
    this.subscriptionRequired = false;
  }

  /**
   * Shared instance of Companion, which gives the nested adapter access to LOGGER.
   */
  public static final Companion COMPANION_INSTANCE = new Companion((byte) 0);

  public static final class Companion {
    public static TaggedLogger getLogger() {
      return SocialPostsFragment.access$getLOGGER$cp();
    }

    private Companion() {
    }

    /**
     * The byte argument is ignored; it only gives a public way to reach the private constructor.
     */
    public Companion(byte marker) {
      this();
    }
  }
  /**
   * The logger that the adapter reaches through Companion.getLogger.
   */
  private static final TaggedLogger LOGGER = new TaggedLogger("SocialPostsFragment.kt");

  public static final TaggedLogger access$getLOGGER$cp() {
    return LOGGER;
  }

}
