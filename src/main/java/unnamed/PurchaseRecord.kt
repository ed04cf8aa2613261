package unnamed

/**
 * A store purchase as the app keeps it: the product bought and its order id (for a purchase
 * from the store's history, its purchase token), sent to the server as the receipt.
 */
data class PurchaseRecord(
    val sku: String,
    val orderId: String
)
