/*
 * Holds one article's text, performers, timestamps, bundle names, attachments and cover image, and
 * replaces the data-class equality so that its three array fields are compared by content rather
 * than by reference.
 */
package unnamed

data class ArticleDetails(
        val id: Int,
        val title: String,
        val subtitle: String,
        val performerNames: Array<String>,
        val bodyHtml: String,
        val createdAt: Long,
        val updatedAt: Long,
        val showDate: Boolean,
        val bundleUniqueNames: Array<String>,
        val hasCommentsEnabled: Boolean,
        val attachments: Array<Any>,
        val coverImage: CoverImage
) {
    /**
     * Two instances are equal when id and the three arrays match element by element in order;
     * title, body, dates, flags and cover image are not consulted.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ArticleDetails

        if (id != other.id) return false
        if (!performerNames.contentEquals(other.performerNames)) return false
        if (!bundleUniqueNames.contentEquals(other.bundleUniqueNames)) return false
        if (!attachments.contentEquals(other.attachments)) return false

        return true
    }

    // Only the array contents go into the hash; id is compared in equals only
    override fun hashCode(): Int {
        var result = performerNames.contentHashCode()
        result = 31 * result + bundleUniqueNames.contentHashCode()
        result = 31 * result + attachments.contentHashCode()
        return result
    }
}
