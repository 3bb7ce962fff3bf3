package core2.maz.com.core2.data.model;

/**
 * A call-to-action text split around a placeholder: the text before it, the text after it, and
 * whether the placeholder was in the text at all. value is the text as given.
 */
public class SplitterBean {
    private final String value;
    private final String leftContentPart;
    private final String rightContentPart;
    private final boolean delimeterAvailable;

    /**
     * Splits value at the first occurrence of delimiter. Without it (or with no text) the whole
     * text is the left part and the right part is empty.
     */
    public SplitterBean(String value, String delimiter) {
        this.value = value;
        int index = value != null && delimiter != null && !delimiter.isEmpty() ? value.indexOf(delimiter) : -1;
        this.delimeterAvailable = index >= 0;
        if (delimeterAvailable) {
            this.leftContentPart = value.substring(0, index);
            this.rightContentPart = value.substring(index + delimiter.length());
        } else {
            this.leftContentPart = value;
            this.rightContentPart = "";
        }
    }

    public String getValue() {
        return value;
    }

    public String getLeftContentPart() {
        return leftContentPart;
    }

    public String getRightContentPart() {
        return rightContentPart;
    }

    public boolean isDelimeterAvailable() {
        return delimeterAvailable;
    }
}
