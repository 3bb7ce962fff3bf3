/*
 * Builds ExoPlayer media sources chosen by URI extension, sets up an IMA ads loader through
 * reflection, and posts play and pause changes to a player on the main thread. createAdLoader
 * keeps the loader it builds in adsLoader, and release() later frees that same instance, so
 * release belongs after createAdLoader. The IMA classes are looked up by name at runtime; when
 * they cannot be loaded, or IMA is disabled by config, no loader is made and callers get null.
 * controllerVisibility remembers the last view it was given, and shouldCheckForControlVisibility
 * reads that view.
 */
package core2.maz.com.core2.features.ads

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView

import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.utills.AppLifecycleObserver
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.isConfigIMADisabled

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

class ExoPlayerManager(val context: Context) {
    val TAG = "AdTagUrl"
    val mUserAgent = Util.getUserAgent(context, "ExoPlayerDemo")
    /**
     * Loader from the latest successful createAdLoader build, held as Any so no IMA type is needed
     * at compile time.
     */
    private var adsLoader: Any? = null
    private var controlledPlayerView: PlayerView? = null

    /**
     * Called from the IMA ad player callback: onPlay when an ad starts, and onEnded when an ad
     * ends or fails.
     */
    interface OnAdLoaderListener {
        fun onPlay()
        fun onEnded()
    }

    fun buildMediaSource(
        uri: Uri?,
        overrideExtension: String?,
        mediaDataSourceFactory: DataSource.Factory,
        mainHandler: Handler
    ): MediaSource {
        // The type comes from the override extension when one is given, otherwise from the last
        // path segment; e.g. override "mpd" becomes ".mpd" and infers DASH.
        val type =
            if (uri == null || uri.lastPathSegment == null) {
                // A null URI, or one with no path segment, cannot be typed, so it fails at once.
                throw java.lang.IllegalStateException("Unsupported type")
            } else if (!TextUtils.isEmpty(overrideExtension)) {
                Util.inferContentType(".$overrideExtension")
            } else {
                Util.inferContentType(uri.lastPathSegment!!)
            }

        // Paths containing "m3u8" are always played as HLS
        if (uri.lastPathSegment!!.contains("m3u8")) {
            // If inference already gave HLS, the when below returns HLS anyway, so this branch
            // only forces HLS where another type was inferred; e.g. path "a.m3u8" with override
            // extension "mp4" infers OTHER but still plays as HLS.
            if (type != C.TYPE_HLS) {
                return HlsMediaSource.Factory(mediaDataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri))
            }
        }

