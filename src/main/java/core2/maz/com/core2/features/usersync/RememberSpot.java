/*
 * Remembers how far the user got in each item and keeps that progress in step with the server.
 * Progress lives in a private SharedPreferences file named "RememberSpot". Outside TVOD builds, an
 * item's identifier holds the raw progress, and suffixes "duration", "type" and "contentId" hold
 * related values. In TVOD builds, the item's cid holds the percentage played, and "playlist" plus
 * a cid holds the last chosen node. setRememberSpotForItem writes locally, updates history and
 * in-progress lists, then pushes the value to the server. syncData pulls server progress back into
 * the same file, either directly or later through saveStreamResponse. Both pull paths then
 * broadcast "sync-complete" so screens can refresh.
 */
package core2.maz.com.core2.features.usersync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.api.responsemodel.ArticleProgressItem;
import core2.maz.com.core2.data.api.responsemodel.ArticlesProgressResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel;
import core2.maz.com.core2.features.tvod.model.responseModel.StreamList;
import core2.maz.com.core2.features.tvod.model.responseModel.StreamResponseModel;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RememberSpot {

    /**
     * The first Context passed to getInstance is kept for the life of the process; contexts passed
     * on later calls are ignored.
     */
    private static RememberSpot mInstance;

    private Context context;
    private SharedPreferences rememberSpot;

    /**
     * The constructor is public, so separately created instances also read and write the same
     * "RememberSpot" file.
     */
    public RememberSpot(Context nContext) {
        context = nContext;
        rememberSpot = context.getSharedPreferences("RememberSpot", Context.MODE_PRIVATE);
    }

    public static RememberSpot getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RememberSpot(context);
        }
        return mInstance;
    }

    /*Getters*/
    public float getPercentage(Menu item) {
        float percentage = 0.0f;
        if (AppConstants.isTvodApp()) {
            if (!AppUtils.isEmpty(item)) {
                // TVOD stores a percentage from 0 to 100, so dividing gives a fraction, for
                // example "42.5" becomes 0.425. This path is not clamped to 1.
                percentage = Float.parseFloat(rememberSpot.getString(item.getCid(), "0")) / 100;
                return percentage;
            }

        } else {
            if (!AppUtils.isEmpty(item)) {
                // "gallery", "video" and "hpub" are matched case-sensitively, while "article" and
                // "web" ignore case. For these types, the stored progress value is returned as the
                // fraction itself.
                if (!AppUtils.isEmpty(item.getType()) && (item.getType().equals("gallery")
                        || item.getType().equalsIgnoreCase("article")
                        || item.getType().equalsIgnoreCase("web")
                        || item.getType().equals("video")
                        || item.getType().equals("hpub"))) {
                    percentage = Float.parseFloat(rememberSpot.getString(item.getIdentifier(), "0"));
                } else {
                    // Other types store absolute progress and duration, for example 30 of 120
                    // gives 0.25. A missing or zero duration leaves the result at 0.
                    float duration = Float.parseFloat(rememberSpot.getString(item.getIdentifier() + "duration", "0"));
                    float progress = Float.parseFloat(rememberSpot.getString(item.getIdentifier(), "0"));
                    if (duration != 0) {
                        percentage = progress / duration;
                    }
                }
                // Only the non-TVOD path is capped at 1.0.
                if (percentage > 1) percentage = 1.0f;
            }
        }
        return percentage;
    }

    public int getCurrentItemPosition(List<Menu> menuList, Menu item) {
        if (!AppUtils.isEmpty(item)) {
            // The key is the item's key plus "contentId", and getPositionFromList turns the stored
            // id into an index; a missing entry reads as "0".
            String position = rememberSpot.getString(AppConstants.isTvodApp() ? item.getCid() + "contentId" : item.getIdentifier() + "contentId", "0");
            return getPositionFromList(menuList, position);
        }
        return 0;
    }

    public int getCurrentItemPositionForPlayList(List<Menu> menuList, Menu item) {
        if (!AppUtils.isEmpty(menuList) && !AppUtils.isEmpty(item)) {
            String position = rememberSpot.getString("playlist" + item.getCid(), "0");
            return getPositionFromList(menuList, position);
        }
        return 0;
    }

    /**
     * Returns the index of the first entry whose cid (TVOD) or identifier matches. It returns 0
     * for an empty list or no match, so "not found" is indistinguishable from the first item. In
     * TVOD, entries with an empty cid are skipped.
     */
    private int getPositionFromList(List<Menu> menuList, String position) {
        if (AppUtils.isEmpty(menuList)) return 0;
        for (int i = 0; i < menuList.size(); i++) {
            if ((!AppConstants.isTvodApp()) || (AppConstants.isTvodApp() && !AppUtils.isEmpty(menuList.get(i).getCid()))) {
                if ((AppConstants.isTvodApp() ? menuList.get(i).getCid() : menuList.get(i).getIdentifier()).equals(position)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * In TVOD, the stored percentage is scaled by the item's duration in seconds; for example, 50
     * of a 600 s item gives 300. Without a duration, the raw percentage is returned. Outside TVOD,
     * the stored progress is returned as is.
     */
    public float getCurrentTimeInSeconds(Menu item) {
        if (!AppUtils.isEmpty(item)) {
            float time;
            if (AppConstants.isTvodApp()) {
                String percentageSeenStr = rememberSpot.getString(item.getCid(), "0");
                float percentageSeen = Float.parseFloat(percentageSeenStr);
                if (!AppUtils.isEmpty(item.getDuration())) {
                    long itemDuration = AppUtils.getTimeInSeconds(item.getDuration(), true);
                    time = (itemDuration * percentageSeen) / 100;
                } else {
                    time = percentageSeen;
                }
            } else {
                String currentItemPosition = rememberSpot.getString(item.getIdentifier(), "0");
                time = Float.parseFloat(currentItemPosition);
            }
            return time;
        }
        return 0;
    }

    /**
     * Always reads the non-TVOD keys, whatever the build. A contentId is looked up only for type
     * "fake" (case-sensitive) and is null otherwise.
     */
    public RememberSpotData getRememberSpotData(Menu item) {
        RememberSpotData data = new RememberSpotData();
        float progess = Float.parseFloat(rememberSpot.getString(item.getIdentifier(), "0"));
        float duration = Float.parseFloat(rememberSpot.getString(item.getIdentifier() + "duration", "0"));
        String type = item.getType();
        String contentId;
        if ("fake".equals(type))
            contentId = rememberSpot.getString(item.getIdentifier() + "contentId", "0");
        else
            contentId = null;
        data.setRememberSpotData(progess, duration, type, item.getIdentifier(), contentId);
        return data;
    }

    /*Setters*/
    public void setRememberSpotForItem(Menu item, float progress, float duration, String contentId) {
        // The local write is committed synchronously before any list updates or network calls, so
        // readers see the new spot even if the later steps fail.
        SharedPreferences.Editor editor = rememberSpot.edit();
        if (!AppUtils.isEmpty(item)) {
            if (AppConstants.isTvodApp()) {
                // For example, progress 30 with duration 120 stores "25.0" under the cid.
                float percentagePlayed = (progress * 100) / duration;
                editor.putString(item.getCid(), String.valueOf(percentagePlayed));
                if (item.getType() != null) {
                    if ("fake".equalsIgnoreCase(item.getType())) {
                        editor.putString(item.getCid() + "contentId", contentId);
                    }
                }
            } else {
                // Raw progress and duration are stored unscaled; getPercentage and
                // getCurrentTimeInSeconds derive fractions and seconds from them later.
                editor.putString(item.getIdentifier(), String.valueOf(progress));
                editor.putString(item.getIdentifier() + "duration", String.valueOf(duration));
                editor.putString(item.getIdentifier() + "type", item.getType());
                //Changes for fake type
                if (item.getType() != null && item.getType().equals("fake")) {
                    editor.putString(item.getIdentifier() + "contentId", contentId);
                }
            }
        }
        editor.commit();

        // "fake" items never enter history or progress lists. In TVOD builds, items whose parent
        // is "fake" are also kept out, while items with no parent are still added.
        if (!"fake".equalsIgnoreCase(item.getType())) {
            if (AppConstants.isTvodApp()) {
                Menu parent = AppFeedManager.getParent(item.getIdentifier());
                if (!AppUtils.isEmpty(parent)) {
                    if (!"fake".equalsIgnoreCase(parent.getType()))
                        setProgressDynamicList(progress, duration, item);
                } else {
                    setProgressDynamicList(progress, duration, item);
                }
            } else {
                MazIdUtils.addHistoryItem(item);
                // Progress short of the duration keeps the item in the in-progress list; reaching
                // or passing the duration removes it, and the item is added to history in both
                // cases.
                if (Float.compare(progress, duration) < 0) {
                    MazIdUtils.addProgressItem(item);
                } else if (Float.compare(progress, duration) >= 0) {
                    MazIdUtils.removeProgressItem(item);
                }
            }
        }
        // Audio listeners are notified after the lists are updated, so they read the new state.
        if ("audio".equalsIgnoreCase(item.getType())) {
            Intent intent = new Intent("Audio_Maz_Id_Feed");
            LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent);
        }
        // Clamping affects only the server copy, where the percentage is capped at 100; for
        // example, 130 of 120 sends 100. The raw value was already stored locally.
        if (progress > duration)
            progress = duration;
        int percentage = (int) ((progress * 100) / duration);
        if (AppConstants.isTvodApp()) {
            SignatureResponseModel signatureResponse = PersistentManager.getSignatureInfo();
            Menu parent = AppFeedManager.getParent(item.getIdentifier());
            String parentId = null;
            if (!AppUtils.isEmpty(parent))
                parentId = parent.getCid();
            // requireNonNull throws if no app language can be derived from the stored signature
            // info.
            SaveStreamRequestModel saveStreamRequestModel = new SaveStreamRequestModel(parentId, item.getCid(), percentage, signatureResponse.getLocale_id(), Objects.requireNonNull(GenericUtilsKt.getAppLanguage(signatureResponse)), AppConstants.isAmazon ? "amazon" : "android", false);
            TvodApiManager.INSTANCE.saveStreamList(saveStreamRequestModel, null, null);
        } else {
            //Send Data to Server

            sendUserSyncRequestForItem(item, progress, duration, contentId);
        }
    }

    /**
     * Stores the node's cid under "playlist" plus the menu's cid;
     * getCurrentItemPositionForPlayList reads it back.
     */
    public void setCurrentItemPositionForPlayList(Menu menu, Menu node) {
        if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(node)) {
            SharedPreferences.Editor editor = rememberSpot.edit();
            editor.putString("playlist" + menu.getCid(), node.getCid());
            editor.commit();
        }
    }

    /*Server Sync Methods*/
    //Send data to server start
    private void sendUserSyncRequestForItem(Menu item, float progress, float duration, String contentId) {
        // Zero progress is never sent, so a spot reset to the start stays local only.
        if (progress > 0 && !AppUtils.isEmpty(item)) {
            //Send To Server
            String userId = Utils.getUserId();
            String position = String.valueOf(progress);
            String size = String.valueOf(duration);
            String contentType = "vid";
            String identifier = item.getIdentifier();
            String type = item.getType() != null ? item.getType() : "";
            // Any type not listed, such as "video", "gallery" or "hpub", is sent as "vid", and
            // "web" is sent as "article".
            switch (type) {
                case "pdf":
                    contentType = "pdf";
                    break;
                case "audio":
                    contentType = "audio";
                    break;
                case "article":
                case "web":
                    contentType = "article";
                    break;
                case "apdf":
                    contentType = "apdf";
                    break;
                case "fake":
                    contentType = "fake";
                    break;
            }
            String platform = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
            String authToken = Utils.getAuthToken();
            // Each request carries a single-entry map keyed by the item's identifier.
            ArticleProgressItem articleProgress = new ArticleProgressItem(position, size, contentType, identifier, contentId);
            HashMap<String, ArticleProgressItem> progressMap = new HashMap<>();
            progressMap.put(identifier, articleProgress);
            ArticleProgressRequestModel articleProgressModel = new ArticleProgressRequestModel(platform, authToken, progressMap);
            ApiManager.callSaveArticlesProgressApi(userId, articleProgressModel, false);
        }
    }

    //Send data to server end

    //Get data from server start
    public void syncData() {
        if (AppConstants.isTvodApp()) {
            if (PersistentManager.isUserAuthenticationDone())
                TvodApiManager.INSTANCE.getTvodStreamList(context, 1);
        } else {
            String userId = Utils.getUserId();
            String authToken = Utils.getAuthToken();
            // Progress is fetched only when both a user id and an auth token are present.
            if (!userId.equals("") && !authToken.equals("")) {
                String platform = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
                callGetArticlesProgressApi(userId, platform, authToken);
            }
        }
    }

    public void callGetArticlesProgressApi(String userId, String platform, String authToken) {
        MazConnectAPIClient.getRequest().getArticlesProgressApi(userId, platform, authToken).enqueue(new MazConnectAPICallback<ArticlesProgressResponseModel>() {
            @Override
            public void onSuccess(ArticlesProgressResponseModel response) {
                {
                    Log.e(this.getClass().getSimpleName(), "onSuccess Response");
                    if (!AppUtils.isEmpty(response) && !AppUtils.isEmpty(response.getProgress())) {
                        Iterator<Map.Entry<String, ArticleProgressItem>> it = response.getProgress().entrySet().iterator();
                        // Writes for non-PDF entries are batched in one editor and committed once,
                        // after the loop.
                        SharedPreferences.Editor editor = context.getSharedPreferences("RememberSpot", Context.MODE_PRIVATE).edit();
                        while (it.hasNext()) {
                            Map.Entry<String, ArticleProgressItem> pair = it.next();
                            String identifier = pair.getKey();
                            ArticleProgressItem articleProgressItem = pair.getValue();
                            //Save Pdf data to another Shared Preferences
                            if ("pdf".equalsIgnoreCase(articleProgressItem.getType())
                                    || "apdf".equalsIgnoreCase(articleProgressItem.getType())) {
                                SharedPreferences.Editor pdfDataEditor = context.getSharedPreferences(AppConstants.PDF_SHARED_PREFERENC_KEY, Context.MODE_PRIVATE).edit();
                                int pageNumberForPdf = (int) Double.parseDouble(articleProgressItem.getP());
                                pdfDataEditor.putInt("page" + identifier + ".pdf", pageNumberForPdf);
                                pdfDataEditor.commit();
                            } else {
                                if (articleProgressItem.getType() != null && articleProgressItem.getType().equals("fake")) {
                                    editor.putString(identifier + "contentId", articleProgressItem.getContentId());
                                }
                                editor.putString(identifier, articleProgressItem.getP());
                                editor.putString(identifier + "duration", articleProgressItem.getT());
                                // Stored entries are removed from the response map while
                                // iterating, so only PDF entries remain in it afterwards.
                                it.remove();
                            }
                        }
                        editor.commit();
                        // The broadcast is sent only after a non-empty response has been written;
                        // errors and empty replies send nothing.
                        sendSyncBroadcast();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.e(this.getClass().getSimpleName(), "onError");
            }
        });
    }

    /**
     * Send broadcast to listener so they can update UI.
     */
    private void sendSyncBroadcast() {
        Intent broadCastSyncComplete = new Intent("sync-complete");
        // You can also include some extra data.
        broadCastSyncComplete.putExtra("message", "syncDone");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadCastSyncComplete);
    }

    //Get data from server end

    //Update Sync Data Start
    public void mapOldData() {
        // Converts stored progress that was saved as a fraction into an absolute time. Base keys
        // for known non-"web" items are rewritten, and values of 1 or more are reset to 0. A
        // missing duration defaults to 10, and "vid" durations are divided by 1000. For example, a
        // "vid" item at 0.5 of 240000 becomes duration 240 and time 120. Each item is committed as
        // it is processed.
        Map<String, ?> oldData = rememberSpot.getAll();
        SharedPreferences.Editor editor = rememberSpot.edit();
        for (Map.Entry<String, ?> entry : oldData.entrySet()) {
            // Keys carrying the derived suffixes are skipped so that each item is converted once,
            // from its base key.
            if (!entry.getKey().endsWith("duration") && !entry.getKey().endsWith("contentId") && !entry.getKey().endsWith("type")) {
                Item item = AppFeedManager.getItem(entry.getKey());
                if (item != null) {
                    String type = item.getType();
                    if (type != null && !type.equals("web")) {
                        float progess = Float.parseFloat(rememberSpot.getString(item.getIdentifier(), "0"));
                        if (progess >= 1) {
                            progess = 0;
                        }
                        float duration = Float.parseFloat(rememberSpot.getString(item.getIdentifier() + "duration", "10"));
                        if (type.equals("vid")) {
                            duration = duration / 1000;
                        }
                        int currentTime = 0;
                        if (duration > 0) {
                            currentTime = (int) (progess * duration);
                        }
                        editor.putString(item.getIdentifier(), String.valueOf(currentTime));
                        editor.putString(item.getIdentifier() + "duration", String.valueOf(duration));
                        editor.putString(item.getIdentifier() + "type", item.getType());
                        editor.commit();
                    }
                }
            }
        }
    }
    //Update Sync Data End

    //Sync data from server Start
    public void saveStreamResponse(StreamResponseModel model) {
        // Only positive progress is written, so an entry of zero on the server never overwrites a
        // local spot. Values go under the cid, the same key TVOD getters read.
        SharedPreferences.Editor editor = context.getSharedPreferences("RememberSpot", Context.MODE_PRIVATE).edit();
        for (StreamList value : model.getData()) {
            if (value.getProgress() > 0)
                editor.putString(value.getCid(), String.valueOf(value.getProgress()));
        }
        editor.commit();
        sendSyncBroadcast();
    }
    //Sync data from server End

    class RememberSpotData {
        /**
         * A plain holder filled by getRememberSpotData; it has no keys of its own in the
         * preferences file.
         */
        String identifer, type, contentId;
        float p, t;

        void setRememberSpotData(float progress, float duration, String type, String identifier, String contentId) {
            this.contentId = contentId;
            this.identifer = identifier;
            this.p = progress;
            this.t = duration;
            this.type = type;
        }
    }

    /**
     * Removes an item's four non-TVOD keys; a TVOD cid key is not removed here. With isClearAll,
     * the whole file is emptied, including playlist keys, whatever item is given.
     */
    public void clearRememeberedData(Menu item, boolean isClearAll) {
        SharedPreferences.Editor editor = rememberSpot.edit();
        if (!AppUtils.isEmpty(item)) {
            editor.remove(item.getIdentifier());
            editor.remove(item.getIdentifier() + "duration");
            editor.remove(item.getIdentifier() + "contentId");
            editor.remove(item.getIdentifier() + "type");
        }
        if (isClearAll) {
            editor.clear();
        }
        editor.commit();
    }

    //when progress saved or remenber, it will put in dynamic list
    private void setProgressDynamicList(Float progres, Float duration, Menu item) {
        // Live items and unauthenticated users are skipped. At 95 % or more, the item moves to
        // history; otherwise, it moves to the in-progress list and out of history. For example,
        // 570 of 600 is exactly 95 and counts as history.
        if (!"live".equalsIgnoreCase(item.getType()) && PersistentManager.isUserAuthenticationDone()) {
            Log.e("TAG", "setRememberSpotForItem: " + progres / duration * 100);
            float percnetage = (progres / duration) * 100;
            if (percnetage >= 95) {
                DynamicListUtils.addHistoryItem(item);
                DynamicListUtils.removeProgressItem(item);
            } else {
                DynamicListUtils.addProgressItem(item);
                DynamicListUtils.removeHistoryItem(item);
            }
        }
    }
}
