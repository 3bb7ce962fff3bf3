package core2.maz.com.core2.managers;

import android.text.TextUtils;
import android.util.Patterns;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.ValidationError;

/**
 * Checks of form fields. The validate methods return null for a valid value and otherwise the
 * error to show on the field.
 */
public class ValidationManager {

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static ValidationError validateEmailId(String email) {
        if (TextUtils.isEmpty(email) || email.trim().isEmpty()) {
            return new ValidationError(MyApplication.getAppContext().getString(R.string.kBlankEmailIdMessage));
        }
        if (!isValidEmail(email)) {
            return new ValidationError(MyApplication.getAppContext().getString(R.string.kEnterValidEmail));
        }
        return null;
    }

    /** Print subscription fields only need a value. */
    public static ValidationError validatePrintSubFields(String value) {
        if (TextUtils.isEmpty(value) || value.trim().isEmpty()) {
            return new ValidationError(MyApplication.getAppContext().getString(R.string.kInvalidDetails));
        }
        return null;
    }
}
