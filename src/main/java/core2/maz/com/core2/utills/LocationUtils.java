package core2.maz.com.core2.utills;

import java.util.HashMap;
import java.util.Locale;

/**
 * Country names and their ISO codes. Until the user picks a country, the device's country is the
 * default.
 */
public class LocationUtils {

    /** Country name (in English) by ISO 3166 alpha-2 code. */
    public static final HashMap<String, String> countryMap = new HashMap<>();

    public static void fillCountryMapData() {
        for (String code : Locale.getISOCountries()) {
            countryMap.put(code, new Locale("", code).getDisplayCountry(Locale.ENGLISH));
        }
        BConnectPreference preference = BConnectPreference.get();
        String deviceCountry = Locale.getDefault().getCountry();
        if (preference != null && preference.getDefaultCountryAlpha().isEmpty() && countryMap.containsKey(deviceCountry)) {
            preference.setDefaultCountryAlpha(deviceCountry);
            preference.setDefaultCountry(countryMap.get(deviceCountry));
            preference.setIsSetAutomatic(true);
        }
    }
}
