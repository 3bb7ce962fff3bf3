/*
 * Wraps the native theomux library in a lazily created singleton whose external methods convert an
 * Input into an Output or null.
 */
package com.valsafen.android.internal.theomux

internal class Transmuxer private constructor() {

    init {
        System.loadLibrary("theomux")
    }

    companion object {

        private val _instance = lazy { Transmuxer() }

        @JvmStatic
        fun instance(): Transmuxer = _instance.value

    }

    external fun mpegtsToFmp4(input: Input): Output?

    external fun rawAudioToFmp4(input: Input): Output?

}
