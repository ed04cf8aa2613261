package com.lanlarix.android.player.ui.listviewitem

import unnamed.BillingOutcome
import unnamed.PurchaseEntry
import unnamed.PurchasesUpdateListener

/**
 * Listener with an empty body, for callers that must supply one.
 */
internal object PurchasesLogger : PurchasesUpdateListener {
    // Purchase updates are ignored.
    override fun onPurchasesUpdated(billingResult: BillingOutcome, purchases: List<PurchaseEntry>?) {
    }
}
