/*
 * Shows a swipeable full-screen pager of image items. The items come from the saved list, the
 * search results, or the sibling items of the launching item's parent, and only items of type
 * image are kept. onCreate picks the list and the start index. initializeView then wires the
 * pager, the toolbar buttons and the CTA. Each page selection runs metering checks, analytics
 * timing, image loading and a save-state refresh, plus a CTA refresh in search mode. When the
 * parent is locked, a countdown's remaining milliseconds are persisted on pause and destroy and
 * resumed from storage next time; on expiry the activity finishes. On resume, a shared audio
 * player fragment is added, resumed or removed according to a static result flag set in
 * onActivityResult.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.viewpager2.widget.ViewPager2;

import com.maz.customLayouts.image.Dimensions;
import com.maz.customLayouts.image.ImageLoaderCallbacks;
import com.maz.customLayouts.image.ImageOptions;
import com.maz.customLayouts.image.TransformImage;
import com.soundcloud.android.crop.Crop;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PermissionManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.adapter.CustomPagerAdapter;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Mode;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.customviews.CustomDialog;
import core2.maz.com.core2.utills.customviews.TouchImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements CustomDialog.OnSaveCroppedImage so the share dialog opened after cropping can call
 * back into saveImage. saveImage only writes to the gallery once storage permission request 411
 * has been granted.
 */
public class ImageViewActivity extends BaseActivity implements View.OnClickListener, CustomDialog.OnSaveCroppedImage {

    RelativeLayout mTopBar;

    CustomPagerAdapter mCustomPagerAdapter;

    private RelativeLayout mTabLayout;

    ViewPager2 mViewPager;

    private ImageView mImageViewShareArticle;

    private ImageView mImageViewCrop;

    private ImageView mImageViewSaveArticle;

    private RelativeLayout mRootLayoutCrop;

    private RelativeLayout mRootLayoutSave;

    private RelativeLayout mRootLayoutShare;

    /**
     * Item at the start index after filtering. Sharing, the CTA view count, onResume timing and
     * FeedCountDown.onFinish all use this item rather than the page currently on screen.
     */
    private Menu menu;

    /**
     * Image-only list behind the pager. Indices from mViewPager.getCurrentItem() are used directly
     * against it throughout, so it has to stay in step with the pages the adapter shows.
     */
    private ArrayList<Menu> menus;

    /**
     * Item from the launching intent. Its identifier locates the start index after filtering, and
     * on the default path its parent chooses which feed supplies the list.
     */
    Menu menu1;

    /**
     * Start index. It first takes the intent's value (default 0), then onlyImageMenu overwrites it
     * when menu1 is found in the filtered list.
     */
    private int position;

    /**
     * Set once in onCreate from the parent's lock state. It blocks the crop button and feeds the
     * saved and search screen label.
     */
    public boolean isLocked;

    /**
     * Entry mode. The isSave extra selects saved items and the presence of an isSearch extra
     * selects search results; otherwise the parent's feed is used.
     */
    private boolean isComeFromSaveFragment = false;
    private boolean isComeFromSearch = false;

    /**
     * True only in search mode. It turns on the per-page CTA refresh in onPageSelected and is
     * passed to the image timing events.
     */
    private boolean isSearch = false;

    /**
     * Strip that is hidden while an image loads and shown again once the image arrives or the bars
     * slide back in.
     */
    View rememberSpot;

    View tabBarShadowView;

    private ImageButton mBackButton;

    ProgressBar progressBar = null;

    /**
     * Tracks whether the top and tab bars are shown. showView and hideView act only when this flag
     * disagrees with the request, so repeated calls do not restart animations.
     */
    private boolean mBarsVisible = true;

    private String mazIdIdentifier;
    /**
     * False until the first page selection closes an image-open timing event. After that, every
     * start and end event reports the image as reached by swiping.
     */
    private boolean isSwiped = false;
    /**
     * Parent of the start item, set in onCreate. It drives the lock state, the initial CTA, image
     * timing events and countdown persistence; when it is null, all of those are skipped.
     */
    private Menu parent;

    /**
     * Edge of a square with about the same pixel area as 1024 by 768. sqrt(786432) is about 886.8,
     * so size is 887, and loadImage requests images at 887 by 887.
     */
    int size = (int) (Math.ceil(Math.sqrt(1024 * 768)));

    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;
    /**
     * Running unlock countdown. It is built only when null, so persistTimeOnSharedPreference
     * cancels and clears it to let the next showCounterForLockedFeed build a fresh timer from the
     * stored remaining time.
     */
    private FeedCountDown feedCountDown;
    /**
     * Milliseconds left at the most recent tick. It is written to PersistentManager on pause and
     * destroy while the parent is locked and not expired.
     */
    private long mPersistTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        SaveUtils.hideSaveLayout(findViewById(R.id._rootLayout_save));
        // Resets the static flag that showAudioPlayer reads on resume. Without this, a value left
        // by an earlier screen could remove or restart the player here.
        AppConstants.onActivityResult = 0;
        tabBarShadowView = findViewById(R.id.tabBarShadowView);
        GenericUtilsKt.showToolbarShadow(tabBarShadowView);
        progressBar = AppUtils.addProgressBar(ImageViewActivity.this);

        Intent intent = getIntent();
        menu1 = (Menu) intent.getSerializableExtra("menu");
        mazIdIdentifier = intent.getStringExtra("mazIdFeedIdentifier");
        position = intent.getIntExtra("position", 0);
        isComeFromSaveFragment = intent.getBooleanExtra("isSave", false);
        // Only the extra's presence is checked, so an isSearch extra holding false still selects
        // search mode.
        isComeFromSearch = intent.hasExtra("isSearch");

