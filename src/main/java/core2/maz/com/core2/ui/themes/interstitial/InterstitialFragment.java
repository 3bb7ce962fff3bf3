package core2.maz.com.core2.ui.themes.interstitial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.maz.customLayouts.image.CacheStrategy;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.Priority;
import com.maz.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.DownloadFeedManager;
import core2.maz.com.core2.data.api.responsemodel.BadgeTitle;
import core2.maz.com.core2.data.api.responsemodel.Entitlements;
import core2.maz.com.core2.data.api.responsemodel.EventsModel;
import core2.maz.com.core2.data.api.responsemodel.ExternalsModel;
import core2.maz.com.core2.data.api.responsemodel.Extras;
import core2.maz.com.core2.data.api.responsemodel.MenuAccessBundleModel;
import core2.maz.com.core2.data.api.responsemodel.PurchasesModel;
import core2.maz.com.core2.data.api.responsemodel.RentalsModel;
import core2.maz.com.core2.data.api.responsemodel.Role;
import core2.maz.com.core2.data.api.responsemodel.SaveEntitlementRequestModel;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionsMetaData;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionsModel;
import core2.maz.com.core2.data.api.responsemodel.TVOD;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.databinding.LayoutFragmentInterstitialBinding;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.parentallock.PLCInterstitialController;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.managers.PreviewManager;
import core2.maz.com.core2.managers.ShowCoverInterface;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.themes.interstitial.adapter.InterstitialExtrasPagerAdapter;
import core2.maz.com.core2.ui.themes.interstitial.metadata.InterstitialMetaDataActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.Mode;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import kotlin.Pair;

import static core2.maz.com.core2.utills.GenericUtilsKt.eventStartEndTimeValidation;
import static core2.maz.com.core2.utills.GenericUtilsKt.formatStringWithHtmlTags;
import static core2.maz.com.core2.utills.GenericUtilsKt.getBackgroundColor;
import static core2.maz.com.core2.utills.GenericUtilsKt.getDownloadIconTVOD;
import static core2.maz.com.core2.utills.GenericUtilsKt.getDownloadTextTVOD;
import static core2.maz.com.core2.utills.GenericUtilsKt.getPrimaryButtonColor;
import static core2.maz.com.core2.utills.GenericUtilsKt.getPrimaryButtonTitleColor;
import static core2.maz.com.core2.utills.GenericUtilsKt.getPrimaryFontColor;
import static core2.maz.com.core2.utills.GenericUtilsKt.getSecondaryButtonColor;
import static core2.maz.com.core2.utills.GenericUtilsKt.getSecondaryButtonTitleColor;
import static core2.maz.com.core2.utills.GenericUtilsKt.isDownloadEnabledForTVOD;
import static core2.maz.com.core2.utills.GenericUtilsKt.isEventOnFromEntitlements;
import static core2.maz.com.core2.utills.GenericUtilsKt.isItemAlreadyPurchased;
import static core2.maz.com.core2.utills.GenericUtilsKt.setBadgeOnInterstitial;

/**
 * Acts as its own click listener, pull-to-refresh listener, preview-cover callback and
 * parental-lock callback, so every button, the swipe layout, PreviewManager and
 * PLCInterstitialController report back into this one object.
 */
public class InterstitialFragment extends ParentBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ShowCoverInterface, PLCInterstitialController.ParentalLockUtilsCallback {
    /**
     * The item being shown. onViewCreated loads it from the feed by the "parentId" argument, and
     * refreshMenuData reloads it the same way. Nearly every method reads it, many without a null
     * check, so they assume it was found.
     */
    public Menu menu = null;
    private LayoutFragmentInterstitialBinding binding;
    /**
     * List the item belongs to, passed on to the host's click handlers as the play list.
     * onViewCreated picks its source in this order: the arguments, the parent's children, search
     * results, saved items, downloads, and finally a one-item list.
     */
    private ArrayList<Menu> menus;
    private RefreshFeed refreshFeed;
    /**
     * Index of `menu` inside `menus`. It is sent back in the result intent and to the click
     * handlers, and it is forced to 0 when a one-item list is built.
     */
    private int position;
    /**
     * Host activity captured in onCreate. It is used for strings, toasts, the broadcast manager
     * and the MainActivity casts, so it is null if onCreate ran while the fragment was detached.
     */
    private Activity mContext;
    private Typeface primaryFontTypeface;
    private Typeface secondaryFontTypeface;
    /**
     * Screen width and height in pixels, taken from the display metrics in onViewCreated. They
     * must be set before setTvodData or setData, because the banner size and the play button width
     * are worked out from them.
     */
    private int width_ = 0;
    private int height = 0;
    /**
     * TVOD section of the cached app feed. It holds the tier lists that every platform check below
     * walks, and it stays null for non-TVOD apps.
     */
    private TVOD tvodData;
    /**
     * Starts true but is overwritten from AppConstants.isTvodApp() at the top of onViewCreated.
     * After that it selects between the TVOD and the regular views for save, share and play.
     */
    private boolean isTvodTypeApp = true;
    /**
     * Tiers that matched the item's bundles and have an IAP entry for the current store (externals
     * need no IAP entry). The getPlatform* methods and showPrimaryCTAButton append to them; the
     * CTA setters read index 0, and onClick reads them to choose the purchase type.
     */
    private final ArrayList<SubscriptionsModel> primaryCTASubscriptionModel = new ArrayList<>();
    private final ArrayList<PurchasesModel> primaryCTAPurchaseModel = new ArrayList<>();
    private final ArrayList<ExternalsModel> primaryCTAExternalsModel = new ArrayList<>();
    private final ArrayList<EventsModel> primaryCTAEventsModel = new ArrayList<>();
    private final ArrayList<RentalsModel> primaryCTARentalModel = new ArrayList<>();
    /**
     * Entitlements read from preferences at each setTvodData call. The *OnFromEntitlements helpers
     * check bundle tokens against this list.
     */
    private ArrayList<Entitlements> entitlementResponseDataList = new ArrayList<>();
    /**
     * Purchase type code kept between a tier click and the login result (case 10003 in
     * onActivityResult), so the purchase can resume with the same type after the user logs in. It
     * stays -1 until a tier button is clicked.
     */
    private int bundleType = -1;
    /**
     * Event type argument echoed back in the result intent; a deep link replaces it with
     * "row_click".
     */
    private String eventType = null;
    private int seriesSeasonPosition = 0;
    private int sectionIdentifier;
    public boolean isFromSection = false;
    private boolean isComingFromSearch = false;
    private boolean isComingFromSave = false;
    /**
     * True when the item's own access is TVOD-locked. It only hides the buttons when combined with
     * isComingFromExtra, in setTvodInterstitialButtonsData.
     */
    private boolean isExtrasLocked = false;
    private boolean isComingFromExtra = false;
    private boolean isComingFromDownloads = false;
    private boolean isComingFromInterstitialExtra = false;
    private Menu extrasParentMenu = null;
    private boolean isComingFromDeepLink = false;
    private boolean isFlattenDeepLinkFromBanner = false;
    private String mazIdIdentifier = null;
    /**
     * Last page chosen in the extras pager, updated by the page-change callback and read by
     * onConfigurationChanged to restore the page after rotation.
     */
    private int currentItemPager = 0;
    private PreviewManager previewManager = null;
    private ShowCoverInterface showCoverInterface = null;
    /**
     * Set by stopPreviewManager when it stops a live preview and cleared at the end of onResume
     * for TVOD apps. While it is true, refreshMenuData only stops the spinner and skips rebuilding
     * the views.
     */
    private boolean isInterstitialInBG = false;
    private PLCInterstitialController plcInterstitialController = null;
    /**
     * Remembers whether the last parental check was asked to start playback. playVideo does
     * nothing unless it is true, and the login result (101) repeats the check with this same
     * value.
     */
    private boolean videoPlay = false;
    private PurchaseHelper purchaseHelper;
    /**
     * Boxed Boolean from GenericUtilsKt.isFromEPG. When true, showPlayButtonAndHideOthers starts
     * playback instead of showing the play button, and the badge texts are skipped.
     */
    private Boolean isFromEPG = false;
    private final String collenSeparator = ":";

    // utility method to validate platform is off or on for tiers
    private boolean allTypeOfTvodTiersOffForThePlatform() {
        // Collects one Boolean per tier that matches a bundle identifier: false for each off
        // match, and true at most once per bundle and tier type. It returns true when no true is
        // present, which includes the empty list when tvodData, the tiers or the bundle list are
        // missing. Example: bundles [A, B], purchase tier A without a store IAP entry adds false,
        // rental tier B with one adds true, so the result is false.
        ArrayList<Boolean> bValue = new ArrayList();
        if (tvodData != null && tvodData.getTiers() != null && menu.getMenuAccess() != null && menu.getMenuAccess().getMenuAccessBundleModel() != null && !menu.getMenuAccess().getMenuAccessBundleModel().isEmpty()) {
            // validate Subscription tiers
            bValue.addAll(subscriptionOffForThePlatform());

            // validate Purchase tiers
            bValue.addAll(purchasesOffForThePlatform());

            // validate Rental tiers
            bValue.addAll(rentalsOffForThePlatform());

            // validate Event tiers
            bValue.addAll(eventsOffForThePlatform());
        }
        // for platform off bValue list always contains false(because no tier is active for platform),
        return !bValue.contains(true);
    }

