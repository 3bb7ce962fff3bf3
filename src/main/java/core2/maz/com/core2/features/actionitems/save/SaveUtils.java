/*
 * Toggles whether a feed item is saved and shows the matching save icon. A tap flows from
 * onSaveMenuItemClick or onSavedIconClickEvent through connectivity, login, lock and
 * download-count checks into the private handleSaveAction. That method picks save or unsave, calls
 * the server and stores offline copies through performSaveAction, then updates the local saved
 * list, logs analytics and refreshes whichever screen started it. The shared state is
 * CachingManager's save list, keyed by cid in TVOD apps and by identifier otherwise. The icon
 * methods use custom icons named in the app feed when present, and
 * handlingCheckSavedOrUnSavedImageDownloadHandling starts the worker that downloads those icons.
 */
package core2.maz.com.core2.features.actionitems.save;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.ActionItemUtils;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadAudio;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.offline.DownloadVideo;
import core2.maz.com.core2.features.workmanager.WorkerHelperKt;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.WebActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.carousel.CarouselItemFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewItemFreagment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.search.SearchFragment;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.asynctasks.DownloadZipCoroutines;

import java.io.File;
import java.util.ArrayList;

public class SaveUtils {

    /**
     * Log tag used when onSaveMenuItemClick catches an exception.
     */
    private static final String TAG = "SaveUtils";

    /**
     * Starts a zip download only for items of type "hpub", any case. The URL is the source URL
     * with the feed signature appended, and the identifier names the download.
     */
    private static void downloadHPub(Menu menu) {
        if (menu.getType() != null && "hpub".equalsIgnoreCase(menu.getType())) {
            new DownloadZipCoroutines(menu.getSourceUrl() + AppFeedManager.getSignature(), menu.getIdentifier()).execute();
        }
    }

    /**
     * Scans the cached saved-item list and returns the first item whose identifier equals cid,
     * ignoring case. Returns null when the list is null or empty, when nothing matches, or when
     * cid is empty.
     */
    public static Menu getSavedItemInCaseOfTvod(String cid) {
        Menu savedItem = null;
        if (CachingManager.getSaveItemList() != null &&
                !CachingManager.getSaveItemList().isEmpty()) {
            for (Menu menu : CachingManager.getSaveItemList()) {
                // The emptiness test sits inside the loop, so an empty cid still walks the whole
                // list but never matches.
                if (!TextUtils.isEmpty(cid)) {
                    if (menu.getIdentifier().equalsIgnoreCase(cid)) {
                        savedItem = menu;
                        break;
                    }
                }
            }
        }

        return savedItem;
    }

    /**
     * Action 1 means save and 2 means unsave. The action is 2 only when the save list already
     * holds the item's key (cid for TVOD, otherwise identifier), so each call flips the current
     * state.
     */
    private static void handleSaveAction(Context context, Fragment fragment, Menu item, int position) {
        int action = 1;
        if ((CachingManager.getSaveList() != null &&
                !CachingManager.getSaveList().isEmpty()) &&
                CachingManager.getSaveList().contains(AppConstants.isTvodApp() ?
                        item.getCid() : item.getIdentifier())) {
            action = 2;
        }
        // The server call and offline caching run before the local list changes. When unsaving,
        // any downloaded audio and video files are deleted as well.
        SaveUtils.performSaveAction(context, item, action);
        if (action == 2) {
            AppUtils.removeSaveitem(item);
            SaveDeleteUtils.deleteAudioFile(item);
            SaveDeleteUtils.deleteVideoFile(item);
        } else {
            SaveUtils.downloadHPub(item);
            AppUtils.addSaveitem(item);
        }
        // The event label and value depend on the direction: unsaving logs the title under
        // "Archive From Saved/Queue", saving logs the item path under "Save".
        GoogleAnalyaticHandler.logEventToGA("Save",
                action == 2 ? "Archive From Saved/Queue" : "Save",
                action == 2 ? item.getTitle() : GoogleAnalyaticHandler.getItemPath(item),
                item.getContentUrl(), "");
        // Runs last so the screen reads the already-updated save list.
        SaveUtils.refreshUiAfterSaveAction(context, fragment, item, position);
    }

