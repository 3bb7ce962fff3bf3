package core2.maz.com.core2.data.model;

/**
 * A call-to-action text split around its placeholder: the text before it, the text after it, and
 * whether the placeholder was in the text at all. value is the whole text.
 */
public class SplitterBean {
    private String value;
    private String leftContentPart;
    private String rightContentPart;
    private boolean delimeterAvailable;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLeftContentPart() {
        return leftContentPart;
    }

    public void setLeftContentPart(String leftContentPart) {
        this.leftContentPart = leftContentPart;
    }

    public String getRightContentPart() {
        return rightContentPart;
    }

    public void setRightContentPart(String rightContentPart) {
        this.rightContentPart = rightContentPart;
    }

    public boolean isDelimeterAvailable() {
        return delimeterAvailable;
    }

    public void setDelimeterAvailable(boolean delimeterAvailable) {
        this.delimeterAvailable = delimeterAvailable;
    }
}
