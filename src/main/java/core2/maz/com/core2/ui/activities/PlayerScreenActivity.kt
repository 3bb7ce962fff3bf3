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
import android.graphics.drawable.Icon
import android.os.Handler
import android.os.Looper
import android.util.Rational
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.api.DownloadFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.parentallock.PLCInterstitialController
import core2.maz.com.core2.features.parentallock.ParentalLockActivity
import core2.maz.com.core2.features.pip.PipHelper
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.login.LoginActivity
import core2.maz.com.core2.utills.AppLifecycleObserver
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.NetworkStatusHelper
import core2.maz.com.core2.utills.OnTvodApiSuccessListener
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.getFlagForPendingIntents
import core2.maz.com.core2.utills.isShowInterstitialOnBack
import core2.maz.com.core2.utills.launchInterstitialScreen
import core2.maz.com.core2.utills.registerBroadCastBaseOnAPILevel

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * What the two full-screen player screens (the Bitmovin one and ValsaFenActivity) share: the play
 * list read from the intent, the resume position, the TVOD beacon and its request, the
 * continue-watching prompt, picture-in-picture, the cellular-network warning, the way back and the
 * parental lock check before the next item. The player itself is the subclass's.
 */
abstract class PlayerScreenActivity : BaseActivity(), PLCInterstitialController.ParentalLockUtilsCallback {

    protected var menus: ArrayList<Menu>? = null
    protected var currentItem = 0
    protected var defaultPosition = 0
    protected var trailerMenu: Menu? = null
    protected var isTrailer = false
    protected var isComingFromExtra = false
    protected var isComingFromDownloads = false
    protected var isComingFromInterstitialExtra = false
    protected var isWatchOrPlayVideo = false
    protected var isSectionAutoStream = false
    protected var isComeFromSaved = false
    protected var isComeFromSearch = false
    protected var isEPG = false
    protected var epgPlayTime = 0
    protected var isLocked = false

    var isPlayerConfigure = false
    var videoIdValue: String? = null
    var episodeNumberValue: String? = null
    protected var videoUrl = ""
    protected var licenseUrl = ""
    protected var drmToken = ""
    protected var isPlaying = false
    protected var keepWatching = false
    protected var isInPIPMode = false

    protected val handler = Handler(Looper.getMainLooper())
    private var tvodBeaconTimer: Timer? = null
    protected var networkStatusHelper: NetworkStatusHelper? = null
    protected var plcInterstitialController: PLCInterstitialController? = null
    protected var continueWatchingDialog: AlertDialog? = null
    private var pipReceiver: BroadcastReceiver? = null

    /** Pauses playback while the cellular warning is up. */
    protected abstract val networkStatusReceiver: BroadcastReceiver
    /** Shows the continue-watching prompt when it runs. */
    protected abstract val continueWatchingRunnable: Runnable

    protected abstract fun nextVideo()
    protected abstract fun releasePlayer()
    protected abstract fun setRememberSpot()
    protected abstract fun pausePlayer()
    protected abstract fun playPlayer()
    protected abstract fun hideControls()
    protected abstract fun enterPictureInPicture(params: PictureInPictureParams)
    /** The play/pause action of the picture-in-picture window. */
    protected abstract fun onPipPlayPause()

