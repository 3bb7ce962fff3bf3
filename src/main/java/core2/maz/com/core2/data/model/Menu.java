/*
 * Adds to Item everything a feed entry needs for navigation, layout, access, ads and playback. All
 * of it sits in plain mutable fields whose setters store values unchecked and uncopied. Entries
 * form a tree: contentArray holds the child Menus and parent points back up. The two are set
 * independently, so code that moves an entry must update both. Most boolean flags start false, but
 * showAd and showVideoAd start true. Only two methods compute anything: a thumbnail orientation
 * that falls back to a given parent, and a TVOD lock check, both delegating to GenericUtilsKt.
 */
package core2.maz.com.core2.data.model;

import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;
import core2.maz.com.core2.data.api.responsemodel.CaptionModel;
import core2.maz.com.core2.data.api.responsemodel.ItemTypeAdapterFactory;
import core2.maz.com.core2.data.api.responsemodel.ItemTypeElementAdapterFactory;
import core2.maz.com.core2.data.api.responsemodel.LiveStreamProvider;
import core2.maz.com.core2.data.api.responsemodel.Role;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

/**
 * One entry of the app feed as the screens use it: a section, a sub-menu or a content item. It is
 * built from the API response models (see DownloadFeedManager.prepareMenuList) and kept through
 * Gson (saved, history and download lists), so it round-trips as JSON. Where a field has a JSON
 * key in the item feed, the field carries that name (regularLayout, deeplinkUrl, contentArray),
 * while the accessors keep the names the screens use (getLayout, getCustomUrl, getMenus).
 */
public class Menu extends Item {
    /**
     * Back reference to the enclosing entry, typed Item so that either a Menu or a plain Item
     * fits. It is not the Menu passed as the parent argument to getThumbnailOrientationCode, and
     * nothing here keeps the two the same.
     */
    private Item parent;
    /**
     * Child entries. setMenus keeps the caller's list object, so later edits to that list show up
     * here. Setting this list does not set any child's parent.
     */
    private ArrayList<Menu> contentArray;
    private String regularLayout;
    private String layoutPattern;
    private String thumbOrientation;
    /**
     * An int that reads 0 when unset, the same as an explicit 0.
     */
    private int patternType;
    private String deeplinkUrl;
    private String subtitle;
    private String label;
    private String feedTitle;
    private String catalogType;
    private String sectionName;
    private String contentNavBarTitleType;
    private String mazIDSectionType;
    private String bannerId;
    /**
     * Dates kept as raw strings; no parsing or format check happens in this class.
     */
    private String modified;
    private String published;
    private String coverDate;
    private String hpubModified;
    /**
     * Content and download URLs, stored unchecked and null until set or parsed.
     */
    private String hpubUrl;
    private String hpubInfo;
    private String pdfUrl;
    private String sourceUrl;
    private String downloadUrl;
    private String tocCustomUrl;
    private String shareLinkUrl;
    private String action;
    private String value;
    private String placeholder;
    private String placeholderValue;
    private String icon;
    /**
     * Geo rules of the entry: a group id and a list of blocked countries, both null when absent.
     * The notAvailableInYourRegion flag further down is a separate stored value and is not derived
     * from these here.
     */
    private String countryGroupId;
    private List<String> blockCountries;
    private ArticleCoverModel logo;
    private ArticleCoverModel liveFeedImage;
    private LiveStreamProvider liveStreamProvider;
    private ArrayList<CaptionModel> closedCaptions;
    private Role role;
    /**
     * Season and episode numbers read 0 when the feed gives none.
     */
    private int seasonNum;
    private int episodeNum;
    private String copyright;
    private String rating;
    private Map<String,String> countryRatings;
    private String genre;
    private String category;
    /**
     * Trailer and preview are declared as Item, so Gson reads them back as plain Items without any
     * Menu fields. That holds even if a Menu instance was stored in them before saving.
     */
    private Item trailer;
    private Item previewInfo;
    private String previewType;
    /**
     * Typed Object, so when Gson reads it back the value takes the shape the JSON held: a String
     * for a JSON string, a map for a JSON object. Check the runtime type before casting.
     */
    private Object previewImage;
    private String previewAltTag;
    /**
     * Preview image size. Height and width read 0 until set, and setPreviewSizes keeps the
     * caller's array itself.
     */
    private int previewHeight;
    private int previewWidth;
    private int[] previewSizes;
    /**
     * Two accessors, getPreviewAudio and isPreviewAudio, both return this same field.
     */
    private boolean previewAudio;
    /**
     * Token and badge id lists, stored and returned by reference and null when absent.
     */
    private ArrayList<String> bundleTokens;
    private ArrayList<String> badgeIds;
    /**
     * Expiry as a long that reads 0 when unset. The underscore name keeps the JSON key as
     * expires_at.
     */
    private long expires_at;
    /**
     * The three kvp maps are read and written through ItemTypeAdapterFactory instead of Gson's
     * default map handling, so that factory decides the JSON shape they accept and produce.
     * Removing the annotation would change how saved lists round-trip.
     */
    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String,Object> spotxKvp;
    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String,Object> googleAdsKvp;
    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String,Object> videoAdsKvp;
    /**
     * The ad tag goes through a different factory, ItemTypeElementAdapterFactory, so its JSON
     * handling is not shared with the kvp maps above.
     */
    @JsonAdapter(ItemTypeElementAdapterFactory.class)
    private Map<String,Object> videoAdTag;
    private boolean locked;
    private boolean special;
    private boolean registerWall;
    private boolean lastViewed;
    private boolean shareable;
    private boolean shareLink;
    /**
     * The field keeps its is prefix, so the JSON key is isDefault while the setter is setDefault.
     * isTabletDefault and isDynamicList follow the same pattern.
     */
    private boolean isDefault;
    private boolean isTabletDefault;
    private boolean webViewDefault;
    /**
     * Starts true, unlike the other flags. Menu has only the implicit no-argument constructor,
     * which Gson uses, so this initializer runs and an entry parsed without a showAd key keeps ads
     * on.
     */
    private boolean showAd = true;
    /**
     * Also starts true, for video ads, by the same rule as showAd.
     */
    private boolean showVideoAd = true;
    private boolean showInterstitial;
    private boolean showVideoDownload;
    private boolean showDownload;
    private boolean showContent;
    private boolean showCover;
    private boolean showHome;
    private boolean allowDownload;
    private boolean autoCaching;
    private boolean hideTitle;
    private boolean displayFeaturedHeader;
    /**
     * The accessors are isSupporttimezone and setSupporttimezone with a lowercase t, while the
     * field, and so the JSON key, is supportTimezone.
     */
    private boolean supportTimezone;
    private boolean phoneIsDefaultPDFView;
    private boolean padIsDefaultPDFView;
    private boolean sectionAutoStream;
    private boolean isDynamicList;
    private boolean mature;
    private boolean notAvailableInYourRegion;

