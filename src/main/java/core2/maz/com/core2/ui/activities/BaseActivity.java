/*
 * Serves as the shared parent for activities that open feed items, gate them behind expiry,
 * metering and purchase checks, and draw the call-to-action bar with a free-view count, an in-app
 * purchase row and two subscription rows. A tap on an item goes through handleClickEvent, which
 * works out the item's type and lock state. It then either shows a locked-item message or hands
 * off to launchActivity. launchActivity picks a web, PDF, image or player screen from the numeric
 * type, or sends video to a connected Cast session. Cast state lives in mCastSession, which is
 * seeded in onCreate and kept current by a session listener that is added in onCreate and removed
 * in onDestroy. The CTA view fields must be bound by initialiseCtaVariable before the show, hide
 * and populate methods touch them.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Constant;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.DfpAd;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.data.model.ViewModel;
import core2.maz.com.core2.features.apprate.AppRate;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.annotation.Nullable;

/**
 * Implements View.OnClickListener so that the three CTA price buttons, wired in
 * initialiseCtaVariable, send their taps to onClick.
 */
public abstract class BaseActivity extends BaseClass implements View.OnClickListener {

    /**
     * Stays null unless CastingManager reports casting support, and onDestroy relies on that null
     * check before it removes the listener.
     */
    private CastContext mCastContext;
    protected Context mContext;
    public static String sku;
    /**
     * Starts from CastingManager's current session and is replaced whenever the listener sees a
     * session start or resume. launchActivity casts only when this is non-null and connected.
     */
    private CastSession mCastSession;
    private SessionManagerListener<CastSession> mSessionManagerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the host activity so that launchActivity can test whether it is a MainActivity
        // or SearchActivity and reach that activity's player-fragment methods.
        mContext = this;
        if (CastingManager.getInstance().hasCasting()) {
            mCastContext = CastingManager.getInstance().getmCastContext(MyApplication.getAppContext());
            mCastSession = CastingManager.getInstance().getmCastSession();
            // The listener has to exist before it is registered on the session manager below, so
            // it is built first.
            setupCastListener();
            if (mCastContext != null) {
                mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but only triggers a network refresh while no feed is cached.
        fetchFeed();
    }

    @Override
    protected void onDestroy() {
        if (mCastContext != null && mSessionManagerListener != null) {
            // Unregisters the same listener instance that onCreate added, so the session manager
            // holds no reference to a destroyed activity.
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
        super.onDestroy();
    }

    /**
     * fetch feed
     */
    private void fetchFeed() {
        if (CachingManager.getAppFeed() == null) {
            // Any exception from the refresh is printed and swallowed, so resume still completes.
            // The feed stays absent until a later resume tries again.
            try {
                AppFeedManager.refreshFeed(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops every entry written by the super call, including view hierarchy state, so a
        // recreated activity receives an empty bundle.
        outState.clear();
    }

    @Override
    public void onClick(View view) {
        // Routes each CTA price button to its purchase action, passing the inherited mCtaMenu as
        // the item being bought. Taps on any other view are ignored.
        int id = view.getId();
        if (id == R.id.tv_subscriptionFirst_price_text) {
            performFirstSubscriptionAction(view.getContext(), view, mCtaMenu);
        } else if (id == R.id.tv_subscriptionSecond_price_text) {
            performSecondSubscriptionAction(view.getContext(), view, mCtaMenu);
        } else if (id == R.id.tv_iap_price_text) {
            performIapAction(view, mCtaMenu);
        }
    }

    /**
     * Opens one item chosen by type and position. The item is taken from menus when itemNArrayList
     * is empty, otherwise from itemNArrayList. Types 10, 20, 40 and 50 start a web, PDF or image
     * screen; 30 plays video locally or on Cast; 70 loads the host's player fragment. Any other
     * type does nothing.
     */
    public void launchActivity(String identifier, ArrayList<Menu> menus, int position, int type, String key, boolean showNextItemToast, boolean isFromModuleDeepLink, boolean isComingFromDeepLink, String mazIdFeedIdentifier, boolean fromPlayer, ArrayList<ItemNAd> itemNArrayList,@Nullable String epgVideoPlayTime, @Nullable String epgVideoDuration, boolean isFromSearch) {
        // With both lists empty there is nothing to index, so the call returns without opening
        // anything.
        if (AppUtils.isEmpty(menus) && AppUtils.isEmpty(itemNArrayList)) {
            return;
        }
        if (type == 10) {
            Intent showContentIntent = new Intent(this, WebViewActivity.class);
            if (AppUtils.isEmpty(itemNArrayList)) {
                showContentIntent.putExtra("menu", menus.get(position));
            } else {
                // For the mixed item/ad list, the web item is looked up in the feed by identifier
                // rather than read by position.
                showContentIntent.putExtra("menu", AppFeedManager.getItem(identifier));
            }
            showContentIntent.putExtra("mazIdFeedIdentifier", mazIdFeedIdentifier);
            showContentIntent.putExtra("position", position);
            showContentIntent.setAction(Intent.ACTION_VIEW);
            if (showNextItemToast) {
                showContentIntent.putExtra(key, true);
            }
            // Module deep links also carry the whole list, as either menus or items, so the
            // receiver can page through its neighbours.
            if (isFromModuleDeepLink) {
                if (AppUtils.isEmpty(itemNArrayList)) {
                    showContentIntent.putExtra("menus", menus);
                } else {
                    showContentIntent.putExtra("menus", itemNArrayList);
                }
                showContentIntent.putExtra("isFromModule", true);
            }
            if (isComingFromDeepLink) {
                showContentIntent.putExtra("isComingFromDeepLink", isComingFromDeepLink);
            }
            startActivity(showContentIntent);
        } else if (type == 20) {
            // This screen reads its item under the extra key "Menu" with a capital M, unlike the
            // other screens, which use "menu".
            Intent showContentIntent = new Intent(this, PdfViewerActivity.class);
            if (AppUtils.isEmpty(itemNArrayList))
                showContentIntent.putExtra("Menu", menus.get(position));
            else
                showContentIntent.putExtra("Menu", itemNArrayList.get(position));
            showContentIntent.putExtra("position", position);
            showContentIntent.setAction(Intent.ACTION_VIEW);
            if (showNextItemToast) {
                showContentIntent.putExtra(key, true);
            }
            startActivity(showContentIntent);
        } else if (type == 30) {
            Menu m;
            ArrayList<Menu> menuList;
            // videoList starts as the raw item list and may be replaced below. The later Cast and
            // player steps prefer it over menuList whenever it is non-empty.
            ArrayList videoList = itemNArrayList;
            if (AppUtils.isEmpty(itemNArrayList)) {
                m = menus.get(position);
            } else {
                m = (Menu) itemNArrayList.get(position);
            }
            // A "fake" entry stands for a group: its children come from AppFeedManager.getMenus.
            // They replace menuList, or videoList when the caller passed an item list, and
            // playback starts at the first child.
            if ("fake".equalsIgnoreCase(m.getType())) {
                ArrayList<Menu> postListOfMenuItem = AppFeedManager.getMenus(m.getIdentifier());
                if (AppUtils.isEmpty(itemNArrayList)) {
                    menuList = new ArrayList<>(postListOfMenuItem);
                } else {
                    videoList = new ArrayList<>(postListOfMenuItem);
                    menuList = menus;
                }
                position = 0;
            } else {
                // For an ordinary entry, m becomes the parent from the feed, and that parent is
                // what the lock check below tests. menuList stays the caller's list.
                m = AppFeedManager.getParent(m.getIdentifier());
                menuList = menus;
            }

            // Proceeds when a parent was found, when a video list exists, or in TVOD builds.
            // Otherwise nothing is launched for type 30.
            if (m != null || !AppUtils.isEmpty(videoList) || AppConstants.isTvodApp()) {
                Boolean localLock = false;
                // With no parent or no purchase helper, localLock stays false and the item is
                // treated as unlocked for casting.
                if (m != null && mPurchaseHelper != null) {
                    localLock = mPurchaseHelper.isLocked(m);
                }
                if (!localLock) {
                    // Only an unlocked item with a live Cast connection goes to the receiver. A
                    // locked item skips this block and still reaches the local player launch
                    // below.
                    if (mCastSession != null && mCastSession.isConnected()) {
                        RememberSpot spot = RememberSpot.getInstance(this);
                        Menu tmpMenu;
                        if (AppUtils.isEmpty(videoList)) {
                            tmpMenu = menuList.get(position);
                        }else {
                            tmpMenu = (Menu) videoList.get(position);
                        }
                        float currentTimeInSeconds = spot.getCurrentTimeInSeconds(tmpMenu);
                        // Items whose saved progress has reached 100 percent restart from the
                        // beginning instead of resuming at the end.
                        if (spot.getPercentage(tmpMenu) >= 1) {
                            currentTimeInSeconds = 0;
                        }

                        // The resume point goes to Cast in milliseconds. For example, a saved 12.5
                        // seconds becomes 12500, and zero or negative progress stays at 0.
                        int total = 0;
                        if (currentTimeInSeconds > 0) {
                            total = (int) (currentTimeInSeconds * 1000);
                        }
                        // Cast takes a single queue, so without a video list the menu list is
                        // copied into one, keeping position valid.
                        if (AppUtils.isEmpty(videoList)) {
                            videoList = new ArrayList<>(menuList);
                        }
                        if (CastingManager.getInstance().hasCasting()) {
                            // The last argument is true only when an EPG play time was supplied.
                            CastingManager.getInstance().loadRemoteMedia(total, videoList, position, false,AppUtils.isEmpty(epgVideoPlayTime)?false:true);
                        }
                        // Returns after casting so that no local player is opened as well.
                        return;
                    }
                }
                // Any embedded player fragment in the host is removed before the full-screen
                // player starts.
                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).removePlayerFragment();
                } else if (mContext instanceof SearchActivity) {
                    ((SearchActivity) mContext).removePlayerFragment();
                }
                // The player activity class is supplied by GenericUtilsKt rather than named here.
                Intent playerIntent = new Intent(this, GenericUtilsKt.getPlayerActivity());
                if (AppUtils.isEmpty(videoList)) {
                    playerIntent.putExtra("menu", (Serializable) menuList.get(position));
                }else {
                    playerIntent.putExtra("menu", (Serializable) videoList.get(position));
                }

                playerIntent.putExtra("identifier", identifier);
                playerIntent.putExtra("mazIdFeedIdentifier", mazIdFeedIdentifier);
                playerIntent.putExtra("isSearch", isFromSearch);
                playerIntent.putExtra("position", position);
                // EPG play time and duration are added only when non-empty, so the player can tell
                // a missing value from a supplied one.
                if (!AppUtils.isEmpty(epgVideoPlayTime)){
                    playerIntent.putExtra("epgVideoPlayTime", epgVideoPlayTime + "");
                }
                if (!AppUtils.isEmpty(epgVideoDuration)){
                    playerIntent.putExtra("epg_video_duration", epgVideoDuration);
                }
                if (showNextItemToast) {
                    playerIntent.putExtra(key, true);
                }
                startActivity(playerIntent);
            }

        } else if (type == 70) {
            // Type 70 plays inside the current screen instead of starting an activity. The key is
            // passed only when the toast is wanted, else an empty string. SearchActivity's variant
            // takes no feed identifier or fromPlayer flag. Other hosts ignore this type.
            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).loadPlayerFragment(identifier, position, showNextItemToast ? key : "", mazIdFeedIdentifier, fromPlayer, true);

            } else if (mContext instanceof SearchActivity) {
                ((SearchActivity) mContext).loadPlayerFragment(identifier, position, showNextItemToast ? key : "");
            }

        } else if (type == 40) {
            // Types 40 and 50 both open ImageViewActivity. Only type 40 adds mazIdFeedIdentifier.
            Intent imageViewerIntent = new Intent(this, ImageViewActivity.class);
            if (AppUtils.isEmpty(itemNArrayList)) {
                imageViewerIntent.putExtra("menu", menus.get(position));
            } else {
                imageViewerIntent.putExtra("menu", itemNArrayList.get(position));
            }
            imageViewerIntent.putExtra("mazIdFeedIdentifier", mazIdFeedIdentifier);
            imageViewerIntent.putExtra("position", position);
            imageViewerIntent.setAction(Intent.ACTION_VIEW);
            if (showNextItemToast) {
                imageViewerIntent.putExtra(key, true);
            }
            startActivity(imageViewerIntent);
        } else if (type == 50) {
            Intent imageViewerIntent = new Intent(this, ImageViewActivity.class);
            if (AppUtils.isEmpty(itemNArrayList)) {
                imageViewerIntent.putExtra("menu", menus.get(position));
            } else {
                imageViewerIntent.putExtra("menu", itemNArrayList.get(position));
            }
            imageViewerIntent.putExtra("position", position);
            imageViewerIntent.setAction(Intent.ACTION_VIEW);
            if (showNextItemToast) {
                imageViewerIntent.putExtra(key, true);
            }
            startActivity(imageViewerIntent);
        }
    }

    @Override
    protected boolean isViewedCountEqualToFreeViews() {
        boolean result = false;
        // The feed is loaded from the cache on first use and kept in the inherited mFeed.
        if (mFeed == null)
            mFeed = CachingManager.getAppFeed();
        // True only on an exact match with both counts positive. With five free views, a viewed
        // count of 5 gives true, while 4 or 6 gives false.
        if ((MeteringManager.getViewedCount() > 0 && mFeed.getCtaModel().getMetering().getFreeViews() > 0 && MeteringManager.getViewedCount() == mFeed.getCtaModel().getMetering().getFreeViews())) {
            result = true;
        }
        return result;
    }

    protected boolean isViewedCountEqualToRegisterAfter(String deepLinkContentUrl) {
        if (mFeed == null)
            mFeed = CachingManager.getAppFeed();
        // True once the viewed count reaches or passes a positive register-after threshold,
        // provided this content was not viewed before and the user has not authenticated. With a
        // threshold of 3, counts of 3 or 4 qualify.
        if ((MeteringManager.getViewedCount() > 0 && mFeed.getCtaModel().getMetering().getRegisterAfter() > 0 && MeteringManager.getViewedCount() >= mFeed.getCtaModel().getMetering().getRegisterAfter()) && !MeteringManager.isAlreadyContentViewed(deepLinkContentUrl) && !PersistentManager.isUserAuthenticationDone()) {
            return true;
        }
        return false;
    }

    @Override
    public void hideCta() {
        Log.e("cta", "BaseActivity hide cta");
        mRootCtaLayout.setVisibility(View.GONE);
    }

    @Override
    protected void showCta() {
        mRootCtaLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void incrementViewCount(Menu menu, String identifier) {
        // A view is counted only for locked items and only when metering is configured. Free items
        // never use up the quota.
        if (mPurchaseHelper.isLocked(menu) && MeteringManager.isMeteringExist()) {
            updateViewCounter(identifier);
        }
    }

    @Override
    protected void updateViewCounter(String identifier) {
        // Delegates the counting, keyed by identifier, to MeteringManager.
        MeteringManager.updateViewCount(identifier);
    }

    /**
     * start rate us dialog
     */
    public void callRateUsDialog() {
        // A new AppRate is built and initialised on every call.
        AppRate appRate = new AppRate(this);
        appRate.init();
    }

    /**
     * Broadcast the event for starting rate us dialog
     */
    public void callRateUsBroadCastIntent() {
        // Sent through LocalBroadcastManager, so only receivers registered in this app process for
        // this action see it.
        Intent observerIntent = new Intent(Constant.RATE_US_DIALOG_BROADCAST_EVENT);
        LocalBroadcastManager.getInstance(this).sendBroadcast(observerIntent);
    }

    public void launchLoginActivity(int position, String eventType, String identifier, String deepLinkContentUrl, boolean isFromInterstitial) {
        // Does nothing unless user sync is on.
        if (AppUtils.isUserSyncOn()) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            Bundle args = new Bundle();
            // A "shave_click" event opens login in first-save mode. Any other event sets the
            // registration-wall flags when the viewed count is at or below the register-after
            // count, for example 2 views against a threshold of 3.
            if (eventType.equalsIgnoreCase("shave_click")) {
                args.putBoolean("isFirstSave", true);
            } else {
                if (MeteringManager.getViewedCount() <= MeteringManager.getRegisterAfterCount()) {
                    args.putBoolean("isRegistrationWall", true);
                    args.putBoolean("isRegistrationLoginWall", true);
                }
            }
            args.putInt("position", position);
            args.putString("identifier", identifier);
            args.putString("event_type", eventType);
            args.putBoolean("is_From_Interstitial", isFromInterstitial);
            args.putString("deep_link_content_url", deepLinkContentUrl);
            loginIntent.putExtras(args);
            // Request code 60 separates this login result from the 10003 used by the other
            // overload in onActivityResult.
            startActivityForResult(loginIntent, 60);
        }
    }

    /**
     * Same flag rules as the overload above, but with no position or interstitial flag, and the
     * result comes back under request code 10003.
     */
    public void launchLoginActivity(String eventType, String identifier, String deepLinkContentUrl) {
        if (AppUtils.isUserSyncOn()) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            Bundle args = new Bundle();
            if (eventType.equalsIgnoreCase("shave_click")) {
                args.putBoolean("isFirstSave", true);
            } else {
                if (MeteringManager.getViewedCount() <= MeteringManager.getRegisterAfterCount()) {
                    args.putBoolean("isRegistrationWall", true);
                    args.putBoolean("isRegistrationLoginWall", true);
                }
            }
            args.putString("identifier", identifier);
            args.putString("event_type", eventType);
            args.putString("deep_link_content_url", deepLinkContentUrl);
            loginIntent.putExtras(args);
            startActivityForResult(loginIntent, 10003);
        }
    }

