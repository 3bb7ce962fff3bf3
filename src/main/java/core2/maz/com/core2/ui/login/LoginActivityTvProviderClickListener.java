package core2.maz.com.core2.ui.login;

import android.view.View;

/**
 * Click listener that passes each click and its view to LoginActivity.onTvProviderClick for this
 * activity.
 */
public final class LoginActivityTvProviderClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginActivityTvProviderClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity.onTvProviderClick(this.activity, view);
    }
}
