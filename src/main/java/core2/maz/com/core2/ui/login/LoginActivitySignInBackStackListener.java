package core2.maz.com.core2.ui.login;

import androidx.fragment.app.FragmentManager;

import core2.maz.com.core2.ui.login.pin.TokenResponse;

/**
 * Back-stack listener that keeps the activity and token response it was built with and passes both
 * to LoginActivity.onSignInBackStackChanged on each change.
 */
public final /* synthetic */ class LoginActivitySignInBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final /* synthetic */ LoginActivity f$0;
    public final /* synthetic */ TokenResponse f$1;

    public LoginActivitySignInBackStackListener(LoginActivity activity, TokenResponse response) {
        this.f$0 = activity;
        this.f$1 = response;
    }

    @Override // androidx.fragment.app.FragmentManager.OnBackStackChangedListener
    public final void onBackStackChanged() {
        LoginActivity.onSignInBackStackChanged(this.f$0, this.f$1);
    }
}
