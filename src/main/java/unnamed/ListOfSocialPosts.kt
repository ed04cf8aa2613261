/*
 * Serves one page of social posts through the PagedResponse getters.
 */
package unnamed

data class ListOfSocialPosts(
    private val items: List<SocialPost>,
    private var pagination: Pagination? = null
) : PagedResponse<SocialPost> {
    override fun getPagination(): Pagination? = pagination

    override fun getItems(): List<SocialPost> = items
}
