package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * Answer of a search: the text searched for and the items found.
 */
public class SearchResponseModel {
    private String searchString;
    private ArrayList<SearchItemResponseModel> content;

    public String getSearchString() {
        return searchString;
    }

    public ArrayList<SearchItemResponseModel> getContent() {
        return content;
    }
}
