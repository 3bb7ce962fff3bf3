package core2.maz.com.core2.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MergingMediaSource;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.material.tabs.TabLayout;
import com.maz.customLayouts.image.MazImageView;
import com.npaw.NpawPlugin;
import com.npaw.NpawPluginProvider;
import com.npaw.analytics.video.VideoAdapter;
import com.npaw.analytics.video.ads.AdAdapter;
import com.npaw.media3.exoplayer.Media3ExoPlayerAdapter;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Constants;
import core2.maz.com.core2.data.api.APIManager;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.ads.AdHelper;
import core2.maz.com.core2.features.ads.ExoPlayerManager;
import core2.maz.com.core2.features.ads.SpotxManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.analytics.NpawWrapper;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelInterface;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelPresenter;
import core2.maz.com.core2.features.parentallock.PLCInterstitialController;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.features.player.ExoplayerUtil;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel;
import core2.maz.com.core2.features.tvod.model.responseModel.ApiEntitlementModel;
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.LiveVideoPlayActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BitmovinAnalytics;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.NetworkStatusHelper;
import core2.maz.com.core2.utills.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Video fragment gets instantiate in case feed type is Video.
 * In video fragment all logic of videoPlay, querying parents and children is done.
 */

public class VideoFragment extends Fragment implements Player.Listener, PlayerView.ControllerVisibilityListener, AdHelper, ExoPlayerManager.OnAdLoaderListener, LiveChannelInterface, OnRenderListener, PLCInterstitialController.ParentalLockUtilsCallback {
    public static final String FIRST_ITEM = "firstItem";
    public static final String TAG;
    /**
     * Cookie store whose policy accepts cookies only from the server that set them; it is created
     * once per process in the static initializer below.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    /**
     * Holds the last instance that getInstance handed out or that onResume made current, so code
     * reaching the fragment through this field sees whichever fragment resumed most recently.
     */
    public static VideoFragment videoFragment;

