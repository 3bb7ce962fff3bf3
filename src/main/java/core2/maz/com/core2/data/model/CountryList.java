package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * The countries of the asset Country-code.json, a JSON array of Country.
 */
public class CountryList extends ArrayList<Country> {
}
