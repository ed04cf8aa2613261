/*
 * Wraps a nullable bundle list and derives id and unique-name lists from it.
 */
package unnamed

data class ListOfBundles(
    var bundles: List<ContentBundle>?
) {
    /**
     * Both getters recompute on every access, and null bundles give empty lists.
     */
    val listOfBundleIds: List<Int>
        get() = bundles?.map { it.id } ?: listOf()
    val listOfBundleUniqueNames: List<String>
        get() = bundles?.map { it.uniqueName } ?: listOf()
}
