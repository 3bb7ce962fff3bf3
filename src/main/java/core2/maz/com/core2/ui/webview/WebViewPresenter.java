/*
 * Handles the web view screen's menu actions and PDF file housekeeping for an IWebView, reading
 * menu state from it and reporting results back to it. Deep-link clicks either select a matching
 * page in the view's menu list or store the link in AppFeedManager and finish with RESULT_OK. Home
 * clicks may first save a last-viewed deep link. Crop clicks check metering first and lock state
 * only when no metering exists, then crop or show an alert. PDF paths are built in one method that
 * deletion reuses.
 */
package core2.maz.com.core2.ui.webview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class WebViewPresenter implements IWebViewPresenter {
    /**
     * The view every action reads from and reports to, set once in the constructor.
     */
    IWebView iWebView;

    public WebViewPresenter(IWebView iWebView) {
        this.iWebView = iWebView;
    }



    @Override
    public void deletaPdfFile(String name) {
        // A missing file is not an error here: delete just returns false, and that result is only
        // logged.
        File file = getPdfFilePath(name);
        boolean status = file.delete();
        Log.d("WebPdf", "onBackPressed: " + status);
    }

    @Override
    public File getPdfFilePath(String name) {
        // Example: name "report" resolves to report.pdf inside the Pdfs folder on external
        // storage.
        File directory = FileManager.getFolderOnExternalDirectory("Pdfs");
        File file = new File(directory, name + ".pdf");
        return file;
    }

    @Override
    public void performClickOnContentMenuOption(String deepLinkUrlForViewPager) {

        if (deepLinkUrlForViewPager != null) {

            ArrayList<String> arrayList = AppUtils.prepareCustomUrlList(deepLinkUrlForViewPager);

            String id = "";
            // When the list ends in "item", the element before it is the id; e.g. [..., "42",
            // "item"] gives id "42" and both are removed. Otherwise id stays empty.
            if (arrayList.get(arrayList.size() - 1).equalsIgnoreCase("item")) {
                arrayList.remove(arrayList.size() - 1);
                id = arrayList.get(arrayList.size() - 1);
                arrayList.remove(arrayList.size() - 1);
            }

            AppFeedManager.getItem(id);
            // counter advances past null entries too, so it always equals the matching menu's
            // position in the list.
            int counter = 0;
            for (Menu menu : iWebView.getMenuList()) {
                if (menu != null && menu.getIdentifier().equalsIgnoreCase(id)) {
                    iWebView.setCurrentItem(counter);
                    return;
                }
                counter++;
            }
            //if no such id present call home with this deepLink
            AppFeedManager.contentDeepLinkUrl = deepLinkUrlForViewPager;
            iWebView.setWebResult(Activity.RESULT_OK);

        }
    }

    @Override
    public void performClickOnHomeMenuOption() {

        // if home icon clicked for webContent
        if (AppConstants.currDeeplinkMenu != null && AppConstants.isDeeplinkAccessed && AppConstants.currDeeplinkMenu.isLastViewed()) {
            String itemId = iWebView.getSelectedMenu().getIdentifier();

            SharedPreferences sharedPreferences = iWebView.getSharedPreferenceObject("LastViewed");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The key is the deep-link menu's identifier plus "url"; commit writes synchronously,
            // and clearing the flag afterwards means the link is saved once per access.
            editor.putString(AppConstants.currDeeplinkMenu.getIdentifier() + "url", AppUtils.getDeeplinkUrl(AppConstants.currDeeplinkMenu.getCustomUrl(), itemId));
            editor.commit();
            AppConstants.isDeeplinkAccessed = false;
        }

        // RESULT_OK is set whether or not anything was saved.
        iWebView.setWebResult(Activity.RESULT_OK);

    }

    @Override
    public void performClickOnImageCropOption() {
        // Logged before any check, so refused crops are counted as well.
        GoogleAnalyaticHandler.logEventToGA("Share", "Clippings (Scissors) Button", "");

        //check is menu is isMetered
        if (MeteringManager.isMeteringExist()) {

            //check  isAllowed to save
            boolean isAllowed = MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, iWebView.getSelectedMenu().getIdentifier());
            if (isAllowed) {

                iWebView.cropArticle();
            } else {
                //show dialog
                iWebView.showAlertDialog(R.string.msg_for_unable_to_crop);

            }

            //if item is Locked
        } else if (iWebView.isLocked()) {
            //show dialog
            iWebView.showAlertDialog(R.string.msg_for_unable_to_crop);

        } else {
            iWebView.cropArticle();
        }
    }

}
