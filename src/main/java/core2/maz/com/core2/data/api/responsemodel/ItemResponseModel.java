/*
 * Extends the shared item fields with what a feed entry needs for display: cover and logo images,
 * layout choices, download and PDF links, and visibility flags. contentArray and extras hold
 * further ItemResponseModel instances, so one parsed response forms a tree of items that callers
 * walk through getContents and getExtras. Several getters expose one field under two names, so a
 * value set once is visible through both. Many fields have no setter and are filled only when the
 * object is built from JSON.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;
import java.util.List;

public class ItemResponseModel  extends BaseItemResponseModel {

    /**
     * Child items of the same type; null when the data has no children, so tree walks need to
     * check for null before recursing.
     */
    private ArrayList<ItemResponseModel> contentArray;
    private List<String> blockCountries;
    private ArticleCoverModel cover;
    private boolean webViewDefault;
    private String downloadUrl;
    private String label;
    private String summary;
    private boolean isTabletDefault;
    private boolean showCover;
    private boolean showHome;
    private boolean showContent;
    private boolean shareLink;
    private boolean autoCaching;
    /**
     * Defaults to 0 when the data omits it; the long holds whatever number the data gives, and no
     * unit is applied here.
     */
    private long expires_at;
    private String deeplinkUrl;
    private ArticleCoverModel logo;
    private String layoutPattern;
    private String sectionName;
    private String regularLayout;
    private String hpubUrl;
    private String hpubModified;
    private String hpubInfo;
    private String published;
    private String pdfUrl;
    private boolean special;
    private boolean showDownload;
    private boolean phoneIsDefaultPDFView;
    private boolean padIsDefaultPDFView;
    /**
     * A second list of child items, kept apart from contentArray; getContents never includes
     * these.
     */
    private ArrayList<ItemResponseModel> extras;
    private String thumbOrientation;
    private boolean registerWall;
    private boolean displayFeaturedHeader;
    private String contentNavBarTitleType;
    private boolean lastViewed;
    private boolean hideTitle;
    private String tocCustomUrl;
    private String mazIDSectionType;

    public String getDownloadUrl() {
        return downloadUrl;
    }
    public String getLabel() {
        return label;
    }
    /**
     * Returns deeplinkUrl; there is no separate custom-URL field, and deeplinkUrl has no setter.
     */
    public String getCustomUrl() {
        return deeplinkUrl;
    }
    /**
     * Returns the stored list itself, so changes to it change this item's children.
     */
    public ArrayList<ItemResponseModel> getContents() {
        return contentArray;
    }

    public ArticleCoverModel getCover() {
        return cover;
    }

    /**
     * Same field as getCover; setCover changes what both return.
     */
    public ArticleCoverModel getArticleCoverModel() {
        return cover;
    }

    public List<String> getBlockCountries() {
        return blockCountries;
    }

    /**
     * Returns regularLayout; layoutPattern is a separate field read through getLayoutPattern.
     */
    public String getLayout() {
        return regularLayout;
    }

    /**
     * Alias of getSummary; setSummary changes what both return.
     */
    public String getDescription() {
        return summary;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public boolean isShareLink() {
        return shareLink;
    }

    public boolean isAutoCaching() {
        return autoCaching;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public String getLayoutPattern() {
        return layoutPattern;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getHpubUrl() {
        return hpubUrl;
    }

    public String getHpubModified() {
        return hpubModified;
    }

    public String getHpubInfo() {
        return hpubInfo;
    }

    public String getPublished() {
        return published;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public boolean isSpecial() {
        return special;
    }

    /**
     * The capital L in this getter and in setShowDownLoad does not match the field name
     * showDownload; callers must use the method spellings.
     */
    public boolean isShowDownLoad() {
        return showDownload;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public ArrayList<ItemResponseModel> getExtras() {
        return extras;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    public boolean isRegisterWall() {
        return registerWall;
    }

    public boolean isDisplayFeaturedHeader() {
        return displayFeaturedHeader;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public String getTocCustomUrl() {
        return tocCustomUrl;
    }

    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    public void setHpubInfo(String hpubInfo) {
        this.hpubInfo = hpubInfo;
    }

    public void setHpubModified(String hpubModified) {
        this.hpubModified = hpubModified;
    }

    public void setHpubUrl(String hpubUrl) {
        this.hpubUrl = hpubUrl;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    public void setDisplayFeaturedHeader(boolean displayFeaturedHeader) {
        this.displayFeaturedHeader = displayFeaturedHeader;
    }

    public void setContentNavBarTitleType(String contentNavBarTitleType) {
        this.contentNavBarTitleType = contentNavBarTitleType;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public void setShowDownLoad(boolean showDownLoad) {
        this.showDownload = showDownLoad;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public void setWebViewDefault(boolean webViewDefault) {
        this.webViewDefault = webViewDefault;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setThumbOrientation(String thumbOrientation) {
        this.thumbOrientation = thumbOrientation;
    }

    public void setTocCustomUrl(String tocCustomUrl) {
        this.tocCustomUrl = tocCustomUrl;
    }

    /**
     * Replaces the child list by reference; passing null leaves the item with no children, and
     * getContents then returns null.
     */
    public void setContents(ArrayList<ItemResponseModel> contentArray) {
        this.contentArray = contentArray;
    }

    public void setCover(ArticleCoverModel cover) {
        this.cover = cover;
    }

    public void setLogo(ArticleCoverModel logo) {
        this.logo = logo;
    }

    /**
     * Stores the list as given, with no copy and no null check.
     */
    public void setBlockCountries(List<String> blockCountries) {
        this.blockCountries = blockCountries;
    }
}