    public Item getParent() {
        return parent;
    }

    public void setParent(Item parent) {
        this.parent = parent;
    }

    /**
     * Returns the stored list, not a copy. It is null unless a list was set or parsed.
     */
    public ArrayList<Menu> getMenus() {
        return contentArray;
    }

    public void setMenus(ArrayList<Menu> contentArray) {
        this.contentArray = contentArray;
    }

    public String getLayout() {
        return regularLayout;
    }

    public void setLayout(String regularLayout) {
        this.regularLayout = regularLayout;
    }

    public String getLayoutPattern() {
        return layoutPattern;
    }

    public void setLayoutPattern(String layoutPattern) {
        this.layoutPattern = layoutPattern;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    public void setThumbOrientation(String thumbOrientation) {
        this.thumbOrientation = thumbOrientation;
    }

    public int getPatternType() {
        return patternType;
    }

    public void setPatternType(int patternType) {
        this.patternType = patternType;
    }

    /**
     * Returns deeplinkUrl. A JSON key named customUrl would not fill it, because keys follow field
     * names.
     */
    public String getCustomUrl() {
        return deeplinkUrl;
    }

    public void setCustomUrl(String deeplinkUrl) {
        this.deeplinkUrl = deeplinkUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public String getCatalogType() {
        return catalogType;
    }

    public void setCatalogType(String catalogType) {
        this.catalogType = catalogType;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public void setContentNavBarTitleType(String contentNavBarTitleType) {
        this.contentNavBarTitleType = contentNavBarTitleType;
    }

    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    public void setMazIDSectionType(String mazIDSectionType) {
        this.mazIDSectionType = mazIDSectionType;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getCoverDate() {
        return coverDate;
    }

    public void setCoverDate(String coverDate) {
        this.coverDate = coverDate;
    }

    public String getHpubModified() {
        return hpubModified;
    }

    public void setHpubModified(String hpubModified) {
        this.hpubModified = hpubModified;
    }

    public String getHpubUrl() {
        return hpubUrl;
    }

    public void setHpubUrl(String hpubUrl) {
        this.hpubUrl = hpubUrl;
    }

    public String getHpubInfo() {
        return hpubInfo;
    }

    public void setHpubInfo(String hpubInfo) {
        this.hpubInfo = hpubInfo;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTocCustomUrl() {
        return tocCustomUrl;
    }

    public void setTocCustomUrl(String tocCustomUrl) {
        this.tocCustomUrl = tocCustomUrl;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public void setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getPlaceholderValue() {
        return placeholderValue;
    }

    public void setPlaceholderValue(String placeholderValue) {
        this.placeholderValue = placeholderValue;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCountryGroupId() {
        return countryGroupId;
    }

    public void setCountryGroupId(String countryGroupId) {
        this.countryGroupId = countryGroupId;
    }

    public List<String> getBlockCountries() {
        return blockCountries;
    }

    public void setBlockCountries(List<String> blockCountries) {
        this.blockCountries = blockCountries;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public void setLogo(ArticleCoverModel logo) {
        this.logo = logo;
    }

    public ArticleCoverModel getLiveFeedImage() {
        return liveFeedImage;
    }

    public void setLiveFeedImage(ArticleCoverModel liveFeedImage) {
        this.liveFeedImage = liveFeedImage;
    }

    public LiveStreamProvider getLiveStreamProvider() {
        return liveStreamProvider;
    }

    public void setLiveStreamProvider(LiveStreamProvider liveStreamProvider) {
        this.liveStreamProvider = liveStreamProvider;
    }

    public ArrayList<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    public void setClosedCaptions(ArrayList<CaptionModel> closedCaptions) {
        this.closedCaptions = closedCaptions;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public int getSeasonNum() {
        return seasonNum;
    }

    public void setSeasonNum(int seasonNum) {
        this.seasonNum = seasonNum;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public void setEpisodeNum(int episodeNum) {
        this.episodeNum = episodeNum;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public Map<String,String> getCountryRatings() {
        return countryRatings;
    }

    public void setCountryRatings(Map<String,String> countryRatings) {
        this.countryRatings = countryRatings;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Item getTrailer() {
        return trailer;
    }

    public void setTrailer(Item trailer) {
        this.trailer = trailer;
    }

    public Item getPreviewInfo() {
        return previewInfo;
    }

    public void setPreviewInfo(Item previewInfo) {
        this.previewInfo = previewInfo;
    }

    public String getPreviewType() {
        return previewType;
    }

    public void setPreviewType(String previewType) {
        this.previewType = previewType;
    }

    public Object getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(Object previewImage) {
        this.previewImage = previewImage;
    }

    public String getPreviewAltTag() {
        return previewAltTag;
    }

    public void setPreviewAltTag(String previewAltTag) {
        this.previewAltTag = previewAltTag;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int[] getPreviewSizes() {
        return previewSizes;
    }

    public void setPreviewSizes(int[] previewSizes) {
        this.previewSizes = previewSizes;
    }

    public boolean getPreviewAudio() {
        return previewAudio;
    }

    public boolean isPreviewAudio() {
        return previewAudio;
    }

    public void setPreviewAudio(boolean previewAudio) {
        this.previewAudio = previewAudio;
    }

    public ArrayList<String> getBundleTokens() {
        return bundleTokens;
    }

    public void setBundleTokens(ArrayList<String> bundleTokens) {
        this.bundleTokens = bundleTokens;
    }

    public ArrayList<String> getBadgeIds() {
        return badgeIds;
    }

    public void setBadgeIds(ArrayList<String> badgeIds) {
        this.badgeIds = badgeIds;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public Map<String,Object> getSpotxKvp() {
        return spotxKvp;
    }

    public void setSpotxKvp(Map<String,Object> spotxKvp) {
        this.spotxKvp = spotxKvp;
    }

    public Map<String,Object> getGoogleAdsKvp() {
        return googleAdsKvp;
    }

    public void setGoogleAdsKvp(Map<String,Object> googleAdsKvp) {
        this.googleAdsKvp = googleAdsKvp;
    }

    public Map<String,Object> getVideoAdsKvp() {
        return videoAdsKvp;
    }

    public void setVideoAdsKvp(Map<String,Object> videoAdsKvp) {
        this.videoAdsKvp = videoAdsKvp;
    }

    public Map<String,Object> getVideoAdTag() {
        return videoAdTag;
    }

    public void setVideoAdTag(Map<String,Object> videoAdTag) {
        this.videoAdTag = videoAdTag;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public boolean isRegisterWall() {
        return registerWall;
    }

    public void setRegisterWall(boolean registerWall) {
        this.registerWall = registerWall;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }

    public void setLastViewed(boolean lastViewed) {
        this.lastViewed = lastViewed;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public boolean isShareLink() {
        return shareLink;
    }

    public void setShareLink(boolean shareLink) {
        this.shareLink = shareLink;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public void setTabletDefault(boolean isTabletDefault) {
        this.isTabletDefault = isTabletDefault;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public void setWebViewDefault(boolean webViewDefault) {
        this.webViewDefault = webViewDefault;
    }

    /**
     * isShowAd and getShowAd both return showAd. If either is changed, keep the two returning the
     * same value; the other paired accessors follow the same pattern.
     */
    public boolean isShowAd() {
        return showAd;
    }

    public boolean getShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public boolean isShowVideoAd() {
        return showVideoAd;
    }

    public boolean getShowVideoAd() {
        return showVideoAd;
    }

    public void setShowVideoAd(boolean showVideoAd) {
        this.showVideoAd = showVideoAd;
    }

    public boolean getShowInterstitial() {
        return showInterstitial;
    }

    public void setShowInterstitial(boolean showInterstitial) {
        this.showInterstitial = showInterstitial;
    }

    public boolean isShowVideoDownload() {
        return showVideoDownload;
    }

    public void setShowVideoDownload(boolean showVideoDownload) {
        this.showVideoDownload = showVideoDownload;
    }

    public boolean isShowDownload() {
        return showDownload;
    }

    public boolean getShowDownload() {
        return showDownload;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public boolean getShowContent() {
        return showContent;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public boolean getShowCover() {
        return showCover;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public boolean getShowHome() {
        return showHome;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    public boolean getAllowDownload() {
        return allowDownload;
    }

    public void setAllowDownload(boolean allowDownload) {
        this.allowDownload = allowDownload;
    }

    public boolean isAutoCaching() {
        return autoCaching;
    }

    public boolean getAutoCaching() {
        return autoCaching;
    }

    public void setAutoCaching(boolean autoCaching) {
        this.autoCaching = autoCaching;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public boolean isDisplayFeaturedHeader() {
        return displayFeaturedHeader;
    }

    public void setDisplayFeaturedHeader(boolean displayFeaturedHeader) {
        this.displayFeaturedHeader = displayFeaturedHeader;
    }

    public boolean isSupporttimezone() {
        return supportTimezone;
    }

    public void setSupporttimezone(boolean supportTimezone) {
        this.supportTimezone = supportTimezone;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public void setPhoneIsDefaultPDFView(boolean phoneIsDefaultPDFView) {
        this.phoneIsDefaultPDFView = phoneIsDefaultPDFView;
    }

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public void setPadIsDefaultPDFView(boolean padIsDefaultPDFView) {
        this.padIsDefaultPDFView = padIsDefaultPDFView;
    }

    public boolean isSectionAutoStream() {
        return sectionAutoStream;
    }

    public void setSectionAutoStream(boolean sectionAutoStream) {
        this.sectionAutoStream = sectionAutoStream;
    }

    public boolean isDynamicList() {
        return isDynamicList;
    }

    public void setDynamicList(boolean isDynamicList) {
        this.isDynamicList = isDynamicList;
    }

    public boolean isMature() {
        return mature;
    }

    public void setMature(boolean mature) {
        this.mature = mature;
    }

    public boolean isNotAvailableInYourRegion() {
        return notAvailableInYourRegion;
    }

    public void setNotAvailableInYourRegion(boolean notAvailableInYourRegion) {
        this.notAvailableInYourRegion = notAvailableInYourRegion;
    }
    /**
     * Orientation code of this item's thumbnails (1 portrait, 2 landscape, 3 square): its own
     * thumbOrientation when set, otherwise the parent's, otherwise landscape.
     */
    public int getThumbnailOrientationCode(Menu parent) {
        // The entry's own orientation wins whenever AppUtils.isEmpty does not reject it, and then
        // the parent argument is never consulted. For example, with thumbOrientation set, the
        // result comes from getOrientationCode of that string alone.
        if (!AppUtils.isEmpty(thumbOrientation)) {
            return GenericUtilsKt.getOrientationCode(thumbOrientation);
        }
        // Falls back to the Menu passed in, not to the parent field. What a missing parent or a
        // parent without an orientation yields is decided by the helper.
        return GenericUtilsKt.getParentThumbnailOrientationCode(parent);
    }

    /**
     * Whether a TVOD item is locked for the user (see GenericUtilsKt.isTVODLocked).
     */
    public boolean isTVODLocked() {
        // Adds no logic of its own: the whole entry is handed to the helper, so any change to the
        // lock rule belongs in GenericUtilsKt.
        return GenericUtilsKt.isTVODLocked(this);
    }
}
