package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Rational;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.ErrorMessageProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MergingMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.PlayerView;

import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.npaw.NpawPlugin;
import com.npaw.NpawPluginProvider;
import com.npaw.analytics.video.VideoAdapter;
import com.npaw.analytics.video.ads.AdAdapter;
import com.npaw.media3.exoplayer.Media3ExoPlayerAdapter;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.DownloadFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CaptionModel;
import core2.maz.com.core2.data.api.responsemodel.CurrentPageInfo;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.features.ads.AdHelper;
import core2.maz.com.core2.features.ads.ExoPlayerManager;
import core2.maz.com.core2.features.ads.SpotxManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.analytics.NpawWrapper;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.offline.OfflineCacheUtil;
import core2.maz.com.core2.features.parentallock.PLCInterstitialController;
import core2.maz.com.core2.features.parentallock.ParentalLockActivity;
import core2.maz.com.core2.features.pip.PipHelper;
import core2.maz.com.core2.features.player.ExoplayerUtil;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel;
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel;
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.pagination.OnUpdatedItems;
import core2.maz.com.core2.ui.pagination.PaginationUtils;
import core2.maz.com.core2.utills.AppLifecycleObserver;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BitmovinAnalytics;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.NetworkStatusHelper;
import core2.maz.com.core2.utills.Utils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the player listener, the controller-visibility listener and the callback target for the
 * ad manager, the ads loader listener and the parental-lock controller, so many methods below are
 * entered from those collaborators.
 */
