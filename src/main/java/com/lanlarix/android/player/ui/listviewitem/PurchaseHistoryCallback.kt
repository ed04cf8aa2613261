/*
 * Turns a purchase history query result into a Single outcome: response code 0 passes the list,
 * which may be null, to onSuccess, and any other code logs the result and signals onError with a
 * Throwable whose message carries the BillingResult.
 */
package com.lanlarix.android.player.ui.listviewitem

import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils.PurchaseChecker
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import rx.SingleSubscriber

internal class PurchaseHistoryCallback(private val subscriber: SingleSubscriber<in List<PurchaseHistoryRecord>?>) : PurchaseHistoryResponseListener {

    override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchasesList: List<PurchaseHistoryRecord>?) {
        // 0 is BillingClient.BillingResponseCode.OK in the Play Billing library.
        if (billingResult.responseCode == 0) {
            subscriber.onSuccess(purchasesList)
        } else {
            val ex =
                Throwable("billingClient.queryPurchaseHistoryAsync() returned responseCode '$billingResult'")
            // The logged Throwable is a new one without a message, separate from ex, which is what
            // onError receives.
            if(PurchaseChecker.logger.isErrorEnabled) PurchaseChecker.logger.severe("createPurchaseHistoryAsyncSingle().onSubscribe()", "billingClient.queryPurchaseHistoryAsync() returned responseCode '$billingResult'", Throwable())
            subscriber.onError(ex)
        }
    }
}
