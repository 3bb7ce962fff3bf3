/*
 * Builds its own layout in code, a black root holding a player container with a spinner and a
 * hidden error text above it, then plays a Menu list through one chain of calls. onResume picks
 * the starting index, startPlayback works out the resume offset and either calls the stream API
 * (postStream) or goes straight to configureAndPlay, which creates a fresh player view and wires
 * its events. Player events feed the same chain: DURATIONCHANGE applies the pending seek, ENDED
 * moves currentItem on and calls startPlayback again, and ERROR shows the message. onPause saves
 * the spot and tears the player down, so the next onResume rebuilds playback from the saved state.
 */
package core2.maz.com.core2.ui.fragments

import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.ValsaFenView
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.player.Player
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.SourceType
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.drm.preintegration.KeyOSDRMConfiguration
import com.valsafen.android.api.source.drm.preintegration.KeyOSKeySystemConfiguration

import core2.maz.com.core2.R
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.tvod.TvodApiManager
import core2.maz.com.core2.features.tvod.model.requestModel.SaveAnonymousStreamRequestModel
import core2.maz.com.core2.features.tvod.model.requestModel.SaveStreamRequestModel
import core2.maz.com.core2.features.tvod.model.responseModel.BitmovinConfigHash
import core2.maz.com.core2.features.usersync.RememberSpot
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.LiveVideoPlayActivity
import core2.maz.com.core2.utills.AppLifecycleObserver
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.NetworkStatusHelper
import core2.maz.com.core2.utills.OnTvodApiSuccessListener
import core2.maz.com.core2.utills.UiUtil
import core2.maz.com.core2.utills.getAppLanguage
import core2.maz.com.core2.utills.getPlaybackMacroUrl
import core2.maz.com.core2.utills.getQueryRemovedURL

import java.util.ArrayList

/**
 * The com.valsafen player inside a tab ("liveSimLiveSubSection") or LiveVideoPlayActivity: plays
 * the list given as "list" from its remembered item and spot, moves on to the next item at the end
 * and starts a simulated-live list over after its last item. TVOD apps ask the stream API for the
 * URL and KeyOS DRM data first. In a simulated-live tab with a cellular warning configured, a
 * switch to cellular pauses playback (ValsaFenFragmentNetworkStatusReceiver).
 */
class ValsaFenFragment : Fragment() {

