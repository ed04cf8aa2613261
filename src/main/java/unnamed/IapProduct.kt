/*
 * Mutable product record whose label and free-tier eligibility may be null.
 */
package unnamed

data class IapProduct(
    var productId: String,
    var sortOrder: Int,
    var status: String,
    var label: String?,
    var isEligibleForFreeTier: Boolean?
)