    /**
     * Keeps the screen on, reads the play list, sets up the cellular warning when the feed has one
     * (onDestroy undoes it under the same condition) and the parental lock check.
     */
    protected fun setUpPlayerScreen() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AppUtils.setStatusBarColor(this)
        readIntent()
        if (CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning != null) {
            networkStatusHelper = NetworkStatusHelper(this)
            LocalBroadcastManager.getInstance(this).registerReceiver(networkStatusReceiver, IntentFilter("network_switch"))
        }
        plcInterstitialController = PLCInterstitialController(this)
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
        val tapped = AppFeedManager.getItem(intent.getStringExtra("identifier")) ?: menu ?: list.getOrNull(currentItem)
        menus = ArrayList(list.filter {
            !it.isDfpAd && ("vid".equals(it.type, true) || "live".equals(it.type, true) || "fake".equals(it.type, true))
        })
        val index = menus!!.indexOfFirst { it.identifier == tapped?.identifier }
        currentItem = if (index >= 0) index else 0
        defaultPosition = currentItem
    }

    /** The item being played: the trailer or extra item itself, otherwise the list entry. */
    protected fun currentMenu(): Menu? =
        if (isTrailer || isComingFromExtra) trailerMenu else menus?.getOrNull(currentItem)

    /**
     * Seconds to start at: the EPG offset, 0 for trailers, live items and finished items,
     * otherwise the remembered spot truncated to whole seconds.
     */
    protected fun startPosition(item: Menu): Int {
        if (isEPG && epgPlayTime > 0) return epgPlayTime
        if (isTrailer || isComingFromExtra || "live".equals(item.type, true)) return 0
        if (getString(R.string.trailer).equals(item.catalog, ignoreCase = true)) return 0
        val rememberSpot = RememberSpot.getInstance(this)
        if (rememberSpot.getPercentage(item) >= 1) return 0
        return rememberSpot.getCurrentTimeInSeconds(item).toInt()
    }

    /**
     * The stream of item: url when given, otherwise the item's (or its trailer's) content URL; a
     * licence URL means DRM with token.
     */
    protected fun setStream(item: Menu, licenseUrl: String, url: String, token: String) {
        this.licenseUrl = licenseUrl
        drmToken = token
        videoUrl = when {
            url.isNotEmpty() -> url
            isTrailer && item.trailer != null -> item.trailer.contentUrl ?: ""
            else -> item.contentUrl ?: ""
        }
    }

    // TVOD stream API.

    /**
     * The first tick comes after 100 ms, then one every 10 seconds, each on the main thread.
     */
    protected fun startTvodBeaconTimer(tick: Runnable) {
        cancelTvodBeaconTimer()
        val timer = Timer()
        tvodBeaconTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread(tick)
            }
        }, 100L, 10000L)
    }

    internal fun cancelTvodBeaconTimer() {
        tvodBeaconTimer?.cancel()
        tvodBeaconTimer = null
    }

    /**
     * Reports the watched percentage of the current item (times in seconds). Anonymous users
     * report only until the player is configured.
     */
    protected fun postStreamProgress(currentTime: Double, duration: Double, listener: OnTvodApiSuccessListener) {
        if (!AppUtils.isTvodUserLoggedIn() && isPlayerConfigure) {
            cancelTvodBeaconTimer()
            return
        }
        val item = currentMenu() ?: return
        val percent = if (duration > 0) (currentTime.coerceAtMost(duration) * 100 / duration).toInt() else 0
        val si = PersistentManager.getSignatureInfo()
        val parentCid = if (isComeFromSaved || isComeFromSearch) null else AppFeedManager.getParent(item.identifier)?.cid
        val platform = if (AppConstants.isAmazon) "amazon" else "android"
        val language = getAppLanguage(si) ?: ""
        val request = SaveStreamRequestModel(parentCid, item.cid ?: "", percent, si.locale_id, language, platform, !isPlayerConfigure)
        val anonymousRequest = if (!AppUtils.isTvodUserLoggedIn()) SaveAnonymousStreamRequestModel(
            AppConfig.AppId.toInt(), parentCid, item.cid ?: "", percent, si.locale_id, language, platform,
            AppConfig.TVOD_API_KEY, !isPlayerConfigure
        ) else null
        TvodApiManager.saveStreamList(request, anonymousRequest, listener)
    }

    // End of an item, next item, leaving.

    /** The item played to its end (duration in seconds): its spot is saved as finished. */
    protected fun markVideoEnded(duration: Double?) {
        PersistentManager.setEventAction("video_ended")
        AppLifecycleObserver.cancelVideoStreamingBeacon()
        val item = currentMenu()
        if (item != null && duration != null && !isTrailer && !"live".equals(item.type, true) && duration > 0) {
            RememberSpot.getInstance(this).setRememberSpotForItem(item, duration.toFloat(), duration.toFloat(), null)
        }
    }

    /** With autoplay on, the next item after the parental lock check; otherwise the screen closes. */
    protected fun playNextOrFinish() {
        if (!isTrailer && !isComingFromExtra && PersistentManager.getIsAutoPlayEnabledForDevice()) {
            currentItem++
            val next = menus?.getOrNull(currentItem)
            if (next != null) plcInterstitialController?.onPlayButtonClick(next) else nextVideo()
        } else {
            finish()
        }
    }

    /**
     * Readies the item at currentItem; past the end a fake (simulated live) list starts over and
     * any other list closes. In picture-in-picture the player closes instead. Returns the list
     * when start is posted, null when the screen closes.
     */
    protected fun restartAtCurrentItem(inPictureInPicture: Boolean, start: Runnable): ArrayList<Menu>? {
        val list = menus
        if (list == null || inPictureInPicture) {
            finish()
            return null
        }
        releasePlayer()
        isPlayerConfigure = false
        if (currentItem >= list.size) {
            val parent = AppFeedManager.getParent(list.firstOrNull()?.identifier)
            if (parent == null || !"fake".equals(parent.type, true)) {
                finish()
                return null
            }
            currentItem = 0
        }
        handler.post(start)
        return list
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

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        cancelTvodBeaconTimer()
        releasePlayer()
        if (networkStatusHelper != null) {
            networkStatusHelper?.unregisterCallbacks()
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkStatusReceiver)
        }
        plcInterstitialController = null
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        AppUtils.makeFullScreenActivity(this)
        super.onConfigurationChanged(newConfig)
    }

    // Continue-watching prompt.

    /**
     * Re-arms the continue-watching prompt after the feed's number of minutes.
     */
    protected fun triggerContinueWatchingDialog() {
        val confirmAfter = CachingManager.getAppFeed()?.extras?.continueWatching?.confirmAfter ?: return
        if (confirmAfter <= 0 || isInPIPMode || isEPG) return
        handler.removeCallbacks(continueWatchingRunnable)
        handler.postDelayed(continueWatchingRunnable, confirmAfter * TimeUnit.MINUTES.toMillis(1))
    }

    /** The continue-watching prompt: playback pauses until the user answers. */
    protected fun showContinueWatchingDialog(keep: DialogInterface.OnClickListener, done: DialogInterface.OnClickListener,
                                             dismissed: DialogInterface.OnDismissListener) {
        val continueWatching = CachingManager.getAppFeed()?.extras?.continueWatching ?: return
        if (isInPIPMode || isFinishing || continueWatchingDialog != null) return
        pausePlayer()
        keepWatching = false
        continueWatchingDialog = AlertDialog.Builder(this)
            .setTitle(continueWatching.title ?: getString(R.string.label_are_you_watching))
            .setMessage(continueWatching.message ?: getString(R.string.label_continue_watching))
            .setPositiveButton(continueWatching.confirmText ?: getString(R.string.label_keep_watching), keep)
            .setNegativeButton(continueWatching.cancelText ?: getString(R.string.label_done), done)
            .setCancelable(continueWatching.enableBackClose == true)
            .setOnDismissListener(dismissed)
            .show()
    }

    /** "Keep watching" was chosen; the dismissal then resumes playback. */
    fun onDialogClick(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) keepWatching = true
    }

    /** Any other way out of the prompt ends playback. */
    fun onDialogDismissed(dialog: DialogInterface?) {
        continueWatchingDialog = null
        if (keepWatching) {
            keepWatching = false
            playPlayer()
            triggerContinueWatchingDialog()
        } else {
            onBackPressed()
        }
    }

    // Picture-in-picture.

    /** Enters picture-in-picture when the item's feed allows it. */
    override fun onUserLeaveHint() {
        val item = currentMenu() ?: return
        val parent = AppFeedManager.getParent(item.identifier) ?: return
        if (!PipHelper.pipModeAllowed(parent)) return
        try {
            enterPictureInPicture(pipParams())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The window's aspect ratio and one action that offers the opposite of the current state. */
    protected fun pipParams(): PictureInPictureParams {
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
            hideControls()
            if (continueWatchingDialog != null) keepWatching = true
            continueWatchingDialog?.dismiss()
            handler.removeCallbacks(continueWatchingRunnable)
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent?.action == ACTION_PIP_PLAY_PAUSE) onPipPlayPause()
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
        private const val ACTION_PIP_PLAY_PAUSE = "play_pause"
    }
}
