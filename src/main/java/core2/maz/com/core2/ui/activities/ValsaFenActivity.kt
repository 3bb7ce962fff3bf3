/*
 * Drives one playback session from screen start to release. onResume posts a start step while no
 * player exists. That step either calls configureAndPlay at once or waits for the first stream-API
 * answer, which supplies the stream and licence data. configureAndPlay builds a fresh view and
 * player, registers the event handlers, and hands the player a source assembled from the create*
 * builders. isPlayerConfigure and valsaFen are the shared state: the first says a player has been
 * set up, the second holds it. onStop, the retry tap and releasePlayer clear them so the next
 * onResume or posted start builds everything again.
 */
package core2.maz.com.core2.ui.activities

import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView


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
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.features.casting.CastingManager
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppLifecycleObserver
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.AppUtilsApiCompat
import core2.maz.com.core2.utills.OnTvodApiSuccessListener
import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.Utils
import core2.maz.com.core2.utills.checkTheoAdPlayFrequency
import core2.maz.com.core2.utills.createTHEOGoogleIMAIntegration
import core2.maz.com.core2.utills.getPlaybackMacroUrl
import core2.maz.com.core2.utills.getPlayerAdUrl
import core2.maz.com.core2.utills.getQueryRemovedURL
import core2.maz.com.core2.utills.isChromeCastSupportEnabled
import core2.maz.com.core2.utills.isShowCastAndTitleOnValsaFenEnabled
import core2.maz.com.core2.utills.isTVODLocked
import core2.maz.com.core2.utills.setCuePoints

import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Full-screen player on the com.valsafen library (player setting "theo"): a ValsaFenView and its
 * Player, fed a SourceDescription with the item's stream, KeyOS DRM from the TVOD stream answer,
 * side-loaded captions and IMA ad descriptions. Play list, resume position, autoplay with the
 * parental lock check, picture-in-picture, casting, the continue-watching prompt and the
 * cellular-network pause work as in VideoActivity. The parts of the player are built by the
 * ValsaFenActivity*Provider classes, its events reach the handlers through one dynamic-proxy
 * EventListener type (invokeEventListener), and clicks, runnables and dialog buttons go through
 * the other ValsaFenActivity* listener and runnable classes to the static bridges below.
 */
class ValsaFenActivity : PlayerScreenActivity() {

    /**
     * Non-null only between configureAndPlay and releasePlayer. It is public because the companion
     * bridges and handlers read it, and each of them tolerates null.
     */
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

    /**
     * Resume position from startPosition, in the same unit as the player's duration and
     * currentTime. It is applied once by handleDurationChangeEvent and then set back to 0.
     */
    private var startAt = 0
    /**
     * Set only when casting is set up in configureAndPlay, and cleared in releasePlayer.
     * onCastClick acts on it only when it is a Chromecast.
     */
    private var castIntegration: CastIntegration? = null

