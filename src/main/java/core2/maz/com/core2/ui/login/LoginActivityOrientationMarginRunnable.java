package core2.maz.com.core2.ui.login;

/**
 * Runnable that calls LoginActivity.showSignInUrlUi with the activity given here when run.
 */
public final /* synthetic */ class LoginActivityOrientationMarginRunnable implements Runnable {
    public final /* synthetic */ LoginActivity f$0;

    public LoginActivityOrientationMarginRunnable(LoginActivity activity) {
        this.f$0 = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginActivity.showSignInUrlUi(this.f$0);
    }
}