    /**
     * A null menu counts as saved and gets the filled icon. Otherwise the filled icon is used only
     * when the save list contains the item's key, and the hollow icon is the fallback.
     */
    public static void handleSaveAction(Menu menu, ImageView imgSave, Context context) {
        // A missing menu is shown with the saved icon
        boolean checkSaved = menu == null || (CachingManager.getSaveList() != null &&
                !CachingManager.getSaveList().isEmpty() &&
                CachingManager.getSaveList().contains(AppConstants.isTvodApp() ?
                        menu.getCid() : menu.getIdentifier()));
        int savedImage = R.drawable.saved_hollow_icon_white;
        if (checkSaved) {
            savedImage = R.drawable.save_inner_holo_white;
        }

        setSaveOrUnSavedIcon(imgSave, checkSaved, savedImage, context);
    }

    /**
     * Returns true and sets the filled icon only when the item's identifier is in the persisted
     * save-all list. Otherwise it returns false and leaves the icon unchanged.
     */
    public static boolean handleSaveAllStatus(Menu item, ImageView imageView, Context context) {
        if (PersistentManager.isIdInList(PersistentManager.getSaveAllMenu(), item.getIdentifier())) {
            setSaveOrUnSavedIcon(imageView, true, R.drawable.img_save_filled_icon, context);
            return true;
        }
        return false;
    }

