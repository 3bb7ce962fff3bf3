/*
 * Builds Android share-sheet intents for feed items, PDFs, cropped screenshots and the app itself,
 * and logs each share to Google Analytics. shareItem routes to shareArticle or shareFeature.
 * shareFeature stops locked items unless metering exists and allows sharing, then shares the app
 * for items of type "menu" and an article link for anything else. The article text comes from the
 * item's parent: a custom share link, source URL or content URL when the parent is shareable,
 * otherwise a store listing prefix from getSharingUrl plus the package name. Methods that cast the
 * context to Activity or BaseActivity need an activity context.
 */
package core2.maz.com.core2.features.actionitems.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.ActionItemUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;

public class ShareUtils {

    /**
     * When isFromContent is true, the call goes straight to shareArticle with no lock check. When
     * it is false, it goes through shareFeature, which checks the lock first. Both paths pass
     * false as the analytics fromContent flag.
     */
    public static void shareItem(Context context, Menu menu, boolean isFromContent) {
        if (isFromContent) {
            shareArticle(menu, context, false);
        } else {
            shareFeature(menu, context, false);
        }
    }

    /**
     * Returns without sharing when an emulator is detected. Any exception is swallowed and logged,
     * including a ClassCastException when the context is not an Activity.
     */
    private static void shareArticle(Menu menu, Context context, boolean fromContent) {
        try {
            if (GenericUtilsKt.isEmulatorDetected()) return;
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            String shareUrl;
            String sharingUrl = getSharingUrl();
            Menu parentObj = AppFeedManager.getParent(menu.getIdentifier());
            String shareLink = menu.getShareLinkUrl();
            // For example, a shareable parent with the share-link flag set and a non-empty link L
            // yields "L\n\n". A shareable parent with no hpub URL and a null source URL falls back
            // to the content URL. A missing or non-shareable parent yields the store link.
            if (parentObj != null && parentObj.isShareable()) {
                if (parentObj.isShareLink() && !AppUtils.isEmpty(shareLink)) {
                    shareUrl = shareLink + "\n\n";
                } else if (parentObj.getHpubUrl() == null) {
                    if (menu.getSourceUrl() != null) {
                        shareUrl = menu.getSourceUrl() + "\n\n";
                    } else {
                        shareUrl = menu.getContentUrl() + "\n\n";
                    }
                } else {
                    shareUrl = menu.getContentUrl() + "\n\n";
                }
            } else {
                // The store prefix ends in a query parameter, so appending the package name forms
                // that app's listing link.
                shareUrl = sharingUrl + context.getPackageName() + "\n\n";
            }
            // The event is logged before the cast and launch below, so it is recorded even if
            // those then throw.
            GoogleAnalyaticHandler.logEventToGA("Share", fromContent ? "Share From Content" : "Share From Feed", GoogleAnalyaticHandler.getItemPath((menu)), menu.getContentUrl(), "");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrl);
            // The chooser is started for result with request code 3241, the same code shareApp
            // uses.
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, menu.getTitle());
            ((Activity) context).startActivityForResult(Intent.createChooser(intent, context.getString(R.string.accessibility_share_button)), 3241);
        } catch (Exception e) {
            Log.d("shareArticle", "shareArticle: ");
        }
    }


    /**
     * Does nothing for a null menuObject. Unlocked items always share the store listing text
     * rather than the item's own URL, and locked items get an alert instead. A null purchaseHelper
     * ends in the catch.
     */
    public static void sharePDF(Menu menuObject, Activity activity, PurchaseHelper purchaseHelper, boolean fromContent) {
        if (menuObject != null) {
            try {
                if (!purchaseHelper.isLocked(menuObject)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String sharingUrl = getSharingUrl();
                    String hpub = sharingUrl + activity.getPackageName() + "\n\n";
                    intent.putExtra(Intent.EXTRA_TEXT, hpub);
                    intent.putExtra(Intent.EXTRA_SUBJECT, menuObject.getTitle());
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.accessibility_share_button)));
                    // Unlike shareArticle, the event is logged only after the chooser has started.
                    GoogleAnalyaticHandler.logEventToGA("Share", fromContent ? "Share From Content" : "Share From Feed", GoogleAnalyaticHandler.getItemPath(menuObject), menuObject.getContentUrl(), "");
                } else {
                    UiUtil.showAlertDialog(activity, activity.getString(R.string.feed_content_locked_share_msg), false, "");
                }
            } catch (Exception e) {
                Log.d("sharePDF", "sharePDF: ");
            }
        }
    }


    public static void shareImage(Context context, Menu menu) {
        try {
            // Shares the previously saved "screenshot" crop as the image stream.
            File imagePath = FileManager.getCropedImageFileName("screenshot");
            Uri uri;
            // From API 24, a content URI is built through FileProvider with the authority package
            // name plus ".provider", because passing file URIs to other apps throws
            // FileUriExposedException there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".provider", imagePath);
            } else {
                uri = Uri.fromFile(imagePath);
            }
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            String hpub;
            Menu parentObj = AppFeedManager.getParent(menu.getIdentifier());
            String sharingUrl = getSharingUrl();
            String shareLink = menu.getShareLinkUrl();
            // Uses the same parent-based link selection as shareArticle, attached as text beside
            // the image.
            if (parentObj != null && parentObj.isShareable()) {
                if (parentObj.isShareLink() && !AppUtils.isEmpty(shareLink)) {
                    hpub = shareLink + "\n\n";
                } else if (parentObj.getHpubUrl() == null) {
                    if (menu.getSourceUrl() != null) {
                        hpub = menu.getSourceUrl() + "\n\n";
                    } else {
                        hpub = menu.getContentUrl() + "\n\n";
                    }
                } else {
                    hpub = menu.getContentUrl() + "\n\n";
                }
            } else {
                hpub = sharingUrl + context.getPackageName() + "\n\n";
            }
            intent.putExtra(android.content.Intent.EXTRA_TEXT, hpub);
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            // The subject is the app name, not the item title as in shareArticle.
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.kAppName));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // temporarily granting permission to other apps in Android N
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            }
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.accessibility_share_button)));
            GoogleAnalyaticHandler.logEventToGA("Share", "Clippings Share", GoogleAnalyaticHandler.getItemPath((menu)), menu.getContentUrl(), "");
        } catch (Resources.NotFoundException notFoundException) {
            Log.d("shareImage", "shareImage: ");
        }
    }

    /**
     * The emulator check runs outside the try. The Activity cast inside it means a non-activity
     * context is caught and printed.
     */
    private static void shareApp(Context context, Menu menu) {
        if (GenericUtilsKt.isEmulatorDetected()) return;
        try {
            String sharingUrl = getSharingUrl();
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.kAppName));
            String body = sharingUrl + context.getPackageName() + "\n\n";
            intent.putExtra(Intent.EXTRA_TEXT, body);
            ((Activity) context).startActivityForResult(Intent.createChooser(intent, context.getString(R.string.accessibility_share_button)), 3241);
            GoogleAnalyaticHandler.logEventToGA("Share", "Share From Feed", GoogleAnalyaticHandler.getItemPath(menu), menu.getContentUrl(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a locked item where metering exists and allows sharing proceeds, while a locked
     * item with no metering shows the locked alert and returns. Unlocked items always proceed.
     */
    public static void shareFeature(Menu menu, Context context, boolean fromContent) {
        boolean isLocked = ActionItemUtils.isLocked((BaseActivity) context, menu);
        if (isLocked && (!MeteringManager.isMeteringExist() || !MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, menu.getIdentifier()))) {
            UiUtil.showAlertDialog((Activity) context, context.getString(R.string.kLockedShareMessage), false, "");
            return;
        }
        // The type match ignores case, so "Menu" also shares the app.
        if ("menu".equalsIgnoreCase(menu.getType())) {
            shareApp(context, menu);
        } else {
            shareArticle(menu, context, fromContent);
        }
    }

    /**
     * The AppConstants.isAmazon flag selects the Amazon Appstore prefix, otherwise the Google Play
     * one. Every caller appends the package name.
     */
    private static String getSharingUrl() {
        if (AppConstants.isAmazon) {
            return "https://www.amazon.com/gp/mas/dl/android?p=";
        } else
            return "https://play.google.com/store/apps/details?id=";
    }

}
