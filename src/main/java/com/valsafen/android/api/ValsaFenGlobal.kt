package com.valsafen.android.api

import android.app.Application
import android.content.Context
import com.valsafen.android.api.cache.Cache
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.settings.PlaybackSettings
import com.valsafen.android.api.settings.SslSettings
import com.valsafen.android.api.util.Logger
import com.valsafen.android.internal.global.ValsaFenGlobalImpl

/**
 * Process-wide state of the player library: cache, settings, logging and content protection
 * integrations.
 */
interface ValsaFenGlobal {
    val ssl: SslSettings
    val playbackSettings: PlaybackSettings
    val cache: Cache
    val logger: Logger

    fun registerContentProtectionIntegration(
        integrationId: String,
        keySystem: KeySystemId,
        integrationFactory: ContentProtectionIntegrationFactory,
    )

    fun setApplicationInstance(application: Application)

    companion object {
        /**
         * The shared instance, created from the application context on first use.
         */
        @JvmStatic
        fun getSharedInstance(context: Context): ValsaFenGlobal = ValsaFenGlobalImpl.getSharedInstance(context)
    }
}
