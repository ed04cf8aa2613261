package unnamed

/**
 * Wraps a non-null list of BundlePlan values, held as products.
 */
data class ListOfProducts(
    val products: List<BundlePlan>
)
