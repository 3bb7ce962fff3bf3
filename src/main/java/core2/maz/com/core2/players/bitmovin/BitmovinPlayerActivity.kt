/*
 * Drives one Bitmovin Player per item. onResume posts a start step, and onStartRunnable works out
 * the item, its lock state and the start position. configurePlayerAndPlayVideo then removes any
 * old player, builds a new one from the provider results, attaches listeners, loads the source,
 * adds new views and seeks. Player events switch the spinner, the error text, the ad state and
 * isPlaying, which the pause, picture-in-picture and beacon code read. An item ends by
 * PlaybackFinished or by the EPG clock; either way end analytics are sent and the next item plays.
 * Outside picture-in-picture, onStop saves the spot and releases everything, and isPlayerConfigure
 * lets onResume rebuild.
 */
package core2.maz.com.core2.players.bitmovin

import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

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
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.databinding.ActivityPlayerBitmovinBinding
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.analytics.NpawWrapper
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.PlayerScreenActivity
import core2.maz.com.core2.ui.pagination.PaginationUtils
import core2.maz.com.core2.utills.AppLifecycleObserver
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.AppUtilsApiCompat
import core2.maz.com.core2.utills.BitmovinAnalytics
import core2.maz.com.core2.utills.Utils
import core2.maz.com.core2.utills.checkTheoAdPlayFrequencyLive
import core2.maz.com.core2.utills.getBitmovinSubtitleList
import core2.maz.com.core2.utills.getCuePoints
import core2.maz.com.core2.utills.getPlaybackMacroUrl
import core2.maz.com.core2.utills.getPlayerAdUrl
import core2.maz.com.core2.utills.getQueryRemovedURL
import core2.maz.com.core2.utills.isBitmovinAnalyticsKeyAvailable
import core2.maz.com.core2.utills.isChromeCastSupportEnabled
import core2.maz.com.core2.utills.isPaginationEnabled
import core2.maz.com.core2.utills.isTVODLocked

import java.util.ArrayList

/**
 * Full-screen Bitmovin player for a list of feed items, the counterpart of VideoActivity. The
 * player is rebuilt for every item: its config, source, subtitles, ads, analytics, DRM headers
 * and licence come from the provider classes beside it. TVOD apps ask the stream API first (the
 * answer carries the stream URL, DRM data and the player licence key) and keep beaconing every
 * 10 seconds. Resume positions go through RememberSpot; the next item plays after the parental
 * lock check when autoplay is on. Picture-in-picture, the continue-watching prompt, casting and
 * the cellular-network pause work as in the other player screens.
 */
class BitmovinPlayerActivity : PlayerScreenActivity() {

    internal lateinit var binding: ActivityPlayerBitmovinBinding
    /**
     * Null between releasePlayer and the next configure. Each use in this class is null-safe, so
     * events or taps in that gap do nothing.
     */
    var player: Player? = null
    private var playerView: PlayerView? = null
    private var subtitleView: SubtitleView? = null

    /**
     * Read by createAnalytics and createSource. Analytics are turned on for both player and source
     * only when isBitmovinAnalyticsKeyAvailable accepts this value.
     */
    var bitmovinConfig: BitmovinConfigHash? = null
    private var isAdPlaying = false
    /**
     * Set when an ad hides the auto-stream hint, so the first Play after the ad shows the hint
     * again.
     */
    private var shouldShowAutoStreamAfterAd = false
    private var isLoading = false
    /**
     * The page of the parent's list loaded so far; nextVideo raises it before asking for the next
     * page.
     */
    private var currentPage = 1
    /**
     * Reset for each new player, so selectFirstSubtitle picks a track once per player.
     */
    private var isSubtitleSelected = false

    /**
     * Each runnable is a single instance, so removeCallbacks can find and cancel what was posted
     * earlier.
     */
    private val hideControlsRunnable = ActivityHideControlsRunnable(this)
    override val continueWatchingRunnable: Runnable = ActivityContinueWatchingRunnable(this)
    private val epgEndRunnable = ActivityEpgEndCheckRunnable(this)
    override val networkStatusReceiver: BroadcastReceiver = NetworkStatusReceiver(this)
    /**
     * npawPlugin exists only when an NPAW account code is set. videoAdapter is built for each
     * player and released with it.
     */
    private var npawPlugin: NpawPlugin? = null
    private var videoAdapter: VideoAdapter? = null