        // Copying into a new list lets onlyImageMenu filter out non-image items without altering
        // the cached saved or search list.
        if (isComeFromSaveFragment) {
            menus = new ArrayList<>();
            menus.addAll(CachingManager.getSaveItemList());
            onlyImageMenu();
            menu = menus.get(position);
        }else if(isComeFromSearch){
            menus = new ArrayList<>();
            isSearch = true;
            menus.addAll(CachingManager.getSearchResult());
            onlyImageMenu();
            menu = menus.get(position);
        }else {
            // Without an incoming item there is nothing to place in the pager, so setup stops
            // before any views, the receiver or the CTA are prepared.
            if (menu1 == null) {
                return;
            }
            // This local parent is separate from the field assigned further down. Here it only
            // decides which feed supplies the siblings; with no parent, menus is left unset.
            Menu parent = AppFeedManager.getParent(menu1.getIdentifier());
            if (parent != null) {
                // Check for deep link feed. Fetch menus from respective feeds.
                Menu temp = AppFeedManager.getItem(mazIdIdentifier);
                if (MazIdUtils.isMazIdFeedType(temp, false)) {
                    menus = MazIdUtils.getMazIdFeedItems(temp);
                } else {
                    menus = AppFeedManager.getMenus(parent.getIdentifier());
                }
                onlyImageMenu();
                menu = menus.get(position);
            }
        }

        mPurchaseHelper = PurchaseHelper.getInstance();
        mFeed = CachingManager.getAppFeed();

        // The field is derived from the chosen start item, which on the saved and search paths can
        // belong to a different parent than menu1.
        parent = AppFeedManager.getParent(menu.getIdentifier());
        if (parent != null)
            setTitle(parent.getTitle());

        // check if this {@parent} is locked or not
        isLocked = mPurchaseHelper.isLocked(parent);

        initializeView();

