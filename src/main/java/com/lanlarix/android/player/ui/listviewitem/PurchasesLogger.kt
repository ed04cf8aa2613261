/*
 * Provides a PurchasesUpdatedListener, which BillingClient.Builder requires, and discards every
 * update, including failed results and null purchase lists.
 */
package com.lanlarix.android.player.ui.listviewitem

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

internal object PurchasesLogger : PurchasesUpdatedListener {
    // Purchase updates are ignored.
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
    }
}
