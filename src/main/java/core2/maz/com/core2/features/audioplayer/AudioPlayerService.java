/*
 * Runs one ExoPlayer as an Android service that plays a queue of audio items built from a feed
 * section, the saved list or search results. It shows them in a media notification and reports
 * state to the UI through AudioServiceCallbacks. Commands arrive as integer codes in start intents
 * and as local broadcasts. Player listener callbacks drive remember-spot saving, analytics
 * logging, view and time metering, and lock checks. The refresh command runs prepareAudioPlayer,
 * which creates the player, the menus queue, the media session and the notification manager; most
 * other commands do nothing while the player is null. releasePlayer and onDestroy tear down what
 * prepareAudioPlayer built, so a new refresh always starts from a fresh player.
 */
package core2.maz.com.core2.features.audioplayer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.session.MediaSession;
import androidx.media3.ui.PlayerNotificationManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioEventLogger;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadUtil;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.player.ExoplayerUtil;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Bound and started at the same time: clients bind to reach the player through the binder, and
 * send start intents or local broadcasts to control it. It also listens to its own ExoPlayer for
 * state, track and error callbacks.
 */
public class AudioPlayerService extends android.app.Service implements Player.Listener {

    public static final String TAG = AudioPlayerService.class.getSimpleName();
    /**
     * EMPTY, EXPIRED and LOCKED are compared with the unlock-time string persisted per parent feed
     * in showCounterForLockedFeed. Any other stored value is read as remaining milliseconds. EMPTY
     * is also the fallback notification title.
     */
    public static final String EMPTY = "";
    public static final String EXPIRED = "Expired";
    public static final String LOCKED = "Locked";
    /**
     * The same binder instance is returned to every client that binds.
     */
    private AudioServiceBinder audioServiceBinder = new AudioServiceBinder();
    private PlayerNotificationManager playerNotificationManager;
    private ExoPlayer player;
    /**
     * The current play queue. Once items are queued in prepareAudioPlayer, it holds exactly the
     * queued items in player order, so player.getCurrentMediaItemIndex() indexes it directly.
     */
    private ArrayList<Menu> menus;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DataSource.Factory dataSourceFactory;
    private Context context;
    /**
     * The last notification the PlayerNotificationManager posted, together with its id. The
     * startForeground calls in onStartCommand and the notification listener reuse them. Both keep
     * their default values until the first post.
     */
    private Notification notificationGlobal;
    private int notificationIdGlobal;
    private MediaSession mediaSession;
    private AudioServiceCallbacks audioServiceCallbacks;
    private Activity mActivity;
    /**
     * Remaining unlock time in milliseconds for a locked feed, updated on every FeedCountDown tick
     * and written to preferences when the player is released.
     */
    private long mPersistTime;
    /**
     * At most one countdown exists at a time; cancelFeedCountTimer cancels it and sets it back to
     * null so that a later start creates a new one.
     */
    private FeedCountDown feedCountDown;
    private boolean isRestart = false;
    /**
     * Cached large icon for the notification. It is cleared on every track change so that the next
     * adapter call loads the new item's artwork.
     */
    private Bitmap notificationBackground;
    /**
     * Selects the queue source: "isSave" uses the saved list, "isSearch" uses search results, and
     * an empty value uses the feed that contains the requested item.
     */
    private String saveSearchValue;
    private boolean isMazIdFeedSaveType;
    private String mazIdIdentifier;
    /**
     * Media item index seen on the previous onTracksChanged call. A larger current index there
     * means the queue advanced. It is reset to 0 on each prepare.
     */
    private int lastTrackIndex = 0;

    /**
     * Gets data from activity and other admin classes through broadcast and perform task accordingly
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        // Handles local broadcasts only, since it is registered through LocalBroadcastManager.
        // "player_resume" is in the filter but falls to the default branch here.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "player_pause": //pause broadcaster
                        // Records whether audio was playing before the pause so the app can later
                        // decide to resume it.
                        MyApplication.setIsToBeResumed(player.getPlayWhenReady());
                        pauseAudio();
                        if (audioServiceCallbacks != null) {
                            audioServiceCallbacks.getPlayerState(false);
                        }
                        break;

                    case "player_state":
                        if (player != null) {
                            // Only reports the current play-when-ready flag to the application;
                            // playback is not changed.
                            MyApplication.setIsToBeResumed(player.getPlayWhenReady());
                        }
                        break;
                    //Kill service and remove notification
                    case "player_kill":
                        // With no identifier the service shuts down unconditionally. With an
                        // identifier it shuts down only when that identifier matches the current
                        // item, compared without regard to case.
                        String identifier = intent.getStringExtra("keyIdentifier");
                        if (AppUtils.isEmpty(identifier)) {
                            if (audioServiceCallbacks != null) {
                                audioServiceCallbacks.removePlayerView(false);
                            }
                            // Calling onDestroy directly unregisters this receiver, releases the
                            // player, removes the notifications and stops the service.
                            onDestroy();
                        } else {
                            if (identifier.equalsIgnoreCase(menus.get(player.getCurrentMediaItemIndex()).getIdentifier())) {
                                if (audioServiceCallbacks != null) {
                                    audioServiceCallbacks.removePlayerView(false);
                                }
                                onDestroy();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Class for player service to connect to activity
     */
    public class AudioServiceBinder extends Binder {

        /**
         * Get running instance of exoplayer to update ui on activity
         *
         * @return exoplayer instance
         */
        public ExoPlayer getExoPlayerInstance() {
            // Null before the first refresh command and after releasePlayer, so callers must check
            // it.
            return player;
        }

