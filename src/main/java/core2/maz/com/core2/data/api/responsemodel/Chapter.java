package core2.maz.com.core2.data.api.responsemodel;

/**
 * One page of an HPUB issue: its file URL, title and preview, and the section it belongs to.
 * subMetaData is the section id with the page's index in it ("id-index").
 */
public class Chapter {
    private String url;
    private String title;
    private String preview;
    private MetaData metadata;
    private String subMetaData;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public MetaData getMetadata() {
        return metadata;
    }

    public void setMetadata(MetaData metadata) {
        this.metadata = metadata;
    }

    public String getSubMetaData() {
        return subMetaData;
    }

    public void setSubMetaData(String subMetaData) {
        this.subMetaData = subMetaData;
    }
}
