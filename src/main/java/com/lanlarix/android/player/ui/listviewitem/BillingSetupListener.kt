package com.lanlarix.android.player.ui.listviewitem

import unnamed.BillingConnection
import unnamed.BillingOutcome
import unnamed.BillingStateCallback
import unnamed.SingleCallback

class BillingSetupListener internal constructor(
    private val singleCallback: SingleCallback<in BillingConnection?>,
    private val billingClient: BillingConnection
) :
    BillingStateCallback {
    /**
     * Hands back the connection whatever the setup outcome; the response code is never checked
     * here.
     */
    override fun onSetupFinished(billingResult: BillingOutcome) {
        singleCallback.onSuccess(billingClient)
    }

    /**
     * A lost connection is reported as a successful null rather than an error.
     */
    override fun onDisconnected() {
        singleCallback.onSuccess(null)
    }
}
