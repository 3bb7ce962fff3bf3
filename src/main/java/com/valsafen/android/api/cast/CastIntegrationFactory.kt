/*
 * Decides whether a Chromecast integration can be built for a view and, if so, builds one from the
 * view's player configuration. Both public entry points end in a CastConfiguration: the caller's
 * own, or the player config's, or a builder default of MANUAL. Three checks then run in order: the
 * strategy is not DISABLED, the manifest names an OptionsProvider that can be instantiated, and
 * Play Services plus a shared CastContext are available. The first failed check logs a warning
 * under TAG, and the factory returns null.
 */
package com.valsafen.android.api.cast

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.valsafen.android.api.ValsaFenView
import com.valsafen.android.internal.baseplayer.PlayerImpl
import com.valsafen.android.internal.cast.ChromecastIntegration
import com.valsafen.android.internal.integration.IntegrationFactory
import kotlin.jvm.JvmStatic

/**
 * Factory to create platform specific Chromecast integrations.
 */
object CastIntegrationFactory : IntegrationFactory {
    private const val TAG = "CastIntegration"

    /**
     * Only DISABLED turns casting off, so MANUAL and every other strategy count as enabled.
     */
    private fun isCastStrategyEnabled(castStrategy: CastStrategy): Boolean {
        return castStrategy != CastStrategy.DISABLED
    }

    /**
     * Reads the application's manifest meta-data and loads the class named under the cast
     * options-provider key by reflection. Returns true only when an instance of that class is an
     * OptionsProvider. Missing meta-data, a missing key, an unloadable class or a throwing
     * constructor all end in false, because every exception is swallowed.
     */
    private fun hasCastOptionsProvider(context: Context): Boolean {
        var clazz: Class<*>

        try {
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            appInfo.metaData?.let { metaData ->
                val className =
                    metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")
                if (className != null) {
                    clazz = Class.forName(className)
                    // newInstance needs an accessible no-argument constructor. A class of any
                    // other type makes the as? cast yield null, so the method falls through to
                    // false.
                    val castOptionsProvider = clazz.newInstance() as? OptionsProvider
                    if (castOptionsProvider != null) {
                        return true
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        return false
    }

    private fun isGooglePlayServicesAvailable(context: Context): Boolean {
        // Play Services must report SUCCESS before the shared CastContext is requested. An
        // exception from getSharedInstance is caught and treated as unavailable.
        if (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        ) {
            try {
                CastContext.getSharedInstance(context)
                return true
            } catch (ignored: Exception) {
            }
        }
        return false
    }

    /**
     * The cheap enum check runs first, then reflection, then Play Services. Once a check fails,
     * the later checks do not run.
     */
    private fun canUseChromecast(
        valsafenView: ValsaFenView,
        castStrategy: CastStrategy
    ): Boolean {
        if (!isCastStrategyEnabled(castStrategy)) {
            Log.w(
                TAG,
                "Creating CastIntegration failed because CastStrategy was set to DISABLED."
            )
            return false
        }
        if (!hasCastOptionsProvider(valsafenView.context)) {
            Log.w(
                TAG,
                "Creating CastIntegration failed because OptionsProvider was not found in AndroidManifest.xml."
            )
            return false
        }
        if (!isGooglePlayServicesAvailable(valsafenView.context)) {
            Log.w(
                TAG,
                "Creating CastIntegration failed because GooglePlayServices is not available."
            )
            return false
        }
        return true
    }

    /**
     * Passes the player's config along with the cast configuration. The cast to PlayerImpl throws
     * if the view's player is another implementation.
     */
    @JvmStatic
    fun createCastIntegration(valsafenView: ValsaFenView, castConfiguration: CastConfiguration): CastIntegration? {
        if (canUseChromecast(valsafenView, castConfiguration.castStrategy)) {
            return ChromecastIntegration(castConfiguration, (valsafenView.player as PlayerImpl).config)
        }
        return null
    }

    /**
     * Uses the cast configuration of the player's config, or a default one if none is set.
     */
    @JvmStatic
    fun createCastIntegration(valsafenView: ValsaFenView): CastIntegration? {
        val config = (valsafenView.player as PlayerImpl).config
        // When the player config has no cast configuration, the default builder yields MANUAL, so
        // the strategy check passes.
        return createCastIntegration(
            valsafenView,
            config.castConfiguration ?: CastConfiguration.Builder().build()
        )
    }

    /**
     * Entry point for the IntegrationFactory interface, with the same behaviour as the
     * one-argument createCastIntegration.
     */
    override fun createIntegration(valsafenView: ValsaFenView): CastIntegration? {
        return createCastIntegration(valsafenView)
    }
}
