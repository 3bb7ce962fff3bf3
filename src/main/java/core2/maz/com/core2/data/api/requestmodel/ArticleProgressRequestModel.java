package core2.maz.com.core2.data.api.requestmodel;

import java.util.HashMap;

import core2.maz.com.core2.data.api.responsemodel.ArticleProgressItem;

/**
 * Body of the call that stores reading and viewing progress: per identifier, where the user
 * stopped.
 */
public class ArticleProgressRequestModel {
    private String platform;
    private String auth_token;
    private HashMap<String,ArticleProgressItem> progress;

    public ArticleProgressRequestModel(String platform, String auth_token, HashMap<String, ArticleProgressItem> progress) {
        this.platform = platform;
        this.auth_token = auth_token;
        this.progress = progress;
    }
}
