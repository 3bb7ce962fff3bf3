/*
 * Shows a four-digit parental lock code screen in one of two modes, chosen by the UI_TO_SHOW
 * argument read in onViewCreated. In set mode the code is typed twice and compared locally before
 * being sent. In validate mode it is checked through TvodApiManager. The mode drives both the
 * labels set in customiseText and where the confirm button dispatches. Results either swap in
 * another fragment through ParentalLockActivity.replaceFragment or finish the activity with a
 * PARENTAL_LOCK_ACTIVITY_RESULT_ACTION extra. Each API callback returns early once the fragment is
 * no longer added.
 */
package core2.maz.com.core2.features.parentallock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.LocalisedMetadata
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.parentallock.otpedittext.OTPListener
import core2.maz.com.core2.features.parentallock.otpedittext.OtpTextView
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnApiSuccessListener
import core2.maz.com.core2.utills.OnParentalLockSuccessListener
import core2.maz.com.core2.utills.getLocalisedMetaData
import core2.maz.com.core2.utills.replaceFragmentSetAction

class PinFragment : Fragment(), OTPListener {

    /**
     * Root view kept from onCreateView so findViews can look up children after inflation.
     */
    private var mView: View? = null
    private var buttonYes: AppCompatButton? = null
    private var buttonCancel: AppCompatButton? = null
    private var textViewHeading: AppCompatTextView? = null
    private var otpView: OtpTextView? = null
    private var progress_bar: ProgressBar? = null
    /**
     * Null when the fragment has no arguments, and 0 when the key is missing; neither matches a
     * when branch, so confirm then does nothing and cancel falls back to onBackPressed.
     */
    private var uiToShow: Int? = null
    private var textViewCodeNotMatched: AppCompatTextView? = null
    private var textViewDescription: TextView? = null
    /**
     * Set mode only: an empty value means the next confirm captures the first entry, and a
     * non-empty value means the next confirm is the repeat. It is the value later sent by
     * setParentalLockCode.
     */
    private var firstEnteredCode: String? = null
    /**
     * Counts repeat entries that differ from firstEnteredCode; reset whenever a new first code is
     * captured.
     */
    private var incorrectCodeCount = 0
    private var localisedMetadata: LocalisedMetadata? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loaded before any view exists; if it is null, every text assignment below sets null.
        localisedMetadata = getLocalisedMetaData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mView = inflater.inflate(R.layout.fragment_pin, container, false)
        return mView
    }

    /**
     * Called by the OTP view through the listener registered in onViewCreated. A visible mismatch
     * warning is cleared first so new input restores the normal heading. The early return keeps a
     * four-digit entry from reaching the disable step at the end.
     */
    override fun onInteractionListener() {
        textViewCodeNotMatched?.takeIf { it.visibility == View.VISIBLE }?.also {
            textViewCodeNotMatched?.visibility = View.GONE
            textViewHeading?.text = localisedMetadata?.sEnterAccessCode
            textViewDescription?.text = localisedMetadata?.sPleaseEnterCodeAgain
        }
        // The confirm button is only enabled once all four digits are entered
        otpView?.also {
            val otp = it.otp
            if (otp != null && otp.length == 4) {
                buttonYes?.isEnabled = true
                buttonYes?.setTextColor(CachingManager.getColor("#ffffff"))
                return
            }
        }
        buttonYes?.isEnabled = false
        buttonYes?.setTextColor(CachingManager.getColor("#757575"))
    }

    override fun onOTPComplete(otp: String) {

    }

    /**
     * Must run after onCreateView has set mView, otherwise every lookup yields null and the
     * null-safe calls below silently do nothing.
     */
    private fun findViews() {

        textViewHeading = mView?.findViewById(R.id.textViewHeading)
        otpView = mView?.findViewById(R.id.otpView)
        buttonYes = mView?.findViewById(R.id.buttonYes)
        buttonCancel = mView?.findViewById(R.id.buttonCancel)
        textViewCodeNotMatched = mView?.findViewById(R.id.textViewCodeNotMatched)
        textViewDescription = mView?.findViewById(R.id.textViewDescription)
        progress_bar = mView?.findViewById(R.id.progress_bar)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound and uiToShow is read before customiseText, which depends on both.
        findViews()
        otpView?.setOtpListener(this)
        uiToShow = arguments?.getInt(AppConstants.UI_TO_SHOW)
        customiseText()
        clickListeners()
    }

    private fun clickListeners() {

        // uiToShow 11 and 21 are validated the same way as VALIDATE_PARENTAL_LOCK_CODE; they
        // differ only in the success handling.
        buttonYes?.setOnClickListener {
            when (uiToShow) {
                AppConstants.SET_NEW_PARENTAL_LOCK_CODE -> onSetNewPinClicked()

                AppConstants.VALIDATE_PARENTAL_LOCK_CODE, 11, 21 -> onValidatePinClicked()
            }
        }

        // Only the plain validate mode finishes with a result; every other mode, including 11 and
        // 21, just goes back.
        buttonCancel?.setOnClickListener {
            when (uiToShow) {
                AppConstants.VALIDATE_PARENTAL_LOCK_CODE -> {
                    // Result action 4: validation was skipped
                    val intent = Intent().also {
                        it.putExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 4)
                    }
                    (activity as ParentalLockActivity).setResult(Activity.RESULT_OK, intent)
                    (activity as ParentalLockActivity).finish()
                }
                else -> activity?.onBackPressed()
            }
        }
    }

    /**
     * Both branches currently set identical texts and visibilities; any other uiToShow value
     * leaves the layout defaults.
     */
    private fun customiseText() {

        when (uiToShow) {

            AppConstants.VALIDATE_PARENTAL_LOCK_CODE, 11, 21 -> {
                textViewHeading?.text = localisedMetadata?.sEnterAccessCode
                textViewDescription?.text = localisedMetadata?.sPleaseEnterAccessCode
                buttonYes?.text = localisedMetadata?.sConfirm
                buttonCancel?.text = localisedMetadata?.sCancel
                otpView?.visibility = View.VISIBLE
                textViewDescription?.visibility = View.VISIBLE
                textViewCodeNotMatched?.visibility = View.GONE
                buttonYes?.visibility = View.VISIBLE
                buttonCancel?.visibility = View.VISIBLE
            }

            AppConstants.SET_NEW_PARENTAL_LOCK_CODE -> {
                textViewHeading?.text = localisedMetadata?.sEnterAccessCode
                textViewDescription?.text = localisedMetadata?.sPleaseEnterAccessCode
                buttonYes?.text = localisedMetadata?.sConfirm
                buttonCancel?.text = localisedMetadata?.sCancel
                otpView?.visibility = View.VISIBLE
                textViewDescription?.visibility = View.VISIBLE
                textViewCodeNotMatched?.visibility = View.GONE
                buttonYes?.visibility = View.VISIBLE
                buttonCancel?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Two-step entry: for example, a first "1234" is stored and the field is cleared. A second
     * "1234" matches and starts the save, while "1243" counts as one mismatch.
     */
    private fun onSetNewPinClicked() {

        if (AppUtils.isEmpty(firstEnteredCode)) {

            firstEnteredCode = otpView?.otp
            otpView?.setOTP("")
            buttonYes?.text = localisedMetadata?.sConfirm
            textViewDescription?.text = localisedMetadata?.sPleaseEnterCodeAgain
            incorrectCodeCount = 0
        } else {

            if (otpView?.otp == firstEnteredCode) {

                progress_bar?.visibility = View.VISIBLE
                setParentalLockCode()
            } else {
                // Pre-increment compared with ==, so with a limit of 3 the third mismatch leaves
                // this screen for ParentalFragment instead of showing the warning again.
                if (++incorrectCodeCount == AppConstants.MAX_PLC_CONFIRM_CODE_INCORRECT_COUNT) {
                    val bundle = Bundle()
                    bundle.putInt(AppConstants.UI_TO_SHOW, AppConstants.SHOW_INCORRECT_PLC_DOESNT_MATCH_PREVIOUS_CODE_MESSAGE)
                    (activity as ParentalLockActivity).replaceFragment(bundle, ParentalFragment())
                } else {

                    otpView?.setOTP("")
                    textViewHeading?.text = localisedMetadata?.sIncorrectCodeWarning
                    textViewCodeNotMatched?.text = localisedMetadata?.sCodeNotMatched
                    textViewDescription?.text = localisedMetadata?.sPleaseTryAgain
                    textViewCodeNotMatched?.visibility = View.VISIBLE
                    textViewDescription?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Sends the current entry with the context; the progress bar stays visible until a callback
     * hides it or replaces the fragment.
     */
    private fun onValidatePinClicked() {

        progress_bar?.visibility = View.VISIBLE
        TvodApiManager.validateParentalLockCode(object : OnParentalLockSuccessListener {

            override fun onSuccess() {

                // The callback can arrive after the fragment is detached, when activity and
                // getString would fail.
                if (!isAdded) return
                progress_bar?.visibility = View.GONE
                when (uiToShow) {

                    // Mode 21 goes straight to rating selection, without a bundle and regardless
                    // of saved ratings.
                    21 -> {

                        (activity as ParentalLockActivity).replaceFragment(null, SelectRatingFragment())
                    }

                    else -> {

                        val ratings = CachingManager.getAppFeed().parentalControlModel.ratingRanking
                        val parentalAgeRatings = CachingManager.getAppFeed().parentalControlModel.parentalAgeRatings
                        val selectedRatings = PersistentManager.getParentalLockSelectedRating()
                        // Ratings are available but none has been chosen yet
                        if (AppUtils.isEmpty(ratings).not() && AppUtils.isEmpty(parentalAgeRatings).not() && AppUtils.isEmpty(selectedRatings)) {

                            val activityResultAction = arguments?.getString("ACTIVITY_RESULT_ACTION")
                            val previousUI: Int = arguments?.getInt("PREVIOUS_UI_SHOWED", 0) ?: 0

                            Bundle().run {
                                // Forwards a positive PREVIOUS_UI_SHOWED unchanged; a missing
                                // value reads as 0 and is replaced by 11.
                                this.putInt("PREVIOUS_UI_SHOWED", if (AppUtils.isEmpty(previousUI).not() && previousUI > 0) previousUI else 11)
                                this.putString("ACTIVITY_RESULT_ACTION", activityResultAction)
                                (activity as ParentalLockActivity).replaceFragment(this, SelectRatingFragment())
                            }

                        } else {

                            when (uiToShow) {
                                11 -> {

                                    // Mode 11 shows the remove/update message and passes this
                                    // fragment's own arguments along.
                                    replaceFragmentSetAction(AppConstants.SHOW_REMOVE_UPDATE_PLC_MESSAGE, arguments, activity)
                                }
                                21 -> {

                                    (activity as ParentalLockActivity).replaceFragment(null, SelectRatingFragment())
                                }
                                else -> {

                                    // Result action 1: the code was validated
                                    PersistentManager.setIdleTimeForParentalLock(System.currentTimeMillis())
                                    // The idle time is stamped before the result is set, so the
                                    // lock timer restarts from this successful validation.
                                    val intent = Intent().also {
                                        it.putExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 1)
                                    }
                                    (activity as ParentalLockActivity).setResult(Activity.RESULT_OK, intent)
                                    (activity as ParentalLockActivity).finish()
                                }
                            }
                        }
                    }
                }
            }

            // The server message is matched against string resources to pick the follow-up screen;
            // a message matching neither still opens ParentalFragment, but with an empty bundle.
            override fun onError(message: String) {

                if (!isAdded) return
                val incorrectAccessCodeMessageToShow: Int
                val bundle = Bundle()
                if (message == getString(R.string.access_code_doesnt_match)) {

                    // Only mode 11 gets the variant that also offers remove/update.
                    if (uiToShow == 11) {

                        incorrectAccessCodeMessageToShow = AppConstants.SHOW_INVALID_PLC_SHOW_REMOVE_UPDATE_PLC_MESSAGE
                    } else {

                        incorrectAccessCodeMessageToShow = AppConstants.INVALID_PARENTAL_LOCK_CODE_MESSAGE
                    }
                    bundle.putInt(AppConstants.UI_TO_SHOW, incorrectAccessCodeMessageToShow)

                } else if (message == getString(R.string.too_many_code_verification_attempts)) {

                    incorrectAccessCodeMessageToShow = AppConstants.TOO_MANY_ATTEMPTS_RESET_PLC_MESSAGE
                    bundle.putInt(AppConstants.UI_TO_SHOW, incorrectAccessCodeMessageToShow)
                }

                (activity as ParentalLockActivity).replaceFragment(bundle, ParentalFragment())
            }
        }, context, otpView?.otp)
    }

    /**
     * Sends firstEnteredCode, which at this point equals the confirmed repeat entry.
     */
    private fun setParentalLockCode() {

        TvodApiManager.setParentalLockCode(object : OnApiSuccessListener {

            override fun onSuccess() {

                if (!isAdded) return
                progress_bar?.visibility = View.GONE
                val bundle = Bundle()
                bundle.putInt(AppConstants.UI_TO_SHOW, AppConstants.PARENTAL_LOCK_CODE_SUCCESSFULLY_SET_MESSAGE)
                // ACTIVITY_RESULT_ACTION is passed through so the next screen can return the same
                // action.
                bundle.putString("ACTIVITY_RESULT_ACTION", arguments?.getString("ACTIVITY_RESULT_ACTION"))
                (activity as ParentalLockActivity).replaceFragment(bundle, ParentalFragment())
            }

            // On failure the screen stays as it is and firstEnteredCode is kept, so pressing
            // confirm again with the same entry retries the save.
            override fun onError() {

                if (!isAdded) return
                progress_bar?.visibility = View.GONE
                Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_SHORT).show()
            }

        }, firstEnteredCode)
    }

}
