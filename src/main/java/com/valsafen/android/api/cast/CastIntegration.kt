package com.valsafen.android.api.cast

import com.valsafen.android.api.Integration

/**
 * The integration that lets a player cast.
 */
interface CastIntegration : Integration