    /**
     * Opens the clicked item, or shows the locked item message when metering or expiry prevents it.
     */
    public void handleClickEvent(String identifier, Activity activity, ArrayList<Menu> postList, int position, int type, String key, boolean showNextItemToast, boolean isFromModuleDeepLink, boolean isMenuList, ArrayList<ItemNAd> itemNArrayList, String contentUrl, boolean isComingFromDeepLink, String mazIdFeedIdentifier, boolean fromPlayer, @Nullable String epgVideoPlayTime, @Nullable String epgVideoDuration, boolean isFromSearch) {
        // newPosition may be reset to 0 below when the given position is out of range.
        int newPosition = position;
        boolean expired = false;
        boolean isLocked;
        String type_string = "";
        // Holds the item list used for launching. It becomes an ad-free copy if reading the
        // clicked entry hits an ad.
        ArrayList<ItemNAd> dfpDeskstripList = itemNArrayList;
        try {
            if (isMenuList && !AppUtils.isEmpty(postList)) {
                Menu tmpMenu = postList.get(newPosition);
                type_string = tmpMenu.getType();
            } else if (!AppUtils.isEmpty(itemNArrayList)) {
                Menu tmpMenu = (Menu) itemNArrayList.get(newPosition);
                type_string = tmpMenu.getType();
            }
        }catch(IndexOutOfBoundsException exp){
            if (isMenuList && !AppUtils.isEmpty(postList)) {
                Menu tmpMenu = postList.get(0);
                type_string = tmpMenu.getType();
            } else if (!AppUtils.isEmpty(itemNArrayList)) {
                Menu tmpMenu = (Menu) itemNArrayList.get(0);
                type_string = tmpMenu.getType();
            }
            newPosition = 0;
        }catch(ClassCastException exp){
            // list contains ads, continue with the list without them
            dfpDeskstripList = getItemNdaDfpLessList(itemNArrayList);
            // Reached when the entry at the position is an ad rather than a Menu. The type is read
            // from the ad-free list at the same position, and that list is passed on for
            // launching.
            if (!AppUtils.isEmpty(dfpDeskstripList)) {
                Menu tmpMenu = (Menu) dfpDeskstripList.get(newPosition);
                type_string = tmpMenu.getType();
            }

        }
        // By default the lock and expiry checks use the item's parent from the feed.
        Menu m = AppFeedManager.getParent(identifier);

        // Menu, PDF and APDF entries are checked themselves rather than their parent.
        if (isMenuList) {
            if (isTypeMenuPdf(type_string))
                m = postList.get(newPosition);

        } else if (isTypeMenuPdf(type_string) && !AppUtils.isEmpty(dfpDeskstripList)) {
            m = (Menu) dfpDeskstripList.get(newPosition);
        }
        // TVOD builds skip the expiry check, so expired stays false for them.
        if (!AppConstants.isTvodApp()) {
            expired = isExpired(m);
        }
        // Without metering, or in TVOD builds, an unexpired item opens directly and an expired one
        // shows the locked message. The metering branches below are not reached.
        if (!MeteringManager.isMeteringExist() || AppConstants.isTvodApp()) {
            if (expired && !AppConstants.isTvodApp()) {
                CtaUtils.handleLockedItemClickMessage(activity, m);
            } else {
                launchActivity(identifier, isMenuList ? postList : null, newPosition, type, key, showNextItemToast, isFromModuleDeepLink, isComingFromDeepLink, mazIdFeedIdentifier, false, !isMenuList ? dfpDeskstripList : null, epgVideoPlayTime, epgVideoDuration, isFromSearch);
            }
            return;
        }

        // PurchaseHelper.getInstance() below is a local that hides the inherited mPurchaseHelper
        // within this method.
        isLocked = isLocked(m);
        PurchaseHelper mPurchaseHelper = PurchaseHelper.getInstance();
        // A locked item goes further only when isMeteringConditionVerify also returns true. If it
        // returns false, this method launches nothing.
        if (isLocked && isMeteringConditionVerify(m, identifier, newPosition, type_string, contentUrl, "", showNextItemToast)) {
            if (mPurchaseHelper.isAnySubcriptionPurchasedByUser()) {
                // For a subscriber who has not logged in, an item behind only a registration wall
                // opens only if the registration metering check passes. Otherwise nothing is
                // launched here.
                if (CtaUtils.isOnlyRegistrationWall(m) && !PersistentManager.isUserAuthenticationDone() && !isMeteringConditionVerifyRegistrationOnly(identifier, newPosition, type_string, contentUrl, "", showNextItemToast)) {

                } else {
                    launchActivity(identifier, isMenuList ? postList : null, newPosition, type, key, showNextItemToast, isFromModuleDeepLink, isComingFromDeepLink, mazIdFeedIdentifier, false, !isMenuList ? dfpDeskstripList : null, epgVideoPlayTime, epgVideoDuration, isFromSearch);
                }
            } else if ("pdf".equalsIgnoreCase(type_string) || ("apdf".equalsIgnoreCase(type_string)) || ("hpub".equalsIgnoreCase(type_string))) {
                // Locked PDF, APDF and HPUB items without a subscription show the locked message
                // instead of opening.
                CtaUtils.handleLockedItemClickMessage(activity, m);
            } else {
                ArrayList<Menu> filteredMenuList = null;

                // For non-media types the list is narrowed by MeteringManager, and the position is
                // recomputed within that narrowed list by identifier. Media types 30 and 70 keep
                // the full list and the original position. This is the only call that passes the
                // caller's fromPlayer flag.
                if (isMenuList)
                    filteredMenuList = MeteringManager.getPostListOfMenuItem(postList, newPosition);
                launchActivity(identifier, isMenuList ? (!isTypeMedia(type) ? filteredMenuList : postList) : null, !isTypeMedia(type) && filteredMenuList != null ? MeteringManager.getPositionForMenu(filteredMenuList, identifier) : newPosition, type, key, showNextItemToast, isFromModuleDeepLink, isComingFromDeepLink, mazIdFeedIdentifier, fromPlayer, !isMenuList ? dfpDeskstripList : null, epgVideoPlayTime, epgVideoDuration, isFromSearch);
            }
        } else if (!isLocked) {
            // Unlocked items follow the same list rules as above, with fromPlayer always false.
            if (mPurchaseHelper.isAnySubcriptionPurchasedByUser()) {
                launchActivity(identifier, isMenuList ? postList : null, newPosition, type, key, showNextItemToast, isFromModuleDeepLink, isComingFromDeepLink, mazIdFeedIdentifier, false, !isMenuList ? dfpDeskstripList : null, epgVideoPlayTime, epgVideoDuration, isFromSearch);
            } else {
                ArrayList<Menu> filteredMenuList = null;
                if (isMenuList)
                    filteredMenuList = MeteringManager.getPostListOfMenuItem(postList, newPosition);
                launchActivity(identifier, isMenuList ? (!isTypeMedia(type) ? filteredMenuList : postList) : null, !isTypeMedia(type) && filteredMenuList != null ? MeteringManager.getPositionForMenu(filteredMenuList, identifier) : newPosition, type, key, showNextItemToast, isFromModuleDeepLink, isComingFromDeepLink, mazIdFeedIdentifier, false, !isMenuList ? dfpDeskstripList : null, epgVideoPlayTime, epgVideoDuration, isFromSearch);
            }
        }
    }

