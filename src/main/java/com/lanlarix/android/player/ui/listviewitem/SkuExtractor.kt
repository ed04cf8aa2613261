/*
 * Maps a purchase history record to its first SKU; an empty skus list throws
 * IndexOutOfBoundsException.
 */
package com.lanlarix.android.player.ui.listviewitem

import com.android.billingclient.api.PurchaseHistoryRecord

internal object SkuExtractor : Function1<PurchaseHistoryRecord, String> {
    override fun invoke(it: PurchaseHistoryRecord): String {
        return it.skus[0]
    }
}
