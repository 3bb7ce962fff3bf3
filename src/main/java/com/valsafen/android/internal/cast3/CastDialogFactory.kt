package com.valsafen.android.internal.cast3

import android.app.Activity
import android.app.Dialog
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter

/**
 * The receiver chooser shown when a cast session is started: the routes that match the Cast
 * framework's selector. The dialog reads the routes from the application's shared router.
 */
internal object CastDialogFactory {
    @JvmStatic
    fun createDialog(@Suppress("UNUSED_PARAMETER") router: MediaRouter, selector: MediaRouteSelector?, activity: Activity): Dialog {
        val dialog = MediaRouteChooserDialog(activity)
        if (selector != null && !selector.isEmpty) {
            dialog.routeSelector = selector
        }
        return dialog
    }
}
