/*
 * Search-result model extending BaseItemResponseModel. Some getters expose fields under other
 * names: getDescription returns summary and getLayout returns regularLayout. Cover and logo use
 * ArticleCoverModel and are the only fields with setters here.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class SearchItemResponseModel extends BaseItemResponseModel {

    private String customUrl, thumbOrientation, regularLayout, summary;
    private boolean special;
    private ArticleCoverModel cover, logo;
    private ItemResponseModel parentMenu;

    /**
     * getArticleCoverModel and getCover read the same cover field.
     */
    public ArticleCoverModel getArticleCoverModel() {
        return cover;
    }

    public ArticleCoverModel getCover() {
        return cover;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    /**
     * The description is the summary field.
     */
    public String getDescription() {
        return summary;
    }

    /**
     * The layout returned is regularLayout.
     */
    public String getLayout() {
        return regularLayout;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public ItemResponseModel getParentMenu() {
        return parentMenu;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setCover(ArticleCoverModel cover) {
        this.cover = cover;
    }

    public void setLogo(ArticleCoverModel logo) {
        this.logo = logo;
    }
}
