/*
 * Shows the subscription screen for one artist channel and runs a Google Play Billing subscription
 * purchase from it. Static helpers load the artist from the database, pack it into ProductDetails
 * and navigate to this fragment. The fragment then shows either a list of bundles or one bundle's
 * details, depending on whether bundle JSON was passed. requestSubscriptionPurchase2 connects to
 * Play, launches the billing flow and validates the receipts with the LanlaRix API. It reports
 * progress through broadcasts to show or dismiss a busy dialog, announce success and finish the
 * host activity; the fragment registers for these in onCreate and drops them in onDestroyView.
 */
package com.lanlarix.android.player.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils;
import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils.InAppBundleVM;
import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils.ProductDetails;
import com.lanlarix.kit.database.model.Artist;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.UserPrefs;
import rx.functions.Action1;
import unnamed.Analytics;
import unnamed.ArtistColours;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import unnamed.BroadcastObservable;
import unnamed.BundleRepository;
import rx.subscriptions.CompositeSubscription;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.squareup.phrase.Phrase;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import unnamed.IapProgressDialogFragment;
import java.time.Period;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.MediaContentFragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import unnamed.ProductsToSubscribeDirections;
import com.android.billingclient.api.Purchase;
import unnamed.PurchaseRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import rx.SingleSubscriber;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import com.android.billingclient.api.SkuDetails;
import unnamed.LanlaRixBaseActivity;
import unnamed.TaggedLogger;
import unnamed.UiUtils;

/**
 * Implements the bundle click listener so that a tap on a bundle in the list it builds comes back
 * to onBundleClick, which opens the same destination again for that one bundle.
 */
public class SubscribeFragment extends MediaContentFragment implements BundleRepository.BundleClickListener {

	private static final TaggedLogger LOG = new TaggedLogger(SubscribeFragment.class.getSimpleName());

	private final TaggedLogger fragmentLog = new TaggedLogger(this);

	/**
	 * Set once in onCreate from the "productDetails" argument. onCreateView, onBundleClick,
	 * purchase, getSkuIndex and getChannelName all dereference it, so the fragment cannot work
	 * without that argument.
	 */
	private InAppPurchaseUtils.ProductDetails productDetails;
	/**
	 * Bundle.getBoolean gives false when the key is absent, which is the case for navigation
	 * through showDialog; only showDialogInActivity puts true. It is forwarded to the bundle list
	 * view.
	 */
	private boolean skipExistingReceiptValidation;

	/**
	 * Holds the two Rx broadcast subscriptions made in onCreate. onDestroyView unsubscribes them
	 * and sets the field to null.
	 */
	CompositeSubscription subscriptions = null;
	/**
	 * Kept so that onDestroyView can unregister exactly the instance that was registered.
	 */
	BroadcastReceiver busyDialogReceiver = null;
	/**
	 * Listens for INTENT_ACTION_IAP_SUBSCRIBE_SUCCESS, not the finish action. It shows the success
	 * dialog, and a press on that dialog's button broadcasts INTENT_ACTION_IAP_FINISH_ACTIVITY.
	 */
	BroadcastReceiver finishActivityReceiver = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate, so the logging and registration below already
		// see them.
		productDetails = (InAppPurchaseUtils.ProductDetails) getArguments().getParcelable("productDetails");
		skipExistingReceiptValidation = getArguments().getBoolean("skipExistingReceiptValidation");
		subscriptions = new CompositeSubscription();

		if (LOG.isFineEnabled())  LOG.fine("channel name: "+ productDetails.getChannelName());

		if (LOG.isFineEnabled()) LOG.fine("bundleViewModelJson: " + productDetails.getBundleViewModelJson());

		// Keeps this fragment instance across configuration changes of the host activity.
		setRetainInstance(true);

		super.onCreate(savedInstanceState);

		// The application context is used for every registration and for the success dialog
		// strings, so it stays valid for as long as the receivers live.
		final Context appContext = getContext().getApplicationContext();

		// The show action does not open the dialog directly; showBusyDialog schedules it.
		// requestSubscriptionPurchase2 sends this action when Play reports an OK purchase. The
		// finish action is sent by the success dialog's button and closes the host only if it is a
		// SubscribeActivity.
		subscriptions.add(BroadcastObservable.observe(appContext, new IntentFilter("INTENT_ACTION_IAP_SHOW_BUSY_DIALOG")).subscribe(intent -> showBusyDialog(intent)));
		subscriptions.add(BroadcastObservable.observe(appContext, new IntentFilter("INTENT_ACTION_IAP_FINISH_ACTIVITY")).subscribe(intent -> finishHostActivity(intent)));

