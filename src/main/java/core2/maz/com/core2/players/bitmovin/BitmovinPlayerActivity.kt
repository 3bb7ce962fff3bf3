package core2.maz.com.core2.players.bitmovin

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.drawable.Icon
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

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
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.ui.PlayerViewConfig
import com.bitmovin.player.api.ui.UiConfig
import com.bitmovin.player.casting.BitmovinCastManager
import com.npaw.NpawPlugin
import com.npaw.NpawPluginProvider
import com.npaw.analytics.video.VideoAdapter
import com.npaw.bitmovin.BitmovinAdAdapter
import com.npaw.bitmovin.BitmovinAdapter

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.databinding.ActivityPlayerBitmovinBinding
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.analytics.NpawWrapper
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.features.parentallock.ParentalLockActivity
import core2.maz.com.core2.features.pip.PipHelper
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.BaseActivity
import core2.maz.com.core2.ui.login.LoginActivity
import core2.maz.com.core2.ui.pagination.PaginationUtils
import core2.maz.com.core2.utills.AppLifecycleObserver
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.AppUtilsApiCompat
import core2.maz.com.core2.utills.BitmovinAnalytics
import core2.maz.com.core2.utills.NetworkStatusHelper
import core2.maz.com.core2.utills.Utils
import core2.maz.com.core2.utills.checkTheoAdPlayFrequencyLive
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.getBitmovinSubtitleList
import core2.maz.com.core2.utills.getCuePoints
import core2.maz.com.core2.utills.getFlagForPendingIntents
import core2.maz.com.core2.utills.getPlaybackMacroUrl
import core2.maz.com.core2.utills.getPlayerAdUrl
import core2.maz.com.core2.utills.getQueryRemovedURL
import core2.maz.com.core2.utills.isBitmovinAnalyticsKeyAvailable
import core2.maz.com.core2.utills.isChromeCastSupportEnabled
import core2.maz.com.core2.utills.isPaginationEnabled
import core2.maz.com.core2.utills.isShowInterstitialOnBack
import core2.maz.com.core2.utills.isTVODLocked
import core2.maz.com.core2.utills.launchInterstitialScreen
import core2.maz.com.core2.utills.registerBroadCastBaseOnAPILevel

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Full-screen Bitmovin player for a list of feed items, the counterpart of VideoActivity. The
 * player is rebuilt for every item: its config, source, subtitles, ads, analytics, DRM headers
 * and licence come from the provider classes beside it. TVOD apps ask the stream API first (the
 * answer carries the stream URL, DRM data and the player licence key) and keep beaconing every
 * 10 seconds. Resume positions go through RememberSpot; the next item plays after the parental
 * lock check when autoplay is on. Picture-in-picture, the continue-watching prompt, casting and
 * the cellular-network pause work as in the other player screens.
 */
class BitmovinPlayerActivity : BaseActivity(), PLCInterstitialController.ParentalLockUtilsCallback {

    internal lateinit var binding: ActivityPlayerBitmovinBinding
    var player: Player? = null
    private var playerView: PlayerView? = null
    private var subtitleView: SubtitleView? = null

    private var menus: ArrayList<Menu>? = null
    private var currentItem = 0
    private var defaultPosition = 0
    private var trailerMenu: Menu? = null
    private var currentIdentifier: String? = null
    private var isTrailer = false
    private var isComingFromExtra = false
    private var isComingFromDownloads = false
    private var isComingFromInterstitialExtra = false
    private var isWatchOrPlayVideo = false
    private var isSectionAutoStream = false
    private var isComeFromSaved = false
    private var isComeFromSearch = false
    private var isEPG = false
    private var epgPlayTime = 0
    private var isLocked = false

    var isPlayerConfigure = false
    var videoIdValue: String? = null
    var episodeNumberValue: String? = null
    var bitmovinConfig: BitmovinConfigHash? = null
    private var videoUrl: String = ""
    private var licenseUrl: String = ""
    private var drmToken: String = ""
    private var isAdPlaying = false
    private var shouldShowAutoStreamAfterAd = false
    private var isPlaying = false
    private var keepWatching = false
    private var isInPIPMode = false
    private var isLoading = false
    private var currentPage = 1

    private val handler = Handler(Looper.getMainLooper())
    private val deferredRunnable = ActivityDeferredRunnable(this)
    private val pauseRunnable = ActivityPauseRunnable(this)
    private val updateRunnable = ActivityUpdateRunnable(this)
    private var tvodBeaconTimer: Timer? = null
    private var tvodBeaconTask: TimerTask? = null
    private var networkStatusHelper: NetworkStatusHelper? = null
    private val networkStatusReceiver = NetworkStatusReceiver(this)
    private var plcInterstitialController: PLCInterstitialController? = null
    private var continueWatchingDialog: AlertDialog? = null
    private var pipReceiver: BroadcastReceiver? = null
    private var npawPlugin: NpawPlugin? = null
    private var videoAdapter: VideoAdapter? = null

