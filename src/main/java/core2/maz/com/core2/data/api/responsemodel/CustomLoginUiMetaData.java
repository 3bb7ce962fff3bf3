/*
 * Read-only holder of five colour strings and one localisation object; with no constructor
 * arguments or setters, each field stays null unless filled from outside the class's own methods.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Colours and texts (per language) of the custom login screens.
 */
public class CustomLoginUiMetaData {
    private String backgroundColor;
    private String buttonBackgroundColor;
    private String buttonTextColor;
    private String subtitleTextColor;
    private String titleTextColor;
    /**
     * Holds the en, es and pt text sets; this field or any of them may be null.
     */
    private CustomPrivacyLocalisation textStrings;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public String getSubtitleTextColor() {
        return subtitleTextColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public CustomPrivacyLocalisation getTextStrings() {
        return textStrings;
    }
}
