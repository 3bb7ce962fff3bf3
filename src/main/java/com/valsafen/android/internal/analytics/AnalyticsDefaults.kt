package com.valsafen.android.internal.analytics

/**
 * The user agent analytics payloads report: the platform's HTTP user agent.
 */
fun defaultUserAgent(): String = System.getProperty("http.agent") ?: ""

/**
 * The current wall-clock time in whole seconds.
 */
fun defaultCurrentTime(): Int = (System.currentTimeMillis() / 1000).toInt()