        return when (type) {
            C.TYPE_SS ->
                SsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_DASH ->
                DashMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_HLS ->
                HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_OTHER ->
                ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
            else -> {
                // Any type not listed above is rejected with an exception.
                throw IllegalStateException("Unsupported type: " + type)
            }
        }
    }

    fun removeAdView(simpleExoPlayerView: PlayerView?) {
        if (simpleExoPlayerView != null) {
            // Removes every child of the overlay frame; a view without an overlay frame is left
            // unchanged.
            simpleExoPlayerView.overlayFrameLayout?.removeAllViews()
        }
    }

    fun clearAdView(simpleExoPlayerView: PlayerView?) {
        if (simpleExoPlayerView != null) {
            // Only requests a redraw of the overlay; unlike removeAdView, its children stay in
            // place.
            simpleExoPlayerView.overlayFrameLayout?.invalidate()
        }
    }

    fun createAdLoader(
        player: ExoPlayer?,
        menu: Menu,
        simpleExoPlayerView: PlayerView?,
        imaAdapter: Any?,
        onAdLoaderListener: OnAdLoaderListener?
    ): Any? {
        try {

            // With IMA turned off by config, no reflection is attempted and the caller gets null.
            if (isConfigIMADisabled()) return null


            // Classes are looked up by name so this compiles without the IMA extension; if the
            // extension is absent, the ClassNotFoundException is caught below and null is
            // returned.
            val imaAdsLoaderBuilderClass = Class.forName("androidx.media3.exoplayer.ima.ImaAdsLoader\$Builder")
            val imaAdsLoaderClass = Class.forName("androidx.media3.exoplayer.ima.ImaAdsLoader")

            val videoAdPlayerCallbackClass = Class.forName("com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer\$VideoAdPlayerCallback")

            val builderInstance = imaAdsLoaderBuilderClass.getConstructor(Context::class.java).newInstance(context)

// Create a dynamic proxy for the VideoAdPlayerCallback
            val videoAdPlayerCallback = Proxy.newProxyInstance(
                videoAdPlayerCallbackClass.classLoader,
                arrayOf(videoAdPlayerCallbackClass)
            ) { _, method, _ ->
                when (method.name) {
                    "onPlay" -> {
                        // The proxy dispatches on the method name alone; onPlay records the
                        // ad_started action, stops the streaming beacon while the ad runs, tells
                        // the listener and logs two analytics events.
                        PersistentManager.setEventAction("ad_started")
                        AppLifecycleObserver.cancelVideoStreamingBeacon()
                        onAdLoaderListener?.onPlay()
                        GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Play", "AdTag", "", "")
                        GoogleAnalyaticHandler.logEventToGA("Ad", "Video Ad Start", "AdTag", "", "")
                    }

                    "onEnded" -> {
                        // Beaconing resumes when the ad ends, before the overlay is redrawn and
                        // the listener is told.
                        AppLifecycleObserver.startVideoBeaconing()
                        GoogleAnalyaticHandler.logEventToGA("Ad", "Video Ad Complete", "AdTag", "", "")
                        clearAdView(simpleExoPlayerView)
                        onAdLoaderListener?.onEnded()
                    }

                    "onError" -> {
                        // An ad error resumes beaconing and reports onEnded, so listeners handle
                        // it like a finished ad, but no analytics event is logged.
                        AppLifecycleObserver.startVideoBeaconing()
                        onAdLoaderListener?.onEnded()

                    }

                    else -> Unit
                }
            }

// Now, call setVideoAdPlayerCallback
            val setVideoAdPlayerCallbackMethod =
                imaAdsLoaderBuilderClass.getDeclaredMethod("setVideoAdPlayerCallback", videoAdPlayerCallbackClass)
            setVideoAdPlayerCallbackMethod.isAccessible = true
            setVideoAdPlayerCallbackMethod.invoke(builderInstance, videoAdPlayerCallback)

            // Ad event and error listeners are set only when an NPAW account code is configured
            // and an adapter is passed; the same imaAdapter object is registered for both, so it
            // has to implement both listener interfaces.
            if (!AppUtils.isEmpty(AppConfig.npawAccountCode)) {
                if (imaAdapter != null) {
                    val adEventListenerClass = Class.forName("com.google.ads.interactivemedia.v3.api.AdEvent\$AdEventListener")
                    val adErrorListenerClass = Class.forName("com.google.ads.interactivemedia.v3.api.AdErrorEvent\$AdErrorListener")

                    val setAdEventListenerMethod = imaAdsLoaderBuilderClass.getDeclaredMethod("setAdEventListener", adEventListenerClass)
                    val setAdErrorListenerMethod = imaAdsLoaderBuilderClass.getDeclaredMethod("setAdErrorListener", adErrorListenerClass)

                    setAdEventListenerMethod.isAccessible = true
                    setAdErrorListenerMethod.isAccessible = true

                    setAdEventListenerMethod.invoke(builderInstance, imaAdapter)
                    setAdErrorListenerMethod.invoke(builderInstance, imaAdapter)

                }
            }

            val buildMethod = imaAdsLoaderBuilderClass.getDeclaredMethod("build")
            buildMethod.isAccessible()
            val adLoader = buildMethod.invoke(builderInstance)
            // Stored so release() can free it; a later call replaces this reference with the new
            // loader.
            adsLoader = adLoader

            if (player != null) {
                val playerClass = Class.forName("androidx.media3.common.Player")

                // The player is attached to the loader only through the Player interface method
                // found by reflection.
                if (playerClass.isInstance(player)) {
                    val setPlayerMethod = imaAdsLoaderClass.getDeclaredMethod("setPlayer", playerClass)
                    setPlayerMethod.isAccessible = true
                    setPlayerMethod.invoke(adLoader, player)
                }
            }

            return adLoader
        } catch (e: ClassNotFoundException) {
            // Only these four reflection failures are caught; each prints its stack trace, and the
            // method falls through to return null, while other exceptions reach the caller.
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * True when the current item differs from the initial position; e.g. current 2 and initial 0
     * gives true, and equal values give false.
     */
    fun isAutoPlayCheck(currentItem: Int, defaultInitialPosition: Int): Boolean {
        val isAutoPlay: Boolean
        if (currentItem != defaultInitialPosition) {
            isAutoPlay = true
        } else {
            isAutoPlay = false
        }
        return isAutoPlay
    }

    fun pausePlayer(mPlayer: ExoPlayer?) {
        // The change is posted to the main looper rather than applied directly, so it takes effect
        // on a later main-thread pass even when called from there; a null player does nothing.
        val mHandler = Handler(Looper.getMainLooper())
        val mPausePlayer = Runnable {
            if (mPlayer != null) {
                mPlayer.playWhenReady = false
            }
        }
        mHandler.post(mPausePlayer)
    }

    fun playPlayer(mPlayer: ExoPlayer?) {
        // Same posting as pausePlayer, but sets playWhenReady to true.
        val mHandler = Handler(Looper.getMainLooper())
        val mPausePlayer = Runnable {
            if (mPlayer != null) {
                mPlayer.playWhenReady = true
            }
        }
        mHandler.post(mPausePlayer)
    }

    /**
     * True while the player is asked to play, whether or not it is buffering.
     */
    fun isPlaying(mPlayer: ExoPlayer?): Boolean {
        return mPlayer != null && mPlayer.playWhenReady
    }

    /**
     * True while the controls of the last view passed to controllerVisibility are on screen; a
     * tap then pauses instead of showing them.
     */
    fun shouldCheckForControlVisibility(): Boolean {
        return controlledPlayerView?.isControllerFullyVisible == true
    }

    fun controllerVisibility(activity: Activity, simpleExoPlayerView: PlayerView?) {
        // The view is remembered even when the activity is finishing, but its controls are shown
        // only when it is not.
        controlledPlayerView = simpleExoPlayerView
        if (!activity.isFinishing) {
            simpleExoPlayerView?.showController()
        }
    }

    fun resumePlayer(mPlayer: ExoPlayer?) {
        // Resuming is the same as playPlayer: a posted playWhenReady = true.
        playPlayer(mPlayer)
    }

    fun release() {

        // With IMA disabled by config nothing is released, matching createAdLoader, which builds
        // no loader in that case.
        if (isConfigIMADisabled()) return

        adsLoader?.let { loader ->
            try {
                // Use reflection to get the `release` method
                val releaseMethod = loader.javaClass.getDeclaredMethod("release")
                // getDeclaredMethod looks only at the loader's own runtime class; any failure here
                // is logged and otherwise ignored.
                releaseMethod.isAccessible = true
                releaseMethod.invoke(loader)
            } catch (e: Exception) {
                // Handle exceptions (e.g., method not found, method not accessible)
                Log.d("AdLoader", "Failed to release adsLoader", e)
            }
        }
    }

}
