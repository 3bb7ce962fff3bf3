package core2.maz.com.core2.data.api.responsemodel;

/**
 * The privacy consent stored for the user; null when none was given.
 */
public class UserConsentResponse {
    private Boolean user_consent_status;

    public Boolean getUser_consent_status() {
        return user_consent_status;
    }
}
