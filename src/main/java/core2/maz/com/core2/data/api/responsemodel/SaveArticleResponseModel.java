/*
 * Saved-article model extending BaseItemResponseModel. It holds layout and text strings, custom,
 * PDF, hpub and download URLs, display flags, cover and logo images, a parent menu item and a
 * nested list of the same type. That nested list lets a saved item form a tree. This class
 * declares setters only for cover and logo; every other field has just a getter. toString prints
 * the fields except cover, logo and parentMenu, and prints contents through each child's own
 * toString.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;
import java.util.List;

public class SaveArticleResponseModel extends BaseItemResponseModel {

    /**
     * isTabletDefault is a field name, and the getter of the same name returns it.
     */
    private boolean registerWall, isTabletDefault;
    private String layout, summary, customUrl, pdfUrl, label, hpubUrl, hpubInfo;
    private boolean special, lastViewed, showCover, showContent;
    private ArticleCoverModelResponse cover, logo;
    private String tocCustomUrl, mazIDSectionType;
    private String hpubModified, contentNavBarTitleType, sectionName, downloadUrl;
    private boolean showHome, phoneIsDefaultPDFView, padIsDefaultPDFView,
        webViewDefault, showDownLoad;
    private ItemResponseModel parentMenu;
    /**
     * Children are SaveArticleResponseModel again, so an item can nest further items to any depth.
     */
    private ArrayList<SaveArticleResponseModel> contents;

    private List<String> blockCountries;

    /**
     * getArticleCoverModel and getCover both return the cover field, so a setCover call changes
     * what both report.
     */
    public ArticleCoverModelResponse getArticleCoverModel() {
        return cover;
    }

    public List<String> getBlockCountries() {
        return blockCountries;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public ArrayList<SaveArticleResponseModel> getContents() {
        return contents;
    }

    public ArticleCoverModelResponse getCover() {
        return cover;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getHpubInfo() {
        return hpubInfo;
    }

    public String getHpubModified() {
        return hpubModified;
    }

    public String getHpubUrl() {
        return hpubUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getLayout() {
        return layout;
    }

    /**
     * The logo uses the same ArticleCoverModelResponse type as the cover and is replaced only
     * through setLogo.
     */
    public ArticleCoverModelResponse getLogo() {
        return logo;
    }

    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    public ItemResponseModel getParentMenu() {
        return parentMenu;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSummary() {
        return summary;
    }

    public String getTocCustomUrl() {
        return tocCustomUrl;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }

    /**
     * The pad and phone PDF-view flags are kept as two separate fields, each with its own getter
     * and no setter here.
     */
    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public boolean isRegisterWall() {
        return registerWall;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public boolean isShowDownLoad() {
        return showDownLoad;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public void setCover(ArticleCoverModelResponse cover) {
        this.cover = cover;
    }

    public void setLogo(ArticleCoverModelResponse logo) {
        this.logo = logo;
    }

    /**
     * Printing walks contents recursively, so a deep tree of saved items yields one long string;
     * cover, logo and parentMenu are left out.
     */
    @Override public String toString() {
        return "SaveArticleResponseModel{" + "registerWall=" + registerWall + ", isTabletDefault="
            + isTabletDefault + ", layout='" + layout + '\'' + ", summary='" + summary + '\''
            + ", customUrl='" + customUrl + '\'' + ", pdfUrl='" + pdfUrl + '\'' + ", special="
            + special + ", label='" + label + '\'' + ", hpubUrl='" + hpubUrl + '\'' + ", hpubInfo='"
            + hpubInfo + '\'' + ", lastViewed=" + lastViewed + ", showCover=" + showCover
            + ", showContent=" + showContent + ", tocCustomUrl='" + tocCustomUrl + '\''
            + ", showHome=" + showHome + ", phoneIsDefaultPDFView=" + phoneIsDefaultPDFView
            + ", padIsDefaultPDFView=" + padIsDefaultPDFView + ", blockCountries=" + blockCountries
            + ", webViewDefault=" + webViewDefault + ", hpubModified='" + hpubModified + '\''
            + ", contentNavBarTitleType='" + contentNavBarTitleType + '\'' + ", sectionName='"
            + sectionName + '\'' + ", downloadUrl='" + downloadUrl + '\'' + ", showDownLoad="
            + showDownLoad + ", contents=" + contents + ", mazIDSectionType='" + mazIDSectionType
            + '\'' + '}';
    }
}
