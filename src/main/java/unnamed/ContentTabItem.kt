/*
 * Holds one tab entry: a required list of bundle-name strings, plus optional display text, URL and
 * sort position.
 */
package unnamed

data class ContentTabItem(
    val bundleUniqueNames: List<String>,
    val description: String?,
    val label: String?,
    val sortOrder: Int?,
    val title: String?,
    val url: String?
) {
    override fun toString(): String {
        return "ContentTabItem(bundleUniqueNames=$bundleUniqueNames, description=$description, label=$label, sortOrder=$sortOrder, title=$title, url=$url)"
    }
}
