/*
 * Read-only set of five texts for one language; there are no setters or constructor arguments, so
 * a field left unfilled reads as null and callers must allow for that.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Texts of a custom login or privacy screen in one language.
 */
public class CustomPrivacyLocalisationData {
    private String title;
    private String message;
    private String primaryAction;
    private String secondaryAction;
    private String confirmationText;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPrimaryAction() {
        return primaryAction;
    }

    public String getSecondaryAction() {
        return secondaryAction;
    }

    public String getConfirmationText() {
        return confirmationText;
    }
}
