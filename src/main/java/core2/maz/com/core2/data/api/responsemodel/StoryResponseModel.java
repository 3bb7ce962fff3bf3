package core2.maz.com.core2.data.api.responsemodel;

/**
 * A story of a module: an item with how it is laid out (aType: "news", "2up"...), its summary
 * texts and images, and for pairs the second story.
 */
public class StoryResponseModel extends ItemResponseModel {
    private String aType;
    private ArticleCoverModel summaryCover;
    private ArticleCoverModel titleCover;
    private String byLine;
    private String tagLabel;
    private boolean inIssue;
    private StoryResponseModel pair;

    public String getaType() {
        return aType;
    }

    public ArticleCoverModel getSummaryCover() {
        return summaryCover;
    }

    public ArticleCoverModel getTitleCover() {
        return titleCover;
    }

    public String getByLine() {
        return byLine;
    }

    public String getTagLabel() {
        return tagLabel;
    }

    public boolean isInIssue() {
        return inIssue;
    }

    public StoryResponseModel getPair() {
        return pair;
    }
}
