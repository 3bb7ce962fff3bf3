package core2.maz.com.core2.features.gdpr;

/**
 * Decides whether the consent screen may be submitted: always when consent is optional, otherwise
 * only once every shown consent row is switched on.
 */
public class PrivacyPresenter {

    private final PrivacyView privacyView;

    public PrivacyPresenter(PrivacyView privacyView) {
        this.privacyView = privacyView;
    }

    public void checkToEnableSubmitButton() {
        if (privacyView.isConsentOptional()
                || (privacyView.isPublisherPrivacyChecked()
                && privacyView.isThirdPartyPrivacyChecked()
                && privacyView.isMazPrivacyChecked())) {
            privacyView.enableSubmitButton();
        } else {
            privacyView.disableSubmitButton();
        }
    }
}
