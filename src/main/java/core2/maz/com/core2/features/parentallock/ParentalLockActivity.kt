/*
 * Hosts the parental-lock screens and picks which fragment to show from the integer action passed
 * in the intent under PARENTAL_LOCK_ACTIVITY_FLOW_KEY. The controllers' codes map directly: 11
 * opens the pin screen that leads to remove or update, 16 validates the code before playback, and
 * 15 or 17 lead to setting a new code. Unrecognised actions first ask the server whether a code
 * exists and branch on that answer. A code is then set either in the app through ParentalFragment
 * or, when in-app setup is disabled, through the feed's setup link, after which the activity
 * closes.
 */
package core2.maz.com.core2.features.parentallock

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnParentalLockConfigured

class ParentalLockActivity : AppCompatActivity() {
    /**
     * Read once in onCreate; 0 when the intent carries no flow key.
     */
    private var action = 0


    private fun initialiseObjects() {
        action = intent.getIntExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 0)
    }

    private fun selectFragment() {
        // Checked before the when, so this constant wins even if it equals one of the literal
        // codes below.
        if (action == AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE) {
            val args = Bundle()
            args.putInt(AppConstants.UI_TO_SHOW, AppConstants.WANT_TO_RESET_PARENTAL_LOCK_CODE_MESSAGE)
            replaceFragment(args, ParentalFragment())
        } else when (action) {
            11 -> {
                validateAndShowRemoveUpdatePLC()

            }

            16 -> {
                validatePLCAndPlayVideo()
            }

            15, 17 -> {
                setParentalLockCode()
            }

            AppConstants.SHOW_SET_RESET_OPTIONS_SETTINGS -> {
                replaceFragment(null, ParentalLockSettingsFragment())
            }

            else -> {
                // Ask the server whether a code is set before choosing the screen
                TvodApiManager.isParentalLockConfigured( object : OnParentalLockConfigured {

                    // Only configured == true counts as set; the CHECK_CONFIG action goes to
                    // remove or update, and any other action goes to playback validation.
                    override fun onConfigured(data: ParentalLockConfiguredResponse?) {
                        if ((data as ParentalLockConfiguredResponse).configured == true) {
                            if (action == AppConstants.CHECK_CONFIG_VALIDATE_PLC_SHOW_REMOVE_UPDATE_PLC_MESSAGE)
                                validateAndShowRemoveUpdatePLC()
                            else
                                validatePLCAndPlayVideo()
                        } else {
                            setParentalLockCode()
                        }
                    }

                    override fun onConfiguredFailed() {
                        Toast.makeText(this@ParentalLockActivity, getString(R.string.error_message), Toast.LENGTH_SHORT).show()
                        finish()
                    }


                }
                )
            }
        }
    }

    private fun setParentalLockCode() {
        val parentalControlModel = CachingManager.getAppFeed().getParentalControlModel()
        if(parentalControlModel.enableInAppSetup == true) {
            val args = Bundle()
            args.putInt(AppConstants.UI_TO_SHOW, AppConstants.SHOW_DO_YOU_WANT_TO_SET_NEW_PLC_MESSAGE)

            // Passes the caller's ACTIVITY_RESULT_ACTION on to the fragment unchanged, or null if
            // the intent has none.
            args.putString(
                "ACTIVITY_RESULT_ACTION",
                intent.getStringExtra("ACTIVITY_RESULT_ACTION")
            )
            replaceFragment(args, ParentalFragment())
        }else{
            // With no setup link an empty string is passed on; the activity finishes either way.
            AppUtils.openIntentForURL(this, parentalControlModel.setupLink?.getContentUrl() ?: "")
            finish()
        }
    }

    private fun validateAndShowRemoveUpdatePLC() {
        val args = Bundle()
        args.putInt(
            AppConstants.UI_TO_SHOW, 11
        )

        args.putString(
            "ACTIVITY_RESULT_ACTION",
            intent.getStringExtra("ACTIVITY_RESULT_ACTION")
        )

        replaceFragment(args, PinFragment())
    }

    private fun validatePLCAndPlayVideo() {
        val args = Bundle()
        args.putInt(
            AppConstants.UI_TO_SHOW, AppConstants.VALIDATE_PARENTAL_LOCK_CODE
        )
        // Tells the pin screen that it was opened from the playback flow (16).
        args.putInt("PREVIOUS_UI_SHOWED", 16)
        replaceFragment(args, PinFragment())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parental_lock)
        initialiseObjects()
        // Must follow initialiseObjects, because it reads action. A restored screen keeps its
        // fragment; one restored before the server answered chooses again.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) selectFragment()
    }

    /**
     * commitAllowingStateLoss lets the replacement go through even after the activity's state is
     * saved, as when a server answer arrives while it is in the background. The fragment's
     * arguments are overwritten by bundle, which may be null.
     */
    fun replaceFragment(bundle: Bundle?, fragment: Fragment) {
        fragment.arguments = bundle
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()
    }
}
