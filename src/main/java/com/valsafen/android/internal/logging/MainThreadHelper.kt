package com.valsafen.android.internal.logging

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CountDownLatch

/**
 * Helpers for work that must run on the main thread.
 */
object MainThreadHelper {

    private fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * Throws IllegalStateException when not called on the main thread.
     */
    @JvmStatic
    fun assertMainThread() {
        check(isMainThread()) { "Must be called on the main thread" }
    }

    @JvmStatic
    fun createMainThreadUtil(): MainThreadUtil = MainThreadUtil()

    class MainThreadUtil {
        private val handler = Handler(Looper.getMainLooper())

        /**
         * Runs [block] at once on the main thread, otherwise posts it there.
         */
        fun runOrPost(block: () -> Unit) {
            if (isMainThread()) {
                block()
            } else {
                handler.post(block)
            }
        }

        /**
         * Like [runOrPost], but from another thread waits until [block] has run.
         */
        fun runOrPostBlocking(block: () -> Unit) {
            if (isMainThread()) {
                block()
                return
            }
            val done = CountDownLatch(1)
            handler.post {
                try {
                    block()
                } finally {
                    done.countDown()
                }
            }
            done.await()
        }

        fun postDelayed(block: () -> Unit, delayMs: Long) {
            handler.postDelayed(block, delayMs)
        }
    }
}
