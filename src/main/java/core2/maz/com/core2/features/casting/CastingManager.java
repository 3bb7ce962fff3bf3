package core2.maz.com.core2.features.casting;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel;
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.OnTvodApiSuccessListener;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager class for casting media content to Google Cast devices.
 *
 * <p>This singleton handles:
 * <ul>
 *   <li>Google Cast SDK initialization and session management</li>
 *   <li>Loading media metadata and streaming URLs (TVOD, DRM, HLS/DASH)</li>
 *   <li>Auto-advancing playlist casting</li>
 *   <li>Progress tracking for casted media</li>
 * </ul>
 *
 * <p><b>Casting Types Supported:</b></p>
 * <ul>
 *   <li>Simple MP4/video casting</li>
 *   <li>HLS (.m3u8) adaptive streaming</li>
 *   <li>DASH (.mpd) adaptive streaming</li>
 *   <li>TVOD DRM-protected content</li>
 *   <li>Integrated player DRM (Bitmovin/ValsaFen)</li>
 * </ul>
 *
 * @see CastContext
 * @see RemoteMediaClient
 */
public class CastingManager {

    /** Singleton instance */
    private static CastingManager mInstance;

    /** Google Cast context */
    private CastContext mCastContext;

    /** Active Cast session */
    private CastSession mCastSession;

    /** Remote media client for controlling playback */
    private RemoteMediaClient remoteMediaClient;

    /** Flag to prevent concurrent API calls */
    private boolean apiCallInProgress = false;

    /** Playlist of videos to cast */
    private ArrayList<Menu> onlyVideoItems = new ArrayList<>();

    /** Set once a stream URL has been loaded; sent negated in the save-stream request */
    private boolean isFirstPlay = false;

    /** Current item index in playlist */
    private int currentItem;

    /** When set, no title or image metadata is sent */
    private boolean isFake;

    /** Flag for EPG (Electronic Program Guide) content */
    private boolean isEPG;

    private SaveAnonymousStreamRequestModel saveAnonymousStreamRequestModel = null;

    /**
     * Removes parent reference before the item is sent as custom data.
     *
     * @param model Menu item
     * @return Clean menu item without parent
     */
    private Menu getCustomData(Menu model) {
        // Clears the parent on the passed item itself, not on a copy, so the serialized custom
        // data carries only the item.
        if (!AppUtils.isEmpty(model)) {
            if (!AppUtils.isEmpty(model.getParent()))
                model.setParent(null);//set parent to null
        }
        return model;
    }

    /**
     * Singleton getter for CastingManager.
     *
     * @return The singleton instance
     */
    public static CastingManager getInstance() {
        if (mInstance == null) {
            mInstance = new CastingManager();
        }

        return mInstance;
    }

    /**
     * Constructor with singleton enforcement.
     */
    private CastingManager() {
        // Throws if an instance already exists, so getInstance is the only source.
        if (mInstance != null) {
            throw new IllegalStateException("Already instantiated");
        }

    }


    /**
     * Extracts video-only items from mixed content list.
     *
     * <p>Skips DFP ads; for TVOD apps, live items are kept only while their
     * event is running. Stops after the first video when autoplay is off.
     * Limits list to 50 items maximum.</p>
     *
     * @param items All content items including ads
     * @param position     Index of the item that was selected
     * @return Filtered list of video items only
     */
    private ArrayList<Menu> getOnlyVideoList(ArrayList<ItemNAd> items, int position) {
        Menu video = (Menu) (items.get(position));
        ArrayList<Menu> videoLists = new ArrayList<>();
        // Scanning starts at the selected item, so earlier items are never queued and the selected
        // one becomes index 0 when it passes the filter.
        for (int i = position; i < items.size(); i++) {
            if (AppConstants.isTvodApp()) {
                // In TVOD apps a live item is queued only while its event window check returns 1.
                if (!items.get(i).isDfpAd() && (((Menu) items.get(i)).getType().equals("vid") ||
                        ((((Menu) items.get(i)).getType().equals("live")) &&
                                (GenericUtilsKt.eventStartEndTimeValidation(((Menu) items.get(i)).getMenuAccess().getStartsAt(), ((Menu) items.get(i)).getMenuAccess().getEndsAt()) ==
                                        1)))) {
                    videoLists.add((Menu) items.get(i));
                }
            } else {
                if (!items.get(i).isDfpAd() && (((Menu) items.get(i)).getType().equals("vid") || ((Menu) items.get(i)).getType().equals("live"))) {
                    videoLists.add((Menu) items.get(i));
                }
            }
            // With autoplay off, only the first matching video is kept.
            if (!PersistentManager.getIsAutoPlayEnabledForDevice() && videoLists.size() == 1) {
                break;
            }
        }
        // Set the current item index based on the selected video
        for (int i = 0; i < videoLists.size(); i++) {
            // If the selected item was filtered out, currentItem keeps its previous value.
            if (videoLists.get(i).getIdentifier().equals(video.getIdentifier())) {
                currentItem = i;
                break;
            }

        }
        // Capped at 50 entries; the sublist is copied into a new list.
        if (videoLists.size() > 50) return new ArrayList<>(videoLists.subList(0, 50));
        return videoLists;

    }


