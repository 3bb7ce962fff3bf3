package core2.maz.com.core2.data.model;

/**
 * Look of the standard menu screen (the "more" list).
 */
public class StandardMenuUI {
    private String backgroundColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