        /**
         * Get player service
         *
         * @return player service
         */
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    /**
     * Get player service on item click to play
     *
     * @param intent the intent to bind service
     * @return the instance of player service
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding never creates the player. A client must still send the refresh command for
        // anything to play.
        return audioServiceBinder;
    }

    /**
     * on rebind service
     *
     * @param intent the intent to bind service
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * releases and destroy service
     *
     * @param intent the intent to unbind service
     * @return boolean to destroy service on unbind
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding tears everything down through onDestroy before the default result is returned,
        // so the last client leaving stops playback.
        onDestroy();
        return super.onUnbind(intent);
    }

    /**
     * Create player service and get context
     */
    public void onCreate() {
        super.onCreate();
        // Kept for Glide, MediaSession, RememberSpot and the notification builder, which all
        // receive this service as their context.
        context = this;
    }

    /**
     * Perform player task on start react to broadcast from the admin class
     *
     * @param intent  to receive data from the activity
     * @param flags   flags
     * @param startId starting id of the player
     * @return START_STICKY so the service is restarted
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int rcvInt;
            // The command code comes from the "key_player" extra. A missing extra yields -1, which
            // falls to the default branch and only returns START_STICKY.
            switch (intent.getIntExtra("key_player", -1)) {

                case 107: // notification cut purpose
                    // Promotes the service to the foreground with the last posted notification,
                    // then tears it down at once.
                    startForeground(notificationIdGlobal, notificationGlobal);
                    onDestroy();
                    break;

                case 100: // play broadcaster
                    isRestart = intent.getBooleanExtra("key_restart", false);
                    // Each play or pause command promotes the service to the foreground again, so
                    // it keeps running while audio is controlled from outside the UI.
                    startForeground(notificationIdGlobal, notificationGlobal);
                    playAudio();
                    break;

                case 101: // pause broadcaster
                    isRestart = intent.getBooleanExtra("key_restart", false);
                    startForeground(notificationIdGlobal, notificationGlobal);
                    pauseAudio();
                    break;

                case 106: // release broadcaster
                    isRestart = false;
                    break;

                case 104: // seek broadcaster
                    rcvInt = intent.getIntExtra("key_seek", 0);
                    if (player != null) {
                        // "key_seek" is a percentage of the duration. For example, 25 with a
                        // 200000 ms item seeks to 200000 * 25 / 100 = 50000 ms. The multiplication
                        // is done in long arithmetic before the division.
                        seekAudio(player.getDuration() * rcvInt / 100);
                    }
                    break;

                case 102: //skip broadcaster
                    rcvInt = intent.getIntExtra("key_skip", 0);
                    if (player != null) {
                        // "key_skip" is an offset in milliseconds added to the current position.
                        // For example, 30000 at position 10000 seeks to 40000, and a negative
                        // offset moves backwards.
                        seekAudio(player.getCurrentPosition() + rcvInt);
                    }
                    break;

                case 109:
                    // Moves to the start of the next queued item only when one exists; at the last
                    // item getNextMediaItemIndex returns C.INDEX_UNSET and nothing happens.
                    if (player != null && player.getNextMediaItemIndex() != C.INDEX_UNSET) {
                        player.seekTo(player.getNextMediaItemIndex(), 0);
                    }
                    break;

                case 103: // speed broadcaster
                    // A missing "key_speed" extra defaults to normal speed, 1.0.
                    float speed = intent.getFloatExtra("key_speed", 1f);
                    speedAudio(speed);
                    break;

                case 105: { // refresh broadcaster
                    String identifier = intent.getStringExtra("key_identifier");
                    int playerPosition = intent.getIntExtra("key_position", 0);
                    saveSearchValue = intent.getStringExtra("key_save_search");
                    mazIdIdentifier = intent.getStringExtra("key_maz_id_feed");
                    Menu mazMenu = AppFeedManager.getItem(mazIdIdentifier);
                    isMazIdFeedSaveType = MazIdUtils.isMazIdFeedTypeSave(mazMenu);
                    // Any existing queue or player is released first with end events logged, so
                    // the previous item's progress and analytics are recorded before the new queue
                    // replaces it.
                    if ((menus != null && menus.size() > 0) || player != null) {
                        releasePlayer(true);
                    }
                    // Builds the new queue and player. It can return early without creating a
                    // player when the identifier is null or no parent feed is found.
                    prepareAudioPlayer(context, identifier, playerPosition, saveSearchValue);
                    // Invalidates the notification one second later on the looper of the thread
                    // running onStartCommand.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateNotification();
                        }
                    }, 1000);
                    break;
                }
                case 108: // update audio playing icon in audio section only
                    // Pushes the current item's details to the UI so it can mark the playing
                    // entry. It only needs the player, the callbacks and a non-empty queue.
                    startForeground(notificationIdGlobal, notificationGlobal);
                    isRestart = true;
                    if ((audioServiceCallbacks != null) && player != null && !AppUtils.isEmpty(menus)) {
                        Menu menu = menus.get(player.getCurrentMediaItemIndex());
                        String identifier = menu.getIdentifier();
                        String title = menu.getTitle();
                        String imageUrl = menu.getImage();
                        String imageAltText = menu.getImageAltTag();
                        String date = AudioUtil.getDateLabel(menu);
                        CurrentAudio currentModel = new CurrentAudio(identifier, title, imageUrl, imageAltText, date);
                        audioServiceCallbacks.setAudioModel(currentModel);
                    }
                    break;
                default:
                    break;
            }
        }
        // START_STICKY lets the system recreate the service after it is killed. The recreated
        // start delivers a null intent, which the null check above skips.
        return START_STICKY;
    }

    /**
     * used to update view metering
     *
     * @param menu item whose view count is saved
     */
    private void updateViewCounter(Menu menu) {
        // Counts a view only when metering is configured, and tells the UI so it can refresh its
        // metering display.
        if (MeteringManager.isMeteringExist()) {
            MeteringManager.updateViewCount(menu.getIdentifier());
            if (audioServiceCallbacks != null) {
                audioServiceCallbacks.updateViewMetering(menu);
            }
        }
    }

    /**
     * Mirror of the last play-when-ready value, read by onPlaybackStateChanged because that
     * callback does not receive the flag.
     */
    boolean playWhenReady = false;
    /**
     * Last playback state reported by onPlaybackStateChanged. It is reset to 0 after the queue
     * ends, and 0 matches none of the Player.STATE_* constants.
     */
    int playbackStat = 0;

