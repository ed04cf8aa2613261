/*
 * Immutable value holding an image URL, its height, width and caption.
 */
package unnamed

data class CoverImage(
    val url: String,
    val height: Int,
    val width: Int,
    val caption: String
)
