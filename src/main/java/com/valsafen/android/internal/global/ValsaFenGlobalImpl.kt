/*
 * Provides the SDK's process-wide global object, which holds SSL and playback settings, a lazily
 * built cache, the logger and the content protection registry. The companion creates one instance
 * on first request, and construction wraps the application context for the JS environment and then
 * runs every component registrar against the new instance. initRuntime is a separate, later step:
 * it starts the native runtime if needed and initializes the content protection bridge. The
 * Application passed to setApplicationInstance is held apart from the context and stays null until
 * that call.
 */
package com.valsafen.android.internal.global

import android.app.Application
import android.content.Context
import com.valsafen.android.api.ValsaFenGlobal
import com.valsafen.android.api.cache.Cache
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.KeySystemId
import com.valsafen.android.api.settings.PlaybackSettings
import com.valsafen.android.api.settings.SslSettings
import com.valsafen.android.api.util.Logger
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.internal.settings.PlaybackSettingsImpl
import com.valsafen.android.internal.settings.SslSettingsImpl
import com.valsafen.android.internal.cache.CacheImpl
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.logging.MainThreadHelper
import com.valsafen.android.internal.contentprotection.ContentProtectionInitProvider
import com.valsafen.android.internal.registration.AdRegistrar
import com.valsafen.android.internal.registration.ContextRegistrar
import com.valsafen.android.internal.registration.MetricsRegistrar
import com.valsafen.android.internal.registration.NetworkRegistrar
import com.valsafen.android.internal.registration.PlayerComponentRegistry
import com.valsafen.android.internal.registration.SourceRegistrar
import com.valsafen.android.internal.registration.TextTrackRegistrar
import com.valsafen.android.internal.registration.TrackRegistrar
import com.tns.RuntimeHelper

class ValsaFenGlobalImpl(private val applicationContext: Context) : ValsaFenGlobal {

    override val ssl: SslSettings = SslSettingsImpl(applicationContext)

    override val playbackSettings: PlaybackSettings = PlaybackSettingsImpl()

    /**
     * Registrations made through registerContentProtectionIntegration are stored here, and
     * initRuntime later asks the same object to initialize its bridge.
     */
    val contentProtectionIntegrationInitProvider = ContentProtectionInitProvider()

    /**
     * Null until setApplicationInstance is called, so getApplication can return null before then.
     */
    private var application: Application? = null

    /**
     * Built on first access through either cache or getCacheInstance, and both return this same
     * object.
     */
    private val _cache: Cache by lazy { CacheImpl(applicationContext) }

    init {
        // The cast throws if the context is not an Application, so callers must pass an
        // application context, as getSharedInstance does.
        AppContextHelper.createInstance(applicationContext as Application)
        // The registrars run after AppContextHelper exists, in the fixed order listed, and each
        // receives this half-constructed instance.
        registerPlayerComponents()
    }

    private fun registerPlayerComponents() {
        SourceRegistrar.register(this)
        PlayerComponentRegistry.register(this)
        TrackRegistrar.register(this)
        TextTrackRegistrar.register(this)
        AdRegistrar.register(this)
        ContextRegistrar.register(this, applicationContext)
        NetworkRegistrar.register(this)
        MetricsRegistrar.register(this)
    }

    /**
     * Starts the runtime only if it is not already initialized, but calls initBridge on every run.
     */
    private fun runInitialization(globalInstance: ValsaFenGlobalImpl) {
        if (!com.tns.Runtime.isInitialized()) {
            RuntimeHelper.initRuntime(globalInstance.applicationContext)
        }
        globalInstance.contentProtectionIntegrationInitProvider.initBridge()
    }

    fun getCacheInstance() : Cache {
        return _cache
    }

    override val cache: Cache
        get() {
            return _cache
        }

    fun getApplication() : Application? {
        return application
    }


    /**
     * The central logger component for the SDK.
     *
     * Logging is primarily a diagnostic tool.
     */
    override val logger: Logger
        get() {
            return LogManager
        }

    /**
     * Passes the runtime and bridge setup to the main-thread helper's runOrPostBlocking rather
     * than running it directly on the calling thread.
     */
    internal fun initRuntime() {
        MainThreadHelper.createMainThreadUtil().runOrPostBlocking {
            runInitialization(this@ValsaFenGlobalImpl)
        }
    }

    /**
     * Ensures an integration with the provided integrationId and keysystem is registered to this ValsaFenGlobalImpl.
     * @param integrationId - keysystem integration identifier
     * @param keySystem - key system id
     * @param integrationFactory - the factory
     */
    override fun registerContentProtectionIntegration(
        integrationId: String,
        keySystem: KeySystemId,
        integrationFactory: ContentProtectionIntegrationFactory,
    ) {
        // Only forwards to the provider and does not check for earlier registrations here.
        contentProtectionIntegrationInitProvider.registerContentProtectionIntegration(
            integrationId, keySystem, integrationFactory)
    }

    override fun setApplicationInstance(application: Application) {
        this.application = application
    }

    companion object {

        /**
         * Holds the single shared instance once the first getSharedInstance call has created it.
         */
        private var instance: ValsaFenGlobalImpl? = null;

        /**
         * Returns a reference to the global ValsaFen object.
         * @return the ValsaFenGlobal instance
         */
        @JvmStatic
        fun getSharedInstance(context: Context): ValsaFenGlobalImpl {
            // Only the first call uses its context; later calls return the existing instance and
            // ignore the argument.
            if (instance == null) {
                instance = ValsaFenGlobalImpl(context.applicationContext)
            }

            return instance as ValsaFenGlobalImpl
        }

    }

}