    /**
     * Handles player completion or moving to the next audio
     *
     * @param playWhenReady Whether playback should proceed when the player is ready.
     * @param reason        The reason for the change.
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, @Player.PlayWhenReadyChangeReason int reason) {
        // Branches on the last recorded playback state, not on the reason. A play/pause toggle
        // while ready refreshes the UI and notification, and one after the end repeats the end
        // handling.
        this.playWhenReady = playWhenReady;
        switch (playbackStat) {
            case Player.STATE_ENDED:
                if (menus != null && menus.size() > 0) {
                    // At the end of the queue, the last menu is treated as the item that finished.
                    // Its spot is saved as complete and end events are logged at 100 percent.
                    Menu menu = menus.get(menus.size() - 1);
                    setRememberSpot(true, null);
                    int currentPlayIndex = menus.size() - 1;
                    int totalAudios = menus.size();
                    AudioEventLogger.logAudioEndTimedEvent(menu, currentPlayIndex, totalAudios != 1, saveSearchValue, isMazIdFeedSaveType);
                    //100% played of Audio Item
                    AudioEventLogger.logAudioPlayedInPercentageEvent(menu, 100, saveSearchValue, isMazIdFeedSaveType);
                    // Releases without logging again, because the end events were just logged
                    // above.
                    releasePlayer(false);
                    if (audioServiceCallbacks != null) {
                        audioServiceCallbacks.removePlayerView(false);
                    }
                }
                break;
            case Player.STATE_READY:
                if (audioServiceCallbacks != null) {
                    audioServiceCallbacks.getPlayerState(playWhenReady);
                }
                //updates notification if app goes in background or phone idle or locked
                if (!playWhenReady) {
                    // When paused, the service leaves the foreground but keeps the notification,
                    // so the user can dismiss it while playback is stopped.
                    stopForeground(false);
                    updateNotification();
                } else {
                    updateNotification();
                }
                //on detach of audio view we set global audio resume value
                if (player != null) {
                    MyApplication.setIsToBeResumed(playWhenReady);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Stored so that onPlayWhenReadyChanged can tell whether the player is ready or ended.
        playbackStat = playbackState;
        switch (playbackState) {
            case Player.STATE_ENDED:
                if (menus != null && menus.size() > 0) {
                    Menu menu = menus.get(menus.size() - 1);
                    setRememberSpot(true, null);
                    int currentPlayIndex = menus.size() - 1;
                    int totalAudios = menus.size();
                    AudioEventLogger.logAudioEndTimedEvent(menu, currentPlayIndex, totalAudios != 1, saveSearchValue, isMazIdFeedSaveType);
                    AudioEventLogger.logAudioPlayedInPercentageEvent(menu, 100, saveSearchValue, isMazIdFeedSaveType);
                    releasePlayer(false);
                    if (audioServiceCallbacks != null) {
                        audioServiceCallbacks.removePlayerView(false);
                    }
                }
                // Reset so that a later play-when-ready change no longer matches STATE_ENDED and
                // does not repeat the end handling.
                playbackStat = 0;
                break;
            case Player.STATE_READY:
                if (audioServiceCallbacks != null) {
                    // Uses the stored flag, because playback-state callbacks carry only the new
                    // state.
                    audioServiceCallbacks.getPlayerState(this.playWhenReady);
                }
                //updates notification if app goes in background or phone idle or locked
                if (!this.playWhenReady) {
                    stopForeground(false);
                    updateNotification();
                } else {
                    updateNotification();
                }
                //on detach of audio view we set global audio resume value
                if (player != null) {
                    MyApplication.setIsToBeResumed(this.playWhenReady);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Playback errors are only logged; the queue, notification and UI state are left
        // unchanged.
        Log.e(TAG, "onPlayerError: ", error);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app away from recents tears down playback and the notification.
        onDestroy();
    }

    /**
     * Manage player controls and setting player views on notification
     */
    private void settingNotificationControls() {
        // A null queue leaves the notification manager without a player, so no notification is
        // posted.
        if (menus == null) {
            return;
        }
        if (!AppUtils.isEmpty(menus)) {
            String identifier = menus.get(0).getIdentifier();
            // The lock state of the first queued item decides whether next, previous and
            // play/pause controls appear for the whole queue.
            hideNotificationControllers(AudioUtil.isLocked(identifier));
            // Attaching the player lets the manager build and post the notification. That post
            // triggers onNotificationPosted and startForeground.
            playerNotificationManager.setPlayer(player);
            // A new session is built on each prepare for the new player. releasePlayer releases
            // it.
            mediaSession = new MediaSession.Builder(context, player).build();
            playerNotificationManager.setMediaSessionToken(mediaSession.getPlatformToken());
        }
    }

    /**
     * Shows or hides the playback controls on the notification
     *
     * @param isHide true to hide the next, previous and play/pause actions
     */
    private void hideNotificationControllers(boolean isHide) {
        if (playerNotificationManager != null) {
            playerNotificationManager.setUseNextAction(!isHide);
            playerNotificationManager.setUsePreviousAction(!isHide);
            // The stop action is always hidden, whether or not the other controls are shown.
            playerNotificationManager.setUseStopAction(false);
            playerNotificationManager.setUsePlayPauseActions(!isHide);
        }
    }

