/*
 * Groups a store name, a package name and a list of receipts in one request object.
 */
package unnamed

data class IapReceiptValidationRequest(
    var storeName: String,
    var packageName: String,
    var purchases: List<IapReceipt>
)
