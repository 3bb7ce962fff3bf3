/*
 * A read-only holder: every field has a getter and no setter, so its values come only from
 * parsing, and each one reads null when its key is absent.
 */
package core2.maz.com.core2.data.model;

/**
 * The call-to-action bar of locked content: its colour, texts and the metering it reports.
 */
public class CtaModel {
    private String bgColor;
    private String fullText;
    private String remainingText;
    private String completedText;
    private String sub1ButtonTitle;
    private String sub2ButtonTitle;
    /**
     * Metering is a nested ViewModel rather than flat values, so it can be null as a whole and
     * must be checked before its own fields are read.
     */
    private ViewModel metering;

    public String getBgColor() {
        return bgColor;
    }

    public String getFullText() {
        return fullText;
    }

    public String getRemainingText() {
        return remainingText;
    }

    public String getCompletedText() {
        return completedText;
    }

    public String getSub1ButtonTitle() {
        return sub1ButtonTitle;
    }

    public String getSub2ButtonTitle() {
        return sub2ButtonTitle;
    }

    public ViewModel getMetering() {
        return metering;
    }
}
