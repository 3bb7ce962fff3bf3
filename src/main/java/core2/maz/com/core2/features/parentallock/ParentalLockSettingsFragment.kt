/*
 * A parental lock settings screen with three options: set a new code, reset the code, and choose
 * an access rating. On each resume, a user for whom AppUtils.isTvodUserLoggedIn() is true gets a
 * server check through TvodApiManager, and its answer decides which options are enabled. Any other
 * user can only set a code. A tap goes to PLCSettingsController, which answers through
 * plcSettingsSuccessCall with an action number that picks the next screen, or through
 * plcSettingsFailedCall. Resetting without consumer email calls the server directly, and the reply
 * comes back through onSuccess or onError.
 */
package core2.maz.com.core2.features.parentallock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse
import core2.maz.com.core2.data.api.responsemodel.ResetParentalLockNoEmailRequest
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity
import core2.maz.com.core2.ui.login.LoginActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.getLocalisedMetaData
import core2.maz.com.core2.utills.OnApiStringResponseListener
import core2.maz.com.core2.utills.OnParentalLockConfigured

class ParentalLockSettingsFragment : Fragment(),
        PLCSettingsController.PLCSettingsCallback, OnApiStringResponseListener {
    private var progress_bar: ProgressBar? = null
    private var mView : View? = null
    private var backArrow: ImageView? = null
    private var tvTitleText: TextView? = null
    private var tvResetParentalLock: TextView? = null
    private var tvSetParentalLock: TextView? = null
    private var tvSelectRating: TextView? = null
    /**
     * These colour strings go to CachingManager.getColor to paint enabled and disabled options.
     * Each colour change is paired with an isEnabled change, so the colour matches the clickable
     * state.
     */
    private val buttonEnableColor = "ffffff"
    private val buttonDisableColor = "919191"

    /**
     * This is created in onCreate and set to null in onDestroy. Every use goes through ?., so a
     * click or result that arrives after onDestroy does nothing.
     */
    private var plcSettingsController: PLCSettingsController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The controller is built before any view exists, so it is ready when clickListeners
        // attaches handlers in onViewCreated.
        initialiseObjects()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_parental_lock_settings, container, false)
        return mView
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, including returns from login and other activities, so the
        // options reflect current state. In the logged-in branch the progress bar stays visible
        // until a callback in checkIfParentalLockIsConfigured hides it.
        if (AppUtils.isTvodUserLoggedIn()) {
            checkIfParentalLockIsConfigured()
        } else {
            // No request is made in this branch, so the progress bar is hidden at once.
            progress_bar?.visibility = View.GONE
            setParentalLockOptions()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        plcSettingsController = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findViews must run first because localiseText and clickListeners use the view fields. A
        // field still null would make those calls skip silently through ?.
        findViews()
        localiseText()
        clickListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request code 102 that carries data is handled. Code 102 is
        // the LoginActivity launch from action 14 in plcSettingsSuccessCall.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK && !AppUtils.isEmpty(data)) {
            // The default of 0 is used when the extra is missing, and 0 matches no action here.
            val backAction = data?.getIntExtra("SETTINGS_ACTIVITY_RESULT_ACTION", 0)

            if (backAction == AppConstants.SET_NEW_PARENTAL_LOCK_CODE) {
                // This calls the same controller path as tapping "set new code".
                plcSettingsController?.onSetPLCClick()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * clicklisteners
     * */
    private fun clickListeners() {
        tvSetParentalLock?.setOnClickListener {
            plcSettingsController?.onSetPLCClick()
        }

        tvResetParentalLock?.setOnClickListener {
            plcSettingsController?.onResetPLCClick()
        }

        backArrow?.setOnClickListener {
            activity?.onBackPressed()
        }

        tvSelectRating?.setOnClickListener {
            // The activity is copied into a local so the smart cast to ParentalLockActivity holds.
            // Under any other host the tap does nothing.
            val parentalLockActivity = activity
            if (parentalLockActivity is ParentalLockActivity) {
                val metaBundleData = Bundle()
                // The bundle passes UI_TO_SHOW = 21 to the PinFragment that replaces this screen.
                metaBundleData.putInt(AppConstants.UI_TO_SHOW, 21)
                parentalLockActivity.replaceFragment(metaBundleData, PinFragment())
            }
        }
    }

    /**
     * find views by their respective ids
     * */
    private fun findViews() {
        tvSetParentalLock = mView?.findViewById(R.id.tvSetParentalLock)
        tvResetParentalLock = mView?.findViewById(R.id.tvResetParentalLock)
        tvSelectRating = mView?.findViewById(R.id.tvSelectRating)
        progress_bar = mView?.findViewById(R.id.progress_bar)
        backArrow = mView?.findViewById(R.id.backArrow)
        tvTitleText = mView?.findViewById(R.id.tvTitleText)
    }

    /**
     * initialising objects
     */
    private fun initialiseObjects() {
        plcSettingsController = PLCSettingsController(this, context)
    }

    /**
     * localise texts for specific views
     * */
    private fun localiseText() {
        tvTitleText?.text = getLocalisedMetaData()?.sParentalControl
        tvSetParentalLock?.text = getLocalisedMetaData()?.sSetNewCode
        tvResetParentalLock?.text = getLocalisedMetaData()?.sResetCode
        // Only the rating label falls back to a string resource. The other labels get null text
        // when the localised metadata or its field is missing.
        tvSelectRating?.text = getLocalisedMetaData()?.sSetAccessRating ?: getString(R.string.set_access_rating)
    }

    /**
     * ui action when no user is logged in for the current app to let the user set a new parental lock code
     * ------------------
     * parental lock is disabled until the user is logged in.
     */
    private fun setParentalLockOptions() {
        // Only setting a new code is allowed here. Reset and rating are shown but disabled and
        // greyed out.
        tvSetParentalLock?.visibility = View.VISIBLE
        tvResetParentalLock?.visibility = View.VISIBLE
        setSelectRatingVisibility()
        tvSetParentalLock?.isEnabled = true
        tvSetParentalLock?.setTextColor(CachingManager.getColor(buttonEnableColor))
        tvResetParentalLock?.isEnabled = false
        tvResetParentalLock?.setTextColor(CachingManager.getColor(buttonDisableColor))
        tvSelectRating?.isEnabled = false
        tvSelectRating?.setTextColor(CachingManager.getColor(buttonDisableColor))
    }

    private fun setSelectRatingVisibility() {
        val appFeed = CachingManager.getAppFeed()
        val ratingRanking = appFeed?.parentalControlModel?.ratingRanking
        val parentalAgeRatings = appFeed?.parentalControlModel?.parentalAgeRatings
        // The option is shown only when both lists are non-empty. For example, ratings present
        // with an empty ranking still hide it.
        if (!AppUtils.isEmpty(ratingRanking) && !AppUtils.isEmpty(parentalAgeRatings)) {
            tvSelectRating?.visibility = View.VISIBLE
        } else {
            tvSelectRating?.visibility = View.GONE
        }
    }

    /**
     * ui response for having axisting plc set for tvod user
     * */
    private fun checkIfParentalLockIsConfigured() {
        // The call is asynchronous, and the views update only when one of the two callbacks runs.
        TvodApiManager.isParentalLockConfigured(object : OnParentalLockConfigured {
            override fun onConfigured(response: ParentalLockConfiguredResponse?) {
                progress_bar?.visibility = View.GONE
                tvSetParentalLock?.visibility = View.VISIBLE
                tvResetParentalLock?.visibility = View.VISIBLE
                setSelectRatingVisibility()
                tvSetParentalLock?.isEnabled = true
                tvSetParentalLock?.setTextColor(CachingManager.getColor(buttonEnableColor))
                // A null response or a configured value of null or false takes the disabled
                // branch.
                if (response?.configured == true) {
                    tvResetParentalLock?.isEnabled = true
                    tvResetParentalLock?.setTextColor(CachingManager.getColor(buttonEnableColor))
                    tvSelectRating?.isEnabled = true
                    tvSelectRating?.setTextColor(CachingManager.getColor(buttonEnableColor))
                } else {
                    tvResetParentalLock?.isEnabled = false
                    tvResetParentalLock?.setTextColor(CachingManager.getColor(buttonDisableColor))
                    tvSelectRating?.isEnabled = false
                    tvSelectRating?.setTextColor(CachingManager.getColor(buttonDisableColor))
                }
            }

            override fun onConfiguredFailed() {
                progress_bar?.visibility = View.GONE
                // On failure, the screen falls back to the layout used when the user is not logged
                // in.
                setParentalLockOptions()
            }

        })
    }

    override fun plcSettingsFailedCall() {
        // Returns early when the fragment has no context, so no toast is built.
        val ctx = context ?: return
        Toast.makeText(ctx, ctx.getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT)
                .show()
    }

    override fun plcSettingsSuccessCall(action: Int) {
        // Any action number not listed below is ignored.
        when (action) {
            11 -> {
                val intent = Intent(context, ParentalLockActivity::class.java)
                intent.putExtra("ACTIVITY_RESULT_ACTION", "ACTION_GO_BACK")
                intent.putExtra(
                    "PARENTAL_LOCK_ACTIVITY_FLOW_KEY",
                    11
                )
                startActivity(intent)
            }
            18 -> {
                // With access to consumer emails, the reset flow is handed to
                // ParentalLockActivity. Otherwise the server is asked directly, with this fragment
                // as the OnApiStringResponseListener.
                if (AppConfig.kHaveAccessToConsumerEmails) {
                    val intent = Intent(context, ParentalLockActivity::class.java)
                    intent.putExtra(
                        "PARENTAL_LOCK_ACTIVITY_FLOW_KEY",
                        AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE
                    )
                    startActivity(intent)
                } else {
                    // The progress bar stays visible until onSuccess or onError hides it.
                    progress_bar?.visibility = View.VISIBLE
                    val resetParentalLockNoEmailRequest = ResetParentalLockNoEmailRequest(
                            AppConstants.APP_ID,
                            PersistentManager.getSignatureInfo().locale_id,
                            getAppLanguage(PersistentManager.getSignatureInfo())
                    )
                    TvodApiManager.resetParentalCodeNoEmail(this, resetParentalLockNoEmailRequest, context)
                }
            }
            17 -> {
                val intent = Intent(context, ParentalLockActivity::class.java)
                intent.putExtra("ACTIVITY_RESULT_ACTION", "ACTION_GO_BACK")
                startActivity(intent)
            }
            14 -> {
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("ORIGIN_KEY", 14)
                // The result returns to onActivityResult under request code 102.
                startActivityForResult(
                    intent,
                    102
                )
            }
        }
    }

    override fun onError(error: String) {
        progress_bar?.visibility = View.GONE
        // The error string from the server is shown unchanged.
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
    }

    override fun onSuccess(url: String) {
        progress_bar?.visibility = View.GONE
        // The returned url opens in DefaultBrowserActivity, with the reset_parental_lock_no_email
        // extra set to true.
        val intent = Intent(context, DefaultBrowserActivity::class.java)
        intent.putExtra("web_url_key", url)
        intent.putExtra("reset_parental_lock_no_email", true)
        // The browser screen is started through the host activity rather than through the
        // fragment.
        activity?.startActivity(intent)
    }
}
