/*
 * Holds six colour values of the onboarding screens as strings, read only through getters; the
 * class never assigns them itself, so each stays null unless it is set from outside.
 */
package core2.maz.com.core2.features.onboarding.model;

/**
 * Colours of the onboarding screens.
 */
public class Colors {
    private String titleColor;
    private String descriptionColor;
    private String btnColor;
    private String btnTitleColor;
    /**
     * Colours of the page control in its selected and unselected states.
     */
    private String pageControlSelectedColor;
    private String pageControlUnselectedColor;

    public String getTitleColor() {
        return titleColor;
    }

    public String getDescriptionColor() {
        return descriptionColor;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public String getBtnTitleColor() {
        return btnTitleColor;
    }

    public String getPageControlSelectedColor() {
        return pageControlSelectedColor;
    }

    public String getPageControlUnselectedColor() {
        return pageControlUnselectedColor;
    }
}
