package core2.maz.com.core2.ui.login;

import android.view.View;

/**
 * Click listener that passes each click and its view to LoginActivity.onCreateAccountClick for this
 * activity.
 */
public final class LoginActivityCreateAccountClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginActivityCreateAccountClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity.onCreateAccountClick(this.activity, view);
    }
}
