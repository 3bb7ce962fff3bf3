package core2.maz.com.core2.features.secretunlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * An unlock code the server accepted (entered from Settings): while it is valid the user counts
 * as a subscriber. The code and its expiry are kept in their own preferences file; an expiry of 0
 * means the code does not expire.
 */
public class SecretUnlock {

    private static final String PREFERENCES = "secret_unlock";
    private static final String KEY_CODE = "code";
    private static final String KEY_EXPIRY = "expiry";

    private final SharedPreferences preferences;

    public SecretUnlock(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Stores a code the server accepted; expiryMillis is when it stops unlocking, or 0.
     */
    public void saveCode(String code, long expiryMillis) {
        preferences.edit().putString(KEY_CODE, code).putLong(KEY_EXPIRY, expiryMillis).apply();
    }

    public boolean isCodeValid() {
        String code = preferences.getString(KEY_CODE, null);
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        long expiry = preferences.getLong(KEY_EXPIRY, 0);
        return expiry == 0 || expiry > System.currentTimeMillis();
    }
}