		// Dismisses the busy dialog when asked to by broadcast.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(appContext);
		// The dismiss action is sent by the validation callbacks in requestSubscriptionPurchase2,
		// and only when skipExistingReceiptValidation is true. A false return from
		// dismissIfPresent is logged as severe, together with the caller description taken from
		// INTENT_EXTRA_CALLER_DESC.
		lbm.registerReceiver(busyDialogReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any exception is caught and logged here, so it is not thrown back into the
				// broadcast dispatch.
				try {
					if (LOG.isFineEnabled()) LOG.fine("SubscribeFragment.this: "+ SubscribeFragment.this +", calling IapProgressDialogFragment.dismiss(this)...");
					// The busy dialog was shown in the child fragment manager, so this fragment is
					// handed over to find and dismiss it.
					if (! IapProgressDialogFragment.Companion.dismissIfPresent(SubscribeFragment.this) ) {
						if (LOG.isSevereEnabled()) LOG.severe("onCreate().BroadcastReceiver(INTENT_ACTION_IAP_DISMISS_BUSY_DIALOG).onReceive()", "this: "+ this +", "+ "IapProgressDialogFragment.Companion.dismiss() returned false."
								+" Lifecycle state: "+ getLifecycle().getCurrentState()
								+", caller: " + intent.getStringExtra("INTENT_EXTRA_CALLER_DESC"), new Throwable());
					} else {
						if (LOG.isFineEnabled()) LOG.fine(" IapProgressDialogFragment.dismiss(this) returned ok. SubscribeFragment.this: "+ SubscribeFragment.this+".");
					}
				} catch (Throwable t) {
					if (LOG.isSevereEnabled()) {
						LOG.severe("onCreate().BroadcastReceiver(INTENT_ACTION_IAP_DISMISS_BUSY_DIALOG).onReceive()", "error getting fragmentmanager and calling IapProgressDialogFragment.dismiss(). this: "+ this
								+", lifecycle state: "+ getLifecycle().getCurrentState()
								+", caller: "+ intent.getStringExtra("INTENT_EXTRA_CALLER_DESC"), t);
					}
				}
			}// onReceive()
		},
				new IntentFilter("INTENT_ACTION_IAP_DISMISS_BUSY_DIALOG"));

		// Used to show success dialog, which finishes the activity when the user dismisses it.
		lbm.registerReceiver(finishActivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					// getFragmentManager() is null while the fragment is not associated with a
					// manager. In that case no dialog is shown and the broadcast is lost.
					final FragmentManager fm = SubscribeFragment.this.getFragmentManager();
					if (fm == null) {
						if (LOG.isSevereEnabled()) LOG.severe("onCreate().BroadcastReceiver(INTENT_ACTION_IAP_SUBSCRIBE_SUCCESS).onReceive()", "this: "+ this
								+ ", getFragmentManager() returned null, doing nothing. Lifecycle state: "+ getLifecycle().getCurrentState()
								+ ", caller: " + intent.getStringExtra("INTENT_EXTRA_CALLER_DESC"), new Throwable());
					} else {
						if (LOG.isFineEnabled()) LOG.fine("this: "+ this +". fragmentManager: "+ fm +"...");

						final String bundleNameExtra = intent.getStringExtra("INTENT_EXTRA_IAP_SUBSCRIBE_SUCCESS_BUNDLE_NAME");
						// The broadcast carries the channel name that was passed to
						// requestSubscriptionPurchase2. Without that extra, this fragment's own
						// channel name fills the success text instead.
						final String bundleName = bundleNameExtra == null ? getChannelName() : bundleNameExtra;

						// The dialog has only an OK button. Any result from it goes to
						// sendFinishActivity, so dismissing the success message closes a
						// SubscribeActivity host.
						InAppPurchaseUtils.RxDialogFragment.Companion.show(fm, String.format(appContext.getString(R.string.purchase_result_IAP_TUTORIAL_SUCCESS_FORMATSTRING), bundleName),
										null, appContext.getString(android.R.string.ok), null)
								.setResultListener((buttonType)-> sendFinishActivity(appContext, buttonType) )
								.show();
					}
				} catch (Throwable t) {
					if (LOG.isSevereEnabled()) {
						LOG.severe("onCreate().BroadcastReceiver(INTENT_ACTION_IAP_SUBSCRIBE_SUCCESS).onReceive()", "error getting fragmentmanager and showing success dialog. this: "+ this
								+", lifecycle state: "+ getLifecycle().getCurrentState()
								+ ", caller: " + intent.getStringExtra("INTENT_EXTRA_CALLER_DESC"), t);
					}
				}
			}

			// buttonType is ignored: every result leads to the same finish broadcast.
			private void sendFinishActivity(Context appContext, Integer buttonType) {
				LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("INTENT_ACTION_IAP_FINISH_ACTIVITY"));
			}
		},
		new IntentFilter("INTENT_ACTION_IAP_SUBSCRIBE_SUCCESS"));
	}

	/**
	 * Posts the work to the main thread 100 ms later instead of showing the dialog at once.
	 * showBusyDialogNow then re-checks attachment and lifecycle, because the fragment's state may
	 * change during the delay.
	 */
	private void showBusyDialog(final Intent intent) {
		final SubscribeFragment fr = this;
		UiUtils.postOnMainThreadDelayed(()-> fr.showBusyDialogNow(intent),100);
	}

	private void showBusyDialogNow(Intent intent) {
		try {
			// A detached fragment has no fragment manager to show into, so the call is logged and
			// dropped.
			if (!isAdded()) {
				if (LOG.isSevereEnabled())
					LOG.severe("onCreate().BroadcastReceiver(INTENT_ACTION_IAP_SHOW_BUSY_DIALOG).onReceive()", "this: " + this
							+ ", isAdded() returned false, doing nothing. Lifecycle state: " + getLifecycle().getCurrentState()
							+ ", caller: " + intent.getStringExtra("INTENT_EXTRA_CALLER_DESC"), new Throwable());
				return;
			}
			// Added but not RESUMED: the dialog is skipped, not retried later, and only a warning
			// is logged.
			if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
				if (LOG.isWarningEnabled())
					LOG.warn("showBusyDialogNow()", "this: " + this
							+ ", isAdded() returned true but lifecycle state is not RESUMED: ('" + getLifecycle().getCurrentState()
							+ "') so doing nothing. Caller: " + intent.getStringExtra("INTENT_EXTRA_CALLER_DESC"), new Throwable());
				return;
			}
			// The child manager ties the dialog to this fragment, which matches the fragment that
			// dismissIfPresent is given in the dismiss receiver.
			final FragmentManager fm = getChildFragmentManager();
			if (fm == null) {
				if (LOG.isSevereEnabled())
					LOG.severe("onCreate().BroadcastReceiver(INTENT_ACTION_IAP_SHOW_BUSY_DIALOG).onReceive()", "this: " + this
							+ ", getFragmentManager() returned null, doing nothing. Lifecycle state: " + getLifecycle().getCurrentState()
							+ ", caller: " + intent.getStringExtra("INTENT_EXTRA_CALLER_DESC"), new Throwable());
			} else {
				if (LOG.isFineEnabled())
					LOG.fine("this: " + this + ", fm.isStateSaved(): " + fm.isStateSaved() + ", calling IapProgressDialogFragment.show(fragmentManager: " + fm + ")...");
				final IapProgressDialogFragment dialog = IapProgressDialogFragment.Companion.show(fm);
				// A null dialog is only logged; nothing retries the show.
				if (dialog == null) {
					if (LOG.isSevereEnabled())
						LOG.severe("onCreate().BroadcastReceiver(INTENT_ACTION_IAP_SHOW_BUSY_DIALOG).onReceive()", "this: " + this
								+ ", IapProgressDialogFragment.Companion.show() returned null."
								+ " Lifecycle state: " + getLifecycle().getCurrentState()
								+ ", caller: " + intent.getStringExtra("INTENT_EXTRA_CALLER_DESC"), new Throwable());
				}
			}
		} catch (Throwable t) {
			if (LOG.isSevereEnabled()) {
				LOG.severe("onCreate().BroadcastReceiver(INTENT_ACTION_IAP_SHOW_BUSY_DIALOG).onReceive()", "error getting childFragmentManager and calling IapProgressDialogFragment.show(), this: "+ this
						+", lifecycle state: "+ getLifecycle().getCurrentState()
						+ ", isAdded(): " + isAdded()
						+ ", caller: " + intent.getStringExtra("INTENT_EXTRA_CALLER_DESC"), t);
			}
		}
	} // showBusyDialogNow()

	/**
	 * Only a SubscribeActivity host is finished. A null activity or any other host type is logged
	 * as severe and left as it is.
	 */
	private void finishHostActivity(final Intent intent) {
		try {
			final Activity a = this.getActivity();
			if (LOG.isFineEnabled()) LOG.fine("this: "+ this+", getActivity(): "+a);
			if (a == null) {
				if (LOG.isSevereEnabled()) LOG.severe("onCreate().BroadcastReceiver(INTENT_ACTION_IAP_FINISH_ACTIVITY).onReceive()", "this: "+ this+", getActivity() returned null.", new Throwable());
			} else {
				if (a instanceof SubscribeActivity) {
					a.finish();
				} else {
					if (LOG.isSevereEnabled()) LOG.severe("onCreate().BroadcastReceiver(INTENT_ACTION_IAP_FINISH_ACTIVITY).onReceive()", "this: "+ this+", getActivity() is not an SubscribeActivity: "+a, new Throwable());
				}
			}
		} catch (Throwable t) {
			if (LOG.isSevereEnabled()) {
				LOG.severe("onCreate().BroadcastReceiver(INTENT_ACTION_IAP_FINISH_ACTIVITY).onReceive()",
						"error finishing activity. this: "+ this
						+", lifecycle state: "+ getLifecycle().getCurrentState(), t);
			}
		}
	}

	@Override
	public final void onDestroyView() {
		if (LOG.isFineEnabled()) LOG.fine("called for '"+ this +"', onDestroyCompositeSubscription: "+ subscriptions);
		// Undoes onCreate's registration: first the Rx subscriptions, then both local receivers.
		// Each field is set to null, so a repeated call skips what is already released.
		if (subscriptions != null) {
			subscriptions.unsubscribe();
			subscriptions = null;
		}

		final Context appContext = getContext().getApplicationContext();
		// LocalBroadcastManager.getInstance returns one shared instance, so this is the same
		// manager the receivers were registered with in onCreate.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(appContext);

		if (busyDialogReceiver != null) {
			lbm.unregisterReceiver(busyDialogReceiver);
			busyDialogReceiver = null;
		}

		if (finishActivityReceiver != null) {
			lbm.unregisterReceiver(finishActivityReceiver);
			finishActivityReceiver = null;
		}

		// The superclass runs only after the receivers are gone, so no broadcast is handled during
		// the rest of the teardown.
		super.onDestroyView();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (fragmentLog.isFineEnabled()) {
			fragmentLog.fine("called, view: '" + getView() + "', getActivity(): " + getActivity() + ", savedInstanceState: " + savedInstanceState);
		}

		super.onCreateView(inflater, container, savedInstanceState);

		// Picks the screen. With no bundle JSON, the fragment lists the bundles named in
		// bundleUniqueNames, which is the showDialogForArtist path. With JSON, it shows that one
		// bundle's details, which is the case when a bundle was passed to
		// lookupArtistAndBuildArgs.
		final String bundleViewModelJson = this.productDetails.getBundleViewModelJson();

		if (bundleViewModelJson == null) {
			final ArrayList<String> bundleUniqueNames = this.productDetails.getBundleUniqueNames();
			return createListView(inflater, bundleUniqueNames, skipExistingReceiptValidation);
		} else {
			// The JSON is the form that buildArgs produced with serializeBundle; here it is turned
			// back into a bundle view model.
			final InAppPurchaseUtils.InAppBundleVM bundle = InAppPurchaseUtils.BillingHelper.deserializeBundle(bundleViewModelJson);

			return createBundleView(inflater, bundle);
		}
	}

	/** Click on a bundle in the list of bundles to subscribe to */
	@Override
	public final void onBundleClick(View sourceClickedView, InAppBundleVM clickedProductVM) {
		if (LOG.isFineEnabled()) LOG.fine("click on '"+ clickedProductVM.getTitle() +"'...");
		// The nav controller is taken from the clicked view, and the fragment's artist id serves
		// as the channel id. The new destination is therefore built from a fresh database lookup
		// of the same artist.
		showDialog(Navigation.findNavController(sourceClickedView), clickedProductVM, this.productDetails.getArtistId());
	}

	private View createListView(LayoutInflater inflater, ArrayList<String> bundleUniqueNames, boolean skipExistingReceiptValidation) {
		// Builds the list from the artist id and bundle names in productDetails and forwards
		// skipExistingReceiptValidation unchanged. Only the root view of the returned binding is
		// given back.
		return BundleRepository.INSTANCE.createBundlesView(inflater, this, new UiUtils.ActivitySource<LanlaRixBaseActivity>(this), this.productDetails.getArtistId(), bundleUniqueNames, false, SubscribeFragment.this, skipExistingReceiptValidation).getRoot();
	}

	private View createBundleView(LayoutInflater inflater, InAppPurchaseUtils.InAppBundleVM bundle) { // Bundle details
		if (fragmentLog.isFineEnabled()) {
			fragmentLog.fine("called with bundle '" + bundle + "'");
		}
		BundleRepository br = BundleRepository.INSTANCE;
		return br.inflateBundleDetail(inflater, bundle, this).getRoot();
	}

	/**
	 * Quietly does nothing when the fragment is detached or the host is not a
	 * LanlaRixBaseActivity. With no connectivity, a dialog is shown instead of starting the
	 * purchase.
	 */
	public final void purchase(InAppPurchaseUtils.InAppProductVM product) { // IN-APP PURCHASE
		FragmentActivity a = getActivity();
		if (LOG.isFineEnabled()) LOG.fine("getActivity(): "+ a +". Thread: "+ Thread.currentThread().getName());
		if (a == null) {
			if (LOG.isFineEnabled()) {
				LOG.fine("getActivity() returned null, this: '"+ this +"'", new Throwable());
			}
			return;
		}
		if (a instanceof LanlaRixBaseActivity) {
			// Connectivity is checked first. The application then receives the host activity, the
			// artist id and the product's id, plan id and period, with the DIALOG token UX.
			if (LanlaRixPlayerApplication.getInstance().getInternetAvailabilityChecker2().isInternetAvailable3()) {
				LanlaRixPlayerApplication.getInstance().subscribeToPlan((LanlaRixBaseActivity) getActivity(),
						productDetails.getArtistId(), product.getProductId(), product.getPlanId(), product.getPeriod(), LanlaRixPlayerApplication.TokenUx.DIALOG);
			} else {
				InAppPurchaseUtils.RxDialogFragment.Companion.show(new UiUtils.ActivitySource<LanlaRixBaseActivity>(this), R.string.dialog_error_title_no_internet_connectivity, android.R.string.cancel).show();
			}
		}
	}

	/**
	 * IN-APP PURCHASE
	 *
	 * @return the primary colour of the artist's theme colour.
	 */
	public final int getSkuIndex() {
		int skuIndex = ArtistColours.getOrCreate(this.productDetails.getThemeColorHex(), getContext()).primaryColour;
		return skuIndex;
	}

	public static String formatPeriod(Context context, final String periodIso) {
		String formatted = null;
		// Only the one-month and one-year ISO-8601 periods have localized strings. Anything else,
		// for example "P3M", is logged and returned unchanged as "P3M". A null periodIso throws
		// NullPointerException, because a String switch dereferences its value.
		switch (periodIso) {
			case "P1M":
				formatted = context.getString(R.string.iap_item_description_fmt_month);
				break;
			case "P1Y":
				formatted = context.getString(R.string.iap_item_description_fmt_year);
				break;
			default:
				if (LOG.isSevereEnabled()) LOG.severe("formatPeriodString()",
						"unexpected periodIso of '"+periodIso+"'");
				formatted = periodIso;
		}
		return formatted;
	}

	public static String formatInterval(final String periodIso) {
		String intervalComponentsString = null;
		// Period.parse throws DateTimeParseException on text it cannot read, and that exception
		// reaches the caller. It turns weeks into days, so "P1W" has 7 days.
		Period parsed = Period.parse(periodIso);
		if (LOG.isFineEnabled()) LOG.fine("parsed periodIso of '"+ periodIso +"' to: '"+ parsed +"', toString: "+ parsed.toString() +"... days: "+ parsed.getDays());
		// Days are checked before months, so only one component is ever shown. "P2M" gives "2
		// months", "P1D" gives "1 day", and "P1M3D" gives "3 days". Years are not handled: "P1Y"
		// has zero days and zero months, so it is logged and returned as "P1Y".
		if (parsed.getDays() != 0 ) {
			intervalComponentsString = parsed.getDays() +" day"+ (parsed.getDays() == 1 ? "" : "s"); // day, days
		} else if (parsed.getMonths() != 0 ) {
			intervalComponentsString = parsed.getMonths() +" month"+ (parsed.getMonths() == 1 ? "" : "s"); // month, months
		} else {
			if (LOG.isSevereEnabled()) LOG.severe("formatPeriodString()", "unexpected intervalIso of '"+periodIso+"'");
			intervalComponentsString = periodIso;
		}
		return intervalComponentsString;
	}

	/** IN-APP PURCHASE
	 * @param callback called with the result of the purchase validation, or false if nothing was validated.
	 */
	public static void requestSubscriptionPurchase2(final UiUtils.ActivitySource<LanlaRixBaseActivity> activitySource,
													final String productId, final String purchaseTokenId,
													final String channelName, final int channelId,
													final boolean skipExistingReceiptValidation, final SingleSubscriber<Boolean> callback) {

		// Order of work: record the flow start, build a BillingClient whose listener handles
		// Play's result, find the cached SkuDetails for productId, then connect and launch the
		// billing flow. The result arrives later in PurchaseListener.onPurchasesUpdated, which
		// calls onPurchaseResult below and then closes the client.
		LanlaRixPlayerApplication.getInstance().logEventSimple(Analytics.AnalyticsEvent.paywall_subscribe_flow_started);

		final Context appContext = LanlaRixPlayerApplication.getInstance().getApplicationContext();
		BillingClient.Builder builder = BillingClient.newBuilder(appContext);
		// Every call creates its own listener and client. The listener keeps the client so it can
		// consume purchases and disconnect after the result arrives.
		final PurchaseListener purchaseListener = new PurchaseListener() {
			@Override
			public final void onPurchaseResult(int responseCode, final List<Purchase> updatedPurchases) throws JSONException {
				// OK and USER_CANCELED are expected outcomes and are logged at fine level. Any
				// other code is logged as severe and then handled by the branches below.
				if (responseCode == BillingClient.BillingResponseCode.OK
						|| responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
					if (LOG.isFineEnabled()) LOG.fine("productId '"+ productId +
							"', responseCode: "+ responseCode + " (ok: 0, USER_CANCELED: 1), "
							+"updatedPurchases: "+ updatedPurchases);
				} else {
					if (LOG.isSevereEnabled()) LOG.severe("requestSubscriptionPurchase().onPurchasesUpdatedImpl()", "Google Play purchase failed, productId '"+ productId +"', responseCode: "
							+ responseCode + " ( USER_CANCELED: 1, SERVICE_UNAVAILABLE: 2, BILLING_UNAVAILABLE: 3, ITEM_UNAVAILABLE: 4, DEVELOPER_ERROR: 5, ITEM_ALREADY_OWNED: 7), updatedPurchases: "+ updatedPurchases, new Throwable());
				}

				if (LOG.isFineEnabled()) LOG.fine(", activitySource: "+ activitySource);
				if (responseCode == BillingClient.BillingResponseCode.OK) { // In the OK case, validate the receipt(s) before proceeding.
					// OK with at least one purchase shows the busy dialog and starts validation.
					// OK with a null or empty list ends with callback.onSuccess(false).
					if (updatedPurchases != null && updatedPurchases.size() > 0) {
						LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
						Intent showIntent = new Intent("INTENT_ACTION_IAP_SHOW_BUSY_DIALOG");
						localBroadcastManager.sendBroadcast(showIntent);

						final List<PurchaseRecord> purchases = new ArrayList<>();
						for (Purchase p : updatedPurchases) {
							// Each record takes only the first SKU of the purchase, together with
							// its order id.
							final PurchaseRecord purchaseRecord = new PurchaseRecord(p.getSkus().get(0), p.getOrderId());
							purchases.add(purchaseRecord);
						}

						InAppPurchaseUtils.PurchaseChecker purchaseChecker = InAppPurchaseUtils.PurchaseChecker.INSTANCE;
						// The validation result is delivered asynchronously to the subscriber
						// below. Both of its branches report to the caller's callback, when one
						// was given.
						purchaseChecker.validatePurchasesWithLanlaRixAPI(appContext, true, true, true,
								activitySource, purchases, channelId, purchaseTokenId, channelName, productId,
							new SingleSubscriber<Boolean>() {
								@Override
								public void onSuccess(Boolean success) {
									if (LOG.isFineEnabled())
										LOG.fine("called with boolean: " + success + ". closeProgressDialog: " + skipExistingReceiptValidation);
									// The busy dialog is dismissed here only when
									// skipExistingReceiptValidation is true; otherwise this code
									// leaves it showing.
									if (skipExistingReceiptValidation) {
										Intent intent = new Intent("INTENT_ACTION_IAP_DISMISS_BUSY_DIALOG");
										intent.putExtra("INTENT_EXTRA_CALLER_DESC", "requestSubscriptionPurchase().onPurchasesUpdatedImpl().validatePurchasesWithLanlaRixAPI().onSuccess()");
										if (LOG.isFineEnabled())
											LOG.fine("sending INTENT_ACTION_IAP_DISMISS_BUSY_DIALOG broadcast...");
										localBroadcastManager.sendBroadcast(intent);
									}

									// The caller's callback receives the validation result before
									// any success broadcast is sent.
									if (callback != null) {
										if (LOG.isFineEnabled()) LOG.fine("calling callbackSubscriber.onSuccess(" + success + ")...");
										callback.onSuccess(success);
									} else {
										if (LOG.isFineEnabled()) LOG.fine("callbackSuccessSubscriber was null, not telling it of successful result.");
									}

									if (success) {
										// A true result alone is not enough. The success dialog is
										// requested only when the application also reports the
										// channel as subscribed, and the channel name goes along
										// for the dialog text.
										if (LanlaRixPlayerApplication.getInstance().isSubscribedToChannel(channelId)) {
											LanlaRixPlayerApplication.getInstance().logEventSimple(Analytics.AnalyticsEvent.paywall_subscribe_flow_completed);
											Intent successIntent = new Intent("INTENT_ACTION_IAP_SUBSCRIBE_SUCCESS");
											successIntent.putExtra("INTENT_EXTRA_IAP_SUBSCRIBE_SUCCESS_BUNDLE_NAME", channelName);
											localBroadcastManager.sendBroadcast(successIntent);
										}
									} else {
										if (LOG.isFineEnabled())
											LOG.fine("not showing success dialog, validation returned false.");
									}
								} // onSuccess(Boolean)

								@Override
								public void onError(Throwable t) {
									if (LOG.isSevereEnabled())
										LOG.severe("requestSubscriptionPurchase().onPurchasesUpdatedImpl().validatePurchasesWithLanlaRixAPI().onError()", "called.", t);

									// Same rule as on success: the dialog is dismissed only when
									// skipExistingReceiptValidation is true. The error is then
									// passed on to the callback.
									if (skipExistingReceiptValidation) {
										if (LOG.isFineEnabled())
											LOG.fine("closing ProgressDialog.");
										Intent intent = new Intent("INTENT_ACTION_IAP_DISMISS_BUSY_DIALOG");
										intent.putExtra("INTENT_EXTRA_CALLER_DESC", "requestSubscriptionPurchase().onPurchasesUpdatedImpl().validatePurchasesWithLanlaRixAPI().onError()");
										localBroadcastManager.sendBroadcast(intent);
									}
									if (callback != null) {
										callback.onError(t);
									}
								}
							});
					} else {
						if (LOG.isFineEnabled()) LOG.fine(new Throwable());
						// An OK code without purchases counts as nothing validated, so the
						// callback gets false.
						if (callback != null) {
							if (LOG.isFineEnabled())
								LOG.fine("callbackSubscriber set, calling observer.onSuccess(false)... Thread: " + Thread.currentThread().getName());
							callback.onSuccess(false);
						} else {
							if (LOG.isFineEnabled())
								LOG.fine();
						}
					}
				} else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) { // Prompt the user.
					if (LOG.isFineEnabled()) LOG.fine();
					// Asks whether to restore purchases after 100 ms on the main thread. If no
					// activity is available at this moment, nothing is shown and the callback is
					// never called.
					if (activitySource.getActivity() != null) {
						UiUtils.postOnMainThreadDelayed(()-> promptItemAlreadyOwned(activitySource, appContext, productId, channelId, callback)
								, 100 /*ms*/);
					} else {
						if (LOG.isSevereEnabled()) LOG.severe("requestSubscriptionPurchase().onPurchasesUpdatedImpl()", "called with ITEM_ALREADY_OWNED responseCode ("+responseCode+"), activitySource.getActivity() returned null so cannot prompt the user", new Throwable());
					}
				} else {
					// Any other code, USER_CANCELED included, ends here without calling the
					// callback. Only a cancellation is recorded as an analytics event.
					if (LOG.isFineEnabled())
						LOG.fine("called with non-OK responseCode (" + responseCode + "), not calling observer.onSuccess().");
					if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
						LanlaRixPlayerApplication.getInstance().logEventSimple(Analytics.AnalyticsEvent.paywall_subscribe_flow_cancelled);
					}
				}
			} // onPurchasesUpdatedImpl()

			private void promptItemAlreadyOwned(final UiUtils.ActivitySource activitySource, final Context appContext, final String productId, final int channelId, final SingleSubscriber<Boolean> callback) {
				// The cast assumes the activity source holds a LanlaRixBaseActivity. The caller
				// checked for non-null just before posting, but the activity can be gone by the
				// time this delayed task runs.
				final Single<Integer> dialogSubscriber = InAppPurchaseUtils.RxDialogFragment.Companion.show(
						((LanlaRixBaseActivity) activitySource.getActivity()).getSupportFragmentManager(),
						appContext.getString(R.string.prompt_restore_purchase_items_already_owned),
						null /*title, use default icon*/,
						appContext.getString(android.R.string.ok), appContext.getString(R.string.menu_user_restore_purchases));
				// The dialog offers OK as the positive button and restore purchases as the neutral
				// button. Whatever is pressed, the callback then gets false once. A neutral press
				// also queries Play for this product's purchases and opens a support email.
				dialogSubscriber.subscribe(new SingleSubscriber<Integer>() {
					/** Check we only get called once. */
					int callCount = 0;

					@Override
					public void onSuccess(Integer buttonPressed) {
						// Unsubscribing on the first result and counting the calls guard against a
						// second delivery. From the second call on, only an error is logged and
						// the callback is not called again.
						unsubscribe();
						++callCount;
						if (LOG.isFineEnabled()) LOG.fine("call " + callCount + " - button pressed: " + buttonPressed);
						if (callCount > 1) {
							if (LOG.isSevereEnabled())
								LOG.severe("requestSubscriptionPurchase().onPurchasesUpdatedImpl().ITEM_ALREADY_OWNED.GenericRXDialogFragment.dialogSubscriber", "single called " + callCount + " times!", new Throwable());
						} else {
							if (buttonPressed != null) {
								// The positive button needs nothing more; control falls through to
								// callback.onSuccess(false) below.
								if (Dialog.BUTTON_POSITIVE == buttonPressed) { // -1 == buttonPressed
									if (LOG.isFineEnabled()) LOG.fine();
								} else if (Dialog.BUTTON_NEUTRAL == buttonPressed) { // -3 == buttonPressed
									if (LOG.isFineEnabled()) LOG.fine();
									if (LOG.isFineEnabled())
										LOG.fine("subscribing to " + "createSingleToGetPurchasesForProduct(productId: " + productId + ")...");
									// The callback below does not depend on this query: it is
									// called with false regardless of how the query turns out.
									final Single<List<PurchaseRecord>> singleToGetPurchasesForProduct = getPurchasesForProduct(appContext, productId);
									singleToGetPurchasesForProduct.subscribe(new SingleSubscriber<List<PurchaseRecord>>() {
										@Override
										public void onSuccess(List<PurchaseRecord> purchases) {
											if (LOG.isFineEnabled())
												LOG.fine("called with purchases: " + purchases);
											sendSupportEmail(purchases);
										}

										@Override
										public void onError(Throwable t) {
											if (LOG.isSevereEnabled())
												LOG.severe("requestSubscriptionPurchase().onPurchasesUpdatedImpl().ITEM_ALREADY_OWNED.GenericRXDialogFragment.dialogSubscriber(neutral).createSingleToGetPurchasesForProduct.onError", t);
											// If the query fails, the support email is still sent,
											// just with no order ids.
											sendSupportEmail(null);
										}

										private void sendSupportEmail(List<PurchaseRecord> purchases) {
											// The activity is fetched again here because it may be
											// gone by the time the query finishes.
											LanlaRixBaseActivity a = (LanlaRixBaseActivity) activitySource.getActivity();
											if (a == null) {
												if (LOG.isSevereEnabled())
													LOG.severe("requestSubscriptionPurchase().onPurchasesUpdatedImpl().ITEM_ALREADY_OWNED.GenericRXDialogFragment.dialogSubscriber(neutral).createSingleToGetPurchasesForProduct.onSuccess()", "cannot launch support email because ActivitySource returned null: " + activitySource, new Throwable());
											} else {
												String purchaseTokensString = "";
												// Order ids are joined with " , ". Records with ids
												// A and B give "A , B", a single record gives just
												// its id, and null or empty purchases leave the
												// string empty.
												if (purchases != null && purchases.size() > 0) {
													StringBuilder purchaseIds = null;
													for (PurchaseRecord p : purchases) {
														if (purchaseIds == null)
															purchaseIds = new StringBuilder(p.getOrderId());
														else {
															purchaseIds.append(" , ");
															purchaseIds.append(p.getOrderId());
														}
													}
													if (purchaseIds != null) {
														purchaseTokensString = purchaseIds.toString();
													}
												}
												// Phrase fills the named placeholders of the support
												// template with the user's stored email, the product
												// id and the joined order ids.
												String emailBody = Phrase.from(appContext.getString(R.string.error_support_email_template_connectivity_ok))
														.put("current_lanlarix_email", UserPrefs.getUserEmail(appContext))
														.put("purchase_product_id", productId)
														.put("purchase_tokens", purchaseTokensString)
														.format().toString();
												// The channel id is boxed and passed as the artist
												// id for the support email.
												SettingsActivity.sendSupportEmailForArtistId(a,
														Integer.valueOf(channelId),
														appContext.getString(R.string.title_support_mail_activity),
														null,
														emailBody);
											}
										}
									});
								} else {
									if (LOG.isSevereEnabled())
										LOG.severe("requestSubscriptionPurchase().onPurchasesUpdatedImpl().ITEM_ALREADY_OWNED.GenericRXDialogFragment.dialogSubscriber", "unexpected dialog button pressed: " + buttonPressed + " not Dialog.BUTTON_POSITIVE: -1 or Dialog.BUTTON_NEUTRAL -3 (Dialog.BUTTON_NEGATIVE is: -2)");
								}
							}

							// Reached for every button, including an unexpected one, and also when
							// buttonPressed is null.
							if (callback != null) {
								if (LOG.isFineEnabled()) LOG.fine();
								callback.onSuccess(false);
							} else {
								if (LOG.isFineEnabled()) LOG.fine();
							}
						}
					}

					@Override
					public void onError(Throwable t) {
						if (LOG.isSevereEnabled())
							LOG.severe("requestSubscriptionPurchase().onPurchasesUpdatedImpl().ITEM_ALREADY_OWNED.GenericRXDialogFragment.dialogOnError", t);
					} // onError(Throwable)
				}); // .subscribe(SingleSubscriber<Integer>)
			} // promptItemAlreadyOwned()
		};

		// The listener goes on the builder, so it receives the purchase updates of this client.
		builder.setListener(purchaseListener);
		BillingClient billingClient = builder.enablePendingPurchases().build();
		// Set before startConnection, so it is in place before any purchase result can arrive.
		purchaseListener.billingClient = billingClient; // Reference it so we can end it later (in PurchaseListener.onPurchasesUpdated())

		// A TypeToken keeps the generic element type, which Gson needs to build a list of
		// SkuDetails instead of generic maps.
		final Type typeOfT = new TypeToken<ArrayList<SkuDetails>>() {}.getType();
		// Relies on the SKU details list that Play Billing gave when the bundles were loaded
		// (InAppPurchaseUtils), cached in the app preferences. Without them Play Billing was
		// unavailable and there is nothing to buy: the user is told so.
		ArrayList<SkuDetails> skuDetailsList = new Gson().fromJson(LanlaRixPlayerApplication.getStaticAppPrefs().getString("PREFS_SKU_DETAILS_LIST_BILLING", null), typeOfT);

		// Gson returns null when the preference is absent; the loop below treats that as an empty
		// list, which leaves no match.
		SkuDetails productSelectedSkuDetails = null;
		// The last entry that matches wins.
		for (SkuDetails details : skuDetailsList == null ? new ArrayList<SkuDetails>() : skuDetailsList) {
			if (details.getSku().equals(productId)) {
				productSelectedSkuDetails = details;
			}
		}
		// No match: an error dialog is shown and the callback gets false. The client built above
		// is never connected.
		if (productSelectedSkuDetails == null) {
			if (LOG.isSevereEnabled()) LOG.severe("requestSubscriptionPurchase2()", "no SKU details for productId '"+ productId +"': billing not available", new Throwable());
			InAppPurchaseUtils.RxDialogFragment.Companion.show(activitySource, R.string.error_billing_not_available, android.R.string.ok).show();
			if (callback != null) callback.onSuccess(false);
			return;
		}

		BillingFlowParams flowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(productSelectedSkuDetails)
				.build();

		// startConnection is asynchronous, and the billing flow can only be launched once setup
		// reports OK.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(final BillingResult billingResult) {
				if (LOG.isFineEnabled()) LOG.fine("billingClient connection started. billingSetupResponseCode: "+ billingResult.getResponseCode());
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// The activity is read only after setup, because it must still exist to host
					// Play's purchase screen.
					final LanlaRixBaseActivity activity = (LanlaRixBaseActivity) activitySource.getActivity();
					if (activity != null) {
						int sdkBillingFlowResponseCode = billingClient.launchBillingFlow(activity, flowParams)
								.getResponseCode();

						if (LOG.isFineEnabled()) LOG.fine("called launchBillingFlow(flowParams: "+ flowParams +"), returned billingFlowResponseCode: "+ sdkBillingFlowResponseCode +")");
						// A failed launch ends the connection here. After a successful launch the
						// connection stays open until onPurchasesUpdated ends it.
						if (sdkBillingFlowResponseCode != BillingClient.BillingResponseCode.OK) {
							if (LOG.isSevereEnabled()) LOG.severe("requestSubscriptionPurchase().onBillingSetupFinished()", "launchBillingFlow returned not-ok billingFlowResponseCode: "+ sdkBillingFlowResponseCode +" (DEVELOPER_ERROR: 5)", new Throwable());
							if (LOG.isFineEnabled()) LOG.fine("calling BillingClient.endConnection()");
							billingClient.endConnection();
						} else {
							if (LOG.isFineEnabled()) LOG.fine();
						}
					} else {
						if (LOG.isSevereEnabled()) LOG.severe("requestSubscriptionPurchase().onBillingSetupFinished()", " activitySource("+ activitySource +").getActivity() returned null can't call launchBillingFlow(). ActivitySource creator: "+ activitySource.getCreatorTrace(), new Throwable());
					}
				} else {
					// Setup failed: the connection is ended and the callback is not called.
					if (LOG.isFineEnabled()) LOG.fine("calling BillingClient.endConnection()");
					billingClient.endConnection();
				}
			}// onBillingSetupFinished(...)

			@Override
			public void onBillingServiceDisconnected() {
				if (LOG.isFineEnabled()) LOG.fine();
			}
		});
	}// requestSubscriptionPurchase2(...)

	/**
	 * Purchases from queryPurchases are narrowed to the records whose SKU equals productId.
	 */
	private static Single<List<PurchaseRecord>> getPurchasesForProduct(final Context context, final String productId) {
		final Single<List<PurchaseRecord>> spResponseSingle = InAppPurchaseUtils.BillingHelper.queryPurchases(context);
		return spResponseSingle.map((List<PurchaseRecord> purchases)-> filterPurchasesByProduct(productId, purchases));
	}

	/**
	 * Returns a new list and keeps the input order. For example, SKUs [a, b, a] filtered by a give
	 * the first and third records.
	 */
	private static List filterPurchasesByProduct(final String productId, List<PurchaseRecord> purchases) {
		if (LOG.isFineEnabled()) LOG.fine("got purchases: "+purchases);
		final List<PurchaseRecord> purchasesFiltered = new ArrayList<>();
		for (PurchaseRecord p : ((List<PurchaseRecord>)purchases)) {
			if (p.getSku().equals(productId)) {
				purchasesFiltered.add(p);
			}
		}
		return purchasesFiltered;
	}

	/**
	 * IN-APP PURCHASE
	 */
	public static void showSubscribeDialogAsync(NavController navController, final InAppBundleVM product, final int channelId) {
		if (LOG.isFineEnabled()) LOG.fine("calling buildArgsAsync()... called with detailsForBundleVM: '"+ product +"'");
		// Differs from showDialog only in how it navigates: it uses the generated
		// ProductsToSubscribe action instead of the subscribe_fr destination id.
		lookupArtistAndBuildArgs(/*detailsForBundleVM*/ product, channelId, null /*bundleUniqueNames*/,
				(ProductDetails args)->showDialogWithDetails(navController, args));
	}

	private static void showDialogWithDetails(NavController navController, ProductDetails args) {
		navController.navigate(ProductsToSubscribeDirections.actionProductsToSubscribe(args));
	}

	/**
	 * IN-APP PURCHASE
	 */
	private static void showDialog(NavController navController, final InAppBundleVM product, final int channelId) {
		// Reached from onBundleClick. The argument bundle has no skipExistingReceiptValidation
		// key, so the new fragment reads false.
		lookupArtistAndBuildArgs(/*detailsForBundleVM*/product, channelId, null /*bundleUniqueNames*/, (ProductDetails args)-> showDialog(navController, args));
	}

	private static void showDialog(NavController navController, ProductDetails args) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("productDetails", args);
		navController.navigate(R.id.subscribe_fr, bundle);
	}

	/**
	 * IN-APP PURCHASE
	 */
	public static void showDialogForArtist(final Activity activity, ArrayList<String> bundleUniqueNames, final int channelId) {
		if (LOG.isFineEnabled())
			LOG.fine("calling buildArgsAsync()... called with artistId "+ channelId +" and bundleUniqueNames: "+
					(bundleUniqueNames == null ? "null" : bundleUniqueNames.size()));
		// With no bundle and the given bundle names, the fragment opens in list mode.
		lookupArtistAndBuildArgs(/*detailsForBundleVM*/null, channelId, bundleUniqueNames, (ProductDetails args)-> showDialogInActivity(activity, args));
	}

	private static void showDialogInActivity(Activity activity, ProductDetails args) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("productDetails", args);
		// The only navigation path that sets skipExistingReceiptValidation to true. It navigates
		// in the activity's nav_host_fragment instead of a controller found from a view.
		bundle.putBoolean("skipExistingReceiptValidation", true);
		Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.subscribe_fr, bundle);
	}

	/**
	 * IN-APP PURCHASE
	 */
	private static void lookupArtistAndBuildArgs(final InAppBundleVM product, final int channelId,
												 ArrayList<String> bundleUniqueNames,
												 Action1<ProductDetails> onArgsDefined) {
		try {
			// Lookup the artist info from db
			final LanlaRixPlayerApplication context = LanlaRixPlayerApplication.getInstance();
			// The artist is read from the database asynchronously and delivered on the main
			// thread, so buildArgs and the navigation callback run there. The surrounding catch
			// covers only exceptions thrown while the query is being started.
			Artist.getArtistByIdRx(context, channelId).observeOn(AndroidSchedulers.mainThread()).subscribe( (Artist artist)-> {
				buildArgs(channelId, product, bundleUniqueNames, onArgsDefined, artist);
			});
		} catch (Throwable t) {
			if (LOG.isSevereEnabled())
				LOG.severe("show()", "error querying db for artist " + channelId, t);
		}
	}

	private static void buildArgs(final int channelId, final InAppBundleVM product, final ArrayList<String> bundleUniqueNames, final Action1<ProductDetails> onArgsDefined, final Artist artist) {
		if (LOG.isFineEnabled()) {
			LOG.fine("looked up artist " + channelId + ": " + artist);
		}
		// A missing artist is logged and nothing is shown.
		if (artist != null) {
			try {
				ProductDetails args;
				if (LOG.isFineEnabled())
					LOG.fine("called with detailsForBundleVM: '" + product + "', defining args...");
				String bundleJson = null;
				if (product != null) {
					// A bundle is passed as JSON inside the Parcelable arguments. Without a
					// bundle, bundleJson stays null and onCreateView builds the list instead.
					bundleJson = InAppPurchaseUtils.BillingHelper.serializeBundle(product);
				}
				args = new ProductDetails(artist.id, artist.name, artist.imageURLString, artist.themeColorHEXCode,
						bundleJson, bundleUniqueNames, artist.streamingDescription, artist.vipDescription, artist.premiumDescription);
				if (LOG.isFineEnabled())
					LOG.fine("args defined in bundle, calling callback '" + onArgsDefined + "'...");
				// Exceptions from the callback, such as a failed navigation, are caught and logged
				// below.
				onArgsDefined.call(args);
			} catch (Throwable t) {
				if (LOG.isSevereEnabled())
					LOG.severe("buildArgsAsync()", "error showing dialog", t);
			}
		} else {
			if (LOG.isSevereEnabled())
				LOG.severe("buildArgsAsync()", "found no artist with id " + channelId, new Throwable());
		}
	}

	/** Passes purchase updates to onPurchaseResult(), consumes purchased items that are not yet acknowledged and then ends the billing client connection. */
	public abstract static class PurchaseListener implements PurchasesUpdatedListener {
		/**
		 * Assigned by requestSubscriptionPurchase2 after build. It is set to null after
		 * endConnection, so a later update neither consumes nor disconnects again.
		 */
		private BillingClient billingClient;
		@Override
		public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> updatedPurchases) {
			try {
				// The subclass's handling runs first, with the raw response code, before any
				// consuming or disconnecting.
				onPurchaseResult(billingResult.getResponseCode(), updatedPurchases);
				if (billingClient != null) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						if (updatedPurchases != null) {
							for (final Purchase updatedPurchase : updatedPurchases) {
								// Only purchases that are in PURCHASED state and not yet
								// acknowledged are consumed; pending ones are skipped.
								if (!updatedPurchase.isAcknowledged() && updatedPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
									ConsumeParams consumeParams =
											ConsumeParams.newBuilder()
													.setPurchaseToken(updatedPurchase.getPurchaseToken())
													.build();
									billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
										@Override
										public void onConsumeResponse(BillingResult consumeResult, String purchaseToken) {
											if (LOG.isFineEnabled()) LOG.fine();
										}
									});
								}
							}
						}
					}

					if (LOG.isFineEnabled()) LOG.fine("calling BillingClient.endConnection()");
					// The connection is ended for every response code once a result has arrived.
					billingClient.endConnection();
					billingClient = null;
				}
			} catch (JSONException e) {
				if (LOG.isFineEnabled()) LOG.fine();
			}
		}

		/**
		 * Implemented in requestSubscriptionPurchase2. Any JSONException it throws is caught in
		 * onPurchasesUpdated.
		 */
		abstract void onPurchaseResult(int responseCode, final List<Purchase> updatedPurchases) throws JSONException;
	}

	public final String getChannelName() {
		// Also serves as the fallback name in the success dialog when the broadcast carries no
		// bundle name.
		return this.productDetails.getChannelName();
	}

}
