/*
 * Bridges BillingClient connection callbacks into an rx Single: a finished setup emits the client,
 * and a lost service connection emits null as a success value rather than an error.
 */
package com.lanlarix.android.player.ui.listviewitem

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingClientStateListener
import rx.SingleSubscriber

class BillingSetupListener internal constructor(
    private val singleCallback: SingleSubscriber<in BillingClient?>,
    private val billingClient: BillingClient
) :
    BillingClientStateListener {
    /**
     * The client is emitted without checking billingResult's response code.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        singleCallback.onSuccess(billingClient)
    }

    override fun onBillingServiceDisconnected() {
        singleCallback.onSuccess(null)
    }
}
