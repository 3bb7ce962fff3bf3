// Stand-in for Firebase Authentication (not served by any registry here): the outcome of a sign-in.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface AuthResult {
    /** The provider's credential; for an OAuth provider an {@link OAuthCredential}. */
    @Nullable
    OAuthCredential getCredential();
}