    public void initialiseCtaVariable() {
        // Has to run after the layout containing these ids is set, since every later CTA method
        // uses the views bound here.
        mRootCtaLayout = findViewById(R.id.cta);
        mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());
        mTopView = findViewById(R.id.topView);
        mBottomView = findViewById(R.id.bottomView);
        mTopView.setBackgroundColor(getCtaBorderColor());
        mBottomView.setBackgroundColor(getCtaBorderColor());
        time_view_layout = findViewById(R.id.time_view_layout);
        iap_layout = findViewById(R.id.iap_layout);
        subscriptionFirstLayout = findViewById(R.id.subscriptionFirstLayout);
        subscriptionSecondLayout = findViewById(R.id.subscriptionSecondLayout);
        tv_time_view_right = findViewById(R.id.tv_time_view_right);
        tv_time_view_left = findViewById(R.id.tv_time_view_left);
        tv_time_view_price_text = findViewById(R.id.tv_time_view_price_text);
        tv_iap_left = findViewById(R.id.tv_iap_left);
        tv_iap_price_text = findViewById(R.id.tv_iap_price_text);
        tv_iap_right = findViewById(R.id.tv_iap_right);
        tv_subscriptionFirst_left = findViewById(R.id.tv_subscriptionFirst_left);
        tv_subscriptionFirst_price_text = findViewById(R.id.tv_subscriptionFirst_price_text);
        tv_subscriptionFirst_right = findViewById(R.id.tv_subscriptionFirst_right);
        tv_subscriptionSecond_left = findViewById(R.id.tv_subscriptionSecond_left);
        tv_subscriptionSecond_right = findViewById(R.id.tv_subscriptionSecond_right);
        tv_subscriptionSecond_price_text = findViewById(R.id.tv_subscriptionSecond_price_text);
        // Registers this activity as the listener, so taps reach onClick.
        tv_iap_price_text.setOnClickListener(this);
        tv_subscriptionFirst_price_text.setOnClickListener(this);
        tv_subscriptionSecond_price_text.setOnClickListener(this);
    }

    /**
     * @param m If IAP is available against this menu, it will be displayed
     */
    protected void populateInAppPurchaseDetail(Menu m) {

        // The IAP row is shown only when the menu carries IAP access. Otherwise it is hidden.
        if (m != null && m.getMenuAccess() != null && m.getMenuAccess().getIap() != null) {
            // A non-empty result from the purchase database hides the IAP row. For special menus
            // it hides the whole CTA bar as well.
            String price = mPurchaseHelper.checkDatabase(m.getMenuAccess().getIap().getIdentifier());
            if (!TextUtils.isEmpty(price)) {
                iap_layout.setVisibility(View.GONE);
                if (m.isSpecial())
                    mRootCtaLayout.setVisibility(View.GONE);
                return;
            }
            iap_layout.setVisibility(View.VISIBLE);
            tv_iap_price_text.setVisibility(View.VISIBLE);
            if (m != null)
                tv_iap_price_text.setTag(m);
            // Shows the currency symbol joined to the feed price first. A store-supplied price
            // from the cached price list replaces it below when one exists and the build is not
            // Amazon.
            tv_iap_price_text.setText(AppConstants.CURRENCY_SYMBOL + m.getMenuAccess().getIap().getPrice());
            SplitterBean left_right_pair = getLockedText();
            // Each side text is shown only when non-empty. An empty side keeps whatever visibility
            // the view already had.
            if (!TextUtils.isEmpty(left_right_pair.getLeftContentPart())) {
                tv_iap_left.setVisibility(View.VISIBLE);
                tv_iap_left.setText(left_right_pair.getLeftContentPart());
            }
            if (!TextUtils.isEmpty(left_right_pair.getRightContentPart())) {
                tv_iap_right.setVisibility(View.VISIBLE);
                tv_iap_right.setText(left_right_pair.getRightContentPart());
            }
            if (!AppConstants.isAmazon && m.getMenuAccess() != null && m.getMenuAccess().getIap() != null) {
                String translatedPrice = CachingManager.getPriceList().get(m.getMenuAccess().getIap().getIdentifier());
                if (translatedPrice != null) {
                    tv_iap_price_text.setVisibility(View.VISIBLE);
                    tv_iap_price_text.setText(translatedPrice);
                }
            }
            setContentDescription(iap_layout, tv_iap_price_text, tv_iap_left, tv_iap_right);
        } else {
            iap_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Handling key for viewCount
     */

    protected void handleViewCount(ViewModel metering) {
        time_view_layout.setVisibility(View.VISIBLE);
        tv_time_view_price_text.setVisibility(View.VISIBLE);
        SplitterBean freeString_left_right_pair = null;
        // Three cases, shown for five free views: a viewed count of 0 shows the full text and "5";
        // a count of 3 shows the remaining text and "2"; a count of 5 or more, or a zero free-view
        // count, shows the completion text.
        if (MeteringManager.getViewedCount() == 0 && metering.getFreeViews() > 0) {
            freeString_left_right_pair = getFullTextData();
            tv_time_view_price_text.setText(String.valueOf(metering.getFreeViews()));
        } else if (MeteringManager.getViewedCount() > 0 && MeteringManager.getViewedCount() < metering.getFreeViews()) {
            freeString_left_right_pair = getRemainingTextData();
            int remainingFreeViews = metering.getFreeViews() - MeteringManager.getViewedCount();
            if (remainingFreeViews > 0) {
                tv_time_view_price_text.setText(String.valueOf(remainingFreeViews));
            }
        } else {
            // When the completion text has no delimiter, its value is shown as a whole. Otherwise
            // the middle shows the reset date, or stays blank when resetAfter is 0.
            freeString_left_right_pair = getCompleteTextData();
            if (!freeString_left_right_pair.isDelimeterAvailable()) {
                tv_time_view_price_text.setText(freeString_left_right_pair.getValue());
            } else {
                if (metering.getResetAfter() == 0) {
                    tv_time_view_price_text.setText("");
                } else {
                    tv_time_view_price_text.setText(getResetAfterDate());
                }
            }
        }
        // Side texts go through getMessageString, so that "articles" turns singular when one view
        // remains.
        if (!TextUtils.isEmpty(freeString_left_right_pair.getLeftContentPart())) {
            tv_time_view_left.setVisibility(View.VISIBLE);
            tv_time_view_left.setText(getMessageString(freeString_left_right_pair.getLeftContentPart(), metering));
        }

        if (!TextUtils.isEmpty(freeString_left_right_pair.getRightContentPart())) {
            tv_time_view_right.setVisibility(View.VISIBLE);
            tv_time_view_right.setText(getMessageString(freeString_left_right_pair.getRightContentPart(), metering));
        }
        setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);
    }

    public void showCtaForSaveSection() {
        // Every CTA row is first cleared and hidden and restyled. handleViewCount then shows the
        // free-count row again from the cached feed's metering, and the two subscription rows are
        // filled with no menu.
        showCta();
        mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());
        //disabling view for free count
        time_view_layout.setVisibility(View.GONE);
        tv_time_view_left.setText("");
        tv_time_view_right.setText("");
        tv_time_view_price_text.setText("");
        tv_time_view_left.setVisibility(View.GONE);
        tv_time_view_right.setVisibility(View.GONE);
        tv_time_view_price_text.setVisibility(View.GONE);
        //disabling view for IAP
        iap_layout.setVisibility(View.GONE);
        tv_iap_left.setText("");
        tv_iap_right.setText("");
        tv_iap_price_text.setText("");
        tv_iap_left.setVisibility(View.GONE);
        tv_iap_right.setVisibility(View.GONE);
        tv_iap_price_text.setVisibility(View.GONE);
        //disabling view
        subscriptionFirstLayout.setVisibility(View.GONE);
        tv_subscriptionFirst_left.setText("");
        tv_subscriptionFirst_right.setText("");
        tv_subscriptionFirst_price_text.setText("");
        tv_subscriptionFirst_left.setVisibility(View.GONE);
        tv_subscriptionFirst_right.setVisibility(View.GONE);
        tv_subscriptionFirst_price_text.setVisibility(View.GONE);
        //disabling view
        subscriptionSecondLayout.setVisibility(View.GONE);
        tv_subscriptionSecond_left.setText("");
        tv_subscriptionSecond_right.setText("");
        tv_subscriptionSecond_price_text.setText("");
        tv_subscriptionSecond_left.setVisibility(View.GONE);
        tv_subscriptionSecond_right.setVisibility(View.GONE);
        tv_subscriptionSecond_price_text.setVisibility(View.GONE);
        //setting color for free count
        tv_time_view_left.setTextColor(getCtaTextColor());
        tv_time_view_left.setTypeface(Typeface.DEFAULT_BOLD);
        tv_time_view_right.setTextColor(getCtaTextColor());
        tv_time_view_right.setTypeface(Typeface.DEFAULT_BOLD);
        tv_time_view_price_text.setTextColor(getCtaTextColor());
        tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);
        //setting color for IAP
        tv_iap_left.setTextColor(getCtaTextColor());
        AppUtils.setCTAColorForTap(tv_iap_price_text);
        tv_iap_price_text.setTextColor(getCtaBackGroundColor());
        tv_iap_right.setTextColor(getCtaTextColor());
        setStrokeColor(tv_iap_price_text);
        tv_iap_price_text.setTypeface(Typeface.DEFAULT_BOLD);
        //setting color for first subscription
        tv_subscriptionFirst_left.setTextColor(getCtaTextColor());
        AppUtils.setCTAColorForTap(tv_subscriptionFirst_price_text);
        tv_subscriptionFirst_price_text.setTextColor(getCtaBackGroundColor());
        tv_subscriptionFirst_right.setTextColor(getCtaTextColor());
        setStrokeColor(tv_subscriptionFirst_price_text);
        tv_subscriptionFirst_price_text.setTypeface(Typeface.DEFAULT_BOLD);
        //setting color for second subscription
        tv_subscriptionSecond_left.setTextColor(getCtaTextColor());
        AppUtils.setCTAColorForTap(tv_subscriptionSecond_price_text);
        tv_subscriptionSecond_price_text.setTextColor(getCtaBackGroundColor());
        tv_subscriptionSecond_right.setTextColor(getCtaTextColor());
        setStrokeColor(tv_subscriptionSecond_price_text);
        tv_subscriptionSecond_price_text.setTypeface(Typeface.DEFAULT_BOLD);
        handleViewCount(ApplicationCache.getInstance().getFeed().getCtaModel().getMetering());
        populateSubscriptionFirstDetail(null);
        populateSubscriptionSecondDetail(null);
    }

    private ArrayList<ItemNAd> getItemNdaDfpLessList(ArrayList<ItemNAd> itemNArrayList) {
        // Keeps order and drops only DfpAd entries, so positions shift. In [item, ad, item], the
        // second item moves from index 2 to index 1. An empty or null input gives an empty list.
        ArrayList<ItemNAd> filteredList = new ArrayList<>();
        if (!AppUtils.isEmpty(itemNArrayList)) {
            for(ItemNAd itemNAd:itemNArrayList){
                if(!(itemNAd instanceof DfpAd)){
                    filteredList.add(itemNAd);
                }
            }
        }
        return filteredList;
    }

    /**
     * Return true if the type is one of the media post types
     */
    private boolean isTypeMedia(int type) {
        // The two types that launchActivity sends to a player.
        if (type == 70 || type == 30)
            return true;
        return false;
    }

    /**
     * Check type of the Menu either MENU,PDF,APDF
     */
    private boolean isTypeMenuPdf(String menuType) {
        // The comparison ignores case, and a null type gives false.
        if ("menu".equalsIgnoreCase(menuType) || "pdf".equalsIgnoreCase(menuType) || "apdf".equalsIgnoreCase(menuType))
            return true;
        return false;
    }

    private String getMessageString(String str, ViewModel metering) {

        // The remaining count is worked out at call time. With 5 free views and 4 viewed it is 1,
        // so "articles left" becomes "article left". Only the first matching casing is replaced.
        int remainingView = metering.getFreeViews() - MeteringManager.getViewedCount();
        if (remainingView == 1) {
            if (str.contains("articles"))
                str = str.replaceAll("articles", "article");
            else if (str.contains("Articles"))
                str = str.replaceAll("Articles", "Article");
            else if (str.contains("ARTICLES"))
                str = str.replaceAll("ARTICLES", "ARTICLE");
        }

        return str;
    }

    private void setupCastListener() {
        // Only start and resume change mCastSession. End and failure callbacks do nothing, so the
        // last session object stays stored and launchActivity relies on isConnected() before
        // casting.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);

            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            private void onApplicationConnected(CastSession castSession) {
                // Also stored in CastingManager, so other screens see the same session.
                mCastSession = castSession;
                CastingManager.getInstance().setmCastSession(castSession);
            }

            private void onApplicationDisconnected() {
            }
        };
    }

    public String getResetAfterDate() {
        // A stored value of 0 means no reset date, so today's date is shown instead.
        long resetDate = PersistentManager.getResetDate();
        Date date = new Date();
        if (resetDate != 0) {
            date = new Date(resetDate);
        }
        // Formatted as a short month plus a two-digit day in the default locale, so a day below
        // ten is zero-padded.
        return new SimpleDateFormat("MMM dd").format(date.getTime());
    }
}
