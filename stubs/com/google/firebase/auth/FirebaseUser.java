// Stand-in for Firebase Authentication (not served by any registry here): a signed-in user.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class FirebaseUser implements UserInfo {
    /** The user's profile at each provider they signed in with. */
    @NonNull
    public abstract List<? extends UserInfo> getProviderData();
}
