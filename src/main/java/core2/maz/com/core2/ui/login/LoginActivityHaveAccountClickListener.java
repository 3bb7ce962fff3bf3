package core2.maz.com.core2.ui.login;

import android.view.View;

/**
 * Click listener that passes each click, with its view, to LoginActivity.onSetListenersClick2 for
 * the activity given here.
 */
public final /* synthetic */ class LoginActivityHaveAccountClickListener implements View.OnClickListener {
    public final /* synthetic */ LoginActivity f$0;

    public LoginActivityHaveAccountClickListener(LoginActivity activity) {
        this.f$0 = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LoginActivity.onSetListenersClick2(this.f$0, view);
    }
}