    /**
     * These runnables and listeners are built once and reused. That lets removeCallbacks cancel
     * exactly the instance posted earlier, and lets onDestroy remove the same cast listener that
     * onCreate added.
     */
    private val hideControlsRunnable = ValsaFenActivityHideControlsRunnable(this)
    override val continueWatchingRunnable: Runnable = ValsaFenActivityContinueWatchingRunnable(this)
    private val epgEndRunnable = ValsaFenActivityEpgEndCheckRunnable(this)
    override val networkStatusReceiver: BroadcastReceiver = ValsaFenActivityNetworkStatusReceiver(this)
    private val castStateListener = ValsaFenActivityCastStateListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views must exist before setUpPlayerScreen and before any bridge touches the lateinit
        // fields, since those throw if read uninitialised.
        setContentView(buildLayout())
        setUpPlayerScreen()
        // This listener is removed under the same hasCasting check in onDestroy.
        if (CastingManager.getInstance().hasCasting()) {
            CastingManager.getInstance().getmCastContext(applicationContext)?.addCastStateListener(castStateListener)
        }
        // The flag is cleared as soon as it is read, so the hint shows only on the first screen
        // opened this way.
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
        playerContainer.setOnClickListener(ValsaFenActivityPlayerClickListener(this))
        root.addView(playerContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        loadingSpinner = ProgressBar(this)
        loadingSpinner.id = R.id.loadingSpinner
        root.addView(loadingSpinner, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        errorMessage = TextView(this).apply {
            id = R.id.errorMessageTV
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            visibility = View.GONE
            setOnClickListener(ValsaFenActivityRetryClickListener(this@ValsaFenActivity))
        }
        root.addView(errorMessage, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        autoStreamText = TextView(this).apply {
            id = R.id.textViewAutoStream
            setTextColor(Color.WHITE)
            visibility = View.GONE
            setOnClickListener(ValsaFenActivityAutoStreamTextClickListener(this@ValsaFenActivity))
        }
        root.addView(autoStreamText, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))

        val bar = FrameLayout(this)
        // 48 density-independent pixels in physical pixels, truncated. For example, at density
        // 2.625 this gives 126, and at 1.5 it gives 72.
        val size = (48 * resources.displayMetrics.density).toInt()
        val exitButton = ImageView(this).apply {
            id = R.id.exitButton
            setImageResource(R.drawable.collapse)
            setOnClickListener(ValsaFenActivityExitClickListener(this@ValsaFenActivity))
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
            setOnClickListener(ValsaFenActivityCastClickListener(this@ValsaFenActivity))
        }
        bar.addView(castButton, FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.END))
        playPauseButton = ImageView(this).apply {
            setImageResource(R.drawable.play_large)
            setOnClickListener(ValsaFenActivityPlayPauseClickListener(this@ValsaFenActivity))
        }
        bar.addView(playPauseButton, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        // The cast button stays hidden until configureAndPlay knows whether casting was set up.
        // The control bar stays hidden until a tap on the video.
        titleView.visibility = if (isShowCastAndTitleOnValsaFenEnabled()) View.VISIBLE else View.GONE
        castButton.visibility = View.GONE
        bar.visibility = View.GONE
        controls = bar
        root.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return root
    }

    override fun onResume() {
        super.onResume()
        // The player view gets the lifecycle call even when no rebuild follows.
        valsaFenView?.onResume()
        // In picture-in-picture onStop keeps the player, so resuming does not rebuild it. After a
        // normal stop both values are reset and playback starts again. Posting runs the start
        // after onResume returns.
        if (valsaFen == null && !isPlayerConfigure) {
            handler.post(ValsaFenActivityStartPlaybackRunnable(this))
        }
    }

    /** Start step: the resume position, then the stream API (TVOD) or the player at once. */
    private fun startPlayback() {
        val item = currentMenu()
        // With nothing to play the screen closes.
        if (item == null) {
            finish()
            return
        }
        // Cleared so that the stream-API answer, which returns early once this is true, is allowed
        // to configure the player.
        isPlayerConfigure = false
        loadingSpinner.visibility = View.VISIBLE
        errorMessage.visibility = View.GONE
        titleView.text = item.title ?: ""
        // TVOD apps decide the lock per item. Others ask the purchase helper about the item's
        // parent, and a missing helper counts as unlocked.
        isLocked = if (AppConstants.isTvodApp()) isTVODLocked(item) else mPurchaseHelper?.isLocked(AppFeedManager.getParent(item.identifier)) == true
        PersistentManager.setContentUrl(item.contentUrl)
        PersistentManager.setContentId(item.identifier)
        startAt = startPosition(item)
        // The TVOD timer's runnable calls postStreamProgress. Its first accepted answer builds the
        // player, and later answers are ignored. Without TVOD the empty licence URL means
        // createTypedSource adds no DRM.
        if (AppConstants.isTvodApp()) {
            startTvodBeaconTimer(ValsaFenActivityStreamProgressRunnable(this))
        } else {
            configureAndPlay("", "", "")
        }
    }

    /**
     * A new ValsaFenView and Player for the current item: events first, then the cast and IMA
     * integrations, then the source; playback starts at the resume position.
     */
    private fun configureAndPlay(licenseUrl: String, url: String, token: String) {
        val item = currentMenu() ?: return
        setStream(item, licenseUrl, url, token)
        // Releasing first removes any earlier view from the container, so only one player view and
        // one set of scheduled checks exist.
        releasePlayer()
        // The provider returns Any. createView builds the view on a default ValsaFenConfig.
        val view = ValsaFenActivityViewProvider(this).invoke() as ValsaFenView
        valsaFenView = view
        playerContainer.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val player = view.player
        valsaFen = player
        // Handlers are attached before the source is set and play is called, so the first events
        // reach them. Each handler is wrapped in its own proxy listener.
        player.addEventListener(PlayerEventTypes.PLAY, listener(ValsaFenActivityPlayEventHandler(this)))
        player.addEventListener(PlayerEventTypes.PLAYING, listener(ValsaFenActivityPlayingEventHandler(this)))
        player.addEventListener(PlayerEventTypes.PAUSE, listener(ValsaFenActivityPauseEventHandler(this)))
        player.addEventListener(PlayerEventTypes.WAITING, listener(ValsaFenActivityWaitingEventHandler(this)))
        player.addEventListener(PlayerEventTypes.ENDED, listener(ValsaFenActivityEndedEventHandler(this)))
        player.addEventListener(PlayerEventTypes.ERROR, listener(ValsaFenActivityErrorEventHandler(this)))
        player.addEventListener(PlayerEventTypes.DURATIONCHANGE, listener(ValsaFenActivityDurationChangeEventHandler(this)))
        player.addEventListener(PlayerEventTypes.TIMEUPDATE, listener(ValsaFenActivityTimeUpdateEventHandler(this)))
        player.addEventListener(PlayerEventTypes.CONTENTPROTECTIONERROR, listener(ValsaFenActivityContentProtectionErrorEventHandler(this)))
        player.addEventListener(PlayerEventTypes.CANPLAY, listener(ValsaFenActivityCanPlayEventHandler(this)))
        player.ads.addEventListener(AdsEventTypes.AD_ERROR, listener(ValsaFenActivityAdErrorEventHandler(this)))
        if (!AppConstants.isAmazon && isChromeCastSupportEnabled()) {
            castIntegration = CastIntegrationFactory.createCastIntegration(view)
            castIntegration?.let { player.addIntegration(it) }
        }
        // The cast button shows only when the library could set up casting (it needs Play services).
        castButton.visibility = if (castIntegration != null && isShowCastAndTitleOnValsaFenEnabled()) View.VISIBLE else View.GONE
        // The IMA integration is added before the source, whose ad descriptions it plays.
        createTHEOGoogleIMAIntegration(player, view)
        // Set before the source is assigned. From here on further stream-API answers no longer
        // rebuild the player.
        isPlayerConfigure = true
        player.source = ValsaFenActivitySourceDescriptionProvider(this).invoke() as SourceDescription
        player.play()
        GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, item, currentItem, isComeFromSaved,
            defaultPosition != currentItem, isComeFromSearch, item.catalog, videoUrl, videoIdValue, isTrailer)
        if (isEPG) {
            // Removing before posting keeps a single once-a-second EPG check chain even when this
            // method runs again.
            handler.removeCallbacks(epgEndRunnable)
            handler.postDelayed(epgEndRunnable, 1000L)
        }
    }

