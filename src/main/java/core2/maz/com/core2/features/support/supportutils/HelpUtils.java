/*
 * Builds and sends the support email for the help screens, and styles their send button. The
 * detailed sendEmail collects device details and the user's purchase lists, places them under the
 * user's message and the chosen option sections, and hands the result to an email app through a
 * mailto SENDTO intent. The short overload sends only a subject. Both overloads finish the calling
 * activity only when some app can handle the intent. The enable and disable helpers recolor the
 * button's GradientDrawable background and its text.
 */
package core2.maz.com.core2.features.support.supportutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Button;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.support.model.EmailData;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

public class HelpUtils {
    public static void sendEmail(Activity activity, EmailData emailData, String toEmailId) {
        //Device Details
        String os = String.valueOf(Build.VERSION.RELEASE);
        String device = Build.DEVICE;
        String model = Build.MODEL;

        // Either call may return null. The three lists are joined below with no separator between
        // them.
        String inAppPurchaseList = PurchaseSynUtils.getProductPurchase();
        String subscriptionList = PurchaseSynUtils.getSubscriptionPurchase();
        // Starts empty so that print purchases are only added when AppUtils.hasPrintSubscription()
        // is true.
        String printPurchaseList = "";
        String osName = AppConstants.isAmazon ? "Kindle" : "Android";

        if (AppUtils.hasPrintSubscription()) {
            printPurchaseList = PurchaseSynUtils.getPrintSubscriptionList();
        }

        //InApp Purchases List + subscription List + print subscription List
        if (inAppPurchaseList == null || inAppPurchaseList.isEmpty()) {
            inAppPurchaseList = "";
        }

        if (subscriptionList != null && !subscriptionList.isEmpty()) {
            inAppPurchaseList += subscriptionList;
        }

        if (printPurchaseList != null && !printPurchaseList.isEmpty()) {
            inAppPurchaseList += printPurchaseList;
        }

        // If all three lists were empty or null, the email shows the localized "no purchases" text
        // instead of a blank.
        inAppPurchaseList = inAppPurchaseList.isEmpty() ? activity.getString(R.string.text_no_purchases_found)
                : inAppPurchaseList;

        String appName;

        Context context = MyApplication.getAppContext();
        appName = context.getResources().getString(R.string.kAppName);

        //Email Fields
        String subject = emailData.getSubject();
        String msg = emailData.getMessage();
        String type1Title = emailData.getType1Header();
        String type1Message = emailData.getType1Message();
        String type2Title = emailData.getType2Header();
        // The second header and message pair is added only when type2Title is non-empty.
        // AppHelpFragment passes "" for it, so its emails have one section;
        // SubscriptionHelpFragment passes a header, so its emails have two.
        String type2Message = emailData.getType2Message();


        //Make Email Body
        msg = msg + "\n\n\n\n\n---\n\n" + type1Title + "\n" + type1Message +
                (AppUtils.isEmpty(type2Title) ? "" : "\n\n" + type2Title + "\n" + type2Message);

        // The version shown in the email is the literal 22.0, not a value read from the installed
        // package.
        msg = msg + "\n\nDevice Details:" + "\nOS:" + osName + "-" + os + "\nModel:" + model +
                "\nDevice:" + device + "\nVersion:22.0" + "\nAppName:" + appName + "  \n\n" + inAppPurchaseList;

        // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps. The recipient
        // goes in EXTRA_EMAIL as a one-element array.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        try {
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmailId}); // recipients
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            // If no app resolves the intent, nothing is shown to the user, the activity stays open
            // and the method returns.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (Exception e) {
            Log.d("HelpUtils", "sendEmail: ");
        }

    }

    /**
     * Sends an empty-bodied email whose subject is the app-help string, with none of the device or
     * purchase details above.
     */
    public static void sendEmail(Activity activity, String toEmailId) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        try {
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmailId}); // recipients
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.kAppHelp));
            intent.putExtra(Intent.EXTRA_TEXT, "");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (Exception e) {
            Log.d("HelpUtils", "sendEmail: ");
        }
    }

    /**
     * The background must be a GradientDrawable, or the cast throws ClassCastException. The fill
     * uses the feed's primary color from CachingManager.
     */
    public static void enableSendEmailBtn(Button sendEmailButton, Activity activity) {
        sendEmailButton.setEnabled(true);
        GradientDrawable bgShape = (GradientDrawable) sendEmailButton.getBackground();
        bgShape.setColor(CachingManager.getPrimaryColor(CachingManager.getAppFeed(), activity));
        // The text is black on a light theme and white otherwise, so it contrasts with the
        // primary-color fill.
        if (ColorUtils.isLightColorTheme()) {
            sendEmailButton.setTextColor(activity.getResources().getColor(R.color.text_color_black));
        } else {
            sendEmailButton.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }

    /**
     * The disabled look uses fixed resource colors and does not depend on the theme or the feed.
     */
    public static void disableSendEmailBtn(Button sendEmailButton, Activity activity) {
        sendEmailButton.setEnabled(false);
        GradientDrawable bgShape = (GradientDrawable) sendEmailButton.getBackground();
        bgShape.setColor(activity.getResources().getColor(R.color.color_help_btn_bg));
        sendEmailButton.setTextColor(activity.getResources().getColor(R.color.color_888888));
    }
}
