package core2.maz.com.core2.ui.login;

import android.view.View;

/**
 * Click listener that passes each click and its view to LoginActivity.onViewClick12 for this
 * activity.
 */
public final /* synthetic */ class LoginActivityLogInWithEmailClickListener implements View.OnClickListener {
    public final /* synthetic */ LoginActivity f$0;

    public LoginActivityLogInWithEmailClickListener(LoginActivity activity) {
        this.f$0 = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LoginActivity.onViewClick12(this.f$0, view);
    }
}
