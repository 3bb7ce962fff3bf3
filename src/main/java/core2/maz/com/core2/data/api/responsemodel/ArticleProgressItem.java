package core2.maz.com.core2.data.api.responsemodel;

/**
 * Where the user stopped in an item: p is the position (page or seconds), t the total, type the
 * content type.
 */
public class ArticleProgressItem {
    private String p;
    private String t;
    private String type;
    private String identifier;
    private String contentId;

    public ArticleProgressItem(String p, String t, String type, String identifier, String contentId) {
        this.p = p;
        this.t = t;
        this.type = type;
        this.identifier = identifier;
        this.contentId = contentId;
    }

    public String getP() {
        return p;
    }

    public String getT() {
        return t;
    }

    public String getType() {
        return type;
    }

    public String getContentId() {
        return contentId;
    }
}
