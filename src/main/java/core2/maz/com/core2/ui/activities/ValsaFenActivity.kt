package core2.maz.com.core2.ui.activities

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Icon
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.cast.framework.CastState
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.ValsaFenView
import com.valsafen.android.api.cast.CastIntegration
import com.valsafen.android.api.cast.CastIntegrationFactory
import com.valsafen.android.api.cast.chromecast.Chromecast
import com.valsafen.android.api.event.Event
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.ads.AdsEventTypes
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.player.Player
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TextTrackDescription
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.addescription.AdDescription
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.source.drm.preintegration.KeyOSDRMConfiguration
import com.valsafen.android.api.source.drm.preintegration.KeyOSKeySystemConfiguration

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.casting.CastingManager
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.features.parentallock.ParentalLockActivity
import core2.maz.com.core2.features.pip.PipHelper
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.login.LoginActivity
import core2.maz.com.core2.utills.AppLifecycleObserver
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.AppUtilsApiCompat
import core2.maz.com.core2.utills.NetworkStatusHelper
import core2.maz.com.core2.utills.OnTvodApiSuccessListener
import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.Utils
import core2.maz.com.core2.utills.checkTheoAdPlayFrequency
import core2.maz.com.core2.utills.createTHEOGoogleIMAIntegration
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.getFlagForPendingIntents
import core2.maz.com.core2.utills.getPlaybackMacroUrl
import core2.maz.com.core2.utills.getPlayerAdUrl
import core2.maz.com.core2.utills.getQueryRemovedURL
import core2.maz.com.core2.utills.isChromeCastSupportEnabled
import core2.maz.com.core2.utills.isShowCastAndTitleOnValsaFenEnabled
import core2.maz.com.core2.utills.isShowInterstitialOnBack
import core2.maz.com.core2.utills.isTVODLocked
import core2.maz.com.core2.utills.launchInterstitialScreen
import core2.maz.com.core2.utills.registerBroadCastBaseOnAPILevel
import core2.maz.com.core2.utills.setCuePoints

import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Full-screen player on the com.valsafen library (player setting "theo"): a ValsaFenView and its
 * Player, fed a SourceDescription with the item's stream, KeyOS DRM from the TVOD stream answer,
 * side-loaded captions and IMA ad descriptions. Play list, resume position, autoplay with the
 * parental lock check, picture-in-picture, casting, the continue-watching prompt and the
 * cellular-network pause work as in VideoActivity. The parts of the player are built by the
 * ValsaFenActivityLambdaN providers, its events reach the handlers through one dynamic-proxy
 * EventListener type (lambda36), and clicks, runnables and dialog buttons go through the other
 * lambda classes to the static bridges below.
 */
class ValsaFenActivity : BaseActivity(), PLCInterstitialController.ParentalLockUtilsCallback {

    var valsaFen: Player? = null
    private var valsaFenView: ValsaFenView? = null
    private lateinit var playerContainer: FrameLayout
    private lateinit var loadingSpinner: ProgressBar
    private lateinit var errorMessage: TextView
    private lateinit var controls: View
    private lateinit var titleView: TextView
    private lateinit var playPauseButton: ImageView
    private lateinit var castButton: ImageView
    private lateinit var autoStreamText: TextView

    private var menus: ArrayList<Menu>? = null
    private var currentItem = 0
    private var defaultPosition = 0
    private var trailerMenu: Menu? = null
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

    private var isPlayerConfigure = false
    private var videoUrl = ""
    private var licenseUrl = ""
    private var drmToken = ""
    private var videoIdValue: String? = null
    private var episodeNumberValue: String? = null
    private var startAt = 0
    private var isPlaying = false
    private var keepWatching = false
    private var isInPIPMode = false
    private var castIntegration: CastIntegration? = null

