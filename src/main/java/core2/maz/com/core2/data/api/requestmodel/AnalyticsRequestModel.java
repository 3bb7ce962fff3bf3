package core2.maz.com.core2.data.api.requestmodel;

/**
 * Body of an analytics hit: the hit's parameters and the app key.
 */
public class AnalyticsRequestModel {
    private String data;
    private String key;

    public AnalyticsRequestModel(String data, String key) {
        this.data = data;
        this.key = key;
    }
}
