/*
 * Holds the parsed app feed as a nearly read-only tree. The sections list is the only field with a
 * setter, so after parsing, the feed can change only by swapping that list. Object and collection
 * fields stay null when their key is absent. Every getter returns the stored object itself, so a
 * caller that edits a returned list or map changes the feed's own state. The top-level Menu
 * entries carry bannerId values that are looked up in the banners map.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;
import java.util.HashMap;

import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;
import core2.maz.com.core2.data.api.responsemodel.Badges;
import core2.maz.com.core2.data.api.responsemodel.DeleteAccount;
import core2.maz.com.core2.data.api.responsemodel.Download;
import core2.maz.com.core2.data.api.responsemodel.Extras;
import core2.maz.com.core2.data.api.responsemodel.ParentalControlModel;
import core2.maz.com.core2.data.api.responsemodel.SSAIVideoAds;
import core2.maz.com.core2.data.api.responsemodel.SettingsMetadata;
import core2.maz.com.core2.data.api.responsemodel.TVOD;
import core2.maz.com.core2.data.api.responsemodel.Tve;
import core2.maz.com.core2.data.api.responsemodel.VideoAds;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;

/**
 * Root of the app feed: theme colours, start screens, paywall, ads and behaviour settings, and the
 * sections shown as tabs. Field names equal the keys of the feed JSON. Numbers and flags read 0 or
 * false when their key is absent.
 */
public class Feed {
    private String identifier;
    private String type;
    /**
     * The ordered top-level entries. setSections stores the given list by reference, replacing the
     * old one, so later edits to that list show up in the feed.
     */
    private ArrayList<Menu> sections;
    /**
     * Colours are kept as unparsed strings with no format check or default. Handling a missing or
     * malformed value is left to whatever code reads them.
     */
    private String primaryColor;
    private String secondaryColor;
    private String bgColor;
    private String tabBarColor;
    private String buttonColor;
    private String borderColor;
    private ArticleCoverModel logo;
    private Sponsor sponsor;
    private OnboardingMetadata onboardingMetadata;
    private CtaModel ctaModel;
    private ArrayList<Subscriptions> subscriptions;
    private boolean subscriptionAllAccess;
    private SubscriptionHelp subscriptionHelp;
    private TVOD tvod;
    private Tve tve;
    private VideoAds videoAds;
    private SSAIVideoAds ssaiVideoAds;
    /**
     * Returned as stored. If the feed has no such key, the map is null, not empty.
     */
    private HashMap<String,String> playbackMacros;
    /** Banner sets by id; a section's bannerId names the set shown above it. */
    private HashMap<String,ArrayList<Banner>> banners;
    /**
     * Ad spacing in item lists. As primitives these read 0 both when the key is absent and when
     * the feed sends 0, and nothing here tells the two apart. A reader that uses adFrequency as a
     * step or divisor has to handle 0 itself.
     */
    private int adFrequency;
    private int firstAdIndex;
    /**
     * The same pair of numbers for video ads, also 0 when the key is absent.
     */
    private int videoAdFrequency;
    private int firstVideoAdIndex;
    /**
     * Settings for video ad breaks, stored as sent. nonVmapAdBreakFrequency reads 0, and the two
     * flags read false, when the feed leaves them out.
     */
    private int nonVmapAdBreakFrequency;
    private boolean nonVmapCuePointKey;
    private boolean requestAdEverytimeForLive;
    private String spotxId;
    private Download download;
    private ParentalControlModel parentalControlModel;
    /**
     * These country maps are returned as stored. When the feed omits one, the field is null rather
     * than an empty map, so check the map for null before any lookup.
     */
    private HashMap<String,ArrayList<String>> countryParentalRatings;
    private HashMap<String,String> countryRatingImages;
    private HashMap<String,ArrayList<String>> countryGroups;
    private ArrayList<Badges> badges;
    private DeleteAccount deleteAccount;
    private Extras extras;
    private SettingsMetadata settingsMetadata;
    private StandardMenuUI standardMenuUI;
    /**
     * Look of the saved-items screen, kept as raw strings. No defaults are supplied here, so
     * missing keys come through as null.
     */
    private String savedIconUrl;
    private String savedFillIconUrl;
    private String savedBgColor;
    private String savedTextColor;
    private String savedEmptyText;
    /**
     * Whether the saved, search and settings sections exist. These default to false, so an omitted
     * key reads the same as an explicit false.
     */
    private boolean hasSavedSection;
    private boolean hasSearchSection;
    private boolean hasSettingsSection;
    private String settingIconUrl;
    private String searchIconUrl;
    private String videoGridBgColor;
    private String videoGridTextColor;
    private String streamOnEntryTextColor;
    private String streamOnEntryInstructionsText;
    private String favoriteButtonLabel;
    private boolean showInterstitialOnBack;
    /**
     * Behaviour switches. Like every primitive flag in this class, an omitted key reads false, so
     * a switch added here is off for any feed that lacks it.
     */
    private boolean userSync;
    private boolean singleSignOn;
    private boolean rtl;
    private boolean geoFence;
    private boolean forcedLoginBeforePurchase;
    private boolean kTotalWatchedTimeBeaconing;
    private boolean hasMazIdFeed;

