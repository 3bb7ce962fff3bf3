package core2.maz.com.core2.ui.login;

import android.view.View;

/**
 * Click listener that passes each click and its view to LoginActivity.onFacebookSignInClick for this
 * activity.
 */
public final class LoginActivityFacebookSignInClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginActivityFacebookSignInClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity.onFacebookSignInClick(this.activity, view);
    }
}
