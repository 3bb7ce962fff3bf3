package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * Answer of the TVOD policy call. signature is the query string appended to every content URL;
 * locale_id, languages and edge_features (paging of item feeds) drive the later calls.
 */
public class SignatureResponseModel {
    private String signature;
    private int locale_id;
    private ArrayList<String> languages;
    private ArrayList<String> language_names;
    private EdgeFeatures edge_features;
    private boolean isPrivacyEnabled;
    private String region;
    private String country;
    private String ip;

    public String getSignature() {
        return signature;
    }

    public int getLocale_id() {
        return locale_id;
    }

    public ArrayList<String> getLanguages() {
        return languages;
    }

    public ArrayList<String> getLanguage_names() {
        return language_names;
    }

    public EdgeFeatures getEdge_features() {
        return edge_features;
    }

    public boolean isPrivacyEnabled() {
        return isPrivacyEnabled;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public String getIp() {
        return ip;
    }
}
