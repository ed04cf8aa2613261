/*
 * Holds an artist's categories and derives their ids.
 */
package unnamed

import com.lanlarix.kit.database.model.Category

data class CategoriesResponse(
    var artistId: Int?,
    var categories: List<Category>?
) {
    /**
     * Recomputed on every access; null categories give an empty list.
     */
    val listOfCategoryIds: List<Int>
        get() = categories?.map { it.id } ?: listOf()
}
