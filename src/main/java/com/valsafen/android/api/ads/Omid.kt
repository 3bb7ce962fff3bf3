package com.valsafen.android.api.ads

/**
 * Open Measurement of ads.
 */
interface Omid
