/*
 * Holds one post's fields, all non-null. createdAt and updatedAt are plain Ints, so toString
 * prints them as raw numbers.
 */
package unnamed

data class SocialPost(
    val artistId: Int,
    val body: String,
    val link: String,
    val image: String,
    val network: String,
    val account: String,
    val createdAt: Int,
    val updatedAt: Int
) {
    override fun toString(): String {
        return "SocialPost(artistId=$artistId, body=$body, link=$link, image=$image, network=$network, account=$account, createdAt=$createdAt, updatedAt=$updatedAt)"
    }
}
