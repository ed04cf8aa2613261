/*
 * A PurchasesUpdatedListener that does nothing, so purchase updates of any result code or list are
 * dropped.
 */
package com.lanlarix.android.player.ui.listviewitem

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

internal object RestorePurchasesLogger : PurchasesUpdatedListener {
    // Purchase updates are ignored.
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
    }
}
