/*
 * Holds one app-wide list of in-app bundle view models in LiveData, loads it through the purchase
 * utilities, marks each entry subscribed or not for the current artist, and gives data bindings
 * filtered LiveData derived from it. createBundlesView records the artist, starts a load only when
 * the list is empty (waiting for the network if offline), then binds an unsubscribed list and
 * optionally a subscribed one. Loading and error state go out through separate LiveData. A static
 * initializer listens for subscription and auth changes, re-applying flags to the stored list and
 * re-setting it when any changed, which re-runs every filter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import kotlin.jvm.functions.Function1;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.ui.LifecycleAwareObserver;
import com.lanlarix.android.player.ui.SubscribeFragment;
import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import androidx.lifecycle.Transformations;
import rx.schedulers.Schedulers;

/**
 * Central class for listing and updating the bundles available for subscription in the app.
 *
 *  Drives the (re)population of the bundle list views and the bundle detail views.
 *
 *  The view data for this class is driven by allBundleViewModels, which holds all available bundles
 *  for the current channel. The lists shown in the views are filtered from it.
 */
public final class BundleRepository {
    /**
     * Artist id that subscription lookups resolve against. It is null until setCurrentArtistId or
     * createBundlesView sets it, and while null no bundle counts as subscribed.
     */
    private static Integer currentArtistId;
    /**
     * Declared before logger on purpose: static fields initialize in textual order, and logger is
     * built from INSTANCE, which would still be null if it came later.
     */
    public static final BundleRepository INSTANCE = new BundleRepository();
    private static final TaggedLogger logger = new TaggedLogger(BundleRepository.INSTANCE);
    /**
     * The single source list. Every filtered LiveData from filterBundleViewModels is derived from
     * it, so each setValue here, even with the same list object, re-runs those filters.
     */
    private static final MutableLiveData<List<InAppPurchaseUtils.InAppBundleVM>> allBundleViewModels = new MutableLiveData<>();
    /**
     * True while a load is in flight. It is set false on success, on error, or when
     * createBundlesView finds the list already filled.
     */
    private static final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    /**
     * Message for the UI, where null clears it. It is set when offline, on a load error, when
     * billing is unavailable, or when the product list is empty.
     */
    private static final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    static {
        // Auth changes are mapped to null by NullMapper so both streams emit Integer and can be
        // merged. Delivery is on the main thread because SubscriptionObserver ends in a LiveData
        // setValue, which must run there.
        LanlaRixPlayerApplication supaApp = LanlaRixPlayerApplication.getLanlaRixPlayerApplication();
        // both cause us to update the user's subscribed bundles.
        supaApp.getUserChannelSubscriptionChanged()
                .mergeWith(supaApp.getAuthStateChanged().map(NullMapper.INSTANCE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SubscriptionObserver.INSTANCE);
    }

    /**
     * Only INSTANCE exists, and createBundlesView hands it to bindings as their view model.
     */
    private BundleRepository() {}

    /**
     * Mutates the given models in place and does not post them. It returns true if at least one
     * subscribed flag changed.
     */
    public static boolean updateBundleSubscriptions(List<InAppPurchaseUtils.InAppBundleVM> bundleVMs) {
        return applySubscriptionStatuses(bundleVMs);
    }

    public static TaggedLogger getLogger() {
        return logger;
    }

    /**
     * Returns the same object as getAllBundleViewModels, so setting it notifies every filtered
     * view.
     */
    public static MutableLiveData<List<InAppPurchaseUtils.InAppBundleVM>> getBundleViewModelsLiveData() {
        return getAllBundleViewModelsLiveData();
    }

    /**
     * Must run on the main thread, because a change makes it call setValue on the shared list.
     */
    public static boolean refreshBundleSubscriptions() {
        return reapplySubscriptionsToAllBundles();
    }

    public static MutableLiveData<List<InAppPurchaseUtils.InAppBundleVM>> getAllBundleViewModels() {
        return allBundleViewModels;
    }

    public static MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public static MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    /**
     * Only changes which channel later subscription refreshes use; it does not reload the list.
     */
    public static void setCurrentArtistId(Integer artistId) {
        currentArtistId = artistId;
    }

    /**
     * Get the unique names (vm.uniqueName) of all bundles the current user is subscribed to for the
     * current channel, or null if the channel unique name could not be determined.
     */
    private static List<String> getCurrentUserSubscribedBundleUniqueNames() {
        // Read once into a local so the null check and the lookup use the same value.
        Integer artistId = currentArtistId;
        String currentChannelUniqueName;
        if (artistId != null) {
            currentChannelUniqueName = LanlaRixPlayerApplication.getLanlaRixPlayerApplication().getChannelUniqueName(artistId.intValue());
        } else {
            currentChannelUniqueName = null;
        }
        // A null result makes applySubscriptionStatuses mark every bundle unsubscribed, so with no
        // artist id set all bundles show as available. The new Throwable only puts a stack trace
        // in the log.
        if (currentChannelUniqueName == null) {
            if (logger.isSevereEnabled()) {
                logger.severe("getCurrentUserSubscribedBundleUniqueNames()",
                        "could not determine channel unique name for id: " + artistId + "...", new Throwable());
            }
            return null;
        }
        // The returned names are matched against each view model's unique name with contains().
        return LanlaRixPlayerApplication.getLanlaRixPlayerApplication().getBundleUniqueNamesForChannel(currentChannelUniqueName);
    }

    /**
     * Load the current channel and user in preparation for rendering the data.
     */
    private void checkInternetAndLoadBundles(final Context context, final UiUtils.ActivitySource<LanlaRixBaseActivity> activitySource,
            final int artistId, final boolean refresh, Lifecycle lifecycle) {
        LanlaRixPlayerApplication supaApp = LanlaRixPlayerApplication.getLanlaRixPlayerApplication();
        final RestApiClient.NetworkStatus networkStatus = supaApp.getInternetAvailabilityChecker();
        // When online, the bundles load at once and no network observer is registered.
        if (networkStatus.isInternetAvailable3()) {
            loadBundleViewModels(context, activitySource, artistId, refresh);
            return;
        }
        // When offline, the message is posted now, and a lifecycle-bound observer is set up. Its
        // InternetRetryCallback clears the message and reloads once a network change reports
        // internet.
        errorMessage.postValue(context.getString(R.string.error_need_internet_to_upgrade_or_subscribe));
        // retry loading once the internet is available again
        LifecycleAwareObserver<RestApiClient.NetworkStatus> netStatusObserving =
                new LifecycleAwareObserver<RestApiClient.NetworkStatus>(lifecycle,
                        new InternetRetryCallback(context, activitySource, artistId, refresh)) {
                    // Subscribes to network changes only when the observer activates. The
                    // subscription runs on the io scheduler, and updates are delivered on the main
                    // thread, because the callback sets LiveData directly.
                    @Override
                    public final void onActivated() {
                        networkStatus.getChanges()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(getSubscriber());
                    }
                };
        lifecycle.addObserver((LifecycleObserver) netStatusObserving);
        netStatusObserving.startObserving();
    }

    /**
     * Asynchronously load all available bundles, store them in allBundleViewModels and set isLoading status accordingly.
     */
    public static void loadBundleViewModels(final Context applicationContext, UiUtils.ActivitySource<LanlaRixBaseActivity> activitySource,
            int artistId, boolean forceRefresh) {
        if (logger.isFineEnabled()) {
            new StringBuilder("called, getting and subscribing to Single from createCheckPurchasesAndCreateInAppProductsViewModelsSingle() for artistId ")
                    .append(artistId).append("...");
        }
        // Set before the request so views can show progress straight away. postValue allows this
        // method to be called from any thread.
        isLoading.postValue(Boolean.TRUE);
        LanlaRixPlayerApplication supaApp = LanlaRixPlayerApplication.getLanlaRixPlayerApplication();
        // The request uses the application object as its Context; the caller's context only
        // supplies error strings. Results are observed on the main thread because the success path
        // uses setValue.
        InAppPurchaseUtils.Companion.createCheckPurchasesAndCreateInAppProductsViewModelsSingle((Context) supaApp, activitySource, artistId, forceRefresh)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    // On failure, clears loading and posts the generic error, and the stored list
                    // is left as it was.
                    @Override
                    public final void call(Throwable error) {
                        if (logger.isSevereEnabled()) {
                            logger.severe("loadBundleViewModels().doOnError()", "error loading IAP details: " + error.getMessage(), error);
                        }
                        isLoading.postValue(Boolean.FALSE);
                        errorMessage.postValue(applicationContext.getString(R.string.error));
                    }
                })
                .subscribe(new Action1<InAppPurchaseUtils.PurchaseChecker.BillingSummary>() {
                    @Override
                    public final void call(InAppPurchaseUtils.PurchaseChecker.BillingSummary res) {
                        if (logger.isFineEnabled()) {
                            new StringBuilder("checkPurchasesAndCreateInAppProductsViewModelsSingle emitted BillingSummary: '")
                                    .append(res).append('\'');
                        }
                        isLoading.postValue(Boolean.FALSE);
                        // Chooses the message in this order. An unsuccessful summary gives the
                        // generic error. An available flag that is explicitly FALSE gives
                        // billing-not-available, while null falls through. An empty non-null list
                        // gives the no-subscriptions text. Otherwise null clears any earlier
                        // message.
                        String message;
                        if (!res.isSuccessful()) {
                            message = applicationContext.getString(R.string.error);
                        } else if (Intrinsics.areEqual(res.getAvailable(), Boolean.FALSE)) {
                            message = applicationContext.getString(R.string.error_billing_not_available);
                        } else {
                            List<InAppPurchaseUtils.InAppBundleVM> bundleViewModels = res.getBundleViewModels();
                            message = bundleViewModels != null && bundleViewModels.isEmpty() ? "No subscriptions available to purchase" : null;
                        }
                        errorMessage.postValue(message);
                        // Bundles are stored whenever the summary carries a non-empty list, even
                        // if the summary was unsuccessful.
                        List<InAppPurchaseUtils.InAppBundleVM> bundleViewModels = res.getBundleViewModels();
                        if (bundleViewModels != null && !bundleViewModels.isEmpty()) {
                            // A new list holding the same view model objects, so the stored list
                            // is a different list object from the summary's.
                            List<InAppPurchaseUtils.InAppBundleVM> availableBundles = new ArrayList<>(res.getBundleViewModels());
                            // apply the subscription status before posting, so the views get it together with the bundles
                            updateBundleSubscriptions(availableBundles);
                            if (logger.isFineEnabled()) {
                                new StringBuilder("BillingSummary's bundleVMs is size ").append(res.getBundleViewModels().size())
                                        .append(", posting to allBundlesVMs...");
                            }
                            // setValue, not postValue, so observers get the list synchronously.
                            // This is only allowed because this subscriber runs on the main
                            // thread.
                            getBundleViewModelsLiveData().setValue(availableBundles);
                            return;
                        }
                        // send an empty list rather than null.
                        getBundleViewModelsLiveData().setValue(new ArrayList<InAppPurchaseUtils.InAppBundleVM>());
                    }
                });
    }

    private static MutableLiveData<List<InAppPurchaseUtils.InAppBundleVM>> getAllBundleViewModelsLiveData() {
        return allBundleViewModels;
    }

    /**
     * Apply a subscription (active/inactive) status for each bundleVM according to whether we have a
     * subscription associated with the bundleVM.
     */
    private static boolean applySubscriptionStatuses(List<InAppPurchaseUtils.InAppBundleVM> bundleVMs) {
        // Looks up the subscribed names once for the whole list instead of once per bundle.
        List<String> userSubscribedToBundleUniqueNames = getCurrentUserSubscribedBundleUniqueNames();
        if (logger.isFineEnabled()) {
            new StringBuilder("called, bundleVMs.size: ").append(bundleVMs.size())
                    .append(", userSubscribedToBundleUniqueNames: ").append(userSubscribedToBundleUniqueNames);
        }
        boolean changed = false;
        for (InAppPurchaseUtils.InAppBundleVM vm : bundleVMs) {
            boolean isSubscribed;
            // Example: with subscribed names [a, c] and bundles a(false), b(null), c(true), a
            // becomes true and b becomes false, and both count as changes. c is unchanged, and the
            // method returns true.
            if (userSubscribedToBundleUniqueNames != null) {
                isSubscribed = userSubscribedToBundleUniqueNames.contains(vm.getUniqueName());
            } else {
                isSubscribed = false;
            }
            // Null-safe comparison of boxed values, so a bundle whose flag was never set (null)
            // always gets an explicit true or false.
            if (!Intrinsics.areEqual(vm.getSubscribed(), Boolean.valueOf(isSubscribed))) {
                if (logger.isFineEnabled()) {
                    new StringBuilder("changing bundle ").append(vm.getUniqueName()).append(" .subscription from ").append(vm.getSubscribed())
                            .append(" to ").append(isSubscribed).append("...");
                }
                vm.setSubscribed(Boolean.valueOf(isSubscribed));
                changed = true;
            }
        }
        // Callers use this to skip re-posting when nothing changed.
        return changed;
    }

    /**
     * Reapply the subscription statuses for all bundles.
     */
    private static boolean reapplySubscriptionsToAllBundles() {
        // Before the first load has stored a list, this does nothing and returns false.
        if (getAllBundleViewModelsLiveData().getValue() != null) {
            List<InAppPurchaseUtils.InAppBundleVM> bundles = getAllBundleViewModelsLiveData().getValue();
            boolean changed = applySubscriptionStatuses(bundles);
            if (changed) {
                // The list was mutated in place, so setting the same object again is the only
                // signal observers get. Without it, the switchMap filters would keep stale
                // subscribed and unsubscribed splits.
                getAllBundleViewModelsLiveData().setValue(getAllBundleViewModelsLiveData().getValue()); // force UI refresh
            }
            return changed;
        }
        return false;
    }

    /**
     * Create a filtered version of the list data in allBundleViewModels.
     * @param showOnlyBundleUniqueNames if not null, unique names of the only bundles you want to show.
     * @param subscribed if not null, only show bundles with the specified subscribed status.
     */
    private static MutableLiveData<List<InAppPurchaseUtils.InAppBundleVM>> filterBundleViewModels(
            final List<String> showOnlyBundleUniqueNames, final Boolean subscribed) {
        final List<String> hideBundleUniqueNames = null;
        if (logger.isFineEnabled()) {
            new StringBuilder("called with hideBundleUniqueNames: '").append((Object) hideBundleUniqueNames)
                    .append("', showOnlyBundleUniqueNames: '").append(showOnlyBundleUniqueNames).append("' and subscribed: ").append(subscribed);
        }
        // With no filters, the shared LiveData itself is returned rather than a derived one.
        if (showOnlyBundleUniqueNames == null && subscribed == null) {
            return getAllBundleViewModelsLiveData();
        }
        // switchMap re-runs the filter passes each time the shared list is set and swaps in the
        // new result LiveData. The bound list therefore follows later loads and subscription
        // refreshes.
        return (MutableLiveData<List<InAppPurchaseUtils.InAppBundleVM>>) Transformations.switchMap((LiveData) getAllBundleViewModelsLiveData(),
                (Function1) new Function1<List<InAppPurchaseUtils.InAppBundleVM>, MutableLiveData<List<InAppPurchaseUtils.InAppBundleVM>>>() {
                    @Override
                    public final MutableLiveData<List<InAppPurchaseUtils.InAppBundleVM>> invoke(List<InAppPurchaseUtils.InAppBundleVM> bundles) {
                        List<InAppPurchaseUtils.InAppBundleVM> withoutHidden = new ArrayList<>();
                        for (InAppPurchaseUtils.InAppBundleVM vm : bundles) {
                            if (hideBundleUniqueNames == null || hideBundleUniqueNames.isEmpty()
                                    || !hideBundleUniqueNames.contains(vm.getUniqueName())) {
                                withoutHidden.add(vm);
                            }
                        }
                        List<InAppPurchaseUtils.InAppBundleVM> onlySpecifiedBundles = new ArrayList<>();
                        for (InAppPurchaseUtils.InAppBundleVM vm : withoutHidden) {
                            // The show-only filter: null keeps every bundle, and an empty name
                            // list keeps none.
                            if (showOnlyBundleUniqueNames == null || showOnlyBundleUniqueNames.contains(vm.getUniqueName())) {
                                onlySpecifiedBundles.add(vm);
                            }
                        }
                        List<InAppPurchaseUtils.InAppBundleVM> matchingSubscriptionStatus = new ArrayList<>();
                        for (InAppPurchaseUtils.InAppBundleVM vm : onlySpecifiedBundles) {
                            // Null-safe equality, so a bundle with a null flag passes only when
                            // subscribed is null. For example, with subscribed FALSE it is left
                            // out of the available list.
                            if (subscribed == null || Intrinsics.areEqual(vm.getSubscribed(), subscribed)) {
                                matchingSubscriptionStatus.add(vm);
                            }
                        }
                        List<InAppPurchaseUtils.InAppBundleVM> filtered = new ArrayList<>(matchingSubscriptionStatus);
                        MutableLiveData<List<InAppPurchaseUtils.InAppBundleVM>> filteredLiveData = new MutableLiveData<>();
                        if (logger.isFineEnabled()) {
                            StringBuilder builder = new StringBuilder("filtered ");
                            List<InAppPurchaseUtils.InAppBundleVM> allBundles = getBundleViewModelsLiveData().getValue();
                            builder.append(allBundles != null ? Integer.valueOf(allBundles.size()) : null).append(" allBundlesVMs to ")
                                    .append(filtered.size()).append(" items with hideBundleUniqueNames: '").append(hideBundleUniqueNames)
                                    .append("' and showOnlyBundleUniqueNames: '").append(showOnlyBundleUniqueNames).append("' and subscribed: ")
                                    .append(subscribed);
                        }
                        // postValue delivers on a later main-thread pass, so the returned LiveData
                        // has no value yet when switchMap attaches it.
                        filteredLiveData.postValue(filtered);
                        return filteredLiveData;
                    }
                });
    }

    /**
     * Populate the available bundles list view and, if requested, the list of bundles the user is
     * already subscribed to.
     *
     * @param binding the InAppBundlesBinding being populated
     * @param showOnlyAvailableBundlesWithUniqueNames null to show all unsubscribed bundles, or the
     * unique names of the bundles to show.
     * @param showCurrentSubscriptionsList true: also populate the list of bundles the user is already
     * subscribed to.
     */
    private static void populateBundleViews(InAppBundlesBinding binding, List<String> showOnlyAvailableBundlesWithUniqueNames,
            boolean showCurrentSubscriptionsList) {
        if (logger.isFineEnabled()) {
            new StringBuilder("called with showOnlyAvailableBundlesWithUniqueNames: ").append(showOnlyAvailableBundlesWithUniqueNames)
                    .append(", showCurrentSubscriptionsList: ").append(showCurrentSubscriptionsList);
        }
        // The available list always shows unsubscribed bundles (filter FALSE), narrowed to the
        // given names when they are not null.
        populateAvailableBundles(binding, showOnlyAvailableBundlesWithUniqueNames);
        if (showCurrentSubscriptionsList) {
            populateCurrentSubscriptions(binding);
        }
    }

    private static void populateAvailableBundles(InAppBundlesBinding binding, List<String> showOnlyAvailableBundlesWithUniqueNames) {
        binding.setBundles((LiveData) filterBundleViewModels(showOnlyAvailableBundlesWithUniqueNames, Boolean.FALSE));
    }

    /**
     * Binds every bundle whose flag is TRUE, with no name filter, as the binding's second list.
     */
    private static void populateCurrentSubscriptions(InAppBundlesBinding binding) {
        // show the current purchases list with different data to the default available items list.
        binding.setOtherBundles((LiveData) filterBundleViewModels(null, Boolean.TRUE));
    }

    /**
     * Inflates the detail layout and binds to it one bundle view model and the SubscribeFragment
     * that hosts it.
     */
    public static SubscribeBinding inflateBundleDetail(LayoutInflater inflater, InAppPurchaseUtils.InAppBundleVM bundleViewModel,
            SubscribeFragment layoutContext) {
        SubscribeBinding binding = SubscribeBinding.inflate(inflater);
        binding.setBundle(bundleViewModel);
        binding.setFragment(layoutContext);
        return binding;
    }

    /**
     * Create the data binding for the bundles view and start populating it.
     *
     * @param showOnlyAvailableBundlesWithUniqueNames if not null, only the available bundles with these
     * unique names are shown.
     * @param showCurrentSubscriptions if true also show the bundles the user is already subscribed to.
     */
    public final InAppBundlesBinding createBundlesView(LayoutInflater inflater, LifecycleOwner lifecycleOwner,
            UiUtils.ActivitySource<LanlaRixBaseActivity> activitySource, int artistId,
            List<String> showOnlyAvailableBundlesWithUniqueNames, boolean showCurrentSubscriptions,
            BundleClickListener bundleClickListener, boolean forceRefresh) {
        // Set before any load or lookup so subscription flags resolve against this artist.
        currentArtistId = artistId;
        InAppBundlesBinding binding = InAppBundlesBinding.inflate(inflater);
        binding.setViewModel(this);
        binding.setEnabled(Boolean.valueOf(showCurrentSubscriptions));
        binding.setListener(bundleClickListener);
        // Data binding only observes the LiveData set below when a lifecycle owner is present.
        binding.setLifecycleOwner(lifecycleOwner);

        LanlaRixPlayerApplication supaApp = LanlaRixPlayerApplication.getLanlaRixPlayerApplication();
        Context applicationContext = supaApp.getApplicationContext();
        List<InAppPurchaseUtils.InAppBundleVM> allBundles = getAllBundleViewModelsLiveData().getValue();
        // A non-empty cached list is reused and only the loading flag is cleared; no reload
        // happens here, even when forceRefresh is true.
        if (allBundles != null && !allBundles.isEmpty()) {
            if (logger.isFineEnabled()) {
                StringBuilder builder = new StringBuilder("allBundlesVMs data already set - size: ");
                List<InAppPurchaseUtils.InAppBundleVM> currentBundles = getAllBundleViewModelsLiveData().getValue();
                builder.append(currentBundles != null ? Integer.valueOf(currentBundles.size()) : null);
            }
            isLoading.postValue(Boolean.FALSE);
        } else {
            // An absent or empty list triggers a load, or a wait for the network, using the
            // application context for strings.
            checkInternetAndLoadBundles(applicationContext, activitySource, artistId, forceRefresh, lifecycleOwner.getLifecycle());
        }
        // now populate the view by setting the live data that the view observes.
        populateBundleViews(binding, showOnlyAvailableBundlesWithUniqueNames, showCurrentSubscriptions);
        return binding;
    }

    /**
     * Returns true when the first list has items, or when showOtherBundles is set and the second
     * list has items. Null LiveData, null values and empty lists all count as none. Only current
     * values are read, so a filter result still pending from postValue counts as empty.
     */
    public static boolean hasBundles(LiveData<List<InAppPurchaseUtils.InAppBundleVM>> bundles,
            LiveData<List<InAppPurchaseUtils.InAppBundleVM>> otherBundles, boolean showOtherBundles) {
        if (bundles != null && bundles.getValue() != null) {
            List<InAppPurchaseUtils.InAppBundleVM> list = bundles.getValue();
            if ((list != null ? list.size() : 0) > 0) {
                return true;
            }
        }
        if (showOtherBundles && otherBundles != null && otherBundles.getValue() != null) {
            List<InAppPurchaseUtils.InAppBundleVM> list = otherBundles.getValue();
            if ((list != null ? list.size() : 0) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives the clicked view together with the bundle view model it shows.
     */
    public interface BundleClickListener {
        void onBundleClick(View view, InAppPurchaseUtils.InAppBundleVM bundleViewModel);
    }
}
