package core2.maz.com.core2.ui.login;

import android.view.View;

/**
 * Click listener that passes each click and its view to LoginActivity.onCancelViewClick for this
 * activity; it runs the same cancel handler as LoginActivityCancelClickListener.
 */
public final class LoginActivityCancelViewClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginActivityCancelViewClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity.onCancelViewClick(this.activity, view);
    }
}
