/*
 * Base paged adapter whose pages come from Retrofit observables. A subclass supplies
 * getSourceObservable for an offset. getLoadItemsObservable maps each response so that a status of
 * 300 or more becomes an error. The base adapter then calls unwrapNextOffset to learn the next
 * offset and whether more pages exist, and extractModels to get the page's items.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.kit.networking.APIClientRetrofitInterface;
import com.lanlarix.kit.networking.RESTException;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Paged adapter whose pages are loaded from an observable of Retrofit responses.
 * @param <PR> the retrofit2.Response type that the source must return, its body must be a PagedResponse
 * @param <SM> the source model type of the items in the PagedResponse
 * @param <VM> the view model type
 * @param <VDB> the view databinding type
 */
abstract class PagedRxAdapter<PR extends retrofit2.Response<? extends PagedResponse<SM>>, SM, VM extends Parcelable, VDB extends ViewDataBinding> extends BindingModelAdapter {
  protected final BundleInfo channelContext;
  protected final APIClientRetrofitInterface retrofitInterface;
  protected final Context context;
  /**
   * Logs under FeedFragment's tag rather than this class's.
   */
  private static final TaggedLogger logger = new TaggedLogger(FeedFragment.class);

  public PagedRxAdapter(Context context, String name, Map<Integer, Integer> viewTypeLayouts, Integer layoutId, Integer progressBarViewId, Integer errorViewId, BundleInfo channelContext, Bundle bundle, APIClientRetrofitInterface retrofitInterface) {
    // Passes vertical orientation and loading_progress as fixed values to the base adapter.
    super(name, viewTypeLayouts, GridLayoutManager.VERTICAL, layoutId, R.id.loading_progress, progressBarViewId, errorViewId, channelContext, bundle);
    this.channelContext = channelContext;
    this.retrofitInterface = retrofitInterface;
    this.context = context;
  }

  /**
   * Must emit the Retrofit response for one page that starts at offset; the pagination in its body
   * drives the next call.
   */
  protected abstract Observable<PR> getSourceObservable(int offset);

  @Override
  public final PagedRxAdapterBase.UnwrapResult unwrapNextOffset(Object response) {
    return parsePageInfo((retrofit2.Response) response);
  }

  @Override
  public final List extractModels(Object response) {
    return extractItems((retrofit2.Response) response);
  }

  @Override
  public final Observable<PR> getLoadItemsObservable(final int offset) {
    if (logger.isFineEnabled()) {
      new StringBuilder("calling getSourceDataObservable(), artistId: ").append(channelContext.getChannelId()).append(", offset: ").append(offset).append(", pageLimit: 10...");
    }
    Observable<PR> sourceDataObservable2 = this.getSourceObservable(offset);
    Func1<PR, PR> map = new Func1<PR, PR>() {
      @Override
      public final PR call(PR response) {
        return this.validateResponse(response);
      }

      private PR validateResponse(PR response) {
        if (logger.isFineEnabled()) {
          new StringBuilder("sourceDataObservable(artistId: ").append(channelContext.getChannelId()).append(", offset: ").append(offset).append(", pageLimit: 10) returned response: ").append(response);
        }

        // Any status of 300 or more becomes a RESTException handed to Exceptions.propagate, and the response is
        // replaced by null, so no items are unwrapped from it.
        if (response.code() >= 300) {
          RESTException e = new RESTException(response.code(), response.message());
          // Exceptions.propagate throws, and map hands an exception thrown by its function to the
          // observable's onError, so the failed page ends the stream as an error.
          Exceptions.propagate(e);
          response = null;
        }

        return response;
      }
    };
    return sourceDataObservable2.map(map);
  }

  @Override
  public final void onLoadError(@NonNull Throwable error) {
    // Errors are logged only while internet is reported available, so failures while offline stay
    // silent here.
    if (LanlaRixPlayerApplication.getInstance().getInternetAvailabilityChecker().isInternetAvailable3() && logger.isSevereEnabled()) {
      logger.severe("SPPagedRxAdapter(" + this.getClass().getSimpleName() + ").onSubscriberError()", "error loading data for artist '" + channelContext.getUniqueName() + "' id " + channelContext.getChannelId() + ": " + error.getMessage(), error);
    }

  }

  @Override
  public final PagedRxAdapterBase.LoadingViewHolder newLoadingViewHolder(View contentView, int viewType, Integer progressBarId, Integer errorViewId) {
    // The loading row is tinted with the channel bundle's primary colour.
    return new PagedRxAdapterBase.TintedLoadingViewHolder(contentView, viewType, progressBarId, errorViewId, this.channelContext.getBundleType().primaryColour);
  }

  /**
   * A null body yields null. A short page ends paging; for example, with limit 10, offset 20 and 7
   * items, nextOffset is 27 and moreItemsAvailable is false. A full page of 10 takes the next
   * offset from pagination.next and sets moreItemsAvailable to true.
   */
  private static PagedRxAdapterBase.UnwrapResult parsePageInfo(retrofit2.Response resp) {
    PagedRxAdapterBase.UnwrapResult info = null;

    PagedResponse pagedResponse = (PagedResponse) resp.body();
    if (pagedResponse != null) {
      info = new PagedRxAdapterBase.UnwrapResult();
      if (pagedResponse.getItems().size() < pagedResponse.getPagination().current.limit) {
        info.nextOffset = pagedResponse.getPagination().current.offset + pagedResponse.getItems().size();
        info.moreItemsAvailable = false;
      } else {
        info.nextOffset = pagedResponse.getPagination().next.offset;
        info.moreItemsAvailable = true;
      }
    }

    return info;
  }

  private static List extractItems(retrofit2.Response response) {
    // Returns null when the response or its body is null, otherwise the page's items.
    return response != null && response.body() != null ? (List) ((PagedResponse) response.body()).getItems() : null;
  }
}
