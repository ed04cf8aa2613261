/*
 * Defers purchase validation until subscription: each subscribe calls
 * PurchaseChecker.validatePurchasesWithLanlaRixAPI with the constructor's context, source,
 * purchases and code, plus the fixed flag and id fields, and passes it the subscriber cast to
 * accept a Boolean.
 */
package com.lanlarix.android.player.ui.listviewitem

import android.content.Context
import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils.PurchaseChecker
import unnamed.UiUtils.ActivitySource
import rx.SingleSubscriber
import rx.Single

/**
 * Single source that runs LanlaRix purchase validation when subscribed, with fixed flags.
 */
internal class ValidatePurchasesOnSubscribe<T>(
    private val context: Context,
    private val source: ActivitySource<*>?,
    private val purchases: List<*>,
    private val code: Int
) : Single.OnSubscribe<T> {
    /**
     * These flags and ids are constant vals set nowhere else, so every validation call uses the
     * same values: billing check and handshake on, system exit off, and all three ids null.
     */
    private val invokeGooglePlayInAppBillingCheck = true
    private val trySystemExitAfterError = false
    private val invokeHandshake = true
    private val subscriptionId: String? = null
    private val analyticsSaveCheckoutSessionPlanId: String? = null
    private val analyticsSaveCheckoutSessionCycleId: String? = null
    override fun call(singleSubscriber: SingleSubscriber<in T>?) {
        // The cast is unchecked, so T must be a supertype of Boolean for the checker's result to
        // fit; a null subscriber is passed on unchanged.
        validatePurchases(singleSubscriber as SingleSubscriber<in Boolean>?)
    }

    private fun validatePurchases(singleSubscriber: SingleSubscriber<in Boolean>?) {
        PurchaseChecker.validatePurchasesWithLanlaRixAPI(
            context,
            invokeGooglePlayInAppBillingCheck,
            trySystemExitAfterError,
            invokeHandshake,
            source,
            purchases,
            code,
            subscriptionId,
            analyticsSaveCheckoutSessionPlanId,
            analyticsSaveCheckoutSessionCycleId,
            singleSubscriber
        )
    }
}
