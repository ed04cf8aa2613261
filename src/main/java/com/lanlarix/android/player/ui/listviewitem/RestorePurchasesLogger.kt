package com.lanlarix.android.player.ui.listviewitem

import unnamed.BillingOutcome
import unnamed.PurchaseEntry
import unnamed.PurchasesUpdateListener

/**
 * Same empty listener as PurchasesLogger, kept as its own instance.
 */
internal object RestorePurchasesLogger : PurchasesUpdateListener {
    // Purchase updates are ignored.
    override fun onPurchasesUpdated(billingResult: BillingOutcome, purchases: List<PurchaseEntry>?) {
    }
}
