package unnamed

/**
 * Wraps a nullable list of IapProduct values in one immutable object.
 */
data class ListOfIapProducts(
    val products: List<IapProduct>?
)