    /**
     * Fetches streaming URL for TVOD content and initiates casting.
     *
     * <p>Calls TVOD API to get authenticated stream URL, then triggers
     * actual Cast playback via {@link #getSelectedMedia}.</p>
     *
     * @param position Playback start position in milliseconds
     * @param startPlayBack True when moving on to the next item of the playlist
     */
    private void getStreamingUrl(int position, boolean startPlayBack) {
        String finalParentCId = null;
        // currentItem must be a valid index into onlyVideoItems.
        Menu item = onlyVideoItems.get(currentItem);

        Menu parent = AppFeedManager.getParent(item.getIdentifier());
        float playPoint = RememberSpot.getInstance(AppLifecycleObserver.context).getCurrentTimeInSeconds(onlyVideoItems.get(currentItem));
        int currentPlayPointInPercentage;
        if (GenericUtilsKt.isBitmovinPlayerEnabled() || GenericUtilsKt.isValsaFenEnabled()) {
            int currentPosition = 0;
            if (playPoint > 0) {
                currentPosition = (int) playPoint;
            }

            long iTotalPlayTime = AppUtils.getDuration(item.getDuration());
            currentPlayPointInPercentage = 0;
            if (iTotalPlayTime > 0) {
                // For integrated players playPoint is taken as whole seconds: 90 of 600 gives 15
                // percent, with integer division dropping any fraction.
                currentPlayPointInPercentage = (int) ((currentPosition * 100) / iTotalPlayTime);
            }
        } else {
            float currentDurationInSecond = (playPoint / 1000);
            long iTotalPlayTime = AppUtils.getDuration(item.getDuration());
            // Here playPoint is taken as milliseconds and clamped to the duration: 90000 ms of a
            // 600 s item gives 90 s, so 15 percent.
            currentPlayPointInPercentage = (int) (((currentDurationInSecond > iTotalPlayTime) ? iTotalPlayTime : currentDurationInSecond) * 100 / iTotalPlayTime);
        }
        // Signature info must be stored before casting, and the app language must be non-null or
        // requireNonNull throws.
        SignatureResponseModel signatureResponseModel = PersistentManager.getSignatureInfo();
        if (!AppUtils.isEmpty(parent)) {
            finalParentCId = parent.getCid();
        }

        // The flag is negated, so the first request after loadRemoteMedia sends true and later
        // requests for the same item send false.
        SaveStreamRequestModel saveStreamRequestModel = new SaveStreamRequestModel(finalParentCId, item.getCid(), currentPlayPointInPercentage, signatureResponseModel.getLocale_id(), Objects.requireNonNull(GenericUtilsKt.getAppLanguage(signatureResponseModel)), AppConstants.isAmazon ? "amazon" : "android", !isFirstPlay);
        if (!AppUtils.isTvodUserLoggedIn()) {
            // Built only for users not logged in to TVOD; the field keeps its value between calls.
            // AppConfig.AppId must parse as an integer.
            saveAnonymousStreamRequestModel = new SaveAnonymousStreamRequestModel(Integer.parseInt(AppConfig.AppId), finalParentCId, item.getCid(), currentPlayPointInPercentage, signatureResponseModel.getLocale_id(), Objects.requireNonNull(GenericUtilsKt.getAppLanguage(signatureResponseModel)), AppConstants.isAmazon ? "amazon" : "android", AppConfig.TVOD_API_KEY, !isFirstPlay);
        }
        TvodApiManager.INSTANCE.saveStreamList(saveStreamRequestModel, saveAnonymousStreamRequestModel, new OnTvodApiSuccessListener() {
            /**
             * Handles error from stream API.
             *
             */
            @Override
            public void onError(int responseCode) {
                // A failed request clears the flag so the next request again reports a first play.
                isFirstPlay = false;
                apiCallInProgress = false;
            }

            /**
             * Handles successful stream API response.
             * If no content URL but a DRM token comes back, moves on to the
             * next video and ends the session after the last one.
             * Otherwise, initiates casting.
             */
            @Override
            public void onSuccess(String anonymousToken, String contentUrl, String licenseUrl, String drmToken, String cid, String driverType, BitmovinConfigHash bitmovinConfigHash, String playbackFlag) {
                // An empty content URL with a DRM token means this item cannot be cast, so
                // playback moves on to the next item without loading anything.
                if (AppUtils.isEmpty(contentUrl) && !AppUtils.isEmpty(drmToken)) {
                    apiCallInProgress = true;
                    boolean hasNext = onlyVideoItems.size() > currentItem + 1;
                    if (hasNext) {
                        currentItem++;
                        isFirstPlay = false;
                        getStreamingUrl(0, true);
                    }
                    remoteMediaClient.removeProgressListener(progressListener);
                    // Checked against the index before the advance above, so the session is ended
                    // only when there was no next entry, and context and session are
                    // dropped so they are fetched again next time.
                    if (mCastContext != null && !hasNext) {
                        mCastContext.getSessionManager().
                                endCurrentSession(true);
                        mCastSession = null;
                        mCastContext = null;
                    }
                    return;
                }
                if (!TextUtils.isEmpty(contentUrl)) {
                    item.setContentUrl(contentUrl);
                }
                isFirstPlay = true;
                // Stores the item back with its new URL, because getSelectedMedia builds the queue
                // from onlyVideoItems.
                onlyVideoItems.set(currentItem, item);

                getSelectedMedia(position, startPlayBack, anonymousToken, contentUrl, licenseUrl, playbackFlag);


            }
        });

    }

