/*
 * Holds the identity, type and URLs of the item a notification opens. identifier, type and
 * contentUrl can be rewritten through setters after parsing. cid and title have getters only, so
 * they keep whatever value parsing gave them.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * The item a push notification opens.
 */
public class ItemNotification implements Serializable {
    private String identifier;
    private String cid;
    private String title;
    private String type;
    private String contentUrl;
    private String url;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
