/*
 * Holds one search string, set and returned exactly as given, with no trimming or checks.
 */
package core2.maz.com.core2.data.model;

/**
 * A search the user ran.
 */
public class Search {
    private String searchString;

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
}
