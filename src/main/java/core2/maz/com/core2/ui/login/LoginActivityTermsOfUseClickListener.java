package core2.maz.com.core2.ui.login;

import android.view.View;

/**
 * Click listener that passes each click, with its view, to LoginActivity.onTermsOfUseClick for
 * the activity given here.
 */
public final class LoginActivityTermsOfUseClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginActivityTermsOfUseClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity.onTermsOfUseClick(this.activity, view);
    }
}
