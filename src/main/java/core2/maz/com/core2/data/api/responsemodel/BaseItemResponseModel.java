/*
 * Holds the fields shared by content-feed items, filled from JSON by Gson and then read through
 * getters or changed through setters. Three ad key-value maps are bound to ItemTypeAdapterFactory,
 * which turns a JSON array of one-key objects into a map; videoAdTag is bound to a different
 * factory. Most getters return a field as stored, but getTitle and getFeedTitle combine their raw
 * text with catalog and access through AppUtils, so set those two fields before reading the
 * titles. ItemResponseModel extends this class with layout, cover and child-content fields.
 */
package core2.maz.com.core2.data.api.responsemodel;

import com.google.gson.annotations.JsonAdapter;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.Map;

public class BaseItemResponseModel {

    /**
     * Read through ItemTypeAdapterFactory: the JSON array [{"a":"1"},{"b":["x","y"]}] becomes the
     * map a -> "1", b -> a JsonArray of "x" and "y". A JSON value that is not an array leaves the
     * field null. The two maps below follow the same rules.
     */
    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String, Object> spotxKvp;

    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String, Object> googleAdsKvp;

    @JsonAdapter(ItemTypeAdapterFactory.class)
    private Map<String, Object> videoAdsKvp;

    /**
     * Unlike the three maps above, this one is bound to ItemTypeElementAdapterFactory, so changing
     * ItemTypeAdapterFactory does not change how this field is read or written.
     */
    @JsonAdapter(ItemTypeElementAdapterFactory.class)
    private Map<String, Object> videoAdTag;

    private LiveStreamProvider liveStreamProvider;
    private ArticleCoverModel liveFeedImage;
    private boolean showVideoDownload;
    private String shareLinkUrl;
    private String identifier;
    private String type;
    private boolean allowDownload;
    private String catalog;
    private String title;
    private String cid;
    private String modified;
    private boolean locked;
    private boolean shareable;
    private String coverDate;
    private String contentUrl;
    private boolean isDefault;
    private String subtitle;
    private String bannerId;
    private String sourceUrl;
    /**
     * The class has only the implicit no-arg constructor, so this initializer runs whenever an
     * instance is created; if the data never sets the flag, ads stay enabled.
     */
    private boolean showAd = true;
    /**
     * The XOR with true is the negation of isTvodApp(): when isTvodApp() returns true the default
     * is false, and when it returns false the default is true. The value is fixed when the object
     * is created and changes later only through setShowVideoAd or deserialized data.
     */
    private boolean showVideoAd = true ^ AppConstants.isTvodApp();
    /**
     * Stays null when the data has no captions; callers need to check before iterating.
     */
    private ArrayList<CaptionModel> closedCaptions;
    /**
     * Both numbers default to 0 and have no setter, so a missing season or episode reads the same
     * as an explicit 0.
     */
    private int seasonNum;
    private int episodeNum;
    private Role role;
    private String copyright;
    private String rating;
    /**
     * Has no setter; it is filled only when the object is built from data and is null if the key
     * is absent.
     */
    private Map<String, String> countryRatings;
    private String duration;
    private String genre;
    private String category;
    private boolean showInterstitial;
    /**
     * An int that defaults to 0, unlike the EPG start, end and name fields, which stay null when
     * unset.
     */
    private int epgId;
    private String epgStartTime;
    private String epgEndTime;
    private String epgName;
    private String cuePoints;
    private boolean supportTimezone;
    /**
     * Nested Item objects, so an item can carry a trailer or preview that is itself a full data
     * Item rather than a response model.
     */
    private Item trailer;
    private ArrayList<String> bundleTokens;
    private String previewType;
    private ArticleCoverModel previewImage;
    private String countryGroupId;
    private ArrayList<String> badgeIds;
    private String action;
    private String value;
    private String placeholder;
    private String placeholderValue;
    private String icon;
    private boolean previewAudio;
    private Item previewInfo;
    private boolean sectionAutoStream;
    private boolean isDynamicList;
    private String feedTitle;
    private String catalogType;
    private boolean openInNativeBrowserEnabled = false;
    /**
     * Returns the same field as getItems; both change together through setContentUrl.
     */
    public String getContentUrl() {
        return contentUrl;
    }

