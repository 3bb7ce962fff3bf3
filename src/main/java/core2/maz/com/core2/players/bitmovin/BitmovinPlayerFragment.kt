/*
 * Hosts a Bitmovin player for a list of Menu items passed in the fragment arguments, and reports
 * playback to TVOD, analytics, NPAW and the remember-spot store. onViewCreated reads the arguments
 * and wires the views. onResume and setUserVisibleHint pick currentItem and the resume time from
 * RememberSpot and call seekTo. seekTo either starts the TVOD beacon, whose stream answer later
 * configures the player, or calls configurePlayerAndPlayVideo directly. Player events drive the
 * UI, subtitle choice, retries and autoplay of the next item through the parental-lock controller.
 * onPause and setUserVisibleHint(false) save progress with setRememberSpot before stopPlayer tears
 * playback down.
 */
package core2.maz.com.core2.players.bitmovin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.MediaItem

import com.bitmovin.analytics.api.AnalyticsConfig
import com.bitmovin.player.PlayerView
import com.bitmovin.player.SubtitleView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.analytics.AnalyticsPlayerConfig
import com.bitmovin.player.api.analytics.AnalyticsSourceConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.ui.PlayerViewConfig
import com.bitmovin.player.api.ui.UiConfig
import com.bitmovin.player.casting.BitmovinCastManager
import com.google.android.material.tabs.TabLayout
import com.npaw.NpawPlugin
import com.npaw.NpawPluginProvider
import com.npaw.analytics.video.VideoAdapter
import com.npaw.bitmovin.BitmovinAdAdapter
import com.npaw.bitmovin.BitmovinAdapter

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.responsemodel.CaptionModel
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.ads.AdHelper
import core2.maz.com.core2.features.ads.SpotxManager
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.analytics.NpawWrapper
import core2.maz.com.core2.features.casting.CastingManager
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.features.parentallock.ParentalLockActivity
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash
import core2.maz.com.core2.features.tvod.model.responseModel.TVODModel
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.managers.MeteringManager
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.LiveVideoPlayActivity
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.login.LoginActivity
import core2.maz.com.core2.utills.AppLifecycleObserver
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.BitmovinAnalytics
import core2.maz.com.core2.utills.NetworkStatusHelper
import core2.maz.com.core2.utills.OnTvodApiSuccessListener
import core2.maz.com.core2.utills.Utils
import core2.maz.com.core2.utills.checkTheoAdPlayFrequencyLive
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.getBitmovinSubtitleList
import core2.maz.com.core2.utills.getCuePoints
import core2.maz.com.core2.utills.getIfParentIsPlaylist
import core2.maz.com.core2.utills.getPlaybackMacroUrl
import core2.maz.com.core2.utills.getPlayerAdUrl
import core2.maz.com.core2.utills.getQueryRemovedURL
import core2.maz.com.core2.utills.isBitmovinAnalyticsKeyAvailable
import core2.maz.com.core2.utills.isChromeCastSupportEnabled
import core2.maz.com.core2.utills.isShowInterstitialOnBack
import core2.maz.com.core2.utills.isTVODLocked
import core2.maz.com.core2.utills.shouldShowPlayerInLandscape

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Gets ad callbacks (onComplete, onError, onLoadedAds, onSkip, onGroupComplete) from the
 * SpotxManager it creates, and parental-lock results from PLCInterstitialController. currentItem,
 * menus, cta and isLocked are shared by the lifecycle methods, the player event listeners and the
 * timer thread that posts TVOD progress.
 */
