package core2.maz.com.core2.utills;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import core2.maz.com.core2.application.MyApplication;

/**
 * Google sign-in helpers.
 */
public class SignInUtils {

    /** Signs the Google account out of the app, so the next sign-in asks for an account again. */
    public static void signOutGoogle() {
        GoogleSignIn.getClient(MyApplication.getAppContext(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }
}
