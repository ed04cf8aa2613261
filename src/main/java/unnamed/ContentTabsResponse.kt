/*
 * Top-level value that pairs a required name with the tab objects, each of which nests its own
 * items.
 */
package unnamed

data class ContentTabsResponse(
    val cleanName: String,
    val contentTabs: List<ContentTabObject>
) {
    override fun toString(): String {
        return "ContentTabsResponse(cleanName=$cleanName, contentTabs=$contentTabs)"
    }
}