    public String getIdentifier() {
        return identifier;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the stored list, not a copy. It is null when the feed had no sections key and
     * setSections has not been called.
     */
    public ArrayList<Menu> getSections() {
        return sections;
    }

    /**
     * Only this field can be replaced after parsing. The list is kept as given, without a copy or
     * a null check.
     */
    public void setSections(ArrayList<Menu> sections) {
        this.sections = sections;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTabBarColor() {
        return tabBarColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public Sponsor getSponsor() {
        return sponsor;
    }

    public OnboardingMetadata getOnboardingMetadata() {
        return onboardingMetadata;
    }

    public CtaModel getCtaModel() {
        return ctaModel;
    }

    public ArrayList<Subscriptions> getSubscriptions() {
        return subscriptions;
    }

    public boolean isSubscriptionAllAccess() {
        return subscriptionAllAccess;
    }

    public SubscriptionHelp getSubscriptionHelp() {
        return subscriptionHelp;
    }

    public TVOD getTvod() {
        return tvod;
    }

    public Tve getTve() {
        return tve;
    }

    public VideoAds getVideoAds() {
        return videoAds;
    }

    /**
     * Returns the map itself. When the feed has no banners key the map is null and a get would
     * throw, so test the map before looking up a section's bannerId.
     */
    public HashMap<String, ArrayList<Banner>> getBanners() {
        return banners;
    }

    public SSAIVideoAds getSsaiVideoAds() {
        return ssaiVideoAds;
    }

    public HashMap<String,String> getPlaybackMacros() {
        return playbackMacros;
    }

    public int getAdFrequency() {
        return adFrequency;
    }

    public int getFirstAdIndex() {
        return firstAdIndex;
    }

    public int getVideoAdFrequency() {
        return videoAdFrequency;
    }

    public int getFirstVideoAdIndex() {
        return firstVideoAdIndex;
    }

    public int getNonVmapAdBreakFrequency() {
        return nonVmapAdBreakFrequency;
    }

    public boolean isNonVmapCuePointKey() {
        return nonVmapCuePointKey;
    }

    public boolean isRequestAdEverytimeForLive() {
        return requestAdEverytimeForLive;
    }

    public String getSpotxId() {
        return spotxId;
    }

    public Download getDownload() {
        return download;
    }

    public ParentalControlModel getParentalControlModel() {
        return parentalControlModel;
    }

    public HashMap<String,ArrayList<String>> getCountryParentalRatings() {
        return countryParentalRatings;
    }

    public HashMap<String,String> getCountryRatingImages() {
        return countryRatingImages;
    }

    public HashMap<String,ArrayList<String>> getCountryGroups() {
        return countryGroups;
    }

    public ArrayList<Badges> getBadges() {
        return badges;
    }

    public DeleteAccount getDeleteAccount() {
        return deleteAccount;
    }

    public Extras getExtras() {
        return extras;
    }

    public SettingsMetadata getSettingsMetadata() {
        return settingsMetadata;
    }

    public StandardMenuUI getStandardMenuUI() {
        return standardMenuUI;
    }

    public String getSavedIconUrl() {
        return savedIconUrl;
    }

    public String getSavedFillIconUrl() {
        return savedFillIconUrl;
    }

    public String getSavedBgColor() {
        return savedBgColor;
    }

    public String getSavedTextColor() {
        return savedTextColor;
    }

    public String getSavedEmptyText() {
        return savedEmptyText;
    }

    public boolean isHasSavedSection() {
        return hasSavedSection;
    }

    public boolean isHasSearchSection() {
        return hasSearchSection;
    }

    public boolean isHasSettingsSection() {
        return hasSettingsSection;
    }

    public String getSettingIconUrl() {
        return settingIconUrl;
    }

    public String getSearchIconUrl() {
        return searchIconUrl;
    }

    public String getVideoGridBgColor() {
        return videoGridBgColor;
    }

    public String getVideoGridTextColor() {
        return videoGridTextColor;
    }

    public String getStreamOnEntryTextColor() {
        return streamOnEntryTextColor;
    }

    public String getStreamOnEntryInstructionsText() {
        return streamOnEntryInstructionsText;
    }

    public String getFavoriteButtonLabel() {
        return favoriteButtonLabel;
    }

    /**
     * This flag's accessor uses the get prefix where the others use is; it still returns the plain
     * field.
     */
    public boolean getShowInterstitialOnBack() {
        return showInterstitialOnBack;
    }

    public boolean isUserSync() {
        return userSync;
    }

    public boolean isSingleSignOn() {
        return singleSignOn;
    }

    public boolean isRtl() {
        return rtl;
    }

    public boolean isGeoFence() {
        return geoFence;
    }

    public boolean isForcedLoginBeforePurchase() {
        return forcedLoginBeforePurchase;
    }

    public boolean iskTotalWatchedTimeBeaconing() {
        return kTotalWatchedTimeBeaconing;
    }

    public boolean isHasMazIdFeed() {
        return hasMazIdFeed;
    }
}
