package core2.maz.com.core2.ui.login;

/**
 * Runnable that calls LoginActivity.applyOrientationMargin with the activity given here when run.
 */
public final class LoginActivityOrientationMarginRunnable implements Runnable {
    public final LoginActivity activity;

    public LoginActivityOrientationMarginRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LoginActivity.applyOrientationMargin(this.activity);
    }
}
