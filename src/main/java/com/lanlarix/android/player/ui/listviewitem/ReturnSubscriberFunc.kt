package com.lanlarix.android.player.ui.listviewitem

import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils.PurchaseChecker.BillingSummary
import unnamed.Func1
import unnamed.SingleSource

/**
 * Ignores its input and always returns the stored source, cast unchecked to R.
 */
internal class ReturnSubscriberFunc<T, R>(private val subscriber: SingleSource<BillingSummary>) : Func1<T, R> {
    override fun call(t: T?): R {
        return subscriber as R
    }
}
