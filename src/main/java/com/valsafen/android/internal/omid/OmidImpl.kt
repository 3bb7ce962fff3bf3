package com.valsafen.android.internal.omid

import com.valsafen.android.api.ads.Omid

/**
 * The Open Measurement part of the ads API.
 */
class OmidImpl : Omid
