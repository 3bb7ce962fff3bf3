/*
 * Back-stack listener that hands every back-stack change of the fragment manager it is added to
 * over to LoginActivity.onSignInBackStackChanged, with its activity and token response.
 */
package core2.maz.com.core2.ui.login;

import androidx.fragment.app.FragmentManager;

import core2.maz.com.core2.ui.login.pin.TokenResponse;

public final class LoginActivitySignInBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final LoginActivity activity;
    /**
     * The same response is passed on every change.
     */
    public final TokenResponse response;

    public LoginActivitySignInBackStackListener(LoginActivity activity, TokenResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void onBackStackChanged() {
        LoginActivity.onSignInBackStackChanged(this.activity, this.response);
    }
}
