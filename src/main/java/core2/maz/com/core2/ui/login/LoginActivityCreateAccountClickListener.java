package core2.maz.com.core2.ui.login;

import android.view.View;

/**
 * Click listener that passes each click and its view to LoginActivity.onViewClick13 for this
 * activity.
 */
public final /* synthetic */ class LoginActivityCreateAccountClickListener implements View.OnClickListener {
    public final /* synthetic */ LoginActivity f$0;

    public LoginActivityCreateAccountClickListener(LoginActivity activity) {
        this.f$0 = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LoginActivity.onViewClick13(this.f$0, view);
    }
}
