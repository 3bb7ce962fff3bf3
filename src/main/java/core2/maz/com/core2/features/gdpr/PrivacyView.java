package core2.maz.com.core2.features.gdpr;

/**
 * The consent screen as PrivacyPresenter sees it.
 */
public interface PrivacyView {

    void enableSubmitButton();

    void disableSubmitButton();

    /**
     * True when the feed says consent may be refused.
     */
    boolean isConsentOptional();

    boolean isPublisherPrivacyChecked();

    boolean isThirdPartyPrivacyChecked();

    boolean isMazPrivacyChecked();
}
