/*
 * Email verification request; Gson writes channelUniqueName under the JSON key channelUniquename.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * redirectToURL defaults to null, and Gson's default configuration leaves null fields out of the
 * JSON.
 */
data class VerifyEmailRequest(@SerializedName("channelUniquename") val channelUniqueName: String, val redirectToURL: String? = null) {
    override fun toString(): String {
        return "VerifyEmailRequest(channelUniqueName=" + this.channelUniqueName + ", redirectToURL=" + this.redirectToURL + ")"
    }
}
