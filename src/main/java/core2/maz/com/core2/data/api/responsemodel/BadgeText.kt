/*
 * Holds optional badge titles per language code (en, es, pt, fr), each null unless supplied.
 */
package core2.maz.com.core2.data.api.responsemodel

data class BadgeText(
    var en: BadgeTitle? = null,
    var es: BadgeTitle? = null,
    var pt: BadgeTitle? = null,
    var fr: BadgeTitle? = null
)
