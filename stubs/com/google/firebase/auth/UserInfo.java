// Stand-in for Firebase Authentication (not served by any registry here): a user's profile at one provider.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface UserInfo {
    @Nullable
    String getEmail();
}
