package com.valsafen.android.internal.media

import com.valsafen.android.internal.util.ResultCallback

/**
 * For calls whose Void result is discarded; the result is dropped.
 */
internal class IgnoreResultCallback : ResultCallback<Void> {
    override fun onResult(result: Void?) {
    }
}
