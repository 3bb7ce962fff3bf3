package core2.maz.com.core2.data.api.responsemodel;

/**
 * The consent the privacy form asks for: its texts and the answer assumed when the user gives
 * none.
 */
public class GdprRequiredConsent {
    private String header;
    private String optInText;
    private String optOutText;
    private Boolean defaultValue;
    private Boolean required;

    public String getHeader() {
        return header;
    }

    public String getOptInText() {
        return optInText;
    }

    public String getOptOutText() {
        return optOutText;
    }

    public Boolean getDefaultValue() {
        return defaultValue;
    }

    public Boolean getRequired() {
        return required;
    }
}
