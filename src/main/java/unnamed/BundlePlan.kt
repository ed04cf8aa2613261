/*
 * Carries one purchasable plan of a bundle: product id, sort position and status, plus nullable
 * price and free-trial fields, the var ones left open to change after construction.
 */
package unnamed

import java.math.BigDecimal

data class BundlePlan (
        val productId: String,
        val sortOrder: Short,
        val status: String,
        var interval: Char?,
        val label: String?,
        var isEligibleForFreeTrial: Boolean?,
        var currency: String?,
        var amount: BigDecimal?,
        var freeTrialDuration: Number?,
        var freeTrialDurationInterval: Char?,
        var freeTrialDurationIntervalIso: Char?,
        val bundleUniqueName: String?
)
