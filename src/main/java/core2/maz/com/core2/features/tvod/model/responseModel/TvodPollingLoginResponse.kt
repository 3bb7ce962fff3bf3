package core2.maz.com.core2.features.tvod.model.responseModel

/**
 * Answer of the second screen login poll: polling_success turns true with the session token once
 * the user has signed in on the website; session_expires tells that the code ran out first.
 */
data class TvodPollingLoginResponse(
    val polling_success: Boolean = false,
    val session_expires: Boolean = false,
    val token: String? = null,
    val idp: Idp? = null,
    val profiles: List<Profile> = emptyList()
) {
    /**
     * The identity provider the user signed in with.
     */
    data class Idp(
        val description: String? = null,
        val sessionManager: String? = null
    )
}
