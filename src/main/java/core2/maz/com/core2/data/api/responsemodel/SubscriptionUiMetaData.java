/*
 * Carries five raw colour strings read from the feed's subscriptionUiMetaData block by
 * CachingManager.setFeedMetaData. A missing key stays null, and CachingManager.getColor turns a
 * string into a colour, black when it is empty or malformed.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Colours of the existing subscriber screen.
 */
public class SubscriptionUiMetaData {
    private String bgColor;
    private String borderColor;
    private String buttonTextColor;
    private String headerTextColor;
    private String highlightColor;

    public String getBgColor() {
        return bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public String getHighlightColor() {
        return highlightColor;
    }
}
