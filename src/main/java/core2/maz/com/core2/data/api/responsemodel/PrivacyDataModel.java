package core2.maz.com.core2.data.api.responsemodel;

/**
 * Texts of the privacy workflow shown before the first screen: the analytics tracking question and
 * the terms and privacy policy notice.
 */
public class PrivacyDataModel {
    private CustomPrivacyLocalisation analytics;
    private CustomPrivacyLocalisation terms;

    public CustomPrivacyLocalisation getAnalytics() {
        return analytics;
    }

    public CustomPrivacyLocalisation getTerms() {
        return terms;
    }
}