    private val handler = Handler(Looper.getMainLooper())
    private val hideControlsRunnable = ValsaFenActivityLambda5(this)
    private val continueWatchingRunnable = ValsaFenActivityLambda7(this)
    private val epgEndRunnable = ValsaFenActivityLambda35(this)
    private var tvodBeaconTimer: Timer? = null
    private var networkStatusHelper: NetworkStatusHelper? = null
    private val networkStatusReceiver = ValsaFenActivityNetworkStatusReceiver(this)
    private var plcInterstitialController: PLCInterstitialController? = null
    private var continueWatchingDialog: AlertDialog? = null
    private var pipReceiver: BroadcastReceiver? = null
    private val castStateListener = ValsaFenActivityLambda27(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(buildLayout())
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AppUtils.setStatusBarColor(this)
        readIntent()
        if (CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning != null) {
            networkStatusHelper = NetworkStatusHelper(this)
            LocalBroadcastManager.getInstance(this).registerReceiver(networkStatusReceiver, IntentFilter("network_switch"))
        }
        plcInterstitialController = PLCInterstitialController(this)
        if (CastingManager.getInstance().hasCasting()) {
            CastingManager.getInstance().getmCastContext(applicationContext)?.addCastStateListener(castStateListener)
        }
        if (AppConstants.IS_AUTO_PLAY_FROM_SECTION) {
            AppConstants.IS_AUTO_PLAY_FROM_SECTION = false
            displayAutoStreamText()
        }
        AppUtils.makeFullScreenActivity(this)
    }

    /**
     * The screen: the player's view, a spinner, the error text (tap to retry), the auto-stream hint
     * and a control row (exit, title, play/pause, cast) that shows for 5 seconds after a tap. Title
     * and cast button follow the feed's showCastAndTitle setting.
     */
    private fun buildLayout(): View {
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        playerContainer = FrameLayout(this)
        playerContainer.id = R.id.playerRootLayout
        playerContainer.setOnClickListener(ValsaFenActivityLambda30(this))
        root.addView(playerContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        loadingSpinner = ProgressBar(this)
        loadingSpinner.id = R.id.loadingSpinner
        root.addView(loadingSpinner, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        errorMessage = TextView(this).apply {
            id = R.id.errorMessageTV
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            visibility = View.GONE
            setOnClickListener(ValsaFenActivityLambda31(this@ValsaFenActivity))
        }
        root.addView(errorMessage, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        autoStreamText = TextView(this).apply {
            id = R.id.textViewAutoStream
            setTextColor(Color.WHITE)
            visibility = View.GONE
            setOnClickListener(ValsaFenActivityLambda33(this@ValsaFenActivity))
        }
        root.addView(autoStreamText, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))

        val bar = FrameLayout(this)
        val size = (48 * resources.displayMetrics.density).toInt()
        val exitButton = ImageView(this).apply {
            id = R.id.exitButton
            setImageResource(R.drawable.collapse)
            setOnClickListener(ValsaFenActivityLambda28(this@ValsaFenActivity))
        }
        bar.addView(exitButton, FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.START))
        titleView = TextView(this).apply {
            id = R.id.videoTitle
            setTextColor(Color.WHITE)
        }
        bar.addView(titleView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL))
        castButton = ImageView(this).apply {
            id = R.id.chromeCastButton
            setImageResource(R.drawable.ic_cast_not_connected)
            setOnClickListener(ValsaFenActivityLambda29(this@ValsaFenActivity))
        }
        bar.addView(castButton, FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.END))
        playPauseButton = ImageView(this).apply {
            setImageResource(R.drawable.play_large)
            setOnClickListener(ValsaFenActivityLambda32(this@ValsaFenActivity))
        }
        bar.addView(playPauseButton, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        titleView.visibility = if (isShowCastAndTitleOnValsaFenEnabled()) View.VISIBLE else View.GONE
        castButton.visibility = View.GONE
        bar.visibility = View.GONE
        controls = bar
        root.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return root
    }

    /**
     * The play list as in VideoActivity: saved, search or downloads lists, a fake item's children,
     * the tapped item's siblings, or the single vid/live item; only playable entries stay.
     */
    private fun readIntent() {
        val menu = intent.getSerializableExtra("menu") as? Menu
        currentItem = intent.getIntExtra("position", 0)
        isTrailer = intent.getBooleanExtra("is_trailer", false)
        isComingFromExtra = intent.getBooleanExtra("isComingFromExtra", false)
        isComingFromInterstitialExtra = intent.getBooleanExtra("isComingFromInterstitialExtra", false)
        isComingFromDownloads = intent.getBooleanExtra("is_coming_from_downloads", false)
        isWatchOrPlayVideo = intent.getBooleanExtra("isWatchOrPlayVideo", false)
        isSectionAutoStream = intent.getBooleanExtra("isSectionAutoStream", false)
        isComeFromSaved = intent.getBooleanExtra("isSave", false)
        isComeFromSearch = intent.getBooleanExtra("isSearch", false)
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
        val tapped = AppFeedManager.getItem(intent.getStringExtra("identifier")) ?: menu ?: list.getOrNull(currentItem)
        menus = ArrayList(list.filter {
            !it.isDfpAd && ("vid".equals(it.type, true) || "live".equals(it.type, true) || "fake".equals(it.type, true))
        })
        val index = menus!!.indexOfFirst { it.identifier == tapped?.identifier }
        currentItem = if (index >= 0) index else 0
        defaultPosition = currentItem
    }

