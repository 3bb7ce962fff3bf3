package com.valsafen.android.api.source.addescription

import com.valsafen.android.api.source.AdIntegration

/**
 * An ad to schedule, meant for the given [integration].
 */
open class AdDescription(val integration: AdIntegration)
