/*
 * Holds one nullable software_statement string for a client registration request.
 */
package core2.maz.com.core2.data.api.responsemodel

data class AdobeClientRegistrationRequest(val software_statement: String?)