class BitmovinPlayerFragment : Fragment, AdHelper,
    PLCInterstitialController.ParentalLockUtilsCallback {
    /**
     * Playable items; currentItem indexes into it. It comes from the "list" argument, and
     * isNewItemAdded and checkNewSimLiveItem replace it with AppFeedManager.getMenus for the cta.
     */
    var menus: ArrayList<Menu>? = null
    /**
     * When non-empty, stopPlayer reports this URL in the 100% played event instead of the current
     * item's contentUrl.
     */
    var videoUrl: String? = null

    /**
     * Resume time in milliseconds, derived from RememberSpot seconds (12.5 s becomes 12500), reset
     * to 0 on item change and kept in the saved instance state.
     */
    private var playerPosition: Long = 0
    /**
     * seekTo resets this to false, so the next TVOD stream request carries true as its last
     * argument. Once it is true for a user who is not TVOD-logged-in, postStreamProgress stops the
     * beacon.
     */
    var isPlayerConfigure: Boolean =false

    /**
     * Only written to and read from the saved instance state.
     */
    private var playerWindow = 0
    var builder: MediaItem.Builder? = null
    private var shouldRestorePosition = false
    /**
     * Menu that governs lock state, title and remembered spot: the item itself for live (and
     * svideo in onResume), otherwise its parent from AppFeedManager.
     */
    var cta: Menu? = null
	val TAG: String = "BitmovinPlayerFragment"
    private var spotxManager: SpotxManager? = null
    /**
     * Passed to MainActivity calls so they act on this fragment's section.
     */
    var sectionIdentifier = 0
    /**
     * From the "isComingFromExtra" argument; when true, PlaybackFinished releases the player
     * instead of advancing to the next item.
     */
    private var isComingFromExtra: Boolean = false
    private var playerView: PlayerView? = null
    private var subtitleView: SubtitleView? = null
    var videoIdValue: String?  = null
    var episodeNumberValue: String?  = null
    var player: Player? = null
    private var playerControllerView: ConstraintLayout? = null
    private var playingTimeTextView: AppCompatTextView? = null
    private var totalVideoDurationTextView: AppCompatTextView? = null
    var loadingSpinner: ProgressBar? = null
    /**
     * Index into menus of the item being played. onResume resets it to 0 when it is out of range,
     * and releaseAllPlayerResources sets it back to 0.
     */
    var currentItem = 0
    /**
     * Starting index; stopPlayer tells analytics whether the user moved off it (defaultPosition !=
     * currentItem).
     */
    private var defaultPosition = 0
    /**
     * Counts Error-event retries; the Error listener calls seekTo again only while it is below 3,
     * and nothing here lowers it.
     */
    private var retryCount = 0
    /**
     * Reset for every new Player; set once the Playing event has applied a subtitle track from the
     * source.
     */
    private var isSubtitleSelected = false
    /**
     * Gates playback: ad callbacks, onResume and setUserVisibleHint start play only when it is
     * true. onResume forces it true whenever the fragment is added.
     */
    private var isVisibleToUser = false
    private var isAutoPlayFromSection = false
    /**
     * True between AdStarted and AdFinished or AdError; while true, taps on the overlay neither
     * show controls nor the exit button.
     */
    private var isAdPlaying = false
    private var playerRootLayout: FrameLayout? = null
    private var playerClickableOverlay: FrameLayout? = null
    private var playerControls: BitmovinPlayerControls? = null
    private var errorMessageTV: AppCompatTextView? = null
    var action: String?=null
    private var imageContainer: RelativeLayout? = null
    private var videoBackground: View?=null
    var adHandler = Handler()
    private var videoContainer: RelativeLayout? = null
    private var videoTitle: AppCompatTextView? = null
    /**
     * Prefix of the SharedPreferences key, in the "fakeLive" file, that stores each cta's first
     * item identifier.
     */
    private val FIRST_ITEM = "firstItem"
    private var chromeCastButton: AppCompatImageView? = null
    /**
     * Skips recording simulatedLiveLastVideoNum on the first setUserVisibleHint(false) call only.
     */
    private var isFirst = true
    private var autoStreamEntryLayout: RelativeLayout? = null
    /**
     * Set when an ad hides the auto-stream text, so the next Play event shows it again.
     */
    private var shouldShowAutoStreamAfterAd = false
    private var adRunnable: Runnable? = null
    /**
     * Non-null and not given an initializer, so the no-arg constructor must assign it.
     */
    var handler1: Handler
    private var playRunnable: Runnable? = null
    /**
     * Set instead of sending GA4 events right away in TVOD apps, where the events wait for the
     * stream API answer.
     */
    var sendGA4EventsAfterStreamApi = false
    var sendGA4EventsFeedAfterStreamApi = false
    /**
     * Whether the current content is locked; from isTVODLocked in TVOD apps, otherwise from
     * MainActivity's purchase helper.
     */
    private var isLocked = false
    /**
     * Runs the delayed hides of the controls and the exit button. onStop and onDestroy null it,
     * and the tap handlers create a new one when they find it null.
     */
    private var playerHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * NPAW video adapter bound to the current Player; released before a new one is built and in
     * stopPlayer.
     */
    private var videoAdapter: VideoAdapter? = null
    private var progressSeekTask: TimerTask? = null
    private var seekTimer: Timer? = null
    /**
     * Tracks Playing and Paused only when AppConfig.kEnableControlsLivePlayer is set.
     */
    private var isVideoPlaying: Boolean = false
    /**
     * Remembered seconds for the current item, refreshed on every seekTo.
     */
    private var currentTimePlayed: Double = 0.0
    private var exitButton: ImageView? = null

    /**
     * Created in onCreate and cleared in onDestroy; its onPlayButtonClick starts the next item
     * after its checks.
     */
    private var plcInterstitialController: PLCInterstitialController? = null

    /**
     * Only obtained when an NPAW account code is configured; while it is null no NPAW adapter is
     * built.
     */
    private var npawPlugin: NpawPlugin? = null
    private var mLocation: CastingManager.PlaybackLocation? = null
 
    private var textViewAutoStream: AppCompatTextView? = null
    /**
     * Task and timer of the repeating TVOD progress beacon; cancelTvodBeaconTimer stops both.
     */
    private var tvodBeaconTask: TimerTask? = null
    private var tvodBeaconTimer: Timer? = null
    private var mainHandler: Handler? = null
    private var progressContainer: RelativeLayout? = null

    /**
     * Hides the auto-stream text 5 seconds after it is shown; logAdEvent removes it when an ad
     * interrupts.
     */
    private var mRunnableAutoStream: Runnable? = null
    private var mHandlerAutoStream = Handler(Looper.getMainLooper())
    private var initialVideoPos = -1


    /**
     * The fragment is created with no arguments; its content arrives through the arguments bundle
     * read in onViewCreated.
     */
    constructor() {
        handler1 = Handler(Looper.getMainLooper())
    }

    /**
     * Runs before onViewCreated, so the parental-lock controller and NPAW plugin exist before any
     * playback starts.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        plcInterstitialController = PLCInterstitialController(this)

        if(!AppUtils.isEmpty(AppConfig.npawAccountCode)){
            npawPlugin = NpawPluginProvider.getInstance()
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout; views are looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_player_bitmovin, container, false)
    }

    /**
     * Called from the beacon TimerTask, so it runs on the timer thread. It builds a stream request
     * for the current item, plus an anonymous variant when the user is not TVOD-logged-in, and
     * sends both to TvodApiManager. The answer goes to BitmovinPlayerFragmentPostStreamProgress
     * with the same progress value.
     */
    internal fun postStreamProgress(progress: Int = 0) {
        // An anonymous viewer stops beaconing once the player is configured, so only the requests
        // before configuration go out for them.
        if (!AppUtils.isTvodUserLoggedIn() && isPlayerConfigure) {
            cancelTvodBeaconTimer()
            return
        }
        val si = PersistentManager.getSignatureInfo()
        // parentCid stays null when the current item has no parent in the feed.
        val parentMenu = AppFeedManager.getParent(menus?.get(currentItem)?.identifier)
        val parentCid = if (!AppUtils.isEmpty(parentMenu)) parentMenu.cid else null
        // The progress field is always 100 here, the platform string depends on
        // AppConstants.isAmazon, and the last field is true while the player is not yet
        // configured.
        val requestBody = SaveStreamRequestModel(
            parentCid,
            menus?.get(currentItem)?.cid ?: "",
            100,
            si.locale_id,
            getAppLanguage(si) ?: "",
            if (AppConstants.isAmazon) "amazon" else "android",
                !isPlayerConfigure
        )
        // AppConfig.AppId must parse as an Int, or toInt throws NumberFormatException on the timer
        // thread.
        val tvodRequestBody = if (!AppUtils.isTvodUserLoggedIn()) SaveAnonymousStreamRequestModel(
            AppConfig.AppId.toInt(),
            parentCid,
            menus?.get(currentItem)?.cid ?: "",
            100,
            si.locale_id,
            getAppLanguage(si) ?: "",
            if (AppConstants.isAmazon) "amazon" else "android",
            AppConfig.TVOD_API_KEY,
                !isPlayerConfigure
        ) else null
        TvodApiManager.saveStreamList(requestBody, tvodRequestBody, object : OnTvodApiSuccessListener {
            // The stream answer configures the player (once) through the fragment's stream callback.
            private val streamCallback = BitmovinPlayerFragmentPostStreamProgress(this@BitmovinPlayerFragment, progress)
            override fun onSuccess(licenseUrl: String?, url: String?, token: String?, error: String?, videoId: String?,
                                   episodeNumber: String?, bitmovinConfigHash: BitmovinConfigHash?, bitmovinPlayerLicenseKey: String?) =
                streamCallback.onSuccess(licenseUrl ?: "", url ?: "", token ?: "", error ?: "", videoId ?: "", episodeNumber ?: "",
                    bitmovinConfigHash, bitmovinPlayerLicenseKey)
            // Error count goes to the stream callback unchanged.
            override fun onError(max: Int) = streamCallback.onError(max)
            // Success with only a message and code needs no action here.
            override fun onSuccess(message: String?, code: Int) {}
            override fun onError(error: TVODModel?) {
                // For error code 1030 the current player is stopped and destroyed; if that throws,
                // the host activity is finished instead.
                if (error!= null && error.code == 1030) {
                    try {
                        // Local copy so the null check holds while stopPlayer runs.
                        val player = player
                        if (player != null) {
                            stopPlayer()
                            player.destroy()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        activity?.finish()
                    }
                }
            }

            // Only a non-empty message triggers logout: stored customer data is cleared, playback
            // stops and the token-expired dialog is shown.
            override fun onTokenExpire(errorMsg: String?) {
                if (!errorMsg.isNullOrEmpty()) {
                    PersistentManager.clearCustomerData()
                    stopPlayer()
                    Utils.showTokenExpireDialog(activity)
                }
            }
        })
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so startTvodBeaconTimer always creates a
     * fresh Timer after calling this.
     */
    internal fun cancelTvodBeaconTimer() {
        tvodBeaconTask?.cancel()
        if (tvodBeaconTimer != null) {
            tvodBeaconTimer?.cancel()
            tvodBeaconTimer?.purge()
        }
    }

    // Reports stream progress to the TVOD API every 10 seconds, starting after 1 second
    private fun startTvodBeaconTimer(progress: Int = 0) {
        // Cancelling first keeps one beacon running. For example, seekTo with progress 42 sends
        // requests at 1 s, 11 s, 21 s and so on, all carrying 42.
        cancelTvodBeaconTimer()
        tvodBeaconTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                postStreamProgress(progress)
            }
        }
        tvodBeaconTask = task
        tvodBeaconTimer?.schedule(task, 1000L, 10000L)
    }

    /**
     * Binds the views, reads the arguments, works out visibility, cta and lock state, and installs
     * the click handlers.
     */
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingSpinner = view.findViewById<View>(R.id.loadingSpinner) as ProgressBar
        playerControllerView = view.findViewById(R.id.player_controller_view)
        playingTimeTextView = view.findViewById(R.id.playingTimeTextView)
        totalVideoDurationTextView = view.findViewById(R.id.totalVideoDurationTextView)
        playerRootLayout = view.findViewById(R.id.playerRootLayout)
        playerClickableOverlay = view.findViewById(R.id.playerClickableOverlay)
        playerControls = view.findViewById(R.id.playerControls)
        errorMessageTV = view.findViewById(R.id.errorMessageTV)
        videoTitle = view.findViewById(R.id.videoTitle)
        chromeCastButton = view.findViewById(R.id.chromeCastButton)
        autoStreamEntryLayout = view.findViewById(R.id.autoStreamEntryLayout)
        exitButton = view.findViewById(R.id.exitButton)
        textViewAutoStream = view.findViewById(R.id.textViewAutoStream)

        // Unchecked cast; menus stays null when the "list" argument is missing or of another type.
        menus = arguments?.getSerializable("list") as? ArrayList<Menu>
        sectionIdentifier = arguments?.getInt("section_identifier") ?: 0
        isComingFromExtra = arguments?.getBoolean("isComingFromExtra") ?: false

        // The "liveSimLiveSubSection" argument, or hosting in LiveVideoPlayActivity, marks the
        // fragment visible without waiting for setUserVisibleHint.
        if (!isVisibleToUser) {
            isVisibleToUser = arguments!=null && requireArguments().getBoolean("liveSimLiveSubSection", false)
        }
        if(activity is LiveVideoPlayActivity){
            isVisibleToUser = true
        }

        mainHandler = Handler(Looper.getMainLooper())

        isFirst = true
        exitButton?.setOnClickListener {
            if (isExitButtonToBeShown()) {
                activity?.onBackPressed()
            }
        }

        // On a fresh create, cta and isLocked are taken from the first item; after recreation, the
        // saved index and position are restored.
        if (savedInstanceState == null) {
            if (isVisibleToUser) {
                if (menus != null && menus!!.size > 0) {
                    val item = menus?.get(0)
                    // A live item is its own cta; any other type uses its parent.
                    cta = if("live".equals(item?.type, ignoreCase = true)){
                        item
                    }else {
                        AppFeedManager.getParent(item?.identifier)
                    }
                    if(activity != null && activity is MainActivity) {
                        isLocked = (activity as MainActivity?)?.mPurchaseHelper?.isLocked(cta) == true
                    }
                }
            }
        } else {
            restoreState(savedInstanceState)
        }
        // SpotxManager needs the activity and the menus, and reports ad events back to this
        // fragment.
        spotxManager = activity?.let { SpotxManager(it, this, menus) }
        if(activity is MainActivity) {
            handleTabLayout(true)
        }
         // Cast context is updated only when the isAmazon flag is off.
         if(!AppConstants.isAmazon){
             BitmovinCastManager.getInstance().updateContext(activity)
         }

        videoTitle?.visibility =   View.VISIBLE


        chromeCastButton?.visibility   = if(AppConstants.isAmazon || !isChromeCastSupportEnabled()) View.GONE else View.VISIBLE

        // With live controls enabled, or a "vid" item, and no ad playing, a tap shows the
        // controls. Otherwise it can only show the exit button, which hides again after 5 seconds.
        playerClickableOverlay?.setOnClickListener {
            if ((AppConfig.kEnableControlsLivePlayer || "vid".equals(menus?.get(currentItem)?.type, ignoreCase = true))
                && (!isAdPlaying) && !(menus?.get(currentItem)==null )) {
                showHidePlayerControls(true)
                return@setOnClickListener
            }
            if ((!isAdPlaying) && isExitButtonToBeShown()) {
                exitButton?.visibility   = View.VISIBLE
                // The handler may have been nulled in onStop while the view still receives taps.
                if (playerHandler == null) {
                    playerHandler = Handler(Looper.getMainLooper())
                }
                playerHandler?.postDelayed({
                    exitButton?.visibility  = View.GONE
                }, 5000L)
            }
        }
        chromeCastButton?.setOnClickListener {
            if (!AppConstants.isAmazon && isChromeCastSupportEnabled()) {
                player?.castVideo()
            }
        }
        // The global flag is used once and cleared, so only this fragment shows the auto-stream
        // hint.
        if (AppConstants.IS_AUTO_PLAY_FROM_SECTION) {
            isAutoPlayFromSection = AppConstants.IS_AUTO_PLAY_FROM_SECTION
            AppConstants.IS_AUTO_PLAY_FROM_SECTION = false
        }
        if (isAutoPlayFromSection) {
            isAutoPlayFromSection = false
            displayAutoStreamText()
        }
         // LiveVideoPlayActivity always plays full screen.
         if(activity != null && activity is LiveVideoPlayActivity)  AppUtils.makeFullScreenActivity(activity)

    }

    /**
     * True only when the "isSave" argument is set; it selects the saved-screen labels in analytics
     * and skips ads.
     */
    private fun isComeFromSaved(): Boolean {
        return if(arguments != null && requireArguments().getBoolean("isSave", false)) {
            true
        } else false
    }

    /**
     * True only when the "isSearch" argument is set; it selects the search-screen labels in
     * analytics.
     */
    private fun isComeFromSearch(): Boolean {
        return if(arguments != null && requireArguments().getBoolean("isSearch", false)) {
            true
        } else false
    }

    /**
     * In MainActivity the interstitial-on-back rule for the current item can enable the button.
     * Otherwise, because && binds tighter than ||, any LiveVideoPlayActivity host, or a
     * simulated-live subsection inside MainActivity, enables it.
     */
    private fun isExitButtonToBeShown(): Boolean {
        if(!AppUtils.isEmpty(menus) && activity != null && activity is MainActivity) {
            val item = menus?.get(currentItem)
            if (isShowInterstitialOnBack(false, false, false , false,
                    item)
            )
                return true
        }
        return (arguments!=null && requireArguments().getBoolean("liveSimLiveSubSection", false)
                && activity != null && activity is MainActivity || activity is LiveVideoPlayActivity)
    }

    /**
     * Detects a new first item in the cta's feed by comparing it with the first identifier saved
     * per cta. Example: saved "A", feed now starts with "B", so "B" is saved, the remembered spot
     * for cta is cleared and true is returned. The first call only saves and returns false.
     */
    private fun isNewItemAdded(): Boolean {
        if (cta == null) {
            cta = AppFeedManager.getParent(menus?.get(currentItem)?.identifier)
        }
        // With no cta, nothing is compared and menus stays unchanged.
        if (AppUtils.isEmpty(cta)) {
            return false
        }
        menus = AppFeedManager.getMenus(cta?.identifier)
        // Without an activity the preferences are null, firstItem reads as null, and the method
        // returns false without saving anything.
        val sharedPreferences = activity?.getSharedPreferences("fakeLive", Context.MODE_PRIVATE)
        val firstItem = sharedPreferences?.getString(FIRST_ITEM + cta?.identifier, null)
        if (firstItem == null) {
            val editor = sharedPreferences?.edit()
            editor?.putString(FIRST_ITEM + cta?.identifier, menus?.get(0)?.identifier)
            editor?.apply()
            return false
        }
        // sharedPreferences is non-null here, because firstItem could only be read through it.
        if (!AppUtils.isEmpty(menus?.get(0)) && menus?.get(0)?.identifier != firstItem) {
            val editor = sharedPreferences!!.edit()
            editor.putString(FIRST_ITEM + cta?.identifier, menus?.get(0)?.identifier)
            editor.apply()
            RememberSpot.getInstance(activity).clearRememeberedData(cta, false)
            return true
        }
        return false
    }

    /**
     * currentItem and defaultPosition both come from the saved "currentItem" value, which is 0
     * when the key is missing.
     */
    private fun restoreState(bundle: Bundle) {
        defaultPosition = bundle.getInt("currentItem").also { currentItem = it }
        spotxManager?.setCurrentItem(currentItem)
        shouldRestorePosition = bundle.getBoolean("restorePosition")
        playerWindow = bundle.getInt("playerWindow")
        playerPosition = bundle.getLong("playerPosition")
    }

    /**
     * Calling it with false only schedules the hide. Each call posts its own hide, and earlier
     * ones are not removed, so controls can vanish less than 5 seconds after a later tap.
     */
    private fun showHidePlayerControls(isShow: Boolean = true) {
        if (isShow) {
            playerControllerView?.visibility = View.VISIBLE
            if (isExitButtonToBeShown()) {
                exitButton?.visibility   = View.VISIBLE
            }
            else{
                exitButton?.visibility   = View.GONE
            }
        }
        if (playerHandler == null) {
            playerHandler = Handler(Looper.getMainLooper())
        }
        playerHandler?.postDelayed({
            playerControllerView?.visibility = View.GONE
            exitButton?.visibility  = View.GONE
        }, 5000L)
    }

    /**
     * Posted to the main thread because ad callbacks can arrive from elsewhere. It resumes the
     * existing player with beaconing, or rebuilds playback through seekTo when there is none.
     */
    private fun playInitPlayer() {
        val handler = Handler(Looper.getMainLooper())
        val runnable = Runnable {
            if (player != null) {
                AppLifecycleObserver.startVideoBeaconing()
                player?.play()
            } else {
                seekTo()
            }
        }
        handler.post(runnable)
    }
    
    /**
     * End of an ad break; playback resumes only while the fragment is visible.
     */
    public override fun onComplete() {
        if (isVisibleToUser) {
            playInitPlayer()
        }
    }

    /**
     * Ad errors resume content the same way as completion.
     */
    public override fun onError(e: Exception) {
        onComplete()
    }

    /**
     * The player view is paused first. SpotX ads then start only when the fragment is visible and
     * resumed, so an ad loaded in the background leaves content paused.
     */
    public override fun onLoadedAds(spotXAdPlayer: Any?, e: Exception?) {
        playerView?.onPause()
        if (isVisibleToUser) {
            if (isResumed && spotxManager != null) {
                spotxManager?.startSpotxAds(spotXAdPlayer)
            }
        }
    }

    /**
     * Group completion needs no action; resuming is handled by onComplete.
     */
    override fun onGroupComplete() {
    }

    /**
     * Skipping an ad resumes content like completion does.
     */
    public override fun onSkip() {
        if (isVisibleToUser) {
            playInitPlayer()
        }
    }
    /**
     * Stops the streaming beacon, auto-stream timer and TVOD beacon, and releases the view, so no
     * callback runs after the fragment is gone.
     */
    override fun onDestroy() {
        PersistentManager.setEventAction("video_exited")
        AppLifecycleObserver.cancelVideoStreamingBeacon()
        playerView?.onDestroy()
        mHandlerAutoStream.removeCallbacksAndMessages(null)
        cancelTvodBeaconTimer()
        plcInterstitialController = null
        playerHandler = null
        super.onDestroy()
    }

    /**
     * setRememberSpot runs before stopPlayer, so the position and duration are read while the
     * player still holds them. Orientation is then returned to full sensor or portrait according
     * to the auto-rotate setting.
     */
    override fun onPause() {
        if (isVisibleToUser && activity!= null && activity is MainActivity) {
            (activity as MainActivity?)!!.persistTimeOnSharedPreference()
        }
        if (spotxManager != null && spotxManager!!.getSpotxInstance() != null) {
            spotxManager!!.stopSpotxAds()
        }
		playerView?.onPause()
        setRememberSpot()
        stopPlayer()
        cancelTvodBeaconTimer()
        if (AppUtils.isDeviceInPortraitView() && activity is MainActivity) {
            (activity as MainActivity?)!!.showTop()
        }
        if (Utils.isAutoRotateEnable(context)) {
            if(activity!=null)
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        } else {
            if(activity!=null)
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onPause()
    }

    /**
     * Landscape hides the toolbar, tabs and shadow and gives the player view a zero-margin
     * full-size layout. Portrait shows them again and computes a bottom margin equal to the action
     * bar height for MainActivity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (isVisibleToUser && activity != null) {
            val tab = activity?.findViewById<TabLayout>(R.id.tabs)

            val params: FrameLayout.LayoutParams
			if (!AppUtils.isDeviceInPortraitView()) {
                if (activity is MainActivity) {
                    (activity as MainActivity?)!!.collapseToolBar()
                    (activity as MainActivity?)!!.hideTop(sectionIdentifier)
                    (activity as MainActivity?)!!.tabBarShadowView?.visibility   = View.GONE
                }
                if (isVisibleToUser && tab != null) {
                    tab.visibility = View.GONE
                }
                params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                params.setMargins(0, 0, 0, 0)
                playerView?.layoutParams = params
                AppUtils.makeFullScreenActivity(activity)
            } else {
                if (activity is MainActivity) {
                    (activity as MainActivity?)!!.showTop()
                    (activity as MainActivity?)!!.expandToolbar(sectionIdentifier)

                    if(tab != null) {
                        tab.visibility = View.VISIBLE
                    }
                }
                AppUtils.showStatusBar(activity)
                params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
				val typedValue = TypedValue()
				var actionBarHeight = 0
				if (activity != null) {
					// Resolves the theme's action bar size attribute to pixels; it stays 0 if the
					// attribute is missing.
					if (activity?.theme?.resolveAttribute(R.attr.actionBarSize, typedValue, true) == true) {
						actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
					}
				}
				if (activity is MainActivity) {
					params.setMargins(0, 0, 0, actionBarHeight)
				}
            }
            if (activity != null && activity is LiveVideoPlayActivity) {
                AppUtils.makeFullScreenActivity(activity)
            }
        }
        super.onConfigurationChanged(newConfig)
    }


    /**
     * Main start path. It sets orientation and layout, then chooses cta, lock state and showAd,
     * updates the background and analytics, computes the resume index and time, and calls seekTo.
     */
    public override fun onResume() {
        // Forces sensor landscape when the feed requires landscape playback.
        if (shouldShowPlayerInLandscape()) activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        loadingSpinner?.visibility  = View.VISIBLE
        if (!AppUtils.isDeviceInPortraitView() && (activity is MainActivity)) {
            (activity as MainActivity?)!!.hideTop(sectionIdentifier)
            (activity  as MainActivity?)!!.collapseToolBar()
        }
        val params: RelativeLayout.LayoutParams
        if (!AppUtils.isDeviceInPortraitView()) {
            params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            params.setMargins(0, 0, 0, 0)
            AppUtils.makeFullScreenActivity(activity)
        } else {
            params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            var actionBarHeight:Int = 0
            val typedValue = TypedValue()
            if ( !AppUtils.isEmpty(activity ) &&
                activity?.theme?.resolveAttribute(
                    android.R.attr.actionBarSize,
                    typedValue,
                    true
                ) == true
            ) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    typedValue.data,
                    resources.displayMetrics
                )
            }
            if (activity is MainActivity) {
               params.setMargins(0, 0, 0, actionBarHeight)
            }
        }
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity?)!!.handleBackButton(sectionIdentifier, menus)
        }
        // With no items there is nothing to play, so only the base lifecycle runs.
        if (menus == null || menus!!.isEmpty()) {
            super.onResume()
            return
        }
        run {
            if (activity is MainActivity) {
                (activity as MainActivity?)!!.hideBanner(sectionIdentifier)
            }
            val item = menus?.get(0)
            // The item's ad flag is used first and overridden by its parent's when a parent
            // exists.
            AppConstants.showAd = if(item != null) item.isShowVideoAd else false
            val parentId = AppFeedManager.getParent(item?.identifier)
            if (!AppUtils.isEmpty(parentId)) AppConstants.showAd = parentId.isShowVideoAd


            // Live and svideo items are their own cta; other types hand their parent to handleCta.
            if ("live".equals(item?.type, ignoreCase = true) || "svideo".equals(
                    item?.type,
                    ignoreCase = true
                )
            ) {
                cta = item
                if (activity is MainActivity) {
                    (activity as MainActivity?)!!.handleCta(item, sectionIdentifier, false, false)
                }
            } else {
                cta = AppFeedManager.getParent(item?.identifier)
                if (activity is MainActivity) {
                    (activity as MainActivity?)!!.handleCta(cta, sectionIdentifier, false, false)
                }
            }
            // TVOD apps lock by item; other apps ask MainActivity's purchase helper about cta;
            // other hosts are never locked.
            isLocked = if (AppConstants.isTvodApp()) {
                isTVODLocked(item)
            } else if (activity is MainActivity) {
                (activity as MainActivity?)?.mPurchaseHelper?.isLocked(cta) == true
            } else {
                false
            }

            if (!MeteringManager.isMeteringExist() && activity is MainActivity && isLocked) {
                (activity as MainActivity?)!!.showCounterForLiveFeed(cta, sectionIdentifier,item)
            }
            if(!AppUtils.isEmpty(cta) &&activity is MainActivity ) {
                (activity as MainActivity?)!!.setTitle(cta?.title, sectionIdentifier)
            }

            // With metering, fake, live and vid items show the locked background only when locked.
            // Without metering, the background shows only when locked and the feed status reads
            // "Expired" or "Locked", ignoring case.
            if (MeteringManager.isMeteringExist()) {
                if ("fake" == menus?.get(currentItem)?.type || "live".equals(
                        menus?.get(currentItem)?.type,
                        ignoreCase = true
                    ) || "vid".equals(menus?.get(currentItem)?.type, ignoreCase = true)
                ) {
                    if(isLocked) {
                        imageContainer?.visibility = View.GONE
                        videoBackground?.visibility = View.VISIBLE
                    }
                    else{
                        videoBackground?.visibility   = View.GONE
                    }
                } else {
                    videoBackground?.visibility   = View.GONE
                }
            } else if (!AppUtils.isEmpty(cta)) {
                val feedStatus : String? = PersistentManager.getFeedUnLockedTime(cta?.identifier)
                if(isLocked && (feedStatus.equals("Expired", ignoreCase = true) || feedStatus.equals(
                        "Locked", ignoreCase = true)))
                {
                    imageContainer?.visibility = View.GONE
                    videoBackground?.visibility = View.VISIBLE
                }else{

                    videoBackground?.visibility = View.GONE
                }
            } else {
                videoBackground?.visibility   = View.GONE
            }
            // isAdded holds during onResume, so from here on the fragment counts as visible.
            if (isAdded) {
                this.isVisibleToUser = true
            }
            if (isVisibleToUser) {
                if (cta != null) {
                    GoogleAnalyaticHandler.screenNameLogEvent(cta!!, isLocked)
                }
                action = if (isLocked) "Time In Feed (Locked)" else "Time In Feed (Unlocked)"
                // Clamps a stale index; for example, an index of 5 with 3 items restarts at 0.
                if (currentItem >= menus!!.size) {
                    currentItem = 0
                }

                // TVOD apps send the time-in-feed event after the stream API answers, through the
                // flag set here.
                if(!AppConstants.isTvodApp()) {
                    val item1 = menus?.get(currentItem)
                    GoogleAnalyaticHandler.loggedTimeInFeedEventForContentAsSection(item1,
                        action, cta, menus?.get(currentItem)?.catalog, "", "")
                } else{
                    sendGA4EventsFeedAfterStreamApi = true
                }
                // Only non-live, non-vid items resume. Svideo uses the item itself as reference,
                // other types its parent. TVOD playlists (fake or menu parent) take the playlist
                // index and per-item time; otherwise a parent watched to 100% or more restarts at
                // 0.
                if (!"live".equals(menus?.get(0)?.type, ignoreCase = true) &&
                    !"vid".equals(menus?.get(0)?.type, ignoreCase = true)
                ) {
                    val parentO: Menu = if ("svideo".equals(menus?.get(0)?.type, ignoreCase = true)) {
                        menus?.get(0) ?: Menu()
                    } else {
                        val parent: Menu = AppFeedManager.getParent(menus?.get(0)?.identifier)
                        if (!AppUtils.isEmpty(parent)) AppConstants.showAd = parent.isShowVideoAd
                        parent
                    }
                    val rs: RememberSpot = RememberSpot.getInstance(getActivity())
                    currentItem = if(AppConstants.isTvodApp() && !AppUtils.isEmpty(parentO.type) && ("fake".equals(parentO.type, true) || "menu".equals(parentO.type, true))) {
                        rs.getCurrentItemPositionForPlayList(menus, parentO)
                    } else {
                        rs.getCurrentItemPosition(menus, parentO)
                    }
                    spotxManager?.setCurrentItem(currentItem)
                    defaultPosition = currentItem
                    var stoppedAt = rs.getCurrentTimeInSeconds(parentO)
                    if(AppConstants.isTvodApp() && !AppUtils.isEmpty(parentO.type) && ("fake".equals(parentO.type, true) || "menu".equals(parentO.type, true))) {
                        stoppedAt = rs.getCurrentTimeInSeconds(menus?.get(currentItem))
                    } else {
                        if (rs.getPercentage(parentO) >= 1) stoppedAt = 0f
                    }
                    // Seconds to milliseconds, truncated: a stoppedAt of 12.5 gives 12500; 0 or
                    // negative gives 0.
                    playerPosition = if (stoppedAt > 0) ((stoppedAt * 1000).toInt()).toLong() else 0L
                }
                // Playback starts from currentItem, which also becomes the new defaultPosition.
                if (isVisibleToUser) {
                    defaultPosition = currentItem
                    seekTo()
                }
                if (context != null && activity is MainActivity) {
                    (context as MainActivity).mPurchaseHelper.isLocked(cta)
                }
                if ("svideo".equals(menus?.get(0)?.type, ignoreCase = true)) {
                }
            }
        }
        super.onResume()
    }


    /**
     * Stops the streaming beacon, clears the auto-play handled flag and drops the control handler;
     * pending hides queued on it keep running.
     */
    override fun onStop() {
        PersistentManager.setEventAction("video_exited")
        AppLifecycleObserver.cancelVideoStreamingBeacon()
        playerHandler = null
        AppConstants.IS_AUTO_PLAY_HANDLED = false
        playerView?.onStop()
        super.onStop()
    }

    /**
     * Position state is saved only when there are items, and always with restorePosition true.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (menus != null && !menus!!.isEmpty()) {
            outState.putInt("currentItem", currentItem)
            outState.putBoolean("restorePosition", true)
            outState.putInt("playerWindow", playerWindow)
            outState.putLong("playerPosition", playerPosition)
        }
    }

    /**
     * Registered for "network_switch" broadcasts during Play in simulated-live subsections and
     * unregistered in stopPlayer; its onReceive has no body.
     */
    private val mNetworkStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    /**
     * Stops the player and the simulated-live network callbacks, sends the video-end and 100%
     * played events for the current item, and releases the NPAW adapter. The player object is not
     * destroyed here.
     */
    internal fun stopPlayer() {
        if (player != null) {
            player!!.onStop()
        }


        // This if has no braces, so its body is the following if: callbacks are unregistered only
        // when the feed defines a cellular playback warning.
        if(CachingManager.getAppFeed()?.extras != null && CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning != null)

            if(arguments != null  && requireArguments().getBoolean("liveSimLiveSubSection", false) && networkStatusHelper != null && activity != null) {
                networkStatusHelper?.unregisterCallbacks()
                LocalBroadcastManager.getInstance(requireActivity())
                    .unregisterReceiver(mNetworkStatusReceiver)
            }


        // The analytics events are skipped when currentItem has gone past the end, such as after
        // the last item finished.
        if (currentItem < (menus?.size ?: 0)) {
            GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked,
                menus?.get(currentItem), currentItem, isComeFromSaved(),
                defaultPosition != currentItem, isComeFromSearch(), menus?.get(currentItem)?.catalog)
            // Saved and search screens use their own label; other screens use "section title |
            // item title".
            val sectionTitle: String? = if (isComeFromSaved() || isComeFromSearch()) {
                Utils.getSearchScreenLabel(
                    isComeFromSaved(),
                    isTVODLocked(menus?.get(currentItem)),
                    menus?.get(currentItem))
            } else {
                AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(
                    menus?.get(currentItem))
            }
            var videoURL: String? = null
            if (!AppUtils.isEmpty(videoUrl)) {
                videoURL = videoUrl
            } else {
                videoURL = menus?.get(currentItem)?.contentUrl
            }
            // The percentage is always reported as 100.
            GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(
                sectionTitle,
                100,
                videoURL,
                videoIdValue
            )
        }
        if (player != null) {
            NpawWrapper.releaseNpaw(videoAdapter)
        }
    }

    /**
     * Returns to the first item and resets the simulated-live counters to 0 and -1, as after the
     * last item of a list finishes.
     */
    private fun releaseAllPlayerResources() {
        stopPlayer()
        currentItem = 0
        spotxManager?.setCurrentItem(0)
        AppConstants.simulatedLiveVideoNum = 0
        AppConstants.simulatedLiveLastVideoNum = -1
    }

    /**
     * Shows the feed's stream-on-entry text in its configured color and hides it after 5 seconds;
     * without text the layout is hidden straight away.
     */
    private fun displayAutoStreamText() {
        if (autoStreamEntryLayout != null) {
            autoStreamEntryLayout?.visibility = View.VISIBLE
        }
        if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(
                CachingManager.getAppFeed().streamOnEntryInstructionsText)) {
            textViewAutoStream?.text = CachingManager.getAppFeed().streamOnEntryInstructionsText
        } else {
            autoStreamEntryLayout?.visibility = View.GONE
        }
        if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(
                CachingManager.getAppFeed().streamOnEntryTextColor)) {
            textViewAutoStream?.setTextColor(CachingManager.getColor(CachingManager.getAppFeed().streamOnEntryTextColor))
        }
        mRunnableAutoStream = Runnable {
            if (autoStreamEntryLayout != null) {
                autoStreamEntryLayout?.visibility = View.GONE
            }
        }
        mHandlerAutoStream.postDelayed(mRunnableAutoStream!!, 5000)
    }

    /**
     * Becoming visible computes the resume index and position without starting playback. Becoming
     * hidden saves the position and stops the running player.
     */
    public override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // Ads default to on and are then narrowed by the item or its parent below.
        AppConstants.showAd = true
        if (isVisibleToUser) {
            if (menus != null && menus!!.size > 0) {
                val parentOrMe: Menu?
                if("live".equals(menus?.get(0)?.type, ignoreCase = true).not()) {
                   if("svideo".equals(menus?.get(0)?.type, ignoreCase = true).not()) {
                       val parent = AppFeedManager.getParent(menus?.get(0)?.identifier)
                       if (parent != null) {
                           AppConstants.showAd = parent.isShowVideoAd
                           val rs = RememberSpot.getInstance(getActivity())
                           currentItem =
                               rs.getCurrentItemPosition(menus, parent)
                           spotxManager?.setCurrentItem(currentItem)
                           defaultPosition = currentItem
                           var stoppedAt = rs.getCurrentTimeInSeconds(parent)
                           if (rs.getPercentage(parent) >= 1) stoppedAt = 0f
                           playerPosition =
                               if (stoppedAt > 0) ((stoppedAt * 1000).toInt()).toLong() else 0L
                       }
                   }else{
                        // For svideo the parent picks the index, but the time and percentage come
                        // from the first item itself.
                        val rs =
                            RememberSpot.getInstance(activity)
                        val parent: Menu? =
                            AppFeedManager.getParent(menus?.get(0)?.identifier)
                        currentItem = rs.getCurrentItemPosition(menus, parent)
                        defaultPosition = currentItem
                        spotxManager?.setCurrentItem(currentItem)
                        var stoppedAt = rs.getCurrentTimeInSeconds(menus?.get(0))
                        if (rs.getPercentage(menus!![0]) >= 1) stoppedAt = 0f
                        playerPosition = if (stoppedAt > 0) ((stoppedAt * 1000f).toInt()).toLong() else 0L
                    }
                }else{
                        // Live path: the lock result, stored in isTvodLiveUnLocked, decides
                        // whether the ad flag is taken from the item and its parent. With metering
                        // a locked feed skips this; without metering only a locked feed whose
                        // status is "Expired" or "Locked" skips it.
                        parentOrMe = if (menus != null) menus!![currentItem] else null
                        val isTvodLiveUnLocked = if (activity is MainActivity && activity != null && (activity as MainActivity?)!!.mPurchaseHelper != null) (activity as MainActivity?)!!.mPurchaseHelper.isLocked(
                                parentOrMe) else false
                        var shouldDo = if (MeteringManager.isMeteringExist()) !isTvodLiveUnLocked else {
                            if (AppUtils.isEmpty(parentOrMe)) {
                                true
                            } else {
                                val status: String? =
                                    PersistentManager.getFeedUnLockedTime(parentOrMe?.identifier)
                                !(isTvodLiveUnLocked && (status.equals("Expired", ignoreCase = true) || status.equals(
                                        "Locked", ignoreCase = true)))
                            }
                        }
                        if(shouldDo){
                            AppConstants.showAd = if (parentOrMe != null) parentOrMe.isShowVideoAd else false

                            val parent = AppFeedManager.getParent(parentOrMe?.identifier)
                            if (!AppUtils.isEmpty(parent)) AppConstants.showAd = parent.isShowVideoAd

                        }
                }
                // TVOD apps defer the start event until the stream API answers.
                if(!AppConstants.isTvodApp()) {
                    sendVideoStartEvent("", "")
                } else {
                    sendGA4EventsAfterStreamApi = true
                }
                if (handler1 == null) handler1 = Handler(Looper.getMainLooper())
            }
        } else {
            // Teardown only happens when a player exists: ads stop, time is persisted, the spot is
            // saved, the player stops and the beacon is cancelled.
            if ((player != null)) {
                if (!(spotxManager?.getSpotxInstance() == null)) {
                    spotxManager?.stopSpotxAds()
                }
                if (activity != null) {
                    if (activity is MainActivity) {
                        (activity as MainActivity?)!!.persistTimeOnSharedPreference()
                    }
                    setRememberSpot()
                    stopPlayer()
                    cancelTvodBeaconTimer()
                }
                AppConstants.isPauseFromAd = false
            }
            // Records the last simulated-live index, except on the first hide or when a pause from
            // an ad is still flagged.
            if (!AppConstants.isPauseFromAd && !isFirst) {
                AppConstants.simulatedLiveLastVideoNum = currentItem
            }
            if (isFirst) {
                isFirst = false
            }
        }
    }

    /**
     * Single entry point for (re)starting the current item. Progress is the remembered seconds
     * truncated to Int, or 0 when the item was watched to 100% or more; for example 95.7 s gives
     * 95. TVOD apps only start the beacon, and the stream answer configures the player.
     */
    private fun seekTo() {
        isPlayerConfigure  = false
        // Takes the player from the current view so configurePlayerAndPlayVideo can destroy it
        // before replacing it.
        player = playerView?.player
        loadingSpinner?.visibility  = View.VISIBLE

        val currentSpot: RememberSpot = RememberSpot.getInstance(context)
        val item = menus?.get(currentItem)
        val currentTimeInSeconds = currentSpot.getCurrentTimeInSeconds(item)
        currentTimePlayed = currentTimeInSeconds.toDouble()
        Log.d("SavedRememberSpot:- ", currentTimePlayed.toString())
        var currentProgress = if (currentSpot.getPercentage(menus?.get(currentItem)) >= 1.0) 0 else currentTimeInSeconds.toInt()
        if (AppConstants.isTvodApp()) {
            startTvodBeaconTimer(currentProgress)
            return
        }
        configurePlayerAndPlayVideo(currentProgress, "", "", "", null, "")
    }

    /**
     * Builds a fresh Player and Source for menus[currentItem] and starts it at progress seconds.
     * Non-TVOD calls pass empty strings and a null config, so the item's contentUrl is played
     * without DRM or Bitmovin analytics.
     */
    internal fun configurePlayerAndPlayVideo(progress: Int = 0, licenseUrl: String, url: String, drmToken: String, bitmovinConfig: BitmovinConfigHash? , playerLicenseKey:String?) {
        val addURL =  getPlayerAdUrl (menus?.get(currentItem),videoIdValue, url, false)
        val captionModel: CaptionModel? = menus?.get(currentItem)?.closedCaptions?.firstOrNull()

        val contentUrl = menus?.get(currentItem)?.contentUrl ?: ""
        var videoURL = url

        // An empty stream URL from the API falls back to the item's own contentUrl.
        if (TextUtils.isEmpty(url)) {
            videoURL = contentUrl
        }

        Log.e("VideoURL:- ", videoURL)
        val UrlWithPlayBackMacro = getPlaybackMacroUrl(menus?.get(currentItem), videoURL, false, videoIdValue)
        Log.d("", "UrlWithPlayBackMacro:- $UrlWithPlayBackMacro")

        val title = menus?.get(currentItem)?.title ?: ""
        if (!TextUtils.isEmpty(title)) {
            videoTitle?.text = title
        }

        if (CachingManager.getAppFeed()?.extras != null && CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning != null) {
            networkStatusHelper?.registerCallbacks()
        }

        // Default config carries only the license key; ad cue points are added only when an ad URL
        // exists, the frequency check allows it and the screen is not the saved list.
        var playerConfig : PlayerConfig = PlayerConfig(key = playerLicenseKey)
		if (!AppUtils.isEmpty(addURL) && checkTheoAdPlayFrequencyLive(menus?.get(currentItem)) && !isComeFromSaved()) {
			playerConfig = PlayerConfig(key = playerLicenseKey,
				advertisingConfig = AdvertisingConfig(schedule =
				getCuePoints(addURL, false, null,menus?.get(currentItem) ,menus?.get(currentItem)?.type)))
		}

        // Bitmovin analytics is enabled only when the config hash carries a usable key, and then
        // for both player and source.
        val analyticsKey = bitmovinConfig?.key ?: ""
        val analyticsPlayerConfig: AnalyticsPlayerConfig = if (isBitmovinAnalyticsKeyAvailable(bitmovinConfig)) {
            AnalyticsPlayerConfig.Enabled(AnalyticsConfig(analyticsKey),
                BitmovinAnalytics.getDefaultMetadata(menus?.get(currentItem), false, bitmovinConfig))
        } else {
            AnalyticsPlayerConfig.Disabled
        }

		// The previous player is destroyed before the new one replaces it; listeners below attach
		// only to the new player.
		player?.destroy()
		val newPlayer = Player(AppLifecycleObserver.context, playerConfig, analyticsPlayerConfig)
        player = newPlayer
        // Lets the Play and Playing listeners select a subtitle track again for the new player.
        isSubtitleSelected = false

        //NPAW INTEGRATION
		if (!AppUtils.isEmpty(AppConfig.npawAccountCode)) {
			if (npawPlugin != null) {
				// The adapter of the previous player is released before one is built around the
				// new player.
				NpawWrapper.releaseNpaw(videoAdapter)
				videoAdapter = npawPlugin!!
					.videoBuilder()
					.setPlayerAdapter(BitmovinAdapter(newPlayer))
					.setAdAdapter(BitmovinAdAdapter(newPlayer))
					.setOptions(menus?.get(currentItem)?.let { NpawWrapper.getVideoOptions(it, videoIdValue.toString(), episodeNumberValue.toString()) })
					.build()
			}
		}

        // Type comes from the URL without its query. For example, a path ending in video.MPD with
        // a token query gives Dash, since case is ignored; anything not ending in .mp4 or .mpd is
        // treated as HLS.
        val sourceType: SourceType = when {
            getQueryRemovedURL(UrlWithPlayBackMacro).endsWith(".mp4", true) -> {
                SourceType.Progressive
            }
            getQueryRemovedURL(UrlWithPlayBackMacro).endsWith(".mpd", true) -> {
                SourceType.Dash
            }
            else -> {
                SourceType.Hls
            }
        }

        val sourceConfig : SourceConfig = SourceConfig(url = UrlWithPlayBackMacro, type = sourceType)

        // Widevine DRM is added only when a license URL was returned; the token travels in the
        // "customdata" header.
        if (!AppUtils.isEmpty(licenseUrl)) {
            val newDrmConfig = WidevineConfig(licenseUrl=licenseUrl)
            newDrmConfig.httpHeaders = mutableMapOf("customdata" to drmToken)
            sourceConfig.drmConfig = newDrmConfig
        }

        // Subtitle tracks are attached only when captions are enabled and the first closed caption
        // has a URL; the subtitle button follows the track count, or 0.
        if (Utils.isCaptionEnabled(context) && !AppUtils.isEmpty(captionModel) && !AppUtils.isEmpty(captionModel?.url)) {
            sourceConfig.subtitleTracks =  getBitmovinSubtitleList(menus?.get(currentItem), AppLifecycleObserver.context)
            playerControls?.handleSubtitleButtonVisibility(subtitleSize = sourceConfig.subtitleTracks.size)
        } else {
            playerControls?.handleSubtitleButtonVisibility(subtitleSize = 0)
        }
        val source: Source

        // The source carries analytics metadata only under the same key check as the player.
        if(isBitmovinAnalyticsKeyAvailable(bitmovinConfig)) {
            source = Source(
                sourceConfig,
                AnalyticsSourceConfig.Enabled(BitmovinAnalytics.getSourceMetadata(
                    menus?.get(currentItem),
                    false, bitmovinConfig)))
        } else {
            source = Source(sourceConfig)
        }

        // On Play, auto-stream text hidden by an ad is shown again, the first configured subtitle
        // track is selected until Playing has selected one, the streaming beacon starts and, for
        // simulated-live subsections with a cellular warning, network callbacks are registered.
        player?.on(PlayerEvent.Play::class.java, EventListener { playEvent ->
            if (shouldShowAutoStreamAfterAd) {
                // After Ad
                displayAutoStreamText()
            }

            // Handle Captions
            if (!isSubtitleSelected) player?.source?.config?.let { sourceConfig ->
                val subtitleTrack = sourceConfig.subtitleTracks?.firstOrNull()
                // The Play event selects the track but leaves isSubtitleSelected false.
                subtitleTrack?.id?.let { trackId ->
                    player?.source?.setSubtitleTrack(trackId)
                }
            }

            // Streaming beacon restarts on every Play, including after pauses and ads.
            AppLifecycleObserver.startVideoBeaconing()
            if (CachingManager.getAppFeed()?.extras != null && CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning != null) {
                // For simulated-live subsections the old helper is unregistered and a new
                // NetworkStatusHelper is created, so repeated Play events never stack callbacks.
                if (arguments != null && requireArguments().getBoolean("liveSimLiveSubSection", false)) {
                    activity?.let {
                        networkStatusHelper?.unregisterCallbacks()
                        networkStatusHelper =  NetworkStatusHelper(context)
                        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(mNetworkStatusReceiver,
                            IntentFilter("network_switch")
                        )
                    }
                        networkStatusHelper?.registerCallbacks()
                    }
                }
            }
            Log.i(TAG, "Event: PLAY")
        })

        player?.on(PlayerEvent.Playing::class.java, EventListener {
            // Handle Captions
            if (!isSubtitleSelected && Utils.isCaptionEnabled(context)) {
                // Once per player, Playing selects from the tracks the source actually reports,
                // and only when captions are enabled; later events keep the user's choice.
                val subtitleTrack = player?.source?.availableSubtitleTracks?.firstOrNull()
                subtitleTrack?.id?.let { trackId ->
                    player?.source?.setSubtitleTrack(trackId)
                    isSubtitleSelected = true
                }
            }
            // First frame is playing, so loading and error indicators are cleared.
            loadingSpinner?.visibility = View.GONE
            errorMessageTV?.visibility = View.GONE

            if(AppConfig.kEnableControlsLivePlayer) {
                isVideoPlaying = true
            }
            Log.d(TAG, "Event: PLAYING")
        })
        player?.on(PlayerEvent.Paused::class.java, EventListener {
            if(AppConfig.kEnableControlsLivePlayer) {
                isVideoPlaying = false
            }
            Log.i(TAG, "Event: PAUSE")
        })
        // Stops the beacon and hides controls. With device autoplay on, currentItem advances and
        // the controller checks the next item, or nextVideo releases everything past the end.
        // Example: 3 items, finishing index 2 gives 3, and nextVideo resets to 0.
        player?.on(PlayerEvent.PlaybackFinished::class.java, EventListener {
            PersistentManager.setEventAction("video_ended")
            AppLifecycleObserver.cancelVideoStreamingBeacon()

            playerControllerView?.visibility = View.GONE
            exitButton?.visibility  = View.GONE

            if (PersistentManager.getIsAutoPlayEnabledForDevice() && !isComingFromExtra) {
                currentItem++
                if (currentItem < (menus?.size ?: 0)) {
                    val item = menus?.get(currentItem)
                    plcInterstitialController?.onPlayButtonClick(item)
                } else {
                    nextVideo()
                }
            } else {
                releaseAllPlayerResources()
            }
            Log.i(TAG, "Event: ENDED")
        })
        // Reports the error to NPAW, shows its message and hides the tap overlay, then rebuilds
        // through seekTo while fewer than 3 retries have been used.
        player?.on(PlayerEvent.Error::class.java, EventListener {  e  ->
            Log.d(TAG, "Event: ERROR, error=" + e?.message)

            try {
                // A failing NPAW report must not stop the on-screen error handling below.
                videoAdapter?.playerAdapter?.fireError(e?.code.toString(), e?.message, e?.data?.toString())
            } catch ( e: Exception) {
                e.printStackTrace()
            }

            loadingSpinner?.visibility  = View.GONE
            playerClickableOverlay?.visibility   = View.GONE
            errorMessageTV?.text = e?.message
            errorMessageTV?.visibility = View.VISIBLE
            if (retryCount < 3) {
                retryCount++
                seekTo()
            }
        })

        // AdStarted and AdFinished toggle isAdPlaying and the tap overlay through logAdEvent.
        player?.on(PlayerEvent.AdStarted::class.java, EventListener {
            logAdEvent(true)
            Log.i("Ads", "Clicked")
        })

        player?.on(PlayerEvent.AdFinished::class.java, EventListener {
            logAdEvent(false)
            Log.i("Ads", "clicked")
        })

        // A failed ad gives control back to the viewer like a finished one.
        player?.on(PlayerEvent.AdError::class.java, EventListener {
            isAdPlaying = false
            playerClickableOverlay?.visibility = View.VISIBLE
            Log.i("Ads", "Clicked")
        })

        // Cast button icon follows the cast session state.
        player?.on(PlayerEvent.CastStarted::class.java, EventListener {
            chromeCastButton?.setImageResource(R.drawable.ic_cast_connected)
        })

        player?.on(PlayerEvent.CastStopped::class.java, EventListener {
            chromeCastButton?.setImageResource(R.drawable.ic_cast_not_connected)
        })


        // Load, then view, then controls, then seek and play: the new view and the controls must
        // be bound to the player that owns the source.
        player?.load(source)
        initializePlayerView()

        playerControls?.setPlayer(player)
        // Seek takes seconds; progress is the remembered whole seconds from seekTo or the stream
        // callback.
        player?.seek(progress.toDouble())
        player?.play()
    }


    /**
     * Replaces the previous views with new ones bound to the current player. The player view goes
     * in at index 0 so the subtitle view, with its 300 px bottom padding, draws above it.
     */
    private fun initializePlayerView() {
        playerRootLayout?.removeView(playerView)
        playerRootLayout?.removeView(subtitleView)

        playerView = PlayerView(AppLifecycleObserver.context, player, PlayerViewConfig(UiConfig.Disabled))
        playerView?.setLayoutParams(
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        playerView?.keepScreenOn = true

        subtitleView = SubtitleView(AppLifecycleObserver.context)
        subtitleView?.setUserDefaultStyle()
        subtitleView?.setUserDefaultTextSize()
        subtitleView?.setPadding(0, 0, 0, 300)
        subtitleView?.setPlayer(player)
        playerRootLayout?.addView(subtitleView)
        playerRootLayout?.addView(playerView , 0)
    }

    /**
     * Created in the Play listener for simulated-live subsections and unregistered in stopPlayer.
     */
    private    var networkStatusHelper: NetworkStatusHelper?  = null


    /**
     * true marks an ad start: it hides the tap overlay and, if the auto-stream text is showing,
     * hides it and cancels its timer. false or null marks the ad's end and restores the overlay.
     */
    private fun logAdEvent(isAdStarted: Boolean?) {
        if (isAdStarted == true) {
            // Pending hide is cancelled because the text is shown again on the next Play event.
            if (null != autoStreamEntryLayout &&  autoStreamEntryLayout?.visibility == View.VISIBLE) {
                autoStreamEntryLayout?.visibility = View.GONE
                mRunnableAutoStream?.let {
                    mHandlerAutoStream.removeCallbacks(it)
                }
                shouldShowAutoStreamAfterAd = true
            }

            isAdPlaying = true
            playerClickableOverlay?.visibility = View.GONE
        }
        else {
            isAdPlaying = false
            playerClickableOverlay?.visibility = View.VISIBLE
        }
    }

    /**
     * Only LiveVideoPlayActivity is closed on dismiss; other hosts stay.
     */
    internal fun onDismiss() {
        if (activity != null && activity is LiveVideoPlayActivity) {
            activity?.onBackPressed()
        }
    }

    /**
     * Past the end it releases everything; otherwise it stops the current player and starts
     * currentItem from 0 ms through seekTo.
     */
    private fun nextVideo() {
        if (currentItem >= (menus?.size ?: 0)) {
            releaseAllPlayerResources()
        } else {
            stopPlayer()
            playerPosition = 0
            AppConstants.simulatedLiveVideoNum  = currentItem
            seekTo()
        }
    }



    /**
     * Sends the start event only when the first item, or its parent, is of type "fake" or "vid",
     * ignoring case; both branches send the same event. With && binding tighter than ||, the
     * parent test needs a non-empty parent.
     */
    internal fun sendVideoStartEvent(contentUrl : String, videoId: String) {
        if (menus != null && menus!!.isNotEmpty()){
            val parent = menus?.get(0)
            if(!AppUtils.isEmpty(parent) && ("fake".equals(parent?.type, true) || (!AppUtils.isEmpty(
                    AppFeedManager.getParent(parent?.identifier))) && "fake".equals(AppFeedManager.getParent(
                    parent?.identifier).type, true))) {
                GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked,
                    menus?.get(currentItem), currentItem, isComeFromSaved(),
                    false, isComeFromSearch(), menus?.get(currentItem)?.catalog,
                    contentUrl, videoId, false)
            } else if(!AppUtils.isEmpty(parent) && ("vid".equals(parent?.type, true) || (!AppUtils.isEmpty(
                    AppFeedManager.getParent(parent?.identifier))) && "vid".equals(AppFeedManager.getParent(
                    parent?.identifier).type, true))) {
                GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked,
                    menus?.get(currentItem), currentItem, isComeFromSaved(),
                    false, isComeFromSearch(), menus?.get(currentItem)?.catalog,
                    contentUrl, videoId, false)
            }
        }
    }

    /**
     * Saves the position for non-live lists, keyed by cid in TVOD apps or by identifier otherwise.
     * Svideo stores under the first item, others under cta or the current item. TVOD playlists and
     * fake parents also store the item position and time under the parent.
     */
    private fun setRememberSpot() {
        if (menus != null && menus!!.size > 0 && !"live".equals(menus?.get(0)?.type,
                ignoreCase = true)) {
            if (player != null) {
                val duration = player?.duration
                val currentTime = player?.currentTime ?: 0.0
                // Only a positive duration and a non-negative time are stored, so a player that
                // has not loaded its source saves nothing.
                if ((((duration != null) && currentTime >= 0 && duration > 0))) {
                    if ("svideo".equals(menus?.get(0)?.type, ignoreCase = true)) {
                        val rs = RememberSpot.getInstance(getActivity())
                        rs.setRememberSpotForItem(menus?.get(0),
                            currentTime.toFloat(),
                            duration.toFloat(),
                            if(AppConstants.isTvodApp()) menus?.get(currentItem)?.cid else menus?.get(currentItem)?.identifier)
                    }
                    else {
                        if (cta == null) {
                            cta = AppFeedManager.getParent(menus?.get(currentItem)?.identifier)
                        }
                        val rs =
                            RememberSpot.getInstance(getActivity())
                        rs.setRememberSpotForItem(if (cta != null) cta else menus?.get(
                                currentItem), currentTime.toFloat(), duration.toFloat(),
                            if(AppConstants.isTvodApp()) menus?.get(currentItem)?.cid else menus?.get(currentItem)?.identifier)
                    }
                }
            }
        }
        // TVOD only: the current item's index is stored for a playlist or fake parent. A
        // LimitedSeries parent under a fake grandparent also stores its time and returns early.
        if (AppConstants.isTvodApp() && menus != null && menus!!.size > 0) {
            val parentOrMe = AppFeedManager.getParent(menus?.get(currentItem)?.identifier)
            if (parentOrMe != null && (getIfParentIsPlaylist(parentOrMe) || !AppUtils.isEmpty(
                    parentOrMe.type) && "fake".equals(parentOrMe.type, false))) {
                val rs = RememberSpot.getInstance(AppLifecycleObserver.context)
                rs.setCurrentItemPositionForPlayList(parentOrMe, menus?.get(currentItem))


                val parentOfParent = AppFeedManager.getParent(parentOrMe.identifier)
                if (!AppUtils.isEmpty(parentOrMe.catalogType) && parentOrMe.catalogType.contains("LimitedSeries", ignoreCase = false) && !AppUtils.isEmpty(parentOfParent) && "fake".equals(parentOfParent.type, true)) {
                    val duration1 = player?.duration
                    val currentTime1 = player?.currentTime ?: 0.0
                    if (duration1 != null) {
                        val rs = RememberSpot.getInstance(getActivity())
                        rs.setRememberSpotForItem(parentOrMe, currentTime1.toFloat(),
                            duration1.toFloat(),if(AppConstants.isTvodApp()) menus?.get(currentItem)?.cid else menus?.get(currentItem)?.identifier)
                    }
                    return
                }
            }
            if (parentOrMe != null && !AppUtils.isEmpty(parentOrMe.type) && "fake".equals(
                    parentOrMe.type,
                    true)) {
               val duration = player?.duration
               val currentTime = player?.currentTime ?: 0.0
               if (duration != null) {
                   val rs = RememberSpot.getInstance(getActivity())
                   rs.setRememberSpotForItem(
                       parentOrMe, currentTime.toFloat(), duration.toFloat(),
                       if(AppConstants.isTvodApp()) menus?.get(currentItem)?.cid else menus?.get(currentItem)?.identifier)
               }
            }
        }
    }

    /**
     * When the feed's first item has changed, restarts a non-live, non-svideo list from item 0 at
     * 0 ms and resets the simulated-live counters.
     */
    fun checkNewSimLiveItem() {
        if (isAdded) {
            if (menus != null && !menus!!.isEmpty()) {
                if (!"live".equals(menus?.get(0)?.type, ignoreCase = true)) {
                    val newItemAdded: Boolean
                    if (!"svideo".equals(menus?.get(0)?.type, ignoreCase = true)) {
                        if (cta == null) {
                            cta = AppFeedManager.getParent(menus?.get(currentItem)?.identifier)
                        }
                        if (!AppUtils.isEmpty(cta)) {
                            menus = AppFeedManager.getMenus(cta?.identifier)
                            newItemAdded = isNewItemAdded()
                        } else {
                            newItemAdded = false
                        }
                    } else {
                        newItemAdded = false
                    }
                    if (newItemAdded) {
                        stopPlayer()
                        currentItem = 0
                        playerPosition = 0
                        spotxManager?.setCurrentItem(0)
                        AppConstants.simulatedLiveVideoNum = 0
                        AppConstants.simulatedLiveLastVideoNum = -1
                        seekTo()
                    }
                }
            }
        }
    }

    /**
     * Read by the host to check whether this page is the one being shown.
     */
    fun isFragmentVisible(): Boolean {
        return isVisibleToUser
    }

    /**
     * Hides the tabs only in landscape while visible and asked to; otherwise MainActivity shows
     * its top bar, toolbar and tabs.
     */
    fun handleTabLayout(isHandle: Boolean) {
        val tab = (activity?.findViewById<View>(R.id.tabs) as TabLayout?)
        if (!AppUtils.isDeviceInPortraitView() && this.isVisibleToUser && isHandle) {
            if(tab != null) {
                tab.visibility  = View.GONE
            }
        } 
        else {
            if (activity is MainActivity) {
                (activity as MainActivity?)!!.showTop()
                (activity as MainActivity?)!!.expandToolbar(sectionIdentifier)

                if(tab != null) {
                    tab.visibility = View.VISIBLE
                }

            }
        }
    }


    /**
     * Request 100 comes from ParentalLockActivity: action 1 advances through nextVideo and 4 goes
     * back. Request 101 comes from LoginActivity: action 1 plays the current item through the
     * controller, or calls nextVideo when past the end.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode) {
            100->{
                when(data?.getIntExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION",0)) {
                    1->{
                        nextVideo()
                    }
                    4->{
                        if (activity != null){
                            activity?.onBackPressed()
                        }
                    }
                }
            }

            101 -> {
                when(data?.getIntExtra("LOGIN_ACTIVITY_RESULT_ACTION",0)) {
                    1->{
                        if (currentItem >= (menus?.size ?: 0)) {
                            nextVideo()
                        } else {
                            plcInterstitialController?.onPlayButtonClick(menus?.get(currentItem))
                        }
                    }
                }
            }
        }
    }

    // Parental Lock Utils Methods Override / Callback

    override fun parentalLockSuccessCall(action: Int) {
        // Action 1 plays currentItem through nextVideo. Actions 16 and 15 open
        // ParentalLockActivity with that flow key, and 13 opens LoginActivity; their results
        // return through onActivityResult as 100 and 101.
        when(action) {
            1-> {
                nextVideo()
            }
            16->{
                startActivityForResult(Intent(context, ParentalLockActivity::class.java).putExtra(
                    "PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 16), 100)
            }
            15->{
                startActivityForResult(Intent(context, ParentalLockActivity::class.java).putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 15).putExtra("ACTIVITY_RESULT_ACTION", "PLAY_VIDEO_STRING"), 100)
            }
            13->{
                startActivityForResult(Intent(context, LoginActivity::class.java).putExtra("ORIGIN_KEY",13), 101)
            }
        }
    }

    /**
     * Failure only shows a short no-data toast; playback state stays unchanged.
     */
    override fun parentalLockFailedCall() {
        Toast.makeText(context, getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT).show()
    }
}