    /**
     * Starts the header preview only when both the activity and the context exist, the item has a
     * preview content URL, it is not an extra, and the fragment is user-visible. The
     * keep-screen-on flag set here is cleared again in onPreviewLoadErrorOrFinished.
     */
    private void checkAndLoadPreviewVideo() {
        if (getActivity() != null && getContext() != null) {
            if (menu != null && menu.getPreviewInfo() != null && !AppUtils.isEmpty(menu.getPreviewInfo().getContentUrl()))
                if (!isComingFromExtra) {
                    if (getUserVisibleHint()) {
                        showCoverInterface = this;
                        getActivity().getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        );
                        // Creates a fresh PreviewManager over the header image and player views.
                        // The old one is dropped by reassignment, so callers stop it first:
                        // onResume through stopPreviewManager, refreshMenuData through stopPlayer,
                        // and setUserVisibleHint when the fragment is hidden.
                        previewManager = new PreviewManager(getActivity(), getContext(), binding.previewPlayerView, binding.valsaFenView, binding.playerRootLayout, binding.ivInterstitialHeader, binding.noImageTV, menu.getPreviewInfo().getContentUrl(), menu.getPreviewInfo().getCid(), true, 2000, 1000, showCoverInterface);
                    }
                }
        }
    }

    // checkEventCasesAndShowViews() method used to validate Events Starts and end time
    private void checkEventCasesAndShowViews(int eventStartEndTimeValidation, boolean isUserEligibleForTheItem) {
        // CASE 1:- for end time expired
        // CASE 2:- for event live
        // CASE 3:- for event not yet started

        // Event Case 1
        if (eventStartEndTimeValidation == 0) {
            // Called first in every case so that the tier, more-purchase and how-to-watch buttons
            // are hidden and the play button is reset; the lines after it then hide play again
            // where needed. When isFromEPG is set, this call starts the parental check and
            // playback instead.
            showPlayButtonAndHideOthers();
            // hide play button
            binding.relLayPlay.setVisibility(View.GONE);
            binding.tvodEventStartDateTimeText.setText(mContext.getString(R.string.the_event_has_ended));
            binding.tvodEventStartDateTimeText.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
            binding.tvodEventStartDateTimeText.setVisibility(View.VISIBLE);
            binding.tvodLLEventStartText.setVisibility(View.VISIBLE);

            // The event-text box background must be a GradientDrawable, or this cast throws. A
            // 2-pixel stroke in the primary font colour is drawn only when the feed has extras,
            // and the transparent fill turns the box into an outlined label.
            GradientDrawable gradientDrawable = (GradientDrawable) binding.tvodLLEventStartText.getBackground();
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
                gradientDrawable.setStroke(2, CachingManager.getColor(getPrimaryFontColor())); //border width, border color
            }
            gradientDrawable.setColor(Color.TRANSPARENT);

            // An ended event also loses the save icon and the watchlist action, so only the
            // outlined "ended" label remains.
            binding.ivTvodSave.setVisibility(View.GONE);
            binding.linearLayoutViewFavourite.setVisibility(View.GONE);
            binding.tvFavourite.setVisibility(View.GONE);

        } else if (eventStartEndTimeValidation == 1) {
            // Event Case 2
            // show play button button and event started text
            showPlayButtonAndHideOthers();
            // Badge text falls back in two steps: the feed's badge event text if both the badge
            // title and its event text are non-empty, otherwise the string resource.
            BadgeTitle badgeTitle = GenericUtilsKt.getSubscriptionBadgeTitle();
            if (!AppUtils.isEmpty(badgeTitle)) {
                String eventtext = badgeTitle.getEvent();
                if (!AppUtils.isEmpty(eventtext)) {
                    binding.tvodIncludedSubscriptionText.setText(eventtext);
                } else
                    binding.tvodIncludedSubscriptionText.setText(R.string.txt_badge_event);
            } else
                binding.tvodIncludedSubscriptionText.setText(R.string.txt_badge_event);
            binding.tvodIncludedSubscriptionText.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
            // The badge is visible only when the caller found a live entitlement for the bundle
            // token; free items always pass false.
            binding.tvodIncludedSubscriptionText.setVisibility(isUserEligibleForTheItem ? View.VISIBLE : View.GONE);
        } else if (eventStartEndTimeValidation == 2) {
            // event case 3
            showPlayButtonAndHideOthers();
            // hide Play button and show only Event started
            binding.relLayPlay.setVisibility(View.GONE);
            // Event Free Text
            BadgeTitle badgeTitle = GenericUtilsKt.getSubscriptionBadgeTitle();
            if (!AppUtils.isEmpty(badgeTitle)) {
                String eventtext = badgeTitle.getEvent();
                if (!AppUtils.isEmpty(eventtext)) {
                    binding.tvodIncludedSubscriptionText.setText(eventtext);
                }
            } else
                binding.tvodIncludedSubscriptionText.setText(R.string.txt_badge_event);
            binding.tvodIncludedSubscriptionText.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
            binding.tvodIncludedSubscriptionText.setVisibility(isUserEligibleForTheItem ? View.VISIBLE : View.GONE);
            // Event Start text
            String text = mContext.getString(R.string.event_start_at) + " " + AppUtils.convertIntoLocalTime(menu.getMenuAccess().getStartsAt());
            // Shows the event start label followed by the start time converted to local time,
            // inside the same outlined box used for the ended case.
            binding.tvodEventStartDateTimeText.setText(text);
            binding.tvodEventStartDateTimeText.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
            binding.tvodEventStartDateTimeText.setVisibility(View.VISIBLE);
            binding.tvodLLEventStartText.setVisibility(View.VISIBLE);

            GradientDrawable gradientDrawable = (GradientDrawable) binding.tvodLLEventStartText.getBackground();
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
                gradientDrawable.setStroke(2, CachingManager.getColor(getPrimaryFontColor())); //border width, border color
            }
            gradientDrawable.setColor(Color.TRANSPARENT);
        }

        // The trailer action stays visible only in the live case (1); an ended (0) or not-started
        // (2) event hides it, and so does an item without a trailer.
        if (!AppUtils.isEmpty(menu.getTrailer())) {
            if ((eventStartEndTimeValidation == 0) || (eventStartEndTimeValidation == 2)) {
                binding.linearLayoutTrailer.setVisibility(View.GONE);
            } else {
                binding.linearLayoutTrailer.setVisibility(View.VISIBLE);
            }
        } else {
            binding.linearLayoutTrailer.setVisibility(View.GONE);
        }
    }

    // checkExternalsOnForBundleToken() method used to validate Externals bundle token with entitlement
    private void checkExternalsOnForBundleToken(String bundleToken, boolean isPlayVideo) {
        // get platform action for entitlement list
        if (GenericUtilsKt.isExternalsOnFromEntitlements(bundleToken, entitlementResponseDataList)) {
            // default action
            if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getType()) && "live".equalsIgnoreCase(menu.getType())) {
                // Live items go through the event start/end checks with this token, so a live
                // stream can still show ended or not-started. Other items get the play button, the
                // externals badge text and an immediate parental check. If the entitlement check
                // fails, no view is changed here.
                showFreeOrPurchasedEventBasedButtons(bundleToken);
            } else {
                showPlayButtonAndHideOthers();
                // For EPG items showPlayButtonAndHideOthers has already run the parental check
                // with play set to true, so the badge and the second parental call are skipped.
                if (!isFromEPG) {
                    binding.tvodIncludedSubscriptionText.setText(GenericUtilsKt.getSubscriptionBadgeText());
                    binding.tvodIncludedSubscriptionText.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
                    binding.tvodIncludedSubscriptionText.setVisibility(View.VISIBLE);
                    // Passes the caller's isPlayVideo through. With false, the parental check
                    // still runs, but playVideo returns at once because videoPlay is false; this
                    // is how a screen refresh avoids starting playback.
                    checkParentalControlAndPlayVideo(isPlayVideo);
                }
            }
        }
    }

    // checkPurchaseOnForBundleToken() method used to validate Purchases bundle token with entitlement
    private void checkPurchaseOnForBundleToken(String bundleToken, boolean isPlayVideo) {
        // get platform action for entitlement list
        if (GenericUtilsKt.isPurchaseOnFromEntitlements(bundleToken, entitlementResponseDataList, menu)) {
            // default action
            if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getType()) && "live".equalsIgnoreCase(menu.getType())) {
                // Same flow as the externals check, but entitlement is tested with the item itself
                // and the badge uses the purchase text, falling back to the purchase string
                // resource.
                showFreeOrPurchasedEventBasedButtons(bundleToken);
            } else {
                showPlayButtonAndHideOthers();
                if (!isFromEPG) {
                    BadgeTitle badgeTitle = GenericUtilsKt.getSubscriptionBadgeTitle();
                    if (!AppUtils.isEmpty(badgeTitle)) {
                        String eventtext = badgeTitle.getPurchase();
                        if (!AppUtils.isEmpty(eventtext)) {
                            binding.tvodIncludedSubscriptionText.setText(eventtext);
                        } else
                            binding.tvodIncludedSubscriptionText.setText(R.string.txt_badge_purchase);
                    } else
                        binding.tvodIncludedSubscriptionText.setText(R.string.txt_badge_purchase);
                    binding.tvodIncludedSubscriptionText.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
                    binding.tvodIncludedSubscriptionText.setVisibility(View.VISIBLE);
                    checkParentalControlAndPlayVideo(isPlayVideo);
                }
            }
        }
    }

    // checkRentalOnForBundleToken() method used to validate Rentals bundle token with entitlement
    private void checkRentalOnForBundleToken(String bundleToken, boolean isPlayVideo) {
        // get platform action for entitlement list
        if (GenericUtilsKt.isRentalOnFromEntitlements(bundleToken, entitlementResponseDataList)) {
            // default action
            if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getType()) && "live".equalsIgnoreCase(menu.getType())) {
                showFreeOrPurchasedEventBasedButtons(bundleToken);
            } else {
                showPlayButtonAndHideOthers();
                if (!isFromEPG) {
                    BadgeTitle badgeTitle = GenericUtilsKt.getSubscriptionBadgeTitle();
                    if (!AppUtils.isEmpty(badgeTitle)) {
                        String eventtext = badgeTitle.getRental();
                        if (!AppUtils.isEmpty(eventtext)) {
                            // The rental badge adds the rental expiry converted from UTC to local
                            // time, found by bundle token in the entitlement list, after the
                            // feed's rental text; the string resource fallback has no time.
                            eventtext = eventtext + " " + GenericUtilsKt.rentalUTCToLocalTime(bundleToken, entitlementResponseDataList);
                            binding.tvodIncludedSubscriptionText.setText(eventtext);
                        } else
                            binding.tvodIncludedSubscriptionText.setText(R.string.txt_badge_rentals);
                    } else
                        binding.tvodIncludedSubscriptionText.setText(R.string.txt_badge_rentals);
                    binding.tvodIncludedSubscriptionText.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
                    binding.tvodIncludedSubscriptionText.setVisibility(View.VISIBLE);
                    checkParentalControlAndPlayVideo(isPlayVideo);
                }
            }
        }
    }

    // checkSubscriptionOnForBundleToken() method used to validate Subscription bundle token with entitlement
    private void checkSubscriptionOnForBundleToken(String bundleToken, boolean isPlayVideo) {
        // get platform action for entitlement list
        if (GenericUtilsKt.isSubscriptionOnFromEntitlements(bundleToken, entitlementResponseDataList, menu)) {
            // default action
            if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getType()) && "live".equalsIgnoreCase(menu.getType())) {
                // Same flow as the purchase check, using the subscription entitlement test and the
                // subscription badge text.
                showFreeOrPurchasedEventBasedButtons(bundleToken);
            } else {
                showPlayButtonAndHideOthers();
                if (!isFromEPG) {
                    BadgeTitle badgeTitle = GenericUtilsKt.getSubscriptionBadgeTitle();
                    if (!AppUtils.isEmpty(badgeTitle)) {
                        String eventtext = badgeTitle.getSubscription();
                        if (!AppUtils.isEmpty(eventtext)) {
                            binding.tvodIncludedSubscriptionText.setText(eventtext);
                        } else
                            binding.tvodIncludedSubscriptionText.setText(R.string.txt_badge_subscription);
                    } else
                        binding.tvodIncludedSubscriptionText.setText(R.string.txt_badge_subscription);
                    binding.tvodIncludedSubscriptionText.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
                    binding.tvodIncludedSubscriptionText.setVisibility(View.VISIBLE);
                    checkParentalControlAndPlayVideo(isPlayVideo);
                }
            }
        }
    }

    /**
     * Needs a network connection and a TVOD login. A logged-in user gets the buttons rebuilt from
     * current entitlements, and if the item is still TVOD-locked afterwards, a dismiss-only popup
     * with the feed's prime-time texts is shown. Otherwise the registration screen is opened.
     */
    private void doExternalsTierEntitlementCall() {
        // Clicking on registration bundle without internet need to show the internet not available message
        if (AppUtils.isInternetAvailableOnDevice()) {
            // check user logged in or not for externals call
            if (AppUtils.isTvodUserLoggedIn()) {
                Log.d("RegistrationLock:- ", "Success");
                // set data for externals
                setTvodData(false);
                boolean istvodLocked = GenericUtilsKt.isTVODLocked(menu);
                if (istvodLocked){
                    UiUtil.showAlertDialogWithListener(getActivity(), GenericUtilsKt.getPrimeTimePopUpTitle(), GenericUtilsKt.getPrimeTimePopUpBody(), GenericUtilsKt.getPrimeTimePopUpDismissText(), null);
                }
            } else {
                AppUtils.launchRegisterActivity(getActivity(), false, true);
            }
        } else {
            AppUtils.showToast(mContext.getString(R.string.no_internet_msg));
        }
    }

    /// doIAPAndSendDataToHost() is used for IAP of tiers and send data to host.
    private void doIAPAndSendDataToHost(int type) {
        // if bundle are not having bundle token check internet and check login

        // Clicking on registration bundle without internet need to show the internet not available message
        if (AppUtils.isInternetAvailableOnDevice()) {
            // check user logged in or not for purchase
            if (AppUtils.isTvodUserLoggedIn()) {
                // `type` must be one of the four codes handled by getSaveEntitlementRequestData,
                // since any other code returns null and the next line dereferences the result. The
                // purchase starts only for a non-empty token that is not yet purchased; otherwise
                // the buttons are just rebuilt. purchaseHelper exists only in TVOD mode, where it
                // is created in onViewCreated.
                SaveEntitlementRequestModel saveEntitlementRequestModel = getSaveEntitlementRequestData(type);
                // check bundle token is null or not for registration
                if (!AppUtils.isEmpty(saveEntitlementRequestModel.getBundle_token()) && !isItemAlreadyPurchased(saveEntitlementRequestModel.getBundle_token())) {
                    // save to global(Singleton/static) for calling saveEntitlement call
                    AppConstants.setEntitlementRequestModel(saveEntitlementRequestModel);
                    // start In App Purchase process
                    //  get product Id from menu
                    String productId = saveEntitlementRequestModel.getProduct_id();
                    // in-app purchase call
                    purchaseHelper.startPurchaseProcess(getActivity(), productId, "inapp", false);
                } else {
                    setTvodData(false);
                }
            } else {
                AppUtils.launchRegisterActivity(getActivity(), false, true);
            }
        } else {
            AppUtils.showToast(mContext.getString(R.string.no_internet_msg));
        }
    }

    //doUnlockingExternals() fetches the Entitlement/Menu_access call for unlocking the restriction view
    private void doUnlockingExternals() {
        //fetches the Entitlement call
        TvodApiManager.INSTANCE.getEntitlement(new OnApiSuccessListener() {
            // Runs asynchronously after the entitlement fetch. The buttons are rebuilt only if the
            // item has externals tiers. Note that getPlatformRegistrations appends to
            // primaryCTAExternalsModel on each call, and this condition calls it twice.
            @Override
            public void onSuccess() {
                //success call back
                //Check the Entitlement with PlatformRegistrations
                if ((getPlatformRegistrations() != null) && (!getPlatformRegistrations().isEmpty())) {
                    Log.d("RegistrationLock:- ", "Success");
                    //Locking bundles will be unlocked and play buttons are enabled
                    setTvodData(false);
                }
            }

            // A failed entitlement fetch leaves the screen as it is, with no message.
            @Override
            public void onError() {
                //error call back
            }
        });
    }

    // eventsOffTier implementation for Events tiers
    private ArrayList<Boolean> eventsOffForThePlatform() {
        // Precondition: tvodData and the menu access bundle list are non-null; only
        // allTypeOfTvodTiersOffForThePlatform calls this, after checking both. For each bundle it
        // scans the event tiers with the same identifier, adding false for each store-off match
        // and true for the first store-on match.
        ArrayList<Boolean> bValue = new ArrayList();
        // 1-loop for MenuModel
        // 2-loop for EventTiers
        if (tvodData.getTiers() != null && tvodData.getTiers().getEvents() != null && !tvodData.getTiers().getEvents().isEmpty())
            for (MenuAccessBundleModel menuAccessBundleModel : menu.getMenuAccess().getMenuAccessBundleModel()) {
                for (EventsModel eventsModel : tvodData.getTiers().getEvents()) {
                    if (Objects.equals(eventsModel.getIdentifier(), menuAccessBundleModel.getIdentifier())) {
                        if (!platformIsOnForEvents(eventsModel)) {
                            // for platform off set boolean false
                            bValue.add(false);
                        } else {
                            // for platform on set boolean true
                            bValue.add(true);
                            // The break leaves only the inner tier loop, so the next bundle is
                            // still scanned and may add further entries.
                            break;
                        }
                    }
                }
            }
        return bValue;
    }

    //fetchMneus fetches the groups menu
    private void fetchMenus() {
        // get menus from AppFeedManager
        if (AppUtils.isEmpty(menus)) {
            // Loads the sibling list only when none was passed in. Without an explicit parent
            // reference, the parent is looked up by identifier, and that lookup is assumed to
            // succeed.
            if (AppUtils.isEmpty(menu.getParent())) {
                menus = AppFeedManager.getMenus(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());
            } else {
                menus = AppFeedManager.getMenus(menu.getParent().getIdentifier());
            }
        }
    }

    private Intent getIntentObjectSendToPreviousActivity() {
        // Builds the result the previous activity receives: the position, the item id, the event
        // type ("row_click" for deep links) and the season position. Audio items also carry the
        // whole menu, the parent id and the save flag, and deep-link cases add their own flags.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("identifier", menu.getIdentifier());
        bundle.putString("event_type", isComingFromDeepLink ? "row_click" : eventType);
        bundle.putInt("season_position", seriesSeasonPosition);
        if ("audio".equals(menu.getType())) {
            bundle.putSerializable("menu", menu);
            bundle.putString("parentId", mazIdIdentifier);
            bundle.putBoolean("isSave", isComingFromSave);
        }
        if (isComingFromDeepLink) {
            bundle.putBoolean("is_From_Interstitial", true);
        }
        if (isFlattenDeepLinkFromBanner && AppConstants.isTvodApp()) {
            bundle.putBoolean("isFlattenLayoutFromDeepLink", true);
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Joins metadata parts with " | ". For example "" then "Studio" gives "Studio", and "Studio"
     * then "Drama" gives "Studio | Drama". A null first argument throws, so callers start from "".
     */
    private String getPipedText(String stringToConcat, String constantStringToAdd) {
        if (stringToConcat.isEmpty())
            return stringToConcat + constantStringToAdd;
        else
            return stringToConcat + " | " + constantStringToAdd;
    }

    /**
     * Appends every event tier that matches a bundle identifier and has a store IAP entry to the
     * shared field list, and returns that same list. Repeated calls append the matches again;
     * callers only read emptiness and index 0, and repeated entries do not change either.
     */
    private ArrayList<EventsModel> getPlatformEvents() {
        if (tvodData != null && tvodData.getTiers() != null && tvodData.getTiers().getEvents() != null && !tvodData.getTiers().getEvents().isEmpty()) {
            for (MenuAccessBundleModel menuAccessBundleModel : menu.getMenuAccess().getMenuAccessBundleModel()) {
                for (EventsModel eventsModel : tvodData.getTiers().getEvents()) {
                    // platform check
                    if (eventsModel.getIdentifier() != null && Objects.equals(menuAccessBundleModel.getIdentifier(), eventsModel.getIdentifier()) && platformIsOnForEvents(eventsModel)) {
                        // add eventsModel to global list
                        primaryCTAEventsModel.add(eventsModel);
                    }
                }
            }
        }
        return primaryCTAEventsModel;
    }


    /**
     * Same matching as getPlatformEvents, for purchase tiers with a store IAP entry, appending to
     * primaryCTAPurchaseModel.
     */
    private ArrayList<PurchasesModel> getPlatformPurchases() {
        if (tvodData != null && tvodData.getTiers() != null && tvodData.getTiers().getPurchases() != null && !tvodData.getTiers().getPurchases().isEmpty()) {
            for (MenuAccessBundleModel menuAccessBundleModel : menu.getMenuAccess().getMenuAccessBundleModel()) {
                for (PurchasesModel purchasesModel : tvodData.getTiers().getPurchases()) {
                    // platform check
                    if (purchasesModel.getIdentifier() != null && Objects.equals(menuAccessBundleModel.getIdentifier(), purchasesModel.getIdentifier()) && platformIsOnForPurchases(purchasesModel)) {
                        // add purchasesModel to global list
                        primaryCTAPurchaseModel.add(purchasesModel);
                    }
                }
            }
        }
        return primaryCTAPurchaseModel;
    }

    // getPlatformRegistrations() get all externals model of the item and store to global list
    private ArrayList<ExternalsModel> getPlatformRegistrations() {
        // externals have no platform off and on logic hence add externals model to global list
        if (tvodData != null && tvodData.getTiers() != null && tvodData.getTiers().getExternals() != null && !tvodData.getTiers().getExternals().isEmpty()) {
            // Uses menu.getMenuAccess() without a null check, so callers must ensure the item has
            // access data; the CTA and onActivityResult paths reach it only for TVOD items.
            for (MenuAccessBundleModel menuAccessBundleModel : menu.getMenuAccess().getMenuAccessBundleModel()) {
                for (ExternalsModel registrationsModel : tvodData.getTiers().getExternals()) {
                    // no platform check add as it is
                    if (registrationsModel.getIdentifier() != null && Objects.equals(menuAccessBundleModel.getIdentifier(), registrationsModel.getIdentifier())) {
                        // add externalsModel to global list
                        primaryCTAExternalsModel.add(registrationsModel);
                    }
                }
            }
        }
        return primaryCTAExternalsModel;
    }

    // getPlatformRentals() get all rentals model with platform on and store to global list
    private ArrayList<RentalsModel> getPlatformRentals() {
        // Same matching as getPlatformEvents, for rental tiers with a store IAP entry, appending
        // to primaryCTARentalModel.
        if (tvodData != null && tvodData.getTiers() != null && tvodData.getTiers().getRentals() != null && !tvodData.getTiers().getRentals().isEmpty()) {
            for (MenuAccessBundleModel menuAccessBundleModel : menu.getMenuAccess().getMenuAccessBundleModel()) {
                for (RentalsModel rentalsModel : tvodData.getTiers().getRentals()) {
                    // platform check
                    if (rentalsModel.getIdentifier() != null && Objects.equals(menuAccessBundleModel.getIdentifier(), rentalsModel.getIdentifier()) && platformIsOnForRentals(rentalsModel)) {
                        // add rentalsModel to global list
                        primaryCTARentalModel.add(rentalsModel);
                    }
                }
            }
        }
        return primaryCTARentalModel;
    }

    // implementation of getSaveEntitlementRequestData for all type of Tvod
    private SaveEntitlementRequestModel getSaveEntitlementRequestData(int bundleType) {
        // validate bundleType exists and get list from that list
        SaveEntitlementRequestModel saveEntitlementRequestModel = null;
        // Each code picks the request builder that reads the matching primaryCTA list; externals
        // (942) builds from the menu alone. Any other code, including the initial -1, returns
        // null.
        switch (bundleType) {
            case 923:
                // get saveEntitlementRequestModel for not having bundle token of purchases
                saveEntitlementRequestModel = GenericUtilsKt.getPurchaseEntitlementRequest(primaryCTAPurchaseModel, menu);
                break;

            case 920:
                // get saveEntitlementRequestModel for not having bundle token of Rental
                saveEntitlementRequestModel = GenericUtilsKt.getRentalEntitlementRequest(primaryCTARentalModel, menu);
                break;

            case 922:
                // get saveEntitlementRequestModel for not having bundle token of Event
                saveEntitlementRequestModel = GenericUtilsKt.getEventEntitlementRequest(primaryCTAEventsModel, menu);
                break;

            case 942:
                // get saveEntitlementRequestModel for not having bundle token of Externals
                saveEntitlementRequestModel = GenericUtilsKt.getRegistrationsEntitlementRequest(menu);
                break;

            default:
                break;
        }
        return saveEntitlementRequestModel;
    }

    /**
     * The share action depends on whether the item's feed parent is shareable; TVOD apps show the
     * labelled linearLayoutShare and other apps show ivShare. A null menu leaves both views
     * unchanged.
     */
    private void handleShareIconVisibility() {
        if (!AppUtils.isEmpty(menu)) {
            Menu menuParent = AppFeedManager.getParent(menu.getIdentifier());
            if (AppUtils.isEmpty(menuParent)) {
                binding.ivShare.setVisibility(View.GONE);
                binding.linearLayoutShare.setVisibility(View.GONE);
            } else {
                if (menuParent.isShareable()) {
                    if (isTvodTypeApp)
                        binding.linearLayoutShare.setVisibility(View.VISIBLE);
                    else
                        binding.ivShare.setVisibility(View.VISIBLE);

                } else {
                    binding.ivShare.setVisibility(View.GONE);
                    binding.linearLayoutShare.setVisibility(View.GONE);
                }
            }
        }
    }

    private void handleTVODActionIconsMargins() {
        // Adds a leading margin of 20 to each TVOD action (trailer, favourite, download, share, in
        // row order) only when some earlier action in that row is visible. The first visible
        // action therefore keeps its original margin.
        if (AppConstants.isTvodApp()) {
            // Set margin for linearLayoutViewFavourite
            if (binding.linearLayoutTrailer.getVisibility() == View.VISIBLE && binding.linearLayoutViewFavourite.getVisibility() == View.VISIBLE) {
                GenericUtilsKt.setViewMargin(binding.linearLayoutViewFavourite, 20, 0, 0, 0);
            }
            // Set margin for linearLayoutDownload
            if ((binding.linearLayoutViewFavourite.getVisibility() == View.VISIBLE || binding.linearLayoutTrailer.getVisibility() == View.VISIBLE) && binding.linearLayoutDownload.getVisibility() == View.VISIBLE) {
                GenericUtilsKt.setViewMargin(binding.linearLayoutDownload, 20, 0, 0, 0);
            }
            // Set margin for linearLayoutShare
            if ((binding.linearLayoutViewFavourite.getVisibility() == View.VISIBLE || binding.linearLayoutTrailer.getVisibility() == View.VISIBLE || binding.linearLayoutDownload.getVisibility() == View.VISIBLE) && binding.linearLayoutShare.getVisibility() == View.VISIBLE) {
                GenericUtilsKt.setViewMargin(binding.linearLayoutShare, 20, 0, 0, 0);
            }
        }
    }

    /**
     * Hides every primary action (play and all tier buttons) before the extras-locked label is
     * shown in their place.
     */
    private void hideAllInterstitialButtons() {
        // play button
        binding.relLayPlay.setVisibility(View.GONE);
        //multiple
        binding.tvodLLBundleTierMultipleView.setVisibility(View.GONE);
        //single
        binding.tvodLLBundleTierSingleView.setVisibility(View.GONE);
        //more purchase
        binding.tvodLLMorePurchaseOptions.setVisibility(View.GONE);
        //how to watch
        binding.tvodLLHowToWatch.setVisibility(View.GONE);
    }

    private void hideAllRatingImages() {
        binding.ivCountryRatingBottom.setVisibility(View.GONE);
        binding.ivCountryRatingTop.setVisibility(View.GONE);
    }

    /**
     * TVOD mode uses its own metadata and action views, so the regular info, summary, roles and
     * save/share rows are hidden before being filled.
     */
    private void hideRegularInterstitialViewsForTVOD() {
        binding.linLayInfo.setVisibility(View.GONE);
        binding.tvDetailSummary.setVisibility(View.GONE);
        binding.linLayRoles.setVisibility(View.GONE);
        binding.regularLLSaveAndShare.setVisibility(View.GONE);
    }

    // implementation of refreshMenuData() for refresh menu data when pull to refresh performed
    private void refreshMenuData(Menu menu) {
        // Setting refresh to false because of done with refresh(can refresh fresh feed data)
        if (binding.swipeRefreshLayout != null) {
            // Stops the spinner first on every path, so a refresh never leaves it running, even
            // when the rebuild below is skipped.
            binding.swipeRefreshLayout.setRefreshing(false);
            binding.swipeRefreshLayout.setEnabled(true);
        }
        if (menu != null && !TextUtils.isEmpty(menu.getIdentifier())) {
            // While backgrounded (a preview was stopped and onResume has not run yet), the views
            // are not rebuilt; the next refresh or resume has to do it.
            if (isInterstitialInBG) {
                return;
            }
            // get menus from AppFeedManager
            if (isComingFromDownloads) {
                // The parameter is the refreshed parent passed from onRefresh, so its children
                // become the new list, unless the screen came from downloads, which keeps its own
                // list.
                menus = DownloadFeedManager.INSTANCE.getDownloadItemsList();
            } else {
                menus = AppFeedManager.getMenus(menu.getIdentifier());
            }
            // overwrite global menu for refresh menu data
            this.menu = AppFeedManager.getItem(mazIdIdentifier);
            // By this point `this.menu` has been reloaded from the refreshed feed using the
            // "parentId" identifier. Buttons are rebuilt with play set to false, so a refresh
            // never starts playback.
            setTvodData(false);
            handleTVODActionIconsMargins();

            // The old preview player is stopped before checkAndLoadPreviewVideo creates a new
            // PreviewManager, so two players never run over the same views.
            if (previewManager != null) {
                previewManager.stopPlayer();
            }
            checkAndLoadPreviewVideo();
        }
    }

    /**
     * Used as the cellular-warning continuation only in the MainActivity branch of playVideo, so
     * the cast holds there.
     */
    private void handleInterstitialPlayOnMainActivity() {
        ((MainActivity) getActivity()).handleInterstitialPlay(menu.getIdentifier(), position, isFromSection);
    }

    /**
     * Continuation for the cellular warning when hosted by SearchActivity. Live TVOD items opened
     * from search or saves go straight to the live player; everything else returns a result to the
     * caller and closes the host activity.
     */
    private void finishWithPreviousResult() {
        if ((isComingFromSearch || isComingFromSave) && "live".equalsIgnoreCase(menu.getType()) && AppConstants.isTvodApp()) {
            GenericUtilsKt.navigateToLiveVideoPlayActivity(getActivity(), menu, position, sectionIdentifier, isComingFromSearch, isComingFromSave, false, false, false, isFromSection);
        } else {
            Intent intent = getIntentObjectSendToPreviousActivity();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Each tab gets an inflated custom view whose root is cast to TextView. Tab 0 starts in the
     * selected style, because the tab listener only restyles on later selection changes.
     */
    private void configureExtrasTab(ArrayList menus, TabLayout.Tab tab, int position) {
        if (!AppUtils.isEmpty(getActivity())) {
            View cv = getActivity().getLayoutInflater().inflate(R.layout.custom_tab_text_view, null);
            tab.setCustomView(cv);
            setTabCustomTextStyle(cv, position == 0);
            if (tab.getCustomView() != null) {
                ((TextView) tab.getCustomView()).setText(((Menu) menus.get(position)).getTitle());
            }
        }
    }

    /**
     * Reads the ellipsis count of the last laid-out line of the title and subtitle. getLayout() is
     * null before layout, which is why the check is posted through a Handler instead of being
     * called directly.
     */
    private void updateShowMoreVisibility() {
        Layout layoutTvTitle = binding.tvTitle.getLayout();
        Layout layoutTopImage = binding.tvodSubTitleText.getLayout();

        // Check if the title's or subtitle's text is ellipsized
        if ((layoutTvTitle != null && layoutTvTitle.getEllipsisCount(layoutTvTitle.getLineCount() - 1) > 0) || (layoutTopImage != null && layoutTopImage.getEllipsisCount(layoutTopImage.getLineCount() - 1) > 0)) {
            // The "show more" control appears only when the last line of the title or the subtitle
            // is cut off.
            binding.showMoreConstraintLayout.setVisibility(View.VISIBLE);
        } else {
            binding.showMoreConstraintLayout.setVisibility(View.GONE);
        }
    }

    // morePurchaseOptionActiveForPlatform
    private boolean morePurchaseOptionActiveForPlatform() {
        // Counts tier types whose store IAP entry is present for the item's bundles, adding at
        // most one true per bundle for rentals, events and purchases. It returns true only when
        // more than one entry was added. Example: bundles [S, R], subscription S with a store
        // entry in any metadata and rental R with one, gives two entries and shows the button.
        ArrayList<Boolean> bValue = new ArrayList();
        // subscription On check
        for (MenuAccessBundleModel menuAccessBundleModel : menu.getMenuAccess().getMenuAccessBundleModel()) {
            if (tvodData.getTiers() != null && tvodData.getTiers().getSubscriptions() != null && !tvodData.getTiers().getSubscriptions().isEmpty()) {
                for (SubscriptionsModel subscriptionsModel : tvodData.getTiers().getSubscriptions()) {
                    // 1- check id shared or not
                    if (Objects.equals(menuAccessBundleModel.getIdentifier(), subscriptionsModel.getIdentifier())) {
                        // 2- check platform IAP not null then platform is on
                        if (subscriptionsModel.getMetadata() != null) {
                            for (SubscriptionsMetaData subscriptionsMetaData : subscriptionsModel.getMetadata()) {
                                if (subscriptionsMetaData.getIap() != null && (AppConstants.isAmazon ? subscriptionsMetaData.getIap().getAmazon() != null
                                        : subscriptionsMetaData.getIap().getGoogle() != null)) {
                                    bValue.add(true);
                                    // This break leaves only the metadata loop; the remaining
                                    // subscription tiers for the same bundle are still compared.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // rental On check
        for (MenuAccessBundleModel menuAccessBundleModel : menu.getMenuAccess().getMenuAccessBundleModel()) {
            if (tvodData.getTiers() != null && tvodData.getTiers().getRentals() != null && !tvodData.getTiers().getRentals().isEmpty()) {
                for (RentalsModel rentalsModel : tvodData.getTiers().getRentals()) {
                    // 1- check id shared or not
                    if (Objects.equals(menuAccessBundleModel.getIdentifier(), rentalsModel.getIdentifier())) {
                        // 2- check platform IAP not null then platform is on
                        if (rentalsModel.getIap() != null && (AppConstants.isAmazon ? rentalsModel.getIap().getAmazon() != null : rentalsModel.getIap().getGoogle() != null)) {
                            // Stops scanning rental tiers for this bundle after the first store-on
                            // match, so one bundle counts once for rentals.
                            bValue.add(true);
                            break;
                        }
                    }
                }
            }
        }

        // Events On check
        for (MenuAccessBundleModel menuAccessBundleModel : menu.getMenuAccess().getMenuAccessBundleModel()) {
            if (tvodData.getTiers() != null && tvodData.getTiers().getEvents() != null && !tvodData.getTiers().getEvents().isEmpty()) {
                for (EventsModel eventsModel : tvodData.getTiers().getEvents()) {
                    // 1- check id shared or not
                    if (Objects.equals(menuAccessBundleModel.getIdentifier(), eventsModel.getIdentifier())) {
                        // 2- check platform IAP not null then platform is on
                        if (eventsModel.getIap() != null && (AppConstants.isAmazon ? eventsModel.getIap().getAmazon() != null : eventsModel.getIap().getGoogle() != null)) {
                            bValue.add(true);
                            break;
                        }
                    }
                }
            }
        }

        // purchases On check
        for (MenuAccessBundleModel menuAccessBundleModel : menu.getMenuAccess().getMenuAccessBundleModel()) {
            if (tvodData.getTiers() != null && tvodData.getTiers().getPurchases() != null && !tvodData.getTiers().getPurchases().isEmpty()) {
                for (PurchasesModel purchasesModel : tvodData.getTiers().getPurchases()) {
                    // 1- check id shared or not
                    if (Objects.equals(menuAccessBundleModel.getIdentifier(), purchasesModel.getIdentifier())) {
                        // 2- check platform IAP not null then platform is on
                        if (purchasesModel.getIap() != null && (AppConstants.isAmazon ? purchasesModel.getIap().getAmazon() != null : purchasesModel.getIap().getGoogle() != null)) {
                            bValue.add(true);
                            break;
                        }
                    }
                }
            }
        }
        // if more than 1 platform then show more
        return bValue.size() > 1;
    }

    /**
     * Plays an extra: live TVOD items open the live player; otherwise the normal player receives
     * the item's children from the feed as its list. The host is then closed with a back press.
     */
    private void navigateToPlayExtras() {
        if ("live".equalsIgnoreCase(menu.getType()) && AppConstants.isTvodApp()) {
            GenericUtilsKt.navigateToLiveVideoPlayActivity(getActivity(), menu, position, sectionIdentifier, isComingFromSearch, isComingFromSave, false, isComingFromInterstitialExtra, false, isFromSection);
        } else {
            // allMenus menus
            ArrayList<Menu> allMenus = AppFeedManager.getMenus(menu.getIdentifier());

            // The extra flag and isComingFromInterstitialExtra are passed through, so the player
            // can tell that it was opened from an extra.
            GenericUtilsKt.navigateToPlayNormalVideos(getActivity(), allMenus, menu, position, mazIdIdentifier, isComingFromSave, isComingFromSearch, isComingFromDeepLink, sectionIdentifier, isComingFromInterstitialExtra, false, false);
        }
        // finish activity
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * A subscription CTA opens the durations screen with the first matched subscription, and its
     * result (924) rebuilds the buttons. Without one, the click is treated as a purchase (923):
     * the in-app purchase starts unless the item has externals tiers, in which case the externals
     * login and entitlement flow runs instead.
     */
    private void performBundleTierSingleViewClickEvent() {
        // subscription primary CTA
        if (primaryCTASubscriptionModel != null && !primaryCTASubscriptionModel.isEmpty()) {
            // Start SubscriptionsDuration Activity with flow
            Intent subscribeDurationIntent = new Intent(getActivity(), SubscriptionsDurationsScreenActivity.class);
            // Only the first matched subscription is sent, matching the "Watch with" label set by
            // setSubscriptionDataToPrimaryCTAButton.
            subscribeDurationIntent.putExtra("subscribe_data_list", primaryCTASubscriptionModel.get(0));
            subscribeDurationIntent.putExtra("bundle_data_list", menu);
            getActivity().startActivityForResult(subscribeDurationIntent, 924);
        } else {
            bundleType = 923;
            // check total platform register bundle
            // externals
            if (primaryCTAExternalsModel.isEmpty()) {
                doIAPAndSendDataToHost(bundleType);
            } else {
                // doExternalsTierEntitlementCall
                doExternalsTierEntitlementCall();
            }
        }
    }

    /**
     * Sends the purchased bundle type to its entitlement check. Events go straight to the
     * event-window logic. An empty or unknown type changes no view.
     */
    private void performBundleTypeTVODButtonsShowHide(String bundleType, String bundleToken, boolean isPlayVideo) {
        if (!TextUtils.isEmpty(bundleType)) {
            // externals
            if (AppConstants.EXTERNALS.equals(bundleType)) {
                checkExternalsOnForBundleToken(bundleToken, isPlayVideo);
            }
            // Subscription purchase
            else if (AppConstants.SUBSCRIPTIONS.equals(bundleType)) {
                checkSubscriptionOnForBundleToken(bundleToken, isPlayVideo);
            }
            // Purchases purchase
            else if (AppConstants.PURCHASES.equals(bundleType)) {
                checkPurchaseOnForBundleToken(bundleToken, isPlayVideo);

            }
            // Rentals purchase
            else if (AppConstants.RENTALS.equals(bundleType)) {
                checkRentalOnForBundleToken(bundleToken, isPlayVideo);

            }
            // Events purchase
            else if (AppConstants.EVENTS.equals(bundleType)) {
                showFreeOrPurchasedEventBasedButtons(bundleToken);

            }
        }
    }

    //platformIsOnForEvents Checks if the event is inclued in in-AppPUrchases
    private Boolean platformIsOnForEvents(EventsModel eventsModel) {
        // A tier is on for this device when its IAP block has an entry for the current store,
        // chosen by AppConstants.isAmazon. Purchases and rentals below use the same rule.
        if (eventsModel != null && eventsModel.getIap() != null && (AppConstants.isAmazon ? eventsModel.getIap().getAmazon() != null : eventsModel.getIap().getGoogle() != null)) {
            return true;
        }
        return false;
    }

    // platformIsOnForPurchases checks for inApps if within the purchases
    private Boolean platformIsOnForPurchases(PurchasesModel purchasesModel) {
        if (purchasesModel != null && purchasesModel.getIap() != null && (AppConstants.isAmazon ? purchasesModel.getIap().getAmazon() != null : purchasesModel.getIap().getGoogle() != null)) {
            return true;
        }
        return false;
    }

    // platformIsOnForRentals checks if Rentals are On for platform
    private Boolean platformIsOnForRentals(RentalsModel rentalsModel) {
        if (rentalsModel != null && rentalsModel.getIap() != null && (AppConstants.isAmazon ? rentalsModel.getIap().getAmazon() != null : rentalsModel.getIap().getGoogle() != null)) {
            return true;
        }
        return false;
    }

    // platformIsOnForSubscription() check platform is on or off; the last metadata entry decides
    private Boolean platformIsOnForSubscription(SubscriptionsModel subscriptionsModel) {
        // Example: metadata [on, off] gives false, and [off, on] gives true, because each entry
        // overwrites bValue; missing metadata gives false.
        boolean bValue = false;
        if (subscriptionsModel.getMetadata() != null) {
            for (SubscriptionsMetaData subscriptionsMetaData : subscriptionsModel.getMetadata()) {
                // check AmazonSKU for Amazon platform
                if (subscriptionsMetaData.getIap() != null && (AppConstants.isAmazon ? subscriptionsMetaData.getIap().getAmazon() != null : subscriptionsMetaData.getIap().getGoogle() != null)) {
                    // for platform ON
                    bValue = true;
                } else {
                    // for platform OFF
                    bValue = false;
                }
            }
        }
        return bValue;
    }

    /**
     * if item is already downloaded then play it directly
     * if connected to cellular then show the cellular playback warning first
     * else navigate to play
     */
    private void playExtrasVideo() {
        // A TVOD item whose download-state entry for its cid equals 1004 plays at once, skipping
        // the cellular warning check.
        if (AppConstants.isTvodApp() && AppFeedManager.downloadStateMap != null && menu != null && AppFeedManager.downloadStateMap.containsKey(menu.getCid()) && AppFeedManager.downloadStateMap.get(menu.getCid()) == 1004) {
            navigateToPlayExtras();
        } else if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null && GenericUtilsKt.isConnectedToCellular(getActivity())) {
            Pair<String, String> titleAndBody = GenericUtilsKt.getCellularPlaybackWarningTitleAndMessage();
            // The warning screen receives navigateToPlayExtras as its continuation, so playback
            // starts only through that callback.
            UiUtil.showPreCellularAlertActivity(getActivity(), titleAndBody.getFirst(), titleAndBody.getSecond(), menu, position, this::navigateToPlayExtras);
        } else {
            navigateToPlayExtras();
        }
    }

    /**
     * Closes this screen first, then asks MainActivity to play the audio unless it is the one
     * already recorded in MainActivity.audioIdentifier. mContext is cast to MainActivity, and this
     * method is reached only from the MainActivity branch of playVideo.
     */
    private void playPodcastAudio() {
        if (!AppUtils.isEmpty(getActivity())) {
            getActivity().onBackPressed();
        }
        boolean isSameAudio = false;
        if (!AppUtils.isEmpty(MainActivity.audioIdentifier) && MainActivity.audioIdentifier.equalsIgnoreCase(menu.getIdentifier())) {
            isSameAudio = true;
        }

        // Repeating a click on the audio that is already current does not restart it; only the
        // screen is closed.
        if ("audio".equals(menu.getType()) && !isSameAudio) {
            // play clicked item here
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), (MainActivity) mContext,
                    menus, position, 70, "", false, false,
                    true, null, "audio_click", false,
                    mazIdIdentifier, false, null, null, false);
        }
    }

    //playVideo handles video play in different activities
    private void playVideo() {
        // Runs only after a parental check that asked for playback. Without a connection, items
        // not available offline get an alert instead of playback.
        if (videoPlay) {
            if (!AppUtils.isInternetAvailableOnDevice() && !AppUtils.isItemAvailableOffline(menu)) {
                UiUtil.showAlertDialog(mContext, mContext.getString(R.string.no_internet_msg), false, "");
            } else {
                // MainActivity hosts in this order: the downloaded-state shortcut, then the
                // cellular warning for non-audio, then TVOD audio through playPodcastAudio, then
                // plain interstitial play.
                if (getActivity() instanceof MainActivity) {
                    //perform button play button click event
                    if (AppConstants.isTvodApp() && AppFeedManager.downloadStateMap != null && menu != null && AppFeedManager.downloadStateMap.containsKey(menu.getCid()) && AppFeedManager.downloadStateMap.get(menu.getCid()) == 1004) {
                        ((MainActivity) getActivity()).handleInterstitialPlay(menu.getIdentifier(), position, isFromSection);
                    } else if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null && GenericUtilsKt.isConnectedToCellular(getActivity()) && !"audio".equalsIgnoreCase(menu.getType())) {
                        // The warning continues with handleInterstitialPlayOnMainActivity, so the
                        // play request reaches MainActivity the same way as the direct branch.
                        Pair<String, String> titleAndBody = GenericUtilsKt.getCellularPlaybackWarningTitleAndMessage();
                        UiUtil.showPreCellularAlertActivity(getActivity(), titleAndBody.getFirst(), titleAndBody.getSecond(), menu, position, this::handleInterstitialPlayOnMainActivity);
                    } else if (AppConstants.isTvodApp() && "audio".equalsIgnoreCase(menu.getType())) {
                        playPodcastAudio();
                    } else {
                        ((MainActivity) getActivity()).handleInterstitialPlay(menu.getIdentifier(), position, isFromSection);
                    }
                } else if (getActivity() instanceof InterstitialActivity || getActivity() instanceof SearchActivity) {
                    // for Search and Save page
                    if (getActivity() instanceof InterstitialActivity && AppConstants.isTvodApp() && AppFeedManager.downloadStateMap != null && menu != null && AppFeedManager.downloadStateMap.containsKey(menu.getCid())) {
                        //perform button play button click event
                        ((InterstitialActivity) getActivity()).handleClickEvent(menu.getIdentifier(), getActivity(), menus,
                                position, 30, "isSave", isComingFromSave, false,
                                true, null, "row_click", isComingFromDeepLink,
                                "mazIdIdentifier", false, null, null, isComingFromSearch);
                        // finish activity
                        if (getActivity() != null) {
                            // After handing the play request to the host activity, this screen
                            // closes itself with a back press.
                            getActivity().onBackPressed();
                        }
                    } else
                        //perform button play button click event
                        if (getActivity() instanceof InterstitialActivity) {
                            ((InterstitialActivity) getActivity()).handleClickEvent(!AppUtils.isEmpty(menu) ? menu.getIdentifier() : "", getActivity(), menus,
                                    position, 30, "isSave", isComingFromSave, false,
                                    true, null, "row_click", isComingFromDeepLink,
                                    "mazIdIdentifier", false, null, null, isComingFromSearch);
                            // finish activity
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        } else {
                            // for cellular warning scenario
                            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null && GenericUtilsKt.isConnectedToCellular(getActivity()) && !"audio".equalsIgnoreCase(menu.getType())) {
                                Pair<String, String> titleAndBody = GenericUtilsKt.getCellularPlaybackWarningTitleAndMessage();
                                // In the SearchActivity branch, the cellular warning continues
                                // with finishWithPreviousResult rather than playing here.
                                UiUtil.showPreCellularAlertActivity(getActivity(), titleAndBody.getFirst(), titleAndBody.getSecond(), menu, position, this::finishWithPreviousResult);
                            } else {
                                // Live TVOD items from search or saves open the live player
                                // directly; other items either replay the row click through the
                                // host (search) or return a result intent (other callers).
                                if ((isComingFromSearch || isComingFromSave) && "live".equalsIgnoreCase(menu.getType()) && AppConstants.isTvodApp()) {
                                    GenericUtilsKt.navigateToLiveVideoPlayActivity(getActivity(), menu, position, sectionIdentifier
                                            , isComingFromSearch, isComingFromSave, false, false, false, isFromSection);
                                } else {
                                    // decide to pass menu and call rowClick event
                                    if (isComingFromSearch) {
                                        // Fills `menus` from the feed if it is still empty, so the
                                        // host's click handler receives a play list.
                                        fetchMenus();
                                        if (getActivity() instanceof InterstitialActivity) {
                                            ((InterstitialActivity) getActivity()).handleClickEvent(menu.getIdentifier(), getActivity(), menus,
                                                    position, 30, "isSave", isComingFromSave, false,
                                                    true, null, "row_click", isComingFromDeepLink,
                                                    "mazIdIdentifier", false, null, null, isComingFromSearch);
                                        } else if (getActivity() instanceof SearchActivity) {
                                            ((SearchActivity) getActivity()).handleClickEvent(menu.getIdentifier(), getActivity(), menus,
                                                    position, 30, "isSave", isComingFromSave, false,
                                                    true, null, "row_click", isComingFromDeepLink,
                                                    "mazIdIdentifier", false, null, null, isComingFromSearch);

                                        }
                                        // finish activity
                                        getActivity().onBackPressed();
                                    } else {
                                        // For callers other than search, the host activity
                                        // finishes with RESULT_OK and the intent from
                                        // getIntentObjectSendToPreviousActivity, leaving the play
                                        // decision to the caller.
                                        Intent intent = getIntentObjectSendToPreviousActivity();
                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                        getActivity().finish();
                                    }
                                }
                            }
                        }
                }
            }
        }
    }


    private ArrayList<Boolean> purchasesOffForThePlatform() {
        // Same scan as eventsOffForThePlatform, for purchase tiers. It carries the same
        // precondition that tvodData and the bundle list are non-null.
        ArrayList<Boolean> bValue = new ArrayList();
        // 1-loop for MenuModel
        // 2-loop for PurchaseTiers
        if (tvodData.getTiers() != null && tvodData.getTiers().getPurchases() != null && !tvodData.getTiers().getPurchases().isEmpty())
            for (MenuAccessBundleModel menuAccessBundleModel : menu.getMenuAccess().getMenuAccessBundleModel()) {
                for (PurchasesModel purchasesModel : tvodData.getTiers().getPurchases()) {
                    // Platform check
                    if (Objects.equals(purchasesModel.getIdentifier(), menuAccessBundleModel.getIdentifier())) {
                        if (!platformIsOnForPurchases(purchasesModel)) {
                            // for platform off set boolean false
                            bValue.add(false);
                        } else {
                            // for platform on set boolean true
                            bValue.add(true);
                            break;
                        }
                    }
                }
            }
        return bValue;
    }

    private void registerDownloadProgressReceiver() {
        // Register download receiver for any update in Download
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.maz.progress_update_receiver");
        // Registered on the local broadcast manager in onResume and unregistered in onPause, so
        // download updates are handled only while the screen is in the foreground.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(downloadProgressReceiver, intentFilter);
    }

    // rentalsOffForThePlatform implementation for Rentals tiers
    private ArrayList<Boolean> rentalsOffForThePlatform() {
        // Same scan as eventsOffForThePlatform, for rental tiers.
        ArrayList<Boolean> bValue = new ArrayList();
        // 1-loop for MenuModel
        // 2-loop for RentalTiers
        if (tvodData.getTiers() != null && tvodData.getTiers().getRentals() != null && !tvodData.getTiers().getRentals().isEmpty())
            for (MenuAccessBundleModel menuAccessBundleModel : menu.getMenuAccess().getMenuAccessBundleModel()) {
                for (RentalsModel rentalsModel : tvodData.getTiers().getRentals()) {
                    // Platform check
                    if (Objects.equals(rentalsModel.getIdentifier(), menuAccessBundleModel.getIdentifier())) {
                        if (!platformIsOnForRentals(rentalsModel)) {
                            // for platform off set boolean false
                            bValue.add(false);
                        } else {
                            // for platform on set boolean true
                            bValue.add(true);
                            break;
                        }
                    }
                }
            }
        return bValue;
    }

    /**
     * Any local broadcast with the progress action refreshes the download label, icon and action
     * margins; the intent payload is not read.
     */
    private final BroadcastReceiver downloadProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateDownloadViewTVOD();
        }
    };

    private void setBannerImageData() {
        if (menu != null) {
            // On tablets in landscape or square orientation (height <= width), the target width is
            // halved. Example: 2560×1600 gives 1280.
            int width = width_;

            if (!AppUtils.isSmartPhone(getActivity())) {
                if (height <= width_) {
                    width /= 2;
                }
            }

            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(mContext);

            ImageOptions imageOptions = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP);
            imageOptions.setDiskStrategy(CacheStrategy.SOURCE);

            // The width in pixels divided by density is the size passed to getBestImageUrl.
            // Example: 1280 px at density 2.0 gives 640.
            int h = (int) (width / displayMetrics.density);

            // Picks the header image in priority order: the preview info image, then a String
            // preview image, then the item image. The no-image text is shown only when none exists
            // or the menu is null.
            if (!AppUtils.isEmpty(menu.getPreviewInfo()) && !AppUtils.isEmpty(menu.getPreviewInfo().getImage())) {
                final String imageUrl = ImageCoverHandler.getBestImageUrl(menu.getPreviewInfo().getSizes(), h, menu.getPreviewInfo().getImage());
                ImageCoverHandler.loadImageWithOptions(menu.getPreviewInfo().getImage(), imageUrl, binding.ivInterstitialHeader, imageOptions);
                // set content description to image view
                binding.ivInterstitialHeader.setContentDescription(menu.getPreviewInfo().getImageAltTag());
                binding.ivInterstitialHeader.setVisibility(View.VISIBLE);
                binding.noImageTV.setVisibility(View.GONE);
            } else {
                // getPreviewImage is used only when it is a String; any other type falls through
                // to the plain item image.
                if (!AppUtils.isEmpty(menu.getPreviewImage()) && menu.getPreviewImage() instanceof String) {
                    final String imageUrl = ImageCoverHandler.getBestImageUrl(menu.getPreviewSizes(), h, (String) menu.getPreviewImage());
                    ImageCoverHandler.loadImageWithOptions((String) menu.getPreviewImage(), imageUrl, binding.ivInterstitialHeader, imageOptions);
                    // set content description to image view
                    binding.ivInterstitialHeader.setContentDescription(menu.getPreviewAltTag());
                    binding.ivInterstitialHeader.setVisibility(View.VISIBLE);
                    binding.noImageTV.setVisibility(View.GONE);
                } else if (!AppUtils.isEmpty(menu.getImage())) {
                    final String imageUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), h, menu.getImage());
                    ImageCoverHandler.loadImageWithOptions(menu.getImage(), imageUrl, binding.ivInterstitialHeader, imageOptions);
                    // set content description to image view
                    binding.ivInterstitialHeader.setContentDescription(menu.getImageAltTag());
                    binding.ivInterstitialHeader.setVisibility(View.VISIBLE);
                    binding.noImageTV.setVisibility(View.GONE);
                } else {
                    binding.ivInterstitialHeader.setVisibility(View.GONE);
                    binding.noImageTV.setVisibility(View.VISIBLE);
                }
            }
        } else {
            binding.ivInterstitialHeader.setVisibility(View.GONE);
            binding.noImageTV.setVisibility(View.VISIBLE);
        }
    }

    private void setColors() {
        // Which save icon is passed to hideSaveIcon depends on the app type, so only the icon
        // matching the current layout is affected.
        SaveUtils.hideSaveIcon(isTvodTypeApp ? binding.ivTvodSave : binding.ivSave);

        binding.linearLayoutDownload.setVisibility(isDownloadEnabledForTVOD(menu) ? View.VISIBLE : View.GONE);
        //check for AppFeed is not empty for selecting new themes
        if (isTvodTypeApp && CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
            // TVOD apps with feed extras colour both play button backgrounds with the theme's
            // primary button colour; other cases use the feed's primary colour when a feed exists.
            // Both backgrounds must be GradientDrawables.
            int color = CachingManager.getColor(getPrimaryButtonColor());
            GradientDrawable gradientDrawable1 = (GradientDrawable) binding.relLayPlay.getBackground();
            gradientDrawable1.setColor(color);
            //set the color for Transparent Theatre mode play button
            GradientDrawable gradientDrawable2 = (GradientDrawable) binding.linLayPlay.getBackground();
            gradientDrawable2.setColor(color);
        } else {
            if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
                int color = CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor());
                GradientDrawable gradientDrawable1 = (GradientDrawable) binding.relLayPlay.getBackground();
                gradientDrawable1.setColor(color);
                //set the color for Theatre play button
                GradientDrawable gradientDrawable2 = (GradientDrawable) binding.linLayPlay.getBackground();
                gradientDrawable2.setColor(color);
            }
        }

        // This colour comes from the audio button colour and is used only for the non-TVOD play
        // label and icon below.
        int color = CachingManager.getColor(AudioUtil.getButtonColor());
        int primaryFontColor = CachingManager.getColor(getPrimaryFontColor());
        int backgroundColor = CachingManager.getColor(getBackgroundColor());

        // Customize the corner radius
       if (GenericUtilsKt.shouldDisableCornerRadius()){
           // When the feed disables corner radius, every button and label box is squared off by
           // setting its GradientDrawable radius to 0.
           GradientDrawable gradientDrawableMultipleCase = (GradientDrawable) binding.tvodLLBundleTierMultipleView.getBackground();
           gradientDrawableMultipleCase.setCornerRadius(0);
           GradientDrawable gradientDrawableSingleCase = (GradientDrawable) binding.tvodLLBundleTierSingleView.getBackground();
           gradientDrawableSingleCase.setCornerRadius(0);
           GradientDrawable gradientDrawableHowToWatch = (GradientDrawable) binding.tvodLLHowToWatch.getBackground();
           gradientDrawableHowToWatch.setCornerRadius(0);
           GradientDrawable gradientDrawableTransparentPlay = (GradientDrawable) binding.relLayPlay.getBackground();
           gradientDrawableTransparentPlay.setCornerRadius(0);
           GradientDrawable gradientDrawableTransparentMorePlay = (GradientDrawable) binding.tvodLLMorePurchaseOptions.getBackground();
           gradientDrawableTransparentMorePlay.setCornerRadius(0);
           GradientDrawable gradientDrawableTransparentLocked = (GradientDrawable) binding.tvodLLEventStartText.getBackground();
           gradientDrawableTransparentLocked.setCornerRadius(0);
           GradientDrawable gradientDrawableTransparentExtraLocked = (GradientDrawable) binding.tvodLLExtraLocked.getBackground();
           gradientDrawableTransparentExtraLocked.setCornerRadius(0);
       }


        // Non-TVOD apps use the regular play label and tint the play icon with the button colour
        // through SRC_ATOP.
        if (!isTvodTypeApp) {
            binding.tvPlay.setText(mContext.getString(R.string.kISPlay));

            binding.tvPlay.setTextColor(color);
            GenericUtilsKt.setColorFilterForImageView(binding.ivPlay, color, Mode.SRC_ATOP);
        }

        // TVOD apps tint all action icons with the primary font colour, paint the scroll
        // background, and label the favourite action from the feed's favorite label, or the string
        // resource when that is empty or the feed is missing.
        if (isTvodTypeApp) {
            GenericUtilsKt.setColorFilterForImageView(binding.ivTvodSave, primaryFontColor, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(binding.ivTvodDownload, primaryFontColor, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(binding.ivTvodShare, primaryFontColor, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(binding.ivTvodTrailer, primaryFontColor, Mode.SRC_ATOP);
            //set the background color for the interstitial
            binding.scrollView.setBackgroundColor(backgroundColor);
            binding.tvPlay.setTextColor(CachingManager.getColor(getPrimaryButtonTitleColor()));
            binding.tvTrailer.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
            binding.tvFavourite.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
            if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
                String favoriteButtonLabel = CachingManager.getAppFeed().getFavoriteButtonLabel();
                binding.tvFavourite.setText(AppUtils.isEmpty(favoriteButtonLabel) ? mContext.getString(R.string.KISFavouriteLabel) : favoriteButtonLabel);
            } else {
                binding.tvFavourite.setText(mContext.getString(R.string.KISFavouriteLabel));
            }
            // Sets the download label and icon from the current download state, and recalculates
            // the action margins.
            updateDownloadViewTVOD();
            binding.tvShare.setTextColor(CachingManager.getColor(getPrimaryFontColor()));

        } else {
            GenericUtilsKt.setColorFilterForImageView(binding.ivSave, primaryFontColor, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(binding.ivShare, primaryFontColor, Mode.SRC_ATOP);
        }
    }

    private void setCustomFont() {
        // The typefaces stay null when font loading failed in onCreate, and those views then keep
        // their layout fonts.
        if (primaryFontTypeface != null) {
            binding.tvTitle.setTypeface(primaryFontTypeface);
        }

        if (secondaryFontTypeface != null) {
            binding.tvCopyright.setTypeface(secondaryFontTypeface);
            binding.tvDuration.setTypeface(secondaryFontTypeface);
            binding.tvRating.setTypeface(secondaryFontTypeface);
            binding.tvDetailSummary.setTypeface(secondaryFontTypeface);
            binding.tvCastActors.setTypeface(secondaryFontTypeface);
            binding.tvDirector.setTypeface(secondaryFontTypeface);
            binding.tvDirectorName.setTypeface(secondaryFontTypeface);
            binding.tvGenre.setTypeface(secondaryFontTypeface);
            binding.tvGenreName.setTypeface(secondaryFontTypeface);

            binding.tvPlay.setTypeface(secondaryFontTypeface);
            binding.tvodSubTitleText.setTypeface(secondaryFontTypeface);
            binding.tvodIncludedSubscriptionText.setTypeface(secondaryFontTypeface);
            binding.tvodBundleTierSingleViewText.setTypeface(secondaryFontTypeface);
            binding.tvodBundleTierMultipleViewText.setTypeface(secondaryFontTypeface);
            binding.tvodBundleTierMultipleViewExpireText.setTypeface(secondaryFontTypeface);
            binding.tvodEventStartDateTimeText.setTypeface(secondaryFontTypeface);
            binding.tvodDetailSummary.setTypeface(secondaryFontTypeface);
            binding.tvSeriesInfoTop.setTypeface(secondaryFontTypeface);
            binding.tvSeriesInfoBottom.setTypeface(secondaryFontTypeface);
            binding.tvodSubDetailDateText.setTypeface(secondaryFontTypeface);
            binding.tvodSubDetailDateTimeTop.setTypeface(secondaryFontTypeface);
            binding.tvodSubDetailDirectorText.setTypeface(secondaryFontTypeface);
            binding.tvodSubDetailStarringText.setTypeface(secondaryFontTypeface);
            binding.tvodMorePurchaseText.setTypeface(secondaryFontTypeface);
            binding.tvodHowToWatchText.setTypeface(secondaryFontTypeface);

            binding.tvTrailer.setTypeface(secondaryFontTypeface);
            binding.tvFavourite.setTypeface(secondaryFontTypeface);
            binding.tvTvodDonwload.setTypeface(secondaryFontTypeface);
            binding.tvShare.setTypeface(secondaryFontTypeface);
            binding.tvodExtraLockedTitle.setTypeface(secondaryFontTypeface);
        }
    }

    private void setData(Menu menu) {
        // Regular (non-TVOD) fill of the title, banner, play button width, info row, roles row and
        // summary. The primary font is applied last to the title.
        setTitleData(menu.getTitle());

        setBannerImageData();

        setPlayButtonDimensions();

        if (!AppUtils.isEmpty(menu.getCopyright()) || !AppUtils.isEmpty(menu.getDuration()) || !AppUtils.isEmpty(menu.getRating())) {
            binding.linLayInfo.setVisibility(View.VISIBLE);

            if (!AppUtils.isEmpty(menu.getCopyright())) {
                binding.tvCopyright.setVisibility(View.VISIBLE);
                binding.tvCopyright.setText(menu.getCopyright());
            }

            if (!AppUtils.isEmpty(menu.getDuration())) {
                binding.tvDuration.setVisibility(View.VISIBLE);
                binding.tvDuration.setText(AppUtils.formatDuration(menu.getDuration(), getContext()));
            }

            if (!AppUtils.isEmpty(menu.getRating())) {
                binding.tvRating.setVisibility(View.VISIBLE);
                binding.tvRating.setText(menu.getRating());
            }
        }

        Role role = menu.getRole();
        // The roles row is shown when the role has an actor or a director, or when a genre exists
        // even without a role, since the genre test is outside the role check.
        if (!AppUtils.isEmpty(role) && (!AppUtils.isEmpty(role.getActor()) || !AppUtils.isEmpty(role.getDirector())) || !AppUtils.isEmpty(menu.getGenre())) {
            binding.linLayRoles.setVisibility(View.VISIBLE);

            if (!AppUtils.isEmpty(role) && !AppUtils.isEmpty(role.getActor())) {
                binding.linLayCast.setVisibility(View.VISIBLE);
                binding.tvCastActors.setText(role.getActor());
            }

            if (!AppUtils.isEmpty(role) && !AppUtils.isEmpty(role.getDirector())) {
                binding.linLayDirector.setVisibility(View.VISIBLE);
                // The label switches to its plural form when the value has a comma. Example: "Ann,
                // Bo" gives the kISDirectors label, and "Ann" gives kISDirector.
                if (!role.getDirector().contains(",")) {
                    binding.tvDirector.setText(getActivity().getResources().getString(R.string.kISDirector) + ":");
                } else {
                    binding.tvDirector.setText(getActivity().getResources().getString(R.string.kISDirectors) + ":");
                }
                binding.tvDirectorName.setText(role.getDirector());
            }

            if (!AppUtils.isEmpty(menu.getGenre())) {
                binding.linLayGenre.setVisibility(View.VISIBLE);
                if (!menu.getGenre().contains(",")) {
                    binding.tvGenre.setText(getActivity().getResources().getString(R.string.kISGenre) + ":");
                } else {
                    binding.tvGenre.setText(getActivity().getResources().getString(R.string.kISGenres) + ":");
                }
                binding.tvGenreName.setText(menu.getGenre());
            }
        }
        setDescriptionData(menu);
        setDynamicFonts();
    }

    private void setDescriptionData(Menu menu) {
        // A null summary leaves the summary view untouched; an empty one is still set.
        String summary = menu.getSummary();
        if (summary != null) {
            // Text that passes validateHtml is rendered as HTML; other text is shown as is.
            if (AppUtils.validateHtml(summary)) {
                Spanned spanned;
                // On API 24 and later, FROM_HTML_MODE_LEGACY gives the same paragraph handling as
                // the one-argument method used on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(summary, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(summary);
                }
                binding.tvDetailSummary.setText(spanned);
            } else {
                binding.tvDetailSummary.setText(summary);
            }
            // LinkMovementMethod makes links in the rendered summary tappable.
            binding.tvDetailSummary
                    .setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setDynamicFonts() {
        // Primary typeface is reapplied to the title after setData has filled it; nothing changes
        // when the font failed to load.
        if (!AppUtils.isEmpty(primaryFontTypeface)) {
            binding.tvTitle.setTypeface(primaryFontTypeface);
        }
    }

    private void setEventDataToPrimaryCTAButton() {
        // Reads the event window from menu access and lets eventStartEndTimeValidation classify
        // it; code 0 is the ended case handled first.
        String startDate = menu.getMenuAccess().getStartsAt();
        String endDate = menu.getMenuAccess().getEndsAt();
        int eventStartEndTimeValidation = eventStartEndTimeValidation(startDate, endDate);

        // Event Time expired case
        if (eventStartEndTimeValidation == 0) {
            // The ended branch matches case 0 of checkEventCasesAndShowViews, but this box is
            // outlined in the primary button colour.
            showPlayButtonAndHideOthers();
            // hide play button
            binding.relLayPlay.setVisibility(View.GONE);
            binding.tvodEventStartDateTimeText.setText(mContext.getString(R.string.the_event_has_ended));
            binding.tvodEventStartDateTimeText.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
            binding.tvodEventStartDateTimeText.setVisibility(View.VISIBLE);
            binding.tvodLLEventStartText.setVisibility(View.VISIBLE);

            GradientDrawable gradientDrawable = (GradientDrawable) binding.tvodLLEventStartText.getBackground();
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
                // Stroke of 2 pixels is drawn only when the feed has extras, and the fill is
                // transparent in both cases.
                gradientDrawable.setStroke(2, CachingManager.getColor(getPrimaryButtonColor())); //border width, border color
            }
            gradientDrawable.setColor(Color.TRANSPARENT);

            binding.ivTvodSave.setVisibility(View.GONE);
            binding.linearLayoutViewFavourite.setVisibility(View.GONE);
            binding.tvFavourite.setVisibility(View.GONE);

        } else {
            // Event not started and Live card case
            String startTime;
            // validate if any product id from list then showing multiple text tier design
            if (!AppUtils.isEmpty(primaryCTAEventsModel)) {
                // Top line is the first matched event's title followed by its localized price, and
                // it is empty when no event matched.
                startTime = primaryCTAEventsModel.get(0).getTitle() + " " + GenericUtilsKt.getTVODLocalizeBundlePrice(primaryCTAEventsModel.get(0).getIap());
            } else {
                startTime = null;
            }
            binding.tvodBundleTierMultipleViewText.setText(startTime);
            // setting event start time
            String eventText = mContext.getString(R.string.event_start) + " " + AppUtils.convertIntoLocalTime(startDate);
            if (!TextUtils.isEmpty(eventText)) {
                binding.tvodBundleTierMultipleViewExpireText.setText(eventText);
            } else {
                binding.tvodBundleTierMultipleViewExpireText.setVisibility(View.GONE);
            }
            // Events use the two-line tier view: the title and price on top, and the start time
            // below.
            binding.tvodLLBundleTierSingleView.setVisibility(View.GONE);
            binding.tvodLLBundleTierMultipleView.setVisibility(View.VISIBLE);
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
                GradientDrawable gradientDrawable = (GradientDrawable) binding.tvodLLBundleTierMultipleView.getBackground();
                gradientDrawable.setColor(CachingManager.getColor(getPrimaryButtonColor()));
            }
        }
    }

    private void setExtrasViewPagerAdapter(ArrayList<Menu> menus) {
        // The adapter and mediator are built only while the fragment is attached, because the
        // pager adapter is created with this fragment.
        if (isAdded()) {
            InterstitialExtrasPagerAdapter interstitialExtrasPagerAdapter = new InterstitialExtrasPagerAdapter(this, menus, menu, isComingFromSave, mazIdIdentifier);
            // Swiping is disabled, so pages change only through the tabs. One page on each side is
            // kept alive.
            binding.extrasViewPager.setUserInputEnabled(false);
            binding.extrasViewPager.setOffscreenPageLimit(1);
            binding.extrasViewPager.setAdapter(interstitialExtrasPagerAdapter);
            // attach() must come after setAdapter, since TabLayoutMediator throws if the pager has
            // no adapter yet. Each tab is named from its menu's title.
            new TabLayoutMediator(binding.extrasTabLayout, binding.extrasViewPager, (tab, position) -> {
                configureExtrasTab(menus, tab, position);
            }).attach();

            binding.extrasViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // The chosen page is saved for onConfigurationChanged, which restores it after
                    // rotation.
                    currentItemPager = position;
                    super.onPageSelected(position);
                }
            });

            binding.extrasTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setTabCustomTextStyle(tab.getCustomView(), true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    setTabCustomTextStyle(tab.getCustomView(), false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Always starts on the first extra; tab 0 was given the selected style in
            // configureExtrasTab.
            binding.extrasViewPager.setCurrentItem(0);
        }
    }

    private void setPlayButtonDimensions() {
        // On tablets in strict landscape (height < width), the play button is limited to half the
        // screen width. Example: 2560 px wide gives 1280. The button's layout params must be
        // LinearLayout params.
        if (!AppUtils.isSmartPhone(getActivity()) && (height < width_)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.relLayPlay.getLayoutParams();
            layoutParams.width = width_ / 2;
            binding.relLayPlay.setLayoutParams(layoutParams);
        }
    }

    private void setPlayIconPosition() {
        // With the feed's play icon position set to "left", the icon ends at the label's start and
        // the label starts at the icon's end; otherwise the two are swapped.
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getInterstitialPlayIconPosition() != null && CachingManager.getAppFeed().getExtras().getInterstitialPlayIconPosition().equalsIgnoreCase("left")) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.ivPlay.getLayoutParams();
            // Both constraints are reset to UNSET before one is set, so a constraint from an
            // earlier call in the other direction cannot remain and fight the new one.
            lp.endToStart = ConstraintLayout.LayoutParams.UNSET;
            lp.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            lp.endToStart = R.id.tvPlay;
            binding.ivPlay.setLayoutParams(lp);

            ConstraintLayout.LayoutParams playLp = (ConstraintLayout.LayoutParams) binding.tvPlay.getLayoutParams();
            playLp.endToStart = ConstraintLayout.LayoutParams.UNSET;
            playLp.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            playLp.startToEnd = R.id.ivPlay;
            binding.tvPlay.setLayoutParams(playLp);
        } else {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) binding.tvPlay.getLayoutParams();
            lp.endToStart = ConstraintLayout.LayoutParams.UNSET;
            lp.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            lp.endToStart = R.id.ivPlay;
            binding.tvPlay.setLayoutParams(lp);

            ConstraintLayout.LayoutParams playLp = (ConstraintLayout.LayoutParams) binding.ivPlay.getLayoutParams();
            playLp.endToStart = ConstraintLayout.LayoutParams.UNSET;
            playLp.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            playLp.startToEnd = R.id.tvPlay;
            binding.ivPlay.setLayoutParams(playLp);
        }
    }

    private void setPurchaseDataToPrimaryCTAButton() {
        // Shows the first matched purchase as "title price" in the single-line tier view. Nothing
        // changes when no purchase matched.
        if (!AppUtils.isEmpty(primaryCTAPurchaseModel)) {
            // purchases model list have only 1 model need to show details
            String startTime = primaryCTAPurchaseModel.get(0).getTitle() + " " + GenericUtilsKt.getTVODLocalizeBundlePrice(primaryCTAPurchaseModel.get(0).getIap());
            binding.tvodBundleTierSingleViewText.setText(startTime);
            binding.tvodLLBundleTierSingleView.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = (GradientDrawable) binding.tvodLLBundleTierSingleView.getBackground();
            gradientDrawable.setColor(CachingManager.getColor(getPrimaryButtonColor()));
        }
    }

    private String setRatingImages() {
        // Country used for rating lookups comes from the stored policy country.
        String appCountry = PersistentManager.getPolicyCountry();
        // just show rating image here from global menu object with highest priority above bullet
        // get rating image
        HashMap<String, String> ratingImages;
        String ratingImage = "";
        if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
            ratingImages = CachingManager.getAppFeed().getCountryRatingImages();
            // Maps the item's rating tag for that country to an image URL through the feed's
            // rating-image table. Without extras, a table, ratings or an entry for the country,
            // the views stay as they are and "" is returned.
            if (CachingManager.getAppFeed().getExtras() != null && ratingImages != null && menu.getCountryRatings() != null && menu.getCountryRatings().containsKey(appCountry)) {
                Extras extras = CachingManager.getAppFeed().getExtras();

                String ratingImageTag = menu.getCountryRatings().get(appCountry);
                ratingImage = ratingImages.get(ratingImageTag);
                if (!AppUtils.isEmpty(ratingImage)) {
                    GenericUtilsKt.loadImage(binding.ivCountryRatingTop, ratingImage);
                    GenericUtilsKt.loadImage(binding.ivCountryRatingBottom, ratingImage);
                }

                // With the feed's metadata position "top", the image is placed above the title and
                // the bottom slot is hidden; any other value uses the bottom slot.
                if (extras.getInterstitialMetadataPosition() != null && extras.getInterstitialMetadataPosition().equalsIgnoreCase("top")) {
                    // show rating image above name
                    if (!AppUtils.isEmpty(ratingImage)) {
                        binding.countryRatingTop.setVisibility(View.VISIBLE);
                        binding.ivCountryRatingTop.setVisibility(View.VISIBLE);
                    } else {
                        binding.ivCountryRatingTop.setVisibility(View.GONE);
                    }
                    binding.ivCountryRatingBottom.setVisibility(View.GONE);
                    binding.countryRatingBottom.setVisibility(View.GONE);
                } else {
                    // show rating image at bottom default
                    if (!AppUtils.isEmpty(ratingImage)) {
                        binding.countryRatingBottom.setVisibility(View.VISIBLE);
                        binding.ivCountryRatingBottom.setVisibility(View.VISIBLE);
                    } else {
                        binding.ivCountryRatingBottom.setVisibility(View.GONE);
                    }
                    binding.ivCountryRatingTop.setVisibility(View.GONE);
                    binding.countryRatingTop.setVisibility(View.GONE);
                }
            }
        } else {
            hideAllRatingImages();
        }
        // setTvodData adds a text rating only when this returns an empty URL, so an item never
        // shows both an image and a text rating.
        return ratingImage;
    }

    private void setRegistrationsDataToPrimaryCTAButton() {
        // Logged-in users see the login metadata's unauthorized-external text when present;
        // otherwise the first externals tier title is used. The caller guarantees that
        // primaryCTAExternalsModel is non-empty.
        if (AppUtils.isTvodUserLoggedIn()) {
            if (CachingManager.getLoginUiMetaData() != null && CachingManager.getLoginUiMetaData().getTvodLogin() != null && CachingManager.getLoginUiMetaData().getTvodLogin().getUnifiedLoginStrings() != null && CachingManager.getLoginUiMetaData().getTvodLogin().getUnifiedLoginStrings().getUnauthorizedExternalButtonText() != null) {
                binding.tvodBundleTierSingleViewText.setText(CachingManager.getLoginUiMetaData().getTvodLogin().getUnifiedLoginStrings().getUnauthorizedExternalButtonText());
            } else {
                // Index 0 exists because showPrimaryCTAButtonDataForNonSubTier calls this only
                // after getPlatformRegistrations returned a non-empty list.
                binding.tvodBundleTierSingleViewText.setText(primaryCTAExternalsModel.get(0).getTitle());
            }
        } else {
            binding.tvodBundleTierSingleViewText.setText(primaryCTAExternalsModel.get(0).getTitle());
        }
        binding.tvodLLBundleTierSingleView.setVisibility(View.VISIBLE);
        GradientDrawable gradientDrawable = (GradientDrawable) binding.tvodLLBundleTierSingleView.getBackground();
        gradientDrawable.setColor(CachingManager.getColor(getPrimaryButtonColor()));
    }

    private void setRentalDataToPrimaryCTAButton() {
        String startTime;
        if (!AppUtils.isEmpty(primaryCTARentalModel)) {
            // validate if any product id from list then showing multiple text tier design
            startTime = primaryCTARentalModel.get(0).getTitle() + " " + GenericUtilsKt.getTVODLocalizeBundlePrice(primaryCTARentalModel.get(0).getIap());

        } else {
            startTime = null;
        }
        binding.tvodBundleTierMultipleViewText.setText(startTime);
        // setting rental duration
        String rentalDuration = (primaryCTARentalModel.get(0).getRentalDurationText());
        // The second line shows the first rental's duration text. When empty, it is hidden; index
        // 0 is safe because this method runs only after getPlatformRentals found a match.
        if (!TextUtils.isEmpty(rentalDuration)) {
            binding.tvodBundleTierMultipleViewExpireText.setText(rentalDuration);
        } else {
            binding.tvodBundleTierMultipleViewExpireText.setVisibility(View.GONE);
        }
        binding.tvodLLBundleTierSingleView.setVisibility(View.GONE);
        binding.tvodLLBundleTierMultipleView.setVisibility(View.VISIBLE);
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
            GradientDrawable gradientDrawable = (GradientDrawable) binding.tvodLLBundleTierMultipleView.getBackground();
            gradientDrawable.setColor(CachingManager.getColor(getPrimaryButtonColor()));
        }
    }

    private void setSeriesInfo() {
        String seasonString = "";
        String episodeString = "";

        String infoStr = "";
        if (!AppUtils.isEmpty(menu)) {
            if (!AppUtils.isEmpty(menu.getSeasonNum()) && menu.getSeasonNum() > 0) {
                // Example: season 2 and episode 5 give the season label, ": 2", five spaces, the
                // episode label and ": 5". A missing or non-positive value leaves its part out.
                seasonString = mContext.getString(R.string.kISSeason) + ": " + menu.getSeasonNum() + "     ";
                infoStr += seasonString;
            }
            if (!AppUtils.isEmpty(menu.getEpisodeNum()) && menu.getEpisodeNum() > 0) {
                episodeString = mContext.getString(R.string.kISEpisode) + ": " + menu.getEpisodeNum();
                infoStr += episodeString;
            }
        }

        if (!infoStr.isEmpty()) {
            // Feed is assumed present once there is series text, because getAppFeed() is
            // dereferenced directly here.
            Extras extras = CachingManager.getAppFeed().getExtras();
            if (extras != null && extras.getInterstitialMetadataPosition() != null && extras.getInterstitialMetadataPosition().equalsIgnoreCase("top")) {
                binding.tvSeriesInfoTop.setVisibility(View.VISIBLE);
                binding.tvSeriesInfoBottom.setVisibility(View.GONE);

                binding.tvSeriesInfoTop.setText(infoStr);
                binding.tvSeriesInfoTop.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
            } else {
                binding.tvSeriesInfoTop.setVisibility(View.GONE);
                binding.tvSeriesInfoBottom.setVisibility(View.VISIBLE);

                binding.tvSeriesInfoBottom.setText(infoStr);
                binding.tvSeriesInfoBottom.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
            }
        }
    }

    private void setSubscriptionDataToPrimaryCTAButton() {
        // subscription List having atleast 1 model
        String startTime = mContext.getString(R.string.kISWatchWith) + " " + primaryCTASubscriptionModel.get(0).getTitle();
        // Label is kISWatchWith followed by the first matched subscription title; the multiple
        // view is hidden so that only the single button shows.
        binding.tvodBundleTierSingleViewText.setText(startTime);
        binding.tvodLLBundleTierSingleView.setVisibility(View.VISIBLE);
        binding.tvodLLBundleTierMultipleView.setVisibility(View.GONE);
        GradientDrawable gradientDrawable = (GradientDrawable) binding.tvodLLBundleTierSingleView.getBackground();
        gradientDrawable.setColor(CachingManager.getColor(getPrimaryButtonColor()));
    }

    private void setTabCustomTextStyle(View view, boolean selected) {
        // Selected tabs use 18sp bold in the primary font, and others 14sp normal in the secondary
        // font. setTextSize(float) is in sp, and all tabs take the primary font colour.
        if (view instanceof TextView) {
            if (selected) {
                ((TextView) view).setTextSize(18);
                ((TextView) view).setTypeface(primaryFontTypeface, Typeface.BOLD);
            } else {
                ((TextView) view).setTextSize(14);
                ((TextView) view).setTypeface(secondaryFontTypeface, Typeface.NORMAL);
            }
            ((TextView) view).setTextColor(CachingManager.getColor(getPrimaryFontColor()));
        }
    }

    private void setTitleData(String title) {
        if (!AppUtils.isEmpty(title)) {
            binding.tvTitle.setText(title);
            // set theme's PrimaryFontColor value to interstitial's title
            binding.tvTitle.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
        }
    }

    // setTvodInterstitialButtonsData() set Tvod Data finalize which button show or hide
    private void setTvodInterstitialButtonsData(boolean isPlayVideo) {
        // The locked state applies only to extras. A locked extra loses all buttons and shows
        // "extras locked" followed by its parent's title instead, with an empty title when there
        // is no parent.
        boolean isExtrasLocked = this.isExtrasLocked && isComingFromExtra;
        if (isExtrasLocked) {
            hideAllInterstitialButtons();
            Menu parent = GenericUtilsKt.getExtraLockedParentMenu(menu);
            String parentTitle = parent != null ? parent.getTitle() : "";

            String extraLockedText = this.mContext.getString(R.string.KISExtrasLocked) + " " + parentTitle;
            binding.tvodExtraLockedTitle.setText(extraLockedText);
            binding.tvodExtraLockedTitle.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
            GradientDrawable gradientDrawable = (GradientDrawable) binding.tvodLLExtraLocked.getBackground();
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
                gradientDrawable.setStroke(2, CachingManager.getColor(getPrimaryFontColor())); //border width, border color
            }
            gradientDrawable.setColor(Color.TRANSPARENT);
            binding.tvodExtraLockedTitle.setVisibility(View.VISIBLE);
            binding.tvodLLExtraLocked.setVisibility(View.VISIBLE);
        } else {
            // EPG items take their parent's access before the free check, so the free and purchase
            // decisions use the inherited access.
            GenericUtilsKt.setMenuAccessFromParentForEPG(menu, isFromEPG);
            // Three branches follow: free items show play or event-window views; purchased items
            // go through their entitlement type; all others get the purchase options. Free items
            // with a complete start/end window use the event logic with a null token.
            if (GenericUtilsKt.isItemFreeToWatch(menu)) {
                // check event time validation
                if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getMenuAccess()) && !AppUtils.isEmpty(menu.getMenuAccess().getStartsAt()) && !AppUtils.isEmpty(menu.getMenuAccess().getEndsAt())) {
                    // perform free or live event based button show hide and event check
                    showFreeOrPurchasedEventBasedButtons(null);

                } else {
                    //play button always visible
                    binding.relLayPlay.setVisibility(View.VISIBLE);
                    //download button visibility
                    binding.linearLayoutDownload.setVisibility(isDownloadEnabledForTVOD(menu) ? View.VISIBLE : View.GONE);
                    //change drawable play button drawable color
                    binding.ivPlay.getDrawable().setTint(CachingManager.getColor(getPrimaryButtonTitleColor()));
                    //set the Play string to Play button in Prosumer App
                    binding.tvPlay.setText(mContext.getString(R.string.kISPlay));
                    handleTVODActionIconsMargins();
                }
            } else {
                // check item is purchased
                if (!AppUtils.isEmpty(menu) && GenericUtilsKt.isTvodItemPurchased(menu.getMenuAccess().getMenuAccessBundleModel(), menu)) {
                    // check platform for Amazon or foe all other
                    if (AppConstants.isAmazon && GenericUtilsKt.getMatchedAmazonSubscriptionSKU(menu)) {
                        // match entitlement bundle token is null or not
                        performBundleTypeTVODButtonsShowHide(AppConstants.BUNDLE_TYPE_NON_LOGGED, AppConstants.BUNDLE_TOKEN_NON_LOGGED, isPlayVideo);
                    } else if (AppConstants.isTvodApp() && !PersistentManager.isUserAuthenticationDone()) {
                        // case of prosumer if user not logged in play button visible on interstitial page
                        // handled extras case of prosumer
                        performBundleTypeTVODButtonsShowHide(AppConstants.BUNDLE_TYPE_NON_LOGGED, AppConstants.BUNDLE_TOKEN_NON_LOGGED, isPlayVideo);
                    } else {
                        // match entitlement bundle token with CTS data returned bundle token
                        // get bundleType from local object clientMenuAccessBundle(which is in postive_case_bundle(index0)
                        // already identify and binded) data
                        String bundleType = GenericUtilsKt.getBundlePurchasedType(entitlementResponseDataList, menu.getMenuAccess().getMenuAccessBundleModel());
                        // get bundleToken of entitlement response for user purchased for item
                        // get bundleToken of entitlement response for user purchased for item which at index 0 from server side
                        String bundlToken = GenericUtilsKt.getBundlePurchasedToken(entitlementResponseDataList, menu.getMenuAccess().getMenuAccessBundleModel());
                        // Type and token come from matching the stored entitlements with the
                        // item's bundles. The Amazon SKU match and the TVOD not-authenticated case
                        // skip this and pass the non-logged constants instead.
                        performBundleTypeTVODButtonsShowHide(bundleType, bundlToken, isPlayVideo);
                    }
                } else {
                    // hide play button
                    binding.relLayPlay.setVisibility(View.GONE);
                    //included in your subscription txt
                    binding.tvodIncludedSubscriptionText.setVisibility(View.GONE);
                    // check event time validation
                    int eventStartEndTimeValidation = !AppUtils.isEmpty(menu) ? eventStartEndTimeValidation(menu.getMenuAccess().getStartsAt(), menu.getMenuAccess().getEndsAt()) : 0;
                    // Items without access reach this with validation 0, but the access checks
                    // here fail, so they fall to the purchase-option path.
                    if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getMenuAccess()) && !AppUtils.isEmpty(menu.getMenuAccess().getStartsAt()) && !AppUtils.isEmpty(menu.getMenuAccess().getEndsAt()) && eventStartEndTimeValidation == 0) {
                        // perform free or live event based button show hide and event check
                        showFreeOrPurchasedEventBasedButtons(null);

                    } else {
                        // More-purchase runs first because it hides how-to-watch when shown. The
                        // primary CTA then fills a tier view, and how-to-watch runs last.
                        showHideMorePurchaseOptionButton();

                        // Fills the single or multiple tier view from the first matching tier.
                        // Subscriptions come before the other tier types.
                        showPrimaryCTAButton();

                        // Runs last so that, when all tiers are off and no externals exist, it can
                        // override the tier views and play button set just before.
                        showHideHowToWatchOptionButtonCase3And4();
                    }
                }
            }
        }
    }

    private void showFreeOrPurchasedEventBasedButtons(String bundleToken) {
        // Validation defaults to 0 (ended) when the menu is empty. A null or empty token (free
        // items) always gives eligible false, so the entitlement badge is hidden.
        int eventStartEndTimeValidation = !AppUtils.isEmpty(menu) ? eventStartEndTimeValidation(menu.getMenuAccess().getStartsAt(), menu.getMenuAccess().getEndsAt()) : 0;
        // Eligibility needs an entitlement for the token that is valid within the item's start and
        // end times.
        if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getMenuAccess()) && !AppUtils.isEmpty(bundleToken) && isEventOnFromEntitlements(bundleToken, entitlementResponseDataList, menu.getMenuAccess().getStartsAt(), menu.getMenuAccess().getEndsAt())) {
            // for CASE 1 and 2
            checkEventCasesAndShowViews(eventStartEndTimeValidation, true);
        } else {
            checkEventCasesAndShowViews(eventStartEndTimeValidation, false);
        }
    }

    // TVOD CASES
    // 1-Event not started but entitled view must be displayed
    // 2-No primary CTA item type present(only item provided in postive case) then How to watch must be visible (Case 3)
    // 3-If item is available with any additional purchase option then more purchase options button must be displayed
    // 4-If item is purchased using purchase option (In App Purchase) Watch and share option is visible (Case 1 and 2)
    private void showHideHowToWatchOptionButtonCase3And4() {
        // case 3:- validate if all tiers are off then how to watch button shown(checking 10003)(externals or registration)
        // case 4:- if externals(registration) tiers are on then how to watch button not shown and for login and register button shown(10003)
        boolean isTiersOf = allTypeOfTvodTiersOffForThePlatform();
        // How-to-watch is the only action left when every matched tier is off for this store and
        // the item has no externals tiers; the single, multiple and play views are hidden.
        if (isTiersOf && getPlatformRegistrations().isEmpty()) {
            binding.tvodHowToWatchText.setText(mContext.getString(R.string.kISHowToWatch));
            if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null) {
                GradientDrawable gradientDrawable = (GradientDrawable) binding.tvodLLHowToWatch.getBackground();
                gradientDrawable.setColor(CachingManager.getColor(getPrimaryButtonColor()));
            }
            binding.tvodLLHowToWatch.setVisibility(View.VISIBLE);
            binding.tvodLLBundleTierSingleView.setVisibility(View.GONE);
            binding.tvodLLBundleTierMultipleView.setVisibility(View.GONE);
            binding.relLayPlay.setVisibility(View.GONE);
        }
    }

    // More purchase option button is shown when the item has more than one active purchase option and no externals
    private void showHideMorePurchaseOptionButton() {
        // More purchase option button case
        if (tvodData != null && tvodData.getTiers() != null && menu.getMenuAccess() != null && !menu.getMenuAccess().getMenuAccessBundleModel().isEmpty()
                && menu.getMenuAccess().getMenuAccessBundleModel().size() > 1 && morePurchaseOptionActiveForPlatform()) {
            // identify bundle has externals bundle model
            if (primaryCTAExternalsModel.isEmpty()) {
                // This runs before showPrimaryCTAButton, so primaryCTAExternalsModel holds only
                // entries added by earlier calls. The label uses the secondary button colour when
                // the feed is loaded.
                binding.tvodMorePurchaseText.setText(mContext.getString(R.string.kISMorePurchase));
                binding.tvodLLMorePurchaseOptions.setVisibility(View.VISIBLE);
                if (CachingManager.getAppFeed() != null) {
                    GradientDrawable gradientDrawable = (GradientDrawable) binding.tvodLLMorePurchaseOptions.getBackground();
                    gradientDrawable.setColor(CachingManager.getColor(getSecondaryButtonColor()));
                }
                binding.tvodLLHowToWatch.setVisibility(View.GONE);
            } else {
                // externals present, no more purchase option
                binding.tvodLLMorePurchaseOptions.setVisibility(View.GONE);
            }
        } else {
            // no need to show
            binding.tvodLLMorePurchaseOptions.setVisibility(View.GONE);
        }
    }

    private void showMoreInterstitialMetaDataSetting() {
        // The show-more background is filled white regardless of theme before the visibility
        // check.
        GradientDrawable gradientDrawable = (GradientDrawable) binding.showMoreConstraintLayout.getBackground();
        gradientDrawable.setColor(CachingManager.getColor("#FFFFFF"));

        // Posting defers the ellipsis check until after the pending layout pass, when the text
        // layouts exist.
        new Handler().post(this::updateShowMoreVisibility);
    }

    private void showPlayButtonAndHideOthers() {
        // EPG items skip the button views and go straight to the parental check with playback
        // requested.
        if (isFromEPG) {
            checkParentalControlAndPlayVideo(true);
        } else {
            //play button always visible
            binding.relLayPlay.setVisibility(View.VISIBLE);
            //download button visibility
            binding.linearLayoutDownload.setVisibility(isDownloadEnabledForTVOD(menu) ? View.VISIBLE : View.GONE);
            //change drawable play button drawable color
            binding.ivPlay.getDrawable().setTint(CachingManager.getColor(getPrimaryButtonTitleColor()));
            //set the Play string to Play button in Prosumer App
            binding.tvPlay.setText(mContext.getString(R.string.kISPlay));
            // multiple case
            binding.tvodLLBundleTierMultipleView.setVisibility(View.GONE);
            // single case
            binding.tvodLLBundleTierSingleView.setVisibility(View.GONE);
            // more purchase case
            binding.tvodLLMorePurchaseOptions.setVisibility(View.GONE);
            // how to watch case
            binding.tvodLLHowToWatch.setVisibility(View.GONE);
            // Margins are recalculated because the download visibility may have changed just
            // above.
            handleTVODActionIconsMargins();
        }
    }

    // showPrimaryCTAButton() collects subscription models with platform on and shows the primary CTA
    private void showPrimaryCTAButton() {
        // Appends subscription tiers that match a bundle and are on for this store by their last
        // metadata entry to the shared list, then shows the single "Watch with" button when any
        // exist.
        if (tvodData != null && tvodData.getTiers() != null && menu.getMenuAccess() != null && !menu.getMenuAccess().getMenuAccessBundleModel().isEmpty() && tvodData.getTiers().getSubscriptions() != null && !tvodData.getTiers().getSubscriptions().isEmpty()) {
            for (MenuAccessBundleModel menuAccessBundleModel : menu.getMenuAccess().getMenuAccessBundleModel()) {
                for (SubscriptionsModel subscriptionsModel : tvodData.getTiers().getSubscriptions()) {
                    // platform check
                    if (subscriptionsModel.getIdentifier() != null && Objects.equals(menuAccessBundleModel.getIdentifier(), subscriptionsModel.getIdentifier()) && platformIsOnForSubscription(subscriptionsModel)) {
                        // add subscriptionModel to global list
                        primaryCTASubscriptionModel.add(subscriptionsModel);
                    }
                }
            }
        }
        // A non-empty list, including entries appended by earlier calls, keeps the subscription
        // button; otherwise the other tier types are tried.
        if (primaryCTASubscriptionModel != null && !primaryCTASubscriptionModel.isEmpty()) {
            // platform Subscription ON
            setSubscriptionDataToPrimaryCTAButton();

        } else {
            // platform Subscription OFF and another platform is shown with priority
            showPrimaryCTAButtonDataForNonSubTier();
        }
    }

    private void showPrimaryCTAButtonDataForNonSubTier() {
        // First match wins in this order: externals, then purchases, then rentals, then events.
        // Each non-externals branch also needs the first match's IAP to be non-null; when none
        // match, no tier view is shown.
        if (tvodData != null && tvodData.getTiers() != null && menu.getMenuAccess() != null && !menu.getMenuAccess().getMenuAccessBundleModel().isEmpty()) {
            // Externals
            // check all platform
            if (getPlatformRegistrations() != null && !getPlatformRegistrations().isEmpty()) {
                // If Registration has item and
                // for user not logged in iem not null overrule all purchase only Login button
                setRegistrationsDataToPrimaryCTAButton();
            } else if (getPlatformPurchases() != null && !getPlatformPurchases().isEmpty() && getPlatformPurchases().get(0).getIap() != null) {
                // Purchases use the single-line view; rentals and events use the two-line view
                // with duration or start time.
                setPurchaseDataToPrimaryCTAButton();
            } else if (getPlatformRentals() != null && !getPlatformRentals().isEmpty() && getPlatformRentals().get(0).getIap() != null) {
                setRentalDataToPrimaryCTAButton();
            } else if (getPlatformEvents() != null && !getPlatformEvents().isEmpty() && getPlatformEvents().get(0).getIap() != null) {
                setEventDataToPrimaryCTAButton();
            }
        }
    }

    // subscriptionOffTier implementation for Subscription tiers
    private ArrayList<Boolean> subscriptionOffForThePlatform() {
        // Same scan as eventsOffForThePlatform, using the subscription rule where the last
        // metadata entry decides.
        ArrayList<Boolean> bValue = new ArrayList();
        // 1-loop for MenuModel
        // 2-loop for SubscriptionTiers
        if (tvodData.getTiers() != null && tvodData.getTiers().getSubscriptions() != null && !tvodData.getTiers().getSubscriptions().isEmpty()) {
            for (MenuAccessBundleModel menuAccessBundleModel : menu.getMenuAccess().getMenuAccessBundleModel()) {
                for (SubscriptionsModel subscriptionsModel : tvodData.getTiers().getSubscriptions()) {
                    // Platform check
                    if (Objects.equals(subscriptionsModel.getIdentifier(), menuAccessBundleModel.getIdentifier())) {
                        if (!platformIsOnForSubscription(subscriptionsModel)) {
                            // for platform off set boolean false
                            bValue.add(false);
                        } else {
                            // for platform on set boolean true
                            bValue.add(true);
                            break;
                        }
                    }
                }
            }
        }

        return bValue;
    }

    private void updateDownloadViewTVOD() {
        // Label and icon are chosen by the GenericUtilsKt helpers from the item's download state
        // on every broadcast.
        binding.tvTvodDonwload.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
        binding.tvTvodDonwload.setText(getDownloadTextTVOD(mContext, menu));
        binding.ivTvodDownload.setImageDrawable(getDownloadIconTVOD(mContext, menu));
        handleTVODActionIconsMargins();
    }

    // checkParentalControlAndPlayVideo() method does parental control
    public void checkParentalControlAndPlayVideo(boolean isPlayVideo) {
        // Stores the play intent first, because both the login result (101) and
        // parentalLockSuccessCall reach playVideo, which reads videoPlay.
        this.videoPlay = isPlayVideo;
        // For "fake" container items, the parental check runs on the episode to resume, not on the
        // container.
        if (menu != null && "fake".equalsIgnoreCase(menu.getType())) {
            ArrayList<Menu> menutemp = AppFeedManager.getMenus(menu.getIdentifier());
            if (!AppUtils.isEmpty(menutemp)) {
                // Limited series go one level deeper: the first child's children form the play
                // list, and the method returns after the check.
                if (!AppUtils.isEmpty(menu.getCatalogType()) && menu.getCatalogType().contains("LimitedSeries")) {
                    ArrayList<Menu> limitedSeriesList = AppFeedManager.getMenus(menutemp.get(0).getIdentifier());
                    if (!AppUtils.isEmpty(limitedSeriesList)) {
                        // RememberSpot gives the saved position. It is used only when it is below
                        // the list size and the entry is non-null; otherwise no check runs.
                        int lastPlayPosition = RememberSpot.getInstance(mContext).getCurrentItemPositionForPlayList(limitedSeriesList, menutemp.get(0));
                        if (!AppUtils.isEmpty(limitedSeriesList) && lastPlayPosition < limitedSeriesList.size() && limitedSeriesList.get(lastPlayPosition) != null)
                            plcInterstitialController.onPlayButtonClick(limitedSeriesList.get(lastPlayPosition));
                        return;
                    }
                } else {
                    //get the last play position  with the help of ParentMenuIdentifier and check the parental control
                    int lastPlayPosition = RememberSpot.getInstance(mContext).getCurrentItemPositionForPlayList(menutemp, menu);
                    // For other containers, the direct children are the play list and the
                    // container itself is the reference passed to RememberSpot.
                    if (!AppUtils.isEmpty(menutemp) && lastPlayPosition < menutemp.size() && menutemp.get(lastPlayPosition) != null)
                        plcInterstitialController.onPlayButtonClick(menutemp.get(lastPlayPosition));
                }
            }
        } else {
            // The controller is null after onDestroy, so non-container items are checked only
            // while it exists.
            if (!AppUtils.isEmpty(plcInterstitialController))
                plcInterstitialController.onPlayButtonClick(menu);
        }
    }

    public void handleSaveStatus(Menu menu) {
        // Public entry for refreshing the save icon after the saved state changes elsewhere; it
        // uses the same icon choice as onViewCreated.
        SaveUtils.handleSaveStatus(menu, isTvodTypeApp ? binding.ivTvodSave : binding.ivSave, mContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        // The parental lock screen reports 1 to continue playback; any other value
                        // or a missing extra does nothing.
                        int parentalLockActivityResult = data.getIntExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 0);
                        if (parentalLockActivityResult == 1) {
                            playVideo();
                        }
                    }
                    break;

                // Results from more purchase options (907), subscription durations (924) and 9869
                // all rebuild the buttons without playback, to pick up new entitlements.
                case 907:
                case 924:
                case 9869:
                    setTvodData(false);
                    break;

                // After login, items with externals fetch entitlements to unlock; other items
                // resume the in-app purchase with the type saved in bundleType when the tier was
                // clicked.
                case 10003:
                    if (AppUtils.isTvodUserLoggedIn()) {
                        if (getPlatformRegistrations() != null && !getPlatformRegistrations().isEmpty()) {
                            doUnlockingExternals();
                        } else {
                            doIAPAndSendDataToHost(bundleType);
                        }
                    }
                    break;

                // After a login started by the parental flow (101), the check is repeated with the
                // saved play intent.
                case 101:
                    if (data != null) {
                        int loginActivityResult = data.getIntExtra("LOGIN_ACTIVITY_RESULT_ACTION", 0);
                        if (loginActivityResult == 1) {
                            checkParentalControlAndPlayVideo(videoPlay);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutViewFavourite:
            case R.id.ivTvodSave:
            case R.id.ivSave:
                if (menu != null) {
                    // In an InterstitialActivity host, the save handler gets no listener; other
                    // hosts pass this fragment.
                    if (getActivity() instanceof InterstitialActivity) {
                        SaveUtils.onSavedIconClickEvent(mContext, null, new SaveActionItem(menu, position, false, false, false, false));
                    } else {
                        SaveUtils.onSavedIconClickEvent(mContext, this, new SaveActionItem(menu, position, false, false, false, false));
                    }
                }
                break;

            case R.id.linearLayoutShare:
            case R.id.ivShare:
                if (menu != null) {
                    ShareUtils.shareItem(mContext, menu, false);
                }
                break;

            case R.id.linearLayoutDownload:
            case R.id.ivTvodDownload:
            case R.id.tvTvodDonwload:
                if (getActivity() != null) {
                    GenericUtilsKt.handleDownloadClickEventTVOD(getActivity(), menu);
                }
                break;

            // Extras play through playExtrasVideo without a parental check; everything else runs
            // the parental check with playback requested.
            case R.id.relLayPlay:
                //check for extra or video play

                if (isComingFromExtra) {
                    // for single extra case(All case of single extra(part of single extra)
                    playExtrasVideo();
                } else {
                    //check for parental lock
                    checkParentalControlAndPlayVideo(true);
                }
                break;
            case R.id.showMoreTextView:
                Intent intent = new Intent(getActivity(), InterstitialMetaDataActivity.class);
                intent.putExtra("identifier", menu.getIdentifier());
                startActivity(intent);
                break;
            // The two-line view is shared by rentals and events: a rental match means rental
            // (920), otherwise event (922). The purchase starts from the matching primaryCTA list.
            case R.id.tvodLLBundleTierMultipleView:
                //MultipleText
                if (primaryCTARentalModel != null && !primaryCTARentalModel.isEmpty()) {
                    bundleType = 920;// rental
                } else {
                    bundleType = 922;// event
                }
                // doIAPAndSendDataToHost
                doIAPAndSendDataToHost(bundleType);
                break;

            // Single-line clicks go to a subscription screen, a purchase or the externals flow,
            // depending on what was matched.
            case R.id.tvodLLBundleTierSingleView:
                //SingleText
                // Note:- bundle type not null for server(by default 923)
                performBundleTierSingleViewClickEvent();
                break;

            // Result code 907 is handled in onActivityResult by rebuilding the buttons.
            case R.id.tvodLLMorePurchaseOptions:
                // more purchase option button to MorePurchaseOptionsActivity
                Intent morePurchaseOptionIntent = new Intent(getActivity(), MorePurchaseOptionsActivity.class);
                morePurchaseOptionIntent.putExtra("bundle_data_list", menu);
                if (getActivity() != null)
                    getActivity().startActivityForResult(morePurchaseOptionIntent, 907);
                break;

            case R.id.tvodLLHowToWatch:
                // externals button
                if (getActivity() != null) {
                    Intent intentHowToWatch = new Intent(getActivity(), MoreWaysToWatchActivity.class);
                    getActivity().startActivityForResult(intentHowToWatch, 908);
                }
                break;

            // Trailer playback needs a connection; offline, an alert is shown and nothing is
            // played.
            case R.id.linearLayoutTrailer:
                if (AppUtils.isInternetAvailableOnDevice()) {
                    GenericUtilsKt.navigateToPlayTrailer(menu, 0, getActivity(), mazIdIdentifier);
                } else {
                    if (getActivity() != null)
                        UiUtil.showAlertDialog(getActivity(), getActivity().getString(R.string.no_internet_msg), false, "");
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations move the pager one page back (or to page 0) and then to the saved page
        // without animation, so the current page is selected again.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                // Copied first, because the first setCurrentItem fires onPageSelected, which
                // overwrites currentItemPager.
                int currentPos = currentItemPager;
                binding.extrasViewPager.setCurrentItem(Math.max(currentItemPager - 1, 0), false);
                binding.extrasViewPager.setCurrentItem(currentPos, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity is captured as mContext before anything else uses it, and fonts are loaded only
        // when it exists.
        mContext = getActivity();
        if (!AppUtils.isEmpty(mContext)) {
            try {
                // A failure while loading a font only prints the stack trace, and that typeface
                // stays null.
                primaryFontTypeface = FontManger.getTypeface(FontManger.getPrimaryFontName(getContext()));
                secondaryFontTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(getContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The controller calls back into parentalLockSuccessCall or parentalLockFailedCall on this
        // fragment.
        plcInterstitialController = new PLCInterstitialController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view binding for all view access; it is created here, and onViewCreated runs
        // after this.
        binding = LayoutFragmentInterstitialBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The preview is stopped, and the controller is dropped so no later parental callback
        // reaches this destroyed fragment.
        stopPreviewManager();
        plcInterstitialController = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver registered in onResume, and stops the preview, which also marks
        // the screen as backgrounded.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(downloadProgressReceiver);
        stopPreviewManager();
    }

    @Override
    public void onPreviewLoadErrorOrFinished() {
        // After the preview ends or fails, the banner image is reloaded over the player area and
        // the keep-screen-on flag set in checkAndLoadPreviewVideo is cleared.
        setBannerImageData();
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onRefresh() {
        // Refreshes the item's parent through PullToRefreshFeed, which reports back through
        // refreshFeed into refreshMenuData. An item without a parent just has the spinner stopped.
        if (menu != null) {
            // pass the interstitial refresh feed (as pull to refresh object)
            PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
            if (!AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier()))) {
                // start pull to refresh
                pullToRefreshFeed.startPullToRefresh(AppFeedManager.getParent(menu.getIdentifier()));
            } else {
                // setting refresh to false because of done with refresh(can refresh fresh feed data)
                if (binding.swipeRefreshLayout != null) {
                    // Stopping and re-enabling the spinner here keeps pull-to-refresh usable even
                    // though nothing was refreshed.
                    binding.swipeRefreshLayout.setRefreshing(false);
                    binding.swipeRefreshLayout.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Any running preview is stopped first, which sets isInterstitialInBG; the flag is cleared
        // and a new preview loaded at the end of this method for TVOD apps.
        super.onResume();
        stopPreviewManager();
        // Paired with the unregister in onPause, so the receiver is never registered twice.
        registerDownloadProgressReceiver();
        if ((getParentFragment() != null) && (getParentFragment().getActivity() != null))
            if (getActivity() instanceof MainActivity) {
                // hide banner from interstitial page
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            }
        // Global CTA handling applies only in MainActivity hosts when the item has a sibling list.
        // It is enabled only for items whose grandparent group uses the "videoGrid" layout and
        // shows the global CTA.
        boolean isVideoGridLayout = false;
        boolean isGlobalCtaEnable = false;
        Menu parentGroupMenu = null;
        if (menus != null && !menus.isEmpty() && menu != null
                && getActivity() instanceof MainActivity) {
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            if (!AppUtils.isEmpty(parentMenu)) {
                parentGroupMenu = AppFeedManager.getParent(parentMenu.getIdentifier());
                if (!AppUtils.isEmpty(parentGroupMenu) && (parentGroupMenu.getLayout() != null && !AppUtils.isEmpty(parentGroupMenu) && parentGroupMenu.getLayout().equalsIgnoreCase("videoGrid"))) {
                    isVideoGridLayout = true;
                }
            }

            // TVOD apps hide the CTA, the tab bar and the toolbar title and show search; other
            // apps pass the CTA decision to displayCtaHandling. Items opened from a section skip
            // both.
            if (!isFromSection) {
                if (isTvodTypeApp && !AppUtils.isEmpty(getActivity()) && (MainActivity) getParentFragment().getActivity() != null) {
                    ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                    ((MainActivity) getParentFragment().getActivity()).tabLayout.setVisibility(View.GONE);
                    if (((MainActivity) getParentFragment().getActivity()).search != null) {
                        ((MainActivity) getParentFragment().getActivity()).search.setVisible(true);
                    }
                    ((MainActivity) getParentFragment().getActivity()).setToolbarAndAppBarLayout("", Integer.MIN_VALUE);
                } else {
                    isGlobalCtaEnable = (isVideoGridLayout && CachingManager.showGlobalCta(parentGroupMenu));
                    displayCtaHandling(menus, parentMenu, sectionIdentifier, true, isGlobalCtaEnable);
                }
            }
        }
        // Only TVOD apps clear the background flag and reload the preview here; other apps keep
        // the flag as stopPreviewManager left it.
        if (isTvodTypeApp) {
            isInterstitialInBG = false;
            checkAndLoadPreviewVideo();
        }
    }

    // row click implementation for Related items
    public void onRowClickedEvent(int position, String identifier, boolean isVideoCard) {
        // Builds the play list for a related item: siblings when its parent is a "fake" container,
        // just the item when it has no parent, and its own children otherwise.
        if (menu != null && !AppUtils.isEmpty(identifier) && !AppUtils.isEmpty(menu.getIdentifier())) {
            // get relatedMenu from identifier
            final Menu relatedMenu = AppFeedManager.getItem(identifier);
            Menu parentMenu = AppFeedManager.getParent(identifier);
            ArrayList<Menu> relatedMenus = new ArrayList<>();
            if (parentMenu != null && "fake".equalsIgnoreCase(parentMenu.getType())) {
                relatedMenus = AppFeedManager.getMenus(parentMenu.getIdentifier());
            } else {
                if (parentMenu == null) {
                    relatedMenus.add(relatedMenu);
                } else {
                    relatedMenus = AppFeedManager.getMenus(relatedMenu.getIdentifier());
                }
                // A limited-series container opens only when the episode at its remembered
                // position is not TVOD-locked; when locked, nothing happens.
                if (!AppUtils.isEmpty(relatedMenu.getType()) && relatedMenu.getType().equalsIgnoreCase("fake") && !AppUtils.isEmpty(relatedMenu.getCatalogType()) && relatedMenu.getCatalogType().contains("LimitedSeries") && !AppUtils.isEmpty(relatedMenus)) {
                    ArrayList<Menu> menutemp = AppFeedManager.getMenus(relatedMenus.get(0).getIdentifier());
                    if (!AppUtils.isEmpty(menutemp)) {
                        //get the last play position  with the help of ParentMenuIdentifier and check the TVOD lock
                        int lastPlayPosition = RememberSpot.getInstance(getActivity()).getCurrentItemPositionForPlayList(menutemp, relatedMenus.get(0));
                        // The remembered position indexes the episode list directly here, so it is
                        // expected to be inside the list.
                        boolean isTVODLocked = GenericUtilsKt.isTVODLocked(menutemp.get(lastPlayPosition));
                        if (!isTVODLocked) {
                            ThemeClickUtils.onRowClickedEvent(mContext, relatedMenu, position, relatedMenus, new ArrayList<>(), false, true,
                                    false, mazIdIdentifier, sectionIdentifier, getParentFragment(), false, isVideoCard, false);
                        }
                        return;
                    }
                }
            }
            ThemeClickUtils.onRowClickedEvent(mContext, relatedMenu, position, relatedMenus, new ArrayList<>(), false, true,
                    false, mazIdIdentifier, sectionIdentifier, getParentFragment(), false, isVideoCard,false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    // onSave Icon Click Event
    @Override
    public void onSaveMenuItemClick(int position, String saveStatus, boolean isSaved) {
        // A negative position means no item was chosen, so nothing is saved.
        if (position > -1) {
            SaveUtils.onSavedIconClickEvent(mContext, this, new SaveActionItem(this.menu, position, isSaved, false, false, false));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping in onStop as well covers hosts that stop without a pause callback reaching this
        // fragment first.
        stopPreviewManager();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // App type is read before anything else, because the later setup branches on it.
        isTvodTypeApp = AppConstants.isTvodApp();

        // The list and position come from the arguments; the later steps may replace the list.
        if (getArguments() != null) {
            menus = (ArrayList<Menu>) getArguments().getSerializable("list");
            position = getArguments().getInt("position");
        }

        mazIdIdentifier = getArguments().getString("parentId");
        // The item is looked up by "parentId"; mazIdIdentifier keeps that id for refreshes and
        // result intents.
        menu = AppFeedManager.getItem(getArguments().getString("parentId"));
        // A TVOD "fake" container takes its first child's access when that child is locked, so the
        // container shows the same purchase options.
        if (!AppUtils.isEmpty(menu) && "fake".equalsIgnoreCase(menu.getType()) && AppConstants.isTvodApp()) {
            ArrayList<Menu> menutemp = AppFeedManager.getMenus(menu.getIdentifier());
            if (!AppUtils.isEmpty(menutemp)) {
                if (GenericUtilsKt.isTVODLocked(menutemp.get(0))) {
                    menu.setMenuAccess(menutemp.get(0).getMenuAccess());
                }
            }
        }
        // Each entry flag is a plain Boolean argument defaulting to false; together they decide
        // the list source, the back navigation and the play routing.
        eventType = getArguments().getString("event_type");
        isFromSection = getArguments().getBoolean("isFromSection");
        seriesSeasonPosition = getArguments().getInt("season_position");
        isComingFromSearch = getArguments().getBoolean("is_coming_from_search");
        isComingFromSave = getArguments().getBoolean("is_comimg_from_save_fragment");
        isComingFromDownloads = getArguments().getBoolean("is_coming_from_downloads");
        isComingFromInterstitialExtra = getArguments().getBoolean("isComingFromInterstitialExtra");
        isComingFromDeepLink = getArguments().getBoolean("isComingFromDeepLink");
        isFlattenDeepLinkFromBanner = getArguments().getBoolean("isFlattenLayoutFromDeepLink");
        //handle separately for Epg
        isFromEPG = GenericUtilsKt.isFromEPG(menu);
        //case for player-hls content
        GenericUtilsKt.setMenuAccessFromParentForEPG(menu, isFromEPG);
        // identify iscomingFromExtra
        if (menu != null && !AppUtils.isEmpty(menu.getCatalog())) {
            // An item is an extra when its catalog is "extra", and its own TVOD lock decides the
            // extras-locked view.
            isComingFromExtra = "extra".equalsIgnoreCase(menu.getCatalog());
            isExtrasLocked = GenericUtilsKt.isTVODLocked(menu);
        }
        // collected menus from parent if not from saves, search and section
        if (menu != null && (!(isComingFromSearch || isComingFromSave) && !isFromSection) && AppFeedManager.getParent(menu.getIdentifier()) != null && !AppUtils.isEmpty(AppFeedManager.getMenus(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier()))) {
            // Outside search, saves and sections, the list is replaced by the parent's children
            // whenever the parent has any.
            menus = AppFeedManager.getMenus(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());
        }
        // TVOD apps fall back to the saved copy of an item missing from the feed, so saved items
        // can still open.
        if (menu == null && AppConstants.isTvodApp())
            menu = SaveUtils.getSavedItemInCaseOfTvod(getArguments().getString("parentId"));
        // override menus with search results
        if (isComingFromSearch) {
            // Search and save lists override the earlier choice; if both flags are set, the save
            // list wins because it is applied last.
            menus = CachingManager.getSearchResult();
        }
        // override menus with  save  results
        if (isComingFromSave) {
            menus = CachingManager.getSaveItemList();
        }
        if (isComingFromDownloads) {
            // Downloads always replace the list with the download manager's items.
            if (menus == null) {
                menus = new ArrayList<>();
            }
            // Clear Menus before loading the download items
            menus.clear();
            menus = DownloadFeedManager.INSTANCE.getDownloadItemsList();
        }
        // set refresh listener for pull to refresh
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        // Only TVOD apps allow pull-to-refresh; other apps disable it and make sure the spinner is
        // off.
        if (isTvodTypeApp)
            binding.swipeRefreshLayout.setEnabled(true);
        else {
            binding.swipeRefreshLayout.setEnabled(false);
            binding.swipeRefreshLayout.setRefreshing(false);
        }

        // The refresh callback routes the refreshed parent into refreshMenuData.
        refreshFeed = (Menu menu) -> refreshMenuData(menu);
        if (getParentFragment() != null) {
            // The parent fragment is cast to BaseFragment to read its section id, which is used
            // for banner and CTA handling.
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }

        // Items from a section, or without any list, get a one-item list at position 0, so the
        // play handlers always receive a list that holds the item.
        if (menu != null && (isFromSection || AppUtils.isEmpty(menus))) {
            menus = new ArrayList<>();
            menus.add(menu);
            position = 0;
        }
        // Colours and fonts are applied before the data fill. setColors calls the
        // download-visibility check, which then runs again after the data fill.
        setColors();
        setCustomFont();
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getActivity());
        // Screen size is stored before setTvodData or setData, because the banner and play button
        // sizes are worked out from it.
        width_ = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        if (isTvodTypeApp) {
            // The purchase helper and the tier data exist only in TVOD mode; buttons are built
            // with play set to false so that opening the screen never starts playback.
            purchaseHelper = new PurchaseHelper();
            tvodData = !AppUtils.isEmpty(CachingManager.getAppFeed()) ? CachingManager.getAppFeed().getTvod() : null;
            //Setting up Tvod Details of the Interstitial page
            if (menu != null) setTvodData(false);
        } else {
            // Non-TVOD apps use the regular layout fill; it dereferences menu directly.
            setData(menu);
        }
        // setting visibility of saved icon
        binding.ivSave.setVisibility(View.VISIBLE);
        // Setting status of the saved button
        SaveUtils.handleSaveStatus(menu, isTvodTypeApp ? binding.ivTvodSave : binding.ivSave, mContext);
        // download button visibility
        binding.linearLayoutDownload.setVisibility(isDownloadEnabledForTVOD(menu) ? View.VISIBLE : View.GONE);
        // set click listeners
        binding.ivSave.setOnClickListener(this);
        binding.ivShare.setOnClickListener(this);
        binding.relLayPlay.setOnClickListener(this);
        //external
        binding.tvodLLBundleTierSingleView.setOnClickListener(this);
        //Multiple
        binding.tvodLLBundleTierMultipleView.setOnClickListener(this);
        // more purchase option button
        binding.tvodLLMorePurchaseOptions.setOnClickListener(this);
        // How to watch
        binding.tvodLLHowToWatch.setOnClickListener(this);
        // Theatre mode click events
        //on click event of list Favourite label.
        binding.ivTvodSave.setOnClickListener(this);
        // share option
        binding.ivTvodShare.setOnClickListener(this);
        // Trailer option
        binding.linearLayoutTrailer.setOnClickListener(this);
        //new TVOD IV
        binding.linearLayoutShare.setOnClickListener(this);
        binding.linearLayoutViewFavourite.setOnClickListener(this);
        binding.linearLayoutDownload.setOnClickListener(this);
        binding.ivTvodSave.setOnClickListener(this);
        binding.ivTvodDownload.setOnClickListener(this);
        binding.showMoreTextView.setOnClickListener(this);

        //share icon visibility based on the parent being shareable
        handleShareIconVisibility();
        //Hide Save Icon in list if not required
        if (binding.ivSave.getVisibility() == View.GONE) {
            // When the save icon is gone, its slot weight is set to 0 so the share icon can take
            // the row.
            LinearLayout.LayoutParams paramsForWatchListAndShare = (LinearLayout.LayoutParams) binding.linLaySave.getLayoutParams();
            paramsForWatchListAndShare.weight = 0;
            binding.linLaySave.setLayoutParams(paramsForWatchListAndShare);
        }
        // Margins are recalculated last, after share, download and trailer visibility are all
        // final.
        handleTVODActionIconsMargins();
    }

    @Override
    public void parentalLockFailedCall() {
        // A parental lock failure shows the no-data toast and nothing plays.
        Toast.makeText(mContext, getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void parentalLockSuccessCall(int flow) {
        // Flow 1 plays right away. Flows 15 and 16 open the parental lock screen with request 100,
        // whose result can start playback. Flow 13 opens login with request 101, whose success
        // repeats the check.
        switch (flow) {
            case 1:
                playVideo();
                break;
            case 15:
                Intent intentPLD = new Intent(getActivity(), ParentalLockActivity.class);
                intentPLD.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 15);
                intentPLD.putExtra("ACTIVITY_RESULT_ACTION", "PLAY_VIDEO_STRING");
                startActivityForResult(intentPLD, 100);
                break;
            case 13:
                // Start Login Activity for Result
                Intent intentLA = new Intent(mContext, LoginActivity.class);
                intentLA.putExtra("ORIGIN_KEY", 13);
                startActivityForResult(intentLA, 101);
                break;
            case 16:
                Intent intentPLDP = new Intent(getActivity(), ParentalLockActivity.class);
                intentPLDP.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 16);
                startActivityForResult(intentPLDP, 100);
                break;
        }
    }

    // TVOD implementation for button Show Hide
    public void setTvodData(boolean isPlayVideo) {
        // Rating images are handled first because the returned URL decides below whether a text
        // rating is added.
        String ratingPosition = setRatingImages();
        hideRegularInterstitialViewsForTVOD();
        if (!AppUtils.isEmpty(menu)) {
            // movie title
            setTitleData(menu.getTitle());
        }

        // Series info and banner are refreshed on every call, so a refresh updates them too.
        setSeriesInfo();
        // banner image
        setBannerImageData();

        binding.tvodBundleTierSingleViewText.setTextColor(CachingManager.getColor(getPrimaryButtonTitleColor()));
        binding.tvodBundleTierMultipleViewText.setTextColor(CachingManager.getColor(getPrimaryButtonTitleColor()));
        binding.tvodBundleTierMultipleViewExpireText.setTextColor(CachingManager.getColor(getPrimaryButtonTitleColor()));
        binding.tvodHowToWatchText.setTextColor(CachingManager.getColor(getPrimaryButtonTitleColor()));
        binding.tvodMorePurchaseText.setTextColor(CachingManager.getColor(getSecondaryButtonTitleColor()));

        // Entitlements are reloaded from preferences before the buttons are chosen, so purchases
        // made since the last build take effect.
        entitlementResponseDataList = (ArrayList<Entitlements>) GenericUtilsKt.getEntitlementDataFromPreference();

        // Chooses which buttons to show; with isPlayVideo true, an entitled item also starts the
        // parental check and playback.
        setTvodInterstitialButtonsData(isPlayVideo);

        // Runs after the button choice: an item with a trailer that is not an extra gets the
        // trailer action visible at this point.
        if (menu != null && menu.getTrailer() != null && !isComingFromExtra) {
            binding.linearLayoutTrailer.setVisibility(View.VISIBLE);
        }

        // subTitle
        if (!AppUtils.isEmpty(menu) && !TextUtils.isEmpty(menu.getSubtitle())) {
            // subtitle
            binding.tvodSubTitleText.setText(formatStringWithHtmlTags(menu.getSubtitle()));
            binding.tvodSubTitleText.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
            binding.tvodSubTitleText.setVisibility(View.VISIBLE);
        }

        //Summary
        if (!AppUtils.isEmpty(menu) && !TextUtils.isEmpty(menu.getSummary())) {
            binding.tvodDetailSummary.setText(formatStringWithHtmlTags(menu.getSummary()));
            binding.tvodDetailSummary.setVisibility(View.VISIBLE);
            binding.tvodDetailSummary.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
            binding.tvodLLDetailAndBottomViews.setVisibility(View.VISIBLE);
        }
        // The action row is always shown in TVOD mode; the favourite action is hidden for EPG
        // items and extras.
        binding.tvodLLSaveAndShare.setVisibility(View.VISIBLE);
        // hide watchlist option for EPG and extras
        binding.linearLayoutViewFavourite.setVisibility((isFromEPG || isComingFromExtra || (menu != null && "extra".equalsIgnoreCase(menu.getCatalog()))) ? View.GONE : View.VISIBLE);
        // SaveUtils may hide the favourite action again after the visibility set just above.
        SaveUtils.hideSaveLayout(binding.linearLayoutViewFavourite);

        // html details implementation
        // piped value of menu retrieve from (" | ")
        String pipedDetails = "";
        if (!AppUtils.isEmpty(menu)) {
            if (!TextUtils.isEmpty(menu.getCopyright())) {
                // copyright
                pipedDetails = getPipedText(pipedDetails, menu.getCopyright());
            }
            if (!TextUtils.isEmpty(menu.getDuration())) {
                // duration
                pipedDetails = getPipedText(pipedDetails, AppUtils.formatDurationForInterstitial(menu.getDuration(), getContext()));
            }
            if (!TextUtils.isEmpty(menu.getGenre())) {
                // genre
                pipedDetails = getPipedText(pipedDetails, menu.getGenre());
            }
        }
        // show rating
        String ratingShown = "";
        // With no rating image, the item's text rating is added on a new line in upper case.
        // Example: "Studio | Drama" and "pg" give "Studio | Drama\nPG".
        if (AppUtils.isEmpty(ratingPosition)) {
            ratingShown = GenericUtilsKt.getContentCountryRating(menu);
            if (!TextUtils.isEmpty(ratingShown)) {
                pipedDetails = pipedDetails + "\n" + ratingShown.toUpperCase();
            }
        }
        // show countries list
        if (!AppUtils.isEmpty(menu) && !TextUtils.isEmpty(menu.getCountries())) {
            // Countries join the rating line with " | " when a text rating was added; otherwise
            // they start a new line.
            String countriesList = menu.getCountries();
            if (!TextUtils.isEmpty(ratingShown)) {
                pipedDetails = getPipedText(pipedDetails, countriesList);
            } else {
                pipedDetails = pipedDetails + "\n" + countriesList;
            }
        }

        // With the metadata position "top", starring and director go into their own views above
        // and the details into the top slot; otherwise everything goes into one block at the
        // bottom.
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getInterstitialMetadataPosition() != null && CachingManager.getAppFeed().getExtras().getInterstitialMetadataPosition().equalsIgnoreCase("top")) {
            String descriptionString = "";
            if (!AppUtils.isEmpty(menu) && menu.getRole() != null) {
                if (!TextUtils.isEmpty(menu.getRole().getActor())) {
                    descriptionString = mContext.getString(R.string.kISStarring) + ":\t" + menu.getRole().getActor();
                    binding.tvodSubDetailStarringText.setText(descriptionString);
                    binding.tvodSubDetailStarringText.setVisibility(View.VISIBLE);
                    binding.tvodSubDetailStarringText.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
                }

                // director
                if (!TextUtils.isEmpty(menu.getRole().getDirector())) {
                    // The director label becomes plural when the value has a comma, as in setData.
                    String director = menu.getRole().getDirector().contains(",") ? mContext.getString(R.string.kISDirectors) : mContext.getString(R.string.kISDirector);
                    String strTemp = director + ":\t" + menu.getRole().getDirector();
                    binding.tvodSubDetailDirectorText.setText(strTemp);
                    binding.tvodSubDetailDirectorText.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
                    binding.tvodSubDetailDirectorText.setVisibility(View.VISIBLE);
                }
            }
            //show country rating and piped details at top
            binding.tvodSubDetailDateTimeTop.setText(pipedDetails);
            binding.tvodSubDetailDateTimeTop.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
            binding.tvodSubDetailDateTimeTop.setVisibility(View.VISIBLE);

            binding.countryRatingTop.setVisibility(View.VISIBLE);
            binding.tvodSubDetailDateText.setVisibility(View.GONE);
            binding.countryRatingBottom.setVisibility(View.GONE);
        } else {
            // Starts as null so that the first role line is used as is, and later lines are joined
            // after a blank line.
            String descriptionString = null;
            if (!AppUtils.isEmpty(menu) && menu.getRole() != null) {
                if (!TextUtils.isEmpty(menu.getRole().getActor())) {
                    descriptionString = mContext.getString(R.string.kISStarring) + ":\t" + menu.getRole().getActor();
                }

                // director
                if (!TextUtils.isEmpty(menu.getRole().getDirector())) {
                    String director = menu.getRole().getDirector().contains(",") ? mContext.getString(R.string.kISDirectors) : mContext.getString(R.string.kISDirector);
                    String strTemp = director + ":\t" + menu.getRole().getDirector();
                    // Example: actor "Ann" and director "Bo" give the starring line, a blank line,
                    // then the director line.
                    descriptionString = AppUtils.isEmpty(descriptionString) ? strTemp : descriptionString + "\n\n" + strTemp;
                }
            }
            //show country rating and piped details at bottom
            descriptionString = AppUtils.isEmpty(descriptionString) ? pipedDetails : pipedDetails + "\n\n" + descriptionString;
            // Bottom text is the piped details, then a blank line and the role lines when any
            // exist.
            binding.tvodSubDetailDateText.setText(descriptionString);
            binding.tvodSubDetailDateText.setTextColor(CachingManager.getColor(getPrimaryFontColor()));
            binding.tvodSubDetailDateText.setVisibility(View.VISIBLE);

            binding.countryRatingBottom.setVisibility(View.VISIBLE);
            binding.tvodSubDetailDateTimeTop.setVisibility(View.GONE);
            binding.countryRatingTop.setVisibility(View.GONE);
        }

        // setting extras
        if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getType()) && !"fake".equalsIgnoreCase(menu.getType())) {
            // Children of a non-container item are shown as extras tabs, but not when this screen
            // is itself an extra.
            final ArrayList<Menu> extrasMenuList = AppFeedManager.getMenus(menu.getIdentifier());
            if (extrasMenuList != null && extrasMenuList.size() > 0 && !isComingFromExtra) {
                // show extra is menu is not fake
                binding.extrasViewLinearLayout.setVisibility(View.VISIBLE);
                binding.extraBorder.setVisibility(View.VISIBLE);
                setExtrasViewPagerAdapter(extrasMenuList);
            }
        }

        // Badges are added only while attached, since they need the activity.
        if (isAdded()) {
            if (!AppUtils.isEmpty(getActivity()) && !AppUtils.isEmpty(menu)) {
                setBadgeOnInterstitial(menu.getBadgeIds(), binding.tvodLLDetailAndBottomViews, getActivity());
            }
        }

        // set the play icon position
        setPlayIconPosition();
        //set the showMorePosition
        showMoreInterstitialMetaDataSetting();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The parent fragment's activity is cast to MainActivity to hide the banner, so this
        // assumes a MainActivity host whenever there is a parent fragment.
        super.setUserVisibleHint(isVisibleToUser);

        if (getActivity() != null) {
            if ((getParentFragment() != null) && (getParentFragment().getActivity() != null)) {
                // hide banner from interstitial page
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            }
            // Hidden pages stop the player but keep the PreviewManager object; visible pages build
            // a new preview when the checks in checkAndLoadPreviewVideo pass.
            if (!isVisibleToUser) {
                if (getContext() != null && previewManager != null) {
                    previewManager.stopPlayer();
                }
            }
            if (isVisibleToUser) {
                // Fragment is fully visible to the user
                if (getContext() != null) {
                    checkAndLoadPreviewVideo();
                }
            }
        }
    }

    public void stopPreviewManager() {
        // A null check makes repeated calls harmless. Only a stop that actually ends a preview
        // sets isInterstitialInBG, so without a preview the flag keeps its previous value.
        if (previewManager != null) {
            // The flag makes refreshMenuData skip its rebuild until onResume clears it; the
            // manager is told it is in the background before its player is stopped and the
            // reference dropped.
            isInterstitialInBG = true;
            previewManager.setIsPreviewInBG(true);
            previewManager.stopPlayer();
            previewManager = null;
        }
    }

}
