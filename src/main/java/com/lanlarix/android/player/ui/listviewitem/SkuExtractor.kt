package com.lanlarix.android.player.ui.listviewitem

import unnamed.PurchaseHistoryEntry

/**
 * Maps a history entry to its SKU, for use with collection mapping.
 */
internal object SkuExtractor : Function1<PurchaseHistoryEntry, String> {
    override fun invoke(it: PurchaseHistoryEntry): String {
        return it.sku
    }
}
