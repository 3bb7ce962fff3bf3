/*
 * Shows one parental-lock message dialog inside ParentalLockActivity. It picks the heading, body,
 * button labels and which views are visible from the UI_TO_SHOW integer argument, then sends
 * button taps on to another fragment, back through the back stack, or to finishing the activity
 * with a result. The argument is read once in onCreate. onViewCreated then binds the views, fills
 * in the text and wires the listeners, in that order. customiseText and the Yes listener both
 * branch on the same uiToShow value, so a new screen code needs a matching branch in each. Two
 * actions call TvodApiManager and rewrite the dialog in place from the callback.
 */
package core2.maz.com.core2.features.parentallock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.LocalisedMetadata
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.fragments.BaseFragment
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnApiSuccessListener
import core2.maz.com.core2.utills.getLocalisedMetaData
import core2.maz.com.core2.utills.replaceFragmentSetAction

/**
 * Nearly all behaviour is chosen by comparing uiToShow against AppConstants codes, or the literal
 * 20. A code with no branch leaves the layout's default texts and visibility, and its Yes tap does
 * nothing.
 */
class ParentalFragment : BaseFragment() {
    private var mView: View? = null

    /**
     * Bundle.getInt falls back to 0 when the key is missing, so this is null only when the
     * fragment has no arguments at all.
     */
    private var uiToShow: Int? = null
    private var textViewHeading: AppCompatTextView? = null
    private var textViewError: AppCompatTextView? = null
    private var textViewDescription: AppCompatTextView? = null
    private var buttonYes: AppCompatButton? = null
    private var buttonChangeCode: AppCompatButton? = null
    private var buttonCancel: AppCompatButton? = null
    private var progress_bar: ProgressBar? = null
    /**
     * Fetched once in onCreate. Every label read through it is nullable, so a missing entry leaves
     * that view's text empty instead of failing.
     */
    private var localisedMetadata: LocalisedMetadata? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set only here and never reassigned. The async success callbacks change the views but not
        // this value, so the Yes listener keeps acting on the original screen code.
        uiToShow = arguments?.getInt(AppConstants.UI_TO_SHOW)
        localisedMetadata = getLocalisedMetaData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_parental, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findViews must run first. The other two steps use the view fields through safe calls, so
        // with null fields they would silently do nothing.
        findViews()
        customiseText()
        clickListeners()
    }

    private fun customiseText() {

        // Each branch sets all five views' visibility explicitly, so the result does not depend on
        // the layout's defaults or on an earlier state.
        if (uiToShow != null && uiToShow == AppConstants.SHOW_REMOVE_UPDATE_PLC_MESSAGE) {

            textViewHeading?.text = localisedMetadata?.sSetParentalAccessCode
            textViewDescription?.text = localisedMetadata?.sRemoveOrChangeCodeMessage
            buttonCancel?.text = localisedMetadata?.sCancel
            buttonYes?.text = localisedMetadata?.sRemoveCode
            buttonChangeCode?.text = localisedMetadata?.sChangeCode

            textViewError?.visibility = View.GONE
            textViewDescription?.visibility = View.VISIBLE
            buttonCancel?.visibility = View.VISIBLE
            buttonYes?.visibility = View.VISIBLE
            buttonChangeCode?.visibility = View.VISIBLE

        } else if (uiToShow != null && uiToShow == AppConstants.SHOW_DO_YOU_WANT_TO_SET_NEW_PLC_MESSAGE) {
            textViewHeading?.text = localisedMetadata?.sSetParentalAccessCode
            textViewDescription?.text = localisedMetadata?.sSetupParentalCodeMessage
            buttonCancel?.text = localisedMetadata?.sCancel
            buttonYes?.text = localisedMetadata?.sYes

            textViewError?.visibility = View.GONE
            textViewDescription?.visibility = View.VISIBLE
            buttonCancel?.visibility = View.VISIBLE
            buttonYes?.visibility = View.VISIBLE
            buttonChangeCode?.visibility = View.GONE
        } else if (uiToShow != null && uiToShow == AppConstants.PARENTAL_LOCK_CODE_SUCCESSFULLY_SET_MESSAGE) {

            textViewHeading?.text = localisedMetadata?.sParentalAccessCodeSetSuccess
            textViewDescription?.text =
                localisedMetadata?.sParentalAccessCodeSetSuccessMsg
            buttonYes?.text = localisedMetadata?.sOk

            textViewError?.visibility = View.GONE
            textViewDescription?.visibility = View.VISIBLE
            buttonCancel?.visibility = View.GONE
            buttonYes?.visibility = View.VISIBLE
            buttonChangeCode?.visibility = View.GONE

        } else if (uiToShow != null && uiToShow == AppConstants.SHOW_INCORRECT_PLC_DOESNT_MATCH_PREVIOUS_CODE_MESSAGE) {
            textViewHeading?.text = localisedMetadata?.sIncorrectCodeWarning
            textViewError?.text = localisedMetadata?.sCodeNotMatched
            buttonCancel?.text = localisedMetadata?.sOk

            textViewError?.visibility = View.VISIBLE
            textViewDescription?.visibility = View.GONE
            buttonCancel?.visibility = View.VISIBLE
            buttonYes?.visibility = View.GONE
            buttonChangeCode?.visibility = View.GONE
        } else if (uiToShow != null && (uiToShow == AppConstants.INVALID_PARENTAL_LOCK_CODE_MESSAGE || uiToShow == AppConstants.SHOW_INVALID_PLC_SHOW_REMOVE_UPDATE_PLC_MESSAGE)) {
            textViewHeading?.text = localisedMetadata?.sIncorrectCodeWarning
            textViewError?.text =
                localisedMetadata?.sCodeWrongTryAgainMessage
            buttonCancel?.text = localisedMetadata?.kNo
            buttonYes?.text = localisedMetadata?.sYes

            textViewError?.visibility = View.VISIBLE
            textViewDescription?.visibility = View.GONE
            buttonCancel?.visibility = View.VISIBLE
            buttonYes?.visibility = View.VISIBLE
            buttonChangeCode?.visibility = View.GONE
        } else if (uiToShow != null && uiToShow == AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE) {
            // The stored email is put into the reset confirmation text between the reset message
            // and the are-you-sure question.
            val usersEmailId = PersistentManager.getUsersEmailId()

            // Kotlin turns a null String? into the text "null" when concatenating. For example, a
            // message "<msg>", an email "<mail>" and a question "<q>" give "<msg> <mail> \n<q>".
            // If localisedMetadata itself is null, "null" appears in place of both localised
            // parts.
            val msgPlaceholder: String =
                localisedMetadata?.sResetAccessCodeMsg + " " + usersEmailId + " " + "\n" + localisedMetadata?.sAreYouSure

            textViewHeading?.text = localisedMetadata?.sResetAccessCode
            textViewDescription?.text = msgPlaceholder
            buttonCancel?.text = localisedMetadata?.sCancel
            buttonYes?.text = localisedMetadata?.sConfirm

            textViewError?.visibility = View.GONE
            textViewDescription?.visibility = View.VISIBLE
            buttonCancel?.visibility = View.VISIBLE
            buttonYes?.visibility = View.VISIBLE
            buttonChangeCode?.visibility = View.GONE
        } else if (uiToShow != null && uiToShow == AppConstants.TOO_MANY_ATTEMPTS_RESET_PLC_MESSAGE) {
            textViewHeading?.text = localisedMetadata?.sIncorrectCodeWarning
            textViewError?.text = localisedMetadata?.sTooManyAttempts
            buttonYes?.text = localisedMetadata?.sOk

            textViewError?.visibility = View.VISIBLE
            textViewDescription?.visibility = View.GONE
            buttonCancel?.visibility = View.GONE
            buttonYes?.visibility = View.VISIBLE
            buttonChangeCode?.visibility = View.GONE

        } else if (uiToShow != null && uiToShow == 20) {

            // In this branch the body comes from the caller's ACCESS_RATING_RESPONSE_MESSAGE
            // argument rather than from the localised metadata, and the heading is cleared. A
            // missing message gives an empty body.
            val ratingResponseMessge = arguments?.getString("ACCESS_RATING_RESPONSE_MESSAGE")
            textViewHeading?.text = ""
            textViewDescription?.text = ratingResponseMessge ?: ""
            buttonYes?.text = localisedMetadata?.sOk

            textViewError?.visibility = View.GONE
            textViewDescription?.visibility = View.VISIBLE
            buttonCancel?.visibility = View.GONE
            buttonYes?.visibility = View.VISIBLE
            buttonChangeCode?.visibility = View.GONE
        }
    }

    /**
     * All lookups go through mView, which onCreateView sets. If this ran before that, every field
     * would stay null.
     */
    private fun findViews() {
        textViewHeading = mView?.findViewById(R.id.textViewHeading)
        textViewDescription = mView?.findViewById(R.id.textViewDescription)
        textViewError = mView?.findViewById(R.id.textViewError)
        progress_bar = mView?.findViewById(R.id.progress_bar)
        buttonCancel = mView?.findViewById(R.id.buttonCancel)
        buttonYes = mView?.findViewById(R.id.buttonYes)
        buttonChangeCode = mView?.findViewById(R.id.buttonChangeCode)

    }

    private fun clickListeners() {

        // Each branch here pairs with a branch in customiseText for the same code. Codes whose Yes
        // button is hidden, such as the incorrect-code message, have no branch.
        buttonYes?.setOnClickListener {

            if (uiToShow != null && uiToShow == AppConstants.SHOW_DO_YOU_WANT_TO_SET_NEW_PLC_MESSAGE) {
                onNewPinSetupClick()
            } else if (uiToShow != null && uiToShow == AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE) {
                onWantToResetPLCMessageClick()
            } else if (uiToShow != null && uiToShow == AppConstants.INVALID_PARENTAL_LOCK_CODE_MESSAGE) {

                // A new ParentalFragment or PinFragment gets a fresh Bundle. Only what is put here
                // reaches it, so ACTIVITY_RESULT_ACTION is not forwarded on this path.
                val bundle = Bundle()
                bundle.putInt(AppConstants.UI_TO_SHOW, AppConstants.VALIDATE_PARENTAL_LOCK_CODE)
                (activity as ParentalLockActivity).replaceFragment(bundle, PinFragment())

            } else if (uiToShow != null && uiToShow == AppConstants.TOO_MANY_ATTEMPTS_RESET_PLC_MESSAGE) {

                val bundle = Bundle()
                bundle.putInt(AppConstants.UI_TO_SHOW, AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE)
                (activity as ParentalLockActivity).replaceFragment(bundle, ParentalFragment())

            } else if (uiToShow != null && uiToShow == AppConstants.SHOW_INVALID_PLC_SHOW_REMOVE_UPDATE_PLC_MESSAGE) {

                // Unlike the invalid-code branch above, this path reopens PinFragment with the
                // literal code 11 instead of VALIDATE_PARENTAL_LOCK_CODE.
                val bundle = Bundle()
                bundle.putInt(AppConstants.UI_TO_SHOW, 11)
                (activity as ParentalLockActivity).replaceFragment(bundle, PinFragment())

            } else if (uiToShow != null && uiToShow == AppConstants.PARENTAL_LOCK_CODE_SUCCESSFULLY_SET_MESSAGE) {

                onSuccessfullyCodeSetClick()
            } else if (uiToShow != null && uiToShow == AppConstants.SHOW_REMOVE_UPDATE_PLC_MESSAGE) {

                onRemoveUpdatePLCClick()
            } else if (uiToShow != null && uiToShow == 20) {

                onRatingSetSuccessfully()
            }
        }

        // Cancel always goes back, whatever its label. After a successful remove or reset it shows
        // OK and still just goes back.
        buttonCancel?.setOnClickListener {
            if (activity != null) {
                activity?.onBackPressed()
            }
        }

        buttonChangeCode?.setOnClickListener {
            onChangePLCClick()
        }

    }

    /**
     * Change Code is visible only on the remove/update screen, and this check repeats that guard.
     */
    private fun onChangePLCClick() {
        if (uiToShow != null && uiToShow == AppConstants.SHOW_REMOVE_UPDATE_PLC_MESSAGE) {

            val bundle = Bundle()
            bundle.putInt(
                AppConstants.UI_TO_SHOW,AppConstants.SET_NEW_PARENTAL_LOCK_CODE
            )
            // The caller's ACTIVITY_RESULT_ACTION is passed on so that the PIN screen and later
            // screens can finish the flow the same way.
            bundle.putString("ACTIVITY_RESULT_ACTION", arguments?.getString("ACTIVITY_RESULT_ACTION"))
            (activity as ParentalLockActivity).replaceFragment(bundle, PinFragment())
        }
    }

    /**
     * Removes the code by calling setParentalLockCode with null. On success it turns this dialog
     * into a confirmation with a single OK button.
     */
    private fun onRemoveUpdatePLCClick() {

        progress_bar?.visibility = View.VISIBLE
        // The progress bar stays visible until one of the two callbacks hides it.
        TvodApiManager.setParentalLockCode(object : OnApiSuccessListener {
            override fun onSuccess() {

                progress_bar?.visibility = View.GONE
                textViewHeading?.text = localisedMetadata?.sRemoveCode
                textViewDescription?.text = localisedMetadata?.sPinRemovedMsg
                buttonCancel?.text = localisedMetadata?.sOk

                textViewError?.visibility = View.GONE
                textViewDescription?.visibility = View.VISIBLE
                buttonCancel?.visibility = View.VISIBLE
                // Hiding Yes stops the remove request from being sent again, because uiToShow
                // still holds the remove/update code.
                buttonYes?.visibility = View.GONE
                buttonChangeCode?.visibility = View.GONE

            }

            override fun onError() {
                progress_bar?.visibility = View.GONE
                // If the fragment has been detached by the time the callback runs, the toast is
                // skipped but the progress bar is still hidden.
                val ctx = context ?: return
                Toast.makeText(ctx, ctx.getString(R.string.error_message), Toast.LENGTH_SHORT)
                    .show()
            }

        }, null)
    }


    /**
     * Called from the OK button after a code has been set. It either asks for an age rating first
     * or completes the flow according to ACTIVITY_RESULT_ACTION.
     */
    private fun onSuccessfullyCodeSetClick() {

        val actionToPerformAtParental: String? =
            arguments?.getString("ACTIVITY_RESULT_ACTION")

        // Both lists come from the cached app feed. The rating screen is offered only when both
        // are non-empty and no rating has been stored yet.
        val ratingRanking = CachingManager.getAppFeed().parentalControlModel.ratingRanking
        val parentalAgeRatings = CachingManager.getAppFeed().parentalControlModel.parentalAgeRatings
        val parentalLockSelectedRating =
            PersistentManager.getParentalLockSelectedRating()

        // ratings are configured but none selected yet: let the user pick one first
        if (!AppUtils.isEmpty(ratingRanking) && !AppUtils.isEmpty(parentalAgeRatings) && AppUtils.isEmpty(parentalLockSelectedRating)) {

            val bundle = Bundle()
            bundle.putString("ACTIVITY_RESULT_ACTION", actionToPerformAtParental)
            (activity as ParentalLockActivity).replaceFragment(bundle, SelectRatingFragment())
        } else {
            // ACTION_GO_BACK, a missing action and any unknown action all just go back. Only
            // PLAY_VIDEO_STRING finishes the activity with a result.
            if (actionToPerformAtParental == "ACTION_GO_BACK") {
                if (activity != null) {
                    activity?.onBackPressed()
                }
            } else if (actionToPerformAtParental == "PLAY_VIDEO_STRING") {

                //set idle time for parental lock pin
                PersistentManager.setIdleTimeForParentalLock(System.currentTimeMillis())

                // set result of activity to -1 and finish
                val intent = Intent()
                // The caller of ParentalLockActivity receives RESULT_OK with this extra set to 1.
                // The idle-time stamp saved just before records when the code was last accepted.
                intent.putExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 1)
                (activity as ParentalLockActivity).setResult(Activity.RESULT_OK, intent)
                (activity as ParentalLockActivity).finish()
            } else {
                if (activity != null) {
                    activity?.onBackPressed()
                }
            }
        }
    }

    /**
     * Starts PIN entry for a new code and forwards ACTIVITY_RESULT_ACTION so that the success
     * screen can later finish the same way.
     */
    private fun onNewPinSetupClick() {
        val bundle = Bundle()

        bundle.putString("ACTIVITY_RESULT_ACTION", arguments?.getString("ACTIVITY_RESULT_ACTION"))
        bundle.putInt(
            AppConstants.UI_TO_SHOW,
            AppConstants.SET_NEW_PARENTAL_LOCK_CODE
        )
        (activity as ParentalLockActivity).replaceFragment(bundle, PinFragment())
    }

    /**
     * Handles OK on screen code 20. A failed rating request goes back. A successful one either
     * returns to the remove/update dialog or completes the flow the same way as
     * onSuccessfullyCodeSetClick.
     */
    private fun onRatingSetSuccessfully() {

        // getBoolean returns false for a missing key, so an absent flag is treated as a failed
        // request and goes back.
        val isRatingRequestSuccess: Boolean? = arguments?.getBoolean("IS_ACCESS_RATING_RESPONSE_SUCCESS")
        if (isRatingRequestSuccess == false) {
            if (activity != null) {
                activity?.onBackPressed()
            }
        } else {

            //success , either go to previous screen or goto selected actions

            val actionToPerformAtParental: String? =
                arguments?.getString("ACTIVITY_RESULT_ACTION")

            // A missing key reads as 0 and falls through to the ACTIVITY_RESULT_ACTION branch
            // below. Any positive value is treated as the screen this flow came from.
            val uiToShowed: Int? = arguments?.getInt("PREVIOUS_UI_SHOWED")
            if (uiToShowed != null && uiToShowed > 0) {
                // For example, PREVIOUS_UI_SHOWED 11 leads to the remove/update dialog through
                // replaceFragmentSetAction with the same arguments. Any other positive value, such
                // as 5, stamps the idle time and finishes with RESULT_OK.
                if (uiToShowed == 11) {
                    replaceFragmentSetAction(
                        AppConstants.SHOW_REMOVE_UPDATE_PLC_MESSAGE,
                        arguments,
                        activity
                    )

                } else {
                    //set idle time for parental lock pin
                    PersistentManager.setIdleTimeForParentalLock(System.currentTimeMillis())

                    // set result of activity to -1 and finish
                    val intent = Intent()
                    intent.putExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 1)
                    (activity as ParentalLockActivity).setResult(Activity.RESULT_OK, intent)
                    (activity as ParentalLockActivity).finish()
                }
            } else {
                // The same action handling as in onSuccessfullyCodeSetClick. Any action other than
                // PLAY_VIDEO_STRING goes back.
                if (actionToPerformAtParental == "ACTION_GO_BACK") {
                    if (activity != null) {
                        activity?.onBackPressed()
                    }
                } else if (actionToPerformAtParental == "PLAY_VIDEO_STRING") {
                    //set idle time for parental lock pin
                    PersistentManager.setIdleTimeForParentalLock(System.currentTimeMillis())

                    // set result of activity to -1 and finish
                    val intent = Intent()
                    intent.putExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 1)
                    (activity as ParentalLockActivity).setResult(Activity.RESULT_OK, intent)
                    (activity as ParentalLockActivity).finish()
                } else {
                    if (activity != null) {
                        activity?.onBackPressed()
                    }
                }
            }
        }
    }

    /**
     * Asks the server to reset the code. On success it swaps the confirmation for instructions
     * with a single OK button that goes back.
     */
    private fun onWantToResetPLCMessageClick() {
        progress_bar?.visibility = View.VISIBLE
        TvodApiManager.resetParentalLockCode(object : OnApiSuccessListener {
            override fun onSuccess() {

                progress_bar?.visibility = View.GONE

                textViewHeading?.text = localisedMetadata?.sResetAccessCode
                textViewDescription?.text =
                    localisedMetadata?.sResetInstructionMsg
                buttonCancel?.text = localisedMetadata?.sOk

                textViewError?.visibility = View.GONE
                textViewDescription?.visibility = View.VISIBLE
                buttonCancel?.visibility = View.VISIBLE
                // Hiding Yes keeps the reset request from being repeated, because uiToShow still
                // holds the reset code.
                buttonYes?.visibility = View.GONE
                buttonChangeCode?.visibility = View.GONE

            }

            override fun onError() {
                progress_bar?.visibility = View.GONE
                // No toast is shown once the fragment has lost its context, but the progress bar
                // has already been hidden.
                val ctx = context ?: return
                Toast.makeText(ctx, ctx.getString(R.string.error_message), Toast.LENGTH_SHORT)
                    .show()
            }

        })
    }
}
