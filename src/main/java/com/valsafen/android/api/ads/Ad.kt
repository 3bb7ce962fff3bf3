package com.valsafen.android.api.ads

/**
 * An ad.
 */
interface Ad
