/*
 * Holds optional registration screen texts, a header and two field placeholders, all null by
 * default.
 */
package core2.maz.com.core2.data.api.responsemodel

data class NewRegistrationFields(
    var headerRegister: String? = null,
    var fullNamePlaceholder: String? = null,
    var confirmPasswordPlaceholder: String? = null
)
