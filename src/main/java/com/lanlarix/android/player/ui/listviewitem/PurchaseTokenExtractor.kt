/*
 * Maps a purchase history record to its purchase token string, as a function value usable with
 * map.
 */
package com.lanlarix.android.player.ui.listviewitem

import com.android.billingclient.api.PurchaseHistoryRecord

internal object PurchaseTokenExtractor : Function1<PurchaseHistoryRecord, String> {
    override fun invoke(it: PurchaseHistoryRecord): String {
        return it.purchaseToken
    }
}
