// Stand-in for Firebase Authentication (not served by any registry here): the tokens an OAuth provider gave at sign-in.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public abstract class OAuthCredential {
    @Nullable
    public abstract String getAccessToken();

    @Nullable
    public abstract String getSecret();
}