    /**
     * Dismissing the picture-in-picture window closes the player.
     */
    private val closeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The close is posted instead of run inside onReceive, so the pause and finish happen
            // on the handler after the broadcast has returned.
            if (intent?.action == "close_pip") handler.post(ActivityStopRunnable(this@BitmovinPlayerActivity))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBitmovinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpPlayerScreen()
        if (!AppUtils.isEmpty(AppConfig.npawAccountCode)) {
            npawPlugin = NpawPluginProvider.getInstance()
        }

        // The controls start hidden; a tap on the overlay shows them.
        binding.videoBackground.visibility = View.GONE
        binding.playerControllerView.visibility = View.GONE
        binding.exitButton.setOnClickListener { onBackPressed() }
        binding.playerClickableOverlay.setOnClickListener(ActivityOverlayClickListener(this))
        binding.errorMessageTV.setOnClickListener(ActivityRetryClickListener(this))
        binding.chromeCastButton.setOnClickListener(ActivityCastClickListener(this))
        // Casting is offered only outside Amazon builds and when isChromeCastSupportEnabled
        // agrees; onCastClick checks the same pair again.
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

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, IntentFilter("close_pip"))
        // A start is posted only when there is no player and none is configured, so a resume with
        // a live player does not restart playback. After onStop has cleared both, this rebuilds
        // the player.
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
        // Without a current item there is nothing to play, so the screen closes.
        if (item == null) {
            finish()
            return
        }
        isPlayerConfigure = false
        binding.loadingSpinner.visibility = View.VISIBLE
        binding.errorMessageTV.visibility = View.GONE
        binding.videoTitle.text = item.title ?: ""
        // TVOD apps judge the lock for each item. Other apps ask the purchase helper about the
        // item's parent, and a missing helper counts as unlocked.
        isLocked = if (AppConstants.isTvodApp()) isTVODLocked(item) else mPurchaseHelper?.isLocked(AppFeedManager.getParent(item.identifier)) == true
        PersistentManager.setEventLabel(item.title)
        PersistentManager.setContentUrl(item.contentUrl)
        PersistentManager.setContentId(item.identifier)
        val progress = startPosition(item)
        // TVOD waits for the stream API before configuring; the start position reaches that
        // answer's callback through streamProgress.
        if (AppConstants.isTvodApp()) {
            startTvodBeaconTimer(progress)
        } else {
            configurePlayerAndPlayVideo(progress, "", "", "")
        }
    }

    /**
     * Builds a new Player for the current item and starts it at progress seconds. An empty url
     * falls back to the item's (or its trailer's) content URL; a licence URL adds Widevine DRM with
     * token as the "customdata" header.
     */
    fun configurePlayerAndPlayVideo(progress: Int, licenseUrl: String, url: String, token: String) {
        val item = currentMenu() ?: return
        // setStream runs before the player is built, because the source and header providers read
        // the stream values passed in here.
        setStream(item, licenseUrl, url, token)
        // The previous player, its views and its NPAW adapter are removed first, so only one
        // player exists at a time.
        releasePlayer()
        val newPlayer = Player(this, PlayerConfigProvider(this)() as PlayerConfig,
            AnalyticsProvider(this)() as AnalyticsPlayerConfig)
        player = newPlayer
        isSubtitleSelected = false
        if (npawPlugin != null) {
            NpawWrapper.releaseNpaw(videoAdapter)
            // The adapter is bound to this player and carries the item, video id and episode
            // number as NPAW options.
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
        // The views are built after load, with player already assigned, so PlayerView and
        // SubtitleView attach to the new player.
        initializePlayerView()
        binding.playerControls.setPlayer(newPlayer)
        // The position is in seconds: progress 95 seeks to 95.0, and 0 plays from the start.
        if (progress > 0) newPlayer.seek(progress.toDouble())
        newPlayer.play()
        // The fifth argument is true once currentItem differs from defaultPosition.
        GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, item, currentItem, isComeFromSaved,
            defaultPosition != currentItem, isComeFromSearch, item.catalog, videoUrl, videoIdValue, isTrailer)
        // EPG programmes also end by the clock, checked once a second from here.
        if (isEPG) scheduleEpgEnd()
    }

    private fun addPlayerListeners(p: Player) {
        // Play fires on every start and resume, so beaconing, the network callbacks and the
        // continue-watching trigger run again after each pause.
        p.on(PlayerEvent.Play::class.java, EventListener {
            if (shouldShowAutoStreamAfterAd) {
                shouldShowAutoStreamAfterAd = false
                displayAutoStreamText()
            }
            // Tried on Play and again on Playing in case no track was reported at Play;
            // isSubtitleSelected stops the retries after one success.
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
        // A pause stops the streaming beacon; the next Play starts it again.
        p.on(PlayerEvent.Paused::class.java, EventListener {
            isPlaying = false
            PersistentManager.setEventAction("video_paused")
            AppLifecycleObserver.cancelVideoStreamingBeacon()
        })
        p.on(PlayerEvent.PlaybackFinished::class.java, EventListener { videoEnded() })
        p.on(PlayerEvent.Error::class.java, EventListener { e ->
            Log.d(TAG, "Event: ERROR, error=" + e.message)
            try {
                // The NPAW report is wrapped, so a failing adapter cannot stop the error from
                // being shown below.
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
            // During an ad the overlay and the controls are hidden, so taps cannot open the
            // controls. AdFinished and AdError bring back only the overlay; the controls stay
            // hidden until the next tap.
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

    /** Selects the first subtitle track the source reports, once per player, when captions are enabled. */
    private fun selectFirstSubtitle() {
        // Returns early once a track is chosen, or when captions are off.
        if (isSubtitleSelected || !Utils.isCaptionEnabled(this)) return
        @Suppress("UNCHECKED_CAST")
        val tracks = TrackProvider(this)() as List<SubtitleTrack>
        // Only a track with an id can be selected, and the flag is set only then, so a later event
        // can still try again.
        tracks.firstOrNull()?.id?.let {
            player?.source?.setSubtitleTrack(it)
            isSubtitleSelected = true
        }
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
            // Keeps the captions 300 px clear of the bottom edge.
            setPadding(0, 0, 0, 300)
            setPlayer(player)
        }
        // removeAllViews drops the previous player's views. The player view goes in at index 0, so
        // the subtitle view stays drawn on top of it.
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
        // The key comes from LicenseProvider and the ads from AdProvider; with no ad schedule the
        // config is built without advertising.
        val key = LicenseProvider(this)() as String?
        val ads = AdProvider(this)() as AdvertisingConfig?
        return if (ads != null) PlayerConfig(key = key, advertisingConfig = ads) else PlayerConfig(key = key)
    }

    fun createAnalytics(): Any? =
        if (isBitmovinAnalyticsKeyAvailable(bitmovinConfig)) {
            // A missing key would become an empty string, but this branch runs only after the key
            // check has passed.
            AnalyticsPlayerConfig.Enabled(AnalyticsConfig(bitmovinConfig?.key ?: ""),
                BitmovinAnalytics.getDefaultMetadata(currentMenu(), isEPG, bitmovinConfig))
        } else {
            AnalyticsPlayerConfig.Disabled
        }

    fun createHeaders(): Any? = mutableMapOf<String, String?>("customdata" to drmToken)

    /** Side-loaded captions only for regular items with captions enabled. */
    fun createSubtitles(): Any? {
        val item = currentMenu()
        // Trailers and extras never get side-loaded captions, and neither do items without caption
        // data.
        if (isTrailer || isComingFromExtra || !Utils.isCaptionEnabled(this) || AppUtils.isEmpty(item?.closedCaptions)) {
            return emptyList<SubtitleTrack>()
        }
        return getBitmovinSubtitleList(item, this)
    }

    /**
     * Before a player or source exists this is an empty list, so selectFirstSubtitle then does
     * nothing.
     */
    fun createTracks(): Any? = player?.source?.availableSubtitleTracks ?: emptyList<SubtitleTrack>()

    fun createUiConfig(): Any? = PlayerViewConfig(UiConfig.Disabled)

    /**
     * The type comes from the URL without its query: ".mp4" is progressive, ".mpd" DASH, anything
     * else HLS.
     */
    fun createSource(): Any? {
        val item = currentMenu()
        val url = getPlaybackMacroUrl(item, videoUrl, isEPG, videoIdValue)
        // For example, "video.MPD?token=1" loses its query and ends in .mpd (case is ignored), so
        // it plays as DASH. "clip.m3u8" and URLs with no extension fall through to HLS.
        val type = when {
            getQueryRemovedURL(url).endsWith(".mp4", true) -> SourceType.Progressive
            getQueryRemovedURL(url).endsWith(".mpd", true) -> SourceType.Dash
            else -> SourceType.Hls
        }
        val sourceConfig = SourceConfig(url = url, type = type)
        // DRM is added only when there is a licence URL; the Widevine requests carry the headers
        // built by HeaderProvider.
        if (!AppUtils.isEmpty(licenseUrl)) {
            @Suppress("UNCHECKED_CAST")
            sourceConfig.drmConfig = WidevineConfig(licenseUrl = licenseUrl).also {
                it.httpHeaders = HeaderProvider(this)() as MutableMap<String, String?>
            }
        }
        @Suppress("UNCHECKED_CAST")
        sourceConfig.subtitleTracks = SubtitleProvider(this)() as List<SubtitleTrack>
        // The subtitle button is set from the number of side-loaded tracks; a trailer, for
        // example, has 0.
        binding.playerControls.handleSubtitleButtonVisibility(subtitleSize = sourceConfig.subtitleTracks.size)
        // Source analytics follow the same key check as createAnalytics, so player and source
        // analytics are on together or off together.
        return if (isBitmovinAnalyticsKeyAvailable(bitmovinConfig)) {
            Source(sourceConfig, AnalyticsSourceConfig.Enabled(BitmovinAnalytics.getSourceMetadata(item, isEPG, bitmovinConfig)))
        } else {
            Source(sourceConfig)
        }
    }

    // Click and runnable steps.

    /** A tap on the video shows the controls for 5 seconds, never during an ad. */
    fun onOverlayClick(view: View?) {
        if (isAdPlaying) return
        binding.playerControllerView.visibility = View.VISIBLE
        // Removing the earlier post restarts the 5-second countdown on each tap, instead of hiding
        // the controls at the first tap's deadline.
        handler.removeCallbacks(hideControlsRunnable)
        handler.postDelayed(hideControlsRunnable, 5000L)
        triggerContinueWatchingDialog()
    }

    fun onHideControlsRunnable() {
        binding.playerControllerView.visibility = View.GONE
    }

    /** A tap on the error text tries the current item again. */
    fun onRetryClick(view: View?) {
        binding.errorMessageTV.visibility = View.GONE
        // The player is dropped and the flag cleared before the post, so the start step rebuilds
        // from scratch, including the TVOD stream request.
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
    fun onStreamProgressRunnable() {
        postStreamProgress()
    }

    /** EPG end check, once a second while the programme plays. */
    fun onEpgEndCheckRunnable() {
        val item = currentMenu() ?: return
        // A missing or unparsable end time gives null, which keeps the check repeating instead of
        // ending the item.
        val endTime = AppUtils.convertDate(item.epgEndTime)
        if (endTime != null && System.currentTimeMillis() > endTime.time) {
            videoEnded()
        } else {
            // The same instance is posted again, so scheduleEpgEnd, videoEnded and releasePlayer
            // can each cancel it.
            handler.postDelayed(epgEndRunnable, 1000L)
        }
    }

    /** The continue-watching prompt: playback pauses until the user answers. */
    fun onContinueWatchingRunnable() {
        showContinueWatchingDialog(ActivityDialogClickListener(this), DoneClickListener(), ActivityDismissListener(this))
    }

    override fun pausePlayer() {
        player?.pause()
    }

    override fun playPlayer() {
        player?.play()
    }

    /** Closes the player (picture-in-picture dismissed). */
    fun onStopRunnable() {
        player?.pause()
        finish()
    }

    fun onPageItems(pageItems: ArrayList<Menu>?, last: Boolean) {
        isLoading = false
        // Adds the next page to the list being played, so nextVideo can reach those items, and
        // clears isLoading so a later item can start another fetch.
        if (!AppUtils.isEmpty(pageItems)) menus?.addAll(pageItems!!)
    }

    private fun scheduleEpgEnd() {
        // Cancelling first keeps only one check pending, even when a new player starts while an
        // old check is still queued.
        handler.removeCallbacks(epgEndRunnable)
        handler.postDelayed(epgEndRunnable, 1000L)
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
        // The hint hides itself 5 seconds after it is shown.
        handler.postDelayed({ binding.autoStreamEntryLayout.visibility = View.GONE }, 5000L)
    }

    // TVOD stream API.

    /** progress is the start position handed on to the stream answer's callback. */
    private fun startTvodBeaconTimer(progress: Int) {
        // Kept for the callback that each beacon tick builds.
        streamProgress = progress
        startTvodBeaconTimer(ActivityStreamProgressRunnable(this))
    }

    private var streamProgress = 0

    private fun postStreamProgress() {
        // Before a player exists, both the current time and the duration are sent as 0.0.
        postStreamProgress(player?.currentTime ?: 0.0, player?.duration ?: 0.0, PostStreamProgressCallback(this, streamProgress))
    }

    // End of an item, next item, leaving.

    override fun setRememberSpot() {
        val item = currentMenu() ?: return
        val p = player ?: return
        // Trailers, live items, and times or durations of 0 or less save nothing, so only
        // on-demand content with a real position gets a spot.
        if (isTrailer || "live".equals(item.type, true) || p.duration <= 0 || p.currentTime <= 0) return
        RememberSpot.getInstance(this).setRememberSpotForItem(item, p.currentTime.toFloat(), p.duration.toFloat(), null)
    }

    private fun videoEnded() {
        // The EPG check is stopped first, so it cannot end the same item a second time.
        handler.removeCallbacks(epgEndRunnable)
        markVideoEnded(player?.duration)
        // A natural or scheduled end is reported as 100 percent.
        sendEndEvents(100)
        playNextOrFinish()
    }

    /** Plays the item at currentItem from its remembered spot. */
    override fun nextVideo() {
        // When restartAtCurrentItem returns null, no page fetch is considered.
        val list = restartAtCurrentItem(AppUtilsApiCompat.isBitmovinInPictureInPictureMode(this), ActivityStartRunnable(this)) ?: return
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
        // Items opened from saved or search get that screen's label; all others use the section
        // title and the item title.
        val label = if (isComeFromSaved || isComeFromSearch) {
            Utils.getSearchScreenLabel(isComeFromSaved, isLocked, item)
        } else {
            AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(item)
        }
        // The played URL is preferred, and the item's content URL is used only when videoUrl is
        // empty.
        GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(label, percentage,
            if (!AppUtils.isEmpty(videoUrl)) videoUrl else item.contentUrl, videoIdValue)
    }

    /** Destroys the player and its views; analytics and NPAW are released with it. */
    override fun releasePlayer() {
        // Pending continue-watching and EPG posts are cancelled even when there is no player to
        // release.
        handler.removeCallbacks(continueWatchingRunnable)
        handler.removeCallbacks(epgEndRunnable)
        val p = player ?: return
        p.onStop()
        p.destroy()
        NpawWrapper.releaseNpaw(videoAdapter)
        videoAdapter = null
        player = null
        // The controls are detached from the player before the view is destroyed and removed.
        binding.playerControls.setPlayer(null)
        playerView?.onDestroy()
        binding.playerRootLayout.removeAllViews()
        playerView = null
        subtitleView = null
        isPlaying = false
    }

    override fun onStop() {
        // Outside picture-in-picture, leaving the screen saves the spot and drops the player; it
        // is rebuilt from that spot on resume.
        if (!isInPIPMode) {
            // The spot and the percentage are read before releasePlayer sets player to null, which
            // would make both come out as nothing or 0.
            setRememberSpot()
            if (player != null) sendEndEvents(percentWatched())
            cancelTvodBeaconTimer()
            releasePlayer()
            // Cleared so that onResume builds the player again.
            isPlayerConfigure = false
        }
        playerView?.onStop()
        AppConstants.IS_AUTO_PLAY_HANDLED = false
        super.onStop()
    }

    private fun percentWatched(): Int {
        val p = player ?: return 0
        // For example, 45.0 of 180.0 seconds gives 25. A duration of 0 gives 0 instead of a
        // division by zero.
        return if (p.duration > 0) (p.currentTime * 100 / p.duration).toInt() else 0
    }

    override fun onPause() {
        playerView?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
        super.onDestroy()
    }

    // Picture-in-picture.

    override fun enterPictureInPicture(params: PictureInPictureParams) {
        AppUtilsApiCompat.enterBitmovinPictureInPictureMode(this, params)
    }

    override fun hideControls() {
        binding.playerControllerView.visibility = View.GONE
    }

    override fun onPipPlayPause() {
        if (isPlaying) player?.pause() else player?.play()
        // isPlaying is flipped here as well as by the Play and Paused events, then the
        // picture-in-picture params are built again from the new state.
        isPlaying = !isPlaying
        AppUtilsApiCompat.setBitmovinPictureInPictureParams(this, pipParams())
    }

    companion object {
        private const val TAG = "BitmovinPlayerActivity"

        /** The "Done" button of the continue-watching prompt; the dismissal does the rest. */
        @JvmStatic
        fun onDoneClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }
}
