/*
 * Func1 that ignores its argument and always returns the stored Single cast unchecked to R, which
 * suits a flatMap onto that Single.
 */
package com.lanlarix.android.player.ui.listviewitem

import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils.PurchaseChecker.BillingSummary
import rx.functions.Func1
import rx.Single

internal class ReturnSubscriberFunc<T, R>(private val subscriber: Single<BillingSummary>) : Func1<T, R> {
    override fun call(t: T?): R {
        return subscriber as R
    }
}