    /**
     * Builds media queue and initiates casting to Cast device.
     *
     * <p>Handles different content types:
     * <ul>
     *   <li>HLS streams for live content and EPG</li>
     *   <li>DASH streams for adaptive playback</li>
     *   <li>MP4 videos for standard playback</li>
     * </ul>
     *
     * <p>Also configures DRM parameters for Bitmovin and Theo players.</p>
     *
     * @param position Playback start position in milliseconds
     * @param startPlayBack True when moving on to the next item of the playlist
     * @param anonymousToken Auth token (for TVOD)
     * @param contentUrl Direct stream URL (optional override)
     * @param licenseKey DRM license server URL
     * @param deviceType Device type (playback flag)
     */
    public void getSelectedMedia(int position, boolean startPlayBack, String anonymousToken, String contentUrl, String licenseKey, String
            deviceType) {
        MediaQueueItem[] queueItems = new MediaQueueItem[onlyVideoItems.size()];
        for (int i = 0; i < onlyVideoItems.size(); i++) {
            Menu item = onlyVideoItems.get(i);

            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            if (!isFake) {
                if (item.getTitle() != null)
                    movieMetadata.
                            putString(MediaMetadata.KEY_TITLE, item.getTitle());
                if (item.getImage() != null)
                    movieMetadata.addImage(new WebImage(Uri.parse(item.getImage())));
            }
            int streamType = MediaInfo.STREAM_TYPE_BUFFERED;
            String mimeType = "video/mp4";
            // HLS is sent as a live stream only for live items or EPG; any other .m3u8 stays
            // buffered with the default type.
            if (item.getContentUrl().contains(".m3u8") && ("live".equalsIgnoreCase(item.getType()) || isEPG)) {
                mimeType = "application/x-mpegurl";
                streamType = MediaInfo.STREAM_TYPE_LIVE;
            } else if (item.getContentUrl().contains(".mpd")) {
                mimeType = "application/dash+xml";
            }
            MediaInfo mediaInfo = null;
            try {
                mediaInfo = new MediaInfo.Builder(
                        (i != currentItem || AppUtils.isEmpty(contentUrl)) ? item.getContentUrl() : contentUrl)
                        .setStreamType(streamType)
                        .setContentType(mimeType)
                        .setCustomData(new JSONObject(new Gson().toJson(getCustomData(item))))
                        .setMetadata(movieMetadata)
                        .build();

                // DRM data is attached only for TVOD apps that have both a token and a content
                // URL; which builder is used depends on the enabled integrated player.
                if (i == currentItem && AppConstants.isTvodApp() && !AppUtils.isEmpty(anonymousToken) && !AppUtils.isEmpty(contentUrl)) {
                    if (GenericUtilsKt.isBitmovinPlayerEnabled()) {
                        MediaLoadOptions mediaLoadOptions =
                                new MediaLoadOptions.Builder()
                                        .setCustomData(GenericUtilsKt.drmBitmovinSenderSource(contentUrl, anonymousToken, licenseKey, deviceType))
                                        .setPlayPosition(position)
                                        .build();

                        remoteMediaClient.load(mediaInfo, mediaLoadOptions);
                    } else if (GenericUtilsKt.isValsaFenEnabled()) {
                        MediaLoadOptions mediaLoadOptions =
                                new MediaLoadOptions.Builder()
                                        .setCustomData(GenericUtilsKt.drmSenderSource(contentUrl, anonymousToken, licenseKey))
                                        .setPlayPosition(position)
                                        .build();
                        remoteMediaClient.load(mediaInfo, mediaLoadOptions);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            queueItems[i] = new MediaQueueItem.Builder(mediaInfo).setAutoplay(true).build();
        }
        // A TVOD load with a token was already sent directly with DRM data above, so the queue is
        // loaded only when there is no token. Fake casts start without a saved position.
        if (AppUtils.isEmpty(anonymousToken)) {
            if (isFake) {
                remoteMediaClient.queueLoad(queueItems, currentItem, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
            } else {
                remoteMediaClient.queueLoad(queueItems, currentItem, MediaStatus.REPEAT_MODE_REPEAT_OFF, position, null);
            }
        }
        if (AppConstants.isTvodApp() && startPlayBack) {
            // The advance guard is released one second after the new load is issued, giving the
            // receiver time to replace the old media before end-of-item checks resume.
            new Handler().postDelayed(() -> apiCallInProgress = false, 1000);

            if (!GenericUtilsKt.isBitmovinPlayerEnabled() && !GenericUtilsKt.isValsaFenEnabled()) {
                remoteMediaClient.addProgressListener(progressListener, 1000);
            }
        }

    }

    /**
     * Progress listener for tracking playback position.
     * Handles auto-advance when video completes.
     */
    private final RemoteMediaClient.ProgressListener progressListener = new RemoteMediaClient.ProgressListener() {
        @Override
        public void onProgressUpdated(long progressMs, long durationMs) {
            if (remoteMediaClient == null)
                return;
            // Set while a stream request for the next TVOD item is pending, so ticks arriving
            // before the new media loads cannot advance currentItem a second time.
            if (apiCallInProgress) {
                return;
            }
            if (remoteMediaClient.getMediaInfo() != null && remoteMediaClient.getMediaInfo().getCustomData() != null) {
                Menu menu = new Gson().fromJson(remoteMediaClient.getMediaInfo().getCustomData().toString(), Menu.class);
                // Fires only when whole seconds played are within one of the item's duration: with
                // a duration of "600", progress of 599, 600 or 601 seconds advances; 598 does not.
                // The duration comes from the receiver's custom data, so it is the item actually
                // playing.
                if (progressMs > 0 && !AppUtils.isEmpty(menu.getDuration()) && !AppUtils.isEmpty(menu.getDuration()) && ((Integer.parseInt(menu.getDuration()) - 1 <= (progressMs / 1000)) && (Math.abs((progressMs / 1000) - Integer.parseInt(menu.getDuration())) <= 1))) {
                    if (AppConstants.isTvodApp()) {
                        if (onlyVideoItems.size() > currentItem + 1) {
                            // Set before the request so ticks arriving during it are ignored.
                            apiCallInProgress = true;
                            currentItem++;
                            isFirstPlay = false;
                            getStreamingUrl(0, true);
                            // The listener is re-added in getSelectedMedia only for non-integrated
                            // players; for the others the status callback alone drives
                            // auto-advance.
                            remoteMediaClient.removeProgressListener(progressListener);
                        }
                    } else {
                        // Outside TVOD the whole playlist is already queued on the receiver, so
                        // moving on only needs queueNext.
                        remoteMediaClient.queueNext(null);
                    }

                }


            }
        }
    };

    /**
     * Callback for remote media client status updates.
     * Handles auto-advance logic when media finishes playing.
     */
    private RemoteMediaClient.Callback callback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            if (remoteMediaClient != null) {
                long streamPosition = remoteMediaClient.getApproximateStreamPosition();
                MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
                // Handles the case where the receiver goes idle at the end of an item, which
                // covers integrated players that never get the progress listener.
                if (mediaStatus != null && mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE && !AppUtils.isEmpty(onlyVideoItems.get(currentItem).getDuration()) && (Integer.parseInt(onlyVideoItems.get(currentItem).getDuration()) - 1 <= (streamPosition / 1000)) && remoteMediaClient != null) {
                    if (apiCallInProgress) {
                        return;
                    }
                    if (remoteMediaClient.getMediaInfo() != null && remoteMediaClient.getMediaInfo().getCustomData() != null) {
                        Menu menu = new Gson().fromJson(remoteMediaClient.getMediaInfo().getCustomData().toString(), Menu.class);
                        if (streamPosition > 0 && !AppUtils.isEmpty(menu.getDuration()) && ((Integer.parseInt(menu.getDuration()) - 1 <= (streamPosition / 1000)) && (Math.abs((streamPosition / 1000) - Integer.parseInt(menu.getDuration())) <= 1))) {
                            if (AppConstants.isTvodApp()) {
                                if (onlyVideoItems.size() > currentItem + 1) {
                                    apiCallInProgress = true;
                                    currentItem++;
                                    isFirstPlay = false;
                                    getStreamingUrl(0, true);
                                    remoteMediaClient.removeProgressListener(progressListener);
                                }

                            } else {
                                remoteMediaClient.queueNext(null);
                            }
                        }

                    }
                }
            }
        }
    };


    /**
     * Gets or creates Cast context.
     *
     * @param context Application context
     * @return Cast context or null if casting not available
     */
    public CastContext getmCastContext(Context context) {
        try {
            // Casting is off on Amazon builds, where this returns null.
            if (hasCasting()) {
                if (mCastContext == null) {
                    mCastContext = CastContext.getSharedInstance(context);
                }
                return mCastContext;
            }
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Gets current Cast session.
     *
     * @return Active Cast session or null
     */
    public CastSession getmCastSession() {
        try {
            if (hasCasting()) {
                if (mCastSession == null) {
                    // If the context was never created, the resulting exception is caught and null
                    // is returned.
                    mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
                }
                return mCastSession;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Checks if casting is available on current build flavor.
     *
     * @return true if casting is supported (non-Amazon builds)
     */
    public boolean hasCasting() {
        return !AppConstants.isAmazon;
    }

    /**
     * Initializes Google Cast SDK.
     *
     * @param context Application context
     */
    public void initializeCast(Context context) {
        try {
            if (hasCasting()) {
                mCastContext = CastContext.getSharedInstance(context);
                mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts casting the selected item and the videos after it.
     *
     * <p>Determines if TVOD stream fetch is needed
     * before initiating Cast playback.</p>
     */
    public void loadRemoteMedia(int position, ArrayList<ItemNAd> videoList, int itemIndex, boolean isFake, boolean isEPG) {
        // Reset so the first stream request of this cast reports a first play, and no request
        // of an earlier cast still blocks auto-advance.
        isFirstPlay = false;
        apiCallInProgress = false;
        this.isFake = isFake;
        this.isEPG = isEPG;
        // A session must already be set through initializeCast, getmCastSession or
        // setmCastSession; otherwise nothing is cast.
        if (mCastSession == null) {
            return;
        }
        remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        onlyVideoItems = getOnlyVideoList(videoList, itemIndex);
        if (!GenericUtilsKt.isBitmovinPlayerEnabled() && !GenericUtilsKt.isValsaFenEnabled()) {
            // Integrated players get no progress listener; they rely on the status callback.
            remoteMediaClient.addProgressListener(progressListener, 1000);
        }
        remoteMediaClient.unregisterCallback(callback);
        remoteMediaClient.registerCallback(callback);
        if (!AppConstants.isTvodApp()) {
            // Without TVOD the URLs are already on the items, so the queue is sent straight away
            // with no token.
            getSelectedMedia(position, false, null, null, null, null);
            return;
        }
        if (!AppUtils.isEmpty(onlyVideoItems)) {
            // Resets a currentItem left over from an earlier, longer playlist so the stream
            // request indexes a valid entry.
            if (currentItem >= onlyVideoItems.size()) {
                currentItem = 0;
            }
            getStreamingUrl(position, false);
        }


    }

    public void setmCastSession(CastSession mCastSession) {
        this.mCastSession = mCastSession;
    }

    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }
}
