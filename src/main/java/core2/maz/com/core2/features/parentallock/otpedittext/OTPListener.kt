package core2.maz.com.core2.features.parentallock.otpedittext

/**
 * Reports typing in an OtpTextView.
 */
interface OTPListener {
    /** Any digit was typed or deleted. */
    fun onInteractionListener()

    /** All boxes are filled. */
    fun onOTPComplete(otp: String)
}
