package core2.maz.com.core2.utills.asynctasks;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SaveHtmlResponseContainer;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Stores a fetched article (HTML, resources and images) for offline reading. A single saved
 * article takes all its resources; an article saved with its whole list only the first two.
 */
public class SaveOffline {

    private final boolean isSingleArticle;
    private final Menu menu;
    private final SaveHtmlResponseContainer response;

    public SaveOffline(boolean isSingleArticle, Menu menu, SaveHtmlResponseContainer response) {
        this.isSingleArticle = isSingleArticle;
        this.menu = menu;
        this.response = response;
    }

    public void doInBackground() {
        if (isSingleArticle) {
            AppUtils.saveHtmlResponse(menu, response);
        } else {
            AppUtils.saveAllHtmlResponse(menu, response);
        }
    }
}
