/*
 * Wraps a non-null list of BundlePlan values in one immutable object.
 */
package unnamed

data class ListOfBundlePlans(
    val bundlePlans: List<BundlePlan>
)
