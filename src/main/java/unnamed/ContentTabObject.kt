/*
 * Groups tab items under an optional title, type and sort position; the items list itself is
 * non-null.
 */
package unnamed

data class ContentTabObject(
    val items: List<ContentTabItem>,
    val sortOrder: Int?,
    val title: String?,
    val type: String?
) {
    override fun toString(): String {
        return "ContentTabObject(items=$items, sortOrder=$sortOrder, title=$title, type=$type)"
    }
}
