/*
 * Stores one item's identity, text, URLs, EPG programme data, cover and access rules in mutable
 * fields. Each field has a getter and a setter that assigns the value without checks or copies.
 * The EPG schedule is held twice, as strings (epgStartTime, epgEndTime) and as longs (startTime,
 * endTime). No method here keeps the two in step, so code that changes one form must update the
 * other. Primitive fields read 0 or false until they are set.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;

/**
 * A playable or displayable item: the trailer and preview item of a feed entry (parsed by Gson,
 * field names equal the JSON keys) and an EPG programme row. Menu extends it with the full feed
 * entry. The image fields (image, imageAltTag, height, width, sizes) are copied from the cover
 * by the code that builds the item; Gson fills only cover.
 */
public class Item extends ItemNAd {
    private String identifier;
    private String cid;
    private String type;
    private String title;
    private String summary;
    private String contentUrl;
    private String catalog;
    private String duration;
    private String countries;
    private String cuePoints;
    /**
     * An int that reads 0 when unset, which cannot be told apart from an explicit id of 0.
     */
    private int epgId;
    private String epgStartTime;
    private String epgEndTime;
    private String epgName;
    private ArticleCoverModel cover;
    /**
     * Until their setters run, image and imageAltTag are null and height and width are 0. Layout
     * code must not assume non-zero sizes before the copy from cover has happened.
     */
    private String image;
    private String imageAltTag;
    private int height;
    private int width;
    /**
     * setSizes keeps the caller's array itself, so later writes to that array show up here too.
     */
    private int[] sizes;
    private MenuAccess menuAccess;
    /**
     * Start, end and duration are plain longs that read 0 until set. No method here derives one
     * from the others or from the EPG strings.
     */
    private long startTime;
    private long endTime;
    private long epgTempDuration;
    private boolean openInNativeBrowserEnabled;
    /**
     * Only a stored flag. No method in this class reads it or alters the times because of it.
     */
    private boolean convertedToUtc;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCountries() {
        return countries;
    }

    public void setCountries(String countries) {
        this.countries = countries;
    }

    /**
     * The accessors spell the name Cuepoints while the field is cuePoints. Renaming the field
     * would change the JSON key it is read from, since keys follow field names.
     */
    public String getCuepoints() {
        return cuePoints;
    }

    public void setCuepoints(String cuePoints) {
        this.cuePoints = cuePoints;
    }

    public int getEpgId() {
        return epgId;
    }

    public void setEpgId(int epgId) {
        this.epgId = epgId;
    }

    public String getEpgStartTime() {
        return epgStartTime;
    }

    public void setEpgStartTime(String epgStartTime) {
        this.epgStartTime = epgStartTime;
    }

    public String getEpgEndTime() {
        return epgEndTime;
    }

    public void setEpgEndTime(String epgEndTime) {
        this.epgEndTime = epgEndTime;
    }

    public String getEpgName() {
        return epgName;
    }

    public void setEpgName(String epgName) {
        this.epgName = epgName;
    }

    public ArticleCoverModel getCover() {
        return cover;
    }

    public void setCover(ArticleCoverModel cover) {
        this.cover = cover;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    public void setImageAltTag(String imageAltTag) {
        this.imageAltTag = imageAltTag;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int[] getSizes() {
        return sizes;
    }

    /**
     * Stores the given array by reference, without a copy.
     */
    public void setSizes(int[] sizes) {
        this.sizes = sizes;
    }

    public MenuAccess getMenuAccess() {
        return menuAccess;
    }

    public void setMenuAccess(MenuAccess menuAccess) {
        this.menuAccess = menuAccess;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEpgTempDuration() {
        return epgTempDuration;
    }

    public void setEpgTempDuration(long epgTempDuration) {
        this.epgTempDuration = epgTempDuration;
    }

    public boolean isOpenInNativeBrowserEnabled() {
        return openInNativeBrowserEnabled;
    }

    public void setOpenInNativeBrowserEnabled(boolean openInNativeBrowserEnabled) {
        this.openInNativeBrowserEnabled = openInNativeBrowserEnabled;
    }

    /**
     * Uses the get prefix for a boolean; the setter below writes the same field.
     */
    public boolean getConvertedToUtc() {
        return convertedToUtc;
    }

    public void setConvertedToUtc(boolean convertedToUtc) {
        this.convertedToUtc = convertedToUtc;
    }
}