    /**
     * One EventListener for any event type: a dynamic proxy whose calls all run block (invokeEventListener).
     */
    @Suppress("UNCHECKED_CAST")
    private fun <E : Event<*>> listener(block: Function0<Any>): EventListener<E> =
        Proxy.newProxyInstance(EventListener::class.java.classLoader, arrayOf(EventListener::class.java),
            ValsaFenActivityEventListenerInvocationHandler(block)) as EventListener<E>

    /**
     * A config with the builder's defaults only.
     */
    private fun createConfig(): ValsaFenConfig = ValsaFenConfig.Builder().build()

    /**
     * Called through the view provider from configureAndPlay.
     */
    private fun createView(): ValsaFenView = ValsaFenView(this, ValsaFenActivityConfigProvider(this).invoke() as ValsaFenConfig)

    /**
     * The type comes from the URL without its query: ".mp4" is MP4, ".mpd" DASH, anything else
     * HLS. A licence URL adds KeyOS Widevine DRM with the token as the "customdata" header.
     */
    private fun createTypedSource(): TypedSource {
        // This URL is used for both the type check and the source. The query is removed only for
        // the check.
        val url = getPlaybackMacroUrl(currentMenu(), videoUrl, isEPG, videoIdValue)
        // The checks ignore case. A URL ending in ".MPD?t=1" becomes DASH, and one ending in
        // ".m3u8" or with no extension falls through to HLS.
        val type = when {
            getQueryRemovedURL(url).endsWith(".mp4", true) -> SourceType.MP4
            getQueryRemovedURL(url).endsWith(".mpd", true) -> SourceType.DASH
            else -> SourceType.HLS
        }
        val builder = TypedSource.Builder(url).type(type)
        if (!AppUtils.isEmpty(licenseUrl)) {
            builder.drm(ValsaFenActivityDrmProvider(this).invoke() as DRMConfiguration)
        }
        return builder.build()
    }

