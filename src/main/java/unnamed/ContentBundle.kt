/*
 * Immutable bundle record with an optional plan list. Only accessTypeCode and imageUrl can be
 * reassigned after construction, and imageUrl defaults to null.
 */
package unnamed

data class ContentBundle(
    val id: Int,
    val uniqueName: String,
    val title: String,
    val description: String?,
    val sortOrder: Short?,
    val status: String,
    var accessTypeCode: String,
    var imageUrl: String? = null,
    val plans: List<BundlePlan>?
) {
    override fun toString(): String {
        // The output is labelled SPBundle, not ContentBundle, and includes the whole plans list.
        return "SPBundle(id=$id, uniqueName=$uniqueName, title=$title, description=$description, sortOrder=$sortOrder, status=$status, accessTypeCode=$accessTypeCode, imageUrl=$imageUrl, plans=$plans)"
    }
}
