/*
 * Purchase history callback that never fails its Single: response code 0 emits the returned list,
 * and any other code emits null, so callers see null both for failed queries and for a null list
 * returned with code 0.
 */
package com.lanlarix.android.player.ui.listviewitem

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import rx.SingleSubscriber

internal class PurchasesQueryCallback(private val subscriber: SingleSubscriber<in List<PurchaseHistoryRecord>?>) :
    PurchaseHistoryResponseListener {

    override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchases: List<PurchaseHistoryRecord>?) {
        if (billingResult.responseCode == 0) {
            subscriber.onSuccess(purchases)
        } else {
            subscriber.onSuccess(null)
        }
    }

}
