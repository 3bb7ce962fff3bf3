package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * One page of a dynamic list (history, continue watching, favourites).
 */
public class SavedArticlesResponseModel {
    private ArrayList<SaveArticleResponseModel> contents;
    private boolean last_page;

    public ArrayList<SaveArticleResponseModel> getContents() {
        return contents;
    }

    public boolean getLastPage() {
        return last_page;
    }
}
