/*
 * Read-only holder of privacy settings: one GdprRequiredConsent and three PrivacyItemData groups,
 * reached through getters. No setters or value-taking constructor exist here, so the fields are
 * filled from outside. toString prints all four groups through their own toString.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class PrivacyData {

    private GdprRequiredConsent gdpr_required_consent;

    private PrivacyItemData partner;

    private PrivacyItemData third_party;

    private PrivacyItemData maz;


    public GdprRequiredConsent getGdpr_required_consent() {
        return gdpr_required_consent;
    }

    public PrivacyItemData getMaz() {
        return maz;
    }

    public PrivacyItemData getPartner() {
        return partner;
    }

    public PrivacyItemData getThird_party() {
        return third_party;
    }

    @Override
    public String toString() {
        return "PrivacyData{" +
                "partner=" + partner +
                ", third_party=" + third_party +
                ", maz=" + maz +
                ", gdpr_required_consent=" + gdpr_required_consent +
                '}';
    }
}
