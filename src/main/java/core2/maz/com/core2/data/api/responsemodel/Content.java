package core2.maz.com.core2.data.api.responsemodel;

/**
 * One file of an HPUB issue section.
 */
public class Content {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
