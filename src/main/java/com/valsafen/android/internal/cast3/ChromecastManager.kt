/*
 * Manages the shared Cast session on behalf of all players. startSession moves to the main thread,
 * finds the last resumed Activity, stores the shared CastContext, and shows a route-picker dialog
 * only if no cast session exists yet. stopSession depends on that stored context, so it only does
 * anything after a start call has got far enough to store it; it then ends the session on the main
 * thread. exitConnectedManualPlayers goes through every player view in the shared context and
 * exits the connected ones whose strategy is MANUAL. One lazily created instance is exposed
 * through the companion.
 */
package com.valsafen.android.internal.cast3

import android.util.Log
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.framework.CastContext
import com.valsafen.android.api.cast.CastStrategy
import com.valsafen.android.api.cast.chromecast.GlobalChromecast
import com.valsafen.android.api.cast.chromecast.PlayerCastState
import com.valsafen.android.internal.activity.ActivityTracker
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.logging.MainThreadHelper
import com.valsafen.android.internal.sharedcontext.SharedContextProvider
import kotlin.jvm.JvmStatic

class ChromecastManager : GlobalChromecast {
	/**
	 * Set only by startCastSession once an Activity was found; stopSession refuses to run while
	 * this is still null.
	 */
	private var castContext : CastContext? = null

	fun exitConnectedManualPlayers() {
		val sharedContext = SharedContextProvider.valsafenViewSharedContext()

		for (view in sharedContext.tpvMap.values) {
			val cast = view.cast.chromecast
			if (cast.state != PlayerCastState.CONNECTED) {
				// This player is not connected, skip.
				continue
			}
			try {
				// This cast assumes the player's chromecast is a ChromecastProxy; a failed cast or
				// a failing exit is caught and logged, so the loop carries on with the remaining
				// players.
				if (CastStrategy.MANUAL == (cast as ChromecastProxy).castStrategy) {
					cast.exit()
				}
			} catch (e: Exception) {
				if (LogManager.isTagEnabled(LOG_TAG)) {
					val message = "Failed to exit players with CastStrategy.MANUAL: ${e.message}"
					Log.e(LOG_TAG, message)
					LogManager.dispatchLog(Log.ERROR, LOG_TAG, message)
				}
			}
		}
	}

	override fun startSession() {
		startSession(null)
	}

	fun startSession(callback: Runnable?) {
		// The session work goes through runOrPost on the main-thread helper, so the Cast framework
		// and dialog calls happen on the main thread.
		MainThreadHelper.createMainThreadUtil().runOrPost {
			startCastSession(callback, this)
		}
	}

	override fun stopSession() {
		// The no-argument form passes true, so the receiver stops casting as well as the session
		// ending.
		return stopSession(true)
	}

	fun stopSession(stopCasting: Boolean) {
		// Copied into a local so the posted lambda keeps a non-null context even if the field is
		// reassigned before it runs.
		val context = castContext
		if (context == null) {
			logError("Tried to call stopSession(), but cannot stop casting because it was never started.")
			return
		}
		MainThreadHelper.createMainThreadUtil().runOrPost {
			endSession(context, stopCasting)
		}
	}

	companion object {
		private const val LOG_TAG = "THEO_Chromecast"

		@JvmStatic
		val instance: ChromecastManager by lazy {
			ChromecastManager()
		}

		// Logs to logcat and to the player's log listeners when the tag is enabled.
		private fun logError(message: String) {
			if (LogManager.isTagEnabled(LOG_TAG)) {
				Log.e(LOG_TAG, message)
				LogManager.dispatchLog(Log.ERROR, LOG_TAG, message)
			}
		}

		private fun startCastSession(callback: Runnable?, manager: ChromecastManager) {
			val tracker = ActivityTracker.getInstance()
			if (tracker == null) {
				logError("Tried to call startSession(), but cannot start a session because GlobalCast was not initialized with an Activity.")
				return
			}
			val activity = tracker.lastResumedActivity
			if (activity == null) {
				logError("Tried to call startSession(), but cannot start a session because no Activity is currently active.")
				return
			}
			val context = CastContext.getSharedInstance(activity)
			manager.castContext = context
			// An existing session means a device is already connected, so no picker is shown and
			// the callback is not run.
			if (context.sessionManager.currentCastSession != null) {
				return
			}
			val router = MediaRouter.getInstance(activity)
			val selector = context.mergedSelector
			val castDialog = CastDialogFactory.createDialog(router, selector, activity)
			if (callback != null) {
				// The callback fires only when the dialog is cancelled, not when a route is
				// chosen.
				castDialog.setOnCancelListener { _ -> callback.run() }
			}
			castDialog.show()
		}

		private fun endSession(context: CastContext, stopCasting: Boolean) {
			context.sessionManager.endCurrentSession(stopCasting)
		}
	}
}
