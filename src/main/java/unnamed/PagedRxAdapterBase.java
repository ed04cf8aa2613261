/*
 * Drives a RecyclerView list that loads view models page by page from an Rx observable the
 * subclass supplies, appends them to mItems, and can add one loading indicator row after them.
 * Attaching to a RecyclerView installs a scroll listener and a loadingSubject listener, and it
 * loads the first page when the list is empty. loadPage subscribes to the chain from loadItems,
 * which turns each SourceContainer into a list of VMs off the main thread, and addItems appends
 * that list on the main thread. Three pieces of state tie the methods together: loadingSubject
 * blocks overlapping loads, moreItemsAvailableSubject stops paging once it is false, and
 * nextOffset picks the next page. Items, offset and flag can be written to a Bundle and read back,
 * and detaching cancels pending work.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.InputMismatchException;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * SourceContainer is one page as getLoadItemsObservable delivers it, SourceModel is one raw entry
 * of that page, and VM is the converted item, which must be Parcelable so the list can be put in a
 * Bundle.
 */
public abstract class PagedRxAdapterBase<SourceContainer, SourceModel, VM extends Parcelable, ModelContext> extends RecyclerView.Adapter {
    /**
     * The tag carries the runtime subclass name, so logs from several adapters can be told apart.
     */
    private final TaggedLogger logger = new TaggedLogger("PagedRxAdapter(" + getClass().getSimpleName() + ")");
    /**
     * Holds each in-flight page subscription and the loadingSubject listener, so detaching cancels
     * them together. It is replaced on reattach because an unsubscribed composite cannot be
     * reused.
     */
    private CompositeSubscription itemsSubscription = new CompositeSubscription();
    private final String adapterKey;
    /**
     * Maps each view type to the layout inflated for it. The constructor may add the indicator's
     * entry to the map the caller passed in.
     */
    private final Map<Integer, Integer> viewTypeLayouts;

    /**
     * Loaded view models in display order. The list is replaced whole when state is restored, and
     * the indicator row, when shown, follows its last element.
     */
    protected List<VM> mItems = new ArrayList<>();
    protected ModelContext modelContext;

    protected Integer loadingIndicatorViewType = null;
    /**
     * False at rest and true from subscription to termination of a page load. loadPage will not
     * start another load while it is true, unless told to skip the check.
     */
    private final BehaviorSubject<Boolean> loadingSubject = BehaviorSubject.create(false);
    /**
     * Has no value until a page or restored state reports one, and getValue returns null until
     * then; the paging code treats null as keep loading, and only false stops paging.
     */
    private BehaviorSubject<Boolean> moreItemsAvailableSubject = BehaviorSubject.create();

    /**
     * Null until the first load or a restore, in which case loadPage starts from 0. Each page's
     * UnwrapResult then sets the offset for the next request.
     */
    private Integer nextOffset = null;

