/*
 * Colour values of the login screens, kept as raw strings behind getters only. The class never
 * assigns its fields, so each stays null unless something outside fills it by reflection, as JSON
 * mappers do.
 */
package core2.maz.com.core2.data.model;

/**
 * Colours of the login screens.
 */
public class UnifiedLoginColor {
    /**
     * Nothing here parses or checks a colour string, so a reader must cope with a null or
     * malformed value in any of these fields.
     */
    private String bgColor;
    private String bgHighlightColor;
    private String borderColor;
    private String buttonColor;
    private String buttonTextColor;
    private String headerTextColor;
    private String txtButtonColor;
    private String purLabelColor;

    public String getBgColor() {
        return bgColor;
    }

    public String getBgHighlightColor() {
        return bgHighlightColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public String getTxtButtonColor() {
        return txtButtonColor;
    }

    public String getPurLabelColor() {
        return purLabelColor;
    }
}
