package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.CtaModel;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.data.model.SubscriptionConfig;
import core2.maz.com.core2.data.model.SubscriptionInfo;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;

/**
 * Base of every content screen: the paywall (CTA) bar with its time/metering, in-app purchase and
 * two subscription rows, the texts and colours of that bar, what its buttons do, and the lock,
 * expiry and free-view (metering) checks that decide whether an item may open.
 * <p>
 * The CTA texts may hold one "^" where the count, price or date goes: the part before it is shown
 * left of the value and the part after it right of the value. The subscription rows come from the
 * "subscription" settings of configuration.json: a row's type is "default" (best-value plan),
 * "print", "subscribe", "register" or a subscription product id; an empty type hides the row.
 */
public abstract class BaseClass extends AppCompatActivity {

    private static final String SEPARATOR = "^";

    public PurchaseHelper mPurchaseHelper;
    protected Feed mFeed;
    /** The menu the CTA bar is shown for; its buttons act on it. */
    protected Menu mCtaMenu;

    protected View mRootCtaLayout, mTopView, mBottomView;
    protected View time_view_layout, iap_layout, subscriptionFirstLayout, subscriptionSecondLayout;
    protected TextView tv_time_view_right, tv_time_view_left, tv_time_view_price_text;
    protected TextView tv_iap_left, tv_iap_price_text, tv_iap_right;
    protected TextView tv_subscriptionFirst_left, tv_subscriptionFirst_price_text, tv_subscriptionFirst_right;
    protected TextView tv_subscriptionSecond_left, tv_subscriptionSecond_right, tv_subscriptionSecond_price_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPurchaseHelper = PurchaseHelper.getInstance();
        mFeed = CachingManager.getAppFeed();
    }

    public abstract void hideCta();

    protected abstract void showCta();

    public abstract void incrementViewCount(Menu menu, String identifier);

    protected abstract void updateViewCounter(String identifier);

    protected abstract boolean isViewedCountEqualToFreeViews();

    public abstract String getResetAfterDate();

    // ---------------------------------------------------------------- colours

    public int getCtaBackGroundColor() {
        Feed feed = CachingManager.getAppFeed();
        if (feed != null && feed.getCtaModel() != null && !TextUtils.isEmpty(feed.getCtaModel().getBgColor())) {
            return CachingManager.getColor(feed.getCtaModel().getBgColor());
        }
        return CachingManager.getPrimaryColor(feed, this);
    }

    /**
     * Black on a light CTA background, white on a dark one.
     */
    public int getCtaTextColor() {
        return androidx.core.graphics.ColorUtils.calculateLuminance(getCtaBackGroundColor()) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    protected int getCtaBorderColor() {
        Feed feed = CachingManager.getAppFeed();
        String color = feed != null && !TextUtils.isEmpty(feed.getBorderColor()) ? feed.getBorderColor() : getString(R.string.default_cta_border_color);
        return CachingManager.getColor(color);
    }

    /**
     * A price button is drawn inverted: filled with the CTA text colour, outlined with the border
     * colour; its text carries the CTA background colour.
     */
    public void setStrokeColor(TextView textView) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(AppUtils.dipToPixels(this, 4));
        drawable.setColor(getCtaTextColor());
        drawable.setStroke(Math.round(AppUtils.dipToPixels(this, 1)), getCtaBorderColor());
        textView.setBackground(drawable);
    }

    /**
     * A CTA row is read out as one sentence: left text, value, right text.
     */
    public void setContentDescription(View layout, TextView price, TextView left, TextView right) {
        StringBuilder description = new StringBuilder();
        for (TextView textView : new TextView[]{left, price, right}) {
            if (textView != null && textView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(textView.getText())) {
                if (description.length() > 0) description.append(' ');
                description.append(textView.getText());
            }
        }
        layout.setContentDescription(description.toString());
    }

    // ---------------------------------------------------------------- texts

    private SplitterBean split(String text) {
        SplitterBean bean = new SplitterBean();
        bean.setValue(text == null ? "" : text);
        if (text != null && text.contains(SEPARATOR)) {
            int index = text.indexOf(SEPARATOR);
            bean.setDelimeterAvailable(true);
            bean.setLeftContentPart(text.substring(0, index).trim());
            bean.setRightContentPart(text.substring(index + SEPARATOR.length()).trim());
        } else {
            bean.setDelimeterAvailable(false);
            bean.setLeftContentPart("");
            bean.setRightContentPart("");
        }
        return bean;
    }

    private CtaModel getCtaModel() {
        Feed feed = CachingManager.getAppFeed();
        return feed != null ? feed.getCtaModel() : null;
    }

    private SubscriptionConfig getSubscriptionConfig() {
        return MyApplication.configurationObject != null ? MyApplication.configurationObject.getSubscriptionConfig() : null;
    }

    public SplitterBean getFullTextData() {
        CtaModel ctaModel = getCtaModel();
        return split(ctaModel != null && !TextUtils.isEmpty(ctaModel.getFullText()) ? ctaModel.getFullText() : getString(R.string.default_full_text_key));
    }

    public SplitterBean getRemainingTextData() {
        CtaModel ctaModel = getCtaModel();
        return split(ctaModel != null && !TextUtils.isEmpty(ctaModel.getRemainingText()) ? ctaModel.getRemainingText() : getString(R.string.default_remaining_text_key));
    }

    public SplitterBean getCompleteTextData() {
        CtaModel ctaModel = getCtaModel();
        return split(ctaModel != null && !TextUtils.isEmpty(ctaModel.getCompletedText()) ? ctaModel.getCompletedText() : getString(R.string.default_complete_text_key));
    }

    /**
     * The completed text with the reset date in place of "^".
     */
    public String getCompleteText() {
        return getCompleteTextData().getValue().replace(SEPARATOR, getResetAfterDate());
    }

    /** Labels of the in-app purchase row. */
    public SplitterBean getLockedText() {
        SubscriptionConfig config = getSubscriptionConfig();
        return split(config != null && !TextUtils.isEmpty(config.getLockedText()) ? config.getLockedText() : getString(R.string.text_unlock) + " " + SEPARATOR);
    }

    /** Labels of the first subscription row. */
    public SplitterBean getSub1Text() {
        SubscriptionConfig config = getSubscriptionConfig();
        return split(config != null && !TextUtils.isEmpty(config.getSub1Text()) ? config.getSub1Text() : getString(R.string.subscribe) + " " + SEPARATOR);
    }

    /** Labels of the first subscription row while the in-app purchase row is shown too. */
    public SplitterBean getLockedSub1Text() {
        SubscriptionConfig config = getSubscriptionConfig();
        return config != null && !TextUtils.isEmpty(config.getLockedSub1Text()) ? split(config.getLockedSub1Text()) : getSub1Text();
    }

    /** Labels of the second subscription row. */
    public SplitterBean getSub2Text() {
        SubscriptionConfig config = getSubscriptionConfig();
        return split(config != null ? config.getSub2Text() : null);
    }

    public String getSub1Type() {
        SubscriptionConfig config = getSubscriptionConfig();
        return config != null ? config.getSub1() : null;
    }

    public String getSub2Type() {
        SubscriptionConfig config = getSubscriptionConfig();
        return config != null ? config.getSub2() : null;
    }

    /**
     * Whether a print subscription unlocks the content.
     */
    public boolean isActivePrintSubscription() {
        return mPurchaseHelper != null && mPurchaseHelper.isPrintSubActive();
    }

    /** Special look for one publisher: no CTA bar. */
    public void specialHandlingInCaseOfBloomberg() {
        if (AppConstants.isBloomberg() && mRootCtaLayout != null) {
            mRootCtaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Icon URLs in the feed may be protocol-relative ("//host/icon.png"); they are loaded over
     * https.
     */
    public String prepareTabUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    // ---------------------------------------------------------------- rows

    public void populateSubscriptionFirstDetail(Menu m) {
        boolean isIapShown = iap_layout != null && iap_layout.getVisibility() == View.VISIBLE;
        populateSubscriptionRow(m, getSub1Type(), subscriptionFirstLayout, tv_subscriptionFirst_price_text, tv_subscriptionFirst_left, tv_subscriptionFirst_right,
                getCtaModel() != null ? getCtaModel().getSub1ButtonTitle() : null, isIapShown ? getLockedSub1Text() : getSub1Text());
    }

    public void populateSubscriptionSecondDetail(Menu m) {
        populateSubscriptionRow(m, getSub2Type(), subscriptionSecondLayout, tv_subscriptionSecond_price_text, tv_subscriptionSecond_left, tv_subscriptionSecond_right,
                getCtaModel() != null ? getCtaModel().getSub2ButtonTitle() : null, getSub2Text());
    }

    /**
     * One subscription row. Hidden for active subscribers (app or print), for print all-access and
     * when its type is empty. The button shows the configured title, else the plan's price (the
     * store's localised price when known), else a word for the action.
     */
    private void populateSubscriptionRow(Menu m, String type, View layout, TextView price, TextView left, TextView right, String buttonTitle, SplitterBean labels) {
        if (layout == null) return;
        if (MainActivity.isActiveSubscription || isActivePrintSubscription() || PersistentManager.getPrintSubAllAccessValue() || TextUtils.isEmpty(type)) {
            layout.setVisibility(View.GONE);
            return;
        }
        if (m != null) {
            price.setTag(m);
        }
        layout.setVisibility(View.VISIBLE);
        price.setVisibility(View.VISIBLE);
        if ("print".equals(type) || "subscribe".equalsIgnoreCase(type) || "register".equalsIgnoreCase(type)) {
            String fallback = "print".equals(type) ? "Free" : "subscribe".equalsIgnoreCase(type) ? "Login" : "Register";
            price.setText(TextUtils.isEmpty(buttonTitle) ? fallback : buttonTitle);
        } else {
            Subscriptions subscriptions = getSubscription(type);
            if (subscriptions == null || subscriptions.getIap() == null) {
                price.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(buttonTitle)) {
                price.setText(buttonTitle);
            } else {
                String localPrice = AppConstants.isAmazon ? null : CachingManager.getPriceList().get(subscriptions.getIap().getIdentifier());
                price.setText(localPrice != null ? localPrice : AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
            }
        }
        if (!TextUtils.isEmpty(labels.getLeftContentPart())) {
            left.setVisibility(View.VISIBLE);
            left.setText(labels.getLeftContentPart());
        }
        if (!TextUtils.isEmpty(labels.getRightContentPart())) {
            right.setVisibility(View.VISIBLE);
            right.setText(labels.getRightContentPart());
        }
        setContentDescription(layout, price, left, right);
    }

    private Subscriptions getSubscription(String type) {
        Feed feed = CachingManager.getAppFeed();
        if (feed == null) return null;
        return "default".equals(type) ? AppUtils.getBestValue(feed.getSubscriptions()) : AppUtils.getSubscritpionOnTheBasisOfIdentifier(feed.getSubscriptions(), type);
    }

    // ---------------------------------------------------------------- actions

    public void performIapAction(View view, Menu menu) {
        Menu target = menu != null ? menu : (view.getTag() instanceof Menu ? (Menu) view.getTag() : null);
        if (target == null || target.getMenuAccess() == null || target.getMenuAccess().getIap() == null) return;
        saveInAppPurchaseInfoToSendGA(view, target.getMenuAccess().getIap().getPrice());
        mPurchaseHelper.startPurchaseProcess(this, target.getMenuAccess().getIap().getIdentifier(), "inapp", true);
    }

    public void performFirstSubscriptionAction(Context context, View view, Menu menu) {
        performSubscriptionAction(view, menu, getSub1Type());
    }

    public void performSecondSubscriptionAction(Context context, View view, Menu menu) {
        performSubscriptionAction(view, menu, getSub2Type());
    }

    /**
     * "print": the existing-subscriber screen (per-publisher flag) or login; "default": buys the
     * best-value plan; "subscribe": the subscription screen; "register": login; any other type is
     * bought as that subscription product.
     */
    private void performSubscriptionAction(View view, Menu menu, String type) {
        if (TextUtils.isEmpty(type)) return;
        if ("print".equals(type)) {
            if (AppConstants.isBloomberg()) {
                launchActivity(this, BloombergExistingSubscriberActivity.class, null);
            } else if (AppUtils.isUserSyncOn()) {
                if (menu != null && core2.maz.com.core2.ui.themes.videogrid.CtaUtils.isRegistrationLocked(menu)) {
                    AppUtils.launchLoginActivity(this, true, true);
                } else if (AppUtils.hasPrintSubscription()) {
                    launchActivity(this, LoginActivity.class, null);
                }
            }
        } else if ("subscribe".equalsIgnoreCase(type)) {
            launchActivityForResult(this, SubscriptionActivity.class, null, 60);
        } else if ("register".equalsIgnoreCase(type)) {
            if (AppUtils.isUserSyncOn()) {
                if (menu != null && core2.maz.com.core2.ui.themes.videogrid.CtaUtils.isRegistrationLocked(menu)) {
                    AppUtils.launchLoginActivity(this, true, false);
                } else if (AppUtils.hasPrintSubscription()) {
                    launchActivity(this, LoginActivity.class, null);
                }
            }
        } else {
            Subscriptions subscriptions = getSubscription(type);
            if (subscriptions == null || subscriptions.getIap() == null) return;
            saveSubscriptionInfoToSendGA(view, subscriptions.getIap().getPrice());
            mPurchaseHelper.startPurchaseProcess(this, subscriptions.getIap().getIdentifier(), "subs", true);
        }
    }

    /**
     * Remembers what is being bought so the purchase callback can report it to analytics.
     */
    public void saveSubscriptionInfoToSendGA(View view, float price) {
        saveInfoToSendGA(view, price, "Subscriptions");
    }

    public void saveInAppPurchaseInfoToSendGA(View view, float price) {
        saveInfoToSendGA(view, price, "Purchases");
    }

    private void saveInfoToSendGA(View view, float price, String category) {
        SubscriptionInfo info = new SubscriptionInfo();
        Object tag = view != null ? view.getTag() : null;
        info.setIdentifier(tag instanceof Menu ? ((Menu) tag).getIdentifier() : "");
        info.setCategoryName(category);
        info.setScreenName(getClass().getSimpleName());
        info.setPrice(price);
        PersistentManager.setSubscriptionInfo(info);
    }

    public void launchActivity(Context context, Class<?> target, Bundle bundle) {
        Intent intent = new Intent(context, target);
        if (bundle != null) intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void launchActivityForResult(Context context, Class<?> target, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, target);
        if (bundle != null) intent.putExtras(bundle);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Login for an item the user tapped; the result (request 60) brings position, event and item
     * back so the tap can be replayed.
     */
    public void launchLoginActivity(int position, String eventType, String identifier, String deepLinkContentUrl, boolean isFromInterstitial, boolean isRegistrationWall) {
        if (!AppUtils.isUserSyncOn()) return;
        Intent loginIntent = new Intent(this, LoginActivity.class);
        Bundle args = new Bundle();
        if (isRegistrationWall) {
            args.putBoolean("isRegistrationWall", true);
            args.putBoolean("isRegistrationLoginWall", true);
        }
        args.putInt("position", position);
        args.putString("identifier", identifier);
        args.putString("event_type", eventType);
        args.putBoolean("is_From_Interstitial", isFromInterstitial);
        args.putString("deep_link_content_url", deepLinkContentUrl);
        loginIntent.putExtras(args);
        startActivityForResult(loginIntent, 60);
    }

    // ---------------------------------------------------------------- checks

    public boolean isLocked(Menu menu) {
        return mPurchaseHelper != null && mPurchaseHelper.isLocked(menu);
    }

    public boolean isExpired(Menu menu) {
        return AppUtils.isExpired(menu, mPurchaseHelper != null ? mPurchaseHelper : PurchaseHelper.getInstance());
    }

    /**
     * True when the menu's own in-app purchase has been bought.
     */
    public boolean checkIAPExistAndPruchasedBoth(Menu menu) {
        return menu != null && menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null
                && !TextUtils.isEmpty(mPurchaseHelper.checkDatabase(menu.getMenuAccess().getIap().getIdentifier()));
    }

    /**
     * Whether a locked item may open under the free-view meter. Print and app subscribers (and
     * secret-code holders) always may. Otherwise: past the register-after count an unregistered
     * user gets the registration wall (login); within the free views, for content already viewed
     * or for a menu, it opens; else the subscription window opens. Both screens return the tap
     * (position, event, item) so it can be replayed; the method answers false then.
     */
    public boolean isMeteringConditionVerify(Menu menu, String identifier, int position, String type, String eventType, String deepLinkContentUrl, boolean showNextItemToast) {
        if (mPurchaseHelper.isPrintSubActive() || mPurchaseHelper.checkSubscriber() || mPurchaseHelper.hasSecretCode()) {
            return true;
        }
        if (MeteringManager.getFreeViewsCount() == 0) {
            return false;
        }
        boolean alreadyViewed = MeteringManager.isAlreadyContentViewed(identifier);
        if (MeteringManager.getRegisterAfterCount() > 0 && MeteringManager.getViewedCount() >= MeteringManager.getRegisterAfterCount()
                && !PersistentManager.isUserAuthenticationDone() && !alreadyViewed && !"menu".equalsIgnoreCase(type) && AppUtils.isUserSyncOn()) {
            launchLoginActivity(position, eventType, identifier, deepLinkContentUrl, false, true);
            return false;
        }
        if (MeteringManager.getViewedCount() < MeteringManager.getFreeViewsCount() || alreadyViewed || "menu".equalsIgnoreCase(type)) {
            return true;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRegistrationWall", true);
        bundle.putBoolean("isRegistrationLoginWall", true);
        bundle.putInt("position", position);
        bundle.putString("identifier", identifier);
        bundle.putString("event_type", eventType);
        bundle.putString("deep_link_content_url", deepLinkContentUrl);
        launchActivityForResult(this, SubscriptionActivity.class, bundle, 60);
        return false;
    }

    /**
     * For subscribers behind a registration-only wall: true once the user is registered, else the
     * registration login opens and the answer is false.
     */
    public boolean isMeteringConditionVerifyRegistrationOnly(String identifier, int position, String type, String eventType, String deepLinkContentUrl, boolean showNextItemToast) {
        if (PersistentManager.isUserAuthenticationDone()) {
            return true;
        }
        launchLoginActivity(position, eventType, identifier, deepLinkContentUrl, false, true);
        return false;
    }

    /**
     * The meter check for an item reached by paging inside a reader.
     */
    public boolean isMeteringConditionVerificationAtInnerLevel(String identifier, int position) {
        return isMeteringConditionVerify(null, identifier, position, "", "row_click", "", false);
    }
}
