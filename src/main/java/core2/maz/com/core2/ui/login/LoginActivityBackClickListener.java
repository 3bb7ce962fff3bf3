package core2.maz.com.core2.ui.login;

import android.view.View;

/**
 * Click listener that passes each click and its view to LoginActivity.back for this activity.
 */
public final /* synthetic */ class LoginActivityBackClickListener implements View.OnClickListener {
    public final /* synthetic */ LoginActivity f$0;

    public LoginActivityBackClickListener(LoginActivity activity) {
        this.f$0 = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LoginActivity.back(this.f$0, view);
    }
}