    /**
     * used to prepare the audio player
     *
     * @param context       applicaton context
     * @param identifier    identifier of feed
     * @param position      menu position present in list
     * @param saveSearchValue saved and search value to differentiate from the main list
     */
    private void prepareAudioPlayer(Context context, final String identifier, int position, String saveSearchValue) {
        // The queue comes from one of three sources chosen by saveSearchValue. If none of the
        // branches assigns menus, the queue from before the call is kept.
        if (AppUtils.isEmpty(saveSearchValue)) {
            if (identifier == null) {
                // Returns before any player is created, so the player stays null and later
                // commands are ignored.
                return;
            }
            final Menu menu1 = AppFeedManager.getParent(identifier);
            // A section audio event with no parent feed plays on its own as a one-item queue.
            if (!AppUtils.isEmpty(identifier) && GenericUtilsKt.isSectionAudioEvent(AppFeedManager.getItem(identifier))
                    && menu1 == null) {
                menus = new ArrayList<>();
                menus.add(AppFeedManager.getItem(identifier));
            } else {
                if (menu1 == null) {
                    // Without a parent feed there is no list to play, so no player is built.
                    return;
                }
                Menu mazMenu = AppFeedManager.getItem(mazIdIdentifier);
                // MazId feeds take their items from MazIdUtils instead of the parent's menus.
                if (MazIdUtils.isMazIdFeedType(mazMenu, false)) {
                    menus = MazIdUtils.getMazIdFeedItems(mazMenu);
                    if (!AppUtils.isEmpty(menus)) {
                        for (int i = 0; i < menus.size(); i++) {
                            if (menus.get(i).getIdentifier().equals(identifier)) {
                                // The index found by identifier replaces the position from the
                                // intent. If no item matches, the intent's position is kept.
                                position = i;
                                break;
                            }
                        }
                        // The MazId list is then reduced by AudioUtil starting from the found
                        // position.
                        menus = AudioUtil.getSaveAudioMenus(menus, position);
                    }
                } else {
                    menus = AppFeedManager.getMenus(menu1.getIdentifier());
                    if (!AppUtils.isEmpty(menus)) {
                        for (int i = 0; i < menus.size(); i++) {
                            if (menus.get(i).getIdentifier().equals(identifier)) {
                                position = i;
                                break;
                            }
                        }
                        // Plays from the chosen item to the end of the section. For example, five
                        // items with the identifier at index 2 give a queue of items 2, 3 and 4.
                        // The copy keeps the queue independent of the feed's own list.
                        menus = new ArrayList<>(menus.subList(position, menus.size()));
                    }
                }
            }
        } else if ("isSave".equalsIgnoreCase(saveSearchValue)) {
            // For saved items, the position from the intent is passed to AudioUtil as is; there is
            // no identifier lookup.
            menus = CachingManager.getSaveItemList();
            if (!AppUtils.isEmpty(menus)) {
                menus = AudioUtil.getSaveAudioMenus(menus, position);
            }
        } else if ("isSearch".equalsIgnoreCase(saveSearchValue)) {
            menus = CachingManager.getSearchResult();
            if (!AppUtils.isEmpty(menus)) {
                menus = AudioUtil.getSearchAudioMenus(menus, position);
            }
        }
        // A fresh renderer factory, track selector and player are created on every prepare,
        // because the previous player was released.
        RenderersFactory renderersFactory =
                ExoplayerUtil.buildRenderersFactory(this, false);
        dataSourceFactory = ExoplayerUtil.getDataSourceFactory(this);
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this).build();
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackSelectorParameters);
        player = new ExoPlayer.Builder(this, renderersFactory).setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).build();
        // Reset so that the first onTracksChanged for the new queue, at index 0, is not treated as
        // an advance.
        lastTrackIndex = 0;
        final List<MediaItem> mediaItems = new ArrayList<>();
        final ArrayList<Menu> queuedMenus = new ArrayList<>();
        //check net connection
        if (AppUtils.isInternetAvailableOnDevice()) {

            CacheDataSource.Factory cacheDataSourceFactory =
                    new CacheDataSource.Factory()
                            .setCache(DownloadUtil.getCache(context))
                            .setCacheReadDataSourceFactory(dataSourceFactory)
                            .setCacheWriteDataSinkFactory(null);

            //used to add multiple file into queue
            //add multiple audio to audio queue if available
            if (!AppUtils.isEmpty(menus)) {
                for (Menu menu : menus) {
                    if (!AppUtils.isEmpty(menu.getContentUrl())) {
                        // Takes the text after the last dot, for example "mp3" from
                        // ".../episode.mp3". A URL with no dot yields the whole URL, because
                        // lastIndexOf returns -1 and the substring starts at 0.
                        String extension = menu.getContentUrl().substring(menu.getContentUrl().lastIndexOf(".") + 1);
                        // Downloads are looked up as "Audios/<id>.<extension>". The id is the cid
                        // in TVOD apps and the identifier otherwise.
                        File file = FileManager.getFileOnExternalDirectory("Audios" + File.separator + (AppConstants.isTvodApp() ? menu.getCid() : menu.getIdentifier()) + "." + extension);
                        if (file != null) {
                            // Every queued item adds one menu and one media item in the same
                            // order, which keeps queuedMenus aligned with the player's indices.
                            queuedMenus.add(menu);
                            mediaItems.add(
                                    new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.fromFile(file))).getMediaItem());
                        } else {
                            // No local file was returned, so the item streams from its content
                            // URL.
                            MediaItem.Builder builder = new MediaItem.Builder();
                            builder.setUri(Uri.parse(menu.getContentUrl()));
                            mediaItems.add(builder.build());
                            queuedMenus.add(menu);
                        }
                    }
                }
            }
        } else {
            //check offline audio files
            //add multiple audio to audio queue if available
            if (!AppUtils.isEmpty(menus)) {
                CacheDataSource.Factory cacheDataSourceFactory =
                        new CacheDataSource.Factory()
                                .setCache(DownloadUtil.getCache(context))
                                .setCacheReadDataSourceFactory(dataSourceFactory);
                for (Menu menu : menus) {
                    if (!AppUtils.isEmpty(menu.getContentUrl())) {
                        String extension = menu.getContentUrl().substring(menu.getContentUrl().lastIndexOf(".") + 1);
                        File file = FileManager.getFileOnExternalDirectory("Audios" + File.separator + (AppConstants.isTvodApp() ? menu.getCid() : menu.getIdentifier()) + "." + extension);
                        if (file != null) {
                            queuedMenus.add(menu);
                            mediaItems.add(
                                    new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.fromFile(file))).getMediaItem());
                        }
                    }
                }
            }
        }
        if (!queuedMenus.isEmpty()) {
            // Replaces the queue with only the playable items. For example, four offline items
            // with two downloads leave a two-item queue. If nothing was queued, menus is unchanged
            // while the player receives an empty item list.
            menus = queuedMenus;
        }
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .build();
        if (player != null) {
            // Passing true lets ExoPlayer handle audio focus, so playback pauses or ducks when
            // another app takes focus.
            player.setAudioAttributes(audioAttributes, true);
            //set media item in the player
            player.setMediaItems(mediaItems);
            //prepare the exoplayer
            player.prepare();
            //adding lister for player callback
            player.addListener(AudioPlayerService.this);
            //player play when ready
            player.setPlayWhenReady(true);
        }
        //setting global value of audio playing to true
        MyApplication.setIsAudioPlaying(true);
        MyApplication.setAudioPlay(true);
        //setting locked state for first item
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            MyApplication.setIsLockedAudioPlaying(AudioUtil.isLocked(menus.get(0).getIdentifier()));
            AudioEventLogger.logMazInternalEvent(menus.get(0));
            updateViewCounter(menus.get(0));
            startTimeMetering(menus.get(0));
        }
        // Cleared so the new notification loads artwork for the new first item instead of showing
        // the previous queue's image.
        notificationBackground = null;
        //setting up controls for the player
        playerNotificationManager = new PlayerNotificationManager.Builder(
                context,
                1,
                "playback_channel").setMediaDescriptionAdapter(
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        // The title follows the player's current index into menus.
                        Menu menu = menus.get(player.getCurrentMediaItemIndex());
                        if (menu != null) {
                            return menu.getTitle();
                        } else {
                            return EMPTY;
                        }
                    }

                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        // When the first item is locked, no content intent is given and tapping
                        // the notification opens nothing.
                        if (!AudioUtil.isLocked(menus.get(0).getIdentifier())) {
                            //setting global audio playing state
                            MyApplication.setIsAudioPlaying(player.getPlayWhenReady());
                            //perform intent on notification click and call event
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("notificationIdentifier", menus.get(player.getCurrentMediaItemIndex()).getIdentifier());
                            // Also stores the identifier in a static field of MainActivity,
                            // alongside the intent extra.
                            MainActivity.audioIdentifier = menus.get(player.getCurrentMediaItemIndex()).getIdentifier();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            return PendingIntent.getActivity(
                                    getApplicationContext(), 0, intent, GenericUtilsKt.getFlagForPendingIntents(PendingIntent.FLAG_UPDATE_CURRENT));
                        } else {
                            return null;
                        }
                    }

                    @Override
                    public String getCurrentContentText(Player player) {
                        // The notification text is the current item's summary, formatted by
                        // formatStringWithHtmlTags.
                        return GenericUtilsKt.formatStringWithHtmlTags(menus.get(player.getCurrentMediaItemIndex()).getSummary());
                    }

                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        //glide image loading while running in background
                        if (notificationBackground == null) {
                            Menu menu = menus.get(player.getCurrentMediaItemIndex());
                            if (audioServiceCallbacks != null && menu != null) {
                                // Also tells the UI about the current item when its identifier
                                // differs from the one the UI shows.
                                if (!Objects.equals(audioServiceCallbacks.getCurrentItemIdentifier(), menu.getIdentifier())) {
                                    String identifier = menu.getIdentifier();
                                    String title = menu.getTitle();
                                    String imageUrl = menu.getImage();
                                    String imageAltTag = menu.getImageAltTag();
                                    String date = AudioUtil.getDateLabel(menu);
                                    CurrentAudio currentAudio = new CurrentAudio(identifier, title, imageUrl, imageAltTag, date);
                                    audioServiceCallbacks.setAudioModel(currentAudio);
                                }
                            }
                            // Guards the index and requires a non-empty image URL. Otherwise the
                            // notification has no large icon.
                            if (menus != null && player.getCurrentMediaItemIndex() < menus.size() && AppUtils.isNotEmpty(menus.get(
                                    player.getCurrentMediaItemIndex()).getImage())) {

                                Glide.with(context)
                                        .asBitmap()
                                        .load(menus.get(player.getCurrentMediaItemIndex()).getImage())
                                        .apply(new RequestOptions()
                                                .override(600, 200)
                                                .placeholder(R.drawable.img_placeholder)
                                                .error(R.drawable.img_placeholder)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL))

                                        .into(new CustomTarget<Bitmap>(600, 200) {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                notificationBackground = resource;
                                                callback.onBitmap(notificationBackground);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }
                                        });
                            }
                        }


                        return notificationBackground;
                    }
                }
        )

                //PlayerNotificationManager Listener to detect cut of the notification
                .setNotificationListener(
                        new PlayerNotificationManager.NotificationListener() {
                            @Override
                            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                                Log.d(TAG, "onNotificationCancelled: ");
                                startForeground(notificationIdGlobal, notificationGlobal);
                                stopSelf();
                            }

                            @Override
                            public void onNotificationPosted(
                                    int notificationId, Notification notification, boolean ongoing) {
                                // Stores every posted notification so that later startForeground
                                // calls reuse the current one.
                                notificationIdGlobal = notificationId;
                                notificationGlobal = notification;
                                startForeground(notificationIdGlobal, notificationGlobal);
                            }
                        })
                .setChannelNameResourceId(R.string.app_name)
                .setChannelDescriptionResourceId(R.string.app_name)
                .build();
        //setting audio player playback controls, online or offline, so the notification is posted
        settingNotificationControls();
        //registering the broadcast receiver
        registerReciever();
    }

    /**
     * used to save time metering and view metering on share preference
     *
     * @param index position of the item whose remaining unlock time is saved
     */
    private void persistTimeOnSharedPreference(int index) {
        // Ignores indexes outside the queue, for example after the queue shrinks.
        if (menus != null && !menus.isEmpty() && index < menus.size()) {
            Menu parent = AppFeedManager.getParent(menus.get(index).getIdentifier());
            // Only items whose parent feed is locked run an unlock countdown worth saving.
            if (parent != null && parent.isLocked()) {
                // The timer is cancelled first, so mPersistTime holds its final value when it is
                // saved.
                cancelFeedCountTimer();
                // The remaining time is stored only while AppUtils.isExpired reports the parent as
                // not expired, so a stored expired state is not replaced.
                if (!AppUtils.isExpired(parent, PurchaseHelper.getInstance())) {
                    PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), String.valueOf(mPersistTime));
                }
            }
        }
    }

    /**
     * used to start audio and set play when ready true
     */
    private void playAudio() {
        // Resumes without re-preparing. If no player exists the command is ignored, including the
        // notification update.
        if (player != null) {
            player.setPlayWhenReady(true);
            MyApplication.setIsAudioPlaying(true);
            updateNotification();
        }
    }

    /**
     * used to register broadcaster receiver
     */
    private void registerReciever() {
        // The filter is registered with LocalBroadcastManager, so only broadcasts sent through it
        // inside this process reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("player_pause");
        filter.addAction("player_kill");
        filter.addAction("player_resume");
        filter.addAction("player_state");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * function to update notification
     */
    private void updateNotification() {
        if (playerNotificationManager != null) {
            // invalidate makes the manager rebuild the notification, calling the description
            // adapter again for title, text and icon.
            playerNotificationManager.invalidate();
        }
    }

    /**
     * used to play specific position of audio via seek bar to user selected position
     *
     * @param time time of the audio to play
     */
    private void seekAudio(long time) {
        if (player != null) {
            // The time is an absolute position in milliseconds within the current item.
            player.seekTo(time);
        }
    }

    /**
     * used to play audio according to user selected speed other than 1x
     *
     * @param speed callback from the broadcast from activity
     */
    private void speedAudio(float speed) {
        if (player != null) {
            // The single-argument constructor changes speed with pitch left at 1. For example, 1.5
            // plays one and a half times faster at the same pitch.
            PlaybackParameters playbackParameters = new PlaybackParameters(speed);
            player.setPlaybackParameters(playbackParameters);
        }
    }

    /**
     * used to pause audio on event aqured
     */
    private void pauseAudio() {
        if (player != null) {
            // Pauses by clearing play-when-ready, so the player keeps its position and buffer.
            player.setPlayWhenReady(false);
            MyApplication.setIsAudioPlaying(false);
            updateNotification();
        }
    }

    private void setRememberSpot(boolean isComplete, Menu menu) {
        // Saves nothing when playback has not moved past 0 or when the current index lies outside
        // the queue.
        if (player != null && player.getCurrentPosition() > 0 && player.getCurrentMediaItemIndex() < menus.size()) {
            // A null menu means the current item. onTracksChanged passes the item that just
            // finished instead.
            if (menu == null) {
                menu = menus.get(player.getCurrentMediaItemIndex());
            }
            // Values are stored in seconds. For example, a position of 45000 ms is stored as 45.0.
            // A completed item stores its full duration as both position and length, so it reads
            // as fully played.
            RememberSpot.getInstance(context)
                    .setRememberSpotForItem(
                            menu,
                            (float) (isComplete
                                    ? getFullDurationTime(menu)
                                    : player.getCurrentPosition()) / 1000,
                            (float) (isComplete
                                    ? getFullDurationTime(menu)
                                    : player.getDuration()) / 1000, menu.getIdentifier()
                    );
            // The UI is told to show the item as fully played only for completed items.
            if (isComplete) {
                if (audioServiceCallbacks != null) {
                    audioServiceCallbacks.completeItemProgress(menu.getIdentifier());
                }
            }
        }
    }

    /**
     * This function performs task on destroy of the exoplayer
     */
    @Override
    public void onDestroy() {
        // Order matters here: the receiver is removed and the player released while the service
        // state is still intact, then the service leaves the foreground and stops.
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        updateNotification();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Passing true logs end events for the item playing at shutdown.
        releasePlayer(true);
        cancelFeedCountTimer();
        MyApplication.setAudioPlay(false);
        // Passing true also removes the notification that was shown in the foreground.
        stopForeground(true);
        stopSelf();
        try {
            ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception e) {
            Log.d(TAG, "onDestroy: ");
        }
        if (notificationBackground != null) {
            notificationBackground = null;
        }
        // Drops the activity reference, so later metering checks receive null.
        mActivity = null;
    }

    /**
     * used to release the player, optionally logging the end events first
     */
    private void releasePlayer(boolean senLogs) {
        // The remember spot is saved first, because it needs the live player's position and
        // duration.
        setRememberSpot(false, null);
        if (mediaSession != null) {
            mediaSession.release();
        }
        if (player != null) {
            // Saves the remaining unlock time for the current item's locked parent, if any.
            persistTimeOnSharedPreference(player.getCurrentMediaItemIndex());
            if (senLogs && !AppUtils.isEmpty(menus)) {
                // End events use the current index and the played percentage at the moment of
                // release.
                Menu menu = menus.get(player.getCurrentMediaItemIndex());
                int currentPlayIndex = player.getCurrentMediaItemIndex();
                int totalAudios = menus.size();
                AudioEventLogger.logAudioEndTimedEvent(menu, currentPlayIndex, totalAudios != 1, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(menu, getPercentage(),saveSearchValue, isMazIdFeedSaveType);
            }
            player.setPlayWhenReady(false);
            // The listener is removed before stop, so stopping does not trigger the ended-state
            // handling again.
            player.removeListener(AudioPlayerService.this);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            if (playerNotificationManager != null) {
                playerNotificationManager.setPlayer(null);
                // With the manager set to null, later updateNotification calls do nothing until
                // the next prepare builds a new one.
                playerNotificationManager = null;
            }
            player.stop();
            player.release();
            // Null marks the player as released; every method that touches it checks for null
            // first.
            player = null;
        }
    }

    /**
     * Getting the percentage value from the current and play duration.
     *
     * @return Percentage of the audio played in integer.
     */
    private int getPercentage() {
        if (player != null) {
            // The float division avoids integer truncation until the end. For example, 30000 ms of
            // 120000 ms gives 0.25 * 100 = 25, and 0.999 gives 99 because the cast truncates.
            return (int) (((float) player.getCurrentPosition() / (float) player.getDuration()) * 100);
        }
        return 0;
    }

    /**
     * used to set the activity
     */
    public void setActivity(Activity activity) {
        // The activity is passed to the metering check in onTracksChanged.
        this.mActivity = activity;
    }

    /**
     * used to show counter for item if it is locked
     */
    private void showCounterForLockedFeed(Menu parent) {
        // Starts or resumes the unlock countdown from the value stored for the parent feed.
        if (!AppUtils.isEmpty(parent)) {
            String feedCounterTime = PersistentManager.getFeedUnLockedTime(parent.getIdentifier());
            String parentIdentifier = parent.getIdentifier();
            MenuAccess menuAccess = parent.getMenuAccess();
            switch (feedCounterTime) {
                case EXPIRED://nothing to start once the feed time has expired
                    break;

                // With no usable remaining time stored, the countdown starts from the feed's timed
                // access. For example, getTimed() of 30 gives 30 * 1000 = 30000 ms. That value is
                // stored and counted down.
                case LOCKED:
                case EMPTY:
                    if (menuAccess != null) {
                        long unlockFeedTime = menuAccess.getTimed() * 1000;
                        if (unlockFeedTime != 0L) {
                            PersistentManager.setFeedUnLockedTime(parentIdentifier, String.valueOf(unlockFeedTime));
                            if (feedCountDown == null) {
                                feedCountDown = new FeedCountDown(unlockFeedTime, 1000);
                            }
                            feedCountDown.start();
                            break;
                        } else {
                            // A timed value of 0 stores LOCKED and starts no timer.
                            PersistentManager.setFeedUnLockedTime(parentIdentifier, LOCKED);
                        }
                    }
                    break;
                // Any other stored value is remaining milliseconds. For example, "12000" resumes a
                // 12 second countdown after logging a metering start event.
                default:
                    if (player != null && menus != null) {
                        GoogleAnalyaticHandler.meteringStartLogEvent(parent, menus.get(player.getCurrentMediaItemIndex()));
                    }
                    long unlockedTime = Long.valueOf(feedCounterTime);
                    // An existing timer is restarted with the duration it was built with, not with
                    // the newly read value.
                    if (feedCountDown == null) {
                        feedCountDown = new FeedCountDown(unlockedTime, 1000);
                    }
                    feedCountDown.start();
                    break;
            }
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }


    /**
     * used to cancel the feed count timer if in case unlocked
     */
    private void cancelFeedCountTimer() {
        // Safe to call repeatedly; the null check makes a second call do nothing.
        if (feedCountDown != null) {
            feedCountDown.cancel();
            feedCountDown = null;
        }
    }

    /**
     * used to set callbacks
     *
     * @param service used to set callback from different classes to update view
     */
    public void setCallbacks(AudioServiceCallbacks service) {
        this.audioServiceCallbacks = service;
    }

    /**
     * Ticks every 1000 ms. Each tick records the remaining time so it can be saved if playback is
     * released early.
     */
    private class FeedCountDown extends CountDownTimer {

        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mPersistTime = millisUntilFinished;
        }

        @Override
        public void onFinish() {
            // Marks the current item's parent feed EXPIRED, logs the expiry, pauses, saves the
            // spot, and asks the UI to collapse and show the lock. Without a player or a valid
            // index only the pause and UI steps run, using index 0.
            cancelFeedCountTimer();
            int currentPlayingIndex = 0;
            if (player != null && menus != null && !menus.isEmpty() && menus.size() > player.getCurrentMediaItemIndex()) {
                currentPlayingIndex = player.getCurrentMediaItemIndex();
                PersistentManager.setFeedUnLockedTime(AppFeedManager.getParent(menus.get(currentPlayingIndex).getIdentifier()).getIdentifier(), EXPIRED);
                GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(currentPlayingIndex));
            }
            pauseAudio();
            setRememberSpot(false, null);
            if (audioServiceCallbacks != null) {
                audioServiceCallbacks.collapseFullPlayerView();
                audioServiceCallbacks.lockPlayer(menus.get(currentPlayingIndex));
            }

        }
    }

    private long getFullDurationTime(Menu menu) {
        // Prefers the duration text on the menu, converted by AudioUtil. Otherwise it falls back
        // to the player's duration in milliseconds.
        if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getDuration())) {
            return AudioUtil.getTimeRemaining(menu.getDuration());
        } else {
            return player.getDuration();
        }
    }

    /**
     * used to get current time of the playing item
     */
    private void getRememberSpot() {
        if (player != null) {
            final RememberSpot rememberSpot = RememberSpot.getInstance(context);
            Menu menu = menus.get(player.getCurrentMediaItemIndex());
            float spotTime = rememberSpot.getCurrentTimeInSeconds(menu);
            final float spotPercentage = rememberSpot.getPercentage(menu);
            // A stored percentage of 1 or more means the item was finished, so it starts again
            // from the beginning.
            if (spotPercentage >= 1) {
                spotTime = 0;
            }
            if (spotTime > 0) {
                // Stored seconds become milliseconds. For example, 45.5 seeks to 45500.
                seekAudio((long) (spotTime * 1000));
            }
        }
    }

    private void startTimeMetering(Menu menu) {
        // Resets the metering date, then starts the unlock countdown only for a locked item when
        // no metering is configured.
        MeteringManager.resetDate(context);
        boolean isLocked = AudioUtil.isLocked(menu.getIdentifier());
        if (isLocked && !MeteringManager.isMeteringExist()) {
            showCounterForLockedFeed(AppFeedManager.getParent(menu.getIdentifier()));
        }
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Log.d(TAG, "onTracksChanged: ");
        if ((menus != null) && (player != null)) {
            // Restores the saved position of the item that just became current.
            getRememberSpot();
            // Clears the cached artwork, so the notification loads the new item's image.
            notificationBackground = null;
            // This callback serves as the item-change signal. An index above the last one seen
            // means the queue has moved forward, so index - 1 is treated as the item that just
            // finished.
            if (player.getCurrentMediaItemIndex() > lastTrackIndex) {
                // For example, going from index 0 to 1 makes item 0 the finished one.
                int currentPlayedIndex = player.getCurrentMediaItemIndex() - 1;
                Menu menu = menus.get(currentPlayedIndex);
                // Because && binds before ||, completion is recorded for every queue except
                // saved-list queues, where it requires the item to still be in a non-empty save
                // list or the save list to be empty.
                if (!"isSave".equalsIgnoreCase(saveSearchValue) && !isMazIdFeedSaveType ||
                        AppUtils.isEmpty(CachingManager.getSaveList()) ||
                        CachingManager.getSaveList().contains(menu.getIdentifier())) {
                    setRememberSpot(true, menu);
                    //100% played of Audio Item
                    AudioEventLogger.logAudioEndTimedEvent(menu, currentPlayedIndex, currentPlayedIndex != 0, saveSearchValue, isMazIdFeedSaveType);
                    AudioEventLogger.logAudioPlayedInPercentageEvent(menu, 100, saveSearchValue, isMazIdFeedSaveType);
                }
            }
            // Recorded after the comparison above, so each advance is counted once.
            lastTrackIndex = player.getCurrentMediaItemIndex();
            // In saved-list mode, an item no longer in the save list is skipped over: the queue
            // goes on when a next item exists, and otherwise the service shuts down.
            if ("isSave".equalsIgnoreCase(saveSearchValue) || MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier))) {
                ArrayList<String> saveList = CachingManager.getSaveList();
                if (!AppUtils.isEmpty(saveList) && !saveList.contains(menus.get(player.getCurrentMediaItemIndex()).getIdentifier())) {
                    if (player.getNextMediaItemIndex() != C.INDEX_UNSET) {
                        Menu menu = menus.get(player.getCurrentMediaItemIndex());
                        if (!AppUtils.isEmpty(saveList) && saveList.contains(menu.getIdentifier())) {
                            setRememberSpot(true, menu);
                            AudioEventLogger.logAudioEndTimedEvent(menu, player.getCurrentMediaItemIndex(), (player.getCurrentMediaItemIndex() != 0), saveSearchValue, isMazIdFeedSaveType);
                            AudioEventLogger.logAudioPlayedInPercentageEvent(menu,100,saveSearchValue, isMazIdFeedSaveType);
                        }
                    } else {
                        if (audioServiceCallbacks != null) {
                            audioServiceCallbacks.removePlayerView(false);
                        }
                        // Returns right after, because onDestroy has released the player and any
                        // further use would find it null.
                        onDestroy();
                        // the player has been released
                        return;
                    }
                }
            }
            if (audioServiceCallbacks != null) {
                Menu menu = menus.get(player.getCurrentMediaItemIndex());
                // TVOD apps pause on an item that needs a single purchase. The method returns
                // before the UI model update and start logging.
                boolean isLocked = GenericUtilsKt.isTVODLocked(menu);
                if (AppConstants.isTvodApp() && isLocked) {
                    //single purchase audio lock
                    pauseAudio();
                    if (audioServiceCallbacks != null) {
                        audioServiceCallbacks.collapseFullPlayerView();
                    }
                    return;
                }
                //subscription audio lock
                if (AudioUtil.isLocked(menu.getIdentifier()) &&
                        MeteringManager.isMeteringExist() &&
                        !AudioUtil.isMeteringConditionVerify(mActivity, menu.getIdentifier(), player.getCurrentWindowIndex(), menu.getType())) {
                    pauseAudio();
                    if (audioServiceCallbacks != null) {
                        audioServiceCallbacks.collapseFullPlayerView();
                    }
                    return;
                }
                String identifier = menu.getIdentifier();
                String title = menu.getTitle();
                String imageUrl = menu.getImage();
                String imageAltText = menu.getImageAltTag();
                String date = AudioUtil.getDateLabel(menu);
                // The UI receives the new current item's identifier, title, image, alt text and
                // date label.
                CurrentAudio audioModel = new CurrentAudio(identifier, title, imageUrl, imageAltText, date);
                audioServiceCallbacks.setAudioModel(audioModel);
                // In saved-list mode, start events and view counts are recorded only for items
                // still in the save list. Other queues record them for every item.
                if ("isSave".equalsIgnoreCase(saveSearchValue) || isMazIdFeedSaveType) {
                    ArrayList<String> saveList = CachingManager.getSaveList();
                    if (!AppUtils.isEmpty(saveList) && saveList.contains(menu.getIdentifier())) {
                        AudioEventLogger.logAudioStartTimedEvent(menu, player.getCurrentMediaItemIndex(), (player.getCurrentMediaItemIndex() != 0), saveSearchValue, isMazIdFeedSaveType);
                        AudioEventLogger.logScreenEvents(menu, saveSearchValue, isMazIdFeedSaveType);
                        updateViewCounter(menu);
                    }
                } else {
                    AudioEventLogger.logAudioStartTimedEvent(menu, player.getCurrentMediaItemIndex(), (player.getCurrentMediaItemIndex() != 0), saveSearchValue, isMazIdFeedSaveType);
                    AudioEventLogger.logScreenEvents(menu, saveSearchValue, isMazIdFeedSaveType);
                    updateViewCounter(menu);
                }
            }
        }
    }
}
