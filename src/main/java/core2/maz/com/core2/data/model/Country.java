package core2.maz.com.core2.data.model;

/**
 * A country of the country list: its name and ISO 3166 alpha-2 code.
 */
public class Country {
    private String name;
    private String alpha_2;

    public String getName() {
        return name;
    }

    public String getAlpha_2() {
        return alpha_2;
    }
}
