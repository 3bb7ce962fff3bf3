/*
 * Keeps the signed-in user's server-side lists and account in step with local state. Most entry
 * points first branch on AppConstants.isTvodApp(): TVOD apps hand the work to TvodApiManager,
 * while other apps need PersistentManager.isUserAuthenticationDone() and then call
 * MazConnectAPIClient with the user id and auth token. List reads write their results both to the
 * in-memory caches (CachingManager, ApplicationCache) and to PersistentManager, and each list read
 * ends by finishing the pending section refresh, whether it succeeded, failed or was skipped.
 * Image downloads and copies run one at a time on one background thread.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.responsemodel.MasterResponse;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.features.secretunlock.SecretUnlock;
import core2.maz.com.core2.features.feedrefresh.RefreshMazIdFeed;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.tvod.TvodConnectAPICallback;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.features.tvod.model.responseModel.SavedItemsResponseModel;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.Utils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The user's data on the server: saved items, history and progress, sign-out, account deletion
 * and push registration. TVOD apps go through TvodApiManager, other apps through the platform API.
 */
public class ApiManager {

    private static final String TAG = "ApiManager";
    /**
     * One worker thread, so image writes never overlap and run in the order they were submitted;
     * it lives as a static for the whole process.
     */
    private static final ExecutorService fileExecutor = Executors.newSingleThreadExecutor();
    /**
     * A separate OkHttp client with default settings, used only for raw image downloads rather
     * than the Retrofit API clients.
     */
    private static final OkHttpClient fileClient = new OkHttpClient();

    /**
     * The id a saved item is tracked by makes the same choice as the save and delete calls: the
     * TVOD content id in TVOD apps, the feed identifier otherwise.
     */
    private static String key(Menu menu) {
        return AppConstants.isTvodApp() ? menu.getCid() : menu.getIdentifier();
    }

    // ---- saved items ----

    /** Replaces the cached saved items (and their keys) with the given list. */
    public static void cacheSavedItems(ArrayList<Menu> savedList) {
        // Copies the list, so later changes to the caller's list do not alter the cache; a null
        // list empties the cache.
        ArrayList<Menu> items = savedList == null ? new ArrayList<Menu>() : new ArrayList<>(savedList);
        ArrayList<String> keys = new ArrayList<>();
        for (Menu menu : items) {
            keys.add(key(menu));
        }
        // Items and keys are set together and in the same order, so saved items A and B give keys
        // [key(A), key(B)], and index i of one list matches index i of the other.
        CachingManager.setSaveItemList(items);
        CachingManager.setSaveList(keys);
    }

    /**
     * Saves the item to the signed-in user's list on the server. item may be null (a save from a
     * notification), then it is looked up by identifier.
     */
    public static void callSaveArticleApi(Menu item, String identifier) {
        // When item is null, the lookup by identifier can also give null; the TVOD branch then
        // does nothing.
        Menu menu = item != null ? item : AppFeedManager.getItem(identifier);
        if (AppConstants.isTvodApp()) {
            if (menu != null && AppUtils.isTvodUserLoggedIn()) {
                TvodApiManager.INSTANCE.saveTvodItem(menu.getCid());
            }
            return;
        }
        // The non-TVOD branch sends the identifier parameter and not the menu, so a save still
        // goes out when the lookup found nothing, but a null identifier stops it.
        if (!PersistentManager.isUserAuthenticationDone() || identifier == null) {
            return;
        }
        // Only the server list changes here; the local saved cache is not updated, and the outcome
        // is just logged.
        MazConnectAPIClient.getRequest().saveArticle(Utils.getUserId(), Utils.getAuthToken(), identifier)
                .enqueue(logCallback("saveArticle " + identifier));
    }

    /** Saves every item of the menu (ads and headers left out). */
    public static void callSaveAllArticlesApi(String menuIdentifier) {
        // Each child sends its own request, so a menu of n savable items makes n calls. Types are
        // compared case-insensitively, so "AD" and "Header" are skipped too.
        for (Menu child : AppFeedManager.getMenus(menuIdentifier)) {
            if (!"ad".equalsIgnoreCase(child.getType()) && !"header".equalsIgnoreCase(child.getType())) {
                callSaveArticleApi(child, child.getIdentifier());
            }
        }
    }