    private final boolean showLoadingIndicator;
    /**
     * True when errorViewId is given. The indicator row then stays after paging ends, so the
     * loading holder can switch to its other views.
     */
    private final boolean loadingIndicatorAlwaysShown;
    /**
     * Ids of views inside the indicator layout, passed to LoadingViewHolder: the progress bar, the
     * container that becomes optionalView, and the view that becomes extraView.
     */
    private Integer progressBarId;
    private Integer errorViewId;
    private Integer loadingContainerId;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPagedViewHolder(parent, viewType);
    }

    /**
     * Every holder comes from onCreateViewHolder, which returns createPagedViewHolder's
     * PagedViewHolder, so the unchecked cast holds for those holders.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((PagedViewHolder<VM, ModelContext>) holder, position);
    }

    /**
     * Returned by unwrapNextOffset: nextOffset becomes the offset of the next page, and a null
     * moreItemsAvailable leaves the current flag unchanged.
     */
    public static final class UnwrapResult {
        public int nextOffset;
        public Boolean moreItemsAvailable;
    }


    /**
     * Returning null drops the model, because null view models are filtered out before the page is
     * added.
     */
    protected abstract VM sourceModelToViewModel(SourceModel sourceModel);

    /**
     * Binds every row except the indicator row; the default binds nothing.
     */
    protected void onBindItemViewHolder(PagedViewHolder<VM, ModelContext> holder, int position) {
    }

    /**
     * Receives a failed page load on the main thread. The chain's terminate hook has reset
     * loadingSubject to false, so a later scroll can try again.
     */
    protected abstract void onLoadError(Throwable e);

    /**
     * A null result skips the page's items, even though unwrapNextOffset has already run on that
     * page.
     */
    protected abstract List<SourceModel> extractModels(SourceContainer sourceContainer);

    /**
     * Runs on each container before extractModels. Returning null keeps nextOffset and the flag as
     * they were, so the same offset is requested again.
     */
    protected abstract UnwrapResult unwrapNextOffset(SourceContainer sourceContainer);

    /**
     * Feed the appropriate start offset.  The getLoadItemsObservable() call should do the rest.
     *
     * @param offset the offset to start loading from
     * @return Observable containing generic source data
     */
    protected abstract Observable<SourceContainer> getLoadItemsObservable(int offset);

    /**
     * Stores the settings, restores any saved state, then checks the indicator layout. Example
     * with viewType 99 and layout id 20: a map without 99 gains 99 to 20, and a map holding 99 to
     * 30 throws InputMismatchException. A null layout id with 99 absent from the map throws
     * NullPointerException.
     */
    public PagedRxAdapterBase(final String adapterKey,
                          final Map<Integer, Integer> viewTypeLayouts,
                          final Integer loadingIndicatorViewType,
                          final Integer loadingIndicatorLayoutId,
                          final Integer progressBarId,
                          final Integer loadingContainerId,
                          final Integer errorViewId,
                          final ModelContext modelContext,
                          final Bundle savedInstanceState
    ) {
        super();

        // Stable ids need getItemId to give each row the same id across notifyDataSetChanged. That
        // id is the VM's hashCode, or progressBarId for the indicator row.
        this.setHasStableIds(true);

        this.adapterKey = adapterKey;
        this.viewTypeLayouts = viewTypeLayouts;
        this.modelContext = modelContext;

        // Runs before the indicator fields below are set. It only touches mItems, nextOffset and
        // moreItemsAvailableSubject, which the field initializers have already created.
        restoreInstanceState(savedInstanceState);


        if (loadingIndicatorViewType != null) {
            boolean viewTypeInMap = viewTypeLayouts.containsKey(loadingIndicatorViewType);
            if (loadingIndicatorLayoutId != null) {
                if (!viewTypeInMap) {
                    viewTypeLayouts.put(loadingIndicatorViewType, loadingIndicatorLayoutId);
                } else if (!loadingIndicatorLayoutId.equals(viewTypeLayouts.get(loadingIndicatorViewType))) {
                    throw new InputMismatchException(
                            "loadingIndicatorLayoutId Map entry value (" +
                                    viewTypeLayouts.get(loadingIndicatorViewType) +
                                    ") for loadingIndicatorViewType (" +
                                    loadingIndicatorViewType +
                                    ") does not match parameter loadingIndicatorLayoutId (" +
                                    loadingIndicatorLayoutId +
                                    "). Map value will be used if loadingIndicatorLayoutId param is null.");
                }
            } else {
                if (!viewTypeInMap) {
                    throw new NullPointerException(
                            "loadingIndicator constructor called (loadingIndicatorViewType: " +
                                    loadingIndicatorViewType +
                                    ") but layout id not specified in parameter loadingIndicatorViewType or Map viewTypeLayouts.");
                }
            }
        }

        // The indicator row is only shown when a layout id and its progress bar (which the row's id
        // and LoadingViewHolder need) are passed in. A layout found only in the map never enables it.
        this.showLoadingIndicator = loadingIndicatorViewType != null
                && loadingIndicatorLayoutId != null
                && progressBarId != null;

        // errorViewId is the view that LoadingViewHolder receives as its extraView.
        this.loadingIndicatorAlwaysShown = errorViewId != null;

        this.progressBarId = progressBarId;
        this.loadingContainerId = loadingContainerId;
        this.errorViewId = errorViewId;
        this.loadingIndicatorViewType = loadingIndicatorViewType;
    }

    /**
     * Writes items, offset and the more-items flag into a nested Bundle stored under adapterKey
     * plus a fixed suffix, so several adapters can share one outer Bundle. Nothing is written when
     * the list is empty or the key is null or empty, and the loading flag is not saved.
     */
    public final void saveInstanceState(final Bundle bundle) {
        if (mItems.size() > 0) {
            if (adapterKey != null && adapterKey.length() > 0) {
                final Bundle adapterSavedInstanceState = new Bundle();

                adapterSavedInstanceState.putParcelableArrayList(BUNDLE_KEY_CONTENTS, (ArrayList) mItems);
                if (nextOffset != null) {
                    adapterSavedInstanceState.putInt(BUNDLE_KEY_NEXT_OFFSET, nextOffset);
                }
                // The flag is stored only after some page or restore has set it, so a restored
                // adapter with no flag keeps loading on scroll.
                if (moreItemsAvailableSubject != null && moreItemsAvailableSubject.hasValue()) {
                    adapterSavedInstanceState.putBoolean(BUNDLE_KEY_MORE_ITEMS_AVAILABLE, moreItemsAvailableSubject.getValue());
                }

                String savedInstanceKey = adapterKey + BUNDLE_KEY_SUFFIX_ADAPTER_SAVED_INSTANCE;
                if (logger.isDebugEnabled()) {
                    new StringBuilder("saving PagedRxAdapter state with mItems.size() ").append(mItems.size())
                            .append(" and nextOffset ").append(nextOffset).append(" under bundleKey '")
                            .append(savedInstanceKey).append("'...");
                }
                bundle.putBundle(savedInstanceKey, adapterSavedInstanceState);
            }
        } else if (logger.isDebugEnabled()) {
            new StringBuilder("mItems is empty (").append(mItems).append("), PagedRxAdapter state not saved.");
        }
    }


    private static final String BUNDLE_KEY_SUFFIX_ADAPTER_SAVED_INSTANCE = "_PAGED_RX_ADAPTER_STATE";
    private static final String BUNDLE_KEY_NEXT_OFFSET = "PAGED_RX_ADAPTER_NEXT_OFFSET";
    private static final String BUNDLE_KEY_MORE_ITEMS_AVAILABLE = "PAGED_RX_ADAPTER_MORE_ITEMS_AVAILABLE";
    private static final String BUNDLE_KEY_CONTENTS = "PAGED_RX_ADAPTER_CONTENTS";

    /**
     * Reverses saveInstanceState during construction, and the contents entry is required. A
     * missing offset resets nextOffset to null, so the next load requests offset 0, and a stored
     * flag is pushed into moreItemsAvailableSubject.
     */
    private void restoreInstanceState(final Bundle savedInstanceState) {

        if (savedInstanceState == null || adapterKey == null || adapterKey.isEmpty()) {
            return;
        }
        String savedInstanceKey = adapterKey + BUNDLE_KEY_SUFFIX_ADAPTER_SAVED_INSTANCE;
        if (savedInstanceState != null && savedInstanceState.containsKey(savedInstanceKey)) {
            final Bundle adapterSavedInstanceState = savedInstanceState.getBundle(savedInstanceKey);
            if (logger.isDebugEnabled()) {
                new StringBuilder("savedInstanceState bundle contains adapterSavedInstanceState under bundleKey '")
                        .append(savedInstanceKey).append("': ").append(adapterSavedInstanceState);
            }
            if (adapterSavedInstanceState.containsKey(BUNDLE_KEY_CONTENTS)) {
                // A non-empty restored list makes onAttachedToRecyclerView skip its initial load,
                // through loadIfEmpty.
                mItems = adapterSavedInstanceState.getParcelableArrayList(BUNDLE_KEY_CONTENTS);
                if (adapterSavedInstanceState.containsKey(BUNDLE_KEY_NEXT_OFFSET)) {
                    nextOffset = adapterSavedInstanceState.getInt(BUNDLE_KEY_NEXT_OFFSET);
                } else {
                    nextOffset = null;
                }
                if (adapterSavedInstanceState.containsKey(BUNDLE_KEY_MORE_ITEMS_AVAILABLE)) {
                    // A restored false stops all further paging: loadPage returns at once and the
                    // scroll listener does nothing.
                    moreItemsAvailableSubject.onNext(adapterSavedInstanceState.getBoolean(BUNDLE_KEY_MORE_ITEMS_AVAILABLE));
                }
                if (logger.isDebugEnabled()) {
                    new StringBuilder("adapterSavedInstanceState contained " + BUNDLE_KEY_CONTENTS + " of size ")
                            .append(mItems.size()).append(", " + BUNDLE_KEY_NEXT_OFFSET + " of: ").append(nextOffset)
                            .append(", " + BUNDLE_KEY_MORE_ITEMS_AVAILABLE + " of: ").append(moreItemsAvailableSubject.getValue());
                }

            } else {
                // Without contents the defaults stay: an empty list, a null offset and no flag
                // value.
                if (logger.isErrorEnabled())
                    logger.error("restoreInstanceState()", "adapterSavedInstanceState does not contain entries for keys " + BUNDLE_KEY_CONTENTS + " ('" + BUNDLE_KEY_CONTENTS + "') or " + BUNDLE_KEY_NEXT_OFFSET + " ('" + BUNDLE_KEY_NEXT_OFFSET + ")'");
            }

        } else {
            if (logger.isDebugEnabled()) {
                new StringBuilder("savedInstanceState does not contain adapterSavedInstanceState entry under bundleKey '")
                        .append(savedInstanceKey).append("'.");
            }
        }
    }


    /**
     * Builds a cold chain that does nothing until loadPage subscribes. It emits one list of the
     * page's converted VMs and sets loadingSubject around the work.
     */
    private Observable<List<VM>> loadItems(int offset) {
        if (logger.isDebugEnabled()) {
            new StringBuilder("called with offset ").append(offset).append(", Thread: ")
                    .append(Thread.currentThread().getName());
        }
        return getLoadItemsObservable(offset)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (logger.isDebugEnabled()) {
                            new StringBuilder("subscribed to, setting loadingSubject to true. Thread: ")
                                    .append(Thread.currentThread().getName());
                        }

                        // Raised before any data arrives, so scroll events fired during the load
                        // cannot start a second one.
                        loadingSubject.onNext(true);
                    }
                })
                .doOnNext(new Action1<SourceContainer>() {
                    @Override
                    public void call(SourceContainer sourceContainer) {
                        if (logger.isDebugEnabled()) {
                            new StringBuilder("calling unwrapNextOffset()... Thread: ").append(Thread.currentThread().getName());
                        }

                        // Reads the offset and flag before the models are extracted, so both
                        // advance even when the page yields no items.
                        UnwrapResult unwrapResult = unwrapNextOffset(sourceContainer);
                        if (logger.isDebugEnabled()) {
                            new StringBuilder("unwrapNextOffset() returned: ").append(unwrapResult);
                        }

                        if (unwrapResult != null) {
                            nextOffset = unwrapResult.nextOffset;
                            if (unwrapResult.moreItemsAvailable != null) {
                                moreItemsAvailableSubject.onNext(unwrapResult.moreItemsAvailable);
                            }
                        }
                    }
                })
                .map(new Func1<SourceContainer, List<SourceModel>>() {
                    @Override
                    public List<SourceModel> call(SourceContainer sourceContainer) {
                        return extractModels(sourceContainer);
                    }
                })
                .filter(new Func1<List<SourceModel>, Boolean>() {
                    @Override
                    public Boolean call(List<SourceModel> sourceModels) {
                        // Drops pages whose extractModels result is null, so the flattening step
                        // below never receives a null list.
                        return (sourceModels != null);
                    }
                })
                .flatMapIterable(new Func1<List<SourceModel>, Iterable<? extends SourceModel>>() {
                    @Override
                    public Iterable<? extends SourceModel> call(List<SourceModel> models) {
                        return models;
                    }
                })
        .   map(new Func1<SourceModel, VM>() {
                    @Override
                    public VM call(SourceModel sourceModel) {

                        if (logger.isDebugEnabled()) {
                            new StringBuilder("calling sourceModelToViewModel(sourceModel: '").append(sourceModel).append("')...");
                        }

                        return sourceModelToViewModel(sourceModel);
                    }
                })
                .filter(new Func1<VM, Boolean>() {
                    @Override
                    public Boolean call(VM vm) {
                        // Null VMs from sourceModelToViewModel are dropped here.
                        return (vm != null);
                    }
                })
                .toList()
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (logger.isDebugEnabled()) {
                            new StringBuilder("terminated, setting loadingSubject to false. Thread: ")
                                    .append(Thread.currentThread().getName());
                        }
                        loadingSubject.onNext(false);
                    }
                });
    }


    /**
     * Normal entry for the scroll listener and the initial load, and it honours the loading guard.
     */
    private void loadNextPage() {
        loadPage(false);
    }


    /**
     * loadingSubject may still be true when onNext runs, because toList passes the page on before
     * doOnTerminate resets the flag. The empty-page retry therefore passes true to get past the
     * guard, while loadNextPage passes false.
     */
    private void loadPage(boolean skipLoadingSubjectCheck) {
        if (logger.isDebugEnabled()) {
            new StringBuilder("called, nextOffset: ").append(nextOffset);
        }
        if (skipLoadingSubjectCheck || !loadingSubject.getValue()) {
            // Only an explicit false stops here. A null flag, before any page has reported one,
            // lets the load go ahead.
            if (Boolean.FALSE.equals(moreItemsAvailableSubject.getValue())) {
                if (logger.isDebugEnabled()) {
                    new StringBuilder("moreItemsAvailableSubject is false, returning.  mItems.size(): ")
                            .append(mItems != null ? (Object) mItems.size() : "null").append(", getItemCount(): ")
                            .append(getItemCount());
                }
                return;
            }
            if (nextOffset == null) {
                nextOffset = 0;
            }
            if (logger.isDebugEnabled()) {
                new StringBuilder("calling getLoadItemsObservable()... Thread: ").append(Thread.currentThread().getName());
            }
            // Switching to the main thread lets addItems, notifyDataSetChanged and onLoadError
            // touch views.
            Subscription subscription = loadItems(nextOffset)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<VM>>() {
                        @Override
                        public void onNext(List<VM> vms) {
                            if (logger.isDebugEnabled()) {
                                new StringBuilder("called with vms size ")
                                        .append(vms != null ? (Object) vms.size() : "null").append(": ").append(vms)
                                        .append(". Calling addItems()... Thread: ").append(Thread.currentThread().getName());
                            }
                            addItems(vms);
                            // An empty page requests the next offset at once instead of waiting
                            // for a scroll, as long as the flag has some value and the adapter is
                            // still attached. Example: a page at offset 20 whose items all convert
                            // to null, with nextOffset 40 and flag true, loads offset 40 straight
                            // away; a false flag ends the retry inside loadPage.
                            if (vms.size() == 0 && Boolean.TRUE.equals(moreItemsAvailableSubject.hasValue()) && !itemsSubscription.isUnsubscribed()) {
                                loadPage(true);
                            }
                        }

                        @Override
                        public void onCompleted() {
                            if (logger.isDebugEnabled()) {
                                new StringBuilder("called. Thread: ").append(Thread.currentThread().getName());
                            }
                            // Removing the finished subscription keeps completed pages from piling
                            // up in the composite.
                            itemsSubscription.remove(this);
                        }

                        @Override
                        public void onError(Throwable e) {
                            onLoadError(e);
                            itemsSubscription.remove(this);
                        }
                    });
            if (logger.isDebugEnabled()) {
                new StringBuilder("subscribed to getLoadItemsObservable(nextOffset: ").append(nextOffset).append("): ").append(subscription);
            }
            // Registered so that onDetachedFromRecyclerView cancels the load.
            itemsSubscription.add(subscription);
        }
    }

    /**
     * Throws NullPointerException when no map was given or the map lacks the view type. Every type
     * the adapter reports needs an entry, including type 0 for ordinary rows by default.
     */
    private int getLayoutForViewType(int viewType) {
        if (viewTypeLayouts == null) {
            throw new NullPointerException("viewTypeLayouts is null - it must be set or getLayoutForViewType() must be overridden");
        } else if (!viewTypeLayouts.containsKey(viewType)) {
            throw new NullPointerException("viewTypeLayouts does not contain entry for viewType " + viewType);
        }
        return viewTypeLayouts.get(viewType);
    }


    /**
     * Inflates the layout registered for the type. The indicator type then gets a
     * LoadingViewHolder built with the stored ids, and every other type gets the holder from
     * newViewHolder.
     */
    public PagedViewHolder<VM, ModelContext> createPagedViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateView(parent, viewType);
        if (loadingIndicatorViewType != null && loadingIndicatorViewType == viewType) {
            // progressBarId is unboxed to int here, so the indicator type needs a non-null
            // progressBarId.
            return newLoadingViewHolder(itemView, progressBarId, loadingContainerId, errorViewId);
        }
        return newViewHolder(itemView, viewType);
    }


    private void bindViewHolder(final PagedViewHolder<VM, ModelContext> holder, final int position) {
        // The indicator branch needs both the indicator type at this position and a
        // LoadingViewHolder; any other case goes to the subclass hook.
        if (loadingIndicatorViewType != null && loadingIndicatorViewType == getItemViewType(position) && holder instanceof PagedRxAdapterBase.LoadingViewHolder) {
            bindLoadingViewHolder((LoadingViewHolder) holder);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }


    /**
     * Rebinding the indicator row, as the loadingSubject listener's notifyItemChanged causes,
     * redraws it from the current flags.
     */
    private final void bindLoadingViewHolder(LoadingViewHolder holder) {
        holder.updateVisibility(this);
    }


    /**
     * Default holder for ordinary rows. Override it to return a subclass that holds its own views.
     */
    protected PagedViewHolder<VM, ModelContext> newViewHolder(View itemView, int viewType) {
        return new PagedViewHolder<>(itemView, viewType);
    }

    /**
     * Override point, for instance to return a TintedLoadingViewHolder. The ids arrive as
     * progressBarId, loadingContainerId and errorViewId.
     */
    protected LoadingViewHolder newLoadingViewHolder(View itemView, int mProgressBarId, Integer mOptionalViewId, Integer errorViewId) {
        return new LoadingViewHolder(itemView, mProgressBarId, mOptionalViewId, errorViewId);
    }

    private View inflateView(ViewGroup parent, int viewType) {
        int layoutId = getLayoutForViewType(viewType);
        // Passing the parent with attachToRoot false gives the view the parent's layout params and
        // leaves attaching to RecyclerView.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }


    protected final boolean shouldShowLoadingIndicator() {
        // With no flag value yet, the row appears only when it is always shown; an explicit true
        // also shows it.
        return showLoadingIndicator && (loadingIndicatorAlwaysShown || Boolean.TRUE.equals(moreItemsAvailableSubject.getValue()));
    }


    /**
     * The indicator, when shown, is the last row: with 10 items the count is 11 and position 10 is
     * the indicator.
     */
    protected final boolean isLoadingIndicatorPosition(int position) {
        return shouldShowLoadingIndicator() && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // Load additional blank item if desired
        if (shouldShowLoadingIndicator()) {
            return mItems.size() + 1;
        }
        return mItems.size();
    }


    /**
     * Counts loaded items only, without the indicator row.
     */
    protected final int getDataCount() {
        return mItems.size();
    }


    @Override
    public long getItemId(int position) {

        // progressBarId is non-null here, because showing the indicator requires
        // showLoadingIndicator, which in turn requires progressBarId.
        if (isLoadingIndicatorPosition(position)) {
            return progressBarId;
        } else {
            final VM item = getItem(position);
            if (item != null) {
                // The id comes from the VM's hashCode, so for stable ids that value must not
                // change while the item is in the list.
                return item.hashCode();
            } else {
                if (logger.isErrorEnabled())
                    logger.error("getItemId()", "called for position " + position + ", mShowLoadingIndicator: " + showLoadingIndicator + ", getItemCount(): " + getItemCount() + ", mItems.size(): " + mItems.size() + ", getItem(" + position + "): '" + item + "', returning NO_ID: -1", new Throwable());
                // -1 is RecyclerView.NO_ID, returned for positions that have no item.
                return -1L;
            }
        }
    }

    /**
     * Returns null for the indicator row and for positions outside mItems, so callers must handle
     * null.
     */
    protected VM getItem(int position) {
        if (isLoadingIndicatorPosition(position)) return null;

        else if (position < mItems.size() && position >= 0) {
            return mItems.get(position);
        } else {
            return null;
        }
    }


    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A CompositeSubscription unsubscribed on detach would unsubscribe anything added to it at
        // once, so a fresh one is made.
        if (itemsSubscription.isUnsubscribed()) {
            itemsSubscription = new CompositeSubscription();
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scroll paging stops only on an explicit false flag.
                if (!Boolean.FALSE.equals(moreItemsAvailableSubject.getValue())) {
                    // The cast requires the RecyclerView to use a LinearLayoutManager or a
                    // subclass of it.
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    // Fires when the last visible row reaches the end. With first visible 15, 5
                    // visible and 20 rows, 15 + 5 >= 20 loads; the total includes any indicator
                    // row.
                    if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                        if (logger.isDebugEnabled()) {
                            new StringBuilder("visibleItemCount: ").append(visibleItemCount).append(", firstVisibleItem(): ")
                                    .append(firstVisibleItem).append(", totalItemCount: ").append(totalItemCount)
                                    .append(", calling loadNextPage()...");
                        }

                        // Scroll events arrive many times per gesture, and loadPage's loading
                        // guard limits them to one load at a time.
                        loadNextPage();
                    }
                }
            }
        });
        // Each loading change redraws the indicator row. When paging ends and the row goes away,
        // notifyItemRemoved(getItemCount()) signals its removal at the old last index, which now equals the item count.
        itemsSubscription.add(
                loadingSubject
                        .skip(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            // skip(1) ignores the value BehaviorSubject replays on subscribe, so
                            // only later loading changes redraw the indicator.
                            @Override
                            public void call(Boolean isLoading) {
                                if (logger.isDebugEnabled()) {
                                    new StringBuilder("called with isLoading: ").append(isLoading).append(", getItemCount(): ")
                                            .append(getItemCount()).append(" - Thread: ").append(Thread.currentThread().getName());
                                }
                                if (shouldShowLoadingIndicator()) {
                                    PagedRxAdapterBase.this.notifyItemChanged(getItemCount() - 1);
                                } else {
                                    if (showLoadingIndicator && !loadingIndicatorAlwaysShown && Boolean.FALSE.equals(moreItemsAvailableSubject.getValue())) {
                                        PagedRxAdapterBase.this.notifyItemRemoved(getItemCount());
                                    }
                                }
                            }
                        }));

        if (logger.isDebugEnabled()) {
            new StringBuilder("mItems: ").append(mItems).append(", getItemCount(): ").append(getItemCount());
        }
        // Restored items suppress the first load. Otherwise the first page is requested as soon as
        // the adapter is attached.
        loadIfEmpty();
    }

    private void loadIfEmpty() {
        if (mItems == null || mItems.size() == 0) {
            loadNextPage();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Detaching cancels the current load and the loading listener and clears the loading flag. A
        // later reattach starts with a new CompositeSubscription.
        itemsSubscription.unsubscribe();
        // Unsubscribing does not run doOnTerminate. Without this line a cancelled load would leave
        // loadingSubject true and block loads after reattaching.
        loadingSubject.onNext(false);
    }

    /**
     * Meant for the main thread; off it, an error is only logged and the append still happens. A
     * null or empty list changes nothing and sends no notification.
     */
    public void addItems(List<VM> vms) {

        if (!UiUtils.isOnMainThread() && logger.isErrorEnabled()) {
            logger.error("addItems()", "called on non-main Thread: " + Thread.currentThread().getName(), new Throwable());
        }

        if (vms != null && vms.size() > 0) {

            if (mItems != null) {
                mItems.addAll(vms);
            } else {
                // mItems can be null here when a restored Bundle held a null list under the
                // contents key.
                mItems = new ArrayList<>(vms);
            }

            if (logger.isDebugEnabled()) {
                new StringBuilder("calling notifyDataSetChanged()... Thread: ").append(Thread.currentThread().getName());
            }
            // The full refresh also moves the indicator row past the new items.
            notifyDataSetChanged();
        }
    }


    /**
     * Ordinary rows get RecyclerView's default type 0. With 10 items and the flag true, position
     * 10 returns the indicator type and positions 0 to 9 return 0.
     */
    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount(): the extra row sits at index mItems.size() under the same
        // condition. It does not check showLoadingIndicator.
        if ((loadingIndicatorAlwaysShown || Boolean.TRUE.equals(moreItemsAvailableSubject.getValue())) && position == mItems.size()) {
            return loadingIndicatorViewType;
        }
        return super.getItemViewType(position);
    }

    /**
     * Loading holder that tints the progress bar's indeterminate drawable with colorId when one is
     * given. As an inner class it needs an adapter instance, so it is made in an override of
     * newLoadingViewHolder.
     */
    public final class TintedLoadingViewHolder extends LoadingViewHolder {

        public TintedLoadingViewHolder(View view, final int mProgressBarId, final Integer mOptionalViewId, Integer errorViewId, Integer colorId) {
            super(view, mProgressBarId, mOptionalViewId, errorViewId);

            if (colorId != null) {
                UiUtils.tintDrawableWithColor(progressBar.getIndeterminateDrawable(), colorId);
            }
        }
    }

    /**
     * Inner class, so updateVisibility can read the enclosing adapter's loadingSubject and
     * moreItemsAvailableSubject. When createPagedViewHolder builds it, optionalView comes from
     * loadingContainerId and extraView from errorViewId.
     */
    public class LoadingViewHolder extends PagedViewHolder<VM, ModelContext> {

        protected View itemView;
        protected ProgressBar progressBar;
        protected View optionalView;
        protected View extraView;

        public LoadingViewHolder(View view, final int progressBarId, final Integer optionalViewId, final Integer extraViewId) {
            // The holder's view type is the adapter's indicator type, unboxed.
            super(view, loadingIndicatorViewType);
            itemView = view;
            progressBar = (ProgressBar) view.findViewById(progressBarId);
            if (optionalViewId != null) {
                optionalView = view.findViewById(optionalViewId);
            }
            if (extraViewId != null) {
                extraView = view.findViewById(extraViewId);
            }
        }

        /**
         * While paging may continue, the progress bar shows only during a load, extraView is
         * hidden and optionalView is left as it is. Once the flag is false the bar hides,
         * extraView shows if items exist and optionalView shows if none do; paging that ended with
         * 0 items shows optionalView alone.
         */
        final void updateVisibility(PagedRxAdapterBase adapter) {

            final Boolean moreItemsAvailable = moreItemsAvailableSubject.getValue();
            final Boolean isLoading = loadingSubject.getValue();
            if (!Boolean.FALSE.equals(moreItemsAvailable)) {

                progressBar.setVisibility(Boolean.TRUE.equals(isLoading) ? View.VISIBLE : View.GONE);
                if (extraView != null) {
                    extraView.setVisibility(View.GONE);
                }

            } else {
                // Only the count comes from the adapter argument; the flags are read from the
                // enclosing adapter.
                final boolean hasItems = adapter.getDataCount() > 0;
                if (extraView != null) {
                    extraView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
                }
                if (optionalView != null) {
                    optionalView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
