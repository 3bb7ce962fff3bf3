package core2.maz.com.core2.data.api.responsemodel;

/**
 * One privacy notice: text, link label and link.
 */
public class PrivacyItemData {
    private String text;
    private String label;
    private String url;

    public String getText() {
        return text;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