    /**
     * Acts only for action 1. Each item type gets its own offline copy, and an existing copy on
     * disk is never fetched again.
     */
    private static void handleSaveOffline(Context context, Menu item, int action) {
        if (action == 1) {
            //Saved offline
            if (!"hpub".equalsIgnoreCase(item.getType()) &&
                    !"audio".equalsIgnoreCase(item.getType()) &&
                    !"image".equalsIgnoreCase(item.getType()) &&
                    ("article".equalsIgnoreCase(item.getType()) ||
                            "video".equalsIgnoreCase(item.getType()))) {
                if (!AppUtils.getAutoCachedArticleFile(item).exists()) {
                    AppUtils.savedArticleForOffline(item, true);
                }
            }

            if ("image".equalsIgnoreCase(item.getType())) {
                if (!AppUtils.getAutoCachedImageFile(item).exists()) {
                    AppUtils.saveImageForOffline(item);
                }
            }

            if ("audio".equalsIgnoreCase(item.getType())) {
                String contentUrl = item.getContentUrl();
                if (!AppUtils.isEmpty(contentUrl)) {
                    String extension = contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
                    // Builds "Audios/<cid or identifier>.<ext>". The download starts only if that
                    // path does not exist yet.
                    String filePath = "Audios" + File.separator + (AppConstants.isTvodApp() ?
                            item.getCid() : item.getIdentifier()) + "." + extension;
                    if (!FileManager.checkIfFolderExistsOnExternalDirectory(filePath)) {
                        new DownloadAudio(item.getIdentifier(), item, contentUrl, false, context).execute();
                    }
                }
            }

            // Type "vid" (not "video") downloads the file itself. It needs downloads enabled in
            // settings and a parent section that allows video download.
            if ("vid".equalsIgnoreCase(item.getType()) && DownloadUtils.isDownloadVideoEnabledInSettings()) {
                Menu parentMenu = AppFeedManager.getParent(item.getIdentifier());
                if (!AppUtils.isEmpty(parentMenu) && parentMenu.isShowVideoDownload()) {
                    String contentUrl = item.getContentUrl();
                    if (!AppUtils.isEmpty(contentUrl)) {
                        String extension = contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
                        // Strips a query string, e.g. "clip.mp4?token=1" gives "mp4" before the
                        // path is built.
                        if (!AppUtils.isEmpty(extension) && extension.contains("?")) {
                            extension = extension.split("\\?")[0];
                        }
                        // HLS playlists (extensions containing "m3u8") are not downloaded.
                        if (AppUtils.isEmpty(extension) || !extension.contains("m3u8")) {
                            // Videos go under the ".Videos" folder, named by identifier. The
                            // analytics event is logged only when a new download actually starts.
                            String filePath = ".Videos" + File.separator + item.getIdentifier() + "." + extension;
                            if (!FileManager.checkIfFolderExistsOnExternalDirectory(filePath)) {
                                new DownloadVideo(context, item.getIdentifier(), contentUrl).execute();
                                GoogleAnalyaticHandler.logEventToGA("Downloads","Download",item.getTitle() ,item.getContentUrl(),"");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the three-argument handleSaveAction, a null item here counts as unsaved and gets the
     * hollow icon.
     */
    public static void handleSaveStatus(Menu item, ImageView imageView, Context context) {
        boolean checkSaved = item != null && CachingManager.getSaveList() != null &&
                !CachingManager.getSaveList().isEmpty() &&
                CachingManager.getSaveList().contains(AppConstants.isTvodApp() ?
                        item.getCid() : item.getIdentifier());
        int savedImage = R.drawable.save_inner_holo_white;
        if (!checkSaved) {
            savedImage = R.drawable.saved_hollow_icon_white;
        }

        setSaveOrUnSavedIcon(imageView, checkSaved, savedImage, context);
    }

    /**
     * Starts the icon download worker when either local icon file is missing, or when a stored
     * icon path differs from the URL now in the feed. Each branch returns after starting it, so
     * one call triggers at most one download.
     */
    public static void handlingCheckSavedOrUnSavedImageDownloadHandling(Activity activity) {
        File savedImageFile = FileManager
                .getFileImagePath("saved_filled_images", "saved_filled.png");
        if (!AppUtils.isEmpty(savedImageFile)) {
            if (!savedImageFile.exists()) {
               startDownloadServices(activity);
               return;
            }
        }

        savedImageFile = FileManager
                .getFileImagePath("saved_images", "saved.png");
        if (!AppUtils.isEmpty(savedImageFile)) {
            if (!savedImageFile.exists()) {
                startDownloadServices(activity);
                return;
            }
        }

        //check from feed if saved url is similar or not
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed != null) {
            // Compares the recorded filled-icon path with the feed's current URL, ignoring case. A
            // mismatch means the feed changed its icon, so the file is fetched again.
            if (!PersistentManager.getSavedFillImagePath().
                    equalsIgnoreCase(appFeed.getSavedFillIconUrl())) {
                startDownloadServices(activity);
                return;
            }

            if (!PersistentManager.getSavedImagePath().
                    equalsIgnoreCase(appFeed.getSavedIconUrl())) {
               startDownloadServices(activity);
            }
        }

    }

    /**
     * Hides the icon only when a feed is loaded, has no saved section, no MazId saved feed flag is
     * set, and no static saved section is configured. It never makes a hidden icon visible again.
     */
    public static void hideSaveIcon(ImageView imgSave) {
        if (CachingManager.getAppFeed() != null && !CachingManager.getAppFeed().isHasSavedSection() &&
                !MazIdUtils.isMazIdFeedSaved && !AppConfig.isStaticSavedSection &&
                imgSave != null) {
            imgSave.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as hideSaveIcon, applied to a whole layout.
     */
    public static void hideSaveLayout(View saveLayout) {
        if (CachingManager.getAppFeed() != null && !CachingManager.getAppFeed().isHasSavedSection() &&
                !MazIdUtils.isMazIdFeedSaved && !AppConfig.isStaticSavedSection &&
                saveLayout != null) {
            saveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saving adds the item to the favorites list and posts it by identifier. Unsaving removes it
     * from favorites by cid and calls the delete API. Any other action value does nothing.
     */
    private static void makeSaveDeleteApiCall(Menu item, int action) {
        if (action == 1) {
            DynamicListUtils.addToFavoritesList(item);
            ApiManager.callSaveArticleApi(item, item.getIdentifier());
        } else if (action == 2) {
            DynamicListUtils.removeFavoritesList(item.getCid());
            ApiManager.callDeleteSavedArticleApi(item);
        }
    }

    /**
     * Looks up the item by id and refuses with the locked message when it is locked and metering
     * does not allow saving it. Otherwise it finds the item's row in the list and passes it on.
     * Any exception, including a failed cast of context, is only logged.
     */
    public static void onSaveMenuItemClick(Context context, Fragment callingFragment, ArrayList<ItemNAd> itemNAdArrayList, String id, boolean skipLogin) {
        try {
            Menu item = AppFeedManager.getItem(id);

            //metering handling
            boolean isLocked = ActionItemUtils.isLocked((BaseActivity) context, item);
            if (isLocked && MeteringManager.isMeteringExist() &&
                    !MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, id)) {

                String lockedMessage = UiUtil.getCustomLockedBasedMsg(((Activity) context),
                        AppFeedManager.getParent(id), 332);
                UiUtil.showAlertDialog((Activity) context,
                        lockedMessage, false, "");
                return;
            }

            if (itemNAdArrayList != null && itemNAdArrayList.size() > 0) {
                // Returns -1 when the id is not in the list, and then nothing happens.
                int position = AppUtils.getPositionByIdentifierForItemNAd(itemNAdArrayList, id);


                if (position > -1) {
                    Menu menu = (Menu) itemNAdArrayList.get(position);
                    // The other three flags are passed as false, so the login step below takes its
                    // last branch.
                    SaveActionItem saveActionItem = new SaveActionItem(menu, position, skipLogin, false,
                            false,
                            false);
                    SaveUtils.onSavedIconClickEvent(context, callingFragment, saveActionItem);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Checks run in a fixed order. With no connection it shows a no-internet alert. An
     * unauthenticated user who has not skipped login, with sync on and the item not yet saved, is
     * sent to login. A locked item in a non-TVOD app that metering does not allow is refused with
     * an alert. Only after all of these does the toggle run.
     */
    public static void onSavedIconClickEvent(Context context, Fragment callingFragment, SaveActionItem saveActionItem) {

        boolean isLocked = ActionItemUtils.isLocked((BaseActivity) context, saveActionItem.getMenu());
        Menu parentMenu = AppFeedManager.getParent(saveActionItem.getMenu().getIdentifier());
        if (AppUtils.isInternetAvailableOnDevice()) {
            if (!PersistentManager.isUserAuthenticationDone() && !saveActionItem.isSkip() && !PersistentManager.getForeverSkip() &&
                    (CachingManager.getSaveList() == null ||
                            !CachingManager.getSaveList().contains(AppConstants.isTvodApp() ?
                                    saveActionItem.getMenu().getCid() : saveActionItem.getMenu().getIdentifier())) &&
                    AppUtils.isUserSyncOn()) {
                // The login screen is opened differently depending on where the tap came from: web
                // view, detail or web without metering, or a list that passes its position.
                if (saveActionItem.isWebView()) {
                    (((BaseActivity) context)).launchLoginActivity("shave_click",
                            saveActionItem.getMenu().getIdentifier(), "");
                } else if (saveActionItem.isDetail() || (saveActionItem.isWeb() && !MeteringManager.isMeteringExist())) {
                    AppUtils.launchLoginActivity((Activity) context,
                            false,false);
                } else {
                    (((BaseActivity) context)).launchLoginActivity(saveActionItem.getPosition(),
                            "shave_click", saveActionItem.getMenu().getIdentifier(),
                            "", !AppUtils.isEmpty(callingFragment) && callingFragment instanceof InterstitialFragment);
                }
            } else if (isLocked && !AppConstants.isTvodApp() &&
                    (!MeteringManager.isMeteringExist() ||
                            !MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true,
                                    AppConstants.isTvodApp() ? saveActionItem.getMenu().getCid() : saveActionItem.getMenu().getIdentifier()))) {
                String lockedMessage = UiUtil.getCustomLockedBasedMsg(((Activity) context),
                        parentMenu, 332);
                UiUtil.showAlertDialog((Activity) context,
                        lockedMessage, false, "");
            } else {
                if (!AppUtils.isEmpty(parentMenu) && parentMenu.isShowVideoDownload()) {
                    // When the parent section allows video downloads, five or more tracked
                    // downloads in progressMap block the toggle with a toast. Unsaving is blocked
                    // too.
                    if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.size() >= 5) {
                        Toast.makeText(context.getApplicationContext(),
                                context.getString(R.string.txt_download_count), Toast.LENGTH_SHORT).show();
                    } else {
                        SaveUtils.handleSaveAction(context, callingFragment, saveActionItem.getMenu(), saveActionItem.getPosition());
                    }
                } else {
                    SaveUtils.handleSaveAction(context, callingFragment, saveActionItem.getMenu(), saveActionItem.getPosition());
                }
            }

        } else {
            UiUtil.showAlertDialog((Activity) context,
                    context.getString(R.string.no_internet_msg), false, "");
        }
    }

    /**
     * Offline caching runs only for action 1, after the server call has been issued.
     */
    private static void performSaveAction(Context context, Menu item, int action) {
        SaveUtils.makeSaveDeleteApiCall(item, action);
        SaveUtils.handleSaveOffline(context, item, action);
    }

    /**
     * With no fragment, the host activity refreshes itself. With a fragment, the first matching
     * fragment type refreshes. A carousel item refreshes its parent carousel, and only if that
     * parent exists.
     */
    private static void refreshUiAfterSaveAction(Context context, Fragment fragment, Menu item, int position) {
        if (fragment == null) {
            if (context instanceof ImageViewActivity) {
                ((ImageViewActivity) context).handleSaveAction(item);
            } else if (context instanceof WebViewActivity) {
                ((WebViewActivity) context).handleSaveAction();
            } else if (context instanceof WebActivity) {
                ((WebActivity) context).handleSaveAction(item);
            } else if (context instanceof InterstitialActivity) {
                ((InterstitialActivity) context).handleSaveAction(item);
            }
        }

        if (fragment != null) {
            if (fragment instanceof RecyclerFragment) {
                (((RecyclerFragment) fragment)).notifyAdapter();
            } else if (fragment instanceof SearchFragment) {
                (((SearchFragment) fragment)).notifyAdapter(item, position);
            } else if (fragment instanceof PodCastFragment) {
                (((PodCastFragment) fragment)).notifyAdapter();
            } else if (fragment instanceof PodCastDetailFragment) {
                (((PodCastDetailFragment) fragment)).handleSaveStatus(item);
            } else if (fragment instanceof InterstitialFragment) {
                (((InterstitialFragment) fragment)).handleSaveStatus(item);
            } else if (fragment instanceof DetailViewItemFreagment) {
                (((DetailViewItemFreagment) fragment)).handleSaveAction(item);
            } else if (fragment instanceof DetailViewFragment) {
                (((DetailViewFragment) fragment)).handleSaveAction(item);
            } else if (fragment instanceof CarouselItemFragment) {
                if (fragment.getParentFragment() != null) {
                    (((CarouselFragment) fragment.getParentFragment())).handleSaveAction(item);
                }
            } else if (fragment instanceof CarouselFragment) {
                (((CarouselFragment) fragment)).handleSaveAction(item);
            }
        }
    }

    /**
     * hideSaveIcon runs first, but the image is set either way. A custom downloaded bitmap is used
     * when the feed names an icon URL for that state; otherwise the given drawable resource is
     * used.
     */
    private static void setSaveOrUnSavedIcon(ImageView imageView, boolean checkSaved, int savedImage, Context context) {
        hideSaveIcon(imageView);
        String saveUrl = (CachingManager.getAppFeed() != null && !TextUtils.isEmpty(CachingManager.getAppFeed().getSavedIconUrl())) ?
                CachingManager.getAppFeed().getSavedIconUrl() : "";
        String saveFillUrl = (CachingManager.getAppFeed() != null && !TextUtils.isEmpty(CachingManager.getAppFeed().getSavedFillIconUrl())) ?
                CachingManager.getAppFeed().getSavedFillIconUrl() : "";

        if (checkSaved) {
            if (!TextUtils.isEmpty(saveFillUrl)) {
                // Reads saved_filled.png from the saved_filled_images folder on external storage,
                // the same folder and file name that
                // handlingCheckSavedOrUnSavedImageDownloadHandling checks for.
                File imgFile = new File(FileManager.getFolderOnExternalDirectory("saved_filled_images").getAbsolutePath() + File.separator + "saved_filled.png");
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageView.setImageBitmap(myBitmap);
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, savedImage));
            }
        } else {
            if (!TextUtils.isEmpty(saveUrl)) {
                // The unsaved state reads saved.png from the saved_images folder instead.
                File imgFile = new File(FileManager.getFolderOnExternalDirectory("saved_images").getAbsolutePath() + File.separator + "saved.png");
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageView.setImageBitmap(myBitmap);
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, savedImage));
            }
        }
    }

    /**
     * Delegates to the shared worker helper, which downloads the saved icons for the given
     * activity.
     */
    private static void startDownloadServices(Activity activity) {
        WorkerHelperKt.callDownloadWorker(activity);
    }
}
