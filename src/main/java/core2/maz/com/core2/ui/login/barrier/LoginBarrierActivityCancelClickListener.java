/*
 * Click listener for the barrier's cancel text that hands each click and its view to
 * LoginBarrierActivity.dispatchCancelClick, which finishes that activity.
 */
package core2.maz.com.core2.ui.login.barrier;

import android.view.View;

public final class LoginBarrierActivityCancelClickListener implements View.OnClickListener {
    public final LoginBarrierActivity activity;

    public LoginBarrierActivityCancelClickListener(LoginBarrierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginBarrierActivity.dispatchCancelClick(this.activity, view);
    }
}
