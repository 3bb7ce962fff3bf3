/*
 * Shows a web page named by the launching intent in a WebView, with toolbar buttons to share, save
 * or crop ("clip") the article that the intent's identifier resolves to. onCreate first resolves
 * the shared `menu` field: from the feed, then from the parent's modular list, then from a stored
 * notification payload. It then wires the views and starts loading the URL. Cropping runs as a
 * chain: a screenshot of the WebView goes to the Crop activity, the result returns to
 * onActivityResult, which opens a CustomDialog. The dialog calls back saveImage, which may wait
 * for a storage-permission grant before writing to the gallery.
 */
package core2.maz.com.core2.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.soundcloud.android.crop.Crop;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PermissionManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Mode;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.customviews.CustomDialog;
import core2.maz.com.core2.utills.customviews.ObservableWebView;

import java.io.File;

/**
 * Implements CustomDialog.OnSaveCroppedImage so the crop dialog opened here can call saveImage
 * back on this activity.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener, CustomDialog.OnSaveCroppedImage {

    private Toolbar mToolbar;
    private ImageView mWebViewBack;
    /**
     * Assigned in onCreate before startWebView runs; the crop button also uses it as the
     * screenshot source, so only the page area is captured, not the toolbar.
     */
    public ObservableWebView mWebView;
    protected Feed feed;
    private String fileUrl;
    /**
     * Stays empty when the intent has no extras; otherwise it takes the "identifier" extra.
     */
    private String identifier = "";
    private ImageView mImageViewShareArticle, mImageViewCrop, mImageViewSaveArticle;
    private RelativeLayout mRootLayoutCrop, mRootLayoutSave, mRootLayoutShare;
    private RelativeLayout progressContainer;
    /**
     * The item that share, save, crop and analytics act on; it stays null when none of the three
     * lookups in onCreate succeeds.
     */
    private Menu menu;
    /**
     * Set once in onCreate from PurchaseHelper; the crop button reads it only when no metering is
     * configured.
     */
    public boolean isLocked;
    private Menu parent;
    private LinearLayout mLinearInnerTabLayout;
    private RelativeLayout mRelativeLayoutShareIconContainer;

    /**
     * Returns nothing; a null screenshot file is reported with the generic error toast and the
     * crop activity is not started.
     */
    private void cropArticle(View mRootLayout) {

        File tempFile = takeScreenshot(mRootLayout);

        if (tempFile != null) {
            performCrop(tempFile);
        } else {
            Toast.makeText(WebActivity.this, getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
        }
    }

    private void performCrop(File cameraFile) {
        try {
            //Start Crop Activity

            Uri uri = Uri.fromFile(cameraFile);

            // The same Uri is both input and output, so the cropped square overwrites the
            // screenshot file. start(this) uses Crop.REQUEST_CROP, which onActivityResult checks
            // for.
            Crop.of(uri, uri)
                    .asSquare()
                    .start(this);
        } catch (ActivityNotFoundException anfe) {
            // display an error message
            Toast toast = Toast.makeText(this, R.string.text_device_no_crop_action, Toast.LENGTH_SHORT);
            // Reached when no activity on the device can handle the crop intent.
            toast.show();
        }
    }

    private void showDialog(String url, String title) {
        // Passes this activity as the OnSaveCroppedImage listener, so the dialog's save action
        // ends up in saveImage.
        CustomDialog customDialog = new CustomDialog(this, url, menu, title, this);
        // Skips showing the dialog if the activity is already finishing when the crop result
        // arrives.
        if (!isFinishing()) {
            customDialog.show();
        }
    }

    /**
     * Installs the client that drives the loader and error page, enables JavaScript, then loads
     * the given URL.
     */
    private void startWebView(String url) {

        //Create new webview Client to show progress dialog
        //When opening a url or click on link

        mWebView.setWebViewClient(new WebViewClient() {
            //If you will not use this method url links are opeen in new brower not in webview
            public boolean shouldOverrideUrlLoading(WebView view, final String urlNewString) {
                // Returning false lets this WebView load the link itself instead of handing it to
                // another app.
                return false;
            }

            //Show loader on url load
            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                super.onPageStarted(webview, url, favicon);
                // The loader is shown at every page start and hidden by onPageFinished or either
                // error callback.
                progressContainer.setVisibility(View.VISIBLE);
            }

            // Called when all page resources loaded
            public void onPageFinished(WebView view, String url) {
                progressContainer.setVisibility(View.GONE);
            }


            // Left empty, so per-resource loads have no effect here.
            @Override
            public void onLoadResource(WebView view, String url) {
            }

            // Older overload: always hides the loader and swaps in the bundled error page,
            // whatever URL failed.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressContainer.setVisibility(View.GONE);
                // Loading the error page fires onPageStarted and onPageFinished again, so the
                // loader briefly reappears and is hidden once that page finishes.
                mWebView.loadUrl("file:///android_asset/myerrorpage.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Unlike the older overload above, this one is also called for failing subresources,
            // so only a failed main-frame request replaces the content with the bundled error
            // page.
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    progressContainer.setVisibility(View.GONE);
                    mWebView.loadUrl("file:///android_asset/myerrorpage.html");
                }
                super.onReceivedError(view, request, error);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
    }


    /**
     * Returns null rather than throwing when capture or saving fails. For example, a null drawing
     * cache makes createBitmap throw, which the catch below absorbs, and cropArticle then shows
     * the error toast.
     */
    private File takeScreenshot(View view) {

        Bitmap bitmap;
        File tempFile = null;


        try {
            //Get screeshot
            view.setDrawingCacheEnabled(true);
            // The bitmap is taken from the cache before the next line turns the drawing cache off
            // again.
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            //save bitmap in temp file
            tempFile = FileManager.saveImageInTempFile(bitmap, "screenshot");
        } catch (Throwable ex) {
            // Several error may come out with file handling or OOM
            ex.printStackTrace();
        }

        return tempFile;
    }

    /**
     * Delegates to SaveUtils with this screen's save icon so that the icon can be updated.
     */
    public void handleSaveAction(Menu menu) {
        SaveUtils.handleSaveAction(menu, mImageViewSaveArticle, this);
    }

    @Override
    protected void onActivityResult(int Request_Code, int Result_Code, Intent data) {

        // After a successful crop the dialog opens with the current menu's content URL and title
        // (the page's URL when no menu was found); a cancelled crop shows nothing.
        if (Request_Code == Crop.REQUEST_CROP) {
            if (Result_Code == RESULT_OK) {
                showDialog(menu != null ? menu.getContentUrl() : fileUrl, menu != null ? menu.getTitle() : null);
            }
        } else if (Request_Code == 60 && Result_Code == RESULT_OK) {


            // Request code 60 with RESULT_OK only acts when the extras carry an "event_type" equal
            // to "shave_click", ignoring case. It then runs the same save flow as the save button,
            // but only if a menu was resolved.
            if (data != null && data.getExtras() != null) {
                if ("shave_click".equalsIgnoreCase(data.getExtras().getString("event_type"))) {

                    if (menu != null) {
                        SaveActionItem saveActionItem = new SaveActionItem(menu, 0, false, false, true, false);
                        SaveUtils.onSavedIconClickEvent(this, null, saveActionItem);
                    }

                }
            }

        }

    }


    @Override
    public void onClick(View v) {
        // All three toolbar icons share this handler and are told apart by view id.
        int id = v.getId();
        if (id == R.id.imageViewCrop) {
            GoogleAnalyaticHandler.logEventToGA("Share", "Clippings (Scissors) Button", "");
            // When metering exists, MeteringManager decides per item identifier and isLocked is
            // ignored; without metering, isLocked alone decides. Both refusals show the same
            // alert.
            if (MeteringManager.isMeteringExist()) {
                if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, menu.getIdentifier())) {
                    cropArticle(mWebView);
                } else {
                    UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false, "");
                }
            } else {
                if (isLocked) {
                    UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false, "");
                } else {
                    cropArticle(mWebView);
                }
            }
        } else if (id == R.id.imageViewShareArticle) {
            // Sharing runs without a lock or metering check, unlike crop.
            ShareUtils.shareFeature(menu, this, true);
        } else if (id == R.id.imageViewSaveArticle) {
            // Items typed "ad" or "header" (compared ignoring case) are not saved; any other type
            // starts the save flow.
            if (!menu.getType().equalsIgnoreCase("ad") && !menu.getType().equalsIgnoreCase("header")) {

                SaveActionItem saveActionItem = new SaveActionItem(menu, 0, false, false, true, false);
                SaveUtils.onSavedIconClickEvent(this, null, saveActionItem);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);

        // The save layout starts hidden; handleSaveStatus below then sets the save icon's state
        // from the resolved menu.
        SaveUtils.hideSaveLayout(findViewById(R.id._rootLayout_save));

        if (getIntent() != null && getIntent().getExtras() != null) {

            // Both values come from extras; a missing "web_url_key" leaves fileUrl null, and then
            // no page is loaded.
            fileUrl = getIntent().getExtras().getString("web_url_key");
            identifier = getIntent().getExtras().getString("identifier");

        }


        //get menu


        setTitle("");
        // Lookup order is the direct item first, then the parent's modular list. The loop does not
        // break, so the last case-insensitive match wins: with entries "abc" and "ABC", the later
        // one is kept.
        menu = AppFeedManager.getItem(identifier);
        if (menu == null) {
            Menu parent = AppFeedManager.getParent(identifier);

            if (parent != null) {
                // The loop variable shadows the field, so the match is stored through this.menu.
                for (Menu menu : AppFeedManager.getModularMenuList(parent.getIdentifier())) {
                    if (identifier.equalsIgnoreCase(menu.getIdentifier()))
                        this.menu = menu;
                }
            }
        }

        if (menu == null) {
            // Last resort, reached only when both feed lookups failed: builds a Menu from the
            // stored notification payload by copying identifier, cid, title, type and content URL.
            ItemNotification itemNotification = PersistentManager.getItemNotificationPayLoad(this);
            if (itemNotification != null) {
                menu = new Menu();
                menu.setIdentifier(itemNotification.getIdentifier());
                menu.setCid(itemNotification.getCid());
                menu.setTitle(itemNotification.getTitle());
                menu.setType(itemNotification.getType());
                menu.setContentUrl(itemNotification.getContentUrl());
            }
        }


        // Computed once at creation, so a purchase made while the page is open is not seen by the
        // crop check until the activity is recreated.
        isLocked = (PurchaseHelper.getInstance().isLocked(parent));
        feed = CachingManager.getAppFeed();
        mToolbar = findViewById(R.id.toolbar);
        mWebViewBack = findViewById(R.id.webViewBack);
        progressContainer = findViewById(R.id.progressBarDialog);
        mRelativeLayoutShareIconContainer = findViewById(R.id.relativeLayoutShareIconContainer);
        mLinearInnerTabLayout = findViewById(R.id.linearInnerTabLayout);
        mImageViewShareArticle = findViewById(R.id.imageViewShareArticle);
        mImageViewCrop = findViewById(R.id.imageViewCrop);
        mImageViewSaveArticle = findViewById(R.id.imageViewSaveArticle);
        mRootLayoutCrop = findViewById(R.id._rootLayout_crop);
        mRootLayoutSave = findViewById(R.id._rootLayout_save);
        mRootLayoutShare = findViewById(R.id.relativeLayoutShareIconContainer);

        // Uses the feed's secondary color when it is present and non-empty; otherwise it uses the
        // kSecondaryAppThemeColor resource. The resting icon tint below and in the touch listeners
        // uses this value.
        int secondaryAppThemeColor = feed != null && !TextUtils.isEmpty(feed.getSecondaryColor()) ? Color.parseColor(feed.getSecondaryColor()) : ContextCompat.getColor(this, R.color.kSecondaryAppThemeColor);

        // Under the AppConstants brand check, icons rest in white; otherwise they rest in the
        // secondary color.
        if (AppConstants.isBloomberg()) {
            GenericUtilsKt.setColorFilterForImageView(mImageViewShareArticle, Color.WHITE, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(mImageViewCrop, Color.WHITE, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(mImageViewSaveArticle, Color.WHITE, Mode.SRC_ATOP);
        } else {
            GenericUtilsKt.setColorFilterForImageView(mImageViewShareArticle, secondaryAppThemeColor, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(mImageViewCrop, secondaryAppThemeColor, Mode.SRC_ATOP);
            GenericUtilsKt.setColorFilterForImageView(mImageViewSaveArticle, secondaryAppThemeColor, Mode.SRC_ATOP);
        }

        // Tints the icon gray while pressed and restores the resting tint on release or cancel.
        // Returning false leaves the event unconsumed, so the click listener still reaches
        // onClick.
        mImageViewCrop.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;

                        GenericUtilsKt.setColorFilterForImageView(mImageViewCrop, Color.GRAY, Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewCrop, Color.WHITE, Mode.SRC_ATOP);
                        } else {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewCrop, secondaryAppThemeColor, Mode.SRC_ATOP);
                        }
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewCrop, Color.WHITE, Mode.SRC_ATOP);
                        } else {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewCrop, secondaryAppThemeColor, Mode.SRC_ATOP);
                        }
                        view.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        // Same press feedback as the crop icon, applied to the share icon.
        mImageViewShareArticle.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        GenericUtilsKt.setColorFilterForImageView(mImageViewShareArticle, Color.GRAY, Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewShareArticle, Color.WHITE, Mode.SRC_ATOP);
                        } else {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewShareArticle, secondaryAppThemeColor, Mode.SRC_ATOP);
                        }
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewShareArticle, Color.WHITE, Mode.SRC_ATOP);
                        } else {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewShareArticle, secondaryAppThemeColor, Mode.SRC_ATOP);
                        }
                        view.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
        // Same press feedback again, for the save icon.
        mImageViewSaveArticle.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        GenericUtilsKt.setColorFilterForImageView(mImageViewSaveArticle, Color.GRAY, Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewSaveArticle, Color.WHITE, Mode.SRC_ATOP);
                        } else {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewSaveArticle, secondaryAppThemeColor, Mode.SRC_ATOP);
                        }
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewSaveArticle, Color.WHITE, Mode.SRC_ATOP);
                        } else {
                            GenericUtilsKt.setColorFilterForImageView(mImageViewSaveArticle, secondaryAppThemeColor, Mode.SRC_ATOP);
                        }
                        view.invalidate();
                        break;
                    }
                }
                return false;
            }
        });

        // The three clicks go to this activity's onClick, which branches on the view id.
        mImageViewCrop.setOnClickListener(this);
        mImageViewShareArticle.setOnClickListener(this);
        mImageViewSaveArticle.setOnClickListener(this);

        // The crop icon and its container are shown only when AppConfig.kEnableClippings is set;
        // otherwise both are removed from layout with GONE.
        if (AppConfig.kEnableClippings) {
            mImageViewCrop.setVisibility(View.VISIBLE);
            mRootLayoutCrop.setVisibility(View.VISIBLE);
        } else {
            mImageViewCrop.setVisibility(View.GONE);
            mRootLayoutCrop.setVisibility(View.GONE);
        }

        // Sets the save icon's state for the resolved menu, which may still be null here.
        SaveUtils.handleSaveStatus(menu, mImageViewSaveArticle, this);

        mWebViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this screen only; it does not navigate WebView history.
                finish();
            }
        });

        // The toolbar and status bar colors are applied before the toolbar becomes the support
        // action bar.
        AppUtils.setToolBarAndStatusBarColor(mToolbar, this);
        setSupportActionBar(mToolbar);


        // The WebView must be found before startWebView below, which installs its client on it.
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);

        if (feed != null) {
            // The inner tab bar takes the feed's tab-bar color through CachingManager; without a
            // feed it keeps the layout's color.
            mLinearInnerTabLayout.setBackgroundColor(CachingManager.getColor(feed.getTabBarColor()));
        }

        // With no URL the WebView stays blank and no client is installed, so the loader keeps its
        // layout default.
        if (fileUrl != null) {
            startWebView(fileUrl);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 411 matches the one saveImage passes to the permission check. On grant,
            // saveImage runs again, and the check now passes.
            case 411:
                // An empty result array, as from an interrupted request, or a denial saves
                // nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Called by CustomDialog after a crop; it saves the cropped image only if storage permission
     * is already granted at this moment.
     */
    @Override
    public void saveImage() {
        if (PermissionManager.isStoragePermissionGranted(this, 411)) {
            FileManager.saveCropImageInGallery(this);
            // The analytics event is logged after the gallery save, with the item path built from
            // the current menu.
            GoogleAnalyaticHandler.logEventToGA("Share", "Clippings Share", GoogleAnalyaticHandler.getItemPath(menu), "", "");
        }
    }
}
