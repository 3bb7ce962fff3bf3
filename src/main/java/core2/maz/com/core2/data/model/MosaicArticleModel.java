package core2.maz.com.core2.data.model;

/**
 * One row of the mosaic layout: its view type and the one or two items it shows, with their
 * positions in the list.
 */
public class MosaicArticleModel {
    private int viewType;
    private int position;
    private int secondPosition;
    private ItemNAd article1;
    private ItemNAd article2;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSecondPosition() {
        return secondPosition;
    }

    public void setSecondPosition(int secondPosition) {
        this.secondPosition = secondPosition;
    }

    public ItemNAd getArticle1() {
        return article1;
    }

    public void setArticle1(ItemNAd article1) {
        this.article1 = article1;
    }

    public ItemNAd getArticle2() {
        return article2;
    }

    public void setArticle2(ItemNAd article2) {
        this.article2 = article2;
    }
}
