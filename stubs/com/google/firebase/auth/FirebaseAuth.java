// Stand-in for Firebase Authentication (not served by any registry here): no sign-in succeeds, as no Firebase Auth service is reachable.
package com.google.firebase.auth;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Signing in needs the Firebase Auth service, which nothing here provides: a provider sign-in
 * fails, so no user is ever signed in and no sign-in is ever pending.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The sign-in still running from an earlier start of the flow; none ever is. */
    @Nullable
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    @NonNull
    public Task<AuthResult> startActivityForSignInWithProvider(@NonNull Activity activity, @NonNull OAuthProvider provider) {
        return Tasks.forException(new IllegalStateException(
                "Sign-in with " + provider.getProviderId() + " failed: the Firebase Auth service is not available"));
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return null;
    }
}
