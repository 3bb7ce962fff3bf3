package com.valsafen.android.internal.config

import com.valsafen.android.api.IntegrationType

/**
 * Holds a configuration object per integration type.
 */
interface IntegrationConfigurable {
    fun getIntegrationConfiguration(integrationType: IntegrationType): Any?
}