    public static void callDeleteSavedArticleApi(Menu menu) {
        if (menu == null) {
            return;
        }
        if (AppConstants.isTvodApp()) {
            // In TVOD apps an item without a content id is skipped.
            if (AppUtils.isTvodUserLoggedIn() && menu.getCid() != null) {
                TvodApiManager.INSTANCE.deleteTvodItem(menu.getCid());
            }
            return;
        }
        if (!PersistentManager.isUserAuthenticationDone()) {
            return;
        }
        // As with saving, the local cache is left unchanged and the result is only logged.
        MazConnectAPIClient.getRequest().deleteSavedArticle(Utils.getUserId(), Utils.getAuthToken(), menu.getIdentifier())
                .enqueue(logCallback("deleteSavedArticle " + menu.getIdentifier()));
    }

    /**
     * Reads the signed-in user's saved items from the server into the cache and storage, then
     * tells the listener and finishes the section refresh.
     */
    public static void getSaveArticlesFromServer(final OnApiSuccessListener listener, final RefreshMazIdFeed refreshMazIdFeed) {
        if (AppConstants.isTvodApp()) {
            if (AppUtils.isTvodUserLoggedIn()) {
                TvodApiManager.INSTANCE.makeTvodSaveArticlesApi(listener, refreshMazIdFeed, 1);
            } else {
                // A signed-out TVOD user has nothing to load, but the section refresh must still
                // be finished.
                pullRefreshMazIdFeeds(refreshMazIdFeed);
            }
            return;
        }
        if (!PersistentManager.isUserAuthenticationDone()) {
            pullRefreshMazIdFeeds(refreshMazIdFeed);
            return;
        }
        MazConnectAPIClient.getRequest().getSavedArticles(Utils.getUserId(), Utils.getAuthToken(), 1)
                .enqueue(new MazConnectAPICallback<SavedItemsResponseModel>() {
                    @Override
                    public void onSuccess(SavedItemsResponseModel response) {
                        // A null body or a null prepared list leaves the cache and storage
                        // untouched and the listener uncalled; the refresh is still finished
                        // below.
                        ArrayList<Menu> savedList = response == null ? null : ApiUtils.prepareMenuList(response.getData());
                        if (savedList != null) {
                            // The cache first, then storage; both are replaced whole, so items
                            // missing from the server answer disappear locally too.
                            cacheSavedItems(savedList);
                            PersistentManager.saveItems(savedList);
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                        pullRefreshMazIdFeeds(refreshMazIdFeed);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // On error the earlier cached and stored lists stay as they were.
                        if (listener != null) {
                            listener.onError();
                        }
                        pullRefreshMazIdFeeds(refreshMazIdFeed);
                    }
                });
    }

    // ---- history and progress ----

    /**
     * Reads the user's progress (isProgress) or history list into the cache and storage. TVOD
     * apps keep these as dynamic lists, so only the refresh is finished there.
     */
    public static void getProgressHistoryFromServer(final boolean isProgress, final RefreshMazIdFeed refreshMazIdFeed) {
        if (AppConstants.isTvodApp() || !PersistentManager.isUserAuthenticationDone()) {
            pullRefreshMazIdFeeds(refreshMazIdFeed);
            return;
        }
        // One endpoint serves both lists, and the "progress" or "history" string picks which one.
        MazConnectAPIClient.getRequest().getProgressHistoryItems(Utils.getUserId(), Utils.getAuthToken(), isProgress ? "progress" : "history")
                .enqueue(new MazConnectAPICallback<SavedItemsResponseModel>() {
                    @Override
                    public void onSuccess(SavedItemsResponseModel response) {
                        ArrayList<Menu> items = response == null ? null : ApiUtils.prepareMenuList(response.getData());
                        if (items != null) {
                            // The lists are copied into LinkedLists, which are the types the
                            // ApplicationCache setters and PersistentManager take here.
                            LinkedList<Menu> list = new LinkedList<>(items);
                            LinkedList<String> ids = new LinkedList<>();
                            for (Menu menu : items) {
                                // Ids follow the item order, so the id list and item list line up
                                // index by index.
                                ids.add(menu.getIdentifier());
                            }
                            ApplicationCache cache = ApplicationCache.getInstance();
                            if (isProgress) {
                                cache.setProgressItemList(list);
                                cache.setProgressList(ids);
                                PersistentManager.progressItems(list);
                            } else {
                                cache.setHistoryItemList(list);
                                cache.setHistoryList(ids);
                                PersistentManager.historyItems(list);
                            }
                        }
                        pullRefreshMazIdFeeds(refreshMazIdFeed);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // On failure the cached progress or history list is kept unchanged.
                        pullRefreshMazIdFeeds(refreshMazIdFeed);
                    }
                });
    }

    public static void preCacheProgressHistoryItems(boolean isProgress) {
        // A null refresh makes pullRefreshMazIdFeeds do nothing, so this call only fills the cache
        // and storage.
        getProgressHistoryFromServer(isProgress, null);
    }

    /** Sends the reading/playing position of an item. */
    public static void callSaveArticlesProgressApi(String userId, ArticleProgressRequestModel articleProgressModel, boolean isRetry) {
        // A null or empty user id sends nothing.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        MazConnectAPIClient.getRequest().saveArticlesProgress(userId, articleProgressModel)
                .enqueue(logCallback("saveArticlesProgress"));
    }

    /** Ends a pull-to-refresh of a user list section. */
    public static void pullRefreshMazIdFeeds(RefreshMazIdFeed refreshMazIdFeed) {
        // Null is allowed, so callers with no refresh in progress can pass null.
        if (refreshMazIdFeed != null) {
            refreshMazIdFeed.finishMazIdFeedRefresh();
        }
    }

    // ---- account ----

    /**
     * Signs out on the server; the local session is cleared when the server confirms it.
     */
    public static void logoutFromApp(Context context, final OnApiSuccessListener listener) {
        if (AppConstants.isTvodApp()) {
            TvodApiManager.INSTANCE.logout(listener);
            return;
        }
        // With no server session, the local data is cleared anyway and success is reported without
        // any network call.
        if (!PersistentManager.isUserAuthenticationDone()) {
            clearLocalUser();
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        MazConnectAPIClient.getRequest().logout(Utils.getAuthToken()).enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                // Local data is cleared only after the server confirms; on error the user stays
                // signed in locally and the listener gets onError.
                clearLocalUser();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Resets the user id to 0 and the display name to empty, then empties the saved, history and
     * progress lists both in memory and in storage, so none of the signed-out user's lists remain.
     */
    private static void clearLocalUser() {
        PersistentManager.clearFBData();
        PersistentManager.setUserId(0);
        PersistentManager.setDisplayName("");
        // Going through cacheSavedItems clears the saved keys along with the items.
        cacheSavedItems(new ArrayList<Menu>());
        PersistentManager.saveItems(new ArrayList<Menu>());
        ApplicationCache cache = ApplicationCache.getInstance();
        cache.setHistoryItemList(new LinkedList<Menu>());
        cache.setHistoryList(new LinkedList<String>());
        cache.setProgressItemList(new LinkedList<Menu>());
        cache.setProgressList(new LinkedList<String>());
        PersistentManager.historyItems(new LinkedList<Menu>());
        PersistentManager.progressItems(new LinkedList<Menu>());
    }

    /** Deletes the signed-in user's account on the server. */
    public static void sendDeleteAccountCall(final OnApiSuccessListener listener) {
        if (AppConstants.isTvodApp()) {
            // The Kotlin callback must return Unit. The listener is called here and below with no
            // null check, so callers must pass one.
            TvodApiManager.INSTANCE.callDeleteAccount((success, message) -> {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onError();
                }
                return kotlin.Unit.INSTANCE;
            });
            return;
        }
        MazConnectAPIClient.getRequest().deleteAccount(Utils.getAuthToken()).enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                listener.onSuccess();
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError();
            }
        });
    }

    // ---- push notifications ----

    /** Registers this device's push token for the current user (or anonymously). */
    public static void makePushNotificationApiCall() {
        // Geo-fencing counts as off when no app feed is cached yet.
        boolean geoFence = CachingManager.getAppFeed() != null && CachingManager.getAppFeed().isGeoFence();
        if (AppConstants.isTvodApp()) {
            // The TVOD path uses the TVOD token; sendPushNotificationCall does its own
            // device-token check.
            sendPushNotificationCall(Utils.getTvodAuthToken(), geoFence);
            return;
        }
        String deviceToken = PersistentManager.getDeviceToken();
        // Without a stored device token there is nothing to register.
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        // Utils.getAuthToken() is sent as is; the call is made whether or not the user is signed
        // in.
        MazConnectAPIClient.getRequest().sendPushNotificationToken(Utils.getAuthToken(), deviceToken, GenericUtilsKt.getPlatform(), geoFence)
                .enqueue(logCallback("push registration"));
    }

    /** Registers this device's push token with the TVOD server for the given user token. */
    public static void sendPushNotificationCall(String authToken, boolean isGeoFence) {
        String deviceToken = PersistentManager.getDeviceToken();
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        // An empty auth token sends null instead of "Bearer " followed by nothing; otherwise the
        // token is prefixed, so "abc" becomes "Bearer abc".
        TvodConnectAPIClient.getRequest().sendPushNotificationToken(TextUtils.isEmpty(authToken) ? null : "Bearer " + authToken,
                deviceToken, GenericUtilsKt.getPlatform(), isGeoFence).enqueue(new TvodConnectAPICallback<MasterResponse>() {
            @Override
            public void onSuccess(MasterResponse response) {
                // The flag is set only on success, so a failed registration leaves it as it was.
                PersistentManager.setFirstLaunchLoggedInPushCall(true);
            }

            @Override
            public void onError(String errorMessage) {
                Log.d(TAG, "push registration: " + errorMessage);
            }

            @Override
            public void onAuthorizationFailed() {
                Log.d(TAG, "push registration: not authorized");
            }
        });
    }

    // ---- secret unlock ----

    /**
     * Checks an unlock code with the server. The server knows which codes are valid; an unknown
     * code is refused and shown as an error; an accepted one is kept (SecretUnlock) and counts as a
     * subscription.
     */
    public static void makeSecretUnlockCall(String code, final boolean showMessage, final OnApiSuccessListener listener,
                                            boolean isRestore) {
        // The code is sent together with AppConfig.AppId.
        MazConnectAPIClient.getRequest().secretUnlock(code, AppConfig.AppId).enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                // The answer names no expiry, so the accepted code does not expire.
                new SecretUnlock(MyApplication.getAppContext()).saveCode(code, 0);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (showMessage) {
                    // The toast only appears when showMessage is true; the listener learns of the
                    // failure either way.
                    Toast.makeText(MyApplication.getAppContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    // ---- offline images ----

    /**
     * Downloads an image of a saved article in the background. path is the folder, or empty when
     * fileName is already the full path.
     */
    public static void downloadAndSaveSponsorImage(final String url, final String fileName, final String path) {
        // With a missing URL or file name nothing is queued.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            return;
        }
        // With path "/data/a" and fileName "img.jpg" the target is /data/a/img.jpg; with an empty
        // path, a fileName of "/data/a/img.jpg" is used as it stands.
        final File target = TextUtils.isEmpty(path) ? new File(fileName) : new File(path, fileName);
        fileExecutor.execute(() -> {
            // execute() blocks, which is fine on the worker thread; the try-with-resources closes
            // the response. A malformed URL throws IllegalArgumentException from the request
            // builder, and that is caught below.
            try (Response response = fileClient.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                File parent = target.getParentFile();
                // If the folder cannot be created, the image is dropped without a log entry.
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    return;
                }
                // The bytes go to a ".part" sibling first (x.jpg is written as x.jpg.part) and are
                // then renamed, so the target path never holds a half-written download.
                File part = new File(target.getPath() + ".part");
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    copy(in, out);
                } catch (IOException e) {
                    // The partial file is removed, then the error is rethrown so the outer catch
                    // logs it.
                    part.delete();
                    throw e;
                }
                // If the rename fails, the part file is removed and whatever was at the target
                // stays as it was.
                if (!part.renameTo(target)) {
                    part.delete();
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.d(TAG, "image not saved: " + url + " " + e.getMessage());
            }
        });
    }

    /** Copies an image Glide already cached to the article folder (fileName is the full path). */
    public static void saveImageForOfflineArticle(final String fileName, final File cachedImageFile) {
        if (TextUtils.isEmpty(fileName) || cachedImageFile == null || !cachedImageFile.exists()) {
            return;
        }
        fileExecutor.execute(() -> {
            File target = new File(fileName);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return;
            }
            // Unlike a download, the copy writes straight into the target without a ".part" step.
            try (InputStream in = Files.newInputStream(cachedImageFile.toPath()); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            } catch (IOException e) {
                Log.d(TAG, "image not copied: " + fileName + " " + e.getMessage());
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads in 8 KB chunks and writes only the bytes read, so a 10000-byte file is written as
        // 8192 and then 1808 bytes, never the stale tail of the buffer; read returns -1 at the end
        // of the stream.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * A shared callback for calls whose result is only logged; what prefixes each log line, as in
     * "saveArticle id: done".
     */
    private static MazConnectAPICallback<ResponseModel> logCallback(final String what) {
        return new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                Log.d(TAG, what + ": done");
            }

            @Override
            public void onError(String errorMessage) {
                Log.d(TAG, what + ": " + errorMessage);
            }
        };
    }
}
