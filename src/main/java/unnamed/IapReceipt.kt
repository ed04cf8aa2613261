/*
 * Pairs a product id with its receipt string; both are non-null.
 */
package unnamed

data class IapReceipt(
    var productId: String,
    var receipt: String
)
