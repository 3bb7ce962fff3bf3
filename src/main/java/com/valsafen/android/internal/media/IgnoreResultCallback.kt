package com.valsafen.android.internal.media

import com.valsafen.android.internal.util.ResultCallback

/**
 * For calls whose Void result is discarded. It only passes the result to ignoreResult.
 */
internal class IgnoreResultCallback : ResultCallback<Void> {
    override fun onResult(result: Void?) {
        Media3Player.ignoreResult(result)
    }
}