    /**
     * Dismissing the picture-in-picture window closes the player.
     */
    private val closeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "close_pip") handler.post(ActivityStopRunnable(this@BitmovinPlayerActivity))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBitmovinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AppUtils.setStatusBarColor(this)
        readIntent()

        // The cellular warning is optional; onDestroy undoes the registration under the same
        // condition.
        if (isCellularWarningConfigured()) {
            networkStatusHelper = NetworkStatusHelper(this)
            LocalBroadcastManager.getInstance(this).registerReceiver(networkStatusReceiver, IntentFilter("network_switch"))
        }
        if (!AppUtils.isEmpty(AppConfig.npawAccountCode)) {
            npawPlugin = NpawPluginProvider.getInstance()
        }
        plcInterstitialController = PLCInterstitialController(this)

        binding.videoBackground.visibility = View.GONE
        binding.playerControllerView.visibility = View.GONE
        binding.exitButton.setOnClickListener { onBackPressed() }
        binding.playerClickableOverlay.setOnClickListener(ActivityFullscreenClickListener(this))
        binding.errorMessageTV.setOnClickListener(ActivityPlayClickListener(this))
        binding.chromeCastButton.setOnClickListener(ActivityCastClickListener(this))
        val castEnabled = !AppConstants.isAmazon && isChromeCastSupportEnabled()
        binding.chromeCastButton.visibility = if (castEnabled) View.VISIBLE else View.GONE
        if (!AppConstants.isAmazon) {
            BitmovinCastManager.getInstance().updateContext(this)
        }

        // A one-shot global flag: the first player screen after an auto-streaming section shows
        // the hint.
        if (AppConstants.IS_AUTO_PLAY_FROM_SECTION) {
            AppConstants.IS_AUTO_PLAY_FROM_SECTION = false
            displayAutoStreamText()
        }
        AppUtils.makeFullScreenActivity(this)
    }

    /**
     * Builds the play list the same way VideoActivity does: saved, search or downloads lists when
     * the screen comes from there, a fake item's children, the tapped item's siblings, or the
     * single vid/live item. Only playable entries stay, and the tapped item is found again by
     * identifier.
     */
    private fun readIntent() {
        val menu = intent.getSerializableExtra("menu") as? Menu
        currentItem = intent.getIntExtra("position", 0)
        currentIdentifier = intent.getStringExtra("identifier")
        isTrailer = intent.getBooleanExtra("is_trailer", false)
        isComingFromExtra = intent.getBooleanExtra("isComingFromExtra", false)
        isComingFromInterstitialExtra = intent.getBooleanExtra("isComingFromInterstitialExtra", false)
        isComingFromDownloads = intent.getBooleanExtra("is_coming_from_downloads", false)
        isWatchOrPlayVideo = intent.getBooleanExtra("isWatchOrPlayVideo", false)
        isSectionAutoStream = intent.getBooleanExtra("isSectionAutoStream", false)
        isComeFromSaved = intent.getBooleanExtra("isSave", false)
        isComeFromSearch = intent.getBooleanExtra("isSearch", false)
        // The EPG extra holds whole seconds into the programme as a string.
        if (intent.hasExtra("epgVideoPlayTime")) {
            isEPG = true
            epgPlayTime = intent.getStringExtra("epgVideoPlayTime")?.toIntOrNull() ?: 0
        }
        trailerMenu = menu
        if (menu != null && !AppUtils.isEmpty(menu.catalog)) {
            isComingFromExtra = "extra".equals(menu.catalog, ignoreCase = true)
        }
        val list: ArrayList<Menu>? = when {
            isComingFromDownloads -> DownloadFeedManager.getDownloadItemsList()
            isComeFromSaved -> CachingManager.getSaveItemList()
            isComeFromSearch -> CachingManager.getSearchResult()
            menu == null -> null
            "fake".equals(menu.type, ignoreCase = true) -> AppFeedManager.getMenus(menu.identifier)
            AppFeedManager.getParent(menu.identifier) != null ->
                AppFeedManager.getMenus(AppFeedManager.getParent(menu.identifier).identifier)
            "vid".equals(menu.type, ignoreCase = true) || "live".equals(menu.type, ignoreCase = true) -> arrayListOf(menu)
            else -> null
        }
        if (list == null) return
        val tapped = AppFeedManager.getItem(currentIdentifier) ?: menu ?: list.getOrNull(currentItem)
        menus = ArrayList(list.filter {
            !it.isDfpAd && ("vid".equals(it.type, true) || "live".equals(it.type, true) || "fake".equals(it.type, true))
        })
        val index = menus!!.indexOfFirst { it.identifier == tapped?.identifier }
        currentItem = if (index >= 0) index else 0
        defaultPosition = currentItem
    }

    /** The item being played: the trailer or extra item itself, otherwise the list entry. */
    private fun currentMenu(): Menu? =
        if (isTrailer || isComingFromExtra) trailerMenu else menus?.getOrNull(currentItem)

    private fun isCellularWarningConfigured(): Boolean =
        CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning != null

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, IntentFilter("close_pip"))
        if (player == null && !isPlayerConfigure) {
            handler.post(ActivityStartRunnable(this))
        }
    }

    /**
     * Start step: picks the resume position and either asks the stream API (TVOD) or configures
     * the player at once.
     */
    fun onStartRunnable() {
        val item = currentMenu()
        if (item == null) {
            finish()
            return
        }
        isPlayerConfigure = false
        binding.loadingSpinner.visibility = View.VISIBLE
        binding.errorMessageTV.visibility = View.GONE
        binding.videoTitle.text = item.title ?: ""
        isLocked = if (AppConstants.isTvodApp()) isTVODLocked(item) else mPurchaseHelper?.isLocked(AppFeedManager.getParent(item.identifier)) == true
        PersistentManager.setEventLabel(item.title)
        PersistentManager.setContentUrl(item.contentUrl)
        PersistentManager.setContentId(item.identifier)
        val progress = startPosition(item)
        if (AppConstants.isTvodApp()) {
            startTvodBeaconTimer(progress)
        } else {
            configurePlayerAndPlayVideo(progress, "", "", "")
        }
    }

    /**
     * Seconds to start at: the EPG offset, 0 for trailers, live items and finished items,
     * otherwise the remembered spot truncated to whole seconds.
     */
    private fun startPosition(item: Menu): Int {
        if (isEPG && epgPlayTime > 0) return epgPlayTime
        if (isTrailer || isComingFromExtra || "live".equals(item.type, true)) return 0
        if (getString(R.string.trailer).equals(item.catalog, ignoreCase = true)) return 0
        val rememberSpot = RememberSpot.getInstance(this)
        if (rememberSpot.getPercentage(item) >= 1) return 0
        return rememberSpot.getCurrentTimeInSeconds(item).toInt()
    }

    /**
     * Builds a new Player for the current item and starts it at progress seconds. An empty url
     * falls back to the item's (or its trailer's) content URL; a licence URL adds Widevine DRM with
     * token as the "customdata" header.
     */
    fun configurePlayerAndPlayVideo(progress: Int, licenseUrl: String, url: String, token: String) {
        val item = currentMenu() ?: return
        this.licenseUrl = licenseUrl
        this.drmToken = token
        videoUrl = when {
            url.isNotEmpty() -> url
            isTrailer && item.trailer != null -> item.trailer.contentUrl ?: ""
            else -> item.contentUrl ?: ""
        }
        releasePlayer()
        val newPlayer = Player(this, PlayerConfigProvider(this)() as PlayerConfig,
            AnalyticsProvider(this)() as AnalyticsPlayerConfig)
        player = newPlayer
        if (npawPlugin != null) {
            NpawWrapper.releaseNpaw(videoAdapter)
            videoAdapter = npawPlugin!!.videoBuilder()
                .setPlayerAdapter(BitmovinAdapter(newPlayer))
                .setAdAdapter(BitmovinAdAdapter(newPlayer))
                .setOptions(NpawWrapper.getVideoOptions(item, videoIdValue.toString(), episodeNumberValue.toString()))
                .build()
        }
        addPlayerListeners(newPlayer)
        isPlayerConfigure = true
        // Listeners go on before load() so the first event is not missed.
        newPlayer.load(SourceProvider(this)() as Source)
        initializePlayerView()
        binding.playerControls.setPlayer(newPlayer)
        if (progress > 0) newPlayer.seek(progress.toDouble())
        newPlayer.play()
        GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, item, currentItem, isComeFromSaved,
            defaultPosition != currentItem, isComeFromSearch, item.catalog, videoUrl, videoIdValue, isTrailer)
        if (isEPG) scheduleEpgEnd()
    }

    private fun addPlayerListeners(p: Player) {
        p.on(PlayerEvent.Play::class.java, EventListener {
            if (shouldShowAutoStreamAfterAd) {
                shouldShowAutoStreamAfterAd = false
                displayAutoStreamText()
            }
            selectFirstSubtitle()
            isPlaying = true
            AppLifecycleObserver.startVideoBeaconing()
            networkStatusHelper?.registerCallbacks()
            triggerContinueWatchingDialog()
        })
        p.on(PlayerEvent.Playing::class.java, EventListener {
            selectFirstSubtitle()
            binding.loadingSpinner.visibility = View.GONE
            binding.errorMessageTV.visibility = View.GONE
        })
        p.on(PlayerEvent.Paused::class.java, EventListener {
            isPlaying = false
            PersistentManager.setEventAction("video_paused")
            AppLifecycleObserver.cancelVideoStreamingBeacon()
        })
        p.on(PlayerEvent.PlaybackFinished::class.java, EventListener { videoEnded() })
        p.on(PlayerEvent.Error::class.java, EventListener { e ->
            Log.d(TAG, "Event: ERROR, error=" + e.message)
            try {
                videoAdapter?.playerAdapter?.fireError(e.code.toString(), e.message, e.data?.toString())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // The error stays on screen; tapping it tries the item again.
            binding.loadingSpinner.visibility = View.GONE
            binding.errorMessageTV.text = e.message
            binding.errorMessageTV.visibility = View.VISIBLE
            isPlaying = false
            AppLifecycleObserver.cancelVideoStreamingBeacon()
        })
        p.on(PlayerEvent.AdStarted::class.java, EventListener {
            if (binding.autoStreamEntryLayout.visibility == View.VISIBLE) {
                binding.autoStreamEntryLayout.visibility = View.GONE
                shouldShowAutoStreamAfterAd = true
            }
            isAdPlaying = true
            binding.playerClickableOverlay.visibility = View.GONE
            binding.playerControllerView.visibility = View.GONE
        })
        p.on(PlayerEvent.AdFinished::class.java, EventListener {
            isAdPlaying = false
            binding.playerClickableOverlay.visibility = View.VISIBLE
        })
        p.on(PlayerEvent.AdError::class.java, EventListener {
            isAdPlaying = false
            binding.playerClickableOverlay.visibility = View.VISIBLE
        })
        p.on(PlayerEvent.CastStarted::class.java, EventListener {
            binding.chromeCastButton.setImageResource(R.drawable.ic_cast_connected)
        })
        p.on(PlayerEvent.CastStopped::class.java, EventListener {
            binding.chromeCastButton.setImageResource(R.drawable.ic_cast_not_connected)
        })
    }

    /** Selects the first subtitle track the source reports, when captions are enabled. */
    private fun selectFirstSubtitle() {
        if (!Utils.isCaptionEnabled(this)) return
        @Suppress("UNCHECKED_CAST")
        val tracks = TrackProvider(this)() as List<SubtitleTrack>
        tracks.firstOrNull()?.id?.let { player?.source?.setSubtitleTrack(it) }
    }

    /**
     * A new PlayerView per player, its built-in UI disabled (BitmovinPlayerControls draws the
     * controls), under a subtitle view.
     */
    private fun initializePlayerView() {
        playerView = PlayerView(this, player, UiConfigProvider(this)() as PlayerViewConfig).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            keepScreenOn = true
        }
        subtitleView = SubtitleView(this).apply {
            setUserDefaultStyle()
            setUserDefaultTextSize()
            setPadding(0, 0, 0, 300)
            setPlayer(player)
        }
        binding.playerRootLayout.removeAllViews()
        binding.playerRootLayout.addView(subtitleView)
        binding.playerRootLayout.addView(playerView, 0)
    }

    // Providers: each builds its part of the player or source when invoked.

    fun createLicense(): Any? = PersistentManager.getBitmovinPlayerLicense()

    /**
     * The ad schedule exists only with an ad URL, when the ad frequency allows it, and never for
     * the saved list.
     */
    fun createAds(): Any? {
        val item = currentMenu()
        val adUrl = getPlayerAdUrl(item, videoIdValue, videoUrl, isEPG)
        if (AppUtils.isEmpty(adUrl) || isComeFromSaved || !checkTheoAdPlayFrequencyLive(item)) return null
        return AdvertisingConfig(schedule = getCuePoints(adUrl, isTrailer, trailerMenu, item, item?.type))
    }

    fun createPlayerConfig(): Any? {
        val key = LicenseProvider(this)() as String?
        val ads = AdProvider(this)() as AdvertisingConfig?
        return if (ads != null) PlayerConfig(key = key, advertisingConfig = ads) else PlayerConfig(key = key)
    }

    fun createAnalytics(): Any? =
        if (isBitmovinAnalyticsKeyAvailable(bitmovinConfig)) {
            AnalyticsPlayerConfig.Enabled(AnalyticsConfig(bitmovinConfig?.key ?: ""),
                BitmovinAnalytics.getDefaultMetadata(currentMenu(), isEPG, bitmovinConfig))
        } else {
            AnalyticsPlayerConfig.Disabled
        }

    fun createHeaders(): Any? = mutableMapOf<String, String?>("customdata" to drmToken)

    /** Side-loaded captions only for regular items with captions enabled. */
    fun createSubtitles(): Any? {
        val item = currentMenu()
        if (isTrailer || isComingFromExtra || !Utils.isCaptionEnabled(this) || AppUtils.isEmpty(item?.closedCaptions)) {
            return emptyList<SubtitleTrack>()
        }
        return getBitmovinSubtitleList(item, this)
    }

    fun createTracks(): Any? = player?.source?.availableSubtitleTracks ?: emptyList<SubtitleTrack>()

    fun createUiConfig(): Any? = PlayerViewConfig(UiConfig.Disabled)

    /**
     * The type comes from the URL without its query: ".mp4" is progressive, ".mpd" DASH, anything
     * else HLS.
     */
    fun createSource(): Any? {
        val item = currentMenu()
        val url = getPlaybackMacroUrl(item, videoUrl, isEPG, videoIdValue)
        val type = when {
            getQueryRemovedURL(url).endsWith(".mp4", true) -> SourceType.Progressive
            getQueryRemovedURL(url).endsWith(".mpd", true) -> SourceType.Dash
            else -> SourceType.Hls
        }
        val sourceConfig = SourceConfig(url = url, type = type)
        if (!AppUtils.isEmpty(licenseUrl)) {
            @Suppress("UNCHECKED_CAST")
            sourceConfig.drmConfig = WidevineConfig(licenseUrl = licenseUrl).also {
                it.httpHeaders = HeaderProvider(this)() as MutableMap<String, String?>
            }
        }
        @Suppress("UNCHECKED_CAST")
        sourceConfig.subtitleTracks = SubtitleProvider(this)() as List<SubtitleTrack>
        binding.playerControls.handleSubtitleButtonVisibility(subtitleSize = sourceConfig.subtitleTracks.size)
        return if (isBitmovinAnalyticsKeyAvailable(bitmovinConfig)) {
            Source(sourceConfig, AnalyticsSourceConfig.Enabled(BitmovinAnalytics.getSourceMetadata(item, isEPG, bitmovinConfig)))
        } else {
            Source(sourceConfig)
        }
    }

    // Click and runnable steps.

    /** A tap on the video shows the controls for 5 seconds, never during an ad. */
    fun onFullscreenClick(view: View?) {
        if (isAdPlaying) return
        binding.playerControllerView.visibility = View.VISIBLE
        handler.removeCallbacks(deferredRunnable)
        handler.postDelayed(deferredRunnable, 5000L)
        triggerContinueWatchingDialog()
    }

    fun onDeferredRunnable() {
        binding.playerControllerView.visibility = View.GONE
    }

    /** A tap on the error text tries the current item again. */
    fun onPlayClick(view: View?) {
        binding.errorMessageTV.visibility = View.GONE
        releasePlayer()
        isPlayerConfigure = false
        handler.post(ActivityStartRunnable(this))
    }

    fun onCastClick(view: View?) {
        if (!AppConstants.isAmazon && isChromeCastSupportEnabled()) {
            player?.castVideo()
        }
    }

    /** TVOD beacon tick, on the main thread. */
    fun onRefreshRunnable() {
        postStreamProgress()
    }

    /** EPG end check, once a second while the programme plays. */
    fun onUpdateRunnable() {
        val item = currentMenu() ?: return
        val endTime = AppUtils.convertDate(item.epgEndTime)
        if (endTime != null && System.currentTimeMillis() > endTime.time) {
            videoEnded()
        } else {
            handler.postDelayed(updateRunnable, 1000L)
        }
    }

    /** The continue-watching prompt: playback pauses until the user answers. */
    fun onPauseRunnable() {
        val continueWatching = CachingManager.getAppFeed()?.extras?.continueWatching ?: return
        if (isInPIPMode || isFinishing || continueWatchingDialog != null) return
        player?.pause()
        keepWatching = false
        continueWatchingDialog = AlertDialog.Builder(this)
            .setTitle(continueWatching.title ?: getString(R.string.label_are_you_watching))
            .setMessage(continueWatching.message ?: getString(R.string.label_continue_watching))
            .setPositiveButton(continueWatching.confirmText ?: getString(R.string.label_keep_watching), ActivityDialogClickListener(this))
            .setNegativeButton(continueWatching.cancelText ?: getString(R.string.label_done), DialogClickListener())
            .setCancelable(continueWatching.enableBackClose == true)
            .setOnDismissListener(ActivityDismissListener(this))
            .show()
    }

    /** "Keep watching" was chosen; the dismissal then resumes playback. */
    fun onDialogClick(di: DialogInterface?, i: Int) {
        if (i == DialogInterface.BUTTON_POSITIVE) keepWatching = true
    }

    /** Any other way out of the prompt ends playback. */
    fun onDialogDismissed(di: DialogInterface?) {
        continueWatchingDialog = null
        if (keepWatching) {
            keepWatching = false
            player?.play()
            triggerContinueWatchingDialog()
        } else {
            onBackPressed()
        }
    }

    /** Closes the player (picture-in-picture dismissed). */
    fun onStopRunnable() {
        player?.pause()
        finish()
    }

    fun onPageItems(pageItems: ArrayList<Menu>?, last: Boolean) {
        isLoading = false
        if (!AppUtils.isEmpty(pageItems)) menus?.addAll(pageItems!!)
    }

    /**
     * Re-arms the continue-watching prompt after the feed's number of minutes.
     */
    private fun triggerContinueWatchingDialog() {
        val confirmAfter = CachingManager.getAppFeed()?.extras?.continueWatching?.confirmAfter ?: return
        if (confirmAfter <= 0 || isInPIPMode || isEPG) return
        handler.removeCallbacks(pauseRunnable)
        handler.postDelayed(pauseRunnable, confirmAfter * TimeUnit.MINUTES.toMillis(1))
    }

    private fun scheduleEpgEnd() {
        handler.removeCallbacks(updateRunnable)
        handler.postDelayed(updateRunnable, 1000L)
    }

    private fun displayAutoStreamText() {
        val feed = CachingManager.getAppFeed()
        if (feed == null || AppUtils.isEmpty(feed.streamOnEntryInstructionsText)) {
            binding.autoStreamEntryLayout.visibility = View.GONE
            return
        }
        binding.textViewAutoStream.text = feed.streamOnEntryInstructionsText
        if (!AppUtils.isEmpty(feed.streamOnEntryTextColor)) {
            binding.textViewAutoStream.setTextColor(CachingManager.getColor(feed.streamOnEntryTextColor))
        }
        binding.autoStreamEntryLayout.visibility = View.VISIBLE
        handler.postDelayed({ binding.autoStreamEntryLayout.visibility = View.GONE }, 5000L)
    }

    // TVOD stream API.

    /**
     * The first tick comes after 100 ms, then one every 10 seconds, each on the main thread.
     */
    private fun startTvodBeaconTimer(progress: Int) {
        cancelTvodBeaconTimer()
        streamProgress = progress
        tvodBeaconTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                runOnUiThread(ActivityRefreshRunnable(this@BitmovinPlayerActivity))
            }
        }
        tvodBeaconTask = task
        tvodBeaconTimer?.schedule(task, 100L, 10000L)
    }

    private var streamProgress = 0

    internal fun cancelTvodBeaconTimer() {
        tvodBeaconTask?.cancel()
        tvodBeaconTimer?.cancel()
        tvodBeaconTimer?.purge()
    }

    /**
     * Reports the watched percentage of the current item. Anonymous users report only until the
     * player is configured.
     */
    private fun postStreamProgress() {
        if (!AppUtils.isTvodUserLoggedIn() && isPlayerConfigure) {
            cancelTvodBeaconTimer()
            return
        }
        val item = currentMenu() ?: return
        val p = player
        val percent = if (p != null && p.duration > 0) (p.currentTime.coerceAtMost(p.duration) * 100 / p.duration).toInt() else 0
        val si = PersistentManager.getSignatureInfo()
        val parentCid = if (isComeFromSaved || isComeFromSearch) null else AppFeedManager.getParent(item.identifier)?.cid
        val platform = if (AppConstants.isAmazon) "amazon" else "android"
        val language = getAppLanguage(si) ?: ""
        val request = SaveStreamRequestModel(parentCid, item.cid ?: "", percent, si.locale_id, language, platform, !isPlayerConfigure)
        val anonymousRequest = if (!AppUtils.isTvodUserLoggedIn()) SaveAnonymousStreamRequestModel(
            AppConfig.AppId.toInt(), parentCid, item.cid ?: "", percent, si.locale_id, language, platform,
            AppConfig.TVOD_API_KEY, !isPlayerConfigure
        ) else null
        TvodApiManager.saveStreamList(request, anonymousRequest, PostStreamProgressCallback(this, streamProgress))
    }

    // End of an item, next item, leaving.

    private fun setRememberSpot() {
        val item = currentMenu() ?: return
        val p = player ?: return
        if (isTrailer || "live".equals(item.type, true) || p.duration <= 0 || p.currentTime <= 0) return
        RememberSpot.getInstance(this).setRememberSpotForItem(item, p.currentTime.toFloat(), p.duration.toFloat(), null)
    }

    private fun videoEnded() {
        handler.removeCallbacks(updateRunnable)
        PersistentManager.setEventAction("video_ended")
        AppLifecycleObserver.cancelVideoStreamingBeacon()
        val item = currentMenu()
        val p = player
        if (item != null && p != null && !isTrailer && !"live".equals(item.type, true) && p.duration > 0) {
            RememberSpot.getInstance(this).setRememberSpotForItem(item, p.duration.toFloat(), p.duration.toFloat(), null)
        }
        sendEndEvents(100)
        if (!isTrailer && !isComingFromExtra && PersistentManager.getIsAutoPlayEnabledForDevice()) {
            currentItem++
            val next = menus?.getOrNull(currentItem)
            if (next != null) {
                plcInterstitialController?.onPlayButtonClick(next)
            } else {
                nextVideo()
            }
        } else {
            finish()
        }
    }

    /**
     * Plays the item at currentItem from its remembered spot; past the end a fake (simulated live)
     * list starts over and any other list closes. In picture-in-picture the player closes instead.
     */
    private fun nextVideo() {
        val list = menus
        if (list == null || AppUtilsApiCompat.isBitmovinInPictureInPictureMode(this)) {
            finish()
            return
        }
        releasePlayer()
        isPlayerConfigure = false
        if (currentItem >= list.size) {
            val parent = AppFeedManager.getParent(list.firstOrNull()?.identifier)
            if (parent == null || !"fake".equals(parent.type, true)) {
                finish()
                return
            }
            currentItem = 0
        }
        handler.post(ActivityStartRunnable(this))
        val parent = AppFeedManager.getParent(list[currentItem].identifier)
        // Paged lists fetch their next page when 8 items are left.
        if (parent != null && isPaginationEnabled() && !isComeFromSaved && !isComeFromSearch && !isComingFromDownloads &&
            !isEPG && !"fake".equals(parent.type, true) && list.size - currentItem == AppConstants.PER_PAGE_SIZE * 2 / 5 && !isLoading
        ) {
            isLoading = true
            currentPage++
            PaginationUtils.getPageItemFeed(parent, currentPage, false, ActivityPageItemsListener(this))
        }
    }

    private fun sendEndEvents(percentage: Int) {
        val item = currentMenu() ?: return
        GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, item, currentItem, isComeFromSaved,
            defaultPosition != currentItem, isComeFromSearch, item.catalog)
        val label = if (isComeFromSaved || isComeFromSearch) {
            Utils.getSearchScreenLabel(isComeFromSaved, isLocked, item)
        } else {
            AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(item)
        }
        GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(label, percentage,
            if (!AppUtils.isEmpty(videoUrl)) videoUrl else item.contentUrl, videoIdValue)
    }

    /** Destroys the player and its views; analytics and NPAW are released with it. */
    private fun releasePlayer() {
        handler.removeCallbacks(pauseRunnable)
        handler.removeCallbacks(updateRunnable)
        val p = player ?: return
        p.onStop()
        p.destroy()
        NpawWrapper.releaseNpaw(videoAdapter)
        videoAdapter = null
        player = null
        binding.playerControls.setPlayer(null)
        playerView?.onDestroy()
        binding.playerRootLayout.removeAllViews()
        playerView = null
        subtitleView = null
        isPlaying = false
    }

    override fun onBackPressed() {
        PersistentManager.setEventAction("video_exited")
        AppLifecycleObserver.cancelVideoStreamingBeacon()
        setRememberSpot()
        cancelTvodBeaconTimer()
        val item = menus?.getOrNull(currentItem)
        if (item != null && !isWatchOrPlayVideo && !isSectionAutoStream &&
            isShowInterstitialOnBack(isTrailer, isEPG, isComingFromDownloads, isComingFromInterstitialExtra, item)
        ) {
            launchInterstitialScreen(this, item, ArrayList<Menu?>(menus!!), currentItem, false)
        }
        finish()
    }

    override fun onStop() {
        // Outside picture-in-picture, leaving the screen saves the spot and drops the player; it
        // is rebuilt from that spot on resume.
        if (!isInPIPMode) {
            setRememberSpot()
            if (player != null) sendEndEvents(percentWatched())
            cancelTvodBeaconTimer()
            releasePlayer()
            isPlayerConfigure = false
        }
        playerView?.onStop()
        AppConstants.IS_AUTO_PLAY_HANDLED = false
        super.onStop()
    }

    private fun percentWatched(): Int {
        val p = player ?: return 0
        return if (p.duration > 0) (p.currentTime * 100 / p.duration).toInt() else 0
    }

    override fun onPause() {
        playerView?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        cancelTvodBeaconTimer()
        releasePlayer()
        if (networkStatusHelper != null) {
            networkStatusHelper?.unregisterCallbacks()
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkStatusReceiver)
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
        plcInterstitialController = null
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        AppUtils.makeFullScreenActivity(this)
        super.onConfigurationChanged(newConfig)
    }

    // Picture-in-picture.

    /** Enters picture-in-picture when the item's feed allows it. */
    override fun onUserLeaveHint() {
        val item = currentMenu() ?: return
        val parent = AppFeedManager.getParent(item.identifier) ?: return
        if (!PipHelper.pipModeAllowed(parent)) return
        try {
            AppUtilsApiCompat.enterBitmovinPictureInPictureMode(this, pipParams())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The window's aspect ratio and one action that offers the opposite of the current state. */
    private fun pipParams(): PictureInPictureParams {
        val title = if (isPlaying) "Pause" else "Play"
        val icon = if (isPlaying) R.drawable.podcast_pause else R.drawable.podcast_play
        val intent = PendingIntent.getBroadcast(this, 0, Intent(ACTION_PIP_PLAY_PAUSE).setPackage(packageName),
            getFlagForPendingIntents(PendingIntent.FLAG_UPDATE_CURRENT))
        val action = RemoteAction(Icon.createWithResource(this, icon), title, title, intent)
        val decor = window.decorView
        val builder = PictureInPictureParams.Builder().setActions(listOf(action))
        if (decor.width > 0 && decor.height > 0) builder.setAspectRatio(Rational(decor.width, decor.height))
        return builder.build()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        isInPIPMode = isInPictureInPictureMode
        if (isInPictureInPictureMode) {
            binding.playerControllerView.visibility = View.GONE
            continueWatchingDialog?.dismiss()
            handler.removeCallbacks(pauseRunnable)
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent?.action != ACTION_PIP_PLAY_PAUSE) return
                    if (isPlaying) player?.pause() else player?.play()
                    isPlaying = !isPlaying
                    AppUtilsApiCompat.setBitmovinPictureInPictureParams(this@BitmovinPlayerActivity, pipParams())
                }
            }
            pipReceiver = receiver
            registerBroadCastBaseOnAPILevel(receiver, IntentFilter(ACTION_PIP_PLAY_PAUSE), this)
        } else {
            pipReceiver?.let { unregisterReceiver(it) }
            pipReceiver = null
            triggerContinueWatchingDialog()
        }
    }

    // Parental lock before the next item.

    override fun parentalLockSuccessCall(action: Int) {
        when (action) {
            1 -> nextVideo()
            13 -> startActivityForResult(Intent(this, LoginActivity::class.java).putExtra("ORIGIN_KEY", 13), 101)
            15 -> startActivityForResult(Intent(this, ParentalLockActivity::class.java)
                .putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 15)
                .putExtra("ACTIVITY_RESULT_ACTION", "PLAY_VIDEO_STRING"), 100)
            16 -> startActivityForResult(Intent(this, ParentalLockActivity::class.java)
                .putExtra("PARENTAL_LOCK_ACTIVITY_FLOW_KEY", 16), 100)
        }
    }

    override fun parentalLockFailedCall() {
        Toast.makeText(this, getString(R.string.text_no_data_from_server), Toast.LENGTH_SHORT).show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> when (data?.getIntExtra("PARENTAL_LOCK_ACTIVITY_RESULT_ACTION", 0)) {
                1 -> nextVideo()
                4 -> onBackPressed()
            }
            101 -> if (data?.getIntExtra("LOGIN_ACTIVITY_RESULT_ACTION", 0) == 1) {
                val next = menus?.getOrNull(currentItem)
                if (next != null) plcInterstitialController?.onPlayButtonClick(next) else nextVideo()
            }
        }
    }

    companion object {
        private const val TAG = "BitmovinPlayerActivity"
        private const val ACTION_PIP_PLAY_PAUSE = "play_pause"

        /** The "Done" button of the continue-watching prompt; the dismissal does the rest. */
        @JvmStatic
        fun onStaticDialogClick(di: DialogInterface?, i: Int) {
            di?.dismiss()
        }
    }
}