    /**
     * Null whenever no player view is attached; onResume starts playback only in that state, and
     * releasePlayer clears it together with valsaFenView.
     */
    var valsaFen: Player? = null
    private var valsaFenView: ValsaFenView? = null
    private var container: FrameLayout? = null
    private var loadingSpinner: ProgressBar? = null
    private var errorMessage: TextView? = null
    /**
     * Filled from the "list" argument; null or empty means nothing is ever played.
     */
    private var menus: ArrayList<Menu>? = null
    /**
     * Index into menus; startPlayback returns without doing anything when it is out of range.
     */
    private var currentItem = 0
    /**
     * Seconds to seek to once the duration is known; set back to 0 after the seek so that later
     * DURATIONCHANGE events do not seek again.
     */
    private var startAt = 0
    private var networkStatusHelper: NetworkStatusHelper? = null
    /**
     * Non-null once onPlay has registered for network changes, which keeps that registration to
     * one per fragment instance.
     */
    private var networkStatusReceiver: ValsaFenFragmentNetworkStatusReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        root.setBackgroundColor(Color.BLACK)
        val playerContainer = FrameLayout(inflater.context)
        this.container = playerContainer
        // The container is added first, so the spinner, error text and exit button added later are
        // drawn over the player.
        root.addView(playerContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        loadingSpinner = ProgressBar(inflater.context).apply { id = R.id.loadingSpinner }
        root.addView(loadingSpinner, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        errorMessage = TextView(inflater.context).apply {
            id = R.id.errorMessageTV
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            visibility = View.GONE
            // A tap on the error tries the item again.
            setOnClickListener { startPlayback() }
        }
        root.addView(errorMessage, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // In LiveVideoPlayActivity the player is the whole screen, so it gets its own way back.
        if (activity is LiveVideoPlayActivity) {
            // 48 dp in pixels; at a density of 2.0 the button is a 96-pixel square.
            val size = (48 * resources.displayMetrics.density).toInt()
            val exitButton = ImageView(inflater.context).apply {
                setImageResource(R.drawable.collapse)
                setOnClickListener { activity?.onBackPressed() }
            }
            root.addView(exitButton, FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.START))
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        menus = arguments?.getSerializable("list") as? ArrayList<Menu>
        if (activity is LiveVideoPlayActivity) AppUtils.makeFullScreenActivity(activity)
    }

    /**
     * Missing arguments or a missing key count as false.
     */
    private fun isLiveSimLiveSubSection(): Boolean = arguments?.getBoolean("liveSimLiveSubSection", false) == true

    override fun onResume() {
        super.onResume()
        valsaFenView?.onResume()
        val list = menus
        // Because onPause releases the player, every resume with a non-empty list rebuilds
        // playback; with no list the spinner simply keeps showing.
        if (valsaFen == null && !list.isNullOrEmpty()) {
            // A simulated-live list resumes at its remembered item and spot; live items start live.
            val first = list[0]
            // Only the first item's type is checked; for a live list currentItem keeps whatever
            // value it already has.
            if (!"live".equals(first.type, true)) {
                // An svideo first item is its own parent; otherwise its feed parent is looked up,
                // which may be null.
                val parent = if ("svideo".equals(first.type, true)) first else AppFeedManager.getParent(first.identifier)
                val rs = RememberSpot.getInstance(requireContext())
                currentItem = rs.getCurrentItemPosition(list, parent)
            }
            startPlayback()
        }
    }

    private fun startPlayback() {
        // A missing list or an index past the end ends here and leaves the current UI as it is.
        val item = menus?.getOrNull(currentItem) ?: return
        errorMessage?.visibility = View.GONE
        loadingSpinner?.visibility = View.VISIBLE
        // Live items and items already watched to the end (percentage 1 or more) start at 0; the
        // others resume at the remembered time, truncated to whole seconds.
        startAt = if ("live".equals(item.type, true) || RememberSpot.getInstance(requireContext()).getPercentage(item) >= 1) 0
            else RememberSpot.getInstance(requireContext()).getCurrentTimeInSeconds(item).toInt()
        // Non-TVOD apps pass empty license URL, URL and token, so configureAndPlay falls back to
        // item.contentUrl and sets no DRM.
        if (AppConstants.isTvodApp()) postStream(item) else configureAndPlay(item, "", "", "")
    }

    /** One stream API call per item; its answer gives the URL and DRM data to play. */
    private fun postStream(item: Menu) {
        val si = PersistentManager.getSignatureInfo()
        val parentCid = AppFeedManager.getParent(item.identifier)?.cid
        val platform = if (AppConstants.isAmazon) "amazon" else "android"
        val language = getAppLanguage(si) ?: ""
        val request = SaveStreamRequestModel(parentCid, item.cid ?: "", 0, si.locale_id, language, platform, true)
        // The anonymous request is built only for a user who is not logged in; a missing cid is
        // sent as an empty string in both requests.
        val anonymousRequest = if (!AppUtils.isTvodUserLoggedIn()) SaveAnonymousStreamRequestModel(
            AppConfig.AppId.toInt(), parentCid, item.cid ?: "", 0, si.locale_id, language, platform, AppConfig.TVOD_API_KEY, true
        ) else null
        TvodApiManager.saveStreamList(request, anonymousRequest, object : OnTvodApiSuccessListener {
            override fun onSuccess(licenseUrl: String?, url: String?, token: String?, error: String?, videoId: String?,
                                   episodeNumber: String?, analytics3Config: BitmovinConfigHash?, player3ConfigKey: String?) {
                // Results that arrive after a pause or detach are dropped, because onPause has
                // already released the player.
                if (!isAdded || !isResumed) return
                // The error is shown only when there is no URL and there is an error text; an
                // empty URL with no error still goes on to play item.contentUrl.
                if (AppUtils.isEmpty(url) && !AppUtils.isEmpty(error)) {
                    showError(error)
                    return
                }
                configureAndPlay(item, licenseUrl ?: "", url ?: "", token ?: "")
            }

            override fun onError(code: Int) {
                // Unlike onSuccess, this only checks isAdded, so the alert can appear while the
                // fragment is paused.
                if (!isAdded) return
                loadingSpinner?.visibility = View.GONE
                UiUtil.showAlertDialog(activity, getString(R.string.max_stream_message, code.toString()), false,
                    getString(R.string.max_stream_title))
            }
        })
    }

    private fun configureAndPlay(item: Menu, licenseUrl: String, url: String, token: String) {
        // Each item gets a new view and player; the old ones are removed and destroyed first, so
        // the container never holds two.
        releasePlayer()
        val view = ValsaFenView(requireContext(), ValsaFenConfig.Builder().build())
        valsaFenView = view
        container?.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val player = view.player
        valsaFen = player
        player.addEventListener(PlayerEventTypes.PLAY, EventListener { onPlay() })
        player.addEventListener(PlayerEventTypes.PLAYING, EventListener {
            loadingSpinner?.visibility = View.GONE
            errorMessage?.visibility = View.GONE
        })
        player.addEventListener(PlayerEventTypes.DURATIONCHANGE, EventListener {
            // The seek waits until the duration exceeds the offset: with startAt 125 and a
            // duration of 600 it jumps to 125 and clears startAt, while a NaN or shorter duration
            // fails the check and keeps the seek pending.
            if (startAt > 0 && player.duration > startAt) {
                player.currentTime = startAt.toDouble()
                startAt = 0
            }
        })
        player.addEventListener(PlayerEventTypes.ENDED, EventListener { onEnded() })
        player.addEventListener(PlayerEventTypes.ERROR, EventListener { showError(player.error) })

        // An empty API URL falls back to the item's own contentUrl; the playback macro step is
        // applied in both cases.
        val streamUrl = getPlaybackMacroUrl(item, if (url.isNotEmpty()) url else item.contentUrl, false, null)
        // The type comes from the path without its query, so "a.mpd?x=1" is DASH, and any other
        // ending than .mp4 or .mpd is treated as HLS.
        val type = when {
            getQueryRemovedURL(streamUrl).endsWith(".mp4", true) -> SourceType.MP4
            getQueryRemovedURL(streamUrl).endsWith(".mpd", true) -> SourceType.DASH
            else -> SourceType.HLS
        }
        val typedSource = TypedSource.Builder(streamUrl).type(type)
        // Widevine DRM is set only when there is a license URL; the token goes in the "customdata"
        // header and is an empty string if none came back.
        if (licenseUrl.isNotEmpty()) {
            typedSource.drm(KeyOSDRMConfiguration.Builder()
                .widevine(KeyOSKeySystemConfiguration.Builder(licenseUrl).headers(mapOf("customdata" to token)).build())
                .build())
        }
        player.source = SourceDescription.Builder(typedSource.build()).build()
        player.play()
    }

    private fun onPlay() {
        AppLifecycleObserver.startVideoBeaconing()
        // PLAY fires on every play, but the receiver check limits registration to the first play
        // that meets the conditions.
        if (CachingManager.getAppFeed()?.extras?.cellularPlaybackWarning != null && isLiveSimLiveSubSection() && networkStatusReceiver == null) {
            val receiver = ValsaFenFragmentNetworkStatusReceiver(this)
            networkStatusReceiver = receiver
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, IntentFilter("network_switch"))
            networkStatusHelper = NetworkStatusHelper(context)
            networkStatusHelper?.registerCallbacks()
        }
    }

    /** The next item plays from its start; after the last one a simulated-live list starts over. */
    private fun onEnded() {
        PersistentManager.setEventAction("video_ended")
        AppLifecycleObserver.cancelVideoStreamingBeacon()
        val list = menus ?: return
        currentItem++
        if (currentItem >= list.size) {
            val parent = AppFeedManager.getParent(list[0].identifier)
            if (parent == null || !"fake".equals(parent.type, true)) {
                releasePlayer()
                return
            }
            currentItem = 0
        }
        startPlayback()
    }

    private fun showError(message: String?) {
        loadingSpinner?.visibility = View.GONE
        // A null or empty message is replaced by the generic error text.
        errorMessage?.text = if (AppUtils.isEmpty(message)) getString(R.string.error_generic) else message
        errorMessage?.visibility = View.VISIBLE
        AppLifecycleObserver.cancelVideoStreamingBeacon()
    }

    /** The spot goes under the list's parent (simulated live) with the playing item as content id. */
    private fun setRememberSpot() {
        val list = menus ?: return
        val item = list.getOrNull(currentItem) ?: return
        val p = valsaFen ?: return
        // Nothing is saved for live lists, for an unknown or zero duration, or at position 0.
        if ("live".equals(list[0].type, true) || p.duration.isNaN() || p.duration <= 0 || p.currentTime <= 0) return
        val parent = AppFeedManager.getParent(item.identifier)
        // The content id is the cid in TVOD apps and the identifier otherwise; the item itself is
        // the key when it has no parent.
        RememberSpot.getInstance(requireContext()).setRememberSpotForItem(parent ?: item, p.currentTime.toFloat(),
            p.duration.toFloat(), if (AppConstants.isTvodApp()) item.cid else item.identifier)
    }

    private fun releasePlayer() {
        val view = valsaFenView ?: return
        // Both fields are cleared before the view is destroyed, so the fragment holds no reference
        // to the destroyed player.
        valsaFen = null
        valsaFenView = null
        container?.removeView(view)
        view.onDestroy()
    }

    override fun onPause() {
        valsaFenView?.onPause()
        // This must run before releasePlayer, which nulls valsaFen and would make setRememberSpot
        // return without saving.
        setRememberSpot()
        releasePlayer()
        super.onPause()
    }

    override fun onDestroy() {
        PersistentManager.setEventAction("video_exited")
        AppLifecycleObserver.cancelVideoStreamingBeacon()
        // The network callbacks set up in onPlay are undone only here, so they stay registered
        // across pause and resume of the same instance.
        networkStatusHelper?.unregisterCallbacks()
        networkStatusReceiver?.let { receiver -> context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) } }
        releasePlayer()
        super.onDestroy()
    }
}
