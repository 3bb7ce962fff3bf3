package core2.maz.com.core2.ui.login;

import android.view.View;

/**
 * Click listener that passes each click, with its view, to LoginActivity.onSetListenersClick5 for
 * the activity given here.
 */
public final /* synthetic */ class LoginActivityDoNotHaveAccountClickListener implements View.OnClickListener {
    public final /* synthetic */ LoginActivity f$0;

    public LoginActivityDoNotHaveAccountClickListener(LoginActivity activity) {
        this.f$0 = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LoginActivity.onSetListenersClick5(this.f$0, view);
    }
}