    static {
        TAG = "VideoFragment";
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Index into menus of the item being played. It is advanced on end or error, reset to 0 when
     * the list is exhausted, set back to 0 in onResume when it is out of range, and copied into
     * spotxManager when it is set from a remembered spot or reset.
     */
    public int currentItem = 0;
    /**
     * Item whose lock state, title and remembered spot govern the screen: the first menu itself
     * for live and svideo lists, otherwise that menu's parent from AppFeedManager. It may be null
     * when no parent is found.
     */
    public Menu cta;
    /* This contains the list of videos which might be Video Of The Day
     * Or a video inside a section.
     */
    public ArrayList<Menu> menus;
    /**
     * Created lazily by getAdsLoader for the current ad tag and released when the tag changes;
     * stopPlayer detaches it from the player but keeps the instance.
     */
    private AdsLoader adsLoader;
    /**
     * Carries the URI, subtitles and, for IMA ads, the ads configuration of the item about to
     * play. initializePlayer replaces it with a fresh builder on every call, and setPlayerSource
     * or prepareImaPlayer builds the MediaItem from it.
     */
    MediaItem.Builder builder;
    /**
     * Runs the delayed loadAd posted by checkForAd. onPause and setUserVisibleHint(false) remove
     * the callback and null the handler, and checkForAd makes a new one when it needs it.
     */
    Handler adHandler = new Handler();
    /**
     * Runs the one-second delayed first start posted by onResume. It is nulled on pause or when
     * hidden and recreated in setUserVisibleHint(true), so while it is null onResume schedules no
     * delayed start.
     */
    Handler playHandler = new Handler();
    private RelativeLayout videoContainer;
    private boolean shouldShowAutoStreamAfterAd = false;
    private boolean isAutoPlayFromSection = false;
    /**
     * Play-when-ready flag given to a newly built player; releasePlayer copies the released
     * player's flag here so the next player starts in the same state.
     */
    private boolean shouldAutoPlay;
    /**
     * When true, setMediaItem is told not to reset the position, so the seek done in
     * initializePlayer survives preparation. Any item that is neither live nor svideo sets it
     * before that seek.
     */
    private boolean shouldRestorePosition;
    /**
     * Media item index that initializePlayer seeks to when restoring.
     */
    private int playerWindow;
    /**
     * Resume position in milliseconds, filled from RememberSpot (seconds times 1000), from the
     * released player or from saved state; C.TIME_UNSET makes initializePlayer seek to the default
     * position instead.
     */
    private long playerPosition;
    private Runnable mRunnableAutoStream;
    private Handler mHandlerAutoStream;
    private PlayerView simpleExoPlayerView;
    private ExoPlayer mPlayer;
    private DataSource.Factory dataSourceFactory;
    private Handler mainHandler;
    private String userAgent;
    private ImageView exitButton;
    private MappingTrackSelector trackSelector;
    private boolean isVisibleToUser;
    /* The current SectionIdentifier
     * That currently is being opened.
     */
    private int sectionIdentifier;
    /**
     * True until the first visible start: while it holds, onResume delays the start by one second,
     * and the delayed runnable or the first hide clears it.
     */
    private boolean isFirst = true;
    /* Shown over the player when the item is locked,
     * hidden otherwise.
     */
    private View videoBackground;
    /* The stream/video is being locked or not we get to know which views to show. */
    private boolean isLocked;
    /**
     * Channel id last reported by LiveChannelPresenter. It replaces the text channelId in the
     * live-channel URL, and a report with a different id makes liveStreamActive rebuild the
     * player.
     */
    private String liveChannelId = null;
    private MazImageView ivLiveChannelBackground;
    private RelativeLayout progressContainer;
    private RelativeLayout imageContainer, autoStreamEntryLayout;
    /**
     * Mirror of the player's play-when-ready state kept by onPlayWhenReadyChanged;
     * initializePlayer starts video beaconing only while it is true, and STATE_READY registers the
     * network receiver only then.
     */
    private boolean playWhenReady = true;
    private LiveChannelPresenter liveChannelPresenter;
    /**
     * In TVOD mode, false until the first successful save-stream reply, which then builds the
     * player; later replies only update URL and analytics values. Once it is true, anonymous users
     * stop the beacon on the next tick.
     */
    private boolean isFirstPlay = false;
    private float currentExoPosition = 0;
    private float exoVideoDuration = 0;
    private int exoProgress = 0;
    private Timer seekTimer;
    private TimerTask progressSeekTask;
    /**
     * Ad tag of the current adsLoader, compared in getAdsLoader to decide whether the loader must
     * be replaced.
     */
    private Uri loadedAdTagUri;
    private ExoPlayerManager exoPlayerManager;
    /**
     * NPAW IMA ad adapter created by reflection in initializePlayer. It is kept through a mid-roll
     * reload so NPAW keeps the same ad adapter, and cleared in other cases when the ads loader is
     * released.
     */
    private Object imaAdapter;
    /**
     * True between onResume and onPause; onLoadedAds starts SpotX ads only while this and
     * isVisibleToUser both hold.
     */
    private boolean isResumed;
    private MergingMediaSource mergedSource;
    /**
     * Content duration in whole seconds, taken at STATE_READY while no ad plays. A value of 0
     * blocks remember-spot saving, and the ad-break check compares the current second with it to
     * stop its timer at the end.
     */
    private int videoTotalDuration = 0;
    private SaveAnonymousStreamRequestModel saveAnonymousStreamRequestModel = null;
    private String cid = null, videoIdValue = null, episodeNumberValue = null;
    private BitmovinConfigHash bitmovinConfig = null;
    /**
     * Playback URL returned by the TVOD save-stream reply, passed with the menu's content URL to
     * GenericUtilsKt.getExoVideoContentURL and into analytics events.
     */
    private String responseURL = null;
    private PLCInterstitialController plcInterstitialController = null;
    private Timer tvodBeaconTimer;
    private TimerTask tvodBeaconTask;
    /**
     * Set when the GA video-start event must wait for the TVOD stream reply; postStreamProgress
     * then sends it once with the returned URL and video id.
     */
    private boolean sendGA4EventsAfterStreamApi = false;
    /**
     * Same deferral for the time-in-feed GA event that onResume would otherwise send at once.
     */
    private boolean sendGA4EventsFeedAfterStreamApi = false;
    private AppCompatTextView textViewAutoStream;
    private boolean isComingFromExtra;
    /**
     * Set by handleAdBreakPlay while a non-VMAP mid-roll reloads the item. It keeps the IMA and
     * NPAW adapters alive through releaseAdsLoader and releasePlayer, and initializePlayer clears
     * it once a player exists.
     */
    private boolean isMidRollAdPlaying = false;
    /**
     * Time-in-feed GA label built in onResume from the lock state and reused when the TVOD reply
     * arrives.
     */
    private String action = "";
    private Handler exitHandler = new Handler(Looper.getMainLooper());
    private NetworkStatusHelper networkStatusHelper;
    private Runnable playRunnable;

    /* GOOGLE CAST CHANGES */
    /*For session manager to handle the playing in different modes*/
    private CastContext mCastContext;
    private CastSession mCastSession;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private CastingManager.PlaybackLocation mLocation;
    private VideoAdapter videoAdapter;
    private NpawPlugin npawPlugin;
    /* GOOGLE CAST CHANGES ENDS */

    private SpotxManager spotxManager;

    private Runnable adRunnable;

    /**
     * Item index chosen from the remembered spot or restored state; getDefaultInitialPosition
     * passes it with currentItem to exoPlayerManager.isAutoPlayCheck in every GA start and end
     * event.
     */
    private int defaultPosition = 0;
    /**
     * Listens for local network_switch broadcasts, registered at STATE_READY and unregistered in
     * releasePlayer. On a connected cellular network with a live player it shows the cellular
     * playback warning, asking APIManager to fetch the dialog data first when none is cached.
     */
    private final BroadcastReceiver mNetworkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = intent.getBooleanExtra(Constants.IS_CONNECTED_NETWORK_SWITCH_KEY, false);
            String networkType = intent.getStringExtra(Constants.NETWORK_TYPE_NETWORK_SWITCH_KEY);
            if (isConnected && Constants.NETWORK_CELLULAR.equalsIgnoreCase(networkType)) {
                if (mPlayer != null) {
                    if (APIManager.mListCellularPlaybackWarningDialog == null) {
                        APIManager.getInstance().getCellularPlaybackWarningDialog(getActivity(), mPlayer);
                    } else {
                        Utils.showCellularPlaybackWarningAlert(getActivity(), mPlayer, APIManager.mListCellularPlaybackWarningDialog);
                    }
                }
            }
        }
    };

    public VideoFragment() {
    }

    /**
     * Lazy accessor for the static instance; because onResume overwrites the field, it can return
     * a fragment other than one created here.
     */
    public static VideoFragment getInstance() {
        if (videoFragment == null) {
            videoFragment = new VideoFragment();
        }
        return videoFragment;
    }

    /**
     * True only for a live item whose stream provider has type jw_player. Such channels get their
     * channel id from LiveChannelPresenter polling, never take checkForAd's ad branch, and show
     * the spinner instead of advancing on errors.
     */
    public static boolean isLiveChannel(Menu menu) {
        return "live".equalsIgnoreCase(menu.getType()) && !AppUtils.isEmpty(menu.getLiveStreamProvider()) && "jw_player".equalsIgnoreCase(menu.getLiveStreamProvider().getType());
    }

    /**
     * Stops the one-second mid-roll polling timer; purge drops the cancelled task from the timer's
     * queue. The fields stay set, and repeated calls only cancel again.
     */
    private void cancelSeekTimer() {
        if (progressSeekTask != null) {
            progressSeekTask.cancel();
        }
        if (seekTimer != null) {
            seekTimer.cancel();
            seekTimer.purge();
        }
    }

    /**
     * Stops the TVOD save-stream beacon timer in the same way; it is called before each new beacon
     * timer, on pause and when the stream API fails.
     */
    private void cancelTvodBeaconTimer() {
        if (tvodBeaconTask != null) {
            tvodBeaconTask.cancel();
        }
        if (tvodBeaconTimer != null) {
            tvodBeaconTimer.cancel();
            tvodBeaconTimer.purge();
        }
    }

    /**
     * For non V map MidRollAdBreak
     *
     * @param cuepoints
     */
    private void checkIfNonVmapAdBreak(ArrayList<Long> cuepoints) {
        // Runs once per second on the UI thread from the seek timer and does nothing until
        // playback has passed 0 ms. Times are whole seconds: 65,400 ms played gives
        // currentPlayerTime 65, and playerPosition 30,000 ms gives rememberSpotTime 30. The
        // frequency check and the cue-point check are independent, so both may call
        // handleAdBreakPlay on the same tick.
        if (mPlayer != null && mPlayer.getCurrentPosition() > 0) {
            /* AD BREAK PLAIN FREQUENCY VALUES */
            int frequency = AppUtils.nonVmapAdBreakFrequency();
            int currentPlayerTime = (int) (mPlayer.getCurrentPosition() / 1000);
            int rememberSpotTime = Math.round(playerPosition / 1000);
            if (AppUtils.isNonVmapAdBreakFrequency()) {
                // Example: frequency 300 and 600 s played give offset 0, an ad-break candidate;
                // 601 s gives offset 1 and no break.
                int mOffset = currentPlayerTime % frequency;
                if (mGoogleRequestAds(mOffset, currentPlayerTime)) {
                    handleAdBreakPlay();
                }
            }
            /* CUE POINT CHECKS WITH TIMER */
            if (AppUtils.isNonVmapCuePointKey()) {
                if (mGoogleRequestCuePoint(currentPlayerTime, rememberSpotTime, cuepoints)) {
                    handleAdBreakPlay();
                }
            }

        }
    }

    /**
     * This method will check if nonVmap Ad should be played or not based on frequency
     *
     * @param mOffset
     * @param currentPlayerTime
     * @return
     */
    private boolean mGoogleRequestAds(int mOffset, int currentPlayerTime) {
        // Fires on exact multiples of the frequency, but never at second 0, at the recorded total
        // duration, or at the second of the resume position, so starting from a resume spot that
        // falls on a multiple does not trigger a break at once. Reaching the total duration also
        // cancels the timer as a side effect.
        if (currentPlayerTime == videoTotalDuration) {
            /* Cancel the timer once the end of the video is reached */
            cancelSeekTimer();
        }
        return (currentPlayerTime > 0 && mOffset == 0 && currentPlayerTime != videoTotalDuration && currentPlayerTime != playerPosition / 1000);
    }

    /**
     * This method will check if nonVmap Ad should be played or not based on cuePoints
     *
     * @param currentPlayerTime
     * @param rememberSpotTime
     * @param cuepoints
     * @return
     */
    private boolean mGoogleRequestCuePoint(int currentPlayerTime, int rememberSpotTime, ArrayList<Long> cuepoints) {
        // Two cases. With no resume spot it fires when the current second is a cue point (cue
        // points 120 and 300, current second 120: true). With a resume spot it tests whether the
        // resume second itself is a cue point and then fires on any second other than that one.
        return (rememberSpotTime == 0 && currentPlayerTime > 0 && cuepoints.contains((long) currentPlayerTime)) || (currentPlayerTime > 0 && rememberSpotTime > 0 && cuepoints.contains((long) rememberSpotTime) && currentPlayerTime != rememberSpotTime);
    }

    /**
     * Order matters: the flag protects the IMA and NPAW adapters during the reload,
     * setRememberSpot stores the current second while mPlayer still exists, setPlayerPosition
     * reads that spot back into currentItem and playerPosition, and loadAd then prepares the item
     * again with its ad tag so content resumes there after the break.
     */
    private void handleAdBreakPlay() {
        isMidRollAdPlaying = true;
        setRememberSpot();
        setPlayerPosition();
        loadAd();
    }

    /**
     * Shows the stream-on-entry banner with text and colour from the cached app feed and hides it
     * after 5000 ms. With no text in the feed the banner is hidden at once, and the hide runnable
     * is still posted.
     */
    private void displayAutoStreamText() {
        autoStreamEntryLayout.setVisibility(View.VISIBLE);
        if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(CachingManager.getAppFeed().getStreamOnEntryInstructionsText())) {
            textViewAutoStream.setText(CachingManager.getAppFeed().getStreamOnEntryInstructionsText());
        } else {
            /* This case is for showing if stream on entry text is null. */
            autoStreamEntryLayout.setVisibility(View.GONE);
        }
        if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(CachingManager.getAppFeed().getStreamOnEntryTextColor())) {
            textViewAutoStream.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getStreamOnEntryTextColor()));
        }
        // Kept in a field so onLoadedAds can cancel the hide when an ad interrupts, and loadAd can
        // show the banner again after the ad.
        mRunnableAutoStream = () -> autoStreamEntryLayout.setVisibility(View.GONE);
        mHandlerAutoStream.postDelayed(mRunnableAutoStream, 5000);
    }

    /**
     * Supplied to DefaultMediaSourceFactory as the ads-loader provider, so ExoPlayer calls it for
     * each media item carrying an ads configuration. A different ad tag releases the old loader
     * first; a loader is then created once through ExoPlayerManager and bound to the current
     * player. It returns null when ExoPlayerManager returns nothing or an object that is not an
     * AdsLoader.
     */
    private AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
        if (!adsConfiguration.adTagUri.equals(loadedAdTagUri)) {
            releaseAdsLoader();
            loadedAdTagUri = adsConfiguration.adTagUri;
        }
        if (adsLoader == null) {
            Object adLoader = exoPlayerManager.createAdLoader(mPlayer, menus.get(currentItem), simpleExoPlayerView, imaAdapter, this);
            if (adLoader != null) {
                if (adLoader instanceof AdsLoader) {
                    adsLoader = (AdsLoader) adLoader;
                }
            }
        }
        if (adsLoader != null) {
            adsLoader.setPlayer(mPlayer);
        }
        return adsLoader;
    }

    /**
     * Acts only when a loader exists: it releases the loader, forgets its tag, drops the IMA
     * adapter unless a mid-roll reload is running, and clears ad views from the player overlay.
     */
    private void releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
            if (!isMidRollAdPlaying) {
                imaAdapter = null;
            }
            loadedAdTagUri = null;
            if (simpleExoPlayerView != null && simpleExoPlayerView.getOverlayFrameLayout() != null) {
                simpleExoPlayerView.getOverlayFrameLayout().removeAllViews();
            }
        }
    }

    /**
     * With this method we have initialized the player.
     */
    private void initializePlayer(boolean shouldEnterAd) {
        // Sets the analytics context, decides controls, cta and lock state from the list, builds
        // an ExoPlayer with the ads-aware media source factory when none exists, fills builder
        // with the URI and subtitles, then attaches live-channel polling, NPAW, MediaMelon and
        // Bitmovin. With shouldEnterAd it ends in checkForAd, which later prepares the item;
        // without it the caller must call setPlayerSource itself, as playInitPlayer and
        // preparePlayer do.
        if (getActivity() instanceof MainActivity) {
            handleTabLayout(true);
        }
        // Any earlier mid-roll polling stops before a new item is set up.
        cancelSeekTimer();

        builder = new MediaItem.Builder();

        // With no menus nothing else runs, so no player is created and builder stays empty.
        if (menus == null || menus.isEmpty()) {
            return;
        }

        final Menu menu = menus.get(currentItem); // simulatedLive | VOD Videos | Parent Videos

        // Saved and search entries get an event label of the form "saved | title" or "search |
        // title" instead of the menu's full path.
        if (!isComeFromSaved() && !isComeFromSearch()) {
            //set screen name and event
            PersistentManager.setEventLabel(GoogleAnalyaticHandler.getCompletePath(menu));
        } else {
            PersistentManager.setEventLabel(new StringBuilder("").append((isComeFromSaved() ? "Saved" : "Search").toLowerCase()).append(" | ").append(Utils.getTitleForAnalytics(menu)).toString());
        }
        PersistentManager.setContentUrl(GenericUtilsKt.getExoVideoContentURL(menu.getContentUrl(), responseURL));
        PersistentManager.setContentId(menu.getIdentifier());
        //resetting the video resolution for the new item
        AppConstants.videoResolution = "";
        if (playWhenReady) {
            // when player runs and the video is being played,only then start should be sent.
            AppLifecycleObserver.startVideoBeaconing();
        }
        String exoVideoContentUrl = GenericUtilsKt.getExoVideoContentURL(menu.getContentUrl(), responseURL);
        // Controls, cta and the live-channel checks are decided from the first menu, while the URL
        // and the lock come from menus[currentItem].
        Menu liveMenu = menus.get(0);
        Menu parent = null; // -> returns fake/vid parent data
        if (!AppUtils.isEmpty(menus)) {
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
        }
        boolean isParentFake = false;
        if (parent != null && "fake".equalsIgnoreCase(parent.getType())) {
            isParentFake = true;
        }
        boolean shouldShowControls = false;
        // Controls are configured only for live lists and for vid lists whose parent is not fake.
        // For such vid lists shouldShowControls is always true; for live lists it follows
        // AppConfig.kEnableControlsLivePlayer. Other types keep the view's earlier settings.
        if ("live".equalsIgnoreCase(liveMenu.getType())
                || (!isParentFake && "vid".equalsIgnoreCase(liveMenu.getType()))) {
            shouldShowControls = AppConfig.kEnableControlsLivePlayer
                    || (!isParentFake && "vid".equalsIgnoreCase(liveMenu.getType()));
            simpleExoPlayerView.setUseController(shouldShowControls);
            simpleExoPlayerView.setShowFastForwardButton(true);
            simpleExoPlayerView.setShowPreviousButton(false);
            simpleExoPlayerView.setShowNextButton(false);
            simpleExoPlayerView.setShowRewindButton(true);
        }
        if ("live".equalsIgnoreCase(liveMenu.getType()) || "svideo".equalsIgnoreCase(liveMenu.getType())) {
            cta = liveMenu;
        } else {
            cta = AppFeedManager.getParent(liveMenu.getIdentifier());
        }

        Context context = getContext();
        // The lock comes from TVOD entitlement in TVOD apps, from MainActivity's purchase helper
        // otherwise, and is false outside MainActivity; without a context the previous value
        // stays.
        if (context != null) {
            if (AppConstants.isTvodApp()) {
                isLocked = GenericUtilsKt.isTVODLocked(menu);
            } else {
                if (getActivity() instanceof MainActivity) {
                    isLocked = (((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta));
                } else {
                    isLocked = false;
                }
            }
        }

        // The activity is preferred as the player context, with getContext() as fallback.
        Context playerContext;
        if (getActivity() != null) {
            playerContext = getActivity();
        } else {
            playerContext = getContext();
        }

        // Everything in this block, including putting the URI on the builder, runs only when no
        // player exists yet.
        if (mPlayer == null && playerContext != null) {
            //if IMA adapter is not disabled from config then only instantiate ima adapter
            if (!isMidRollAdPlaying && !GenericUtilsKt.isConfigIMADisabled()) {
                try {
                    Class<?> imaAdapterClass = Class.forName("com.npaw.ima.ImaAdapter");
                    Constructor<?> IMAAdapterConstructor = imaAdapterClass.getConstructor(AdAdapter.InsertionType.class);
                    imaAdapter = IMAAdapterConstructor.newInstance(AdAdapter.InsertionType.CLIENT_SIDE);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | java.lang.InstantiationException e) {
                    e.printStackTrace();
                }
            }

            RenderersFactory renderersFactory = ExoplayerUtil.buildRenderersFactory(playerContext, false);
            // Routing ads through getAdsLoader means every MediaItem with an ads configuration
            // gets its loader from this fragment, with ad UI drawn over simpleExoPlayerView.
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory).setLocalAdInsertionComponents(this::getAdsLoader, simpleExoPlayerView);
            trackSelector = new DefaultTrackSelector(playerContext);
            // Live streams whose captions are turned off in the app have embedded captions
            // disabled in the track selector.
            if ("live".equalsIgnoreCase(menu.getType())) {
                if (!Utils.isCaptionEnabled(getActivity())) {
                    GenericUtilsKt.disableEmbeddedNativeClosedCaption(trackSelector, playerContext);
                }
            }

            if (context != null) {
                // Seek back and seek forward each step 15,000 ms, that is 15 s.
                mPlayer = new ExoPlayer.Builder(playerContext, renderersFactory).setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).setSeekBackIncrementMs(15000).setSeekForwardIncrementMs(15000).build();
                mPlayer.addListener(this);
                mPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
                simpleExoPlayerView.setShowNextButton(false);
                simpleExoPlayerView.setShowPreviousButton(false);
                simpleExoPlayerView.setPlayer(mPlayer);
                mPlayer.setPlayWhenReady(shouldAutoPlay);
                mPlayer.addListener(this);

                // Any item that is neither live nor svideo restores position, so a playerPosition
                // of 0 still seeks to 0 ms of playerWindow.
                if (!"live".equalsIgnoreCase(menu.getType()) && !"svideo".equalsIgnoreCase(menu.getType())) {
                    shouldRestorePosition = true;
                }
                if (shouldRestorePosition) {
                    // C.TIME_UNSET, stored by releasePlayer for non-seekable windows, seeks to the
                    // window's default position instead.
                    if (playerPosition == C.TIME_UNSET) {
                        mPlayer.seekToDefaultPosition(playerWindow);
                    } else {
                        mPlayer.seekTo(playerWindow, playerPosition);
                    }
                }
                //Set Video_Start event time to GA
                GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch(), menus.get(currentItem).getCatalog(), responseURL, videoIdValue, false);
                Log.d("VideoURL:- ", exoVideoContentUrl);
                // Playback macros are filled in for the current item; for jw_player live channels
                // the literal text channelId in the result is then replaced, but only once polling
                // has supplied an id.
                exoVideoContentUrl = GenericUtilsKt.getPlaybackMacroUrl(menus.get(currentItem), exoVideoContentUrl, false, videoIdValue);
                String playbackUrl = exoVideoContentUrl;
                if (isLiveChannel(liveMenu) && liveChannelId != null) {
                    playbackUrl = exoVideoContentUrl.replace("channelId", liveChannelId);
                }
                Uri uri = Uri.parse(playbackUrl);
                // Sidecar subtitles are attached only for fake items or items with a fake parent,
                // when captions are enabled and the item lists closed captions; all other cases
                // hide the subtitle button. A failure while building them shows a toast and
                // finishes the hosting activity.
                if (("fake".equalsIgnoreCase(menu.getType()) || (!AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier())) && "fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType()))) && Utils.isCaptionEnabled(getActivity()) && !AppUtils.isEmpty(menu.getClosedCaptions())) {
                    try {
                        builder.setUri(uri);
                        if (!AppUtils.isEmpty(GenericUtilsKt.getAllSubtitleList(menu, getContext()))) {
                            builder.setSubtitleConfigurations(GenericUtilsKt.getAllSubtitleList(menu, getContext()));
                        } else {
                            simpleExoPlayerView.setShowSubtitleButton(false);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(MyApplication.getAppContext(), "Unable to play this video", Toast.LENGTH_LONG).show();
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) context).finish();
                        } else {
                            ((LiveVideoPlayActivity) context).finish();
                        }
                        return;
                    }
                } else {
                    simpleExoPlayerView.setShowSubtitleButton(false);
                    builder.setUri(uri);
                }
            }
        }

        // A jw_player live channel with a provider URL starts polling only when the presenter's
        // timer is not yet running; polling later reports back through liveStreamActive or
        // liveStreamInActive.
        if (isLiveChannel(liveMenu)) {
            if (!AppUtils.isEmpty(liveMenu.getLiveStreamProvider().getUrl()) && !liveChannelPresenter.isLiveChannelTimerInitialised()) {
                if (liveChannelPresenter != null) {
                    liveChannelPresenter.cancelLiveChannelTimer();
                    liveChannelPresenter.startLiveChannelPolling(liveMenu.getLiveStreamProvider(), 0);
                }
            }
        }

        // NPAW
        if (mPlayer != null) {
            // During a mid-roll reload the NPAW adapter is kept and the flag is consumed here;
            // otherwise a new NPAW video adapter is attached when an account code and plugin
            // exist.
            if (!isMidRollAdPlaying) {
                if (!AppUtils.isEmpty(AppConfig.npawAccountCode) && npawPlugin != null) {
                    setNPAWAdapter();
                }
            } else {
                isMidRollAdPlaying = false;
            }
            //Attaching MediaMelon to ExoPlayer
            if (GenericUtilsKt.isMediaMelonEnabled() && !AppUtils.isEmpty(AppConfig.MEDIA_MELON_CUSTOMER_ID) && !AppConfig.iskTheoMediaMelonAndroidSDK) {
                try {
                    Class<?> wrapperClass = Class.forName("core2.maz.com.core2.utills.MediaMelonExoWrapper");
                    Method method = wrapperClass.getDeclaredMethod("setExoPlayerInfo", Menu.class, ExoPlayer.class, String.class, String.class, String.class, String.class);
                    method.invoke(wrapperClass, menu, mPlayer, null, videoIdValue, episodeNumberValue, exoVideoContentUrl);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            // Bitmovin analytics attach when bitmovinConfig, which is set from the TVOD stream
            // reply, carries a usable key.
            if (GenericUtilsKt.isBitmovinAnalyticsKeyAvailable(bitmovinConfig)) {
                BitmovinAnalytics.attachAnalyticsCollector(mPlayer, getContext(), menu, false, bitmovinConfig);
            }
        }

        if (shouldEnterAd) {
            checkForAd(true);
        }

    }

    /**
     * Here we have defined the conditions to enter to exit button
     *
     * @return
     */
    private boolean isExitButtonToBeShown() {
        // True in three cases: in MainActivity when the current item asks for an interstitial on
        // back, in MainActivity when the liveSimLiveSubSection argument is set, and always in
        // LiveVideoPlayActivity. The exit button's click handler and onVisibilityChanged both
        // check it.
        return (!AppUtils.isEmpty(menus) && getActivity() != null && getActivity() instanceof MainActivity && GenericUtilsKt.isShowInterstitialOnBack(false, false, false, false, menus.get(currentItem))) || (getArguments() != null && getArguments().getBoolean("liveSimLiveSubSection", false) && getActivity() != null && getActivity() instanceof MainActivity) || getActivity() instanceof LiveVideoPlayActivity;
    }

    /**
     * Returns the visibility flag that setUserVisibleHint, onCreateView and onResume keep.
     */
    public boolean isFragmentVisible() {
        return isVisibleToUser;
    }

    /**
     * Called by LiveChannelPresenter when the channel stream is up. It hides the feed image, or
     * the spinner when the channel has no feed image, and rebuilds the player only when channelId
     * differs from liveChannelId. The first report after start or after liveStreamInActive always
     * rebuilds because liveChannelId is null then; repeated reports of the same id leave playback
     * alone.
     */
    @Override
    public void liveStreamActive(String channelId) {
        Menu channel = menus.get(0);
        if (getActivity() instanceof MainActivity) {
            handleTabLayout(false);
        }
        if (isLiveChannel(channel) && !AppUtils.isEmpty(channel.getLiveFeedImage()) && !AppUtils.isEmpty(channel.getLiveFeedImage().getUrl())) {
            imageContainer.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.GONE);
        }
        boolean channelChanged = false;
        if (liveChannelId == null) {
            channelChanged = true;
        } else {
            channelChanged = !liveChannelId.equals(channelId);
        }
        liveChannelId = channelId;
        if (channelChanged) {
            stopPlayer();
            PersistentManager.setEventAction("video_ended");
            AppLifecycleObserver.cancelVideoStreamingBeacon();
            initializePlayer(true);
        }
    }

    /*Clears the player and displays the video image*/
    @Override
    public void liveStreamInActive() {
        // Releases the player and its MediaMelon, NPAW and Bitmovin collectors, then clears
        // liveChannelId so the next active report restarts playback. The feed image is shown only
        // while the lock overlay is not visible; channels without a feed image show the spinner
        // instead.
        if (mPlayer != null) {
            mPlayer.removeListener(this);
            mPlayer.stop();
            mPlayer.release();
            //destroying MediaMelon
            if (GenericUtilsKt.isMediaMelonEnabled() && !AppUtils.isEmpty(AppConfig.MEDIA_MELON_CUSTOMER_ID) && !AppConfig.iskTheoMediaMelonAndroidSDK) {
                try {
                    Class<?> wrapperClass = Class.forName("core2.maz.com.core2.utills.MediaMelonExoWrapper");
                    Method method = wrapperClass.getDeclaredMethod("reportEndState");
                    method.invoke(wrapperClass);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            NpawWrapper.releaseNpaw(videoAdapter);
            // detach analytics
            BitmovinAnalytics.detachAnalyticsCollector(bitmovinConfig);
            mPlayer = null;
        }
        liveChannelId = null;

        Menu channel = menus.get(0);
        if (isLiveChannel(channel) && !AppUtils.isEmpty(channel.getLiveFeedImage()) && !AppUtils.isEmpty(channel.getLiveFeedImage().getUrl())) {
            if (videoBackground.getVisibility() != View.VISIBLE) {
                progressContainer.setVisibility(View.GONE);
                imageContainer.setVisibility(View.VISIBLE);
                ivLiveChannelBackground.loadImage(channel.getLiveFeedImage().getUrl());
                ivLiveChannelBackground.setContentDescription(channel.getImageAltTag());
            }
        } else {
            progressContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Plays the current item, or starts over from the first item when the list is finished.
     */
    private void nextVideo() {
        // Both branches start an item from its beginning, with playerPosition 0 and isFirstPlay
        // false, so in TVOD mode the next stream reply builds the player. When currentItem has run
        // past the list, releaseAllPlayerResources resets it to 0 first: with three items,
        // advancing from index 2 to 3 loops back to index 0.
        if (currentItem < menus.size()) {
            stopPlayer();
            isFirstPlay = false;
            playerPosition = 0;
            AppConstants.simulatedLiveVideoNum = currentItem;
            if (AppConstants.isTvodApp()) {
                startTvodBeacon(true);
            } else {
                initializePlayer(true);
            }
        } else {
            releaseAllPlayerResources();
            isFirstPlay = false;
            playerPosition = 0;
            if (AppConstants.isTvodApp()) {
                startTvodBeacon(true);
            } else {
                initializePlayer(true);
            }
        }
    }

    /**
     * Stops playback and resets the list position, SpotX's item and the simulated-live counters in
     * AppConstants, with the last video number set to -1.
     */
    private void releaseAllPlayerResources() {
        stopPlayer();
        currentItem = 0;
        spotxManager.setCurrentItem(0);
        AppConstants.simulatedLiveVideoNum = 0;
        AppConstants.simulatedLiveLastVideoNum = -1;
    }

    /**
     * Leaves the screen only when hosted by LiveVideoPlayActivity; in MainActivity it does
     * nothing.
     */
    private void onDismiss() {
        if (getActivity() != null && getActivity() instanceof LiveVideoPlayActivity) {
            getActivity().onBackPressed();
        }
    }

    /**
     * These listener overrides only forward to Player.Listener's default methods, which do
     * nothing.
     */
    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
    }

    /**
     * Request 100 returns from ParentalLockActivity and 101 from LoginActivity, both started in
     * parentalLockSuccessCall. A null intent reads as action 0 and has no effect. From the lock
     * screen action 1 plays and action 4 backs out; after login action 1 runs the parental check
     * again for the current item through the controller, or calls nextVideo when the index is out
     * of range or the controller is gone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                switch (data == null ? 0 : data.getIntExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 0)) {
                    case 1:
                        //play the video
                        nextVideo();
                        return;
                    case 4:
                        getActivity().onBackPressed();
                        return;
                }
                break;
            case 101:
                switch (data == null ? 0 : data.getIntExtra("LOGIN_ACTIVITY_RESULT_ACTION", 0)) {
                    case 1:
                        if (currentItem < menus.size() && plcInterstitialController != null) {
                            plcInterstitialController.onPlayButtonClick(menus.get(currentItem));
                            return;
                        } else {
                            nextVideo();
                        }
                        return;
                }
                break;
        }

    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        Player.Listener.super.onAvailableCommandsChanged(availableCommands);
    }

    /**
     * Ad-finished callback: content is resumed or built only while the fragment is visible.
     */
    @Override
    public void onComplete() {
        isVisiblePlayInit();
    }

    /**
     * Only the visible fragment reacts. Landscape hides the toolbar, top area, tab shadow and tabs
     * and gives the player and container zero margins in full screen; portrait restores the chrome
     * and status bar and, in MainActivity, leaves a bottom margin equal to the theme's action bar
     * height (56 dp becomes 168 px at density 3). LiveVideoPlayActivity stays full screen in both
     * orientations.
     */
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        if (isVisibleToUser && (getActivity() != null)) {
            TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
            if (!AppUtils.isDeviceInPortraitView()) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).collapseToolBar();
                    ((MainActivity) getActivity()).hideTop(sectionIdentifier);
                    if (((MainActivity) getActivity()).tabBarShadowView != null) {
                        ((MainActivity) getActivity()).tabBarShadowView.setVisibility(View.GONE);
                    }
                }
                if (isVisibleToUser) {
                    if (tabLayout != null) {
                        tabLayout.setVisibility(View.GONE);
                    }

                }
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rlParams.setMargins(0, 0, 0, 0);
                simpleExoPlayerView.setLayoutParams(rlParams);
                AppUtils.makeFullScreenActivity(getActivity());
                videoContainer.setLayoutParams(rlParams);
            } else {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showTop();
                    ((MainActivity) getActivity()).expandToolbar(sectionIdentifier);
                    tabLayout.setVisibility(View.VISIBLE);
                }
                AppUtils.showStatusBar(getActivity());
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                TypedValue tv = new TypedValue();
                int actionBarHeight = 0;
                if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
                if (getActivity() instanceof MainActivity) {
                    rlParams.setMargins(0, 0, 0, actionBarHeight);
                }
                videoContainer.setLayoutParams(rlParams);
            }
            if ((getActivity() != null) && getActivity() instanceof LiveVideoPlayActivity) {
                AppUtils.makeFullScreenActivity(getActivity());
            }
        }
        super.onConfigurationChanged(configuration);
    }

    /**
     * Creates the parental-lock controller, fetches the NPAW plugin only when an account code is
     * configured, and registers MediaMelon by reflection with the profile id and whether user
     * authentication is done.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Initialise the Controller */
        plcInterstitialController = new PLCInterstitialController(this);
        if (!AppUtils.isEmpty(AppConfig.npawAccountCode)) {
            npawPlugin = NpawPluginProvider.getInstance();
        }
        if (GenericUtilsKt.isMediaMelonEnabled() && !AppUtils.isEmpty(AppConfig.MEDIA_MELON_CUSTOMER_ID) && !AppConfig.iskTheoMediaMelonAndroidSDK) {
            try {
                Class<?> wrapperClass = Class.forName("core2.maz.com.core2.utills.MediaMelonExoWrapper");
                Method method = wrapperClass.getDeclaredMethod("registerExoMediaMelon", String.class, String.class, String.class, Context.class);
                method.invoke(wrapperClass, PersistentManager.getProfileIdentifier(), (PersistentManager.isUserAuthenticationDone() ? "Authenticated" : "Not Authenticated"), "1.8.0", getContext());
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the menu list and flags from the arguments, binds the views and creates the presenter,
     * data source factory, ExoPlayerManager and SpotxManager, but starts no playback; onResume
     * does that. On a fresh start the first menu decides cta and the lock, while after recreation
     * restoreState brings back the index and position. Casting is wired only when casting is
     * available and menus exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_fragment_layout, container, false);
        if (getArguments() != null) {
            menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        }
        sectionIdentifier = getArguments().getInt("section_identifier");
        isComingFromExtra = getArguments().getBoolean("isComingFromExtra");
        // The liveSimLiveSubSection argument, or hosting in LiveVideoPlayActivity, marks the
        // fragment visible without waiting for setUserVisibleHint.
        isVisibleToUser = isVisibleToUser || getArguments().getBoolean("liveSimLiveSubSection", false);
        if (getActivity() instanceof LiveVideoPlayActivity) {
            isVisibleToUser = true;
        }
        simpleExoPlayerView = (PlayerView) rootView.findViewById(R.id.player_view);
        ivLiveChannelBackground = rootView.findViewById(R.id.ivLiveChannelBackground);
        progressContainer = rootView.findViewById(R.id.progressBar);
        autoStreamEntryLayout = rootView.findViewById(R.id.autoStreamEntryLayout);
        textViewAutoStream = rootView.findViewById(R.id.textViewAutoStream);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setBackgroundColor(Color.parseColor("#000000"));
        simpleExoPlayerView.setControllerVisibilityListener(this);
        mainHandler = new Handler();
        userAgent = Util.getUserAgent(getActivity(), AppConfig.kAppName);
        videoBackground = rootView.findViewById(R.id.videoBackground);
        videoContainer = (RelativeLayout) rootView.findViewById(R.id.videoContainer);
        imageContainer = rootView.findViewById(R.id.imageContainer);
        exitButton = rootView.findViewById(R.id.exitButton);
        shouldAutoPlay = true;

        simpleExoPlayerView.buildLayer();
        isFirst = true;
        // The exit button acts only if isExitButtonToBeShown still holds when it is tapped.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExitButtonToBeShown()) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            }
        });

        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Close the mini player. */
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).closeMiniPlayerIcon();
                }
            }
        });
        liveChannelPresenter = new LiveChannelPresenter(this);
        dataSourceFactory = ExoplayerUtil.getDataSourceFactory(getActivity());
        exoPlayerManager = new ExoPlayerManager(getActivity());

        if (savedInstanceState == null) {
            final Menu menu;
            // cta and the lock are decided here only when the fragment is visible and the list is
            // non-empty; otherwise onResume decides them.
            if (isVisibleToUser && menus != null && menus.size() > 0) {
                menu = menus.get(0);
                if (!"live".equalsIgnoreCase(menu.getType())) {
                    cta = AppFeedManager.getParent(menu.getIdentifier());
                } else {
                    cta = menu;
                }

                if (getActivity() != null) {
                    if (AppConstants.isTvodApp()) {
                        isLocked = GenericUtilsKt.isTVODLocked(menu);
                    } else {
                        if (getActivity() instanceof MainActivity) {
                            isLocked = (((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta));
                        } else {
                            isLocked = false;
                        }
                    }
                }
            }
        } else {
            // spotxManager is created further down, so restoreState finds it null here and only
            // the fragment fields are restored.
            restoreState(savedInstanceState);
        }
        /* GOOGLE CAST CHANGES */
        if (menus != null && CastingManager.getInstance().hasCasting()) {
            mCastContext = CastingManager.getInstance().getmCastContext(MyApplication.getAppContext());
            mCastSession = CastingManager.getInstance().getmCastSession();
            setupCastListener();
        }
        /* GOOGLE CAST CHANGES Ends */

        spotxManager = new SpotxManager(getActivity(), this, menus);

        if (getActivity() instanceof MainActivity) {
            handleTabLayout(true);
        }

        mHandlerAutoStream = new Handler(Looper.getMainLooper());

        // The static flag is cleared as soon as it is read, so only this fragment shows the banner
        // for that navigation.
        if (AppConstants.IS_AUTO_PLAY_FROM_SECTION) {
            isAutoPlayFromSection = AppConstants.IS_AUTO_PLAY_FROM_SECTION;
            AppConstants.IS_AUTO_PLAY_FROM_SECTION = false;
        }

        if (isAutoPlayFromSection) {
            isAutoPlayFromSection = false;
            displayAutoStreamText();
        }

        if ((getActivity() != null) && getActivity() instanceof LiveVideoPlayActivity) {
            AppUtils.makeFullScreenActivity(getActivity());
        }

        return rootView;

    }

    @Override
    public void onCues(CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    @Override
    public void onCues(List<Cue> cues) {
        Player.Listener.super.onCues(cues);
    }

    /**
     * Ends beaconing with a video_exited action, cancels the pending banner hide, and drops the
     * controller and exit handler so later calls see null.
     */
    @Override
    public void onDestroy() {
        PersistentManager.setEventAction("video_exited");
        AppLifecycleObserver.cancelVideoStreamingBeacon();
        simpleExoPlayerView.setPlayer(mPlayer);
        mHandlerAutoStream.removeCallbacksAndMessages(null);
        plcInterstitialController = null;
        exitHandler = null;
        super.onDestroy();
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    /**
     * Recomputes the lock locally (TVOD entitlement of the first menu, or the purchase helper on
     * cta) and, when no metering exists, shows MainActivity's live-feed counter for a locked item.
     */
    @Override
    public void onEnded() {
        if (!AppUtils.isEmpty(menus) && getActivity() != null) {
            Menu menu = menus.get(0);

            boolean isLocked = false;
            if (AppConstants.isTvodApp()) {
                isLocked = GenericUtilsKt.isTVODLocked(menu);
            } else {
                if (getActivity() instanceof MainActivity) {
                    isLocked = (((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta));
                }
            }
            if (!MeteringManager.isMeteringExist()) {
                if (isLocked && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showCounterForLiveFeed(cta, sectionIdentifier, menu);
                }
            }
        }
    }

    /**
     * An ad error is handled like ad completion, so content still starts while the fragment is
     * visible.
     */
    @Override
    public void onError(Exception e) {
        onComplete();
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    /**
     * Resumes the player once the ad group has completed.
     */
    @Override
    public void onGroupComplete() {
        exoPlayerManager.playPlayer(mPlayer);
    }

    @Override
    public void onInitiallyRendered(int i) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }

    /**
     * Pauses content as soon as ads load but starts SpotX only while the fragment is visible and
     * resumed; otherwise content stays paused. A visible stream-on-entry banner is hidden with its
     * timer cancelled, and shouldShowAutoStreamAfterAd makes loadAd show it again later.
     */
    @Override
    public void onLoadedAds(Object listAds, Exception error) {
        exoPlayerManager.pausePlayer(mPlayer);
        if (isVisibleToUser && isResumed) {
            spotxManager.startSpotxAds(listAds);
            if (autoStreamEntryLayout.getVisibility() == View.VISIBLE) {
                autoStreamEntryLayout.setVisibility(View.GONE);
                if (mRunnableAutoStream != null) {
                    mHandlerAutoStream.removeCallbacks(mRunnableAutoStream);
                }
                shouldShowAutoStreamAfterAd = true;
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    /**
     * Saves state before teardown: handlers are cancelled and nulled, SpotX ads stop, and the
     * remembered spot is written while mPlayer still exists, before the player is released. When
     * the pause came from an ad (AppConstants.isPauseFromAd), the player is kept and the flag is
     * consumed instead. The cast session listener is removed here and added again in onResume.
     */
    @Override
    public void onPause() {
        isResumed = false;
        cancelTvodBeaconTimer();
        /* Created for stopping the
         * Ad;s any time in between
         * */
        if (adHandler != null) {
            adHandler.removeCallbacks(adRunnable);
            adHandler = null;
        }
        if (spotxManager.getSpotxInstance() != null) {
            spotxManager.stopSpotxAds();
        }
        if (playHandler != null) {
            playHandler.removeCallbacks(playRunnable);
            playHandler = null;
        }
        if (isVisibleToUser && getActivity() instanceof MainActivity && getActivity() != null) {
            ((MainActivity) getActivity()).persistTimeOnSharedPreference();
        }
        setRememberSpot();
        if (!AppConstants.isPauseFromAd) {
            cancelSeekTimer();
            releasePlayer();
        } else {
            AppConstants.isPauseFromAd = false;
        }
        if (AppUtils.isDeviceInPortraitView() && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showTop();
        }

        // GOOGLE CAST
        if (mCastContext != null && mCastContext.getSessionManager() != null)
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        // GOOGLE CAST CHANGES ENDS
        super.onPause();
    }

    /**
     * Ad playback callback that asks MainActivity to persist its time value.
     */
    @Override
    public void onPlay() {
        if (getActivity() instanceof MainActivity && getActivity() != null) {
            ((MainActivity) getActivity()).persistTimeOnSharedPreference();
        }
    }

    /**
     * Keeps beaconing in step with play and pause: pausing records ad_started when the pause came
     * from an ad, else video_paused when a beacon is running, and stops the beacon; resuming
     * starts it again.
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        this.playWhenReady = playWhenReady;
        if (!playWhenReady) {
            /* In live streaming After pause, user may come back
             * And and make it play again. This is a new beacon that is kicking in.
             */
            if (AppConstants.isPauseFromAd) {
                PersistentManager.setEventAction("ad_started");
            } else {
                if (AppLifecycleObserver.videoBeacon != null) {
                    PersistentManager.setEventAction("video_paused");
                }
            }
            AppLifecycleObserver.cancelVideoStreamingBeacon();
        } else {
            AppLifecycleObserver.startVideoBeaconing();
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * READY hides the spinner, records the content duration and, for a liveSimLiveSubSection with
     * a cellular warning configured, registers the network receiver once; a non-null
     * networkStatusHelper blocks a second registration until releasePlayer clears it. BUFFERING
     * shows the spinner. ENDED refreshes cta and the lock, sends the end and 100 percent GA
     * events, ends the beacon and then advances or resets the list.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Menu menu = menus.get(0);
        switch (playbackState) {
            case Player.STATE_READY:
                if (getArguments() != null && CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null && getArguments().getBoolean("liveSimLiveSubSection", false)) {
                    if (playWhenReady && getActivity() != null && networkStatusHelper == null) {
                        networkStatusHelper = new NetworkStatusHelper(getActivity());
                        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNetworkStatusReceiver, new IntentFilter("network_switch"));
                        networkStatusHelper.registerCallbacks();
                    }
                }
                progressContainer.setVisibility(View.GONE);
                if (!mPlayer.isPlayingAd()) {
                    // The duration is cast to int and then divided: 125,400 ms gives 125 s.
                    videoTotalDuration = (int) mPlayer.getDuration() / 1000;
                }
                break;
            case Player.STATE_IDLE:
                Log.d("STATE_IDLE", "onPlayerStateChanged: " + "STATE_IDLE");
                break;
            case Player.STATE_BUFFERING:
                progressContainer.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_ENDED:
                if (!"live".equalsIgnoreCase(menu.getType())) {
                    cta = AppFeedManager.getParent(menu.getIdentifier());
                } else {
                    cta = menu;
                }
                if (getActivity() != null) {
                    if (AppConstants.isTvodApp()) {
                        isLocked = GenericUtilsKt.isTVODLocked(menu);
                    } else {
                        if (getActivity() instanceof MainActivity) {
                            isLocked = (((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta));
                        } else {
                            isLocked = false;
                        }
                    }
                }
                //Set Video_End event time to GA
                GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch(), menus.get(currentItem).getCatalog());
                GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(!isComeFromSaved() && !isComeFromSearch() ? AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)) : Utils.getSearchScreenLabel(isComeFromSaved(), isLocked, menus.get(currentItem)), 100, GenericUtilsKt.getExoVideoContentURL(menus.get(currentItem).getContentUrl(), responseURL), videoIdValue);
                PersistentManager.setEventAction("video_ended");
                AppLifecycleObserver.cancelVideoStreamingBeacon();
                // With device autoplay on and not opened from an extra, the next index first goes
                // through the parental-lock controller, whose flow 1 ends in nextVideo; past the
                // end, or without a controller, nextVideo runs directly and loops to the first
                // item.
                if (PersistentManager.getIsAutoPlayEnabledForDevice() && !isComingFromExtra) {
                    currentItem++;
                    if (currentItem < menus.size() && plcInterstitialController != null) {
                        plcInterstitialController.onPlayButtonClick(menus.get(currentItem));
                        return;
                    }
                    nextVideo();
                } else {
                    releaseAllPlayerResources();
                }
                break;
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    /**
     * Reports the error code to NPAW, then fully releases the player and collectors. For items
     * other than jw_player live channels it moves on exactly as STATE_ENDED does; for those
     * channels it only shows the spinner.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        /*
         * Release the player and move on to the next item.
         */
        Log.d("onPlayerError", "onPlayerError: ");
        if (getActivity() instanceof MainActivity) {
            handleTabLayout(false);
        }
        if (mPlayer != null) {
            try {
                /*firing error event to youbora */
                if (videoAdapter != null) {
                    videoAdapter.getPlayerAdapter().fireError(String.valueOf(error.errorCode), error.getMessage(), error.getErrorCodeName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer.removeListener(this);
            mPlayer.stop();
            mPlayer.release();
            //destroying MediaMelon
            if (GenericUtilsKt.isMediaMelonEnabled() && !AppUtils.isEmpty(AppConfig.MEDIA_MELON_CUSTOMER_ID) && !AppConfig.iskTheoMediaMelonAndroidSDK) {
                try {
                    Class<?> wrapperClass = Class.forName("core2.maz.com.core2.utills.MediaMelonExoWrapper");
                    Method method = wrapperClass.getDeclaredMethod("reportEndState");
                    method.invoke(wrapperClass);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            NpawWrapper.releaseNpaw(videoAdapter);
            // detach analytics
            BitmovinAnalytics.detachAnalyticsCollector(bitmovinConfig);
            mPlayer = null;
            if (!isLiveChannel(menus.get(0))) {
                PersistentManager.setEventAction("video_ended");
                AppLifecycleObserver.cancelVideoStreamingBeacon();
                if (PersistentManager.getIsAutoPlayEnabledForDevice()) {
                    if (!isComingFromExtra) {
                        currentItem++;
                        if (currentItem < menus.size() && plcInterstitialController != null) {
                            plcInterstitialController.onPlayButtonClick(menus.get(currentItem));
                            return;
                        }
                        nextVideo();
                    } else {
                        releaseAllPlayerResources();
                    }
                } else {
                    releaseAllPlayerResources();
                }

            } else {
                progressContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException playerError) {
        Player.Listener.super.onPlayerErrorChanged(playerError);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    /**
     * Lays out the player for the orientation, registers this fragment as the static instance and,
     * for a non-empty list, refreshes ad policy, cta, title, lock and lock overlay. When visible
     * it logs GA screen and time-in-feed events, restores item and position from RememberSpot for
     * non-live lists, and starts playback: after 1000 ms the first time, at once afterwards, and
     * through the TVOD beacon in TVOD apps. Cast listening is added only for unlocked items.
     */
    @Override
    public void onResume() {
        isResumed = true;
        if (!AppUtils.isDeviceInPortraitView() && getActivity() instanceof MainActivity) {
            /*To remove the top bar*/
            ((MainActivity) getActivity()).hideTop(sectionIdentifier);
            /*To collapse the toolbar*/
            ((MainActivity) getActivity()).collapseToolBar();
        }
        if (!AppUtils.isDeviceInPortraitView()) {
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlParams.setMargins(0, 0, 0, 0);
            simpleExoPlayerView.setLayoutParams(rlParams);
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            videoContainer.setLayoutParams(rlParams);
            /* Handling only in case of Full screen . */
            AppUtils.makeFullScreenActivity(getActivity());
        } else {
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (!AppUtils.isEmpty(getActivity()) && getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            if (getActivity() instanceof MainActivity) {
                rlParams.setMargins(0, 0, 0, actionBarHeight);
            }
            videoContainer.setLayoutParams(rlParams);
        }
        if ((getActivity() != null) && (getActivity() instanceof MainActivity)) {
            ((MainActivity) getActivity()).handleBackButton(sectionIdentifier, menus);
        }

        videoFragment = this;

        if (menus != null && !menus.isEmpty()) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).hideBanner(sectionIdentifier);
            }
            Menu menu = menus.get(0);
            // The parent's showVideoAd flag overrides the item's whenever a parent exists.
            AppConstants.showAd = menu.isShowVideoAd();
            Menu parent = AppFeedManager.getParent(menu.getIdentifier());

            if (!AppUtils.isEmpty(parent)) {
                AppConstants.showAd = parent.isShowVideoAd();
            }

            if ("live".equalsIgnoreCase(menu.getType()) || "svideo".equalsIgnoreCase(menu.getType())) {
                cta = menu;
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).handleCta(menu, sectionIdentifier, false, false);
                }
            } else {
                cta = AppFeedManager.getParent(menu.getIdentifier());
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).handleCta(cta, sectionIdentifier, false, false);
                }
            }

            if (AppConstants.isTvodApp()) {
                isLocked = GenericUtilsKt.isTVODLocked(menu);
            } else if (getActivity() instanceof MainActivity) {
                isLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
            } else {
                isLocked = false;
            }

            if (!MeteringManager.isMeteringExist()) {
                if (isLocked && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showCounterForLiveFeed(cta, sectionIdentifier, menu);
                }
            }

            if (!AppUtils.isEmpty(cta) && (getActivity() instanceof MainActivity)) {
                ((MainActivity) getActivity()).setTitle(cta.getTitle(), sectionIdentifier);
            }

            // Lock overlay: with metering, fake, live and vid items show it whenever locked;
            // without metering it needs a locked cta whose unlock time reads Expired or Locked.
            // TVOD apps then override both with the entitlement lock alone. Showing the overlay
            // also hides the live-channel image.
            if (MeteringManager.isMeteringExist()) {
                if ("fake".equals(menus.get(currentItem).getType()) || "live".equalsIgnoreCase(menus.get(currentItem).getType()) || "vid".equalsIgnoreCase(menus.get(currentItem).getType())) {
                    if (isLocked) {
                        imageContainer.setVisibility(View.GONE);
                        videoBackground.setVisibility(View.VISIBLE);
                    } else {
                        videoBackground.setVisibility(View.GONE);
                    }
                } else {
                    videoBackground.setVisibility(View.GONE);
                }
            } else if (!AppUtils.isEmpty(cta)) {
                String feedTime = PersistentManager.getFeedUnLockedTime(cta.getIdentifier());
                if (isLocked && (feedTime.equalsIgnoreCase("Expired") || feedTime.equalsIgnoreCase("Locked"))) {
                    imageContainer.setVisibility(View.GONE);
                    videoBackground.setVisibility(View.VISIBLE);
                } else {
                    videoBackground.setVisibility(View.GONE);
                }
            } else {
                videoBackground.setVisibility(View.GONE);
            }

            if (AppConstants.isTvodApp()) {
                if (isLocked) {
                    imageContainer.setVisibility(View.GONE);
                    videoBackground.setVisibility(View.VISIBLE);
                } else {
                    videoBackground.setVisibility(View.GONE);
                }
            }


            if (isAdded()) {
                isVisibleToUser = true;
            }

            if (isVisibleToUser) {
                if (cta != null) {
                    GoogleAnalyaticHandler.screenNameLogEvent(cta, isLocked);
                }

                // An index left past the end of a shorter list falls back to 0 before it is used.
                if (currentItem >= menus.size()) {
                    currentItem = 0;
                }

                action = isLocked ? "Time In Feed (Locked)" : "Time In Feed (Unlocked)";

                if (!AppConstants.isTvodApp()) {
                    GoogleAnalyaticHandler.loggedTimeInFeedEventForContentAsSection(menus.get(currentItem), action, cta, menus.get(currentItem).getCatalog(), "", "");
                } else {
                    // In TVOD mode the time-in-feed event waits for the stream reply so it can
                    // carry the playback URL and video id.
                    sendGA4EventsFeedAfterStreamApi = true;
                }

                if (!"live".equalsIgnoreCase(menus.get(0).getType())) {
                    Menu vodMenu = null;
                    if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
                        vodMenu = menus.get(0);
                    } else {
                        isNewItemAdded();
                        vodMenu = AppFeedManager.getParent(menus.get(0).getIdentifier());
                        if (!AppUtils.isEmpty(vodMenu)) {
                            AppConstants.showAd = vodMenu.isShowVideoAd();
                        }
                    }
                    RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());

                    // TVOD playlists (parent of type fake or menu) keep a per-playlist item index
                    // and a per-item time; other lists use the parent's index and time, restarting
                    // at 0 s when getPercentage is 1 or more. Example: 42.5 remembered seconds
                    // become playerPosition 42,500 ms.
                    if (AppConstants.isTvodApp() && ((vodMenu != null && !(AppUtils.isEmpty(vodMenu.getType())) && ("fake".equalsIgnoreCase(vodMenu.getType()))) || (vodMenu != null && "menu".equalsIgnoreCase(vodMenu.getType())))) {
                        currentItem = rememberSpot.getCurrentItemPositionForPlayList(menus, vodMenu);
                    } else {
                        currentItem = rememberSpot.getCurrentItemPosition(menus, vodMenu);
                    }
                    spotxManager.setCurrentItem(currentItem);
                    defaultPosition = currentItem;
                    float sec = rememberSpot.getCurrentTimeInSeconds(vodMenu);

                    if (AppConstants.isTvodApp() && ((vodMenu != null && !(AppUtils.isEmpty(vodMenu.getType())) && ("fake".equalsIgnoreCase(vodMenu.getType()))) || (vodMenu != null && "menu".equalsIgnoreCase(vodMenu.getType())))) {
                        sec = rememberSpot.getCurrentTimeInSeconds(menus.get(currentItem));
                    } else {
                        if (vodMenu != null && rememberSpot.getPercentage(vodMenu) >= 1) {
                            sec = 0;
                        }
                    }

                    playerPosition = (sec > 0) ? ((int) (sec * 1000)) : 0;
                }

                // The first start waits 1000 ms; the condition isVisibleToUser && mPlayer == null
                // is evaluated when the runnable fires, so no ad flow runs if a player appeared or
                // the fragment went hidden meanwhile.
                if (isFirst) {
                    if (playHandler != null) {
                        playRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (!AppConstants.isTvodApp()) {
                                    isVisibleInitializePlayer(isVisibleToUser && mPlayer == null);
                                } else {
                                    isFirstPlay = false;
                                    startTvodBeacon(isVisibleToUser && mPlayer == null);
                                }
                                isFirst = false;
                            }
                        };
                        playHandler.postDelayed(playRunnable, 1000);
                    }
                } else {
                    if (!AppConstants.isTvodApp()) {
                        isVisibleInitializePlayer(mPlayer == null);
                    } else {
                        isFirstPlay = false;
                        startTvodBeacon(mPlayer == null);
                    }
                }

                // The cast lock is recomputed from menus[currentItem] in TVOD apps; while it is
                // locked no session listener is added, so a cast session does not take over this
                // item.
                boolean isLockedForCasting = isLocked;
                if (getContext() != null) {
                    if (AppConstants.isTvodApp()) {
                        isLockedForCasting = GenericUtilsKt.isTVODLocked(menus.get(currentItem));
                    } else {
                        if (getActivity() instanceof MainActivity) {
                            isLockedForCasting = (((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta));
                        } else {
                            isLockedForCasting = false;
                        }
                    }
                }

                /* This listener should be added for cast only if the item is not locked*/
                if (!isLockedForCasting) {
                    // A session already connected moves playback to the receiver at once;
                    // otherwise local playback is resumed.
                    if (CastingManager.getInstance().hasCasting()) {
                        if (mCastContext != null) {
                            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
                        }
                        if (mCastSession == null) {
                            mCastSession = CastingManager.getInstance().getmCastSession();
                        }
                        if (mCastSession != null && mCastSession.isConnected()) {
                            updatePlaybackLocation(CastingManager.PlaybackLocation.REMOTE);
                        } else {
                            updatePlaybackLocation(CastingManager.PlaybackLocation.LOCAL);
                        }
                    }
                }
            }
        }
        if (liveChannelPresenter == null) {
            liveChannelPresenter = new LiveChannelPresenter(this);
        }
        super.onResume();
    }

    /**
     * Saves index and position only for a non-empty list; restorePosition is always saved as true,
     * so a recreated fragment seeks to the saved spot.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!(menus == null || menus.isEmpty())) {
            outState.putInt("currentItem", currentItem);
            outState.putBoolean("restorePosition", true);
            outState.putInt("playerWindow", playerWindow);
            outState.putLong("playerPosition", playerPosition);
        }
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    /**
     * Skipped ad: content resumes or is built only while the fragment is visible.
     */
    @Override
    public void onSkip() {
        if (isVisibleToUser) {
            playInitPlayer();
        }
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    /**
     * Ends beaconing, resets the static auto-play-handled flag and clears the Bitmovin config so
     * the next TVOD stream reply supplies it again.
     */
    @Override
    public void onStop() {
        PersistentManager.setEventAction("video_exited");
        AppLifecycleObserver.cancelVideoStreamingBeacon();
        exitHandler = null;
        AppConstants.IS_AUTO_PLAY_HANDLED = false;
        bitmovinConfig = null;
        super.onStop();
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(parameters);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    /**
     * Tracks the rendition by frame height. initializePlayer resets AppConstants.videoResolution
     * to empty, so an item's first size is only recorded; a later change, such as 720 to 1080,
     * restarts the beacon with a tier_changed action.
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
        if (!AppUtils.isEmpty(AppConstants.videoResolution) && !AppConstants.videoResolution.equalsIgnoreCase(String.valueOf(videoSize.height))) {
            /*
             * Beacon should only be fired if the video resolution is changed
             */
            AppConstants.videoResolution = String.valueOf(videoSize.height);
            PersistentManager.setEventAction("tier_changed");
            AppLifecycleObserver.cancelVideoStreamingBeacon();
            AppLifecycleObserver.startVideoBeaconing();
        }
        AppConstants.videoResolution = String.valueOf(videoSize.height);


    }


    /**
     * Controller visibility callback: the exit button appears with the controls when
     * isExitButtonToBeShown holds and is hidden whenever the controls go GONE.
     */
    @Override
    public void onVisibilityChanged(int visibility) {
        /*
         * This is very necessary to call as the on the top of player view , back button is not there.
         */
        if (getActivity() != null) {
            if (isExitButtonToBeShown()) {
                exitButton.setVisibility(View.VISIBLE);
            }

            if (visibility == View.GONE) {
                exitButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    /**
     * Called when the parental-lock check could not get data from the server; a toast is shown and
     * playback is not started.
     */
    @Override
    public void parentalLockFailedCall() {
        Toast.makeText(AppLifecycleObserver.context, getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT).show();
    }

    /**
     * Acts on the flow chosen by the controller: 1 plays through nextVideo, 13 opens LoginActivity
     * for request 101, and 15 and 16 open ParentalLockActivity for request 100 with that flow key,
     * 15 also passing a play-video action. Results return through onActivityResult; other flow
     * values do nothing.
     */
    @Override
    public void parentalLockSuccessCall(int flow) {
        switch (flow) {
            case 1:
                nextVideo();
                break;
            case 13: {
                Intent intent = new Intent(AppLifecycleObserver.context, LoginActivity.class);
                intent.putExtra("ORIGIN_KEY", 13);
                startActivityForResult(intent, 101);
                break;
            }
            case 15: {
                Intent intent = new Intent(AppLifecycleObserver.context, ParentalLockActivity.class);
                intent.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 15);
                intent.putExtra("ACTIVITY_RESULT_ACTION", "PLAY_VIDEO_STRING");
                startActivityForResult(intent, 100);
                break;
            }
            case 16: {
                Intent intent = new Intent(AppLifecycleObserver.context, ParentalLockActivity.class);
                intent.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 16);
                startActivityForResult(intent, 100);
                break;
            }
        }
    }

    /**
     * Public refresh for lists that are neither live nor svideo: it reloads the menus of cta from
     * AppFeedManager and, when isNewItemAdded finds a new first item, restarts playback from index
     * 0 at 0 ms with the simulated-live counters reset.
     */
    public void checkNewSimLiveItem() {
        if (isAdded()) {
            if (menus != null && !menus.isEmpty()) {
                if (!"live".equalsIgnoreCase(menus.get(0).getType())) {
                    boolean isNewNonSeenItemAdded = false;
                    if (!"svideo".equalsIgnoreCase(menus.get(0).getType())) {
                        if (cta == null) {
                            cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                        }
                        if (!AppUtils.isEmpty(cta)) {
                            menus = AppFeedManager.getMenus(cta.getIdentifier());
                            isNewNonSeenItemAdded = isNewItemAdded();
                        }
                    }
                    if (isNewNonSeenItemAdded) {
                        stopPlayer();
                        currentItem = 0;
                        playerPosition = 0;
                        spotxManager.setCurrentItem(0);
                        AppConstants.simulatedLiveVideoNum = currentItem;
                        AppConstants.simulatedLiveLastVideoNum = -1;
                        initializePlayer(true);
                    }
                }
            }
        }
    }

    /*
     * checking for the new item
     * If the item is seen or not
     */
    private boolean isNewItemAdded() {
        // Compares the first menu's identifier with the one stored under "firstItem" plus the cta
        // id in the fakeLive preferences. The first time, it only stores the id and returns false;
        // a different id is stored, the remembered spot of cta is cleared and true is returned. As
        // a side effect menus is replaced with cta's latest children even when false is returned;
        // without an activity it returns false.
        if (cta == null) {
            cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
        }
        if (AppUtils.isEmpty(cta))
            return false;
        menus = AppFeedManager.getMenus(cta.getIdentifier());
        if (getActivity() != null) {
            SharedPreferences appSharedPrefs = getActivity().getSharedPreferences("fakeLive",
                    Context.MODE_PRIVATE);
            String firstItemIndentifier = appSharedPrefs.getString("firstItem" + cta.getIdentifier(), null);
            /* appSharedPreference is only false if it does not exist.
             * Either the first time, the value is put. */
            if ((firstItemIndentifier == null)) {
                SharedPreferences.Editor k = appSharedPrefs.edit();
                k.putString("firstItem" + cta.getIdentifier(), menus.get(0).getIdentifier());
                k.commit();
                return false;
            } else if (!AppUtils.isEmpty(menus.get(0)) && !(menus.get(0).getIdentifier().equals(firstItemIndentifier))) {
                SharedPreferences.Editor k = appSharedPrefs.edit();
                k.putString("firstItem" + cta.getIdentifier(), menus.get(0).getIdentifier());
                k.commit();
                RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                rememberSpot.clearRememeberedData(cta, false);
                return true;
            } else {
                return false;
            }
        }
        return false;

    }

    /**
     * Hides the tab bar only when in landscape, visible and asked to hide; every other call
     * restores the top bar, expands the toolbar and shows the tabs. It needs a MainActivity host
     * that has a tabs view.
     */
    public void handleTabLayout(boolean shouldHide) {
        TabLayout tabBar = (TabLayout) getActivity().findViewById(R.id.tabs);
        if (!AppUtils.isDeviceInPortraitView() && isVisibleToUser && shouldHide) {
            tabBar.setVisibility(View.GONE);
        } else {
            ((MainActivity) getActivity()).showTop();
            ((MainActivity) getActivity()).expandToolbar(sectionIdentifier);
            tabBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pager visibility hook. Becoming visible resets showAd to true and then narrows it by list
     * type, restores index and position from RememberSpot for svideo and other non-live lists, and
     * sends the GA start event, deferred to the stream reply in TVOD mode. Becoming hidden stops
     * SpotX, pending starts and ads, saves the spot and releases the player; the first hide after
     * creation only clears isFirst without recording a last video number.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        AppConstants.showAd = true;

        if (isVisibleToUser) {
            if (menus != null && menus.size() > 0) {
                if ("live".equalsIgnoreCase(menus.get(0).getType())) {
                    /* Either this is the SVOD or TVOD Case. */
                    boolean isLocked = false;
                    final Menu menu = menus.get(currentItem);
                    if (AppConstants.isTvodApp()) {
                        isLocked = GenericUtilsKt.isTVODLocked(menu);
                    } else {
                        if (getActivity() instanceof MainActivity) {
                            isLocked = (((MainActivity) getActivity()).mPurchaseHelper.isLocked(menu));
                        }
                    }
                    // A locked live item keeps showAd true: with metering any lock skips the
                    // update, and without metering only a lock whose unlock time reads Expired or
                    // Locked does.
                    boolean shouldUpdateShowAd = true;
                    if (MeteringManager.isMeteringExist()) {
                        shouldUpdateShowAd = !isLocked;
                    } else if (!AppUtils.isEmpty(menu)) {
                        String feedTime = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
                        shouldUpdateShowAd = !(isLocked && (feedTime.equalsIgnoreCase("Expired") || feedTime.equalsIgnoreCase("Locked")));
                    }
                    if (shouldUpdateShowAd) {
                        AppConstants.showAd = menu.isShowVideoAd();
                        final Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                        if (!AppUtils.isEmpty(parent)) {
                            AppConstants.showAd = parent.isShowVideoAd();
                        }
                    }
                } else if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
                    RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                    Menu vodMenu = AppFeedManager.getParent(menus.get(0).getIdentifier());
                    currentItem = rememberSpot.getCurrentItemPosition(menus, vodMenu);
                    spotxManager.setCurrentItem(currentItem);
                    defaultPosition = currentItem;
                    float sec = rememberSpot.getCurrentTimeInSeconds(menus.get(0));
                    if (rememberSpot.getPercentage(menus.get(0)) >= 1) {
                        sec = 0;
                    }

                    playerPosition = (sec > 0) ? ((int) (sec * 1000)) : 0;
                } else {
                    isNewItemAdded();
                    Menu parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
                    if (parent != null) {
                        AppConstants.showAd = parent.isShowVideoAd();

                        RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                        if (AppConstants.isTvodApp() && ((!(AppUtils.isEmpty(parent.getType())) && ("fake".equalsIgnoreCase(parent.getType()))) || ("menu".equalsIgnoreCase(parent.getType())))) {
                            currentItem = rememberSpot.getCurrentItemPositionForPlayList(menus, parent);
                        } else {
                            currentItem = rememberSpot.getCurrentItemPosition(menus, parent);
                        }
                        spotxManager.setCurrentItem(currentItem);
                        defaultPosition = currentItem;
                        float sec = rememberSpot.getCurrentTimeInSeconds(parent);
                        if (AppConstants.isTvodApp() && ((!(AppUtils.isEmpty(parent.getType())) && ("fake".equalsIgnoreCase(parent.getType()))) || ("menu".equalsIgnoreCase(parent.getType())))) {
                            sec = rememberSpot.getCurrentTimeInSeconds(menus.get(currentItem));
                        }
                        if (rememberSpot.getPercentage(parent) >= 1) {
                            sec = 0;
                        }
                        playerPosition = (sec > 0) ? ((int) (sec * 1000)) : 0;
                    }
                }

                if (!AppConstants.isTvodApp()) {
                    sendVideoStartEvent("", "");
                } else {
                    sendGA4EventsAfterStreamApi = true;
                }

                // The start handler may have been nulled by onPause or an earlier hide, and
                // onResume schedules the delayed start only when it exists.
                if (playHandler == null) {
                    playHandler = new Handler();
                }
            }
        } else {

            if (mPlayer != null) {
                //Stop the spotX ad if running
                if (spotxManager.getSpotxInstance() != null) {
                    spotxManager.stopSpotxAds();
                }
                if (playHandler != null) {
                    playHandler.removeCallbacks(playRunnable);
                }
                playHandler = null;
                if (adHandler != null) {
                    adHandler.removeCallbacks(adRunnable);
                    adHandler = null;
                }

                if (getActivity() instanceof MainActivity && getActivity() != null) {
                    ((MainActivity) getActivity()).persistTimeOnSharedPreference();
                }
                setRememberSpot();
                cancelSeekTimer();
                releasePlayer();
                AppConstants.isPauseFromAd = false;
            }
            if (!AppConstants.isPauseFromAd && !isFirst) {
                AppConstants.simulatedLiveLastVideoNum = currentItem;
            }


            if (isFirst) {
                isFirst = false;
            }
        }
    }

    /**
     * Used by ad-completion and ad-error callbacks so content resumes only while the fragment is
     * on screen.
     */
    private void isVisiblePlayInit() {
        if (isVisibleToUser) {
            playInitPlayer();
        }
    }

    /**
     * Runs on the main looper. An existing player simply resumes with beaconing; otherwise the
     * player is built without the ad flow and setPlayerSource prepares it, or in TVOD mode the
     * beacon is started and the stream reply builds the player later.
     */
    private void playInitPlayer() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    AppLifecycleObserver.startVideoBeaconing();
                    mPlayer.setPlayWhenReady(true);
                } else {
                    if (!AppConstants.isTvodApp()) {
                        initializePlayer(false);
                    } else {
                        startTvodBeacon(false);
                    }

                    setPlayerSource();
                }
            }
        });
    }

    /**
     * Builds the player with the ad flow only when asked; false does nothing.
     */
    private void isVisibleInitializePlayer(final boolean shouldEnterAd) {
        if (shouldEnterAd) {
            initializePlayer(true);
        }
    }

    /**
     * The player is stopped, released and dropped, and the ads loader is detached so it
     * holds no stale player.
     */
    private void stopPlayer() {
        // Unlike releasePlayer it saves no resume position and sends no analytics, so callers that
        // restart from a known spot set playerPosition themselves.
        if (getActivity() instanceof MainActivity) {
            handleTabLayout(false);
        }
        cancelSeekTimer();
        if (mPlayer != null) {
            mPlayer.removeListener(this);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (adsLoader != null) {
            adsLoader.setPlayer(null);
        }
    }

    /**
     * Teardown used on pause and on hide. It stops live polling, unregisters the cellular
     * receiver, sends end and percentage GA events, keeps play-when-ready and, for a non-dynamic
     * window past index 0, the position (C.TIME_UNSET when not seekable), then releases the
     * player, ad views, ExoPlayerManager and collectors. The NPAW adapter survives a mid-roll
     * reload.
     */
    private void releasePlayer() {
        if (liveChannelPresenter != null) {
            liveChannelPresenter.cancelLiveChannelTimer();
        }
        if (getArguments() != null && CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null && CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null && getArguments().getBoolean("liveSimLiveSubSection", false) && networkStatusHelper != null && getActivity() != null) {
            networkStatusHelper.unregisterCallbacks();
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNetworkStatusReceiver);
            networkStatusHelper = null;
        }
        if (mPlayer != null) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
            if (currentItem < menus.size()) {
                GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch(), menus.get(currentItem).getCatalog());
                if (mPlayer != null) {
                    // Example: 30,000 ms played of a 120,000 ms video gives 25 percent.
                    int percentage = (int) (((float) mPlayer.getCurrentPosition() / mPlayer.getDuration()) * 100);
                    GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(!isComeFromSaved() && !isComeFromSearch() ? AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)) : Utils.getSearchScreenLabel(isComeFromSaved(), isLocked, menus.get(currentItem)), percentage, GenericUtilsKt.getExoVideoContentURL(menus.get(currentItem).getContentUrl(), responseURL), videoIdValue);
                }
            }
            shouldAutoPlay = mPlayer.getPlayWhenReady();
            shouldRestorePosition = false;
            Timeline timeline = mPlayer.getCurrentTimeline();
            if (timeline != null) {
                playerWindow = mPlayer.getCurrentMediaItemIndex();
                // Only a media item index above 0 sets shouldRestorePosition here; at index 0 it
                // stays false after the reset above.
                if (playerWindow > 0) {
                    Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
                    if (!window.isDynamic) {
                        shouldRestorePosition = true;
                        playerPosition = window.isSeekable ? mPlayer.getCurrentPosition() : C.TIME_UNSET;
                    }
                }
            }
            if (simpleExoPlayerView != null && exoPlayerManager != null) {
                exoPlayerManager.removeAdView(simpleExoPlayerView);
            }
            mPlayer.release();
            mPlayer = null;
            exoPlayerManager.release();
            //destroying MediaMelon
            if (GenericUtilsKt.isMediaMelonEnabled() && !AppUtils.isEmpty(AppConfig.MEDIA_MELON_CUSTOMER_ID) && !AppConfig.iskTheoMediaMelonAndroidSDK) {
                try {
                    Class<?> wrapperClass = Class.forName("core2.maz.com.core2.utills.MediaMelonExoWrapper");
                    Method method = wrapperClass.getDeclaredMethod("reportEndState");
                    method.invoke(wrapperClass);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            if (!isMidRollAdPlaying) {
                NpawWrapper.releaseNpaw(videoAdapter);
            }
            // detach analytics
            BitmovinAnalytics.detachAnalyticsCollector(bitmovinConfig);
        }
    }

    /**
     * Writes the resume point in seconds, keyed by the current item's id, against the svideo item
     * for svideo lists and against cta (or the item) otherwise. It skips live lists, ads, a
     * missing player and an unknown duration. TVOD apps also store the item's place in a playlist
     * or fake parent and save the time against that parent keyed by cid, returning early for a
     * LimitedSeries parent under a fake grandparent.
     */
    private void setRememberSpot() {
        if (menus != null && menus.size() > 0) {
            if (menus.get(0) != null) {
                if (!"live".equalsIgnoreCase(menus.get(0).getType()) && (mPlayer != null && mPlayer.getCurrentPosition() >= 0 && videoTotalDuration > 0 && !mPlayer.isPlayingAd())) {
                    if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
                        RememberSpot.getInstance(getActivity()).setRememberSpotForItem(menus.get(0), mPlayer.getCurrentPosition() / 1000f, videoTotalDuration, menus.get(currentItem).getIdentifier());
                    } else {
                        if (cta == null) {
                            cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                        }
                        /* This will record the last seen duration. */
                        RememberSpot.getInstance(getActivity()).setRememberSpotForItem((cta != null) ? cta : menus.get(currentItem), mPlayer.getCurrentPosition() / 1000f, videoTotalDuration, menus.get(currentItem).getIdentifier());
                    }
                }
            }
        }

        if (AppConstants.isTvodApp()) {
            if (menus != null && menus.size() > 0) {
                Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                if (parent != null && (GenericUtilsKt.getIfParentIsPlaylist(parent) || (!(AppUtils.isEmpty(parent.getType())) && ("fake".equalsIgnoreCase(parent.getType()))))) {
                    RememberSpot.getInstance(getContext()).setCurrentItemPositionForPlayList(parent, menus.get(currentItem));
                    Menu grandParent = AppFeedManager.getParent(parent.getIdentifier());
                    if (!AppUtils.isEmpty(grandParent) && !(AppUtils.isEmpty(parent.getCatalogType())) && parent.getCatalogType().contains("LimitedSeries") && !(AppUtils.isEmpty(grandParent.getType())) && "fake".equalsIgnoreCase(grandParent.getType())) {
                        if (mPlayer != null && mPlayer.getCurrentPosition() >= 0 && videoTotalDuration > 0 && !mPlayer.isPlayingAd()) {
                            RememberSpot.getInstance(getActivity()).setRememberSpotForItem((parent == null) ? menus.get(currentItem) : parent, mPlayer.getCurrentPosition() / 1000f, videoTotalDuration, AppConstants.isTvodApp() ? menus.get(currentItem).getCid() : menus.get(currentItem).getIdentifier());
                        }
                        return;
                    }
                }
                if (parent != null && !(AppUtils.isEmpty(parent.getType())) && ("fake".equalsIgnoreCase(parent.getType()))) {
                    if (mPlayer != null && mPlayer.getCurrentPosition() >= 0 && videoTotalDuration > 0 && !mPlayer.isPlayingAd()) {
                        RememberSpot.getInstance(getActivity()).setRememberSpotForItem((parent == null) ? menus.get(currentItem) : parent, mPlayer.getCurrentPosition() / 1000f, videoTotalDuration, AppConstants.isTvodApp() ? menus.get(currentItem).getCid() : menus.get(currentItem).getIdentifier());
                    }
                }
            }
        }
    }

    /**
     * Reconciles playback with RememberSpot for non-live lists. For the same item, playback
     * restarts only when the stored position differs by more than 10 ms, and the player is stopped
     * even when the fragment is hidden. For a different item it switches only when no player
     * exists. Restarts go through the TVOD beacon or isVisibleInitializePlayer and happen only
     * while visible.
     */
    public void syncRememberSpot() {
        if (isAdded()) {
            if (menus != null && !menus.isEmpty()) {
                if (!"live".equalsIgnoreCase(menus.get(0).getType())) {
                    Menu menu = null;
                    if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
                        menu = menus.get(0);
                    } else {
                        isNewItemAdded();
                        menu = AppFeedManager.getParent(menus.get(0).getIdentifier());
                    }
                    RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                    int remCurrentItem = rememberSpot.getCurrentItemPosition(menus, menu);
                    float sec = rememberSpot.getCurrentTimeInSeconds(menu);
                    if (rememberSpot.getPercentage(menu) >= 1) {
                        sec = 0;
                    }
                    int remPlayerPosition = (sec > 0) ? ((int) (sec * 1000)) : 0;
                    if (currentItem == remCurrentItem) {
                        if ((Math.abs(playerPosition - remPlayerPosition) > 10)) {
                            playerPosition = remPlayerPosition;
                            stopPlayer();
                            if (AppConstants.isTvodApp()) {
                                startTvodBeacon(isVisibleToUser);
                            } else {
                                isVisibleInitializePlayer(isVisibleToUser);
                            }
                        }
                    } else {
                        if (mPlayer == null) {
                            currentItem = remCurrentItem;
                            spotxManager.setCurrentItem(remCurrentItem);
                            playerPosition = remPlayerPosition;
                            if (AppConstants.isTvodApp()) {
                                startTvodBeacon(isVisibleToUser);
                            } else {
                                isVisibleInitializePlayer(isVisibleToUser);
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isComeFromSearch() {
        return getArguments() != null && getArguments().getBoolean("isSearch", false);
    }

    private boolean isComeFromSaved() {
        return getArguments() != null && getArguments().getBoolean("isSave", false);
    }

    /**
     * Reads the keys written by onSaveInstanceState; the restored index also becomes
     * defaultPosition.
     */
    private void restoreState(Bundle inState) {
        currentItem = inState.getInt("currentItem");
        if (spotxManager != null) {
            spotxManager.setCurrentItem(currentItem);
        }
        defaultPosition = currentItem;
        shouldRestorePosition = inState.getBoolean("restorePosition");
        playerWindow = inState.getInt("playerWindow");
        playerPosition = inState.getLong("playerPosition");
    }

    /**
     * Chooses between an ad and direct playback, except for jw_player live channels or when
     * AppUtils.playAd refuses. Live lists with requestAdEverytimeForLive take an ad every time;
     * otherwise the global AppConstants.currVideoNum decides: first index 2 and interval 3 give
     * ads at counts 2, 5 and 8. isDelay waits 2000 ms before loadAd.
     */
    private void checkForAd(boolean isDelay) {
        if (!(isLiveChannel(menus.get(0))) && AppUtils.playAd()) {
            int initialAdValue = 0;
            if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
                initialAdValue = CachingManager.getAppFeed().getFirstVideoAdIndex();
            }

            if (((!(AppUtils.isEmpty(CachingManager.getAppFeed())) && (CachingManager.getAppFeed().isRequestAdEverytimeForLive()) && "live".equalsIgnoreCase(menus.get(0).getType())))
                    || (((AppConstants.currVideoNum - initialAdValue) % AppUtils.getSpotXAdInterval() == 0) && (AppConstants.currVideoNum >= initialAdValue))) {
                if (isDelay) {
                    adHandler = new Handler();
                    adRunnable = new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    };
                    adHandler.postDelayed(adRunnable, 2000);
                } else {
                    loadAd();
                }
            } else {
                preparePlayer();
            }
            // The counter advances after each decision, except for live lists that request an ad
            // every time.
            if ("live".equalsIgnoreCase(menus.get(0).getType())) {
                if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !(CachingManager.getAppFeed().isRequestAdEverytimeForLive())) {
                    AppConstants.currVideoNum++;
                }
            } else {
                AppConstants.currVideoNum++;
            }
        } else {
            preparePlayer();
        }
    }

    /**
     * With an ad tag the IMA path runs: the ads loader is created and playerBasedOnType prepares
     * the item with its ad tag. Without one, content is prepared first and, unless the lock
     * overlay shows, SpotX starts with isPauseFromAd set so that a pause during the ad keeps the
     * player.
     */
    private void loadAd() {
        if (CachingManager.getAdTagUrl() != null) {
            exoPlayerManager.createAdLoader(mPlayer, menus.get(currentItem), simpleExoPlayerView, imaAdapter, this);
            playerBasedOnType();
        } else {
            preparePlayer();
            if (videoBackground.getVisibility() != View.VISIBLE) {
                AppConstants.isPauseFromAd = true;
                AppConstants.isResumedFromAd = true;
                if (shouldShowAutoStreamAfterAd) {
                    displayAutoStreamText();
                }
                spotxManager.initializeSpotXPlayer();
            }
        }
    }

    /**
     * A showing lock overlay skips the IMA ad and prepares plain content.
     */
    private void playerBasedOnType() {
        if (videoBackground.getVisibility() != View.VISIBLE) {
            prepareImaPlayer();
            return;
        }

        preparePlayer();
    }

    /**
     * Prepares builder on the existing player, or first builds a player without the ad flow (or
     * starts the TVOD beacon) and then prepares.
     */
    private void preparePlayer() {
        if (mPlayer != null) {
            setPlayerSource();
        } else {
            if (!AppConstants.isTvodApp()) {
                initializePlayer(false);
            } else {
                startTvodBeacon(false);
            }
            setPlayerSource();
        }
    }

    /**
     * Clears isPauseFromAd, attaches the ad tag from getPlayerAdUrl to builder and prepares, which
     * makes ExoPlayer call getAdsLoader. For non-live lists with mid-rolls configured, the
     * per-second non-VMAP timer starts on the next looper pass, with cue points converted to
     * seconds when cue points are enabled.
     */
    private void prepareImaPlayer() {
        AppConstants.isPauseFromAd = false;
        if (mPlayer != null && builder != null) {
            builder.setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(
                    Uri.parse(GenericUtilsKt.getPlayerAdUrl(menus.get(currentItem), videoIdValue, responseURL, false))).build());
            MediaItem mediaItem = builder.build();
            if (mPlayer != null && mediaItem != null) {
                mPlayer.setMediaItem(mediaItem, !shouldRestorePosition);
                mPlayer.prepare();
                if (!("live".equalsIgnoreCase(menus.get(0).getType())) && GenericUtilsKt.isMidRollAds()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (AppUtils.isNonVmapAdBreakFrequency() || AppUtils.isNonVmapCuePointKey()) {
                                cancelSeekTimer();
                                ArrayList<Long> cuepoints = new ArrayList<>();
                                if (AppUtils.isNonVmapCuePointKey()) {
                                    cuepoints = AppUtils.getCuePointsTimeListInSecond(menus.get(currentItem).getCuepoints());
                                }
                                startNonVmapAdBreakTimer(cuepoints);
                            }
                        }
                    });
                }
            }
        }
    }

    private int getDefaultInitialPosition() {
        return defaultPosition;
    }

    /**
     * Prepares builder's MediaItem on the current player, resetting the position unless
     * shouldRestorePosition is set. Exceptions are only logged and leave playback unprepared.
     */
    private void setPlayerSource() {
        try {
            if (mPlayer != null && builder != null) {
                MediaItem mediaItem = builder.build();
                if (mediaItem != null) {
                    mPlayer.setMediaItem(mediaItem, !shouldRestorePosition);
                    mPlayer.prepare();
                    if (!AppConstants.isTvodApp()) {
                        startTvodBeacon(false);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "setPlayerSource: ");
        }
    }

    /**
     * After SAVE STREAM Api we must send events to GA4.
     *
     * @param isIgnoreUnlockTimeCheck
     */
    private void postStreamProgress(boolean isIgnoreUnlockTimeCheck) {
        // Runs on each beacon tick on the UI thread. It posts a save-stream request with the
        // parent cid (omitted for search and saved entries) and the item cid, plus an anonymous
        // variant when the user is not logged in. A non-null reply stores URL, video id, episode
        // number and Bitmovin config, builds the player on the first reply, and sends the deferred
        // GA events once.
        if (!AppUtils.isTvodUserLoggedIn() && isFirstPlay) {
            /* For anonymous user we will send data only once*/
            cancelTvodBeaconTimer();
            return;
        }
        SignatureResponseModel signatureInfo = PersistentManager.getSignatureInfo();
        Menu parentGlobal = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
        String mParentCid = null;
        if (!isComeFromSearch() && !isComeFromSaved()) {
            if (!AppUtils.isEmpty(parentGlobal)) {
                mParentCid = parentGlobal.getCid();
            }
        }
        SaveStreamRequestModel saveStreamRequestModel = new SaveStreamRequestModel(mParentCid, menus.get(currentItem).getCid(), 100, signatureInfo.getLocale_id(), Objects.requireNonNull(GenericUtilsKt.getAppLanguage(signatureInfo)), AppConstants.isAmazon ? "amazon" : "android", !isFirstPlay);
        SaveAnonymousStreamRequestModel anonymousStreamRequestModel = null;
        if (!AppUtils.isTvodUserLoggedIn()) {
            anonymousStreamRequestModel = new SaveAnonymousStreamRequestModel(Integer.parseInt(AppConfig.AppId), mParentCid, menus.get(currentItem).getCid(), 100, signatureInfo.getLocale_id(), Objects.requireNonNull(GenericUtilsKt.getAppLanguage(signatureInfo)), AppConstants.isAmazon ? "amazon" : "android", AppConfig.TVOD_API_KEY, !isFirstPlay);
        }
        TvodApiManager.INSTANCE.saveStreamList(saveStreamRequestModel, anonymousStreamRequestModel, new TvodApiManager.CheckEntitlementCallback() {
            @Override
            public void onError(String error) {
                cancelTvodBeaconTimer();
            }

            @Override
            public void onSuccess(ApiEntitlementModel data) {
                if (data != null) {
                    responseURL = data.getUrl();
                    if (!AppUtils.isEmpty(data.getVideoId())) {
                        videoIdValue = data.getVideoId();
                    }
                    if (!AppUtils.isEmpty(data.getEpisodeNumber())) {
                        episodeNumberValue = data.getEpisodeNumber();
                    }
                    if (!AppUtils.isEmpty(data.getBitmovinConfig())) {
                        bitmovinConfig = data.getBitmovinConfig();
                    }
                    /* The player is started after the first successful stream call */
                    if (!isFirstPlay) {
                        isFirstPlay = true;
                        // isIgnoreUnlockTimeCheck doubles as shouldEnterAd: true runs checkForAd,
                        // false prepares the source directly.
                        initializePlayer(isIgnoreUnlockTimeCheck);
                        if (!isIgnoreUnlockTimeCheck) {
                            setPlayerSource();
                        }
                    }
                    if (sendGA4EventsAfterStreamApi) {
                        sendGA4EventsAfterStreamApi = false;
                        sendVideoStartEvent(data.getUrl(), data.getVideoId());
                    }
                    if (sendGA4EventsFeedAfterStreamApi) {
                        sendGA4EventsFeedAfterStreamApi = false;
                        GoogleAnalyaticHandler.loggedTimeInFeedEventForContentAsSection(menus.get(currentItem), action, cta, menus.get(currentItem).getCatalog(), responseURL, videoIdValue);
                    }

                }
            }
        });
    }

    /**
     * Send calls to Backend every 10 secs
     *
     * @param isIgnoreUnlockTimeCheck
     */
    private void startTvodBeacon(final boolean isIgnoreUnlockTimeCheck) {
        // Does nothing outside TVOD apps; otherwise the timer starts on the next pass of the
        // current thread's looper.
        if (AppConstants.isTvodApp()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    startTvodBeaconTimer(isIgnoreUnlockTimeCheck);
                }
            });
        }
    }


    /**
     * Send calls to Backend every 10 secs
     *
     * @param isIgnoreUnlockTimeCheck
     */
    private void startTvodBeaconTimer(final boolean isIgnoreUnlockTimeCheck) {
        cancelTvodBeaconTimer();
        // Each start replaces the previous timer, which was cancelled just above, so only one
        // beacon runs at a time.
        this.tvodBeaconTimer = new Timer();

        this.tvodBeaconTask = new TimerTask() {
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postStreamProgress(isIgnoreUnlockTimeCheck);
                        }
                    });
                }
            }
        };

        /* first run after 1 sec, then every 10 secs */
        this.tvodBeaconTimer.schedule(this.tvodBeaconTask, 1000, 10000);
    }

    /**
     * Sends the GA start event only when the first menu or its parent is of type fake or vid;
     * other types send nothing.
     */
    private void sendVideoStartEvent(String responseUrl, String videoId) {
        if (menus.size() > 0) {
            Menu parentItem = menus.get(0);
            if (!AppUtils.isEmpty(parentItem) && (("fake".equalsIgnoreCase(parentItem.getType()) || (!AppUtils.isEmpty(AppFeedManager.getParent(parentItem.getIdentifier())) && "fake".equalsIgnoreCase(AppFeedManager.getParent(parentItem.getIdentifier()).getType()))))) {
                GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch(), menus.get(currentItem).getCatalog(), responseUrl, videoId, false);
            } else if (!AppUtils.isEmpty(parentItem) && (("vid".equalsIgnoreCase(parentItem.getType()) || (!AppUtils.isEmpty(AppFeedManager.getParent(parentItem.getIdentifier())) && "vid".equalsIgnoreCase(AppFeedManager.getParent(parentItem.getIdentifier()).getType()))))) {
                GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch(), menus.get(currentItem).getCatalog(), responseUrl, videoId, false);
            }
        }
    }

    /**
     * Attaches the NPAW video adapter to the current player.
     */
    private void setNPAWAdapter() {
        // Replaces any previous NPAW adapter, adding the IMA ad adapter when reflection created
        // one; failures are only printed.
        try {
            //re-setting NpawAdapter with Ima Adapter For Ad
            NpawWrapper.releaseNpaw(videoAdapter);
            if (!AppUtils.isEmpty(imaAdapter)) {
                videoAdapter = npawPlugin.videoBuilder().setPlayerAdapter(new Media3ExoPlayerAdapter(AppLifecycleObserver.context, mPlayer)).setAdAdapter((AdAdapter) imaAdapter).setOptions(NpawWrapper.getVideoOptions(menus.get(currentItem), videoIdValue, episodeNumberValue)).build();
            } else {
                videoAdapter = npawPlugin.videoBuilder().setPlayerAdapter(new Media3ExoPlayerAdapter(AppLifecycleObserver.context, mPlayer)).setOptions(NpawWrapper.getVideoOptions(menus.get(currentItem), (videoIdValue), episodeNumberValue)).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back the spot that handleAdBreakPlay just saved: the item index from the parent's
     * record and its seconds as milliseconds (12.3 s becomes 12,300 ms), or 0 when getPercentage
     * is 1 or more. For a TVOD fake parent the value is then recomputed as
     * getTimeInSeconds(duration) × playerPosition / 100.
     */
    private void setPlayerPosition() {
        Menu parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
        RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
        currentItem = rememberSpot.getCurrentItemPosition(menus, parent);
        spotxManager.setCurrentItem(currentItem);
        defaultPosition = currentItem;
        float sec = rememberSpot.getCurrentTimeInSeconds(parent);
        if (rememberSpot.getPercentage(parent) >= 1) {
            sec = 0;
        }
        playerPosition = (sec > 0) ? ((int) (sec * 1000)) : 0;
        if (AppConstants.isTvodApp() && parent != null && !(AppUtils.isEmpty(parent.getType())) && ("fake".equalsIgnoreCase(parent.getType()))) {
            playerPosition = AppUtils.getTimeInSeconds(menus.get(currentItem).getDuration(), true) * playerPosition / 100;
        }
    }

    /**
     * The timer thread only hops to the UI thread, where the check runs; ticks are skipped while
     * the fragment has no activity.
     */
    private void startNonVmapAdBreakTimer(ArrayList<Long> cuepoints) {
        this.seekTimer = new Timer();
        this.progressSeekTask = new TimerTask() {
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkIfNonVmapAdBreak(cuepoints);
                        }
                    });
                }
            }
        };

        /* Check for an ad break every second */
        this.seekTimer.schedule(this.progressSeekTask, 0, 1000);
    }

    /***************************** GOOGLE CAST CHANGES *****************************/

    private void setupCastListener() {
        // Session started and resumed map to connected; ended, resume-failed and start-failed map
        // to disconnected; the in-between states are ignored. onResume adds the listener for
        // unlocked items and onPause removes it.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            // Stores the session in CastingManager as well and hands playback to the receiver
            // while the session is connected.
            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                CastingManager.getInstance().setmCastSession(mCastSession);
                Menu menu = menus.get(currentItem);
                if (menu != null && mCastSession != null && mCastSession.isConnected()) {
                    updatePlaybackLocation(CastingManager.PlaybackLocation.REMOTE);
                }
            }

            private void onApplicationDisconnected() {
                updatePlaybackLocation(CastingManager.PlaybackLocation.LOCAL);
                mLocation = CastingManager.PlaybackLocation.LOCAL;
            }
        };
    }

    /**
     * REMOTE pauses local playback and, unless the item is locked, loads the whole list into the
     * receiver starting at currentItem, passing whether that item is not live. LOCAL just resumes
     * local playback.
     */
    private void updatePlaybackLocation(CastingManager.PlaybackLocation location) {
        mLocation = location;
        if (location == CastingManager.PlaybackLocation.REMOTE) {
            if (!isLocked) {
                if (mPlayer != null)
                    mPlayer.setPlayWhenReady(false);
                ArrayList<ItemNAd> data = new ArrayList<>(menus);
                CastingManager.getInstance().loadRemoteMedia(0, data, currentItem, !"live".equalsIgnoreCase(menus.get(currentItem).getType()), false);
            }
        } else {
            if (mPlayer != null) {
                mPlayer.setPlayWhenReady(true);
            }
        }
    }

    /***************************** GOOGLE CAST CHANGES ENDS ***************************/

    // Static bridges for the split-out listener classes VideoFragmentNetworkSwitchReceiver,
    // VideoFragmentExitButtonTapListener, VideoFragmentStreamApiListener, VideoFragmentAdsLoaderProvider
    // and VideoFragmentHideAutoStreamEntryRunnable.
    static ExoPlayer getPlayer(VideoFragment f) { return f.mPlayer; }
    /**
     * Package-private static accessors that expose private fields and methods of a given fragment
     * to other classes in this package; each is a plain read, write or call with no checks.
     */
    static Handler getExitHandler(VideoFragment f) { return f.exitHandler; }
    static void setExitHandler(VideoFragment f, Handler v) { f.exitHandler = v; }
    static ImageView getExitButton(VideoFragment f) { return f.exitButton; }
    static RelativeLayout getProgressContainer(VideoFragment f) { return f.progressContainer; }
    static int getSectionIdentifier(VideoFragment f) { return f.sectionIdentifier; }
    static String getAction(VideoFragment f) { return f.action; }
    static boolean isFirstPlay(VideoFragment f) { return f.isFirstPlay; }
    static void setFirstPlay(VideoFragment f, boolean v) { f.isFirstPlay = v; }
    static boolean getSendGA4EventsAfterStreamApi(VideoFragment f) { return f.sendGA4EventsAfterStreamApi; }
    static void setSendGA4EventsAfterStreamApi(VideoFragment f, boolean v) { f.sendGA4EventsAfterStreamApi = v; }
    static boolean getSendGA4EventsFeedAfterStreamApi(VideoFragment f) { return f.sendGA4EventsFeedAfterStreamApi; }
    static void setSendGA4EventsFeedAfterStreamApi(VideoFragment f, boolean v) { f.sendGA4EventsFeedAfterStreamApi = v; }
    static void setBitmovinConfig(VideoFragment f, BitmovinConfigHash v) { f.bitmovinConfig = v; }
    static void setEpisodeNumberValue(VideoFragment f, String v) { f.episodeNumberValue = v; }
    static void setResponseURL(VideoFragment f, String v) { f.responseURL = v; }
    static void setVideoIdValue(VideoFragment f, String v) { f.videoIdValue = v; }
    static void cancelTvodBeaconTimer(VideoFragment f) { f.cancelTvodBeaconTimer(); }
    static void initializePlayer(VideoFragment f, boolean shouldEnterAd) { f.initializePlayer(shouldEnterAd); }
    static boolean isExitButtonToBeShown(VideoFragment f) { return f.isExitButtonToBeShown(); }
    static void onDismiss(VideoFragment f) { f.onDismiss(); }
    static void sendVideoStartEvent(VideoFragment f, String responseUrl, String videoId) { f.sendVideoStartEvent(responseUrl, videoId); }
    static void stopPlayer(VideoFragment f) { f.stopPlayer(); }
    static AdsLoader createAdsLoader(VideoFragment f, MediaItem.AdsConfiguration c) { return f.getAdsLoader(c); }
    /**
     * Hides the banner directly and leaves any pending mRunnableAutoStream in place.
     */
    static void hideAutoStreamEntry(VideoFragment f) { f.autoStreamEntryLayout.setVisibility(View.GONE); }
}
