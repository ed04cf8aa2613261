package com.lanlarix.android.player.ui.listviewitem

import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils.PurchaseChecker
import unnamed.BillingOutcome
import unnamed.PurchaseHistoryEntry
import unnamed.PurchaseHistoryListener
import unnamed.SingleCallback

internal class PurchaseHistoryCallback(private val subscriber: SingleCallback<in List<PurchaseHistoryEntry>?>) : PurchaseHistoryListener {

    /**
     * Only response code 0 counts as success; anything else fails the subscriber.
     */
    override fun onHistoryResponse(billingResult: BillingOutcome, purchasesList: List<PurchaseHistoryEntry>?) {
        if (billingResult.responseCode == 0) {
            subscriber.onSuccess(purchasesList)
        } else {
            val ex =
                Throwable("billingClient.queryPurchaseHistoryAsync() returned responseCode '$billingResult'")
            // The logged Throwable is new and carries no message; the error passed on is ex.
            if(PurchaseChecker.logger.isErrorEnabled) PurchaseChecker.logger.logError("createPurchaseHistoryAsyncSingle().onSubscribe()", "billingClient.queryPurchaseHistoryAsync() returned responseCode '$billingResult'", Throwable())
            subscriber.onError(ex)
        }
    }
}
