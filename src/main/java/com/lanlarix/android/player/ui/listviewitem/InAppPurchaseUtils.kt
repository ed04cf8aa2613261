/*
 * Builds the subscription offers of a channel and checks the user's store purchases. The
 * companion's load path zips the synced bundles from the database with the server's bundles and
 * plans, then opens a Play Billing connection. If the connection is ready, it reads prices for
 * every plan's product id, caches them in preferences, optionally sends the purchase history to
 * PurchaseChecker's server check, and returns a BillingSummary of view models; the connection is
 * ended on each path. InAppBundleVM and InAppProductVM are the display models, ProductDetails
 * carries the subscribe screen's arguments across a Parcel, and BillingHelper holds the
 * connection, the history query and the Gson form of a bundle. RxDialogFragment wraps a dialog
 * with up to two buttons in a Single that reports the button pressed.
 */
package com.lanlarix.android.player.ui.listviewitem

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ObservableBoolean
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.Gson
import com.lanlarix.android.player.LanlaRixPlayerApplication
import com.lanlarix.android.player.ui.SubscribeFragment
import com.lanlarix.kit.database.model.ChannelBundle
import rx.Single
import rx.SingleSubscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import unnamed.BundlePlan
import unnamed.ContentBundle
import unnamed.IapReceipt
import unnamed.IapReceiptValidationRequest
import unnamed.PurchaseRecord
import unnamed.TaggedLogger
import unnamed.UiUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency

/**
 * In-app subscriptions: the bundles a channel sells with their plans (the synced bundles, the
 * plans from the server, prices from Play Billing where it answers), the purchases Play Billing
 * knows, and the server's check of their receipts. Access opens only through the user's bundle
 * subscriptions that the server reports.
 */
class InAppPurchaseUtils {