        // Register for a local broadcast manager to listen to a purchase success event
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mPurchaseUpdateReceiver, new IntentFilter("purchase-success"));

        // A parent that is locked in the feed but unlocked for this user is appended once to the
        // comma-separated consumed list. For example, "a,b" becomes "a,b,c" for parent c, and the
        // isIdInList check prevents duplicates.
        if (parent != null && parent.isLocked() && !isLocked && !PersistentManager.isIdInList(PersistentManager.getConsumedFeed(), parent.getIdentifier())) {
            PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + parent.getIdentifier());
        }
    }

    /**
     * Builds the pager over menus, applies the feed colors, wires the page, touch and click
     * listeners, and draws the initial save state and CTA. It relies on menus, menu, parent and
     * mPurchaseHelper already being set by onCreate.
     */
    private void initializeView() {

        mCustomPagerAdapter = new CustomPagerAdapter(ImageViewActivity.this, menus);
        mViewPager = (ViewPager2) findViewById(R.id.pager);

        mTopBar = (RelativeLayout) findViewById(R.id.topBarImage);
        if (CachingManager.getAppFeed().getPrimaryColor() != null)
            mTopBar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));

        AppUtils.setStatusBarColor(this);

        mViewPager.setAdapter(mCustomPagerAdapter);

        // Moves to the start item before the page change callback is registered further down.
        mViewPager.setCurrentItem(position);

        rememberSpot = findViewById(R.id.rememberSpot);
        rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
        // For Bloomberg builds this replaces the secondary color just applied with black.
        if (AppConstants.isBloomberg()) {
            rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
        }

        AppUtils.showProgressBar(progressBar);

        // The first image loads after 500 ms, once the pager has had time to create the page view
        // that addImage looks up by tag; the spinner covers that wait.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AppUtils.hideProgressBar(progressBar);
                addImage(position);
            }
        }, 500);

        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int newPosition) {
                // Screen views are logged on every page change, even when the metering check below
                // stops the rest of the handler.
                logScreenViewEvent();
                // With metering on, a page that fails the check returns here, so its image, save
                // icon and title are not updated. A page that passes counts one view against its
                // parent.
                if (MeteringManager.isMeteringExist() && menus != null) {
                    Menu menuItem = menus.get(mViewPager.getCurrentItem());
                    Menu parentMenu = AppFeedManager.getParent(menuItem.getIdentifier());
                    if (!isMeteringConditionVerify(null, menuItem.getIdentifier(),
                            mViewPager.getCurrentItem(), menuItem.getType(),
                            "", "", isComeFromSaveFragment)) {
                        return;
                    }
                    incrementViewCount(parentMenu, menuItem.getIdentifier());
                }

                // Closes the timing event of the image being left, using the start parent's
                // current lock state, then marks later events as swipes.
                if (parent != null) {
                    GoogleAnalyaticHandler.setImageOpenEndTimeEvent(mPurchaseHelper.isLocked(parent), isComeFromSaveFragment, isSearch, isSwiped);
                    isSwiped = true;
                }
                addImage(mViewPager.getCurrentItem());
                // Search results can come from different parents, so the CTA is rebuilt for the
                // new page's own parent.
                if (isSearch) {
                    Menu parentMenu = AppFeedManager.getParent(menus.get(mViewPager.getCurrentItem()).getIdentifier());
                    handleCta(parentMenu);
                }
                handleSaveStatus(menus.get(mViewPager.getCurrentItem()));
                // The current title is kept in PersistentManager while the page is shown and
                // cleared again in onDestroy.
                PersistentManager.setItemTitle(menus.get(mViewPager.getCurrentItem()).getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A finger down anywhere on the pager toggles the bars. Returning false leaves the event
        // to the pager, so swipes still work.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mBarsVisible) {
                        //Now show the views
                        showView();
                    } else {
                        //Now hide the views.
                        hideView();
                    }
                }
                return false;
            }

        });

        //initilaise Cta layout
        initialiseCtaVariable();
        mBackButton = (ImageButton) findViewById(R.id.backButton);
        mBackButton.setOnClickListener(this);
        mImageViewShareArticle = (ImageView) findViewById(R.id.imageViewShareArticle);
        mImageViewCrop = (ImageView) findViewById(R.id.imageViewCrop);
        mImageViewSaveArticle = (ImageView) findViewById(R.id.imageViewSaveArticle);
        mRootLayoutCrop = (RelativeLayout) findViewById(R.id._rootLayout_crop);
        mRootLayoutSave = (RelativeLayout) findViewById(R.id._rootLayout_save);
        mRootLayoutShare = (RelativeLayout) findViewById(R.id._rootLayout_share);
        ColorUtils.setLightThemeColors(null, mBackButton, null, null);
        // Read once here and captured by the three touch listeners below to restore the icon tint
        // after a press.
        int secondaryColor = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
        if (AppConstants.isBloomberg()) {
            GenericUtilsKt.setColorFilterForImageView(mImageViewShareArticle, Color.WHITE, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(mImageViewCrop, Color.WHITE, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(mImageViewSaveArticle, Color.WHITE, Mode.SRC_ATOP);
        } else {
            GenericUtilsKt.setColorFilterForImageView(mImageViewShareArticle, secondaryColor, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(mImageViewCrop, secondaryColor, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(mImageViewSaveArticle, secondaryColor, Mode.SRC_ATOP);
        }
        // Tints the icon gray on press and restores white (Bloomberg) or the secondary color on
        // release or cancel. Returning false lets the click listener registered further down still
        // fire.
        mImageViewCrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        // tint the icon gray while pressed
                        GenericUtilsKt.setColorFilterForImageView(mImageViewCrop, Color.GRAY, Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        //clear the overlay
                        if (AppConstants.isBloomberg()) {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewCrop, Color.WHITE, Mode.SRC_ATOP);
                        } else {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewCrop, secondaryColor, Mode.SRC_ATOP);
                        }
                        view.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        // Same press tint behavior as the crop icon, applied to the share icon.
        mImageViewShareArticle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        // tint the icon gray while pressed
                        GenericUtilsKt.setColorFilterForImageView(mImageViewShareArticle, Color.GRAY, Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        //clear the overlay
                        if (AppConstants.isBloomberg()) {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewShareArticle, Color.WHITE, Mode.SRC_ATOP);
                        } else {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewShareArticle, secondaryColor, Mode.SRC_ATOP);
                        }
                        view.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        // Same press tint behavior as the crop icon, applied to the save icon.
        mImageViewSaveArticle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        // tint the icon gray while pressed
                        GenericUtilsKt.setColorFilterForImageView(mImageViewSaveArticle, Color.GRAY, Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        //clear the overlay
                        if (AppConstants.isBloomberg()) {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewSaveArticle, Color.WHITE, Mode.SRC_ATOP);
                        } else {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewSaveArticle, secondaryColor, Mode.SRC_ATOP);
                        }
                        view.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
        mTabLayout = (RelativeLayout) findViewById(R.id.tablayout);
        LinearLayout innerTabLayout = (LinearLayout) findViewById(R.id.innerTabLayout);

        // Both the outer tab bar and its inner row take the feed's tab bar color, so no gap of
        // another color shows between them.
        mTabLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getTabBarColor()));
        innerTabLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getTabBarColor()));
        mImageViewCrop.setOnClickListener(this);
        mImageViewShareArticle.setOnClickListener(this);
        mImageViewSaveArticle.setOnClickListener(this);

        // When AppConfig.kEnableClippings is off, the scissors icon and its container are removed
        // from the layout entirely.
        if (!AppConfig.kEnableClippings) {
            mImageViewCrop.setVisibility(View.GONE);
            mRootLayoutCrop.setVisibility(View.GONE);
        } else {
            mImageViewCrop.setVisibility(View.VISIBLE);
            mRootLayoutCrop.setVisibility(View.VISIBLE);
        }

        // Update the save status of the article icon
        handleSaveStatus(menu);
        // The CTA is drawn only when at least one image item exists. It depends on the CTA views
        // prepared by initialiseCtaVariable above.
        if ((menus != null && !menus.isEmpty()))
            handleCta(parent);
    }

    /**
     * Adds a 62 dp bottom margin to the content so the mini audio player docked below does not
     * cover it. The value is converted to pixels and rounded for the current density.
     */
    private void addAudioPlayerMargin() {
        RelativeLayout layout = findViewById(R.id.coordinatorLayout);
        // Set Margin for view.
        ViewGroup.MarginLayoutParams paramsIcon = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        paramsIcon.setMargins(0, 0, 0, Math.round(AppUtils.dipToPixels(this, 62)));
        layout.setLayoutParams(paramsIcon);
        layout.requestLayout();
    }

    /**
     * Captures the pager as it is drawn right now and sends the image file to the square crop
     * flow.
     */
    private void cropArticle(View view) {

        File file = takeScreenshot(view);

        performCrop(file);
    }

    /**
     * The screenshot file is used as both source and destination, so the crop result overwrites
     * it. A device without a crop activity gets a short toast instead of a crash.
     */
    private void performCrop(File file) {
        // The screenshot could not be taken
        if (file == null) {
            return;
        }
        try {
            Uri uri = Uri.fromFile(file);
            // Crop the screenshot in place
            Crop.of(uri, uri).asSquare().start(this);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.text_device_no_crop_action, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Label for screen views opened from saved or search. Saved gives "Saved | title", locked
     * gives "Search | Locked | title", and anything else gives "Search | title". Being saved takes
     * priority over being locked.
     */
    private String getSearchScreenLabel(boolean isSaved, boolean isLocked, Menu menu) {
        String label = "Search";
        if (isSaved) {
            label = "Saved";
            label += " | " + Utils.getTitleForAnalytics(menu);
        } else if (isLocked) {
            label += " | Locked";
            label += " | " + Utils.getTitleForAnalytics(menu);
        } else {
            label = "Search";
            label += " | " + Utils.getTitleForAnalytics(menu);
        }
        return label;
    }

    private void handleSaveStatus(Menu savemenu) {
        SaveUtils.handleSaveStatus(savemenu, mImageViewSaveArticle, this);
    }

    /**
     * Slides the top bar up by its own height and the tab bar down by its own height over 200 ms
     * each, and hides the remember spot.
     */
    private void hideView() {
        if (mBarsVisible) {
            mBarsVisible = false;
            TranslateAnimation slideUpAnimTopBar = new TranslateAnimation(0, 0, 0, -mTopBar.getHeight());
            slideUpAnimTopBar.setDuration(200);
            slideUpAnimTopBar.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mTopBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });

            mTopBar.startAnimation(slideUpAnimTopBar);

            // Cancels any slide still running on the tab bar so the new animation starts from its
            // resting place.
            mTabLayout.clearAnimation();
            TranslateAnimation slideDownAnimTab = new TranslateAnimation(0, 0, 0, mTabLayout.getHeight());
            slideDownAnimTab.setDuration(200);
            mTabLayout.startAnimation(slideDownAnimTab);
            // The tab bar becomes invisible at once while its slide plays, whereas the top bar
            // waits for its animation to end.
            mTabLayout.setVisibility(View.INVISIBLE);

            rememberSpot.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Draws the view through its drawing cache and copies the result before the cache is turned
     * off. Any Throwable is printed and yields null, which performCrop treats as no screenshot.
     */
    private File takeScreenshot(View view) {
        try {
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            // Save the image to the temporary directory
            return FileManager.saveImageInTempFile(bitmap, "screenshot");
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads url (remote or a local file path) into the page at an 887 by 887 size with no
     * transform. On success the remember spot is recorded and shown; on failure a toast appears
     * and the activity closes.
     */
    private void loadImage(final int currentPosition, TouchImageView imageView, String url) {
        AppUtils.showProgressBar(progressBar);
        ImageOptions imageOptions = new ImageOptions(TransformImage.NONE);
        imageOptions.setDimensions(new Dimensions(size, size));
        imageView.loadImage(url, imageOptions, new ImageLoaderCallbacks() {
            @Override
            public void onSuccess(Drawable drawable) {
                AppUtils.hideProgressBar(progressBar);
                setRememberSpot(menus.get(currentPosition));
                rememberSpot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(Exception exception) {
                AppUtils.hideProgressBar(progressBar);
                Toast.makeText(ImageViewActivity.this, R.string.text_error_loading_image, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Loads the image for one page. Callers always pass the pager's current item, because the view
     * is found through getCurrentItem while the data is read at currentPosition.
     */
    private void addImage(final int currentPosition) {
        if (parent != null)
            GoogleAnalyaticHandler.setImageOpenStartTimeEvent(mPurchaseHelper.isLocked(parent), menus.get(currentPosition), isComeFromSaveFragment, isSearch, isSwiped, menus.get(currentPosition).getContentUrl());
        rememberSpot.setVisibility(View.GONE); //hide rememberspot whenever another image is loading
        // Relies on each page view carrying the tag "myview" followed by its index; the lookup
        // returns null if that page has not been created yet.
        TouchImageView imageView = (TouchImageView) mViewPager.findViewWithTag("myview" + mViewPager.getCurrentItem()).findViewById(R.id.imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mBarsVisible) {
                    //Now show the views
                    showView();
                } else {
                    //Now hide the views
                    hideView();
                }
            }
        });

        // Falls back from the content URL to the item's image. If neither exists, the page stays
        // blank and the spinner shown earlier is not hidden here.
        String url = menus.get(currentPosition).getContentUrl();
        if (url == null) {
            url = menus.get(currentPosition).getImage();
        }
        if (url != null) {
            imageView.setContentDescription(menus.get(currentPosition).getImageAltTag());
            // When offline, the auto-cached copy is used if it exists on disk; otherwise the
            // remote URL is still tried, and its failure path finishes the activity.
            if(!AppUtils.isInternetAvailableOnDevice()){
                File file = AppUtils.getAutoCachedImageFile(menus.get(currentPosition));
                if(file.exists()){
                    loadImage(currentPosition, imageView, file.getAbsolutePath());
                }else{
                    loadImage(currentPosition, imageView, url);
                }
            }else{
                loadImage(currentPosition, imageView, url);
            }

        }

    }

    /**
     * Keeps only items of type image, then finds menu1 in what is left. For example, [article,
     * image A, image B] with menu1 = B leaves [A, B] with position 1. If menu1 is not found,
     * position keeps the intent's value.
     */
    private void onlyImageMenu() {
        ArrayList<Menu> allMenus = new ArrayList<>();

        allMenus.addAll(menus);
        menus.clear();
        for (int i = 0; i < allMenus.size(); i++) {
            if (allMenus.get(i).getType().equals("image")) {
                menus.add(allMenus.get(i));
            }
        }
        for (int j = 0; j < menus.size(); j++) {
            if (menus.get(j).getIdentifier().equals(menu1.getIdentifier())) {
                position = j;
                break;
            }
        }

    }

    /**
     * Records a remember spot for this item with both position arguments set to 1 and no extra
     * data.
     */
    private void setRememberSpot(Menu menu) {
        RememberSpot.getInstance(this).setRememberSpotForItem(
                menu,
                1,
                1,
                null);
    }

    /**
     * Reverses hideView. The top bar becomes visible when its slide starts, so it is seen coming
     * down rather than popping in at the end.
     */
    private void showView() {
        if (!mBarsVisible) {
            mBarsVisible = true;
            TranslateAnimation slideDownAnimTopBar = new TranslateAnimation(0, 0, -mTopBar.getHeight(), 0);
            slideDownAnimTopBar.setDuration(200);
            slideDownAnimTopBar.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    mTopBar.setVisibility(View.VISIBLE);
                }
            });

            mTopBar.startAnimation(slideDownAnimTopBar);

            mTabLayout.clearAnimation();
            TranslateAnimation slideDownAnimTab = new TranslateAnimation(0, 0, mTabLayout.getHeight(), 0);
            slideDownAnimTab.setDuration(200);
            mTabLayout.startAnimation(slideDownAnimTab);
            mTabLayout.setVisibility(View.VISIBLE);

            rememberSpot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Item currently on screen; the share dialog and the gallery save analytics read it.
     */
    public Menu getModel() {
        return menus.get(mViewPager.getCurrentItem());
    }

    /**
     * Skips showing once the activity is finishing, since a dialog cannot attach to a window that
     * is being torn down.
     */
    private void showDialog(String imageUrl, String defaultSharingText) {
        CustomDialog dialog = new CustomDialog(this, imageUrl, getModel(), defaultSharingText, this);
        if (!ImageViewActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * For a locked item, counts a view and remembers the item for the CTA buttons and the purchase
     * receiver. It then rebuilds the CTA from a blank state; an unlocked item just hides the CTA.
     */
    public void handleCta(Menu ctaMenu) {
        if (mPurchaseHelper.isLocked(ctaMenu)) {
            incrementViewCount(ctaMenu, menu.getIdentifier());
            mCtaMenu = ctaMenu;
            // With metering active, the CTA layout is hidden and nothing further is drawn.
            if (MeteringManager.isMeteringExist()) {
                mRootCtaLayout.setVisibility(View.GONE);
                return;
            }
            // Every CTA group (timer, in-app purchase, two subscriptions) is emptied and hidden
            // next, so leftovers from a previous item cannot show.
            showCta();
            mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());

            // Reset all cta views before populating them
            time_view_layout.setVisibility(View.GONE);
            tv_time_view_left.setText("");
            tv_time_view_right.setText("");
            tv_time_view_price_text.setText("");
            tv_time_view_left.setVisibility(View.GONE);
            tv_time_view_right.setVisibility(View.GONE);
            tv_time_view_price_text.setVisibility(View.GONE);

            iap_layout.setVisibility(View.GONE);
            tv_iap_left.setText("");
            tv_iap_right.setText("");
            tv_iap_price_text.setText("");
            tv_iap_left.setVisibility(View.GONE);
            tv_iap_right.setVisibility(View.GONE);
            tv_iap_price_text.setVisibility(View.GONE);

            subscriptionFirstLayout.setVisibility(View.GONE);
            tv_subscriptionFirst_left.setText("");
            tv_subscriptionFirst_right.setText("");
            tv_subscriptionFirst_price_text.setText("");
            tv_subscriptionFirst_left.setVisibility(View.GONE);
            tv_subscriptionFirst_right.setVisibility(View.GONE);
            tv_subscriptionFirst_price_text.setVisibility(View.GONE);

            subscriptionSecondLayout.setVisibility(View.GONE);
            tv_subscriptionSecond_left.setText("");
            tv_subscriptionSecond_right.setText("");
            tv_subscriptionSecond_price_text.setText("");
            tv_subscriptionSecond_left.setVisibility(View.GONE);
            tv_subscriptionSecond_right.setVisibility(View.GONE);
            tv_subscriptionSecond_price_text.setVisibility(View.GONE);

            // Timer texts are bold in the CTA text color. The tappable price labels get the
            // background color as their text, a stroke and a tap color, which makes them look like
            // buttons.
            tv_time_view_left.setTextColor(getCtaTextColor());
            tv_time_view_left.setTypeface(Typeface.DEFAULT_BOLD);
            tv_time_view_right.setTextColor(getCtaTextColor());
            tv_time_view_right.setTypeface(Typeface.DEFAULT_BOLD);
            tv_time_view_price_text.setTextColor(getCtaTextColor());
            tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);

            tv_iap_left.setTextColor(getCtaTextColor());
            AppUtils.setCTAColorForTap(tv_iap_price_text);
            tv_iap_price_text.setTextColor(getCtaBackGroundColor());
            tv_iap_right.setTextColor(getCtaTextColor());
            setStrokeColor(tv_iap_price_text);
            tv_iap_price_text.setTypeface(Typeface.DEFAULT_BOLD);

            tv_subscriptionFirst_left.setTextColor(getCtaTextColor());
            AppUtils.setCTAColorForTap(tv_subscriptionFirst_price_text);
            tv_subscriptionFirst_price_text.setTextColor(getCtaBackGroundColor());
            tv_subscriptionFirst_right.setTextColor(getCtaTextColor());
            setStrokeColor(tv_subscriptionFirst_price_text);
            tv_subscriptionFirst_price_text.setTypeface(Typeface.DEFAULT_BOLD);

            tv_subscriptionSecond_left.setTextColor(getCtaTextColor());
            AppUtils.setCTAColorForTap(tv_subscriptionSecond_price_text);
            tv_subscriptionSecond_price_text.setTextColor(getCtaBackGroundColor());
            tv_subscriptionSecond_right.setTextColor(getCtaTextColor());
            setStrokeColor(tv_subscriptionSecond_price_text);
            tv_subscriptionSecond_price_text.setTypeface(Typeface.DEFAULT_BOLD);

            if (MeteringManager.isMeteringExist()) {
                handleViewCount(ApplicationCache.getInstance().getFeed().getCtaModel().getMetering());
                populateSubscriptionSecondDetail(ctaMenu);
            } else {
                showCounterForLockedFeed(ctaMenu);
            }

            // Special items that are not register walls offer only the in-app purchase. All other
            // items offer the first subscription, and also the in-app purchase when one is
            // available or the item is special.
            if (ctaMenu.isSpecial() && !ctaMenu.isRegisterWall()) {
                if (!MeteringManager.isMeteringExist()) {
                    populateInAppPurchaseDetail(ctaMenu);
                }
            } else {
                if ((AppFeedManager.isIapAvail(ctaMenu) || ctaMenu.isSpecial()) && !MeteringManager.isMeteringExist()) {
                    populateInAppPurchaseDetail(ctaMenu);
                }
                populateSubscriptionFirstDetail(ctaMenu);
            }
        } else {
            // Unlocked items show no CTA at all.
            mRootCtaLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful result for request 6709 opens the share dialog for the item currently on
        // screen.
        if (requestCode == 6709) {
            if (resultCode == Activity.RESULT_OK) {
                showDialog(getModel().getContentUrl(), getModel().getTitle());
            }
        } else if (requestCode == 60) {
            // For request 60, an OK result with a position extra jumps the pager to that index;
            // any other result closes this screen as well.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    int newPosition = data.getExtras().getInt("position");
                    mViewPager.setCurrentItem(newPosition);
                }
            } else {
                finish();
            }
        } else if (requestCode == 10003) {
            // For request 10003, the returned identifier is looked up in the app feed and saved
            // through the shared save flow.
            if (resultCode == Activity.RESULT_OK) {
                String identifier = data.getExtras().getString("identifier");
                if (identifier != null) {
                    Menu itemToBeSavedFromDeepLink = AppFeedManager.getItem(identifier);
                    SaveActionItem saveData = new SaveActionItem(itemToBeSavedFromDeepLink, 0, true, false, false, false);
                    SaveUtils.onSavedIconClickEvent(this, null, saveData);
                }
            }
        } else if (requestCode == 65 || requestCode == 85) {
            // Requests 65 and 85 only leave a flag: 1 for OK, 2 otherwise. showAudioPlayer reads
            // it on the next resume to resume or remove the player.
            if (resultCode == Activity.RESULT_OK) {
                AppConstants.onActivityResult = 1;
            } else {
                AppConstants.onActivityResult = 2;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An expanded audio player is collapsed first; only a second back press leaves the screen.
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null && playerFragment.isFullPlayerView()) {
            playerFragment.hideFullPlayerView();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Routes toolbar and CTA button clicks. The CTA buttons act on mCtaMenu as set by the last
     * handleCta.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.imageViewShareArticle:
                // Shares the start item held in menu, not the page currently shown.
                ShareUtils.shareFeature(menu, this, true);
                break;
            case R.id.imageViewCrop:
                GoogleAnalyaticHandler.logEventToGA("Clippings (Scissors) Button", "Clippings (Scissors) Button", "");

                // Cropping a locked item shows an alert instead, and the press is still logged to
                // analytics.
                if (isLocked) {
                    UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false, "");
                } else {
                    cropArticle(mViewPager);
                }
                break;

            case R.id.imageViewSaveArticle:
                Menu menuToSave = menus.get(mViewPager.getCurrentItem());
                // Saving needs a connection; offline, an alert appears and nothing else happens.
                if (!AppUtils.isInternetAvailableOnDevice()) {
                    UiUtil.showAlertDialog(this, getString(R.string.no_internet_msg), false, "");
                    return;
                }
                // Ad and header items are skipped without feedback; any other type goes through
                // the common save flow.
                if (!"ad".equalsIgnoreCase(menuToSave.getType()) && !"header".equalsIgnoreCase(menuToSave.getType())) {
                    // Form object of {@SaveActionItem} to handle the save flow and pass it to
                    // the appropriate function to handle at common place.
                    SaveActionItem saveData = new SaveActionItem(menuToSave, 0, false, false, false, false);

                    // Handle save functionality from a common function
                    SaveUtils.onSavedIconClickEvent(this, null, saveData);
                }
                break;

            case R.id.tv_iap_price_text: {
                performIapAction(v, mCtaMenu);
            }
            break;

            case R.id.tv_subscriptionFirst_price_text: {
                performFirstSubscriptionAction(v.getContext(), v, mCtaMenu);
            }
            break;

            case R.id.tv_subscriptionSecond_price_text: {
                performSecondSubscriptionAction(v.getContext(), v, mCtaMenu);
            }
            break;

        }
    }

    /**
     * True when any fragment occupies the player container.
     */
    public boolean isPlayerFragmentPresent() {

        PlayerFragment fragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        return fragment != null;
    }


    /*
     * Receiver listening to the purchase complete broadcast
     * */
    private BroadcastReceiver mPurchaseUpdateReceiver = new BroadcastReceiver() {
        // Re-runs handleCta for the remembered CTA item so the CTA reflects the new purchase
        // state.
        @Override
        public void onReceive(Context context, Intent intent) {
            // purchase success
            handleCta(mCtaMenu);

            intent.getStringExtra("message");

        }
    };


    /**
     * Only an attached player needs adjusting for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isPlayerFragmentPresent()) {
            AudioViewManager.handleConfigurationChange(this);
        }
    }

    /**
     * Re-evaluates the audio player and logs a screen view each time the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        showAudioPlayer();
        logScreenViewEvent();

        // Time-in-feed logging starts only when no metering category info is stored, and it is
        // labeled locked or unlocked from the start item's parent.
        if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()) && menu != null) {
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            String eventName = mPurchaseHelper.isLocked(parentMenu) ? "Time In Feed (Locked)" : "Time In Feed (Unlocked)";
            GoogleAnalyaticHandler.TimeInFeedStartLogEvent(parentMenu, eventName, "", "", "");
        }
        MeteringManager.resetDate(this);
        super.onResume();
    }

    /**
     * Saves the countdown's remaining time, clears the persisted title set during paging, and
     * sends the rate-us broadcast before teardown.
     */
    @Override
    protected void onDestroy() {
        persistTimeOnSharedPreference();
        PersistentManager.setItemTitle("");
        callRateUsBroadCastIntent();
        super.onDestroy();
    }

    /**
     * Saves the countdown's remaining time and cancels the timer so it does not keep ticking in
     * the background.
     */
    @Override
    protected void onPause() {
        persistTimeOnSharedPreference();
        super.onPause();
    }

    /**
     * Clearing the bundle after the superclass fills it means a recreated activity receives no
     * saved view or fragment state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * Ends time-in-feed tracking only when the whole app goes to the background, and always closes
     * the current image's timing event if there is a parent.
     */
    @Override
    protected void onStop() {
        if (AppUtils.isApplicationSentToBackground())
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        if (parent != null)
            GoogleAnalyaticHandler.setImageOpenEndTimeEvent(mPurchaseHelper.isLocked(parent), isComeFromSaveFragment, isSearch, isSwiped);
        super.onStop();
    }

    /**
     * Show counter for feed unlocked time. When no time is stored yet, the timed attribute
     * of the menu access is used.
     */

    private void showCounterForLockedFeed(Menu menu) {
        // The stored value is "" or "Locked" before any timer exists, "Expired" after one ran out,
        // and otherwise the remaining milliseconds as text.
        String feedUnLockedTime = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());

        MenuAccess menuAccess = menu.getMenuAccess();

        time_view_layout.setVisibility(View.VISIBLE);
        tv_time_view_left.setVisibility(View.GONE);
        tv_time_view_right.setVisibility(View.GONE);
        tv_time_view_price_text.setVisibility(View.GONE);

        // With no timer yet, the allowance in seconds is turned into milliseconds and stored, and
        // the countdown starts. For example, a timed value of 300 gives 300000 ms.
        if (feedUnLockedTime.equals("") || feedUnLockedTime.equals("Locked")) {
            if (menuAccess != null) {
                long time = menuAccess.getTimed() * 1000;
                if (time != 0) {
                    tv_time_view_price_text.setVisibility(View.VISIBLE);
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(time));
                    String unlockTimeStamp = AppUtils.convertSecondsToMinutes(time);
                    SplitterBean data = getRemainingTextData();
                    if (data != null) {
                        if (data.isDelimeterAvailable()) {
                            if (!TextUtils.isEmpty(data.getLeftContentPart())) {
                                tv_time_view_left.setVisibility(View.VISIBLE);
                                tv_time_view_left.setText(data.getLeftContentPart());
                            }
                            if (!TextUtils.isEmpty(data.getRightContentPart())) {
                                tv_time_view_right.setVisibility(View.VISIBLE);
                                tv_time_view_right.setText(data.getRightContentPart());
                            }
                        }
                    }
                    tv_time_view_price_text.setText(unlockTimeStamp);
                    // An existing timer is reused rather than rebuilt, so it restarts with the
                    // duration it was created with.
                    if (feedCountDown == null)
                        feedCountDown = new FeedCountDown(time, 1000);
                    feedCountDown.start();
                } else {
                    // A zero allowance is stored as "Locked", so later calls take the same hidden
                    // path without recomputing it.
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Locked");
                    time_view_layout.setVisibility(View.GONE);
                    tv_time_view_left.setVisibility(View.GONE);
                    tv_time_view_right.setVisibility(View.GONE);
                    tv_time_view_price_text.setVisibility(View.GONE);
                }
            }
        } else if (feedUnLockedTime.equals("Expired")) {
            // After expiry only the completion text shows, in place of a time.
            tv_time_view_left.setVisibility(View.GONE);
            tv_time_view_right.setVisibility(View.GONE);
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setText(getCompleteText());
        } else {
            // A stored value is parsed as milliseconds and shown, and the countdown resumes from
            // it. It is written back unchanged until ticks update mPersistTime.
            GoogleAnalyaticHandler.meteringStartLogEvent(menu, menus.get(mViewPager.getCurrentItem()));
            long timeInMili = Long.valueOf(feedUnLockedTime);

            String unlockTimeStamp = AppUtils.convertSecondsToMinutes(timeInMili);
            SplitterBean data = getRemainingTextData();
            if (data != null) {
                if (data.isDelimeterAvailable()) {
                    if (!TextUtils.isEmpty(data.getLeftContentPart())) {
                        tv_time_view_left.setVisibility(View.VISIBLE);
                        tv_time_view_left.setText(data.getLeftContentPart());
                    }
                    if (!TextUtils.isEmpty(data.getRightContentPart())) {
                        tv_time_view_right.setVisibility(View.VISIBLE);
                        tv_time_view_right.setText(data.getRightContentPart());
                    }
                }
            }
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setText(unlockTimeStamp);
            PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(timeInMili));
            if (feedCountDown == null)
                feedCountDown = new FeedCountDown(timeInMili, 1000);
            feedCountDown.start();
            // The final minute is shown in red. For example, a stored 45000 ms is 60000 or less
            // and turns red; 90000 ms keeps the CTA text color.
            if (timeInMili <= 60000) {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(Color.RED);
            } else {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(getCtaTextColor());
            }
        }

        // Builds the accessibility description from whichever timer texts were filled above.
        setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);
    }

    /**
     * Writes the cropped image to the gallery only once storage permission is held. If it is not
     * held, the permission result handler calls this again when the user grants it.
     */
    @Override
    public void saveImage() {
        if (PermissionManager.isStoragePermissionGranted(this, 411)) {
            // Save the cropped image in gallery
            FileManager.saveCropImageInGallery(this);
            GoogleAnalyaticHandler.logEventToGA("Share", "Clippings Share", GoogleAnalyaticHandler.getItemPath(getModel()), "", "");
        }
    }

    /**
     * Retries the gallery save when request 411 comes back with its first permission granted; a
     * denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 411:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                }
                break;
        }
    }

    /**
     * Updates the save icon through SaveUtils. If the item's key (cid for TVOD builds, identifier
     * otherwise) is then in the save list, the current image's timing event is closed.
     */
    public void handleSaveAction(Menu menuToSave) {
        if (menuToSave != null) {
            SaveUtils.handleSaveAction(menuToSave, mImageViewSaveArticle, this);
            if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
                if (CachingManager.getSaveList().contains(AppConstants.isTvodApp() ? menuToSave.getCid() : menuToSave.getIdentifier())) {
                    if (parent != null)
                        GoogleAnalyaticHandler.setImageOpenEndTimeEvent(mPurchaseHelper.isLocked(parent), isComeFromSaveFragment, isSearch, isSwiped);
                    // Opened from the saved list, the current page is removed from the adapter. An
                    // empty adapter finishes the screen and, for signed-out users, asks
                    // SaveFragment to open login; otherwise the page that takes its place is
                    // loaded.
                    if (isComeFromSaveFragment && mCustomPagerAdapter != null) {
                        mCustomPagerAdapter.removeView(mViewPager.getCurrentItem());
                        // Finish the activity when no saved item is left
                        if (mCustomPagerAdapter != null && mCustomPagerAdapter.getItemCount() == 0) {
                            if (!PersistentManager.isUserAuthenticationDone()) {
                                SaveFragment.isLaunchLoginActivity = true;
                            }
                            finish();
                        } else {
                            addImage(mViewPager.getCurrentItem());
                            handleSaveStatus(menus.get(mViewPager.getCurrentItem()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a locked parent has a countdown to save. The timer is cancelled and cleared, and unless
     * access has expired, the last tick's remaining milliseconds become the stored unlock time.
     */
    private void persistTimeOnSharedPreference() {
        if (parent != null && parent.isLocked()) {
            if (feedCountDown != null) {
                feedCountDown.cancel();
                feedCountDown = null;
            }
            if (!AppUtils.isExpired(parent, mPurchaseHelper)) {
                PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), String.valueOf(mPersistTime));
            }
        }

    }

    /**
     * Counts down the unlock allowance in one-second steps, redrawing the timer CTA on each tick
     * and closing the screen when time runs out.
     */
    private class FeedCountDown extends CountDownTimer {

        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Keeps the remaining time for persistence, redraws the split label and the time, and
         * turns the time red at 60000 ms or less.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            mPersistTime = millisUntilFinished;
            String unlockTimeStamp = AppUtils.convertSecondsToMinutes(millisUntilFinished);
            SplitterBean data = getRemainingTextData();
            if (data != null) {
                if (data.isDelimeterAvailable()) {
                    if (!TextUtils.isEmpty(data.getLeftContentPart())) {
                        tv_time_view_left.setVisibility(View.VISIBLE);
                        tv_time_view_left.setText(data.getLeftContentPart());
                    }
                    if (!TextUtils.isEmpty(data.getRightContentPart())) {
                        tv_time_view_right.setVisibility(View.VISIBLE);
                        tv_time_view_right.setText(data.getRightContentPart());
                    }
                }
            }
            tv_time_view_price_text.setText(unlockTimeStamp);
            if (millisUntilFinished <= 60000) {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(Color.RED);
            } else {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(getCtaTextColor());
            }

            setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);
        }

        /**
         * Marks the start item's parent as "Expired", so the next showCounterForLockedFeed shows
         * the completion text, then returns RESULT_CANCELED and closes.
         */
        @Override
        public void onFinish() {
            Menu menuParent = AppFeedManager.getParent(menu.getIdentifier());
            PersistentManager.setFeedUnLockedTime(menuParent.getIdentifier(), "Expired");
            GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(mViewPager.getCurrentItem()));
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Removes the bottom margin that addAudioPlayerMargin reserved for the player.
     */
    private void removePlayerMargin() {
        RelativeLayout layout = findViewById(R.id.coordinatorLayout);
        // Set Margin for view.
        ViewGroup.MarginLayoutParams paramsIcon = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        paramsIcon.setMargins(0, 0, 0, 0);
        layout.setLayoutParams(paramsIcon);

        layout.requestLayout();
    }

    /**
     * Drops the bottom margin and releases the player. The fragment itself is removed only while
     * the activity is still live, and a commit that allows state loss avoids a failure after state
     * has been saved.
     */
    public void removePlayerFragment() {

        removePlayerMargin();
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);

        if (playerFragment != null) {
            playerFragment.releasePlayer();
            if (!isFinishing()) {
                getSupportFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Saved and search entries log a composed label through getSearchScreenLabel; feed entries log
     * the current item with its own lock state. An empty or missing list logs nothing.
     */
    private void logScreenViewEvent() {
        if (menus != null && menus.size() > 0) {
            if (isComeFromSaveFragment || isComeFromSearch) {
                String screenLabel = getSearchScreenLabel(isComeFromSaveFragment, isLocked, menus.get(mViewPager.getCurrentItem()));
                GoogleAnalyaticHandler.logScreenView(screenLabel, "");
            } else {

                // Log the screen view event for the current item
                GoogleAnalyaticHandler.screenNameLogEvent(menus.get(mViewPager.getCurrentItem()), mPurchaseHelper.isLocked(menus.get(mViewPager.getCurrentItem())));

            }
        }
    }

    /**
     * Method to show audio player using fragments
     */
    private void showAudioPlayer() {

        // If audio is playing but no player is attached, the content margin is reserved and a
        // player slides in from the bottom over 300 ms.
        if (!isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            addAudioPlayerMargin();
            PlayerFragment playerFragment = PlayerFragment.newInstance(null, 0, null, 0, "", false);
            Transition transition = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            transition.setDuration(300);
            playerFragment.setEnterTransition(transition);
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, playerFragment).commitAllowingStateLoss();
        } else if (isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            final PlayerFragment fragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);

            // An attached player is removed after a non-OK result from request 65 or 85, and
            // resumed without the extra flag after an OK one.
            if (AppConstants.onActivityResult == 2) {
                removePlayerFragment();
            } else if (AppConstants.onActivityResult == 1) {
                if (fragment != null) {
                    fragment.play(false);
                }
            } else {
                // With no pending result, the player's play or pause state is re-applied after 500
                // ms, using MyApplication's playing and to-be-resumed flags.
                if (fragment != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!MyApplication.isIsAudioPlaying()) {
                                if (MyApplication.isIsToBeResumed()) {
                                    fragment.play(true);
                                } else {
                                    fragment.pause(true);
                                }
                            } else {
                                fragment.play(true);
                            }
                        }
                    }, 500);
                }
            }

        } else {
            // With no audio playing, the player margin is removed, but any attached player
            // fragment is left in place.
            removePlayerMargin();
        }


    }
}
