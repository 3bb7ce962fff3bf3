/*
 * Text values of the login screens, held as strings and exposed only through getters. No
 * constructor argument or setter assigns them, so each field stays null unless filled from outside
 * by reflection, as JSON mappers do. Each getter returns its own field, and no value falls back to
 * another.
 */
package core2.maz.com.core2.data.model;

/**
 * Texts of the login screens.
 */
public class UnifiedLoginStrings {
    private String loginHeader;
    private String subscriberHeader;
    /**
     * The existing-account and no-account texts, and the two labels next to them, are four
     * independent fields, so any one of them may be missing while the others are set.
     */
    private String txtExistingAccount;
    private String txtLogin;
    private String txtNoAccount;
    private String txtSignUp;
    private String websiteButton;
    /**
     * The four unauthorizedExternal values are read one by one, and none is derived from another,
     * so each can be null on its own.
     */
    private String unauthorizedExternalButtonText;
    private String unauthorizedExternalTitle;
    private String unauthorizedExternalMessage;
    private String unauthorizedExternalDismissText;
    /**
     * Like every field here it may be null when the source left it out, so a caller showing it
     * needs its own default.
     */
    private String restorePurchaseButtonText;

    public String getLoginHeader() {
        return loginHeader;
    }

    public String getSubscriberHeader() {
        return subscriberHeader;
    }

    public String getTxtExistingAccount() {
        return txtExistingAccount;
    }

    public String getTxtLogin() {
        return txtLogin;
    }

    public String getTxtNoAccount() {
        return txtNoAccount;
    }

    public String getTxtSignUp() {
        return txtSignUp;
    }

    public String getWebsiteButton() {
        return websiteButton;
    }

    public String getUnauthorizedExternalButtonText() {
        return unauthorizedExternalButtonText;
    }

    public String getUnauthorizedExternalTitle() {
        return unauthorizedExternalTitle;
    }

    public String getUnauthorizedExternalMessage() {
        return unauthorizedExternalMessage;
    }

    public String getUnauthorizedExternalDismissText() {
        return unauthorizedExternalDismissText;
    }

    public String getRestorePurchaseButtonText() {
        return restorePurchaseButtonText;
    }
}
