/*
 * Closes a progress dialog when a Boolean Single finishes: success dismisses it and ignores the
 * value, and error dismisses it and logs the throwable if error logging is enabled.
 */
package com.lanlarix.android.player.ui.listviewitem

import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils.PurchaseChecker
import unnamed.IapProgressDialogFragment
import rx.SingleSubscriber

class ProgressDialogSubscriber internal constructor(private val fragment: IapProgressDialogFragment?) : SingleSubscriber<Boolean?>() {

    override fun onSuccess(t: Boolean?) {
        showResult(t)
    }

    private fun showResult(result: Boolean?) {
        // A null fragment, or a fragment with no dialog, skips the dismissal.
        val progressDialog = fragment?.dialog
        progressDialog?.dismiss()
    }

    override fun onError(ex: Throwable) {
        val progressDialog = fragment?.dialog
        progressDialog?.dismiss()
        if (PurchaseChecker.logger.isErrorEnabled) PurchaseChecker.logger.severe("SubscriptionNotAppliedDialogFragment.retry.requestProductPurchase().onError()", "requestProductPurchase() threw error: $ex", ex)
    }
}