public class VideoActivity extends BaseActivity implements Player.Listener, PlayerView.ControllerVisibilityListener, AdHelper,
        ExoPlayerManager.OnAdLoaderListener, OnRenderListener, PLCInterstitialController.ParentalLockUtilsCallback {
    private static final String TAG = "VideoActivity";

    /**
     * Broadcast action carried by the picture-in-picture play/pause RemoteAction and matched by
     * the receiver registered when picture-in-picture starts.
     */
    public static final String ACTION_PIP_PLAY_PAUSE = "play_pause";
    private static final String EXTRA_CONTROL_TYPE = "extra_control_type";
    private static final String VIDEO_URL = "video_url";
    private static final int REQUEST_PLAY = 1;
    private static final int REQUEST_PAUSE = 2;
    private static final int PIP_ACTION_PLAY = 1;
    private static final int PIP_ACTION_PAUSE = 0;
    /**
     * Milliseconds per second; converts player positions to seconds and steps one second past a
     * mid-roll break.
     */
    public static final int CONST_1000 = 1000;
    public static final String EMPTY = "";
    public static final String CURRENT_ITEM = "currentItem";
    public static final String RESTORE_POSITION = "restorePosition";
    public static final String PLAYER_WINDOW = "playerWindow";
    public static final String PLAYER_POSITION = "playerPosition";

    private PlayerView simpleExoPlayerView;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    ExoPlayer mPlayer;
    private MergingMediaSource mergedSource;
    private String currUrl;
    private CaptionModel captionModel;
    private DataSource.Factory dataSourceFactory;
    private Object imaAdapter;
    /**
     * Markers stored through setFeedUnLockedTime in place of a remaining-millisecond count:
     * EXPIRED once the countdown finishes, LOCKED when the feed grants no timed access; an empty
     * stored value means no countdown has started yet.
     */
    public static final String EXPIRED = "Expired";
    public static final String LOCKED = "Locked";
    /**
     * Mid-roll polling timer and task; startNonVmapAdBreakTimer creates a fresh pair and
     * cancelSeekTimer ends it, which stopPlayer and initializePlayer both call.
     */
    private Timer seekTimer;
    private TimerTask progressSeekTask;
    /**
     * TVOD progress beacon timer and task; startTvodBeaconTimer cancels the previous pair before
     * creating a new one, so one beacon runs at a time.
     */
    private Timer tvodBeaconTimer;
    private TimerTask tvodBeaconTask;
    /**
     * mShouldAutoPlay seeds setPlayWhenReady on the next build; mShouldRestorePosition, set on
     * release or restore, makes the next build seek to playerWindow/playerPosition and stops
     * setMediaItem from resetting the position.
     */
    private boolean mShouldAutoPlay, mShouldRestorePosition;
    /**
     * playerWindow is the media item index captured at release; mPlayTime is the EPG start offset
     * in milliseconds, cleared to 0 when nextVideo runs.
     */
    int playerWindow, mPlayTime = 0;
    /**
     * playerPosition is the saved seek position, C.TIME_UNSET when the window was not seekable;
     * mPersistTime is the latest remaining time from FeedCountDown, written out on pause and play.
     */
    private long playerPosition, mPersistTime;
    /**
     * Playlist being played; currentItem indexes it and most methods bounds-check that index
     * before reading.
     */
    ArrayList<Menu> menus;
    RelativeLayout mProgressContainer, videoContainer = null;
    int currentItem = 0;
    private Menu currentMenu;
    private VideoAdapter videoAdapter;
    private FeedCountDown feedCountDown;
    private NpawPlugin npawPlugin;
    /**
     * Entry flags from the intent: trailer and extra playback read trailerMenu instead of menus,
     * and downloads, extras and EPG change list building, ads, seeking and the back-navigation
     * route.
     */
    boolean isTrailer = false, isComingFromExtra = false, isComingFromDownloads = false, isEPG = false;
    private boolean isWatchOrPlayVideo = false, isComingFromInterstitialExtra = false;
    private String currentIdentifier, mazIdIdentifier;
    private boolean isLocked;
    private View blurView;
    /**
     * Localized catalog name that marks trailer items; such items get no ads loader and start at
     * zero, and back does not save their spot.
     */
    String trailerText = null;
    Menu trailerMenu = null;
    /**
     * Index of the item the user opened, set again after list filtering and passed with
     * currentItem to isAutoPlayCheck for analytics.
     */
    int defaultPosition = 0;
    /**
     * Bundle received in onCreate; when non-null, onResume restores from it instead of starting
     * the current item afresh.
     */
    private Bundle saveState = null;
    /**
     * Set once back is pressed so a late onLoadedAds callback neither pauses content nor starts
     * ads.
     */
    private boolean isBack = false;
    /**
     * shouldShowAutoStreamAfterAd remembers that the auto-stream banner was hidden for an ad so
     * loadAd can show it again.
     */
    private boolean isComeFromSaved = false, isComeFromSearch = false, shouldShowAutoStreamAfterAd = false;
    private BroadcastReceiver mReceiver;
    /**
     * mBackstackLost turns true on entering picture-in-picture; onBackPressed then removes the
     * task and restarts MainActivity instead of finishing normally.
     */
    private boolean isSectionAutoStream = false, isAutoPlayFromSection = false, mBackstackLost = false;
    /**
     * playPosition is an EPG list position from the intent; lastIndex is the item at which
     * getTotalDuration found the EPG budget runs out.
     */
    private int playPosition = 0, lastIndex = 0;
    /**
     * EPG play budget in seconds from the intent; getTotalDuration reduces it to what remains for
     * the lastIndex item.
     */
    private long playDuration = 0;
    private boolean isTotalDurationCalculated = false;
    private final String mPlay = "Play", mPause = "Pause";
    /**
     * Picture-in-picture aspect ratio, computed once from the window size and then reused.
     */
    private Rational rational = null;
    /**
     * Mirrors the player's playWhenReady through onPlayWhenReadyChanged; the picture-in-picture
     * toggle and onUserLeaveHint read it to choose between pause and play.
     */
    private boolean playWhenReady = true;
    private PLCInterstitialController plcInterstitialController = null;
    /**
     * Video id and playable URL returned by the TVOD stream API, plus the Time-in-Feed action
     * label; videoURL and videoIdValue feed ad URLs, URL macros and analytics.
     */
    String videoIdValue = null, videoURL = "", action = "";
    String episodeNumberValue = null;
    /**
     * Analytics configuration from the stream API; onStop clears it, so a collector is attached
     * only after the API supplies it again.
     */
    BitmovinConfigHash bitmovinConfig = null;
    private Handler mHandlerAutoStream;
    private Handler mainHandler;
    private Runnable mRunnableAutoStream;
    /**
     * In TVOD builds these hold back the video-start and Time-in-Feed events until the stream API
     * has supplied the URL and id those events carry.
     */
    boolean sendGA4EventsAfterStreamApi = false, sendGA4EventsFeedAfterStreamApi = false;
    /**
     * Current client-side ads loader, paired with loadedAdTagUri, the tag it was built for.
     */
    private AdsLoader adsLoader;
    ImageView exitButton = null;
    Handler exitHandler = new Handler(Looper.getMainLooper());
    /**
     * Local receiver for close_pip, registered in onResume and removed when picture-in-picture
     * ends or the activity is destroyed; it pauses playback and then finishes every activity in
     * the task affinity.
     */
    private final BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the player when PiP is dismissed
            try {
                if (intent.getAction().equals("close_pip")) {
                    if (exoPlayerManager != null && mPlayer != null) {
                        exoPlayerManager.pausePlayer(mPlayer);
                    }
                    finishAffinity();
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    };

    private NetworkStatusHelper networkStatusHelper;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * isContinueWatchingDialogVisible tracks the prompt; isInPIPMode mirrors
     * onPictureInPictureModeChanged and suppresses the prompt while in picture-in-picture.
     */
    boolean isContinueWatchingDialogVisible = false, isInPIPMode = false;
    /**
     * False until the stream API first answers for the current item; it limits starting playback
     * to one answer and is reset on resume, stop and auto-advance.
     */
    boolean isFirstPlay = false;
    /**
     * Last reported position and duration in seconds and the derived percentage; they persist
     * between beacons, so a beacon during an ad resends the previous values.
     */
    private float currentExoPosition = 0.0f;
    private float exoVideoDuration = 0.0f;
    private int exoProgress = 0;
    private boolean isFlattenDeepLinkFromBanner = false;
    AlertDialog continueWatchingDialog;
    /**
     * Built only for users not logged in to TVOD, then reused by later beacons.
     */
    private SaveAnonymousStreamRequestModel saveAnonymousStreamRequestModel = null;
    private String cid = null;
    /**
     * Continue-watching prompt posted by triggerContinueWatchingDialog after the configured delay
     * and skipped while in picture-in-picture; feed-configured texts replace the string-resource
     * defaults.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isInPIPMode) {
                String alertTitle = getString(R.string.label_are_you_watching);
                String alertMessage = getString(R.string.label_continue_watching);
                String watchingButtonText = getString(R.string.label_keep_watching);
                String doneButtonText = getString(R.string.label_done);

                if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null &&
                        CachingManager.getAppFeed().getExtras().getContinueWatching() != null) {
                    alertTitle = CachingManager.getAppFeed().getExtras().getContinueWatching().getTitle();
                    alertMessage = CachingManager.getAppFeed().getExtras().getContinueWatching().getMessage();
                    watchingButtonText = CachingManager.getAppFeed().getExtras().getContinueWatching().getConfirmText();
                    doneButtonText = CachingManager.getAppFeed().getExtras().getContinueWatching().getCancelText();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this, R.style.TransparentAlertDialogTheme);
                LayoutInflater inflater = getLayoutInflater();
                View customAlertDialogView = inflater.inflate(R.layout.custom_alert_dialog_layout, null);

                builder.setView(customAlertDialogView);

                // Back presses and outside touches dismiss the prompt only when the feed enables
                // back-close.
                boolean isCancelable = CachingManager.getAppFeed().getExtras().getContinueWatching().getEnableBackClose();
                continueWatchingDialog = builder.create();
                continueWatchingDialog.setCancelable(isCancelable);
                continueWatchingDialog.setCanceledOnTouchOutside(isCancelable);

                TextView alertTitleText = customAlertDialogView.findViewById(R.id.alertTitleText);
                TextView alertSubText = customAlertDialogView.findViewById(R.id.alertSubText);
                Button confirmButton = customAlertDialogView.findViewById(R.id.confirmButton);
                confirmButton.setText(watchingButtonText);
                Button cancelButton = customAlertDialogView.findViewById(R.id.cancelButton);
                cancelButton.setText(doneButtonText);

                // An empty configured title or message leaves the layout's own text in place.
                if (!TextUtils.isEmpty(alertTitle)) {
                    alertTitleText.setText(alertTitle);
                }

                if (!TextUtils.isEmpty(alertMessage)) {
                    alertSubText.setText(alertMessage);
                }

                // Confirm dismisses the prompt, drops any pending re-post and keeps playback going.
                confirmButton.setOnClickListener(v -> {
                    continueWatchingDialog.dismiss();
                    isContinueWatchingDialogVisible = false;
                    handler.removeCallbacks(runnable);
                    exoPlayerManager.resumePlayer(mPlayer);
                });

                // Done ends the session as a finished video; onComplete only posts its work, so
                // videoEnded runs before it.
                cancelButton.setOnClickListener(v -> {
                    continueWatchingDialog.dismiss();
                    isContinueWatchingDialogVisible = false;
                    onComplete();
                    handler.removeCallbacks(runnable);
                    videoEnded();
                });

                isContinueWatchingDialogVisible = true;
                continueWatchingDialog.show();
            }
        }
    };

    /**
     * Wraps play, pause, controller visibility and ad-loader creation; created in onCreate before
     * the click listeners that use it.
     */
    private ExoPlayerManager exoPlayerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        // Keeps the screen on during playback; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppUtils.setStatusBarColor(this);
        // Registers the optional quality-monitoring wrapper by reflection so the activity still
        // runs when that class is absent; any reflection failure is only logged.
        if (GenericUtilsKt.isMediaMelonEnabled() && !AppUtils.isEmpty(AppConfig.MEDIA_MELON_CUSTOMER_ID) && !AppConfig.iskTheoMediaMelonAndroidSDK) {
            try {
                Class<?> mediamelonwrapper = Class.forName("core2.maz.com.core2.utills.MediaMelonExoWrapper");
                Method setExoPlayer = mediamelonwrapper.getDeclaredMethod("registerExoMediaMelon", String.class, String.class, String.class, Context.class);
                setExoPlayer.invoke(mediamelonwrapper, PersistentManager.getProfileIdentifier(), (PersistentManager.isUserAuthenticationDone() ? "Authenticated" : "Not Authenticated"), "1.8.0", VideoActivity.this);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // The network-switch receiver and helper exist only when the feed configures a cellular
        // playback warning; onDestroy applies the same test before unregistering them.
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null &&
                CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null) {
            networkStatusHelper = new NetworkStatusHelper(this);
            LocalBroadcastManager.getInstance(VideoActivity.this).registerReceiver(
                    mNetworkStatusReceiver, new IntentFilter("network_switch")
            );
        }

        blurView = findViewById(R.id.videoBackground);
        blurView.setVisibility(View.GONE);
        trailerText = getString(R.string.trailer);
        autoStreamEntryLayout = findViewById(R.id.autoStreamEntryLayout);
        textViewAutoStream = findViewById(R.id.textViewAutoStream);
        exitButton = findViewById(R.id.exitButton);

        videoContainer = findViewById(R.id.videoContainer);

        exoPlayerManager = new ExoPlayerManager(VideoActivity.this);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        if (intent.hasExtra("epgVideoPlayTime")) {
            isEPG = true;
            String time = intent.getStringExtra("epgVideoPlayTime");
            // The offset arrives as seconds in a string, so "90" becomes 90000 ms.
            mPlayTime = Integer.parseInt(time) * 1000;//millisecond
            playPosition = intent.getIntExtra("position", 0);
        }

        if (getIntent().hasExtra("epg_video_duration")) {
            playDuration = getIntent().getLongExtra("epg_video_duration", 0);
        }

        // Builds menus from the launching item: a fake-type item expands to its own children, an
        // item with a parent plays among its siblings, and a lone vid or live item becomes a
        // one-item list.
        if (intent != null && !AppUtils.isEmpty(intent.getSerializableExtra("menu"))) {
            Menu menu = (Menu) intent.getSerializableExtra("menu");
            isTrailer = intent.getExtras().getBoolean("is_trailer", false);
            isComingFromExtra = intent.getExtras().getBoolean("isComingFromExtra", false);
            isComingFromInterstitialExtra = intent.getExtras().getBoolean("isComingFromInterstitialExtra", false);
            isComingFromDownloads = intent.getExtras().getBoolean("is_coming_from_downloads", false);
            isWatchOrPlayVideo = intent.getExtras().getBoolean("isWatchOrPlayVideo", false);
            isSectionAutoStream = intent.getExtras().getBoolean("isSectionAutoStream", false);
            trailerMenu = (Menu) intent.getSerializableExtra("menu");
            if (menu != null && !AppUtils.isEmpty(menu.getCatalog())) {
                isComingFromExtra = "extra".equalsIgnoreCase(menu.getCatalog());
            }
            isFlattenDeepLinkFromBanner = intent.getBooleanExtra("isFlattenLayoutFromDeepLink", false);
            if ("fake".equalsIgnoreCase(menu.getType())) {
                menus = AppFeedManager.getMenus(menu.getIdentifier());
            } else {
                Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
                if (!AppUtils.isEmpty(parentMenu)) {
                    menus = AppFeedManager.getMenus(parentMenu.getIdentifier());
                } else if ("vid".equalsIgnoreCase(menu.getType()) || "live".equalsIgnoreCase(menu.getType())) {
                    menus = new ArrayList<>();
                    menus.add(menu);
                }
            }
        }

        // Created once menus is chosen; the list and the index are pushed to it again whenever
        // either changes.
        spotxManager = new SpotxManager(this, this, menus);

        currentMenu = (Menu) intent.getSerializableExtra("menu");
        currentIdentifier = intent.getStringExtra("identifier");
        currentItem = intent.getIntExtra("position", 0);
        mPurchaseHelper = PurchaseHelper.getInstance();
        isComeFromSearch = false;

        if (intent != null && intent.getExtras() != null) {
            mazIdIdentifier = intent.getExtras().getString("mazIdFeedIdentifier");
            isComeFromSaved = intent.getExtras().getBoolean("isSave", false);
            isComeFromSearch = intent.getExtras().getBoolean("isSearch", false);
        }

        // Saved and search launches replace the feed list with the cached lists.
        if (isComeFromSaved) {
            menus = CachingManager.getSaveItemList();
        }

        // Search results and maz-id feeds are narrowed by searchOnlyVidMenu outside TVOD; ordinary
        // feeds are narrowed to playable types online or to downloaded files offline.
        if (isComeFromSearch) {
            menus = CachingManager.getSearchResult();

            if (!AppConstants.isTvodApp() && !AppUtils.isEmpty(menus)) {
                searchOnlyVidMenu();
            }
        } else if (!isComingFromDownloads) {
            Menu feedMenu = null;
            if (!AppUtils.isEmpty(mazIdIdentifier)) {
                feedMenu = AppFeedManager.getItem(mazIdIdentifier);
            }
            if (MazIdUtils.isMazIdFeedType(feedMenu, false)) {
                menus = MazIdUtils.getMazIdFeedItems(feedMenu);
                if (!AppConstants.isTvodApp() && !AppUtils.isEmpty(menus)) {
                    searchOnlyVidMenu();
                }
            } else if (!AppUtils.isEmpty(menus)) {
                if (!AppUtils.isInternetAvailableOnDevice()) {
                    onlyCachedVidMenu();
                } else {
                    onlyVidMenu();
                }
            }
        }

        // Download launches play from the download list, replacing whatever list was built above.
        if (isComingFromDownloads) {
            if (menus == null) {
                menus = new ArrayList<Menu>();
            }
            menus.clear();
            menus = DownloadFeedManager.INSTANCE.getDownloadItemsList();
        }

        if (!AppUtils.isEmpty(AppConfig.npawAccountCode)) {
            npawPlugin = NpawPluginProvider.getInstance();
        }

        // Data source factory for streamed content; offline items get their own cache-backed
        // factory in getOfflineFile.
        dataSourceFactory = ExoplayerUtil.getDataSourceFactory(this);

        trackSelectorParameters = new DefaultTrackSelector.Parameters.Builder(this).build();

        simpleExoPlayerView = findViewById(R.id.player_view);
        mProgressContainer = findViewById(R.id.progressBarLayout);

        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setControllerVisibilityListener(this);
        simpleExoPlayerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        simpleExoPlayerView.setBackgroundColor(Color.parseColor("#000000"));

        mShouldAutoPlay = true;
        saveState = savedInstanceState;
        // Decides ad display and lock state for the opening item from its parent feed; a locked
        // item under metering consumes a view here.
        if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
            Menu menuCell = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            AppConstants.showAd = true;

            if (menuCell != null) {
                AppConstants.showAd = menuCell.isShowVideoAd();
            }

            AppConstants.isResumedFromAd = false;
            isLocked = false;
            if (AppConstants.isTvodApp()) {
                isLocked = GenericUtilsKt.isTVODLocked(menus.get(currentItem));
            } else {
                isLocked = mPurchaseHelper.isLocked(menuCell);
            }

            if (isLocked && MeteringManager.isMeteringExist()) {
                updateViewCounter(menus.get(currentItem).getIdentifier());
            }

            // The consumed-feed list is a comma-joined id string, so this event is sent once per
            // feed id.
            if (null != menuCell && menuCell.isLocked() && !isLocked) {// user subscribed and checking for mparticle content access. only sending once.
                if (!PersistentManager.isIdInList(PersistentManager.getConsumedFeed(), menuCell.getIdentifier())) {
                    GoogleAnalyaticHandler.sendMazInternalEvent(menuCell);
                    PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + menuCell.getIdentifier());
                }
            }
        }
        if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
            spotxManager.setCurrentMenu(menus);
            spotxManager.setCurrentItem(currentItem);
        }

        mHandlerAutoStream = new Handler(Looper.getMainLooper());
        // The static section auto-play flag is consumed here so it affects only this launch.
        if (AppConstants.IS_AUTO_PLAY_FROM_SECTION) {
            isAutoPlayFromSection = true;
            AppConstants.IS_AUTO_PLAY_FROM_SECTION = false;
        }
        if (isAutoPlayFromSection) {
            isAutoPlayFromSection = false;
            displayAutoStreamText();
        }
        // Tapping the container while playing toggles the controls or pauses, as exoPlayerManager
        // decides; when not playing it resumes.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exoPlayerManager.isPlaying(mPlayer)) { //isPlaying
                    if (!exoPlayerManager.shouldCheckForControlVisibility()) {
                        exoPlayerManager.controllerVisibility(VideoActivity.this, simpleExoPlayerView);
                    } else {
                        exoPlayerManager.pausePlayer(mPlayer);
                    }
                } else {
                    exoPlayerManager.resumePlayer(mPlayer);
                }
            }
        });

        plcInterstitialController = new PLCInterstitialController(this);

        AppUtils.makeFullScreenActivity(VideoActivity.this);
    }

    /**
     * Starts the TVOD beacon from a posted message so it runs after the current callback; non-TVOD
     * builds do nothing here.
     */
    private void startTvodBeacon(Menu menuTvod) {
        if (AppConstants.isTvodApp()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    startTvodBeaconTimer(menuTvod);
                }
            });
        }
    }

    private RelativeLayout autoStreamEntryLayout;
    private AppCompatTextView textViewAutoStream;

    /**
     * Shows the stream-on-entry instructions for 5000 ms; without feed text the banner is hidden
     * at once, though the hide runnable is still posted.
     */
    private void displayAutoStreamText() {
        autoStreamEntryLayout.setVisibility(View.VISIBLE);
        if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(CachingManager.getAppFeed().getStreamOnEntryInstructionsText())) {
            textViewAutoStream.setText(CachingManager.getAppFeed().getStreamOnEntryInstructionsText());
        } else {
            autoStreamEntryLayout.setVisibility(View.GONE);
        }

        if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(CachingManager.getAppFeed().getStreamOnEntryTextColor())) {
            textViewAutoStream.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().getStreamOnEntryTextColor()));
        }
        mRunnableAutoStream = () -> autoStreamEntryLayout.setVisibility(View.GONE);
        mHandlerAutoStream.postDelayed(mRunnableAutoStream, 5000);
    }

    /**
     * Supplies the ads loader the media source factory asks for when a media item carries an ad
     * configuration. Trailer playback and trailer-catalog items get the current loader unchanged.
     * A different ad tag URI releases the old loader; a new one is created lazily through
     * exoPlayerManager and bound to the current player on each call.
     */
    private AdsLoader getAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
        if (!isTrailer) {
            if (menus == null || trailerText.equalsIgnoreCase(menus.get(currentItem).getCatalog()))
                return adsLoader;
            // A mid-roll rebuild with a different tag URL releases the pre-roll loader before one
            // is created for the new tag.
            if (!adsConfiguration.adTagUri.equals(loadedAdTagUri)) {
                releaseAdsLoader();
                loadedAdTagUri = adsConfiguration.adTagUri;
            }
            if (adsLoader == null) {
                Menu mMenu = isComingFromExtra ? trailerMenu : menus.get(currentItem);
                Object loader = exoPlayerManager.createAdLoader(mPlayer, mMenu, simpleExoPlayerView, imaAdapter, this);
                if (loader != null && loader instanceof AdsLoader) {
                    adsLoader = (AdsLoader) loader;
                }
            }
            if (adsLoader != null) {
                adsLoader.setPlayer(mPlayer);
            }
        }
        return adsLoader;
    }

    /** The first of the item's closed captions, or null when it lists none. */
    static CaptionModel firstCaption(Menu menu) {
        return AppUtils.isEmpty(menu.getClosedCaptions()) ? null : menu.getClosedCaptions().get(0);
    }

    /**
     * Entry point for starting playback of url. For a new feed item it checks the list, logs
     * screen and start analytics and recomputes the lock, and under metering may return before any
     * player is built; trailers and extras only log their start. initPlayer builds only when
     * mPlayer is null, so repeated beacon calls keep the current player.
     */
    void initializePlayer(final String url, final CaptionModel captionModel) {
        if (this.isLiveFake() || this.isEPG) {
            simpleExoPlayerView.setUseController(false);
        }

        // Clearing the stored resolution makes the first onVideoSizeChanged record a height
        // without counting it as a tier change.
        AppConstants.videoResolution = "";
        if (playWhenReady) {
            AppLifecycleObserver.startVideoBeaconing();
        }

        cancelSeekTimer();
        // onStart deferred this event in TVOD builds until the stream API supplied videoURL and
        // videoIdValue.
        if (sendGA4EventsAfterStreamApi) {
            sendGA4EventsAfterStreamApi = false;
            sendVideoStartEvent(videoURL, videoIdValue);
        }

        Menu menuFeed;
        if (mPlayer == null && !isTrailer && !isComingFromExtra) {
            if (AppUtils.isEmpty(menus))
                return;

            // An index past the list wraps back to the first item.
            if (!AppUtils.isEmpty(menus) && currentItem >= menus.size())
                currentItem = 0;

            clearAdSurface();

            PersistentManager.setItemTitle(menus.get(currentItem).getTitle());
            menuFeed = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());

            if (!AppUtils.isEmpty(menuFeed)) {
                if (GenericUtilsKt.isLiveChannel(menuFeed)) {
                    simpleExoPlayerView.setUseController(false);
                }
            }

            isLocked = false;
            if (AppConstants.isTvodApp()) {
                isLocked = GenericUtilsKt.isTVODLocked(menus.get(currentItem));
            } else {
                isLocked = mPurchaseHelper.isLocked(menuFeed);
            }


            Menu feedMenu = menus.get(currentItem);

            if (!AppUtils.isEmpty(feedMenu) && !"fake".equalsIgnoreCase(feedMenu.getType()) && !isTrailer && !isComingFromExtra &&
                    (menuFeed == null || !"fake".equalsIgnoreCase(menuFeed.getType()))) {
                GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, feedMenu, currentItem,
                        isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch,
                        feedMenu.getCatalog(), videoURL, videoIdValue, false);
            }

            if (isComeFromSaved || isComeFromSearch) {
                GoogleAnalyaticHandler.logScreenView(Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)), "");
            } else {
                GoogleAnalyaticHandler.screenNameLogEvent(menus.get(currentItem), isLocked);
            }

            // Metered locked content outside TVOD: live or fake items show the blur overlay, and a
            // failed metering check leaves before the player is built.
            if (isLocked && MeteringManager.isMeteringExist() && !AppConstants.isTvodApp()) {
                if (this.isLiveFake()) {
                    blurView.setVisibility(View.VISIBLE);
                }

                if (isMeteringConditionVerify(null, menus.get(currentItem).getIdentifier(), currentItem, menus.get(currentItem).getType(), "row_click", "", isComeFromSaved)) {
                    updateViewCounter(menus.get(currentItem).getIdentifier());
                } else {
                    return;
                }
            }
        }

        if (isTrailer || isComingFromExtra) {
            // A trailer without a stream-API URL uses the trailer object's content URL, or the
            // menu's own URL when it has no trailer object.
            if (isTrailer && AppUtils.isEmpty(videoURL)) {
                if (!AppUtils.isEmpty(trailerMenu.getTrailer())) {
                    videoURL = trailerMenu.getTrailer().getContentUrl();
                } else {
                    videoURL = trailerMenu.getContentUrl();
                }
            }
            GoogleAnalyaticHandler.setVideoStartTimeEvent(false, trailerMenu, currentItem,
                    isComeFromSaved, false, isComeFromSearch, (isTrailer && trailerMenu.getTrailer() != null) ? trailerMenu.getTrailer().getCatalog() : trailerMenu.getCatalog(), videoURL, videoIdValue, isTrailer);
        }
        initPlayer(url, false);
    }

    /**
     * Builds and configures mPlayer when none exists. adBreakPlay marks a rebuild for a mid-roll
     * break and is passed to checkForAd. The ad adapter is created by reflection except during a
     * mid-roll rebuild, which keeps the earlier one, and the media source factory pulls its ads
     * loader from getAdsLoader.
     */
    private void initPlayer(String url, boolean adBreakPlay) {
        if (mPlayer == null) {
            if (isEPG) {
                getTotalDuration();
            }

            if (!isMidRollAdPlaying && !GenericUtilsKt.isConfigIMADisabled()) {
                try {
                    imaAdapter = Class.forName("com.npaw.ima.ImaAdapter")
                            .getConstructor(AdAdapter.InsertionType.class) // The insertion type param, by default is CLIENT_SIDE unless you have CDN Insertion
                            .newInstance(AdAdapter.InsertionType.CLIENT_SIDE);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                         | InvocationTargetException | InstantiationException e) {
                    e.printStackTrace();
                }
            }

            trackSelector = new DefaultTrackSelector(this);
            RenderersFactory renderersFactory = ExoplayerUtil.buildRenderersFactory(this,
                    false);

            // Local ad insertion makes the factory call getAdsLoader for any media item with an ad
            // configuration, using the player view as the ad overlay host.
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                    .setLocalAdInsertionComponents(this::getAdsLoader, simpleExoPlayerView);

            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackSelectorParameters);
            // For EPG playback, embedded captions are turned off when captions are disabled and
            // the item lists no sidecar captions.
            if (isEPG) {
                Menu menu;
                if (isTrailer || isComingFromExtra) {
                    menu = trailerMenu;
                } else {
                    menu = menus.get(currentItem);
                }
                //check if any subtitle is available for playing from EpgActivity
                if (!Utils.isCaptionEnabled(this) && AppUtils.isEmpty(menu.getClosedCaptions())) {
                    GenericUtilsKt.disableEmbeddedNativeClosedCaption(trackSelector, this);
                }
            }
            // The 15 s increments apply to the controller's seek-back and seek-forward buttons.
            mPlayer = new ExoPlayer.Builder(this, renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector)
                    .setSeekBackIncrementMs(15000)
                    .setSeekForwardIncrementMs(15000).build();


            mPlayer.addListener(this);
            final AudioAttributes audioAttributes = AudioAttributes.DEFAULT;
            mPlayer.setAudioAttributes(audioAttributes, true);
            simpleExoPlayerView.setShowNextButton(false);
            simpleExoPlayerView.setShowPreviousButton(false);
            simpleExoPlayerView.setPlayer(mPlayer);

            mPlayer.setPlayWhenReady(mShouldAutoPlay);
            mPlayer.addListener(this);

            // Set just before the check, so the source-building branch runs whenever url is
            // non-null.
            playerNeedsSource = true;
            // Live items skip the start seek; EPG seeks to its offset, and a restored session
            // returns to the saved window and position, or to the window's default position when
            // the position is unset.
            if (!isLiveContent()) {
                if (isEPG) {
                    mPlayer.seekTo(mPlayTime);
                } else if (mShouldRestorePosition) {
                    if (playerPosition == C.TIME_UNSET) {
                        mPlayer.seekToDefaultPosition(playerWindow);
                    } else {
                        mPlayer.seekTo(playerWindow, playerPosition);
                    }
                }
            }

            Menu feedMenu;
            if (isTrailer || isComingFromExtra) {
                feedMenu = trailerMenu;
            } else {
                feedMenu = menus.get(currentItem);
            }

            MediaItem.Builder mediaItem = new MediaItem.Builder();
            if (!isTrailer) {
                GenericUtilsKt.logDownloadedItemPlayback(feedMenu.getCid(), true);
            }
            String playerMeasurementData = url;
            if (playerNeedsSource && url != null) {
                // Plays the local file when the device is offline, or in TVOD builds when the
                // item's cid has download state 1004; a missing file finishes the activity.
                if (!isTrailer && (!AppUtils.isInternetAvailableOnDevice() || (AppConstants.isTvodApp() && AppFeedManager.downloadStateMap != null
                        && AppFeedManager.downloadStateMap.containsKey(feedMenu.getCid()) && AppFeedManager.downloadStateMap.get(feedMenu.getCid()).intValue() == 1004))) {
                    MediaSource offlineMediaItem = getOfflineFile(this, url, feedMenu);
                    if (offlineMediaItem == null) {
                        finish();
                        return;
                    }
                    // Turns the offline source back into a builder so the ad and prepare steps
                    // below treat both paths alike.
                    mediaItem = offlineMediaItem.getMediaItem().buildUpon();
                } else {
                    Log.d("VideoURL:- ", url);
                    cuePointMediaUrl = url;
                    if (isTrailer || isComingFromExtra) {
                        // Expands URL macros for playback measurement; the player loads this
                        // expanded URI, not the raw url.
                        playerMeasurementData = GenericUtilsKt.getPlaybackMacroUrl(trailerMenu, url, isEPG, videoIdValue);
                    } else {
                        playerMeasurementData = GenericUtilsKt.getPlaybackMacroUrl(menus.get(currentItem), url, isEPG, videoIdValue);
                    }

                    Uri uri = Uri.parse(playerMeasurementData);
                    mergedSource = null;
                    // Sidecar subtitles are attached only when captions are enabled and the item,
                    // not a trailer or extra, lists them; otherwise the subtitle button is hidden.
                    if (Utils.isCaptionEnabled(this) && !AppUtils.isEmpty(feedMenu.getClosedCaptions()) && !isTrailer && !isComingFromExtra) {
                        mediaItem.setUri(uri);
                        // Build the subtitle MediaItem.
                        if (!AppUtils.isEmpty(GenericUtilsKt.getAllSubtitleList(feedMenu, this))) {
                            mediaItem.setSubtitleConfigurations(GenericUtilsKt.getAllSubtitleList(feedMenu, this));
                        } else {
                            simpleExoPlayerView.setShowSubtitleButton(false);
                        }
                    } else {
                        try {
                            simpleExoPlayerView.setShowSubtitleButton(false);
                            mediaItem.setUri(uri);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(MyApplication.getAppContext(), R.string.text_unable_to_play_this_video, Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }
                }
            }

            // Passes the player and item to the quality wrapper by reflection, using the trailer's
            // Item when a trailer is playing.
            if (GenericUtilsKt.isMediaMelonEnabled() && !AppUtils.isEmpty(AppConfig.MEDIA_MELON_CUSTOMER_ID) && !AppConfig.iskTheoMediaMelonAndroidSDK) {
                if (isTrailer && trailerMenu.getTrailer() != null) {
                    try {
                        Class<?> mediamelonwrapper = Class.forName("core2.maz.com.core2.utills.MediaMelonExoWrapper");
                        Method setExoPlayer = mediamelonwrapper.getDeclaredMethod("setExoPlayerInfo", Item.class, ExoPlayer.class,
                                String.class, String.class, String.class, String.class);
                        setExoPlayer.invoke(mediamelonwrapper, trailerMenu.getTrailer(), mPlayer, null, videoIdValue, episodeNumberValue, playerMeasurementData);
                    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Class<?> mediamelonwrapper = Class.forName("core2.maz.com.core2.utills.MediaMelonExoWrapper");
                        Method setExoPlayer = mediamelonwrapper.getDeclaredMethod("setExoPlayerInfo", Menu.class, ExoPlayer.class,
                                String.class, String.class, String.class, String.class);
                        setExoPlayer.invoke(mediamelonwrapper, feedMenu, mPlayer, null, videoIdValue, episodeNumberValue, playerMeasurementData);
                    } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Attaches the analytics collector only when the stream API's configuration carries a
            // key.
            if (GenericUtilsKt.isBitmovinAnalyticsKeyAvailable(bitmovinConfig)) {
                if (isTrailer && trailerMenu.getTrailer() != null) {
                    BitmovinAnalytics.attachAnalyticsCollector(mPlayer, this, trailerMenu.getTrailer(), isEPG, bitmovinConfig);
                } else {
                    BitmovinAnalytics.attachAnalyticsCollector(mPlayer, this, feedMenu, isEPG, bitmovinConfig);
                }
            }

            // During a mid-roll rebuild the existing analytics adapter is kept and the flag is
            // cleared here, closing the handoff begun in handleAdBreakPlay.
            if (!isMidRollAdPlaying) {
                if (!AppUtils.isEmpty(AppConfig.npawAccountCode) && npawPlugin != null) {
                    setNPAWAdapter();
                }
            } else {
                isMidRollAdPlaying = false;
            }

            // EPG items longer than their schedule slot start the once-a-second end-time check;
            // Handler.hasCallbacks needs API 29, hence the version test. Example: a 3600 s slot
            // with a 4000 s item starts the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isEPG) {
                if (!epgEndTimeVideoHandler.hasCallbacks(epgVideoEndTimeTaskRunnable)) {
                    long epgStartTime = getTime(menus.get(currentItem).getEpgStartTime());
                    long epgEndTime = getTime(menus.get(currentItem).getEpgEndTime());
                    long playLength = epgEndTime - epgStartTime;
                    long videoDuration = AppUtils.getTimeInSeconds(menus.get(currentItem).getDuration(), true);
                    if (videoDuration > playLength) {
                        epgVideoEndTimeTaskRunnable.run();
                    }
                }
            }

            // On the item where the EPG budget ends, the watch-limit check starts when the item
            // runs longer than the remaining budget. Example: 1400 s left and a 2400 s item starts
            // it, and playback backs out after 1400 s.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (isEPG && lastIndex != 0 && lastIndex == currentItem) {
                    long videoDuration = AppUtils.getTimeInSeconds(menus.get(currentItem).getDuration(), true);
                    if (videoDuration > playDuration && playDuration != 0) {
                        if (!taskHandler.hasCallbacks(repeatativeTaskRunnable)) {
                            repeatativeTaskRunnable.run();
                        }
                    }
                }
            }

            Log.d(TAG, "initializePlayer: checkForAd");
            // Stores the item's label, URL and id through PersistentManager before the ad
            // decision.
            PersistentManager.setEventLabel(getEventLabel(feedMenu));
            PersistentManager.setContentUrl(feedMenu.getContentUrl());
            PersistentManager.setContentId(feedMenu.getIdentifier());
            checkForAd(feedMenu.getContentUrl(), firstCaption(feedMenu), mediaItem, adBreakPlay);
            // A logged-in TVOD user rebuilding for a mid-roll restarts the beacon that stopPlayer
            // cancelled.
            if (AppUtils.isTvodUserLoggedIn() && adBreakPlay)
                startTvodBeacon(feedMenu);
        }
    }

    /**
     * Set by handleAdBreakPlay for the rebuild that plays a mid-roll; stopPlayer, releaseAdsLoader
     * and initPlayer read it to keep the ad and analytics adapters across that rebuild.
     */
    private boolean isMidRollAdPlaying = false;
    /**
     * Last streamed URL, reused as the source when a mid-roll rebuild starts.
     */
    private String cuePointMediaUrl = null;

    /**
     * Called when the ads have been loaded.
     *
     * @param ads loaded ads object
     * @param e   exception
     */
    @Override
    public void onLoadedAds(Object ads, Exception e) {
        // Ignored once back was pressed; otherwise the auto-stream banner is hidden for the ad and
        // flagged to return, content pauses and the ads start.
        if (!this.isBack) {
            // this meants loadAd has been triggered
            if (autoStreamEntryLayout.getVisibility() == View.VISIBLE) {
                autoStreamEntryLayout.setVisibility(View.GONE);
                if (mRunnableAutoStream != null) {
                    mHandlerAutoStream.removeCallbacks(mRunnableAutoStream);
                }
                shouldShowAutoStreamAfterAd = true;
            }

            exoPlayerManager.pausePlayer(mPlayer);

            GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Play", "");
            GoogleAnalyaticHandler.logEventToGA("Ad", "Video Ad Start", "AdTag",
                    "", "");

            // start SpotX ads
            spotxManager.startSpotxAds(ads);
        }
    }

    /**
     * With an ad tag the item goes down the ad path; without one content is prepared directly, the
     * ad-pause flags are set, the banner returns if an ad hid it, and spotxManager initializes its
     * player.
     */
    private void loadAd(MediaItem.Builder mediaItem, boolean adBreakPlay) {
        if (CachingManager.getAdTagUrl() != null) {
            playerBasedOnType(mediaItem, adBreakPlay);
        } else {
            //no imp call then... proceed with content play.
            preparePlayer(mediaItem);
            // isPauseFromAd makes the next onStop skip releasing the player once.
            AppConstants.isPauseFromAd = true;
            AppConstants.isResumedFromAd = true;

            if (shouldShowAutoStreamAfterAd) {
                displayAutoStreamText();
            }
            spotxManager.initializeSpotXPlayer();
        }
    }

    /**
     * Saved-item playback prepares content without the ad configuration.
     */
    private void playerBasedOnType(MediaItem.Builder mediaItem, boolean adBreakPlay) {
        if (!isComeFromSaved) {
            prepareImaPlayer(mediaItem, adBreakPlay);
        } else {
            preparePlayer(mediaItem);
        }
    }

    /**
     * Adds an ad configuration when pre-rolls are enabled, or when this is a mid-roll rebuild and
     * mid-rolls are enabled, then prepares and seeks. For mid-roll content a posted task starts
     * the once-a-second break check from the feed's frequency or the item's cue points.
     */
    private void prepareImaPlayer(MediaItem.Builder mediaItem, boolean adBreakPlay) {

        Log.d(TAG, "prepareImaPlayer: ");

        AppConstants.isPauseFromAd = false;

        Menu currentMenu;
        if (isTrailer || isComingFromExtra) {
            currentMenu = trailerMenu;
        } else {
            currentMenu = menus.get(currentItem);
        }

        if (GenericUtilsKt.isPreRollAds() || (adBreakPlay && GenericUtilsKt.isMidRollAds())) {
            String playerAdUrl = GenericUtilsKt.getPlayerAdUrl(currentMenu, videoIdValue, videoURL, isEPG);
            MediaItem.AdsConfiguration mediaAdsConfiguration = new MediaItem.AdsConfiguration.Builder(Uri.parse(playerAdUrl)).build();

            mediaItem.setAdsConfiguration(mediaAdsConfiguration);
        }

        MediaItem mediaItemBuild = mediaItem.build();

        if (mPlayer != null && mediaItemBuild != null) {
            // The second argument resets the position only when no restore is pending.
            mPlayer.setMediaItem(mediaItemBuild, !mShouldRestorePosition);
            mPlayer.prepare();

            if (!isLiveContent()) {
                // A mid-roll rebuild resumes one second past the remembered spot: a break saved at
                // 600.2 s gives 600200, the seek goes to 601200 and the next check sees second
                // 601, so the same break second is not matched again.
                int seekTo = seekTo();
                if (seekTo > 0 && adBreakPlay) {
                    mPlayer.seekTo(seekTo + CONST_1000);
                } else {
                    mPlayer.seekTo(seekTo);
                }
                if (GenericUtilsKt.isMidRollAds()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (AppUtils.isNonVmapAdBreakFrequency() || AppUtils.isNonVmapCuePointKey()) {
                                cancelSeekTimer();
                                // Cue points come from the current item, or from the trailer
                                // object or trailer menu when playing a trailer or extra.
                                ArrayList<Long> cuePointsTimeList = AppUtils.getCuePointsTimeListInSecond(!isTrailer && !isComingFromExtra ? menus.get(currentItem).getCuepoints() : (isTrailer && trailerMenu.getTrailer() != null ? trailerMenu.getTrailer().getCuepoints() : trailerMenu.getCuepoints()));
                                startNonVmapAdBreakTimer(mediaItem, cuePointsTimeList);
                            }
                        }
                    });
                }
            }
        }
    }

    private boolean playerNeedsSource;
    private Uri loadedAdTagUri;

    /**
     * Prepares content without ads and seeks to the remembered spot; EPG skips this seek because
     * initPlayer already seeked to mPlayTime.
     */
    private void preparePlayer(MediaItem.Builder mediaItem) {
        MediaItem mediaItemBuild = mediaItem.build();

        if (mPlayer != null && mediaItemBuild != null) {
            mPlayer.setMediaItem(mediaItemBuild, !mShouldRestorePosition);
            mPlayer.prepare();

            if (!isEPG) {
                mPlayer.seekTo(seekTo());
            }
        }
    }

    /**
     * Polls every second starting at once on a background Timer, running each check on the UI
     * thread because the player must be used from its application thread.
     */
    private void startNonVmapAdBreakTimer(MediaItem.Builder builderMediaItem, @NonNull ArrayList<Long> cuePointsTimeList) {
        seekTimer = new Timer();
        progressSeekTask = new TimerTask() {
            @Override
            public void run() {
                VideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkIfNonVmapAdBreak(builderMediaItem, cuePointsTimeList);
                    }
                });
            }
        };
        seekTimer.schedule(progressSeekTask, 0, 1000);
    }

    /**
     * Starts a break when the whole-second position is a multiple of the feed frequency or matches
     * a cue point. Example: frequency 300 s and position 600400 ms give second 600, and 600 % 300
     * == 0 starts a break; a position of zero never does.
     */
    private void checkIfNonVmapAdBreak(MediaItem.Builder builderMediaItem, ArrayList<Long> cuePointsTimeList) {
        if (mPlayer == null || mPlayer.getCurrentPosition() <= 0) return;

        final int adBreakTime = AppUtils.nonVmapAdBreakFrequency();
        int currentPosition = (int) (mPlayer.getCurrentPosition() / CONST_1000);
        if (adBreakTime != 0 && AppUtils.isNonVmapAdBreakFrequency()) {
            int difference = currentPosition % adBreakTime;
            if (currentPosition > 0 && difference == 0) {
                handleAdBreakPlay(builderMediaItem);
            }
        }

        boolean isNonVmapCuePointKey = AppUtils.isNonVmapCuePointKey();
        if (isNonVmapCuePointKey && currentPosition > 0 && cuePointsTimeList.contains((long) currentPosition)) {
            handleAdBreakPlay(builderMediaItem);
        }
    }

    /**
     * Saves the position, then stops and rebuilds the player with adBreakPlay true so the ad
     * configuration is attached and playback resumes past the break.
     */
    private void handleAdBreakPlay(MediaItem.Builder builderMediaItem) {
        setRememberSpot(currentItem);
        if (!AppUtils.isEmpty(cuePointMediaUrl) && GenericUtilsKt.isMidRollAds()) {
            isMidRollAdPlaying = true;
            stopPlayer();
            initPlayer(cuePointMediaUrl, true);
        }
    }

    private int getDefaultInitialPosition() {
        return defaultPosition;
    }

    /**
     * Replaces the analytics video adapter for the new player, adding the ad adapter when one was
     * created; builder failures are only logged.
     */
    private void setNPAWAdapter() {
        try {
            NpawWrapper.releaseNpaw(videoAdapter);
            if (!AppUtils.isEmpty(imaAdapter)) {
                videoAdapter = npawPlugin.videoBuilder()
                        // Add the player adapter for standard flows
                        .setPlayerAdapter(new Media3ExoPlayerAdapter(VideoActivity.this, mPlayer))
                        .setAdAdapter((AdAdapter) imaAdapter)
                        // Set the options
                        .setOptions(NpawWrapper.getVideoOptions(menus.get(currentItem), videoIdValue, episodeNumberValue))
                        // Create the video analytics object
                        .build();

            } else {
                videoAdapter = npawPlugin.videoBuilder()
                        // Add the player adapter for standard flows
                        .setPlayerAdapter(new Media3ExoPlayerAdapter(VideoActivity.this, mPlayer))
                        // Set the options
                        .setOptions(NpawWrapper.getVideoOptions(menus.get(currentItem), videoIdValue, episodeNumberValue))
                        // Create the video analytics object
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for fake or live items and for items with a fake parent; such items hide the controller
     * and get the blur overlay when metered.
     */
    private boolean isLiveFake() {
        if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
            Menu menu = menus.get(currentItem);
            if (menu != null && menu.getType() != null) {
                Menu parentFeed = AppFeedManager.getParent(menu.getIdentifier());
                return "fake".equals(menu.getType()) || "live".equalsIgnoreCase(menu.getType()) || parentFeed != null && "fake".equals(parentFeed.getType());
            }
        }
        return false;
    }

    /**
     * Live and svideo items count as live, so they get no start seek and no mid-roll timer.
     */
    private boolean isLiveContent() {
        if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
            Menu menu = menus.get(currentItem);
            if (menu != null && menu.getType() != null) {
                return "live".equalsIgnoreCase(menu.getType()) || "svideo".equalsIgnoreCase(menu.getType());
            }
        }
        return false;
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, which is why startNonVmapAdBreakTimer
     * creates a new one.
     */
    private void cancelSeekTimer() {
        if (progressSeekTask != null)
            progressSeekTask.cancel();
        if (seekTimer != null) {
            seekTimer.cancel();
            seekTimer.purge();
        }
    }

    /**
     * Start position in milliseconds: the EPG offset when set, zero for trailers and
     * trailer-catalog items, otherwise the remembered spot unless its stored percentage is 1 or
     * more. Example: 42.5 s remembered gives 42500.
     */
    private int seekTo() {
        if (isEPG) {
            if (mPlayTime != 0)
                return mPlayTime;
        }
        RememberSpot rememberSpot = RememberSpot.getInstance(this);

        if (isTrailer) {
            return 0;
        }
        float seconds = 0;
        if (menus != null && menus.get(currentItem) != null) {
            if (trailerText.equalsIgnoreCase(menus.get(currentItem).getCatalog())) {
                return 0;
            } else {
                seconds = rememberSpot.getCurrentTimeInSeconds(menus.get(currentItem));
                if (rememberSpot.getPercentage(menus.get(currentItem)) >= 1) {
                    seconds = 0;
                }
                if (seconds > 0) return (int) (seconds * 1000); //if any recent video , play it .
            }
        }
        return 0;
    }

    /**
     * Reads the last-page flag the pagination map keeps for the feed; feeds missing from the map
     * count as not on their last page.
     */
    private boolean isLastPage(Menu cellMenu) {
        if (AppFeedManager.pageNumMap.containsKey(cellMenu.getIdentifier())) {
            return Boolean.TRUE.equals(Objects.requireNonNull(AppFeedManager.pageNumMap.get(cellMenu.getIdentifier())).getLastPage());
        }
        return false;
    }

    /**
     * Pagination state for fetching more siblings during auto-play; isLoading blocks overlapping
     * requests.
     */
    private boolean isLoading = false;
    private static final int PAGE_START = 1;
    private int currentPage = PAGE_START;

    /**
     * Plays menus[currentItem], which the caller has already moved to the item to play, after
     * saving the previous item's spot. A TVOD-locked item or picture-in-picture ends the activity;
     * past the end the list restarts only under a fake parent, otherwise the activity finishes.
     * Near the end of a paginated feed it requests the next page.
     */
    private void nextVideo() {
        mPlayTime = 0;
        // store the current playing video progress
        setRememberSpot(currentItem - 1);

        Menu feedMenu;
        BitmovinAnalytics.detachAnalyticsCollector(bitmovinConfig);
        // Only lists with more than one item are checked for a TVOD lock here.
        if (currentItem < menus.size() && menus.size() > 1 && menus.get(currentItem) != null) {
            if (!GenericUtilsKt.isTVODLocked(menus.get(currentItem))) {
                Log.e("Video Free:- ", "YES");
            } else {
                Log.e("Video Free:- ", "NO");
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer = null;
                }
                finish();
                return;
            }
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode())) {
            if (mPlayer != null) {
                stopPlayer();
            }
            finish();
            return;
        } else if (currentItem < menus.size()) { //go to next item if available.
            if (mPlayer != null) {
                stopPlayer();
            }
            feedMenu = menus.get(currentItem);
            // An EPG item scheduled to start later than now backs out; both sides are compared in
            // epoch seconds.
            if (isEPG) {
                Date epgDate = AppUtils.convertDate(feedMenu.getEpgStartTime());
                long timeInSecondsStart = (epgDate != null) ? epgDate.getTime() / 1000 : 0;
                if (timeInSecondsStart > (System.currentTimeMillis() / 1000)) {
                    onBackPressed();
                }
            }
            PersistentManager.setEventLabel(getEventLabel(feedMenu));
            PersistentManager.setContentUrl(feedMenu.getContentUrl());
            PersistentManager.setContentId(feedMenu.getIdentifier());
            if (AppConstants.isTvodApp()) {
                startTvodBeacon(feedMenu);
            } else {
                initializePlayer(feedMenu.getContentUrl(), firstCaption(feedMenu));
            }
            Menu parentFeed = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            // Adopts a longer sibling list from the feed cache, then requests the next page when
            // exactly two-fifths of a page remains. Example: PER_PAGE_SIZE 20 gives 8, so with 40
            // items the request fires when currentItem is 32.
            if (GenericUtilsKt.isPaginationEnabled() && !isComeFromSaved && !isComeFromSearch && !isComingFromDownloads
                    && !isEPG && !"fake".equalsIgnoreCase(parentFeed.getType())) {
                //getting the latest menu list of the parent from AppFeedManager.
                ArrayList<Menu> newMenuList = AppFeedManager.getMenus(parentFeed.getIdentifier());
                if (!AppUtils.isEmpty(newMenuList) && newMenuList.size() > menus.size())
                    menus = newMenuList;

                if ((menus.size() - currentItem) == ((AppConstants.PER_PAGE_SIZE * 2) / 5)) {
                    if (AppFeedManager.pageNumMap.containsKey(parentFeed.getIdentifier())) {
                        // A list no longer than one page resets paging to the first page before
                        // the increment below.
                        if (menus.size() > AppConstants.PER_PAGE_SIZE) {
                            currentPage = AppFeedManager.pageNumMap.get(parentFeed.getIdentifier()).getPageNum();
                        } else {
                            currentPage = PAGE_START; // when menus don't have data.
                            AppFeedManager.pageNumMap.put(parentFeed.getIdentifier(), new CurrentPageInfo(PAGE_START, false));
                        }
                    }
                    if (!isLoading && !isLastPage(parentFeed)) {
                        isLoading = true;
                        currentPage++;
                        loadNextPage(parentFeed);
                    }
                }
            }
        } else { //consider re-playing the root video
            // Wrap-around: only a fake parent replays from the first item.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer = null;
            }
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
            Menu menu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());

            if (menu != null && "fake".equalsIgnoreCase(menu.getType())) {
                feedMenu = menus.get(currentItem);
                if (isEPG) {
                    Date date = AppUtils.convertDate(feedMenu.getEpgStartTime());
                    long timeInSecondsStart = (date != null) ? date.getTime() / 1000 : 0;
                    if (timeInSecondsStart > (System.currentTimeMillis() / 1000)) {
                        onBackPressed();
                    }
                }
                PersistentManager.setEventLabel(getEventLabel(feedMenu));
                PersistentManager.setContentUrl(feedMenu.getContentUrl());
                PersistentManager.setContentId(feedMenu.getIdentifier());
                if (AppConstants.isTvodApp()) {
                    startTvodBeacon(feedMenu);
                } else {
                    initializePlayer(feedMenu.getContentUrl(), firstCaption(feedMenu));
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Appends fetched items to menus on callback and clears isLoading whether or not items
     * arrived.
     */
    private void loadNextPage(final Menu parentFeed) {
        PaginationUtils.getPageItemFeed(parentFeed, currentPage, false, new OnUpdatedItems() {
            @Override
            public void pageItems(ArrayList<Menu> newItems, boolean status) {
                isLoading = false;
                if (!AppUtils.isEmpty(newItems) && VideoActivity.this.menus != null)
                    VideoActivity.this.menus.addAll(newItems);
            }
        });
    }

    /**
     * Saved or search playback uses "saved | title" or "search | title"; feed playback uses the
     * item's full path.
     */
    private String getEventLabel(Menu menuCell) {
        String eventLabel;
        if (isComeFromSaved || isComeFromSearch) {
            eventLabel = (isComeFromSaved ? "Saved" : "Search").toLowerCase() +
                    " | " + Utils.getTitleForAnalytics(menuCell);
        } else eventLabel = GoogleAnalyaticHandler.getCompletePath(menuCell);
        return eventLabel;
    }

    /**
     * Chooses whether this play shows an ad. When the item allows ads, the device is online and
     * ads are on, the app-wide counter picks every interval-th video from the first ad index.
     * Example: index 2 and interval 3 give ads at videos 2, 5 and 8; the >= test excludes earlier
     * videos such as 0 with index 3, where -3 % 3 is also 0. The last argument is adBreakPlay.
     */
    private void checkForAd(String url, CaptionModel captionModel, MediaItem.Builder mediaItem, boolean isMidRollAdPlaying) {
        if (!GenericUtilsKt.isAdToBeSkipped(menus, currentItem) && AppUtils.isInternetAvailableOnDevice()) {
            if (AppUtils.playAd()) {
                int firstVideoAdIndex = 0;
                if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
                    firstVideoAdIndex = CachingManager.getAppFeed().getFirstVideoAdIndex();
                }
                int playAdAt = (AppConstants.currVideoNum - firstVideoAdIndex) % AppUtils.getSpotXAdInterval();
                if (playAdAt == 0 && AppConstants.currVideoNum >= firstVideoAdIndex) {
                    // Stores URL and captions so onComplete or onSkip can build the player if none
                    // exists when the ad ends.
                    currUrl = url;
                    this.captionModel = captionModel;

                    loadAd(mediaItem, isMidRollAdPlaying);
                } else {
                    preparePlayer(mediaItem);
                }
                // The counter advances only when ads are on, whether or not this play showed one.
                AppConstants.currVideoNum++;
            } else {
                preparePlayer(mediaItem);
            }
        } else {
            preparePlayer(mediaItem);
        }
    }

    /**
     * Keeps only non-ad vid, live and fake entries, then points currentItem and defaultPosition at
     * the chosen item, found by identifier (the intent identifier's feed item first, then the
     * intent menu, then the current index); if that item was filtered out the index stays as it
     * was.
     */
    private void onlyVidMenu() {
        // Copied because menus is cleared and refilled in place.
        ArrayList<ItemNAd> oldMenu = new ArrayList<>(menus);
        if (currentItem > (menus.size() - 1)) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
        }
        Menu currentPlayingItem;
        currentPlayingItem = !AppUtils.isEmpty(AppFeedManager.getItem(currentIdentifier)) ? AppFeedManager.getItem(currentIdentifier) : (AppUtils.isEmpty(currentMenu) ? menus.get(currentItem) : currentMenu);

        menus.clear();

        for (int i = 0; i < oldMenu.size(); i++) {
            if (!oldMenu.get(i).isDfpAd() && ("vid".equalsIgnoreCase(((Menu) oldMenu.get(i)).getType()) || "live".equalsIgnoreCase(((Menu) oldMenu.get(i)).getType())
                    || "fake".equalsIgnoreCase(((Menu) oldMenu.get(i)).getType()))) {
                menus.add((Menu) oldMenu.get(i));
            }
        }

        for (int index = 0; index < menus.size(); index++) {
            if (menus.get(index).getIdentifier().equals(currentPlayingItem.getIdentifier())) {
                currentItem = index;
                defaultPosition = index;
                spotxManager.setCurrentItem(index);
                return;
            }
        }
    }

    /**
     * Search and maz-id narrowing: a locked, unexpired selection plays alone; otherwise only
     * unlocked vid items remain and the index follows the selection.
     */
    private void searchOnlyVidMenu() {
        ArrayList<Menu> oldMenu = new ArrayList<>(menus);
        if (currentItem > (menus.size() - 1)) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
        }
        Menu selectedMenuItem;
        selectedMenuItem = !AppUtils.isEmpty(AppFeedManager.getItem(currentIdentifier)) ? AppFeedManager.getItem(currentIdentifier) : (AppUtils.isEmpty(currentMenu) ? menus.get(currentItem) : currentMenu);

        menus.clear();

        Menu feedMenu = AppFeedManager.getParent(selectedMenuItem.getIdentifier());
        boolean isLocked;
        if (AppConstants.isTvodApp()) {
            isLocked = GenericUtilsKt.isTVODLocked(selectedMenuItem);
        } else {
            isLocked = mPurchaseHelper.isLocked(feedMenu);
        }
        boolean isExpiredFeed = AppUtils.isExpired(feedMenu, mPurchaseHelper);
        if (isLocked && !isExpiredFeed) {
            menus.add(selectedMenuItem);
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
            defaultPosition = 0;
        } else {

            for (int i = 0; i < oldMenu.size(); i++) {
                Menu item = oldMenu.get(i);
                Menu parent = AppFeedManager.getParent(item.getIdentifier());
                boolean locked;
                if (AppConstants.isTvodApp()) {
                    locked = GenericUtilsKt.isTVODLocked(item);
                } else {
                    locked = mPurchaseHelper.isLocked(parent);
                }
                if (oldMenu.get(i).getType().equalsIgnoreCase("vid") && !locked) {
                    menus.add(oldMenu.get(i));
                }
            }

            for (int index = 0; index < menus.size(); index++) {
                if (menus.get(index).getIdentifier().equals(selectedMenuItem.getIdentifier())) {
                    currentItem = index;
                    spotxManager.setCurrentItem(currentItem);
                    defaultPosition = index;
                    return;
                }
            }
        }
    }

    /**
     * Offline narrowing keeps vid items whose downloaded file exists under .Videos; TVOD also
     * needs download state 1004 and looks for an mp4. Example: a URL ending clip.mp4?t=1 yields
     * extension mp4 and file .Videos/<downloaded id>.mp4.
     */
    private void onlyCachedVidMenu() {
        ArrayList<ItemNAd> oldMenu = new ArrayList<>(menus);
        if (currentItem > (menus.size() - 1)) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
        }
        Menu currentPlayingItem;
        currentPlayingItem = !AppUtils.isEmpty(AppFeedManager.getItem(currentIdentifier)) ? AppFeedManager.getItem(currentIdentifier) : (AppUtils.isEmpty(currentMenu) ? menus.get(currentItem) : currentMenu);

        menus.clear();

        String url;
        String completeDirPath;
        for (int i = 0; i < oldMenu.size(); i++) {
            if (!AppUtils.isEmpty(oldMenu.get(i)) && !oldMenu.get(i).isDfpAd() && "vid".equalsIgnoreCase(((Menu) oldMenu.get(i)).getType()) && !AppUtils.isEmpty(((Menu) oldMenu.get(i)).getContentUrl())) {
                url = ((Menu) oldMenu.get(i)).getContentUrl();
                String fileExtension = url.substring(url.lastIndexOf(".") + 1);

                if (!AppUtils.isEmpty(fileExtension) && fileExtension.contains("?")) {
                    fileExtension = fileExtension.split("\\?")[0];
                }

                String uuid = GenericUtilsKt.getDownloadedID((Menu) oldMenu.get(i));

                if (AppConstants.isTvodApp()) {
                    fileExtension = "mp4";
                }

                completeDirPath = ".Videos" + File.separator + uuid + "." + fileExtension;
                if (FileManager.checkIfFolderExistsOnExternalDirectory(completeDirPath)) {
                    if (AppConstants.isTvodApp()) {
                        if (AppFeedManager.downloadStateMap != null && AppFeedManager.downloadStateMap.containsKey(uuid) && AppFeedManager.downloadStateMap.get(uuid).intValue() == 1004) {
                            menus.add((Menu) oldMenu.get(i));
                        }
                    } else {
                        menus.add((Menu) oldMenu.get(i));
                    }
                }
            }
        }
        for (int index = 0; index < menus.size(); index++) {
            if (menus.get(index).getIdentifier().equals(currentPlayingItem.getIdentifier())) {
                currentItem = index;
                defaultPosition = index;
                spotxManager.setCurrentItem(currentItem);
                return;
            }
        }
    }

    /**
     * Converts an EPG time to epoch seconds: a plain number with no space or colon is taken as
     * seconds already, anything else is parsed as a date and its milliseconds divided by 1000.
     */
    private long getTime(String timePick) {
        long seconds = 0;
        if (timePick != null && !(timePick.contains(" ")) && !(timePick.contains(":"))) {
            seconds = Long.parseLong(timePick);
            return seconds;
        }
        Date date = AppUtils.convertDate(timePick);
        if (date != null) {
            long mili = date.getTime();
            seconds = mili / 1000;
        } else {
            return Long.parseLong("");
        }
        return seconds;
    }

    /**
     * Subtracts each item's duration from playDuration while the item fits and records the first
     * item that does not fit as lastIndex; runs once per activity. Example: a 5000 s budget with
     * items of 1800, 1800 and 2400 s leaves 1400 s and lastIndex 2.
     */
    public void getTotalDuration() {
        if (isTotalDurationCalculated) {
            return;
        }
        isTotalDurationCalculated = true;
        for (int i = 0; i < menus.size(); i++) {
            long timeInSeconds = AppUtils.getTimeInSeconds(menus.get(i).getDuration(), true);
            if (timeInSeconds < playDuration) {
                playDuration = playDuration - AppUtils.getTimeInSeconds(menus.get(i).getDuration(), true);
            } else {
                if (lastIndex == 0) {
                    lastIndex = i;
                }
                break;
            }
        }
    }

    /**
     * Back saves the position (not for trailers), stops timers and the player, dismisses the
     * prompt and stores the deep-link last-viewed URL, then leaves through the interstitial
     * screen, a restart of MainActivity after picture-in-picture, or a plain finish with a result
     * for banner deep links.
     */
    @Override
    public void onBackPressed() {

        // Records video_exited as the action before cancelling the streaming beacon.
        if (AppLifecycleObserver.videoBeacon != null) {
            PersistentManager.setEventAction("video_exited");
            AppLifecycleObserver.cancelVideoStreamingBeacon();
        }
        isBack = true;

        if (!isTrailer) {  // isTrailer --> variable that holds if the video is at Trailer playback position
            // check if extra section is playing
            if (menus != null && currentItem < menus.size() && !trailerText.equalsIgnoreCase(menus.get(currentItem).getCatalog())) {
                setRememberSpot(currentItem);
            }
        }
        cancelSeekTimer();
        cancelTvodBeaconTimer();
        releasePlayer();
        if (continueWatchingDialog != null && continueWatchingDialog.isShowing()) {
            continueWatchingDialog.dismiss();
            handler.removeCallbacks(runnable);
        }

        // Set the id of the new page
        if (AppConstants.currDeeplinkMenu != null && menus != null && menus.size() > 0 &&
                currentItem < menus.size() - 1 && AppConstants.isDeeplinkAccessed &&
                AppConstants.currDeeplinkMenu.isLastViewed()) {
            // Stores the deep link's URL rebuilt with the current item's id under the deep-link
            // identifier plus "url", committed synchronously.
            String idNew = menus.get(currentItem).getIdentifier();
            SharedPreferences prefs = getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(AppConstants.currDeeplinkMenu.getIdentifier() + "url",
                    AppUtils.getDeeplinkUrl(AppConstants.currDeeplinkMenu.getCustomUrl(),
                            idNew));
            editor.commit();
            AppConstants.isDeeplinkAccessed = false;
        }

        // The interstitial route is skipped after picture-in-picture, for banner deep links,
        // watch/play launches and section auto-stream.
        if (!AppUtils.isEmpty(menus) && currentItem < menus.size() && !mBackstackLost && !isFlattenDeepLinkFromBanner && !isWatchOrPlayVideo
                && !isSectionAutoStream && GenericUtilsKt.isShowInterstitialOnBack(isTrailer, isEPG, isComingFromDownloads, isComingFromInterstitialExtra, menus.get(currentItem))) {
            if (menus != null)
                GenericUtilsKt.launchInterstitialScreen(VideoActivity.this, menus.get(currentItem), menus, currentItem, false);
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
        } else {
            try {
                // After picture-in-picture this task is removed and MainActivity restarted with
                // extra_Action_pip and, when more items follow, the current item's parent id.
                if (mBackstackLost) {
                    stopPlayer();
                    releaseSpotX();
                    finishAndRemoveTask();
                    Intent openApp = Intent.makeRestartActivityTask(new ComponentName(this, MainActivity.class));
                    openApp.putExtra("extra_Action_pip", true);
                    if (menus != null && !menus.isEmpty() && currentItem < menus.size() - 1) {
                        String idNew = AppFeedManager.getParent(menus.get(currentItem).getIdentifier()).getIdentifier();
                        openApp.putExtra("actionId", idNew);
                    }
                    startActivity(openApp);
                } else {
                    if (isFlattenDeepLinkFromBanner) {
                        Intent returnIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFlattenLayoutFromDeepLink", isFlattenDeepLinkFromBanner);
                        returnIntent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, returnIntent);
                    }
                    finish();
                }
            } catch (Exception e) {

            }
        }
    }

    private void releaseSpotX() {
        if (spotxManager != null) {
            spotxManager.unRegisterSpotXPlayer();
        }
    }

    /**
     * Logs end and percentage analytics, captures state for a later rebuild, then stops. Example:
     * 30000 ms of 120000 ms reports 25 percent. A new position is captured only when the current
     * media item index is above zero and its window is not dynamic; otherwise the earlier
     * playerPosition stays.
     */
    private void releasePlayer() {
        if (isTrailer || isComingFromExtra) {
            GoogleAnalyaticHandler.setVideoEndTimeEvent(false, trailerMenu, currentItem,
                    isComeFromSaved, false, isComeFromSearch, (isTrailer && trailerMenu.getTrailer() != null) ? trailerMenu.getTrailer().getCatalog() : trailerMenu.getCatalog());
        }
        if (mPlayer != null) {
            if (currentItem < menus.size()) {
                boolean locked = isLocked;
                GoogleAnalyaticHandler.setVideoEndTimeEvent(locked, menus.get(currentItem),
                        currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch,
                        menus.get(currentItem).getCatalog());
                if (null != mPlayer) {
                    int percentage = (int) (((float) mPlayer.getCurrentPosition() / (float) mPlayer.getDuration()) * 100f);
                    String watchedVideoHistory = (isComeFromSaved || isComeFromSearch) ? Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)) : (AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)));
                    GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(watchedVideoHistory, percentage, !AppUtils.isEmpty(videoURL) ? videoURL : menus.get(currentItem).getContentUrl(), videoIdValue);
                }
            }
            trackSelector = null;
            // Remembers whether playback was paused so the next build starts in the same state.
            mShouldAutoPlay = mPlayer.getPlayWhenReady();
            mShouldRestorePosition = true;
            Timeline timeline = mPlayer.getCurrentTimeline();
            if (timeline != null) {
                playerWindow = mPlayer.getCurrentMediaItemIndex();
                if (playerWindow > 0) {
                    Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
                    if (!window.isDynamic) {
                        mShouldRestorePosition = true;
                        playerPosition = window.isSeekable ? mPlayer.getCurrentPosition() : C.TIME_UNSET;
                    }
                }
            }
            clearAdSurface();
            stopPlayer();
        }
    }

    private void clearAdSurface() {
        if (simpleExoPlayerView != null && exoPlayerManager != null)
            exoPlayerManager.removeAdView(simpleExoPlayerView);
    }

    /**
     * Central teardown: cancels both timers, stops and releases mPlayer, reports end to the
     * quality wrapper and detaches analytics. The analytics adapter is kept during a mid-roll
     * rebuild; the ads loader is detached and released either way.
     */
    void stopPlayer() {
        cancelSeekTimer();
        cancelTvodBeaconTimer();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            trackSelector = null;

            if (GenericUtilsKt.isMediaMelonEnabled() && !AppUtils.isEmpty(AppConfig.MEDIA_MELON_CUSTOMER_ID) && !AppConfig.iskTheoMediaMelonAndroidSDK) {
                try {
                    Class<?> mediamelonwrapper = Class.forName("core2.maz.com.core2.utills.MediaMelonExoWrapper");
                    Method setExoPlayer = mediamelonwrapper.getDeclaredMethod("reportEndState", null);
                    setExoPlayer.invoke(mediamelonwrapper, null);
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            // Release the NPAW adapter unless a mid-roll ad is taking over
            if (!isMidRollAdPlaying) {
                NpawWrapper.releaseNpaw(videoAdapter);
            }
            BitmovinAnalytics.detachAnalyticsCollector(bitmovinConfig);
        }
        if (adsLoader != null) {
            adsLoader.setPlayer(null);
        }
        releaseAdsLoader();
    }

    /**
     * Dropping the cached tag URI makes the next getAdsLoader build afresh, and ad views left in
     * the overlay are cleared; the reflective ad adapter survives a mid-roll rebuild.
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
     * Entering picture-in-picture hides controls, dismisses the prompt and registers the
     * play/pause receiver; leaving restores controls (not for EPG), unregisters both receivers and
     * re-arms the prompt. Any exception is only logged.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
            } else {
                super.onPictureInPictureModeChanged(isInPictureInPictureMode);
            }
            this.isInPIPMode = isInPictureInPictureMode;
            if (isInPictureInPictureMode) {
                mBackstackLost = true;
                if (continueWatchingDialog != null && continueWatchingDialog.isShowing()) {
                    continueWatchingDialog.dismiss();
                    handler.removeCallbacks(runnable);
                }
                simpleExoPlayerView.hideController();
                simpleExoPlayerView.setUseController(false);
                mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null && ACTION_PIP_PLAY_PAUSE.equals(intent.getAction())) {
                            // Toggles from the last known playWhenReady and swaps the window
                            // action so it offers the opposite control.
                            if (playWhenReady) {
                                exoPlayerManager.pausePlayer(mPlayer);
                                updatePictureInPictureActions(R.drawable.podcast_play, mPlay, 1);
                            } else {
                                exoPlayerManager.playPlayer(mPlayer);
                                updatePictureInPictureActions(R.drawable.podcast_pause, mPause, 0);
                            }
                        }
                    }
                };
                // Register the broadcast receiver to receive from PiP's run actions
                GenericUtilsKt.registerBroadCastBaseOnAPILevel(mReceiver, new IntentFilter(ACTION_PIP_PLAY_PAUSE), this);
            } else {
                simpleExoPlayerView.showController();
                if (!isEPG)
                    simpleExoPlayerView.setUseController(true);

                // Unregister the broadcast receiver for player control
                unregisterReceiver(mReceiver);

                //unregister the broadcast receiver for mCloseReceiver
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
                mReceiver = null;
                if (!isEPG)
                    triggerContinueWatchingDialog();
            }
        } catch (Exception e) {
            Log.d(TAG, "onPictureInPictureModeChanged: ");
        }
    }

    /**
     * Builds the single play or pause RemoteAction; the PendingIntent request code is the URL's
     * hash code, or 0 without a URL, and the extras carry the URL and control type.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private ArrayList<RemoteAction> getPIPActions(@DrawableRes int iconResId, String title, int controlType) {
        final String videoUrl = menus.get(currentItem).getContentUrl();
        final ArrayList<RemoteAction> remoteActions = new ArrayList<>();
        pendingIntent = PendingIntent.getBroadcast(this, !AppUtils.isEmpty(videoUrl) ? videoUrl.hashCode() : 0,
                new Intent(ACTION_PIP_PLAY_PAUSE)
                        .putExtra(VIDEO_URL, videoUrl)
                        .putExtra(EXTRA_CONTROL_TYPE, controlType), GenericUtilsKt.getFlagForPendingIntents(PendingIntent.FLAG_ONE_SHOT));

        Icon iconPlay = Icon.createWithResource(this, iconResId);
        remoteActions.add(new RemoteAction(iconPlay, title, title, pendingIntent));
        return remoteActions;
    }

    private void updatePictureInPictureActions(@DrawableRes int iconResId, String title, int controlType) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode()) {
                PictureInPictureParams.Builder pipBuilder = new PictureInPictureParams.Builder();
                Rational pipRatio = getPipRatio();
                pipBuilder.setAspectRatio(pipRatio);
                ArrayList<RemoteAction> actions = getPIPActions(iconResId, title, controlType);
                pipBuilder.setActions(actions);
                this.setPictureInPictureParams(pipBuilder.build());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Computed from the decor view size on first use and then reused, so later size changes do not
     * alter it.
     */
    public Rational getPipRatio() {
        if (rational == null) {
            int width = getWindow().getDecorView().getWidth();
            int height = getWindow().getDecorView().getHeight();

            rational = new Rational(width, height);
        }

        return rational;
    }

    /**
     * TVOD builds defer the start event until the stream API answers; initializePlayer sends it
     * then.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!AppConstants.isTvodApp()) {
            sendVideoStartEvent(EMPTY, EMPTY);
        } else {
            sendGA4EventsAfterStreamApi = true;
        }
    }

    /**
     * The picture-in-picture close receiver lives from resume until picture-in-picture ends or the
     * screen is destroyed. A fresh start initializes the player; a recreated activity restores its
     * saved state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering first keeps repeated resumes from registering the same receiver twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mCloseReceiver,
                new IntentFilter("close_pip"));

        // Restarts the timed-access countdown for locked feeds when metering is not in use.
        startMeteringCounter();
        isFirstPlay = false;
        if (saveState == null) {
            if (menus != null && !menus.isEmpty() && currentItem < menus.size() && !isTrailer && !isComingFromExtra) {
                //Initialize player if any menu is available.
                Menu feedMenu = menus.get(currentItem);
                PersistentManager.setEventLabel(getEventLabel(feedMenu));
                PersistentManager.setContentUrl(feedMenu.getContentUrl());
                PersistentManager.setContentId(feedMenu.getIdentifier());
                if (AppConstants.isTvodApp()) {
                    startTvodBeacon(feedMenu);
                } else {
                    initializePlayer(feedMenu.getContentUrl(), firstCaption(feedMenu));
                }
                // Time-in-Feed logging happens only while no metering category is stored; TVOD
                // defers it to the first stream API success.
                if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()) &&
                        null != menus.get(currentItem)) {
                    Menu parentFeedMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                    action = mPurchaseHelper.isLocked(parentFeedMenu) ? "Time In Feed (Locked)" : "Time In Feed (Unlocked)";
                    if (!AppConstants.isTvodApp()) {
                        GoogleAnalyaticHandler.TimeInFeedStartLogEvent(parentFeedMenu, action, menus.get(currentItem).getCatalog(), "", "");
                    } else {
                        sendGA4EventsFeedAfterStreamApi = true;
                    }
                }
            } else if (isTrailer || isComingFromExtra) { //initialize immediatly if is it trailer video
                if (AppConstants.isTvodApp()) {
                    startTvodBeacon(trailerMenu);
                } else {
                    // Trailers pass no captions; extras pass their first caption.
                    initializePlayer(isTrailer && trailerMenu.getTrailer() != null ? trailerMenu.getTrailer().getContentUrl() : trailerMenu.getContentUrl(),
                            (isTrailer && trailerMenu.getTrailer() != null) ? null : firstCaption(trailerMenu));
                }
            }
        } else {
            restoreState(saveState);
        }
    }

    /**
     * Restore is always requested; the window and position are those captured by the last
     * releasePlayer.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_ITEM, currentItem);
        outState.putBoolean(RESTORE_POSITION, true);
        outState.putInt(PLAYER_WINDOW, playerWindow);
        outState.putLong(PLAYER_POSITION, playerPosition);
    }

    void cancelTvodBeaconTimer() {
        if (tvodBeaconTask != null) {
            tvodBeaconTask.cancel();
        }
        if (tvodBeaconTimer != null) {
            tvodBeaconTimer.cancel();
            tvodBeaconTimer.purge();
        }
    }

    /**
     * Polls after 100 ms and then every 10 s on the UI thread. Online, a download in state 1004
     * first builds the player from the local content URL, then progress is posted; offline the
     * player is built from the content URL without contacting the API.
     */
    private void startTvodBeaconTimer(Menu menuTvod) {
        cancelTvodBeaconTimer();
        tvodBeaconTimer = new Timer();
        tvodBeaconTask = new TimerTask() {
            @Override
            public void run() {
                VideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isInternetAvailableOnDevice = AppUtils.isInternetAvailableOnDevice();
                        if (isInternetAvailableOnDevice) {
                            if (AppFeedManager.downloadStateMap != null
                                    && AppFeedManager.downloadStateMap.containsKey(menuTvod.getCid()) && AppFeedManager.downloadStateMap.get(menuTvod.getCid()).intValue() == 1004) {
                                initializePlayer(menuTvod.getContentUrl(), firstCaption(menuTvod));
                            }
                            postStreamProgress(menuTvod);
                        } else {
                            initializePlayer(menuTvod.getContentUrl(), firstCaption(menuTvod));
                        }
                    }
                });
            }
        };
        int delayMilliseconds = 100;
        int intervalMilliseconds = 10000;
        tvodBeaconTimer.schedule(tvodBeaconTask, delayMilliseconds, intervalMilliseconds);
    }

    /**
     * Reports progress and, on the first answer for an item, starts playback with the URL the API
     * returns; anonymous users stop beaconing after the first play. Example: 45 s of 180 s sends
     * 25, and a position past the duration is clamped to the duration.
     */
    private void postStreamProgress(Menu menuTvod) {
        if (!AppUtils.isTvodUserLoggedIn() && isFirstPlay) {
            cancelTvodBeaconTimer();
            return;
        }
        if (mPlayer != null && mPlayer.getCurrentPosition() > 0 && currentItem >= 0 && currentItem < menus.size() && !mPlayer.isPlayingAd()) {
            currentExoPosition = mPlayer.getCurrentPosition() / 1000f;
            exoVideoDuration = mPlayer.getDuration() / 1000f;
            if (currentExoPosition > exoVideoDuration) {
                currentExoPosition = exoVideoDuration;
            }
        }
        if (mPlayer != null) {
            exoProgress = (int) (currentExoPosition * 100f / exoVideoDuration);
        }
        SignatureResponseModel signatureInfo = PersistentManager.getSignatureInfo();
        Menu parentMenu = null;
        if (!isTrailer && !isComingFromExtra) {
            if (currentItem >= 0 && currentItem < menus.size()) {
                cid = menus.get(currentItem).getCid();
            } else {
                currentItem = menus.size() - 1;
                if (currentItem >= 0) {
                    cid = menus.get(currentItem).getCid();
                }
            }
            if (!AppUtils.isEmpty(menus) && currentItem >= 0) {
                parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            }
        } else {
            parentMenu = AppFeedManager.getParent(isTrailer && trailerMenu.getTrailer() != null
                    ? trailerMenu.getTrailer().getIdentifier() : trailerMenu.getIdentifier());
            cid = isTrailer && trailerMenu.getTrailer() != null ? trailerMenu.getTrailer().getCid() : trailerMenu.getCid();
        }
        // The parent cid is omitted for search and saved playback.
        String parentCid = !isComeFromSearch && !isComeFromSaved && !AppUtils.isEmpty(parentMenu) ? parentMenu.getCid() : null;
        SaveStreamRequestModel saveStreamRequestModel = new SaveStreamRequestModel(parentCid, cid, exoProgress, signatureInfo.getLocale_id(),
                Objects.requireNonNull(GenericUtilsKt.getAppLanguage(signatureInfo)),
                AppConstants.isAmazon ? "amazon" : "android", !isFirstPlay);
        if (!AppUtils.isTvodUserLoggedIn()) {
            saveAnonymousStreamRequestModel = new SaveAnonymousStreamRequestModel(Integer.parseInt(AppConfig.AppId), parentCid,
                    cid, exoProgress, signatureInfo.getLocale_id(),
                    Objects.requireNonNull(GenericUtilsKt.getAppLanguage(signatureInfo)),
                    AppConstants.isAmazon ? "amazon" : "android", AppConfig.TVOD_API_KEY, !isFirstPlay);
        }
        TvodApiManager.INSTANCE.saveStreamList(saveStreamRequestModel, saveAnonymousStreamRequestModel, new TvodApiManager.SaveStreamListener() {
            @Override
            public void onSuccess(String videoId, String videoUrl, String episodeNumber, BitmovinConfigHash bitmovinConfigHash) {
                videoIdValue = videoId;
                videoURL = videoUrl;
                episodeNumberValue = episodeNumber;
                bitmovinConfig = bitmovinConfigHash;
                // isFirstPlay limits starting playback to the first success; later beacons only
                // refresh the id, URL and analytics configuration.
                if (!isFirstPlay) {
                    isFirstPlay = true;
                    initializePlayer(videoUrl, firstCaption(menuTvod));
                }
                if (sendGA4EventsFeedAfterStreamApi) {
                    sendGA4EventsFeedAfterStreamApi = false;
                    Menu parentFeedMenu = AppFeedManager.getParent(menuTvod.getIdentifier());
                    GoogleAnalyaticHandler.TimeInFeedStartLogEvent(parentFeedMenu, action, menuTvod.getCatalog(), videoURL, videoIdValue);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed call stops beaconing and hides the spinner.
                cancelTvodBeaconTimer();
                mProgressContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Restores index and position from the bundle and restarts playback through the TVOD beacon or
     * initializePlayer; an index past the list plays the first item.
     */
    private void restoreState(Bundle savedState) {
        Menu feedMenu = null;

        currentItem = savedState.getInt(CURRENT_ITEM);
        spotxManager.setCurrentItem(currentItem);
        mShouldRestorePosition = savedState.getBoolean(RESTORE_POSITION);
        playerWindow = savedState.getInt(PLAYER_WINDOW);
        playerPosition = savedState.getLong(PLAYER_POSITION);

        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            if (currentItem < menus.size())
                feedMenu = menus.get(currentItem);
            else
                feedMenu = menus.get(0);
        }

        if (feedMenu != null) {
            PersistentManager.setEventLabel(getEventLabel(feedMenu));
            PersistentManager.setContentUrl(feedMenu.getContentUrl());
            PersistentManager.setContentId(feedMenu.getIdentifier());
            if (AppConstants.isTvodApp()) {
                startTvodBeacon(feedMenu);
            } else {
                initializePlayer(feedMenu.getContentUrl(), firstCaption(feedMenu));
            }
        }
    }

    /**
     * Enters picture-in-picture on leaving the app when the parent feed allows it and the API
     * level is 26 or higher, offering pause while playing and play otherwise.
     */
    @Override
    public void onUserLeaveHint() {
        if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
            Menu parentMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            if (parentMenu != null && PipHelper.INSTANCE.pipModeAllowed(parentMenu) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                ArrayList<RemoteAction> playActions = getPIPActions(R.drawable.podcast_play, mPlay, 1);
                ArrayList<RemoteAction> pipActions;

                if (playWhenReady) {
                    pipActions = getPIPActions(R.drawable.podcast_pause, mPause, 0);
                } else {
                    pipActions = playActions;
                }

                final Rational ratio = getPipRatio();
                final PictureInPictureParams params = new PictureInPictureParams.Builder().setAspectRatio(ratio).setActions(pipActions).build();

                try {
                    enterPictureInPictureMode(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For locked parent feeds, stops the countdown and stores the remaining milliseconds unless
     * the feed has expired, so showCounterForLockedFeed can resume from there.
     */
    private void persistTimeOnSharedPreference() {
        if (!(menus == null || menus.isEmpty()) && currentItem < menus.size()) {
            Menu feedMenuItem = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());

            if (feedMenuItem != null && feedMenuItem.isLocked()) {
                if (feedCountDown != null) {
                    feedCountDown.cancel();
                    feedCountDown = null;
                }
                if (!AppUtils.isExpired(feedMenuItem, mPurchaseHelper))
                    PersistentManager.setFeedUnLockedTime(feedMenuItem.getIdentifier(), String.valueOf(mPersistTime));
            }
        }
    }

    /**
     * Resets the metering date, then for locked feeds outside TVOD and without metering starts or
     * resumes the timed-access countdown.
     */
    private void startMeteringCounter() {
        MeteringManager.resetDate(VideoActivity.this);
        if (!MeteringManager.isMeteringExist() && !(menus == null || menus.isEmpty())) {
            if (currentItem < menus.size()) {
                Menu parentFeedMenuItem = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                if ((PurchaseHelper.getInstance().isLocked(parentFeedMenuItem)) && !AppConstants.isTvodApp()) {
                    showCounterForLockedFeed(parentFeedMenuItem);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        persistTimeOnSharedPreference();
        super.onPause();
    }

    /**
     * Records end analytics and 100 percent watched, then advances when auto-play is on for
     * non-trailer playback: a next item goes through the parental-lock controller, and past the
     * end nextVideo decides whether to replay or finish. With auto-play off the activity finishes.
     */
    private void videoEnded() {

        if (menus.size() > 0 && currentItem < menus.size()) {
            Menu firstchild = menus.get(0);
            // The end event is logged only when the first item and its parent are not fake;
            // sendVideoStartEvent covers fake lists.
            if (!AppUtils.isEmpty(firstchild) && !"fake".equalsIgnoreCase(firstchild.getType()) &&
                    !AppUtils.isEmpty(AppFeedManager.getParent(firstchild.getIdentifier())) &&
                    !"fake".equalsIgnoreCase(AppFeedManager.getParent(firstchild.getIdentifier()).getType())) {
                GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem,
                        isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch,
                        menus.get(currentItem).getCatalog());
            }
        }
        String watchedVideoHistory = (isComeFromSaved || isComeFromSearch) ? Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem)) : (AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem)));
        GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(watchedVideoHistory, 100, !AppUtils.isEmpty(videoURL) ? videoURL : menus.get(currentItem).getContentUrl(), videoIdValue);
        PersistentManager.setEventAction("video_ended");
        AppLifecycleObserver.cancelVideoStreamingBeacon();
        if (PersistentManager.getIsAutoPlayEnabledForDevice() && !isTrailer) {
            currentItem++;
            isFirstPlay = false;
            if (currentItem < menus.size()) {
                trailerMenu = menus.get(currentItem);
                if (plcInterstitialController != null)
                    plcInterstitialController.onPlayButtonClick(menus.get(currentItem));
            } else {
                nextVideo();
            }
        } else {
            if (isFlattenDeepLinkFromBanner) {
                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFlattenLayoutFromDeepLink", isFlattenDeepLinkFromBanner);
                returnIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, returnIntent);
            }
            finish(); //auto play is disabled always finish current activity
        }
    }

    /**
     * Request 60 finishes unless the result is OK; 100 comes from ParentalLockActivity, where
     * action 1 continues to nextVideo and 4 backs out; 101 comes from LoginActivity, where action
     * 1 replays the current item through the parental-lock controller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 60) {
            if (resultCode != Activity.RESULT_OK) {
                finish();
            }
        } else if (requestCode == 100) {
            if (data != null) {
                int action = data.getIntExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 0);
                if (action == 1) {
                    nextVideo();
                } else if (action == 4) {
                    onBackPressed();
                }
            }
        } else if (requestCode == 101) {
            if (data != null) {
                int action = data.getIntExtra("LOGIN_ACTIVITY_RESULT_ACTION", 0);
                if (action == 1) {
                    if (currentItem < menus.size()) {
                        //Initialize player if any menu is available.
                        if (plcInterstitialController != null)
                            plcInterstitialController.onPlayButtonClick(menus.get(currentItem));
                    } else {
                        nextVideo();
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {

        // Time-in-Feed ends only when the whole app goes to the background.
        if (AppUtils.isApplicationSentToBackground()) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }

        // Unless an ad pause just happened, saves the spot and releases the player so onResume
        // rebuilds it; isPauseFromAd is consumed here, so only one stop is skipped.
        if (!AppConstants.isPauseFromAd) {
            setRememberSpot(currentItem);
            cancelSeekTimer();
            cancelTvodBeaconTimer();
            releasePlayer();
        } else {
            AppConstants.isPauseFromAd = false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "onStop: " + isInPictureInPictureMode());
        }

        isFirstPlay = false;

        // EPG resumes at its schedule offset rather than the captured position.
        if (isEPG) {
            mShouldRestorePosition = false;
        }
        exitHandler = null;
        AppConstants.IS_AUTO_PLAY_HANDLED = false;
        bitmovinConfig = null;
        super.onStop();
    }

    /**
     * Detaches the view, stops the EPG handlers when a budget was set, and removes the receivers
     * and posted callbacks registered earlier.
     */
    @Override
    protected void onDestroy() {

        Log.e(getClass().getName(), "onDestroy event occured");
        simpleExoPlayerView.setPlayer(null);
        callRateUsBroadCastIntent();

        PersistentManager.setItemTitle("");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (playDuration != 0) {
            stopHandler();
        }

        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null &&
                CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null) {
            if (networkStatusHelper != null) {
                networkStatusHelper.unregisterCallbacks();
                LocalBroadcastManager.getInstance(VideoActivity.this).unregisterReceiver(mNetworkStatusReceiver);
            }

        }
        mHandlerAutoStream.removeCallbacksAndMessages(null);
        handler.removeCallbacks(runnable);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
        plcInterstitialController = null;
        exitHandler = null;

        super.onDestroy();
    }

    public void stopHandler() {
        taskHandler.removeCallbacks(repeatativeTaskRunnable);
        epgEndTimeVideoHandler.removeCallbacks(epgVideoEndTimeTaskRunnable);
    }

    /**
     * Shown controls re-arm the continue-watching timer (not for EPG) and show the exit button;
     * hidden controls hide the button.
     */
    @Override
    public void onVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            if (!isEPG)
                triggerContinueWatchingDialog();
            exitButton.setVisibility(View.VISIBLE);
        }
        if (visibility == View.GONE) {
            exitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppUtils.makeFullScreenActivity(VideoActivity.this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * <p>Schedules the continue-watching dialog after the configured number of minutes</p>
     */
    private void triggerContinueWatchingDialog() {
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null &&
                CachingManager.getAppFeed().getExtras().getContinueWatching() != null &&
                CachingManager.getAppFeed().getExtras().getContinueWatching().getConfirmAfter() != null &&
                CachingManager.getAppFeed().getExtras().getContinueWatching().getConfirmAfter() > 0) {
            if (!isInPIPMode) {
                // Example: confirmAfter 90 posts the prompt 5,400,000 ms later; removing first
                // means each call restarts the wait, so playing changes and controller shows push
                // the prompt back.
                int timeDialogConfirm = CachingManager.getAppFeed().getExtras().getContinueWatching().getConfirmAfter();
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, timeDialogConfirm * TimeUnit.MINUTES.toMillis(1));
            }
        }
    }

    /**
     * On a network switch while buffering over mobile data (not EPG), offers to restart the
     * activity with the same intent and no animation.
     */
    private final BroadcastReceiver mNetworkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                int withFlags = getIntent().getFlags() | Intent.FLAG_ACTIVITY_NO_ANIMATION;
                if (networkStatusHelper != null && mPlayer != null &&
                        mPlayer.getPlaybackState() == Player.STATE_BUFFERING && !isEPG) {
                    AlertDialog alertDialog;
                    if (networkStatusHelper.isNetworkAvailable()
                            && networkStatusHelper.isConnectedMobile()) {
                        AlertDialog.Builder alertDialogBuilder = new
                                AlertDialog.Builder(VideoActivity.this, R.style.CustomDialogStyle);
                        alertDialogBuilder.setTitle(GenericUtilsKt.getCellularPlaybackWarningTitleAndMessage().getFirst());
                        alertDialogBuilder.setMessage(GenericUtilsKt.getCellularPlaybackWarningTitleAndMessage().getSecond());
                        alertDialogBuilder.setPositiveButton("Yes",
                                (dialog, which) -> {
                                    finish();
                                    startActivity(getIntent().addFlags(withFlags));
                                });
                        alertDialogBuilder.setNegativeButton("No",
                                (dialog, whichButton) -> dialog.dismiss());
                        alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Ad finished: resumes content if a player exists, otherwise builds one (TVOD through the
     * beacon); locked content then consumes a metered view or starts the timed countdown. Posting
     * to the main looper runs this on the main thread after the current callback returns.
     */
    @Override
    public void onComplete() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    AppConstants.videoResolution = "";
                    AppLifecycleObserver.startVideoBeaconing();
                    mPlayer.setPlayWhenReady(true);
                } else {
                    if (AppConstants.isTvodApp()) {
                        startTvodBeacon(menus.get(currentItem));
                    } else {
                        initializePlayer(currUrl, captionModel);
                    }
                }

                if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
                    Menu cellMenu = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                    if (isLocked) {
                        if (MeteringManager.isMeteringExist()) {
                            updateViewCounter(menus.get(currentItem).getIdentifier());
                        } else {
                            showCounterForLockedFeed(cellMenu);
                        }
                    }
                }
            }
        });
    }

    /**
     * Ad skipped: resumes like onComplete without the lock handling, and logs skip analytics.
     */
    @Override
    public void onSkip() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    AppConstants.videoResolution = "";
                    AppLifecycleObserver.startVideoBeaconing();
                    mPlayer.setPlayWhenReady(true);
                } else {
                    initializePlayer(currUrl, captionModel);
                }
                GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Skip", "");
                GoogleAnalyaticHandler.logEventToGA("Ad", "Video Ad Complete", "AdTag", "", "");
            }
        });
    }

    @Override
    public void onPlay() {
        persistTimeOnSharedPreference();
    }

    // store/ save the curt time of the playing video in the Session variable so that next time when
    // the next video get played it would be set from this position.
    private void setRememberSpot(final int position) {
        // Positions are saved only above zero and outside ads. Example: 90500 ms of 600000 ms
        // stores 90.5 s and 600 s.
        if (mPlayer != null && mPlayer.getCurrentPosition() > 0 && position < menus.size()) {
            if (!mPlayer.isPlayingAd())
                RememberSpot.getInstance(this).setRememberSpotForItem(menus.get(position), (float) mPlayer.getCurrentPosition() / 1000, (float) mPlayer.getDuration() / 1000, null);
        }
        // only for TVOD, to keep track the current playing item from playlist
        if (AppConstants.isTvodApp()) {
            if (menus != null && menus.size() > 0 && position >= 0 && position < menus.size()) {
                Menu menu = AppFeedManager.getParent(menus.get(position).getIdentifier());
                if (menu != null) {
                    if (GenericUtilsKt.getIfParentIsPlaylist(menu) || (!AppUtils.isEmpty(menu.getType()) && "fake".equalsIgnoreCase(menu.getType()))) { //if the video is played from Playlist
                        RememberSpot.getInstance(getApplicationContext()).setCurrentItemPositionForPlayList(menu, menus.get(position));
                    }
                }
            }
        }
    }

    /**
     * Starts or resumes the timed-access countdown for a locked feed. A stored empty or Locked
     * value starts from getTimed() seconds, so 300 becomes 300000 ms, or marks Locked when that is
     * 0; a stored number resumes from those milliseconds; Expired starts nothing. An existing
     * timer object is reused.
     */
    private void showCounterForLockedFeed(Menu cellMenu) {
        if (!AppUtils.isEmpty(cellMenu)) {
            String unLockedTime = PersistentManager.getFeedUnLockedTime(cellMenu.getIdentifier());
            MenuAccess menuAccess = cellMenu.getMenuAccess();
            if (unLockedTime.equals(EMPTY) || unLockedTime.equals(LOCKED)) {
                if (null != menuAccess) {
                    long validTImeLong = menuAccess.getTimed() * 1000;
                    if (validTImeLong != 0) {
                        String validTimeLimit = String.valueOf(validTImeLong);
                        PersistentManager.setFeedUnLockedTime(cellMenu.getIdentifier(), validTimeLimit);
                        if (feedCountDown == null) {
                            feedCountDown = new FeedCountDown(validTImeLong, 1000);
                        }
                        feedCountDown.start();
                    } else {
                        PersistentManager.setFeedUnLockedTime(cellMenu.getIdentifier(), LOCKED);
                    }
                }
            } else {
                if (!unLockedTime.equals(EXPIRED)) {
                    GoogleAnalyaticHandler.meteringStartLogEvent(cellMenu, menus.get(currentItem));
                    long metringTIme = Long.valueOf(unLockedTime);
                    if (feedCountDown == null) {
                        feedCountDown = new FeedCountDown(metringTIme, 1000);
                    }
                    feedCountDown.start();
                }
            }
        }
    }

    /**
     * Counts down timed access; each tick stores the remainder for persistence, and finishing
     * marks the parent feed Expired, logs it and closes the player.
     */
    private class FeedCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            PersistentManager.setEventAction("video_exited");
            AppLifecycleObserver.cancelVideoStreamingBeacon();
            if (!(menus == null || menus.isEmpty()) && menus.size() > currentItem) {
                PersistentManager.setFeedUnLockedTime(AppFeedManager.getParent(menus.get(currentItem).getIdentifier()).getIdentifier(), EXPIRED);
                GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(currentItem));
            }
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mPersistTime = millisUntilFinished;
            AppUtils.convertSecondsToMinutes(millisUntilFinished);
        }
    }

    @Override
    public void onInitiallyRendered(int times) {
    }

    /**
     * Maps decoder-related playback errors to specific strings for the player view; others get the
     * generic message.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<PlaybackException> {
        @Override
        public Pair<Integer, String> getErrorMessage(PlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.errorCode == PlaybackException.ERROR_CODE_DECODER_INIT_FAILED) {
                errorString = getString(R.string.error_instantiating_decoder);
            } else if (e.errorCode == PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED) {
                errorString = getString(R.string.error_querying_decoders);
            } else if (e.errorCode == PlaybackException.ERROR_CODE_DECODING_FAILED) {
                errorString = getString(R.string.error_no_decoder);
            } else if (e.errorCode == PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES
                    || e.errorCode == PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED) {
                errorString = getString(R.string.error_no_secure_decoder);
            }
            return Pair.create(0, errorString);
        }
    }

    /**
     * Each finish also releases the ad player and the video player.
     */
    @Override
    public void finish() {
        releaseSpotX();
        stopPlayer();
        super.finish();
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Log.d(TAG, "onIsPlayingChanged: ");
        // Each playing change restarts the continue-watching wait, except for EPG.
        if (!isEPG)
            triggerContinueWatchingDialog();
    }

    /**
     * A pause logs ad_started during an ad pause or video_paused otherwise and stops the beacon;
     * playing again restarts it.
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        this.playWhenReady = playWhenReady;
        if (!playWhenReady) {
            if (AppConstants.isPauseFromAd) {
                PersistentManager.setEventAction("ad_started");
            } else {
                PersistentManager.setEventAction("video_paused");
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
     * Buffering shows the spinner and ready hides it; on ready the cellular warning callbacks
     * register when configured and playing. Ended finishes trailers and passes other content to
     * videoEnded.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                Log.d("STATE_IDLE", "onPlayerStateChanged: STATE_IDLE");
                break;
            case Player.STATE_BUFFERING:
                mProgressContainer.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                if (isFinishing()) {
                    onBackPressed();
                }
                if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getExtras() != null &&
                        CachingManager.getAppFeed().getExtras().getCellularPlaybackWarning() != null && playWhenReady) {
                    networkStatusHelper.registerCallbacks();
                    Log.e("playWhenReady", "playingVideo");
                }
                mProgressContainer.setVisibility(View.GONE);
                break;
            case Player.STATE_ENDED:
                if (isTrailer) {
                    GoogleAnalyaticHandler.setVideoEndTimeEvent(false, trailerMenu, currentItem,
                            isComeFromSaved, false, isComeFromSearch, (isTrailer && trailerMenu.getTrailer() != null) ? trailerMenu.getTrailer().getCatalog() : trailerMenu.getCatalog());
                    if (isFlattenDeepLinkFromBanner) {
                        Intent returnIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFlattenLayoutFromDeepLink", isFlattenDeepLinkFromBanner);
                        returnIntent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, returnIntent);
                    }
                    finish();
                }
                if (!isTrailer) {
                    videoEnded();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports the error to the analytics adapter, detaches this listener and stops the player,
     * then moves on like an ended video when auto-play is on, otherwise finishes.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        Log.d("onPlayerError", "onPlayerError: ");
        if (mPlayer != null) {
            try {
                if (videoAdapter != null) {
                    videoAdapter.getPlayerAdapter().fireError(String.valueOf(error.errorCode), error.getMessage(), error.getErrorCodeName());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mPlayer.removeListener(this);
            stopPlayer();
            PersistentManager.setEventAction("video_ended");
            AppLifecycleObserver.cancelVideoStreamingBeacon();
            if (PersistentManager.getIsAutoPlayEnabledForDevice() && !isTrailer) {
                currentItem++;
                isFirstPlay = false;
                if (currentItem < menus.size()) {
                    trailerMenu = menus.get(currentItem);
                    if (plcInterstitialController != null)
                        plcInterstitialController.onPlayButtonClick(menus.get(currentItem));
                } else {
                    nextVideo();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Counts a tier change only when a previous height is known and differs. Example: 720 then
     * 1080 logs tier_changed and restarts the beacon; the first height after initializePlayer
     * cleared the value is just stored.
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
        if (!AppUtils.isEmpty(AppConstants.videoResolution)
                && !AppConstants.videoResolution.equalsIgnoreCase(String.valueOf(videoSize.height))) {
            AppConstants.videoResolution = String.valueOf(videoSize.height);
            PersistentManager.setEventAction("tier_changed");
            AppLifecycleObserver.cancelVideoStreamingBeacon();
            AppLifecycleObserver.startVideoBeaconing();
        }
        AppConstants.videoResolution = String.valueOf(videoSize.height);
    }

    /**
     * Handlers for the EPG watch limit and end-time checks; stopHandler removes both.
     */
    Handler taskHandler = new Handler();
    Handler epgEndTimeVideoHandler = new Handler();
    /**
     * One-element array so the anonymous runnable can write to it.
     */
    final long[] videoWatchedTime = {0};
    /**
     * Once a second, backs out when the position passes the remaining EPG budget; the finally
     * block reposts even when the check throws.
     */
    Runnable repeatativeTaskRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (null != mPlayer) {
                    videoWatchedTime[0] = mPlayer.getCurrentPosition() / 1000;
                    if (videoWatchedTime[0] > playDuration) {
                        onBackPressed();
                    }
                }
            } finally {
                // 100% guarantee that this always happens, even if
                // your update method throws an exception
                taskHandler.postDelayed(repeatativeTaskRunnable, 1000);
            }
        }
    };

    /**
     * Once a second, ends the video when the wall clock passes the current item's EPG end time.
     */
    Runnable epgVideoEndTimeTaskRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (null != mPlayer) {
                    long timeInSeconds = System.currentTimeMillis() / 1000;
                    long epgEndTimeInSeconds = getTime(menus.get(currentItem).getEpgEndTime());
                    if (timeInSeconds > epgEndTimeInSeconds) {
                        videoEnded();
                    }
                }
            } finally {
                epgEndTimeVideoHandler.postDelayed(epgVideoEndTimeTaskRunnable, 1000);
            }
        }
    };

    private PendingIntent pendingIntent = null;

    /**
     * Builds a progressive source for the downloaded file, read through the offline cache with an
     * HTTP fallback factory. Returns null when the file is missing or, in TVOD, its download state
     * is not 1004, and initPlayer then finishes.
     */
    private MediaSource getOfflineFile(Context context, String url, Menu feedMenu) {
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(this, getString(R.string.kAppName)))
                .setConnectTimeoutMs(DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS)
                .setReadTimeoutMs(DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS)
                .setAllowCrossProtocolRedirects(true);

        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(
                context,
                httpDataSourceFactory);

        DataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                .setCache(OfflineCacheUtil.getCache(context))
                .setCacheReadDataSourceFactory(dataSourceFactory);

        String fileExtension = url.substring(url.lastIndexOf(".") + 1);
        if (!AppUtils.isEmpty(fileExtension) && fileExtension.contains("?")) {
            fileExtension = fileExtension.split("\\?")[0];
        }

        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(cacheDataSourceFactory);

        String uuid = GenericUtilsKt.getDownloadedID(feedMenu);

        if (AppConstants.isTvodApp()) {
            fileExtension = "mp4";
        }

        String fileName = uuid + "." + fileExtension;

        File dir = FileManager.getFileOnExternalDirectory(".Videos" + File.separator + fileName);
        if (dir != null) {
            if (AppConstants.isTvodApp()) {
                if (AppFeedManager.downloadStateMap != null && AppFeedManager.downloadStateMap.containsKey(uuid) && AppFeedManager.downloadStateMap.get(uuid).intValue() == 1004) {
                    return factory.createMediaSource(MediaItem.fromUri(Uri.fromFile(dir)));
                }
            } else {
                return factory.createMediaSource(MediaItem.fromUri(Uri.fromFile(dir)));
            }
        }
        return null;
    }

    private SpotxManager spotxManager;

    /**
     * Ad playback ended; the timed-access countdown is restarted for locked feeds.
     */
    @Override
    public void onEnded() {
        startMeteringCounter();
    }

    /**
     * A completed ad group resumes content.
     */
    @Override
    public void onGroupComplete() {
        exoPlayerManager.playPlayer(mPlayer);
    }

    /**
     * An ad error resumes content like a completed ad.
     */
    @Override
    public void onError(Exception e) {
        onComplete();
    }

    /**
     * Logs start analytics for playlist items only in fake lists, and for trailers and extras with
     * the same fallback start URL as initializePlayer.
     */
    private void sendVideoStartEvent(String startUrl, String rendition) {
        Menu firstchild;
        if (!(menus == null || menus.isEmpty()) && currentItem < menus.size() && !AppUtils.isEmpty(firstchild = menus.get(0)) &&
                ("fake".equalsIgnoreCase(firstchild.getType()) ||
                        !AppUtils.isEmpty(AppFeedManager.getParent(firstchild.getIdentifier())) &&
                                "fake".equalsIgnoreCase(AppFeedManager.getParent(firstchild.getIdentifier()).getType()))) {
            GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem,
                    isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch,
                    menus.get(currentItem).getCatalog(), startUrl, rendition, false);
        }
        if (isTrailer || isComingFromExtra) {

            if (isTrailer && AppUtils.isEmpty(startUrl)) {
                if (!AppUtils.isEmpty(trailerMenu.getTrailer())) {
                    startUrl = trailerMenu.getTrailer().getContentUrl();
                } else {
                    startUrl = trailerMenu.getContentUrl();
                }
            }
            GoogleAnalyaticHandler.setVideoStartTimeEvent(false, trailerMenu, currentItem,
                    isComeFromSaved, false, isComeFromSearch, (isTrailer && trailerMenu.getTrailer() != null) ? trailerMenu.getTrailer().getCatalog() : trailerMenu.getCatalog(), startUrl, rendition, isTrailer);
        }
    }

    /**
     * Action 1 continues to nextVideo; 13 opens LoginActivity for request 101; 15 and 16 open
     * ParentalLockActivity for request 100, with 15 also passing a play-video result action.
     */
    @Override
    public void parentalLockSuccessCall(int action) {
        Intent loginIntent;
        switch (action) {
            case 1:
                nextVideo();
                break;

            case 13:
                loginIntent = new Intent(mContext, LoginActivity.class);
                loginIntent.putExtra("ORIGIN_KEY", 13);
                startActivityForResult(loginIntent, 101);
                break;

            case 15:
                loginIntent = new Intent(this, ParentalLockActivity.class);
                loginIntent.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 15);
                loginIntent.putExtra("ACTIVITY_RESULT_ACTION", "PLAY_VIDEO_STRING");
                startActivityForResult(loginIntent, 100);
                break;

            case 16:
                loginIntent = new Intent(this, ParentalLockActivity.class);
                loginIntent.putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 16);
                startActivityForResult(loginIntent, 100);
                break;

            default:
                break;
        }
    }

    @Override
    public void parentalLockFailedCall() {
        Toast.makeText(mContext, getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT).show();
    }

    // Static bridges for the split-out VideoActivityAdsLoaderProvider and VideoActivityHideAutoStreamEntryRunnable.
    static AdsLoader createAdsLoader(VideoActivity activity, MediaItem.AdsConfiguration adsConfiguration) { return activity.getAdsLoader(adsConfiguration); }
    /**
     * Hides the auto-stream banner directly, leaving any pending hide runnable posted.
     */
    static void hideAutoStreamEntry(VideoActivity activity) { activity.autoStreamEntryLayout.setVisibility(View.GONE); }
}
