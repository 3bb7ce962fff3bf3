/*
 * Shows a login-succeeded alert with one OK button and tells the host activity when the dialog
 * closes. onAttach takes the activity as the listener, and onDismiss calls it on every way of
 * closing, not only OK.
 */
package core2.maz.com.core2.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.utills.GenericUtilsKt;

public class LoginSuccessDialog extends DialogFragment {

    /**
     * Implemented by a host activity that must act once the message is dismissed.
     */
    public interface LoginSuccessListener {
        public void handleLoginSuccess();
    }


    public LoginSuccessListener loginSuccessListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the listener null, so dismissal
        // notifies no one.
        try {
            loginSuccessListener = (LoginSuccessListener) getActivity();
        } catch (Exception e) {

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = GenericUtilsKt.getAlertDialogBuilder(getActivity())
                .setMessage(getString(R.string.kLoginMessage))
                .setPositiveButton(getString(R.string.kOk), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        AlertDialog alertDialog = builder.create();
        // The window type is changed only when the dialog has a window.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
        return alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after any dismissal path, such as OK, back or an outside tap.
        if (loginSuccessListener != null) {
            loginSuccessListener.handleLoginSuccess();
        }
    }
}