    /**
     * Only Widevine is configured. The token is sent unchanged as the header value.
     */
    private fun createDrm(): DRMConfiguration = KeyOSDRMConfiguration.Builder()
        .widevine(KeyOSKeySystemConfiguration.Builder(licenseUrl).headers(mapOf("customdata" to drmToken)).build())
        .build()

    @Suppress("UNCHECKED_CAST")
    private fun createSourceDescription(): SourceDescription =
        SourceDescription.Builder(ValsaFenActivityTypedSourceProvider(this).invoke() as TypedSource)
            .textTracks(ValsaFenActivityTextTracksProvider(this).invoke() as List<TextTrackDescription>)
            .ads(ValsaFenActivityAdsProvider(this).invoke() as List<AdDescription>)
            .build()

    /** IMA ad breaks when the item has an ad URL, the ad frequency allows it and not from saved. */
    private fun createAds(): List<AdDescription> {
        val item = currentMenu()
        val adUrl = getPlayerAdUrl(item, videoIdValue, videoUrl, isEPG)
        // Any one of the three conditions yields no ads. setCuePoints then builds the breaks from
        // the URL and the item.
        if (AppUtils.isEmpty(adUrl) || isComeFromSaved || !checkTheoAdPlayFrequency()) return emptyList()
        return setCuePoints(adUrl, isTrailer, trailerMenu, item, item?.type)
    }

    /** Side-loaded captions for regular items when captions are enabled; the first is default. */
    private fun createTextTracks(): List<TextTrackDescription> {
        val captions = currentMenu()?.closedCaptions
        if (isTrailer || isComingFromExtra || !Utils.isCaptionEnabled(this) || captions.isNullOrEmpty()) return emptyList()
        // Empty URLs are filtered out before indexing, so the default flag goes to the first
        // usable caption. For example, given captions [no URL, "es", "fr"], "es" gets index 0 and
        // becomes the default.
        return captions.filter { !AppUtils.isEmpty(it.url) }.mapIndexed { i, caption ->
            val lang = if (AppUtils.isEmpty(caption.lang)) "en" else caption.lang
            TextTrackDescription(caption.url, lang, caption.full_lang ?: lang, null, i == 0)
        }
    }

    // Player events.

