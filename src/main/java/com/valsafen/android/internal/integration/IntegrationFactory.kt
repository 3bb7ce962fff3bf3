package com.valsafen.android.internal.integration

import com.valsafen.android.api.Integration
import com.valsafen.android.api.ValsaFenView

/**
 * Creates an integration for a view; null when it cannot be used there.
 */
interface IntegrationFactory {
    fun createIntegration(valsafenView: ValsaFenView): Integration?
}
