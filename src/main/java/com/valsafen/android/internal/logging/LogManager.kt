/*
 * Sends log messages to Android logcat and, on a background coroutine, to registered
 * Logger.Listener instances, but only for tags in the enabled set. Each log method checks
 * isTagEnabled, writes to Log, then calls dispatchLog, which fans the message out to every
 * listener. The enable and disable methods change enabledTags and tell each TagEnabledListener on
 * the caller's thread. Nothing is logged until a tag is enabled through enableTags or
 * enableAllTags. The lazy overloads build the message only after the tag check passes.
 */
package com.valsafen.android.internal.logging

import android.os.Build
import android.util.Log
import com.valsafen.android.api.util.Logger
import com.valsafen.android.internal.util.TagEnabledListener
import java.util.LinkedHashSet
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.ReplaceWith
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object LogManager: Logger {

    /**
     * The list is copy-on-write, so the coroutine in dispatchLog iterates a snapshot and listeners
     * can be added or removed meanwhile without a ConcurrentModificationException. addListener
     * does not check for duplicates, so a listener added twice gets every message twice.
     */
    private val listeners = CopyOnWriteArrayList<Logger.Listener>()
    /**
     * The set starts empty, so every tag is filtered out at first. It keeps insertion order, so
     * disableAllTags notifies tags in the order they were enabled.
     */
    private val enabledTags = LinkedHashSet<String>()
    private val tagEnabledListeners = CopyOnWriteArrayList<TagEnabledListener>()

    /**
     * Catches any exception a listener throws inside the launched coroutine and writes it to
     * logcat. The listeners run in a single forEach, so a throwing listener stops the rest from
     * receiving that message.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("THEO_Logger", "Uncaught exception from log listener: ${exception.message}", exception)
        }
    }
    /**
     * Dispatchers.Default runs listener callbacks on a background thread pool, so they never run
     * on the thread that logged.
     */
    private val scope = CoroutineScope(Dispatchers.Default + exceptionHandler)

    @Deprecated(
        message = "use lazy version to avoid constructing unused message when disabled.",
        replaceWith = ReplaceWith("logDebug(tag) { msg }")
    )
    @JvmStatic
    fun logDebug(tag: String, msg: String) {
        // The caller has already built msg even when the tag is disabled, which is why this eager
        // form is deprecated. The other four deprecated methods follow the same pattern with their
        // own level.
        if (isTagEnabled(tag)) {
            Log.d(tag, msg)
            dispatchLog(Log.DEBUG, tag, msg)
        }
    }

    @Deprecated(
        message = "use lazy version to avoid constructing unused message when disabled.",
        replaceWith = ReplaceWith("logError(tag) { msg }")
    )
    @JvmStatic
    fun logError(tag: String, msg: String) {
        if (isTagEnabled(tag)) {
            Log.e(tag, msg)
            dispatchLog(Log.ERROR, tag, msg)
        }
    }

    @Deprecated(
        message = "use lazy version to avoid constructing unused message when disabled.",
        replaceWith = ReplaceWith("logInfo(tag) { msg }")
    )
    @JvmStatic
    fun logInfo(tag: String, msg: String) {
        if (isTagEnabled(tag)) {
            Log.i(tag, msg)
            dispatchLog(Log.INFO, tag, msg)
        }
    }

    @Deprecated(
        message = "use lazy version to avoid constructing unused message when disabled.",
        replaceWith = ReplaceWith("logVerbose(tag) { msg }")
    )
    @JvmStatic
    fun logVerbose(tag: String, msg: String) {
        if (isTagEnabled(tag)) {
            Log.v(tag, msg)
            dispatchLog(Log.VERBOSE, tag, msg)
        }
    }

    @Deprecated(
        message = "use lazy version to avoid constructing unused message when disabled.",
        replaceWith = ReplaceWith("logWarning(tag) { msg }")
    )
    @JvmStatic
    fun logWarning(tag: String, msg: String) {
        if (isTagEnabled(tag)) {
            Log.w(tag, msg)
            dispatchLog(Log.WARN, tag, msg)
        }
    }

    @JvmStatic
    fun printDeviceSpecification() {
        try {
            val deviceSpecBuilder = StringBuilder()
            deviceSpecBuilder.appendLine("Device Information")
            deviceSpecBuilder.append("os.version: ").appendLine(System.getProperty("os.version"))
            deviceSpecBuilder.append("VERSION.SDK_INT (API level): ").appendLine(Build.VERSION.SDK_INT.toString())
            deviceSpecBuilder.append("DEVICE: ").appendLine(Build.DEVICE)
            deviceSpecBuilder.append("MODEL: ").appendLine(Build.MODEL)
            deviceSpecBuilder.append("PRODUCT: ").appendLine(Build.PRODUCT)
            deviceSpecBuilder.append("VERSION.RELEASE: ").appendLine(Build.VERSION.RELEASE)
            deviceSpecBuilder.append("VERSION.INCREMENTAL: ").appendLine(Build.VERSION.INCREMENTAL)
            deviceSpecBuilder.append("BOARD: ").appendLine(Build.BOARD)
            deviceSpecBuilder.append("BOOTLOADER: ").appendLine(Build.BOOTLOADER)
            deviceSpecBuilder.append("BRAND: ").appendLine(Build.BRAND)
            // joinToString uses the default ", " separator, for example "arm64-v8a, armeabi-v7a".
            deviceSpecBuilder.append("SUPPORTED_ABIS: ").appendLine(Build.SUPPORTED_ABIS.joinToString())
            deviceSpecBuilder.append("DISPLAY: ").appendLine(Build.DISPLAY)
            deviceSpecBuilder.append("FINGERPRINT: ").appendLine(Build.FINGERPRINT)
            deviceSpecBuilder.append("HARDWARE: ").appendLine(Build.HARDWARE)
            deviceSpecBuilder.append("HOST: ").appendLine(Build.HOST)
            deviceSpecBuilder.append("ID: ").appendLine(Build.ID)
            deviceSpecBuilder.append("MANUFACTURER: ").appendLine(Build.MANUFACTURER)
            deviceSpecBuilder.append("TAGS: ").appendLine(Build.TAGS)
            deviceSpecBuilder.append("TIME: ").appendLine(Build.TIME.toString())
            deviceSpecBuilder.append("TYPE: ").appendLine(Build.TYPE)
            deviceSpecBuilder.append("USER: ").appendLine(Build.USER)

            Log.i("THEO_DeviceInfo", deviceSpecBuilder.toString())
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Only writes the verbose line and notifies listeners. It does not remove the tag from
     * enabledTags.
     */
    fun notifyTagDisabled(tag: String) {
        Log.v(tag, "Logs for $tag are DISABLED")
        tagEnabledListeners.forEach {
            it.onTagDisabled(tag)
        }
    }

    override fun addListener(listener: Logger.Listener) {
        listeners.add(listener)
    }

    /**
     * The contains check keeps each TagEnabledListener registered at most once, unlike
     * addListener.
     */
    fun addTagEnabledListener(listener: TagEnabledListener) {
        if (!tagEnabledListeners.contains(listener)) {
            tagEnabledListeners.add(listener)
        }
    }

    fun notifyTagEnabled(tag: String) {
        Log.v(tag, "Logs for $tag are ENABLED")

        tagEnabledListeners.forEach {
            it.onTagEnabled(tag)
        }
    }

    override fun disableAllTags() {
        // Notification must come before clear(). Clearing first would leave nothing to iterate,
        // and no listener would hear about the disabled tags.
        enabledTags.forEach {
            notifyTagDisabled(it)
        }
        enabledTags.clear()
    }

    override fun disableTags(vararg tags: String) {
        // Every requested tag is reported as disabled, even one that was never enabled. Duplicate
        // arguments are reported once because of toSet().
        val tagSet = tags.toSet()
        enabledTags.removeAll(tagSet)
        tagSet.forEach {
            notifyTagDisabled(it)
        }
    }

    // Listeners are notified asynchronously on the default dispatcher.
    fun dispatchLog(level: Int, tag: String, message: String) {
        // Skips launching a coroutine when no listener is registered.
        if (listeners.isEmpty()) {
            return
        }
        scope.launch {
            listeners.forEach {
                // Each listener receives the generic log call and then the level-specific one. For
                // example, Log.WARN gives log(WARN, ...) followed by logWarning. A level outside
                // these five, such as Log.ASSERT, reaches only log.
                it.log(level, tag, message)
                when (level) {
                    Log.VERBOSE -> it.logVerbose(tag, message)
                    Log.DEBUG -> it.logDebug(tag, message)
                    Log.INFO -> it.logInfo(tag, message)
                    Log.WARN -> it.logWarning(tag, message)
                    Log.ERROR -> it.logError(tag, message)
                }
            }
        }
    }

    override fun enableAllTags() {
        // Tags are added before notification here, so isTagEnabled returns true inside
        // onTagEnabled. enableTags does the reverse.
        val tagSet = LogTags.getAllTags()
        enabledTags.addAll(tagSet)
        tagSet.forEach {
            notifyTagEnabled(it)
        }
    }

    override fun enableTags(vararg tags: String) {
        val tagSet = tags.toSet()
        // Listeners are notified before the tags join enabledTags, so isTagEnabled(tag) still
        // returns false inside onTagEnabled.
        tagSet.forEach {
            notifyTagEnabled(it)
        }
        enabledTags.addAll(tagSet)
    }

    /**
     * This is an exact, case-sensitive string match against the enabled set.
     */
    fun isTagEnabled(tag: String): Boolean =
        enabledTags.contains(tag)

    /**
     * msg runs at most once, and only when the tag is enabled. The throwable goes to logcat only:
     * dispatchLog receives just the message text, so listeners never see tr.
     */
    fun logDebug(tag: String, tr: Throwable, msg: () -> String) {
        if (!isTagEnabled(tag)) {
            return
        }
        val message = msg()
        Log.d(tag, message, tr)
        dispatchLog(Log.DEBUG, tag, message)
    }

    /**
     * This is the lazy replacement for the deprecated eager form. The same check, build and
     * dispatch order holds for every level below.
     */
    fun logDebug(tag: String, msg: () -> String) {
        if (!isTagEnabled(tag)) {
            return
        }
        val message = msg()
        Log.d(tag, message)
        dispatchLog(Log.DEBUG, tag, message)
    }

    fun logError(tag: String, tr: Throwable, msg: () -> String) {
        if (!isTagEnabled(tag)) {
            return
        }
        val message = msg()
        Log.e(tag, message, tr)
        dispatchLog(Log.ERROR, tag, message)
    }

    fun logError(tag: String, msg: () -> String) {
        if (!isTagEnabled(tag)) {
            return
        }
        val message = msg()
        Log.e(tag, message)
        dispatchLog(Log.ERROR, tag, message)
    }

    fun logInfo(tag: String, tr: Throwable, msg: () -> String) {
        if (!isTagEnabled(tag)) {
            return
        }
        val message = msg()
        Log.i(tag, message, tr)
        dispatchLog(Log.INFO, tag, message)
    }

    fun logInfo(tag: String, msg: () -> String) {
        if (!isTagEnabled(tag)) {
            return
        }
        val message = msg()
        Log.i(tag, message)
        dispatchLog(Log.INFO, tag, message)
    }

    fun logVerbose(tag: String, tr: Throwable, msg: () -> String) {
        if (!isTagEnabled(tag)) {
            return
        }
        val message = msg()
        Log.v(tag, message, tr)
        dispatchLog(Log.VERBOSE, tag, message)
    }

    fun logVerbose(tag: String, msg: () -> String) {
        if (!isTagEnabled(tag)) {
            return
        }
        val message = msg()
        Log.v(tag, message)
        dispatchLog(Log.VERBOSE, tag, message)
    }

    fun logWarning(tag: String, tr: Throwable, msg: () -> String) {
        if (!isTagEnabled(tag)) {
            return
        }
        val message = msg()
        Log.w(tag, message, tr)
        dispatchLog(Log.WARN, tag, message)
    }

    fun logWarning(tag: String, msg: () -> String) {
        if (!isTagEnabled(tag)) {
            return
        }
        val message = msg()
        Log.w(tag, message)
        dispatchLog(Log.WARN, tag, message)
    }

    /**
     * Removes only the first occurrence, so a listener added twice still receives messages after
     * one removal. Removing an unregistered listener does nothing.
     */
    override fun removeListener(listener: Logger.Listener) {
        listeners.remove(listener)
    }

    /**
     * Does nothing if the listener was never added.
     */
    fun removeTagEnabledListener(listener: TagEnabledListener) {
        tagEnabledListeners.remove(listener)
    }
}
