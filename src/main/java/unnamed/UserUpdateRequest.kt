/*
 * Request payload carrying a channel identifier, the nested marketing tickbox object and an
 * optional username.
 */
package unnamed

data class UserUpdateRequest(val channelIdentifier: String, val userMarketingTickboxes: UserProfile.MarketingTickboxes, val username: String?) {
    override fun toString(): String {
        // A null username appears here as the text null.
        return "UserUpdateRequest(channelIdentifier=" + this.channelIdentifier + ", userMarketingTickboxes=" + this.userMarketingTickboxes + ", username=" + this.username + ")"
    }
}
