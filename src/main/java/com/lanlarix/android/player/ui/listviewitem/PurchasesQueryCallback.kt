package com.lanlarix.android.player.ui.listviewitem

import unnamed.BillingOutcome
import unnamed.PurchaseHistoryEntry
import unnamed.PurchaseHistoryListener
import unnamed.SingleCallback

internal class PurchasesQueryCallback(private val subscriber: SingleCallback<in List<PurchaseHistoryEntry>?>) :
    PurchaseHistoryListener {

    /**
     * Unlike PurchaseHistoryCallback, a failed query never errors: callers get null, so null means
     * failure or no data.
     */
    override fun onHistoryResponse(billingResult: BillingOutcome, purchases: List<PurchaseHistoryEntry>?) {
        if (billingResult.responseCode == 0) {
            subscriber.onSuccess(purchases)
        } else {
            subscriber.onSuccess(null)
        }
    }

}
