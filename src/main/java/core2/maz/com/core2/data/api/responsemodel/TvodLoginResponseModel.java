/*
 * Login-screen configuration: an auth type string, a skip flag and four sign-in flags,
 * UnifiedLoginStrings, a header image and its alt text, registration UI fields and a nullable
 * isRegister. getAuthViewType turns the auth type string into an AuthType, and the other members
 * plainly get and set fields. headerImageAltTag and go have getters but no setters.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginStrings;
import core2.maz.com.core2.ui.login.AuthType;

public class TvodLoginResponseModel {
    private String authType;
    /**
     * Unset primitive flags read as false.
     */
    private boolean allowSkip, fb, go, em, tw;
    private UnifiedLoginStrings strings;
    private String headerImage;
    private String headerImageAltTag;
    private NewRegistrationFields registerUI;
    /**
     * Boxed Boolean, so it stays null when never set. getRegister then returns null, and unboxing
     * that into a boolean would throw NullPointerException.
     */
    private Boolean isRegister;

    public String getAuthType() {
        return authType;
    }

    public AuthType getAuthViewType () {
        // The match is exact and case-sensitive, and a null type is checked first. So "website"
        // gives AUTH_WEBSITE, while null, "Website" or any other string gives AUTH_ONSCREEN.
        if (getAuthType() != null && getAuthType().equals("website")) return AuthType.AUTH_WEBSITE;
        return AuthType.AUTH_ONSCREEN;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public String getHeaderImageAltTag() {
        return headerImageAltTag;
    }


    /**
     * getRegister and setRegister read and write the isRegister field.
     */
    public Boolean getRegister() {
        return isRegister;
    }

    public NewRegistrationFields getRegisterUI() {
        return registerUI;
    }

    public UnifiedLoginStrings getUnifiedLoginStrings() {
        return strings;
    }

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public boolean isEm() {
        return em;
    }

    public boolean isFb() {
        return fb;
    }

    public boolean isGo() {
        return go;
    }

    public boolean isTw() {
        return tw;
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setEm(boolean em) {
        this.em = em;
    }

    public void setFb(boolean fb) {
        this.fb = fb;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public void setRegister(Boolean register) {
        isRegister = register;
    }

    public void setRegisterUI(NewRegistrationFields registerUI) {
        this.registerUI = registerUI;
    }

    public void setTw(boolean tw) {
        this.tw = tw;
    }

    public void setUnifiedLoginStrings(UnifiedLoginStrings strings) {
        this.strings = strings;
    }
}