    private fun currentMenu(): Menu? =
        if (isTrailer || isComingFromExtra) trailerMenu else menus?.getOrNull(currentItem)

    override fun onResume() {
        super.onResume()
        valsaFenView?.onResume()
        if (valsaFen == null && !isPlayerConfigure) {
            handler.post(ValsaFenActivityLambda34(this))
        }
    }

    /** Start step: the resume position, then the stream API (TVOD) or the player at once. */
    private fun startPlayback() {
        val item = currentMenu()
        if (item == null) {
            finish()
            return
        }
        isPlayerConfigure = false
        loadingSpinner.visibility = View.VISIBLE
        errorMessage.visibility = View.GONE
        titleView.text = item.title ?: ""
        isLocked = if (AppConstants.isTvodApp()) isTVODLocked(item) else mPurchaseHelper?.isLocked(AppFeedManager.getParent(item.identifier)) == true
        PersistentManager.setContentUrl(item.contentUrl)
        PersistentManager.setContentId(item.identifier)
        startAt = startPosition(item)
        if (AppConstants.isTvodApp()) {
            startTvodBeaconTimer()
        } else {
            configureAndPlay("", "", "")
        }
    }

    private fun startPosition(item: Menu): Int {
        if (isEPG && epgPlayTime > 0) return epgPlayTime
        if (isTrailer || isComingFromExtra || "live".equals(item.type, true)) return 0
        if (getString(R.string.trailer).equals(item.catalog, ignoreCase = true)) return 0
        val rememberSpot = RememberSpot.getInstance(this)
        if (rememberSpot.getPercentage(item) >= 1) return 0
        return rememberSpot.getCurrentTimeInSeconds(item).toInt()
    }