    private String countries;

    private boolean mature;

    public Map<String, Object> getSpotxKvp() {
        return spotxKvp;
    }

    public Map<String, Object> getGoogleAdsKvp() {
        return googleAdsKvp;
    }

    public Map<String, Object> getVideoAdsKvp() {
        return videoAdsKvp;
    }

    public Map<String, Object> getVideoAdTag() {
        return videoAdTag;
    }

    public LiveStreamProvider getLiveStreamProvider() {
        return liveStreamProvider;
    }

    public ArticleCoverModel getLiveFeedImage() {
        return liveFeedImage;
    }

    /**
     * Despite the name, returns the contentUrl string, not a list of items. It is an alias of
     * getContentUrl.
     */
    public String getItems() {
        return contentUrl;
    }

    public boolean isSectionAutoStream() {
        return sectionAutoStream;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public ArrayList<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    public boolean isShowVideoAd() {
        return showVideoAd;
    }

    public boolean isShowVideoDownload(){
        return showVideoDownload;
    }

    public int getSeasonNum() {
        return seasonNum;
    }

    /**
     * Each setter stores the given reference without copying, so later changes the caller makes to
     * a map or list show through the matching getter.
     */
    public void setSpotxKvp(Map<String, Object> spotxKvp) {
        this.spotxKvp = spotxKvp;
    }

    public void setGoogleAdsKvp(Map<String, Object> googleAdsKvp) {
        this.googleAdsKvp = googleAdsKvp;
    }

    public void setVideoAdsKvp(Map<String, Object> videoAdsKvp) {
        this.videoAdsKvp = videoAdsKvp;
    }

    public void setVideoAdTag(Map<String, Object> videoAdTag) {
        this.videoAdTag = videoAdTag;
    }

    public void setLiveStreamProvider(LiveStreamProvider liveStreamProvider) {
        this.liveStreamProvider = liveStreamProvider;
    }

    public void setLiveFeedImage(ArticleCoverModel liveFeedImage) {
        this.liveFeedImage = liveFeedImage;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Overrides the default of true set at construction.
     */
    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    /**
     * Replaces the isTvodApp-based default computed at construction.
     */
    public void setShowVideoAd(boolean showVideoAd) {
        this.showVideoAd = showVideoAd;
    }

    public void setShowVideoDownload(boolean showVideoDownload){
        this.showVideoDownload = showVideoDownload;
    }

    public void setClosedCaptions(ArrayList<CaptionModel> closedCaptions) {
        this.closedCaptions = closedCaptions;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public Role getRole() {
        return role;
    }

    public String getCid() {
        return cid;
    }

    /**
     * Does not return the raw title: it passes title, catalog and access to
     * AppUtils.getLocalisedTime and returns that result. Changing catalog or access through their
     * setters therefore changes what this getter returns, while toString still prints the raw
     * title.
     */
    public String getTitle() {
        return AppUtils.getLocalisedTime(title, catalog, access);
    }

    /**
     * Uses the same catalog and access as getTitle, so the two titles always go through AppUtils
     * with the same context.
     */
    public String getFeedTitle() {
        return AppUtils.getLocalisedTime(feedTitle, catalog, access);
    }

    public String getIcon() {
        return icon;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Uses the get prefix rather than is for a boolean, as do getShowInterstitial and
     * getPreviewAudio; callers must use these exact names.
     */
    public boolean getAllowDownload() {
        return allowDownload;
    }

    public String getType() {
        return type;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getModified() {
        return modified;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isShareable() {
        return shareable;
    }

    public String getCoverDate() {
        return coverDate;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getRating() {
        return rating;
    }

    public Map<String, String> getCountryRatings() {
        return countryRatings;
    }

    public String getDuration() {
        return duration;
    }

    public String getGenre() {
        return genre;
    }

    public String getCategory() {
        return category;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * The lower-case spelling in this getter and in setSupporttimezone differs from the field name
     * supportTimezone; only the field name matters for JSON binding.
     */
    public boolean isSupporttimezone() {
        return supportTimezone;
    }

    public String getEpgStartTime() {
        return epgStartTime;
    }

    public String getEpgEndTime() {
        return epgEndTime;
    }

    public String getEpgName() {
        return epgName;
    }

    public Item getTrailer() {
        return trailer;
    }

    public ArrayList<String> getBundleTokens() {
        return bundleTokens;
    }

    /**
     * Returns the same object that getTitle and getFeedTitle pass to AppUtils; it is null until it
     * is set or deserialized.
     */
    public MenuAccessModel getAccess() {
        return access;
    }

    public String getPreviewType() {
        return previewType;
    }

    public ArticleCoverModel getPreviewImage() {
        return previewImage;
    }

    public boolean getShowInterstitial() {
        return showInterstitial;
    }

    public int getEpgId() {
        return epgId;
    }

    /**
     * Returns the cue points as one unparsed String; any splitting is left to the caller.
     */
    public String getCuepoints() {
        return cuePoints;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public String getCountryGroupId() {
        return countryGroupId;
    }

    public String getCatalogType() {
        return catalogType;
    }

    public ArrayList<String> getBadgeIds() {
        return badgeIds;
    }

    public String getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getPlaceholderValue() {
        return placeholderValue;
    }

    public Item getPreviewInfo() {
        return previewInfo;
    }

    public boolean isDynamicList() {
        return isDynamicList;
    }

    public boolean getPreviewAudio(){
        return previewAudio;
    }

    public boolean isMature() {
        return mature;
    }

    public void setMature(boolean mature) {
        this.mature = mature;
    }

    public void setBadgeIds(ArrayList<String> badgeIds) {
        this.badgeIds = badgeIds;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setPlaceholderValue(String placeholderValue) {
        this.placeholderValue = placeholderValue;
    }

    public void setPreviewAudio(boolean previewAudio){
        this.previewAudio = previewAudio;
    }

    public void setOpenInNativeBrowserEnabled(boolean openInNativeBrowserEnabled) { this.openInNativeBrowserEnabled = openInNativeBrowserEnabled; }

    public boolean isOpenInNativeBrowserEnabled() {
        return openInNativeBrowserEnabled;
    }

    public String getCountries() {
        return countries;
    }

    /**
     * Declared here, after the methods, but used by getTitle and getFeedTitle. It is null unless
     * setAccess or deserialization fills it, and the title getters pass it on even when it is
     * null.
     */
    private MenuAccessModel access;
    public void setAction(String action) {
        this.action = action;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setEpgId(int epgId) {
        this.epgId = epgId;
    }

    public void setEpgStartTime(String epgStartTime) {
        this.epgStartTime = epgStartTime;
    }

    public void setEpgEndTime(String epgEndTime) {
        this.epgEndTime = epgEndTime;
    }

    public void setEpgName(String epgName) {
        this.epgName = epgName;
    }

    /**
     * Writes the isDefault flag that isDefault() reads; the parameter takes another name so it
     * does not shadow the field.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setDynamicList(boolean isDynamicList) {
        this.isDynamicList = isDynamicList;
    }

    public void setSectionAutoStream(boolean sectionAutoStream) {
        this.sectionAutoStream = sectionAutoStream;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setAllowDownload(boolean allowDownload) {
        this.allowDownload = allowDownload;
    }

    public void setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setCatalogType(String catalogType) {
        this.catalogType = catalogType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public void setCoverDate(String coverDate) {
        this.coverDate = coverDate;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setPreviewType(String previewType) {
        this.previewType = previewType;
    }

    public void setPreviewImage(ArticleCoverModel previewImage) {
        this.previewImage = previewImage;
    }

    public void setCountryGroupId(String countryGroupId) {
        this.countryGroupId = countryGroupId;
    }

    public void setCountries(String countries) {
        this.countries = countries;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPreviewInfo(Item previewInfo) {
        this.previewInfo = previewInfo;
    }

    public void setTrailer(Item trailer) {
        this.trailer = trailer;
    }

    public void setBundleTokens(ArrayList<String> bundleTokens) {
        this.bundleTokens = bundleTokens;
    }

    /**
     * Writes the supportTimezone field, despite the lower-case t in the method name.
     */
    public void setSupporttimezone(boolean supporttimezone) {
        this.supportTimezone = supporttimezone;
    }

    public void setCuepoints(String cuePoints) {
        this.cuePoints = cuePoints;
    }

    public void setAccess(MenuAccessModel access) {
        this.access = access;
    }

    /**
     * Prints the raw title, not the result of getTitle, and leaves out feedTitle and access. A
     * null String field prints inside quotes, so an unset title appears as title='null', and maps
     * and lists print through their own toString.
     */
    @Override
    public String toString() {
        return "BaseItemResponseModel{" +
                "spotxKvp=" + spotxKvp +
                ", googleAdsKvp=" + googleAdsKvp +
                ", videoAdsKvp=" + videoAdsKvp +
                ", videoAdTag=" + videoAdTag +
                ", liveStreamProvider=" + liveStreamProvider +
                ", liveFeedImage=" + liveFeedImage +
                ", showVideoDownload=" + showVideoDownload +
                ", shareLinkUrl='" + shareLinkUrl + '\'' +
                ", identifier='" + identifier + '\'' +
                ", type='" + type + '\'' +
                ", allowDownload=" + allowDownload +
                ", catalog='" + catalog + '\'' +
                ", title='" + title + '\'' +
                ", cid='" + cid + '\'' +
                ", modified='" + modified + '\'' +
                ", locked=" + locked +
                ", shareable=" + shareable +
                ", coverDate='" + coverDate + '\'' +
                ", contentUrl='" + contentUrl + '\'' +
                ", isDefault=" + isDefault +
                ", subtitle='" + subtitle + '\'' +
                ", bannerId='" + bannerId + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", showAd=" + showAd +
                ", showVideoAd=" + showVideoAd +
                ", closedCaptions=" + closedCaptions +
                ", seasonNum=" + seasonNum +
                ", episodeNum=" + episodeNum +
                ", role=" + role +
                ", copyright='" + copyright + '\'' +
                ", rating='" + rating + '\'' +
                ", countryRatings=" + countryRatings +
                ", duration='" + duration + '\'' +
                ", genre='" + genre + '\'' +
                ", category='" + category + '\'' +
                ", showInterstitial=" + showInterstitial +
                ", epgId=" + epgId +
                ", epgStartTime='" + epgStartTime + '\'' +
                ", epgEndTime='" + epgEndTime + '\'' +
                ", epgName='" + epgName + '\'' +
                ", cuePoints='" + cuePoints + '\'' +
                ", supportTimezone=" + supportTimezone +
                ", trailer=" + trailer +
                ", bundleTokens=" + bundleTokens +
                ", previewType='" + previewType + '\'' +
                ", previewImage=" + previewImage +
                ", countryGroupId='" + countryGroupId + '\'' +
                ", badgeIds=" + badgeIds +
                ", action='" + action + '\'' +
                ", value='" + value + '\'' +
                ", placeholder='" + placeholder + '\'' +
                ", placeholderValue='" + placeholderValue + '\'' +
                ", icon='" + icon + '\'' +
                ", previewAudio=" + previewAudio +
                ", previewInfo=" + previewInfo +
                ", sectionAutoStream=" + sectionAutoStream +
                ", isDynamicList=" + isDynamicList +
                ", catalogType='" + catalogType + '\'' +
                ", openInNativeBrowserEnabled=" + openInNativeBrowserEnabled +
                ", countries='" + countries + '\'' +
                ", mature=" + mature +
                '}';
    }
}
