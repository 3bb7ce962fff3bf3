/*
 * Keeps the subscriber session and country settings in one private SharedPreferences file behind a
 * single process-wide instance. init must run before get, which otherwise returns null, and a
 * second init replaces the instance. Every setter is a single-key edit finished with apply, so
 * getters see the new value at once while the disk write happens in the background. Values never
 * stored read as an empty string or false.
 */
package core2.maz.com.core2.utills;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The subscriber-API session (user key and id, login and active-subscription flags) and the
 * user's default country, in their own preferences file. clear() ends the session; the country
 * stays.
 */
public class BConnectPreference {

    private static final String FILE = "BConnectPreference";
    private static final String KEY_USER_KEY = "userKey";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_IS_LOGIN = "isLogin";
    private static final String KEY_ACTIVE_SUB = "activeSub";
    private static final String KEY_DEFAULT_COUNTRY = "defaultCountry";
    private static final String KEY_DEFAULT_COUNTRY_ALPHA = "defaultCountryAlpha";
    private static final String KEY_SET_AUTOMATIC = "setAutomatic";

    /**
     * Null until the first init; each later init swaps in a new instance over the same file.
     */
    private static BConnectPreference instance;
    private final SharedPreferences preferences;

    private BConnectPreference(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is used instead of the caller's, so a passed-in activity is not
        // held by the preferences.
        instance = new BConnectPreference(context.getApplicationContext());
    }

    public static BConnectPreference get() {
        return instance;
    }

    public void clear() {
        // The four session keys are removed in one edit applied together; the two country keys and
        // the automatic flag stay, so ending the session keeps the country.
        preferences.edit()
                .remove(KEY_USER_KEY)
                .remove(KEY_USER_ID)
                .remove(KEY_IS_LOGIN)
                .remove(KEY_ACTIVE_SUB)
                .apply();
    }

    public String getUserKey() {
        // Returns an empty string when nothing was stored, or after clear().
        return preferences.getString(KEY_USER_KEY, "");
    }

    public void setUserKey(String userKey) {
        preferences.edit().putString(KEY_USER_KEY, userKey).apply();
    }

    public String getUserId() {
        return preferences.getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        preferences.edit().putString(KEY_USER_ID, userId).apply();
    }

    public boolean getBConnectIsLogin() {
        // False until true is stored, and false again after clear().
        return preferences.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setBConnectIsLogin(boolean isLogin) {
        preferences.edit().putBoolean(KEY_IS_LOGIN, isLogin).apply();
    }

    public boolean getIsActiveSub() {
        return preferences.getBoolean(KEY_ACTIVE_SUB, false);
    }

    public void setIsActiveSub(boolean isActiveSub) {
        preferences.edit().putBoolean(KEY_ACTIVE_SUB, isActiveSub).apply();
    }

    /** The country name shown in settings. */
    public String getDefaultCountry() {
        return preferences.getString(KEY_DEFAULT_COUNTRY, "");
    }

    public void setDefaultCountry(String country) {
        preferences.edit().putString(KEY_DEFAULT_COUNTRY, country).apply();
    }

    /** The ISO 3166 alpha-2 code of the default country. */
    public String getDefaultCountryAlpha() {
        return preferences.getString(KEY_DEFAULT_COUNTRY_ALPHA, "");
    }

    public void setDefaultCountryAlpha(String alpha) {
        preferences.edit().putString(KEY_DEFAULT_COUNTRY_ALPHA, alpha).apply();
    }

    /** True when the country came from the device rather than the user's choice. */
    public boolean getIsSetAutomatic() {
        return preferences.getBoolean(KEY_SET_AUTOMATIC, false);
    }

    public void setIsSetAutomatic(boolean isSetAutomatic) {
        preferences.edit().putBoolean(KEY_SET_AUTOMATIC, isSetAutomatic).apply();
    }
}
