package com.valsafen.android.api.ads

/**
 * A group of ads played at one point of the content.
 */
interface AdBreak
