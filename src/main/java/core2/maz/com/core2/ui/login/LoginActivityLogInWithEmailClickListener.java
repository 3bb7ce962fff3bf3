package core2.maz.com.core2.ui.login;

import android.view.View;

/**
 * Click listener that passes each click and its view to LoginActivity.onLogInWithEmailClick for this
 * activity.
 */
public final class LoginActivityLogInWithEmailClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginActivityLogInWithEmailClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity.onLogInWithEmailClick(this.activity, view);
    }
}
