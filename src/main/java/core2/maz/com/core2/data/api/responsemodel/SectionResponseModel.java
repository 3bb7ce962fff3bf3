/*
 * Section model extending BaseItemResponseModel. It carries layout and text strings, cover and
 * logo images, two ItemResponseModel lists (extras and contentArray), display, caching and
 * PDF-view flags, and a list of blocked countries. Several accessors use names that differ from
 * their fields: getCustomUrl reads deeplinkUrl, getLayout reads regularLayout, and getContents and
 * setContents use contentArray. Setters exist for some fields only, so flags such as registerWall,
 * shareLink or autoCaching can change only through whatever fills the fields. toString prints
 * every field except cover and logo.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;
import java.util.List;

public class SectionResponseModel extends BaseItemResponseModel {

   /**
    * deeplinkUrl is exposed through getCustomUrl and regularLayout through getLayout;
    * layoutPattern is a separate value with its own getter.
    */
   private String regularLayout, layoutPattern, thumbOrientation, summary, deeplinkUrl, iconUrl,
       label, pdfUrl, tocCustomUrl, mazIDSectionType, contentNavBarTitleType;
   private ArticleCoverModel cover, logo;
   /**
    * extras is a separate list from contentArray, though both hold ItemResponseModel, and it has a
    * getter but no setter here.
    */
   private ArrayList<ItemResponseModel> extras;
    private boolean showCover, showContent, hideTitle, isTabletDefault,
        showHome;
    private boolean phoneIsDefaultPDFView, shareLink, lastViewed, webViewDefault, padIsDefaultPDFView,
        registerWall, autoCaching, displayFeaturedHeader;
    /**
     * contentArray is read and written through getContents and setContents.
     */
    private ArrayList<ItemResponseModel> contentArray;

    private List<String> blockCountries;

    /**
     * getArticleCoverModel and getCover both return the cover field, so setCover changes both.
     */
    public ArticleCoverModel getArticleCoverModel() {
        return cover;
    }

    public List<String> getBlockCountries() {
        return blockCountries;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public ArrayList<ItemResponseModel> getContents() {
        return contentArray;
    }

    public ArticleCoverModel getCover() {
        return cover;
    }

    /**
     * The custom URL of a section is its deeplinkUrl. A caller reading getCustomUrl on a section
     * and on a saved article therefore gets values from differently named fields.
     */
    public String getCustomUrl() {
        return deeplinkUrl;
    }

    public ArrayList<ItemResponseModel> getExtras() {
        return extras;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLabel() {
        return label;
    }

    /**
     * getLayout returns regularLayout, not layoutPattern.
     */
    public String getLayout() {
        return regularLayout;
    }

    public String getLayoutPattern() {
        return layoutPattern;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    public String getTocCustomUrl() {
        return tocCustomUrl;
    }

    public boolean isAutoCaching() {
        return autoCaching;
    }

    public boolean isDisplayFeaturedHeader() {
        return displayFeaturedHeader;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public boolean isRegisterWall() {
        return registerWall;
    }

    public boolean isShareLink() {
        return shareLink;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    /**
     * The given list is stored as is, not copied, so later changes to that list show through
     * getBlockCountries.
     */
    public void setBlockCountries(List<String> blockCountries) {
        this.blockCountries = blockCountries;
    }

    public void setContentNavBarTitleType(String contentNavBarTitleType) {
        this.contentNavBarTitleType = contentNavBarTitleType;
    }

    /**
     * Stores the caller's list itself in contentArray, so changes made to it afterwards appear in
     * getContents.
     */
    public void setContents(ArrayList<ItemResponseModel> contents) {
        this.contentArray = contents;
    }

    public void setCover(ArticleCoverModel cover) {
        this.cover = cover;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLogo(ArticleCoverModel logo) {
        this.logo = logo;
    }

    /**
     * The pad and phone PDF-view flags have separate setters, so setting one leaves the other
     * unchanged.
     */
    public void setPadIsDefaultPDFView(boolean padIsDefaultPDFView) {
        this.padIsDefaultPDFView = padIsDefaultPDFView;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setPhoneIsDefaultPDFView(boolean phoneIsDefaultPDFView) {
        this.phoneIsDefaultPDFView = phoneIsDefaultPDFView;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTocCustomUrl(String tocCustomUrl) {
        this.tocCustomUrl = tocCustomUrl;
    }

    /**
     * webViewDefault is settable here, while isTabletDefault, registerWall, shareLink, hideTitle,
     * autoCaching and displayFeaturedHeader have no setters.
     */
    public void setWebViewDefault(boolean webViewDefault) {
        this.webViewDefault = webViewDefault;
    }

    /**
     * extras is printed inside single quotes, while contentArray and blockCountries are printed
     * without them.
     */
    @Override public String toString() {
        return "SectionResponseModel{" + "isTabletDefault=" + isTabletDefault + ", regularLayout='"
            + regularLayout + '\'' + ", layoutPattern='" + layoutPattern + '\''
            + ", thumbOrientation='" + thumbOrientation + '\'' + ", deeplinkUrl='" + deeplinkUrl
            + '\'' + ", registerWall=" + registerWall + ", shareLink=" + shareLink + ", iconUrl='"
            + iconUrl + '\'' + ", label='" + label + '\'' + ", summary='" + summary + '\''
            + ", extras='" + extras + '\'' + ", lastViewed=" + lastViewed + ", webViewDefault="
            + webViewDefault + ", phoneIsDefaultPDFView=" + phoneIsDefaultPDFView
            + ", padIsDefaultPDFView=" + padIsDefaultPDFView + ", pdfUrl='" + pdfUrl + '\''
            + ", showCover=" + showCover + ", showContent=" + showContent + ", tocCustomUrl='"
            + tocCustomUrl + '\'' + ", showHome=" + showHome + ", contentArray=" + contentArray
            + ", hideTitle=" + hideTitle + ", displayFeaturedHeader=" + displayFeaturedHeader
            + ", autoCaching=" + autoCaching + ", mazIDSectionType='" + mazIDSectionType + '\''
            + ", blockCountries=" + blockCountries + ", contentNavBarTitleType='"
            + contentNavBarTitleType + '\'' + '}';
    }
}
