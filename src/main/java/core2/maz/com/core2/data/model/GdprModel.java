package core2.maz.com.core2.data.model;

/**
 * The user's privacy consents sent with a registration: to the publisher and to third parties.
 */
public class GdprModel {
    private boolean consent;
    private boolean third_party_consent;

    public GdprModel(boolean consent, boolean third_party_consent) {
        this.consent = consent;
        this.third_party_consent = third_party_consent;
    }
}
