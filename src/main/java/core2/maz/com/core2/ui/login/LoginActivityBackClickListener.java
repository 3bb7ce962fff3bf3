/*
 * Click listener that passes each click, with its view, to LoginActivity.back for the activity it
 * was built with.
 */
package core2.maz.com.core2.ui.login;

import android.view.View;

public final class LoginActivityBackClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginActivityBackClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity.back(this.activity, view);
    }
}