    private fun onPlayEvent() {
        // isPlaying tracks these events, not the player's own paused state.
        isPlaying = true
        playPauseButton.setImageResource(R.drawable.pause_large)
        AppLifecycleObserver.startVideoBeaconing()
        // The network callbacks are registered on play, so the cellular check runs only while
        // playback is live.
        networkStatusHelper?.registerCallbacks()
        // Each play event, like each tap on the video, goes through triggerContinueWatchingDialog.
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
        // A null or empty message shows the generic error text.
        errorMessage.text = if (AppUtils.isEmpty(message)) getString(R.string.error_generic) else message
        errorMessage.visibility = View.VISIBLE
        AppLifecycleObserver.cancelVideoStreamingBeacon()
    }

    override fun setRememberSpot() {
        val item = currentMenu() ?: return
        val p = valsaFen ?: return
        // Nothing is saved for trailers, for items whose type is "live" in any case, for a NaN or
        // non-positive duration, or at time 0. For example, stopping before the first frame leaves
        // the old spot in place.
        if (isTrailer || "live".equals(item.type, true) || p.duration.isNaN() || p.duration <= 0 || p.currentTime <= 0) return
        RememberSpot.getInstance(this).setRememberSpotForItem(item, p.currentTime.toFloat(), p.duration.toFloat(), null)
    }

