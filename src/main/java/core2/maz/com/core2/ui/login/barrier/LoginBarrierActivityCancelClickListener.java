package core2.maz.com.core2.ui.login.barrier;

import android.view.View;

/**
 * Click listener for the cancel button that passes each click, with its view, to
 * LoginBarrierActivity.dispatchCancelClick.
 */
public final /* synthetic */ class LoginBarrierActivityCancelClickListener implements View.OnClickListener {
    public final /* synthetic */ LoginBarrierActivity f$0;

    public LoginBarrierActivityCancelClickListener(LoginBarrierActivity activity) {
        this.f$0 = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LoginBarrierActivity.dispatchCancelClick(this.f$0, view);
    }
}
