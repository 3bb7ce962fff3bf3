package core2.maz.com.core2.data.model;

/**
 * A vertical gradient: top and bottom colours.
 */
public class SectionGradient {
    private String top;
    private String bottom;

    public String getTop() {
        return top;
    }

    public String getBottom() {
        return bottom;
    }
}
