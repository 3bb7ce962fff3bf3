/*
 * Holds a flat record of optional text values, one per property, with no logic of its own; every
 * property is a nullable mutable String that defaults to null, so an instance can start empty and
 * be filled field by field, and any value absent from its source stays null.
 */
package core2.maz.com.core2.data.api.responsemodel

/**
 * As a data class, its equals, hashCode, toString and copy cover every property; since each has a
 * default, a no-argument constructor exists too, and readers must null-check each value before
 * showing it.
 */
data class LocalisedMetadata (
    var sYes: String? = null,
    var kNo: String? = null,
    var sOk : String? = null,
    var sCancel : String? = null,
    var sConfirm : String? = null,
    var sParentalControl : String? = null,
    var sSetNewCode : String? = null,
    var sResetCode : String? = null,
    var sExternalPinSetupTitle : String? = null,
    var sExternalPinSetupDescription : String? = null,
    var sSetParentalAccessCode : String? = null,
    var sSetupParentalCodeMessage : String? = null,
    var sRemoveOrChangeCodeMessage : String? = null,
    var sRemoveCode : String? = null,
    var sChangeCode : String? = null,
    var sPinRemovedMsg : String? = null,
    var sResetAccessCode : String? = null,
    var sResetAccessCodeMsg : String? = null,
    var sAreYouSure : String? = null,
    var sResetInstructionMsg : String? = null,
    var sEnterAccessCode : String? = null,
    var sPleaseEnterAccessCode : String? = null,
    var sPleaseEnterCodeAgain : String? = null,
    var sWrongCodeEntered : String? = null,
    var sPleaseTryAgain : String? = null,
    var sIncorrectCodeWarning : String? = null,
    var sCodeNotMatched : String? = null,
    var sParentalAccessCodeSetSuccess : String? = null,
    var sParentalAccessCodeSetSuccessMsg : String? = null,
    var sCodeWrongTryAgainMessage : String? = null,
    var sTooManyAttempts : String? = null,
    var sSetAccessRating : String? = null,
    var sSelectAccessRatingTitle : String? = null,
    var sSelectAccessRatingSave : String? = null
)