    companion object {
        private val log = TaggedLogger("InAppPurchaseUtils")

        /**
         * The channel's bundles with their plans. With Play Billing ready, its prices are used
         * and cached for the purchase flow, and the purchases it knows are checked with the
         * server first unless skipExistingReceiptValidation. Never fails: a failed load gives an
         * unsuccessful summary.
         */
        fun createCheckPurchasesAndCreateInAppProductsViewModelsSingle(
            context: Context, activitySource: UiUtils.ActivitySource<*>?, artistId: Int,
            skipExistingReceiptValidation: Boolean
        ): Single<PurchaseChecker.BillingSummary> {
            val app = LanlaRixPlayerApplication.getInstance()
            // Both sources run on the io scheduler; zip waits for both, and an error in either
            // skips billing and reaches onErrorReturn.
            val synced = Single.fromCallable {
                ChannelBundle.getBundlesForArtist(ChannelBundle.getDao(app.daoProvider), artistId)
            }.subscribeOn(Schedulers.io())
            // A response without a body, as with an HTTP error, counts as no offered bundles, so
            // every synced bundle then gets an empty plan list.
            val offered = app.apiClient.getChannelIAPBundlesAndPlans(artistId)
                .map { response -> response.body()?.bundles ?: listOf<ContentBundle>() }
                .subscribeOn(Schedulers.io())
            // Moved to the main thread before connect, which itself starts its connection on the
            // main thread.
            return Single.zip(synced, offered) { bundles, plans -> Pair(bundles, plans) }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { (bundles, plans) ->
                    BillingHelper.connect(context, PurchasesLogger).flatMap { client ->
                        if (client == null || !client.isReady) {
                            // A client that exists but is not ready is still closed; the view
                            // models get no store details, so prices come from the plans and
                            // available is false.
                            client?.endConnection()
                            Single.just(PurchaseChecker.BillingSummary(true, false, createBundleVMs(context, bundles, plans, mapOf())))
                        } else {
                            // The connection stays open for the price and history queries and is
                            // ended once that chain succeeds or fails.
                            checkPurchases(context, client, activitySource, artistId, skipExistingReceiptValidation, bundles, plans)
                                .doAfterTerminate { client.endConnection() }
                        }
                    }
                }
                .onErrorReturn { error ->
                    if (log.isSevereEnabled) log.severe("createCheckPurchasesAndCreateInAppProductsViewModelsSingle()", "loading bundles of channel $artistId failed", error)
                    // Only this path reports isSuccessful false; the caller gets no bundles, and
                    // available stays unknown.
                    PurchaseChecker.BillingSummary(false, null, null)
                }
        }

        private fun checkPurchases(
            context: Context, client: BillingClient, activitySource: UiUtils.ActivitySource<*>?, artistId: Int,
            skipExistingReceiptValidation: Boolean, bundles: List<ChannelBundle>, plans: List<ContentBundle>
        ): Single<PurchaseChecker.BillingSummary> {
            // Product ids of every offered plan, whatever its status; createBundleVMs later shows
            // only the active ones.
            val productIds = plans.flatMap { it.plans.orEmpty() }.map { it.productId }
            // Never fails: a response other than OK gives an empty list, which leaves every plan
            // priced from the server.
            val details = Single.create<List<SkuDetails>> { subscriber ->
                client.querySkuDetailsAsync(
                    SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.SUBS).build()
                ) { result, list -> subscriber.onSuccess(if (result.responseCode == BillingClient.BillingResponseCode.OK) list.orEmpty() else listOf()) }
            }
            return details.flatMap { skuDetails ->
                // the purchase flow (SubscribeFragment.requestSubscriptionPurchase2) reads them back
                LanlaRixPlayerApplication.getStaticAppPrefs().edit()
                    .putString("PREFS_SKU_DETAILS_LIST_BILLING", Gson().toJson(ArrayList(skuDetails))).apply()
                // Built once here, so the skipped and the checked branches start from the same
                // summary. The details are keyed by sku, and a duplicated sku keeps its last
                // entry.
                val summary = Single.just(PurchaseChecker.BillingSummary(true, true,
                    createBundleVMs(context, bundles, plans, skuDetails.associateBy { it.sku })))
                if (skipExistingReceiptValidation) {
                    summary
                } else {
                    // Only subscriptions are queried, and a null or empty history skips the server
                    // check. A failed server check becomes false instead of failing the load.
                    Single.create<List<PurchaseHistoryRecord>?> { subscriber ->
                        client.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, PurchasesQueryCallback(subscriber))
                    }.flatMap { records ->
                        if (records.isNullOrEmpty()) summary
                        else Single.create(ValidatePurchasesOnSubscribe<Boolean>(context, activitySource, records.map { toRecord(it) }, artistId))
                            .onErrorReturn { false }
                            .flatMap(ReturnSubscriberFunc<Boolean, Single<PurchaseChecker.BillingSummary>>(summary))
                    }
                }
            }
        }

        /**
         * Turns a Play history record into the PurchaseRecord that PurchaseChecker sends;
         * BillingHelper.queryPurchases uses it too.
         */
        internal fun toRecord(record: PurchaseHistoryRecord) = PurchaseRecord(SkuExtractor(record), PurchaseTokenExtractor(record))

        /**
         * Keeps the synced order of bundles and drops those whose status is not ACTIVE. Each is
         * matched to the first offered bundle with the same uniqueName; without a match it gets no
         * plans and no image. Plans are filtered to ACTIVE and sorted by sortOrder, so plans with
         * orders 2 and 1 list the order-1 plan first.
         */
        private fun createBundleVMs(context: Context, bundles: List<ChannelBundle>, offered: List<ContentBundle>,
                                    skuDetails: Map<String, SkuDetails>): List<InAppBundleVM> =
            bundles.filter { it.status == "ACTIVE" }.map { bundle ->
                val offer = offered.firstOrNull { it.uniqueName == bundle.uniqueName }
                val plans = offer?.plans.orEmpty().filter { it.status == "ACTIVE" }.sortedBy { it.sortOrder }
                    .map { createProductVM(context, it, skuDetails[it.productId]) }
                InAppBundleVM(bundle.uniqueName, bundle.title, bundle.description, offer?.imageUrl, plans)
            }

        private fun createProductVM(context: Context, plan: BundlePlan, details: SkuDetails?): InAppProductVM {
            // Play's period wins; otherwise the plan's interval maps 'M' to P1M and 'Y' to P1Y,
            // and any other interval leaves the period, and so the duration text, null.
            val period = details?.subscriptionPeriod ?: when (plan.interval) {
                'M' -> "P1M"
                'Y' -> "P1Y"
                else -> null
            }
            // An empty trial period from Play counts as none. The plan's own trial is used only
            // when it is eligible and has both a duration and a unit: a duration of 7.0 with unit
            // D gives P7D, and toInt drops any fraction.
            val trial = details?.freeTrialPeriod?.ifEmpty { null }
                ?: if (plan.isEligibleForFreeTrial == true && plan.freeTrialDuration != null && plan.freeTrialDurationIntervalIso != null)
                    "P${plan.freeTrialDuration!!.toInt()}${plan.freeTrialDurationIntervalIso}" else null
            // priceAmountMicros are millionths: 4990000 with scale 6 gives 4.990000.
            val amount = if (details != null) BigDecimal.valueOf(details.priceAmountMicros, 6) else plan.amount
            val currency = details?.priceCurrencyCode ?: plan.currency
            // Play's formatted price wins over one formatted here from amount and currency.
            return InAppProductVM(plan.productId, plan.bundleUniqueName, period,
                details?.price ?: formatPrice(amount, currency),
                period?.let { SubscribeFragment.formatPeriod(context, it) }, trial, amount, currency)
        }

        /**
         * Formats in the default locale's currency style; a given code replaces the locale's
         * currency, and Currency.getInstance throws IllegalArgumentException for an unknown code.
         * A null amount gives null.
         */
        internal fun formatPrice(amount: BigDecimal?, currency: String?): String? {
            if (amount == null) return null
            val format = NumberFormat.getCurrencyInstance()
            if (currency != null) format.currency = Currency.getInstance(currency)
            return format.format(amount)
        }
    }

    /** A bundle in the bundles list, and the bundle shown with its plans on the subscribe screen. */
    class InAppBundleVM(
        val uniqueName: String,
        val title: String,
        val detail: String?,
        val image: String?,
        val plans: List<InAppProductVM>
    ) {
        /** Set from the user's bundle subscriptions (BundleRepository); null until then. */
        var subscribed: Boolean? = null

        /**
         * Gson skips transient fields, so a bundle passed through serializeBundle arrives without
         * this state, and busy makes a fresh flag on first use.
         */
        @Transient
        private var expanded: ObservableBoolean? = null

        /** The title shows in full while set; a click on the title switches it. */
        val busy: ObservableBoolean
            get() = expanded ?: ObservableBoolean().also { expanded = it }

        /**
         * Aliases of the constructor values under other names.
         */
        val bundleUniqueName: String get() = uniqueName
        val name: String get() = title
        val icon: String? get() = image

        fun isSubscribed(): Boolean? = subscribed

        /** The bundle's first plan: its store subscription once subscribed. */
        val productVM: InAppProductVM? get() = plans.firstOrNull()

        /** The bundle opens to a choice of its plans. */
        val isMultiple: Boolean get() = plans.isNotEmpty()

        /** The cheapest plan, e.g. "£4.99 / Month". */
        val regularPrice: String?
            get() = plans.filter { it.amount != null }.minByOrNull { it.amount!! }?.let { "${it.price} / ${it.duration}" }

        /** The first free trial, e.g. "7 days free". */
        val badge: String? get() = plans.firstOrNull { it.hasTrial() }?.trialTitle

        /**
         * Toggles busy, which first creates the flag if it was never read.
         */
        fun onTitleClick() {
            busy.set(!busy.get())
        }

        override fun toString() = "InAppBundleVM($uniqueName, subscribed: $subscribed, ${plans.size} plans)"
    }

    /** One plan of a bundle: a store subscription product. */
    class InAppProductVM(
        val productId: String,
        /** the plan's bundle */
        val planId: String?,
        /** ISO-8601, "P1M" or "P1Y" */
        val period: String?,
        val price: String?,
        /** e.g. "Month" */
        val duration: String?,
        /** ISO-8601, e.g. "P7D"; null without a free trial */
        val trialPeriod: String?,
        val amount: BigDecimal?,
        val currency: String?
    ) {
        /**
         * Alias of productId.
         */
        val sku: String get() = productId

        /**
         * True for any trial period built in createProductVM, whether from Play or from the plan.
         */
        fun hasTrial() = trialPeriod != null

        /**
         * formatInterval of the ISO period followed by ' free'.
         */
        val trialTitle: String? get() = trialPeriod?.let { SubscribeFragment.formatInterval(it) + " free" }

        /** A yearly plan's price a month, e.g. "£4.17 / month". */
        fun getSubtitle(context: Context, fragment: SubscribeFragment?, products: List<InAppProductVM>?): String? {
            // Only a yearly plan with a known amount has a subtitle. The amount is divided by 12
            // to two places, rounding half up: 49.99 gives 4.1658 and so 4.17. The unit is
            // formatPeriod's P1M text in lower case.
            if (period != "P1Y" || amount == null) return null
            return formatPrice(amount.divide(BigDecimal(12), 2, RoundingMode.HALF_UP), currency) + " / " +
                SubscribeFragment.formatPeriod(context, "P1M").lowercase()
        }

        override fun toString() = "InAppProductVM($productId, $period, $price)"
    }

    /** The subscribe screen's arguments: the channel, and one bundle (as JSON) or the names of bundles to offer. */
    data class ProductDetails(
        val artistId: Int?,
        val channelName: String?,
        val imageUrl: String?,
        val themeColorHex: String?,
        val bundleViewModelJson: String?,
        val bundleUniqueNames: ArrayList<String>?,
        val streamingDescription: String?,
        val vipDescription: String?,
        val premiumDescription: String?
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * writeToParcel and createFromParcel must keep the same field order. artistId goes through
         * writeValue and readValue so that a null survives, and the list goes through
         * writeStringList and createStringArrayList.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeValue(artistId)
            dest.writeString(channelName)
            dest.writeString(imageUrl)
            dest.writeString(themeColorHex)
            dest.writeString(bundleViewModelJson)
            dest.writeStringList(bundleUniqueNames)
            dest.writeString(streamingDescription)
            dest.writeString(vipDescription)
            dest.writeString(premiumDescription)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ProductDetails> {
                override fun createFromParcel(source: Parcel) = ProductDetails(
                    source.readValue(Int::class.java.classLoader) as Int?, source.readString(), source.readString(),
                    source.readString(), source.readString(), source.createStringArrayList(), source.readString(),
                    source.readString(), source.readString())

                override fun newArray(size: Int) = arrayOfNulls<ProductDetails>(size)
            }
        }
    }

    /** Play Billing connections, the purchases Play knows, and the bundle carried as a navigation argument. */
    object BillingHelper {
        /**
         * Gson writes the constructor properties and subscribed; the transient expanded flag is
         * left out.
         */
        @JvmStatic
        fun serializeBundle(bundle: InAppBundleVM): String = Gson().toJson(bundle)

        /**
         * Gson builds the object without running the constructor, so fields missing from the JSON
         * stay null even where Kotlin declares them non-null.
         */
        @JvmStatic
        fun deserializeBundle(json: String): InAppBundleVM = Gson().fromJson(json, InAppBundleVM::class.java)

        /** The subscriptions Play knows this account bought; fails when Play Billing is unavailable. */
        @JvmStatic
        fun queryPurchases(context: Context): Single<List<PurchaseRecord>> =
            connect(context, RestorePurchasesLogger).flatMap { client ->
                if (client == null || !client.isReady) {
                    // A client that exists but is not ready is closed before the error.
                    client?.endConnection()
                    Single.error(IllegalStateException("billing unavailable"))
                } else {
                    // Only subscriptions are read; a null history becomes an empty list, and the
                    // connection ends after the result or the error.
                    Single.create<List<PurchaseHistoryRecord>?> { subscriber ->
                        client.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, PurchaseHistoryCallback(subscriber))
                    }.map { records -> records.orEmpty().map { toRecord(it) } }
                        .doAfterTerminate { client.endConnection() }
                }
            }

        /** A started connection: the client (ready or not), or null once the service disconnected. */
        internal fun connect(context: Context, listener: PurchasesUpdatedListener): Single<BillingClient?> =
            Single.create<BillingClient?> { subscriber ->
                val client = BillingClient.newBuilder(context.applicationContext).setListener(listener).enablePendingPurchases().build()
                // Built on the application context, so the client does not hold an activity; the
                // Single is answered through BillingSetupListener when setup finishes.
                client.startConnection(BillingSetupListener(subscriber, client))
            }.subscribeOn(AndroidSchedulers.mainThread())
    }

    /** The server's check of purchase receipts: only what it accepts opens a bundle. */
    object PurchaseChecker {
        val logger = TaggedLogger("PurchaseChecker")

        /**
         * Sends the purchases' receipts to the server; true when it accepted them, after the
         * user (with the bundle subscriptions) is fetched again, false when it refused them.
         */
        fun validatePurchasesWithLanlaRixAPI(
            context: Context, invokeGooglePlayInAppBillingCheck: Boolean, trySystemExitAfterError: Boolean,
            invokeHandshake: Boolean, activitySource: UiUtils.ActivitySource<*>?, purchases: List<*>, channelId: Int,
            subscriptionId: String?, planId: String?, productId: String?, subscriber: SingleSubscriber<in Boolean>?
        ) {
            // The work runs on io and the answer reaches the subscriber on the main thread; with a
            // null subscriber the result is dropped.
            val app = LanlaRixPlayerApplication.getInstance()
            // Only PurchaseRecord items are sent, each as its sku and orderId; other items in the
            // list are dropped.
            val receipts = purchases.filterIsInstance<PurchaseRecord>().map { IapReceipt(it.sku, it.orderId) }
            // The platform name 'google' and this app's package name go with the receipts.
            app.apiClient.validateIAPReceipt(IapReceiptValidationRequest("google", context.packageName, receipts))
                .toSingle()
                .flatMap { response ->
                    if (response.isSuccessful) {
                        // The user is fetched again before true is reported, so a failure of that
                        // fetch reaches onError instead.
                        app.apiClientManager.user.map { true }
                    } else {
                        if (logger.isWarningEnabled) logger.warn("validatePurchasesWithLanlaRixAPI()",
                            "channel $channelId, product $productId: receipts refused, HTTP ${response.code()}")
                        // A refusal is not an error: the subscriber gets false.
                        Single.just(false)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ subscriber?.onSuccess(it) }, { subscriber?.onError(it) })
        }

        /** What loading the bundles found: the bundles, and whether Play Billing answered (null when unknown). */
        class BillingSummary(val isSuccessful: Boolean, val available: Boolean?, val bundleViewModels: List<InAppBundleVM>?) {
            override fun toString() = "BillingSummary(successful: $isSuccessful, available: $available, bundles: $bundleViewModels)"
        }
    }

    /** A message with up to two buttons, reporting the button pressed (DialogInterface.BUTTON_*). */
    class RxDialogFragment : DialogFragment() {
        /**
         * Set only by showIn and cleared on the first delivery, so each dialog reports at most
         * once.
         */
        private var onButton: ((Int) -> Unit)? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val args = requireArguments()
            // Both buttons share one listener that reports DialogInterface's which value. No
            // negative button is added, so BUTTON_NEGATIVE comes only from onDestroy, as after
            // back or an outside touch.
            val clicks = DialogInterface.OnClickListener { _, which -> deliver(which) }
            val builder = AlertDialog.Builder(requireContext()).setMessage(args.getString("message"))
            // Title and buttons are optional; a null argument leaves that part out.
            args.getString("title")?.let { builder.setTitle(it) }
            args.getString("positive")?.let { builder.setPositiveButton(it, clicks) }
            args.getString("neutral")?.let { builder.setNeutralButton(it, clicks) }
            return builder.create()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A copy recreated after a configuration change has no one to report to: the old
            // instance answered BUTTON_NEGATIVE when it was destroyed.
            if (onButton == null) {
                // Turning showsDialog off keeps the fragment from creating its dialog;
                // dismissAllowingStateLoss is used because this can run while state is being
                // restored.
                showsDialog = false
                dismissAllowingStateLoss()
            }
        }

        override fun onDestroy() {
            // After a button click onButton is already null, so this reports nothing more.
            deliver(DialogInterface.BUTTON_NEGATIVE)
            super.onDestroy()
        }

        private fun deliver(which: Int) {
            // Cleared before the call, so a callback that leads to dismissal and onDestroy cannot
            // report a second time.
            val callback = onButton
            onButton = null
            callback?.invoke(which)
        }

        /** Shows the dialog when subscribed to, or on show(); emits the button pressed. */
        class DialogSingle internal constructor(onSubscribe: Single.OnSubscribe<Int>) : Single<Int>(onSubscribe) {
            /**
             * Read only by show().
             */
            private var resultListener: ((Int) -> Unit)? = null

            /**
             * Takes an Action1 so Java callers can chain setResultListener(...).show().
             */
            fun setResultListener(listener: rx.functions.Action1<Int>): DialogSingle {
                resultListener = { listener.call(it) }
                return this
            }

            /**
             * Each call subscribes again, which shows a new dialog; errors such as a missing
             * activity are only logged.
             */
            fun show(): rx.Subscription = subscribe({ resultListener?.invoke(it) },
                { if (log.isSevereEnabled) log.severe("show()", "dialog not shown", it) })
        }

        companion object {
            private val log = TaggedLogger("RxDialogFragment")

            /**
             * Nothing is shown until the returned Single is subscribed, through show() or
             * directly.
             */
            fun show(fragmentManager: FragmentManager, message: String, title: String?, positive: String?, neutral: String?): DialogSingle =
                DialogSingle(Single.OnSubscribe<Int> { subscriber -> showIn(fragmentManager, message, title, positive, neutral, subscriber) })

            fun show(activitySource: UiUtils.ActivitySource<out AppCompatActivity>, messageResId: Int, buttonResId: Int): DialogSingle =
                DialogSingle(Single.OnSubscribe<Int> { subscriber ->
                    val activity = activitySource.activity
                    // When the activity is gone, the Single fails with the source's creator trace.
                    if (activity == null) subscriber.onError(IllegalStateException("no activity: ${activitySource.creatorTrace}"))
                    else showIn(activity.supportFragmentManager, activity.getString(messageResId), null, activity.getString(buttonResId), null, subscriber)
                })

            private fun showIn(fragmentManager: FragmentManager, message: String, title: String?, positive: String?,
                               neutral: String?, subscriber: SingleSubscriber<in Int>) {
                val fragment = RxDialogFragment()
                fragment.arguments = Bundle().apply {
                    putString("message", message)
                    putString("title", title)
                    putString("positive", positive)
                    putString("neutral", neutral)
                }
                // Set before show so the dialog can report as soon as it appears; show commits a
                // fragment transaction under the tag RxDialogFragment.
                fragment.onButton = { subscriber.onSuccess(it) }
                fragment.show(fragmentManager, "RxDialogFragment")
            }
        }
    }
}
