package com.lanlarix.android.player.ui.listviewitem

import unnamed.PurchaseHistoryEntry

/**
 * Maps a history entry to its purchase token.
 */
internal object PurchaseTokenExtractor : Function1<PurchaseHistoryEntry, String> {
    override fun invoke(it: PurchaseHistoryEntry): String {
        return it.purchaseToken
    }
}
