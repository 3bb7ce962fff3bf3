/*
 * Read-only holder: getProgress returns the stored map itself, so a caller's edits to it change
 * this object.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.HashMap;

/**
 * The user's stored progress, per identifier.
 */
public class ArticlesProgressResponseModel {
    private HashMap<String,ArticleProgressItem> progress;

    public HashMap<String,ArticleProgressItem> getProgress() {
        return progress;
    }
}
