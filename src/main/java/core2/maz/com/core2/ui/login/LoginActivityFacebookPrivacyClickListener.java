package core2.maz.com.core2.ui.login;

import android.view.View;

/**
 * Click listener that passes each click and its view to LoginActivity.onFacebookPrivacyClick for this
 * activity.
 */
public final class LoginActivityFacebookPrivacyClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginActivityFacebookPrivacyClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity.onFacebookPrivacyClick(this.activity, view);
    }
}