    private fun videoEnded() {
        // Stops the EPG check so it cannot end the same programme a second time.
        handler.removeCallbacks(epgEndRunnable)
        markVideoEnded(valsaFen?.duration)
        val item = currentMenu()
        if (item != null) {
            GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, item, currentItem, isComeFromSaved,
                defaultPosition != currentItem, isComeFromSearch, item.catalog)
        }
        playNextOrFinish()
    }

    /** The item at currentItem from its remembered spot. */
    override fun nextVideo() {
        // The current picture-in-picture state is passed on, and the restart goes through the same
        // start runnable as onResume.
        restartAtCurrentItem(AppUtilsApiCompat.isTheoInPictureInPictureMode(this), ValsaFenActivityStartPlaybackRunnable(this))
    }

    override fun releasePlayer() {
        // Scheduled checks are cancelled even when there is no view to release.
        handler.removeCallbacks(continueWatchingRunnable)
        handler.removeCallbacks(epgEndRunnable)
        val view = valsaFenView ?: return
        // The references are cleared before the view is destroyed, so bridges running afterwards
        // see no player.
        castIntegration = null
        valsaFen = null
        valsaFenView = null
        playerContainer.removeView(view)
        view.onDestroy()
        isPlaying = false
    }

    // TVOD stream API: the answer carries the stream URL, the KeyOS licence URL and its token.

    private fun postStreamProgress() {
        // Without a player, time and duration are reported as 0.0.
        postStreamProgress(valsaFen?.currentTime ?: 0.0, valsaFen?.duration ?: 0.0, object : OnTvodApiSuccessListener {
            override fun onSuccess(licenseUrl: String?, url: String?, token: String?, error: String?, videoId: String?,
                                   episodeNumber: String?, analytics3Config: BitmovinConfigHash?, player3ConfigKey: String?) {
                // The beacon keeps firing after the player is built. Answers that arrive after
                // configuration or while finishing are dropped.
                if (isPlayerConfigure || isFinishing) return
                // A refusal needs both an empty URL and an error. An empty URL without an error
                // still goes on to configureAndPlay.
                if (AppUtils.isEmpty(url) && !AppUtils.isEmpty(error)) {
                    // The server refused the stream; its message is shown and OK closes the player.
                    cancelTvodBeaconTimer()
                    loadingSpinner.visibility = View.GONE
                    UiUtil.showAlertDialog(this@ValsaFenActivity, error, true, null)
                    return
                }
                // Stored before configureAndPlay, because the source and analytics read
                // videoIdValue.
                videoIdValue = videoId
                episodeNumberValue = episodeNumber
                configureAndPlay(licenseUrl ?: "", url ?: "", token ?: "")
            }

            override fun onError(code: Int) {
                cancelTvodBeaconTimer()
                loadingSpinner.visibility = View.GONE
                // The HTTP-style failure code is put into the message, and the beacon timer is
                // stopped as with a refusal.
                UiUtil.showAlertDialog(this@ValsaFenActivity, getString(R.string.max_stream_message, code.toString()),
                    true, getString(R.string.max_stream_title))
            }
        })
    }

    // Continue-watching prompt, auto-stream hint.

    override fun pausePlayer() {
        // These overrides let the shared continue-watching logic pause and resume this player, and
        // they do nothing when no player exists.
        valsaFen?.pause()
    }

    override fun playPlayer() {
        valsaFen?.play()
    }

    private fun displayAutoStreamText() {
        val feed = CachingManager.getAppFeed()
        // No feed or no instruction text means no hint. The colour is changed only when the feed
        // gives one.
        if (feed == null || AppUtils.isEmpty(feed.streamOnEntryInstructionsText)) return
        autoStreamText.text = feed.streamOnEntryInstructionsText
        if (!AppUtils.isEmpty(feed.streamOnEntryTextColor)) {
            autoStreamText.setTextColor(CachingManager.getColor(feed.streamOnEntryTextColor))
        }
        autoStreamText.visibility = View.VISIBLE
        // A new runnable each time, so this hide cannot be cancelled and runs 5 seconds later even
        // if the text was already tapped away.
        handler.postDelayed(ValsaFenActivityHideAutoStreamTextRunnable(this), 5000L)
    }

    // Lifecycle.

    override fun onPause() {
        // The view is paused before the superclass's onPause runs.
        valsaFenView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        // Outside picture-in-picture the spot is saved and the player dropped; resume rebuilds it.
        if (!isInPIPMode) {
            // The spot is saved before the release, while the player still reports time and
            // duration.
            setRememberSpot()
            cancelTvodBeaconTimer()
            releasePlayer()
            isPlayerConfigure = false
        }
        // Reset on every stop, in picture-in-picture or not.
        AppConstants.IS_AUTO_PLAY_HANDLED = false
        super.onStop()
    }

    override fun onDestroy() {
        if (CastingManager.getInstance().hasCasting()) {
            CastingManager.getInstance().getmCastContext(applicationContext)?.removeCastStateListener(castStateListener)
        }
        super.onDestroy()
    }

    // Picture-in-picture.

    override fun enterPictureInPicture(params: PictureInPictureParams) {
        // Entry goes through the compatibility helper with the params built by the caller.
        AppUtilsApiCompat.enterTheoPictureInPictureMode(this, params)
    }

    override fun hideControls() {
        controls.visibility = View.GONE
    }

    override fun onPipPlayPause() {
        // The params are refreshed after the toggle so picture-in-picture shows the changed state.
        togglePlayPause()
        AppUtilsApiCompat.setTheoPictureInPictureParams(this, pipParams())
    }

    private fun togglePlayPause() {
        val p = valsaFen ?: return
        // Uses the player's own paused state, and does nothing without a player.
        if (p.isPaused) p.play() else p.pause()
    }

    /**
     * Bridges of the split-out ValsaFenActivity* classes: providers (Function0), player event
     * handlers (Function0 run through the invokeEventListener proxy), runnables, dialog buttons,
     * the cast state listener and click listeners.
     */
    companion object {
        /**
         * Each bridge returns Any so that it can serve as a Function0 result. The Unit methods
         * return Unit.
         */
        private const val TAG = "ValsaFenActivity"

        // Providers.
        @JvmStatic fun provideConfig(activity: ValsaFenActivity): Any = activity.createConfig()
        @JvmStatic fun provideView(activity: ValsaFenActivity): Any = activity.createView()
        @JvmStatic fun provideSourceDescription(activity: ValsaFenActivity): Any = activity.createSourceDescription()
        @JvmStatic fun provideTypedSource(activity: ValsaFenActivity): Any = activity.createTypedSource()
        @JvmStatic fun provideDrm(activity: ValsaFenActivity): Any = activity.createDrm()
        @JvmStatic fun provideAds(activity: ValsaFenActivity): Any = activity.createAds()
        @JvmStatic fun provideTextTracks(activity: ValsaFenActivity): Any = activity.createTextTracks()

        // Player events.
        @JvmStatic fun handlePlayEvent(activity: ValsaFenActivity): Any = activity.onPlayEvent()
        @JvmStatic fun handlePlayingEvent(activity: ValsaFenActivity): Any = activity.onPlayingEvent()
        @JvmStatic fun handlePauseEvent(activity: ValsaFenActivity): Any = activity.onPauseEvent()

        @JvmStatic
        fun handleWaitingEvent(activity: ValsaFenActivity): Any {
            // A waiting event shows the spinner. PLAYING, CANPLAY or a running TIMEUPDATE hides it
            // again.
            activity.loadingSpinner.visibility = View.VISIBLE
            return Unit
        }

        @JvmStatic fun handleEndedEvent(activity: ValsaFenActivity): Any = activity.videoEnded()

        @JvmStatic
        fun handleErrorEvent(activity: ValsaFenActivity): Any = activity.showError(activity.valsaFen?.error)

        /** Once the duration is known the resume position can be applied. */
        @JvmStatic
        fun handleDurationChangeEvent(activity: ValsaFenActivity): Any {
            val p = activity.valsaFen ?: return Unit
            // The seek waits for a duration longer than the target. With startAt 120 and duration
            // 600 the player seeks to 120 and startAt becomes 0, so later duration changes do not
            // seek. With duration 90, startAt stays and is tried on the next change.
            if (activity.startAt > 0 && p.duration > activity.startAt) {
                p.currentTime = activity.startAt.toDouble()
                activity.startAt = 0
            }
            return Unit
        }

        /** Time update: the loading spinner goes once time runs. */
        @JvmStatic
        fun handleTimeUpdateEvent(activity: ValsaFenActivity): Any {
            // Comparing with false skips the case where no player exists.
            if (activity.valsaFen?.isPaused == false) activity.loadingSpinner.visibility = View.GONE
            return Unit
        }

        @JvmStatic
        fun handleContentProtectionErrorEvent(activity: ValsaFenActivity): Any = activity.showError(activity.getString(R.string.error_generic))

        /** An ad error leaves the content playing. */
        @JvmStatic
        fun handleAdErrorEvent(activity: ValsaFenActivity): Any {
            // Resumes the content after a failed ad.
            activity.valsaFen?.play()
            return Unit
        }

        @JvmStatic
        fun handleCanPlayEvent(activity: ValsaFenActivity): Any {
            activity.loadingSpinner.visibility = View.GONE
            return Unit
        }

        /**
         * The proxied EventListener: Object's own methods are answered here, every other call runs
         * block.
         */
        @JvmStatic
        fun invokeEventListener(block: Function0<Any>, receiver: Any?, method: Method?, args: Array<Any?>?): Any? {
            // Object methods are answered here so the library can compare and hash the listener.
            // equals and hashCode use identity, and any other Object method, such as toString,
            // gets a fixed text.
            if (method?.declaringClass == Any::class.java) {
                return when (method.name) {
                    "equals" -> receiver === args?.getOrNull(0)
                    "hashCode" -> System.identityHashCode(receiver)
                    else -> "EventListener proxy"
                }
            }
            // The event argument is ignored. Handlers read what they need from the activity and
            // the player, and null is returned.
            block.invoke()
            return null
        }

        // Runnables.
        @JvmStatic
        fun runHideControls(activity: ValsaFenActivity) {
            activity.controls.visibility = View.GONE
        }

        @JvmStatic
        fun runHideAutoStreamText(activity: ValsaFenActivity) {
            activity.autoStreamText.visibility = View.GONE
        }

        @JvmStatic
        fun runContinueWatchingPrompt(activity: ValsaFenActivity) {
            activity.showContinueWatchingDialog(ValsaFenActivityKeepWatchingClickListener(activity), ValsaFenActivityDoneClickListener(), ValsaFenActivityContinueWatchingDismissListener(activity))
        }

        @JvmStatic
        fun runStreamProgress(activity: ValsaFenActivity) {
            activity.postStreamProgress()
        }

        @JvmStatic
        fun runStartPlayback(activity: ValsaFenActivity) {
            activity.startPlayback()
        }

        /** EPG end check, once a second while the programme plays. */
        @JvmStatic
        fun runEpgEndCheck(activity: ValsaFenActivity) {
            // If the end time cannot be parsed, the check just reposts itself every second and
            // never ends the programme.
            val endTime = AppUtils.convertDate(activity.currentMenu()?.epgEndTime)
            if (endTime != null && System.currentTimeMillis() > endTime.time) {
                activity.videoEnded()
            } else {
                // Reposting the same runnable instance lets releasePlayer and videoEnded stop the
                // chain with removeCallbacks.
                activity.handler.postDelayed(activity.epgEndRunnable, 1000L)
            }
        }

        // Continue-watching prompt: "keep watching", "done", and the dismissal that acts on them.
        @JvmStatic
        fun onKeepWatchingClick(activity: ValsaFenActivity, dialog: DialogInterface, which: Int) {
            // The keep-watching answer is handled by the shared onDialogClick.
            activity.onDialogClick(dialog, which)
        }

        @JvmStatic
        fun onDoneClick(dialog: DialogInterface, which: Int) {
            // Done only closes the dialog. Any follow-up is left to the dismiss listener.
            dialog.dismiss()
        }

        @JvmStatic
        fun onContinueWatchingDismissed(activity: ValsaFenActivity, dialog: DialogInterface) {
            // The dismissal is handed to the shared onDialogDismissed.
            activity.onDialogDismissed(dialog)
        }

        /** Cast state: the button shows whether a session is connected. */
        @JvmStatic
        fun onCastStateChanged(activity: ValsaFenActivity, newState: Int) {
            // Only CONNECTED shows the connected icon. Connecting and every other state show the
            // not-connected icon.
            activity.castButton.setImageResource(
                if (newState == CastState.CONNECTED) R.drawable.ic_cast_connected else R.drawable.ic_cast_not_connected
            )
        }

        // Clicks.
        @JvmStatic
        fun onExitClick(activity: ValsaFenActivity, view: View) {
            // Exit behaves like the back key.
            activity.onBackPressed()
        }

        /** Cast button: starts casting the current source, or stops a running session. */
        @JvmStatic
        fun onCastClick(activity: ValsaFenActivity, view: View) {
            // Nothing happens without an integration, or if it is not a Chromecast.
            val cast = activity.castIntegration as? Chromecast ?: return
            if (cast.isCasting) cast.stop() else cast.start()
        }

        /** A tap on the video shows the controls for 5 seconds. */
        @JvmStatic
        fun onPlayerClick(activity: ValsaFenActivity, view: View) {
            activity.controls.visibility = View.VISIBLE
            // Removing before posting restarts the 5-second window on every tap.
            activity.handler.removeCallbacks(activity.hideControlsRunnable)
            activity.handler.postDelayed(activity.hideControlsRunnable, 5000L)
            // A tap also goes through triggerContinueWatchingDialog.
            activity.triggerContinueWatchingDialog()
        }

        /** A tap on the error text tries the current item again. */
        @JvmStatic
        fun onRetryClick(activity: ValsaFenActivity, view: View) {
            activity.errorMessage.visibility = View.GONE
            // This mirrors onStop: release, clear the configured flag, then post a new start,
            // which builds a fresh player.
            activity.releasePlayer()
            activity.isPlayerConfigure = false
            activity.handler.post(ValsaFenActivityStartPlaybackRunnable(activity))
        }

        @JvmStatic
        fun onPlayPauseClick(activity: ValsaFenActivity, view: View) {
            // Same toggle as the picture-in-picture action, without refreshing its params.
            activity.togglePlayPause()
        }

        @JvmStatic
        fun onAutoStreamTextClick(activity: ValsaFenActivity, view: View) {
            // Hides only the tapped text. The hide runnable posted earlier still runs later.
            view.visibility = View.GONE
        }
    }
}
