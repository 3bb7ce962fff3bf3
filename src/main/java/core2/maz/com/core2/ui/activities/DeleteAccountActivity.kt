/*
 * Shows a delete-account screen whose text and button title come from helper functions, and on a
 * tap with connectivity sends the delete request through TvodApiManager or ApiManager, depending
 * on AppConstants.isTvodApp(). A successful delete on either path chains into a logout call, and
 * after a delete the screen closes only if that logout succeeds. A failed delete hides the
 * progress dialog and shows an alert when an error message is set. One progress dialog, created in
 * onCreate, is shared by every callback.
 */
package core2.maz.com.core2.ui.activities

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.mazapiclient.ApiManager
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.OnApiSuccessListener
import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.getDeleteScreenButtonTitle
import core2.maz.com.core2.utills.getDeleteScreenDescriptionMessage
import core2.maz.com.core2.utills.getDeleteScreenErrorMessage

class DeleteAccountActivity : Activity() {

    private val tvCancel by lazy { findViewById<AppCompatTextView>(R.id.tvCancel) }

    //UI
    private val tvDeleteAccount by lazy { findViewById<AppCompatTextView>(R.id.tvDeleteAccount) }
    private val deleteAccountButton by lazy { findViewById<AppCompatButton>(R.id.deleteAccountButton) }

    /**
     * Null until onCreate builds it; the API callbacks only show or dismiss this one instance.
     */
    private var dialog: Dialog? = null

    private fun makeDeleteAccountCall() {
        // Shown before either request starts; every delete failure and both logout outcomes
        // dismiss it.
        dialog?.show()
        if (AppConstants.isTvodApp()) {
            TvodApiManager.callDeleteAccount { status, error ->
                if (status) {
                    // The dialog stays visible across the chained logout and is dismissed in its
                    // callbacks.
                    makeLogoutAPICall()
                } else {
                    dialog?.dismiss()
                    // When the error message is empty, no alert is shown, so the user only sees
                    // the dialog disappear.
                    if (!AppUtils.isEmpty(getDeleteScreenErrorMessage())) {
                        UiUtil.showAlertDialog(this, getDeleteScreenErrorMessage(), false, "")
                    }
                }
            }
        } else {
            ApiManager.sendDeleteAccountCall(object : OnApiSuccessListener {
                override fun onError() {
                    dialog?.dismiss()
                    if (!AppUtils.isEmpty(getDeleteScreenErrorMessage())) {
                        UiUtil.showAlertDialog(this@DeleteAccountActivity, getDeleteScreenErrorMessage(), false, "")
                    }
                }

                override fun onSuccess() {

                    makeLogoutAPICall()

                }
            })
        }
    }

    private fun makeLogoutAPICall() {
        ApiManager.logoutFromApp(this, object : OnApiSuccessListener {
            override fun onSuccess() {
                dialog?.dismiss()
                onBackPressed()
            }

            override fun onError() {
                // On logout failure the dialog closes but the activity stays open.
                dialog?.dismiss()
            }
        })
    }


    override fun onBackPressed() {
        super.onBackPressed(); finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.delete_account)

        // Built and dismissed at once, so a hidden dialog exists before any button tap calls
        // show().
        dialog = UiUtil.showProgressDialog(this)
        dialog?.dismiss()

        tvCancel.setOnClickListener { onBackPressed() }

        //UI
        tvDeleteAccount.text = getDeleteScreenDescriptionMessage()
        deleteAccountButton.text = getDeleteScreenButtonTitle()

        deleteAccountButton.setOnClickListener {
            // Offline taps make no request and only show a toast.
            if (AppUtils.isInternetAvailableOnDevice())
                makeDeleteAccountCall()
            else
                AppUtils.showToast(getString(R.string.no_internet_msg))

        }


    }
}
