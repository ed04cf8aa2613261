/*
 * Holds a receipt and another account's email, and either may be null.
 */
package unnamed

data class IapReceiptValidationResponse(
    var receipt: String?,
    var otherAccountEmail: String?
)