    /**
     * A new ValsaFenView and Player for the current item: events first, then the cast and IMA
     * integrations, then the source; playback starts at the resume position.
     */
    private fun configureAndPlay(licenseUrl: String, url: String, token: String) {
        val item = currentMenu() ?: return
        this.licenseUrl = licenseUrl
        drmToken = token
        videoUrl = when {
            url.isNotEmpty() -> url
            isTrailer && item.trailer != null -> item.trailer.contentUrl ?: ""
            else -> item.contentUrl ?: ""
        }
        releasePlayer()
        val view = ValsaFenActivityLambda4(this).invoke() as ValsaFenView
        valsaFenView = view
        playerContainer.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val player = view.player
        valsaFen = player
        player.addEventListener(PlayerEventTypes.PLAY, listener(ValsaFenActivityLambda13(this)))
        player.addEventListener(PlayerEventTypes.PLAYING, listener(ValsaFenActivityLambda15(this)))
        player.addEventListener(PlayerEventTypes.PAUSE, listener(ValsaFenActivityLambda16(this)))
        player.addEventListener(PlayerEventTypes.WAITING, listener(ValsaFenActivityLambda17(this)))
        player.addEventListener(PlayerEventTypes.ENDED, listener(ValsaFenActivityLambda18(this)))
        player.addEventListener(PlayerEventTypes.ERROR, listener(ValsaFenActivityLambda19(this)))
        player.addEventListener(PlayerEventTypes.DURATIONCHANGE, listener(ValsaFenActivityLambda20(this)))
        player.addEventListener(PlayerEventTypes.TIMEUPDATE, listener(ValsaFenActivityLambda21(this)))
        player.addEventListener(PlayerEventTypes.CONTENTPROTECTIONERROR, listener(ValsaFenActivityLambda22(this)))
        player.addEventListener(PlayerEventTypes.CANPLAY, listener(ValsaFenActivityLambda37(this)))
        player.ads.addEventListener(AdsEventTypes.AD_ERROR, listener(ValsaFenActivityLambda23(this)))
        if (!AppConstants.isAmazon && isChromeCastSupportEnabled()) {
            castIntegration = CastIntegrationFactory.createCastIntegration(view)
            castIntegration?.let { player.addIntegration(it) }
        }
        // The cast button shows only when the library could set up casting (it needs Play services).
        castButton.visibility = if (castIntegration != null && isShowCastAndTitleOnValsaFenEnabled()) View.VISIBLE else View.GONE
        createTHEOGoogleIMAIntegration(player, view)
        isPlayerConfigure = true
        player.source = ValsaFenActivityLambda8(this).invoke() as SourceDescription
        player.play()
        GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, item, currentItem, isComeFromSaved,
            defaultPosition != currentItem, isComeFromSearch, item.catalog, videoUrl, videoIdValue, isTrailer)
        if (isEPG) {
            handler.removeCallbacks(epgEndRunnable)
            handler.postDelayed(epgEndRunnable, 1000L)
        }
    }

    /**
     * One EventListener for any event type: a dynamic proxy whose calls all run block (lambda36).
     */
    @Suppress("UNCHECKED_CAST")
    private fun <E : Event<*>> listener(block: Function0<Any>): EventListener<E> =
        Proxy.newProxyInstance(EventListener::class.java.classLoader, arrayOf(EventListener::class.java),
            ValsaFenActivityLambda36(block)) as EventListener<E>

    private fun createConfig(): ValsaFenConfig = ValsaFenConfig.Builder().build()

    private fun createView(): ValsaFenView = ValsaFenView(this, ValsaFenActivityLambda3(this).invoke() as ValsaFenConfig)

    /**
     * The type comes from the URL without its query: ".mp4" is MP4, ".mpd" DASH, anything else
     * HLS. A licence URL adds KeyOS Widevine DRM with the token as the "customdata" header.
     */
    private fun createTypedSource(): TypedSource {
        val url = getPlaybackMacroUrl(currentMenu(), videoUrl, isEPG, videoIdValue)
        val type = when {
            getQueryRemovedURL(url).endsWith(".mp4", true) -> SourceType.MP4
            getQueryRemovedURL(url).endsWith(".mpd", true) -> SourceType.DASH
            else -> SourceType.HLS
        }
        val builder = TypedSource.Builder(url).type(type)
        if (!AppUtils.isEmpty(licenseUrl)) {
            builder.drm(ValsaFenActivityLambda10(this).invoke() as DRMConfiguration)
        }
        return builder.build()
    }

    private fun createDrm(): DRMConfiguration = KeyOSDRMConfiguration.Builder()
        .widevine(KeyOSKeySystemConfiguration.Builder(licenseUrl).headers(mapOf("customdata" to drmToken)).build())
        .build()

    @Suppress("UNCHECKED_CAST")
    private fun createSourceDescription(): SourceDescription =
        SourceDescription.Builder(ValsaFenActivityLambda9(this).invoke() as TypedSource)
            .textTracks(ValsaFenActivityLambda12(this).invoke() as List<TextTrackDescription>)
            .ads(ValsaFenActivityLambda11(this).invoke() as List<AdDescription>)
            .build()

    /** IMA ad breaks when the item has an ad URL, the ad frequency allows it and not from saved. */
    private fun createAds(): List<AdDescription> {
        val item = currentMenu()
        val adUrl = getPlayerAdUrl(item, videoIdValue, videoUrl, isEPG)
        if (AppUtils.isEmpty(adUrl) || isComeFromSaved || !checkTheoAdPlayFrequency()) return emptyList()
        return setCuePoints(adUrl, isTrailer, trailerMenu, item, item?.type)
    }

    /** Side-loaded captions for regular items when captions are enabled; the first is default. */
    private fun createTextTracks(): List<TextTrackDescription> {
        val captions = currentMenu()?.closedCaptions
        if (isTrailer || isComingFromExtra || !Utils.isCaptionEnabled(this) || captions.isNullOrEmpty()) return emptyList()
        return captions.filter { !AppUtils.isEmpty(it.url) }.mapIndexed { i, caption ->
            val lang = if (AppUtils.isEmpty(caption.lang)) "en" else caption.lang
            TextTrackDescription(caption.url, lang, caption.full_lang ?: lang, null, i == 0)
        }
    }

    // Player events.

    private fun onPlayEvent() {
        isPlaying = true
        playPauseButton.setImageResource(R.drawable.pause_large)
        AppLifecycleObserver.startVideoBeaconing()
        networkStatusHelper?.registerCallbacks()
        triggerContinueWatchingDialog()
    }

    private fun onPlayingEvent() {
        loadingSpinner.visibility = View.GONE
        errorMessage.visibility = View.GONE
    }

    private fun onPauseEvent() {
        isPlaying = false
        playPauseButton.setImageResource(R.drawable.play_large)
        PersistentManager.setEventAction("video_paused")
        AppLifecycleObserver.cancelVideoStreamingBeacon()
    }

    /** The error stays on screen; a tap on it tries the item again. */
    private fun showError(message: String?) {
        Log.d(TAG, "Player error: $message")
        isPlaying = false
        loadingSpinner.visibility = View.GONE
        errorMessage.text = if (AppUtils.isEmpty(message)) getString(R.string.error_generic) else message
        errorMessage.visibility = View.VISIBLE
        AppLifecycleObserver.cancelVideoStreamingBeacon()
    }

    private fun setRememberSpot() {
        val item = currentMenu() ?: return
        val p = valsaFen ?: return
        if (isTrailer || "live".equals(item.type, true) || p.duration.isNaN() || p.duration <= 0 || p.currentTime <= 0) return
        RememberSpot.getInstance(this).setRememberSpotForItem(item, p.currentTime.toFloat(), p.duration.toFloat(), null)
    }

    private fun videoEnded() {
        handler.removeCallbacks(epgEndRunnable)
        PersistentManager.setEventAction("video_ended")
        AppLifecycleObserver.cancelVideoStreamingBeacon()
        val item = currentMenu()
        val p = valsaFen
        if (item != null && p != null && !isTrailer && !"live".equals(item.type, true) && p.duration > 0) {
            RememberSpot.getInstance(this).setRememberSpotForItem(item, p.duration.toFloat(), p.duration.toFloat(), null)
        }
        if (item != null) {
            GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, item, currentItem, isComeFromSaved,
                defaultPosition != currentItem, isComeFromSearch, item.catalog)
        }
        if (!isTrailer && !isComingFromExtra && PersistentManager.getIsAutoPlayEnabledForDevice()) {
            currentItem++
            val next = menus?.getOrNull(currentItem)
            if (next != null) plcInterstitialController?.onPlayButtonClick(next) else nextVideo()
        } else {
            finish()
        }
    }

    /**
     * The item at currentItem from its remembered spot; past the end a fake list starts over and
     * any other list closes, as does picture-in-picture.
     */
    private fun nextVideo() {
        val list = menus
        if (list == null || AppUtilsApiCompat.isTheoInPictureInPictureMode(this)) {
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
        handler.post(ValsaFenActivityLambda34(this))
    }

    private fun releasePlayer() {
        handler.removeCallbacks(continueWatchingRunnable)
        handler.removeCallbacks(epgEndRunnable)
        val view = valsaFenView ?: return
        castIntegration = null
        valsaFen = null
        valsaFenView = null
        playerContainer.removeView(view)
        view.onDestroy()
        isPlaying = false
    }

    // TVOD stream API: the answer carries the stream URL, the KeyOS licence URL and its token.

    private fun startTvodBeaconTimer() {
        cancelTvodBeaconTimer()
        val timer = Timer()
        tvodBeaconTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread(ValsaFenActivityLambda14(this@ValsaFenActivity))
            }
        }, 100L, 10000L)
    }

    private fun cancelTvodBeaconTimer() {
        tvodBeaconTimer?.cancel()
        tvodBeaconTimer = null
    }

    private fun postStreamProgress() {
        if (!AppUtils.isTvodUserLoggedIn() && isPlayerConfigure) {
            cancelTvodBeaconTimer()
            return
        }
        val item = currentMenu() ?: return
        val p = valsaFen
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
        TvodApiManager.saveStreamList(request, anonymousRequest, object : OnTvodApiSuccessListener {
            override fun onSuccess(licenseUrl: String?, url: String?, token: String?, error: String?, videoId: String?,
                                   episodeNumber: String?, analytics3Config: BitmovinConfigHash?, player3ConfigKey: String?) {
                if (isPlayerConfigure || isFinishing) return
                if (AppUtils.isEmpty(url) && !AppUtils.isEmpty(error)) {
                    // The server refused the stream; its message is shown and OK closes the player.
                    cancelTvodBeaconTimer()
                    loadingSpinner.visibility = View.GONE
                    UiUtil.showAlertDialog(this@ValsaFenActivity, error, true, null)
                    return
                }
                videoIdValue = videoId
                episodeNumberValue = episodeNumber
                configureAndPlay(licenseUrl ?: "", url ?: "", token ?: "")
            }

            override fun onError(code: Int) {
                cancelTvodBeaconTimer()
                loadingSpinner.visibility = View.GONE
                UiUtil.showAlertDialog(this@ValsaFenActivity, getString(R.string.max_stream_message, code.toString()),
                    true, getString(R.string.max_stream_title))
            }
        })
    }

    // Continue-watching prompt, auto-stream hint.

    private fun triggerContinueWatchingDialog() {
        val confirmAfter = CachingManager.getAppFeed()?.extras?.continueWatching?.confirmAfter ?: return
        if (confirmAfter <= 0 || isInPIPMode || isEPG) return
        handler.removeCallbacks(continueWatchingRunnable)
        handler.postDelayed(continueWatchingRunnable, confirmAfter * TimeUnit.MINUTES.toMillis(1))
    }

    private fun showContinueWatchingDialog() {
        val continueWatching = CachingManager.getAppFeed()?.extras?.continueWatching ?: return
        if (isInPIPMode || isFinishing || continueWatchingDialog != null) return
        valsaFen?.pause()
        keepWatching = false
        continueWatchingDialog = AlertDialog.Builder(this)
            .setTitle(continueWatching.title ?: getString(R.string.label_are_you_watching))
            .setMessage(continueWatching.message ?: getString(R.string.label_continue_watching))
            .setPositiveButton(continueWatching.confirmText ?: getString(R.string.label_keep_watching), ValsaFenActivityLambda24(this))
            .setNegativeButton(continueWatching.cancelText ?: getString(R.string.label_done), ValsaFenActivityLambda25())
            .setCancelable(continueWatching.enableBackClose == true)
            .setOnDismissListener(ValsaFenActivityLambda26(this))
            .show()
    }

    private fun displayAutoStreamText() {
        val feed = CachingManager.getAppFeed()
        if (feed == null || AppUtils.isEmpty(feed.streamOnEntryInstructionsText)) return
        autoStreamText.text = feed.streamOnEntryInstructionsText
        if (!AppUtils.isEmpty(feed.streamOnEntryTextColor)) {
            autoStreamText.setTextColor(CachingManager.getColor(feed.streamOnEntryTextColor))
        }
        autoStreamText.visibility = View.VISIBLE
        handler.postDelayed(ValsaFenActivityLambda6(this), 5000L)
    }

    // Lifecycle.

    override fun onPause() {
        valsaFenView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        // Outside picture-in-picture the spot is saved and the player dropped; resume rebuilds it.
        if (!isInPIPMode) {
            setRememberSpot()
            cancelTvodBeaconTimer()
            releasePlayer()
            isPlayerConfigure = false
        }
        AppConstants.IS_AUTO_PLAY_HANDLED = false
        super.onStop()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        cancelTvodBeaconTimer()
        releasePlayer()
        if (networkStatusHelper != null) {
            networkStatusHelper?.unregisterCallbacks()
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkStatusReceiver)
        }
        if (CastingManager.getInstance().hasCasting()) {
            CastingManager.getInstance().getmCastContext(applicationContext)?.removeCastStateListener(castStateListener)
        }
        plcInterstitialController = null
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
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

    override fun onConfigurationChanged(newConfig: Configuration) {
        AppUtils.makeFullScreenActivity(this)
        super.onConfigurationChanged(newConfig)
    }

    // Picture-in-picture.

    override fun onUserLeaveHint() {
        val item = currentMenu() ?: return
        val parent = AppFeedManager.getParent(item.identifier) ?: return
        if (!PipHelper.pipModeAllowed(parent)) return
        try {
            AppUtilsApiCompat.enterTheoPictureInPictureMode(this, pipParams())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun pipParams(): PictureInPictureParams {
        val title = if (isPlaying) "Pause" else "Play"
        val icon = if (isPlaying) R.drawable.podcast_pause else R.drawable.podcast_play
        val intent = PendingIntent.getBroadcast(this, 0, Intent(ACTION_PIP_PLAY_PAUSE).setPackage(packageName),
            getFlagForPendingIntents(PendingIntent.FLAG_UPDATE_CURRENT))
        val builder = PictureInPictureParams.Builder()
            .setActions(listOf(RemoteAction(Icon.createWithResource(this, icon), title, title, intent)))
        val decor = window.decorView
        if (decor.width > 0 && decor.height > 0) builder.setAspectRatio(Rational(decor.width, decor.height))
        return builder.build()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        isInPIPMode = isInPictureInPictureMode
        if (isInPictureInPictureMode) {
            controls.visibility = View.GONE
            continueWatchingDialog?.dismiss()
            handler.removeCallbacks(continueWatchingRunnable)
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent?.action != ACTION_PIP_PLAY_PAUSE) return
                    togglePlayPause()
                    AppUtilsApiCompat.setTheoPictureInPictureParams(this@ValsaFenActivity, pipParams())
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

    private fun togglePlayPause() {
        val p = valsaFen ?: return
        if (p.isPaused) p.play() else p.pause()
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

    /**
     * Bridges of the ValsaFenActivityLambdaN classes: providers (Function0), player event
     * handlers (Function0 run through the lambda36 proxy), runnables, dialog buttons, the cast
     * state listener and click listeners.
     */
    companion object {
        private const val TAG = "ValsaFenActivity"
        private const val ACTION_PIP_PLAY_PAUSE = "play_pause"

        // Providers.
        @JvmStatic fun lambda3(activity: ValsaFenActivity): Any = activity.createConfig()
        @JvmStatic fun lambda4(activity: ValsaFenActivity): Any = activity.createView()
        @JvmStatic fun lambda8(activity: ValsaFenActivity): Any = activity.createSourceDescription()
        @JvmStatic fun lambda9(activity: ValsaFenActivity): Any = activity.createTypedSource()
        @JvmStatic fun lambda10(activity: ValsaFenActivity): Any = activity.createDrm()
        @JvmStatic fun lambda11(activity: ValsaFenActivity): Any = activity.createAds()
        @JvmStatic fun lambda12(activity: ValsaFenActivity): Any = activity.createTextTracks()

        // Player events.
        @JvmStatic fun lambda13(activity: ValsaFenActivity): Any = activity.onPlayEvent()
        @JvmStatic fun lambda15(activity: ValsaFenActivity): Any = activity.onPlayingEvent()
        @JvmStatic fun lambda16(activity: ValsaFenActivity): Any = activity.onPauseEvent()

        @JvmStatic
        fun lambda17(activity: ValsaFenActivity): Any {
            activity.loadingSpinner.visibility = View.VISIBLE
            return Unit
        }

        @JvmStatic fun lambda18(activity: ValsaFenActivity): Any = activity.videoEnded()

        @JvmStatic
        fun lambda19(activity: ValsaFenActivity): Any = activity.showError(activity.valsaFen?.error)

        /** Once the duration is known the resume position can be applied. */
        @JvmStatic
        fun lambda20(activity: ValsaFenActivity): Any {
            val p = activity.valsaFen ?: return Unit
            if (activity.startAt > 0 && p.duration > activity.startAt) {
                p.currentTime = activity.startAt.toDouble()
                activity.startAt = 0
            }
            return Unit
        }

        /** Time update: the loading spinner goes once time runs. */
        @JvmStatic
        fun lambda21(activity: ValsaFenActivity): Any {
            if (activity.valsaFen?.isPaused == false) activity.loadingSpinner.visibility = View.GONE
            return Unit
        }

        @JvmStatic
        fun lambda22(activity: ValsaFenActivity): Any = activity.showError(activity.getString(R.string.error_generic))

        /** An ad error leaves the content playing. */
        @JvmStatic
        fun lambda23(activity: ValsaFenActivity): Any {
            activity.valsaFen?.play()
            return Unit
        }

        @JvmStatic
        fun lambda37(activity: ValsaFenActivity): Any {
            activity.loadingSpinner.visibility = View.GONE
            return Unit
        }

        /**
         * The proxied EventListener: Object's own methods are answered here, every other call runs
         * block.
         */
        @JvmStatic
        fun lambda36(block: Function0<Any>, receiver: Any?, method: Method?, args: Array<Any?>?): Any? {
            if (method?.declaringClass == Any::class.java) {
                return when (method.name) {
                    "equals" -> receiver === args?.getOrNull(0)
                    "hashCode" -> System.identityHashCode(receiver)
                    else -> "EventListener proxy"
                }
            }
            block.invoke()
            return null
        }

        // Runnables.
        @JvmStatic
        fun lambda5(activity: ValsaFenActivity) {
            activity.controls.visibility = View.GONE
        }

        @JvmStatic
        fun lambda6(activity: ValsaFenActivity) {
            activity.autoStreamText.visibility = View.GONE
        }

        @JvmStatic
        fun lambda7(activity: ValsaFenActivity) {
            activity.showContinueWatchingDialog()
        }

        @JvmStatic
        fun lambda14(activity: ValsaFenActivity) {
            activity.postStreamProgress()
        }

        @JvmStatic
        fun lambda34(activity: ValsaFenActivity) {
            activity.startPlayback()
        }

        /** EPG end check, once a second while the programme plays. */
        @JvmStatic
        fun lambda35(activity: ValsaFenActivity) {
            val endTime = AppUtils.convertDate(activity.currentMenu()?.epgEndTime)
            if (endTime != null && System.currentTimeMillis() > endTime.time) {
                activity.videoEnded()
            } else {
                activity.handler.postDelayed(activity.epgEndRunnable, 1000L)
            }
        }

        // Continue-watching prompt: "keep watching", "done", and the dismissal that acts on them.
        @JvmStatic
        fun lambda24(activity: ValsaFenActivity, dialog: DialogInterface, which: Int) {
            if (which == DialogInterface.BUTTON_POSITIVE) activity.keepWatching = true
        }

        @JvmStatic
        fun lambda25(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        @JvmStatic
        fun lambda26(activity: ValsaFenActivity, dialog: DialogInterface) {
            activity.continueWatchingDialog = null
            if (activity.keepWatching) {
                activity.keepWatching = false
                activity.valsaFen?.play()
                activity.triggerContinueWatchingDialog()
            } else {
                activity.onBackPressed()
            }
        }

        /** Cast state: the button shows whether a session is connected. */
        @JvmStatic
        fun lambda27(activity: ValsaFenActivity, newState: Int) {
            activity.castButton.setImageResource(
                if (newState == CastState.CONNECTED) R.drawable.ic_cast_connected else R.drawable.ic_cast_not_connected
            )
        }

        // Clicks.
        @JvmStatic
        fun lambda28(activity: ValsaFenActivity, view: View) {
            activity.onBackPressed()
        }

        /** Cast button: starts casting the current source, or stops a running session. */
        @JvmStatic
        fun lambda29(activity: ValsaFenActivity, view: View) {
            val cast = activity.castIntegration as? Chromecast ?: return
            if (cast.isCasting) cast.stop() else cast.start()
        }

        /** A tap on the video shows the controls for 5 seconds. */
        @JvmStatic
        fun lambda30(activity: ValsaFenActivity, view: View) {
            activity.controls.visibility = View.VISIBLE
            activity.handler.removeCallbacks(activity.hideControlsRunnable)
            activity.handler.postDelayed(activity.hideControlsRunnable, 5000L)
            activity.triggerContinueWatchingDialog()
        }

        /** A tap on the error text tries the current item again. */
        @JvmStatic
        fun lambda31(activity: ValsaFenActivity, view: View) {
            activity.errorMessage.visibility = View.GONE
            activity.releasePlayer()
            activity.isPlayerConfigure = false
            activity.handler.post(ValsaFenActivityLambda34(activity))
        }

        @JvmStatic
        fun lambda32(activity: ValsaFenActivity, view: View) {
            activity.togglePlayPause()
        }

        @JvmStatic
        fun lambda33(activity: ValsaFenActivity, view: View) {
            view.visibility = View.GONE
        }
    }
}
