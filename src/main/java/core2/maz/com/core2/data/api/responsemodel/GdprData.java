package core2.maz.com.core2.data.api.responsemodel;

/**
 * Privacy (GDPR) form texts and the consent it asks for.
 */
public class GdprData {
    private String header_text;
    private String submit_text;
    private PrivacyData privacy;

    public String getHeader_text() {
        return header_text;
    }

    public String getSubmit_text() {
        return submit_text;
    }

    public PrivacyData getPrivacy() {
        return privacy;
    }
}
