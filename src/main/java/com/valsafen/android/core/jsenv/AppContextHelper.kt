/*
 * Holds one process-wide set of helpers built from the Application: network, platform, session
 * storage, DRM support check, preferences and persistent storage. createInstance must run first
 * and builds the instance once. getSingleTon then returns that same instance, whose getters hand
 * out the helpers created with it.
 */
package com.valsafen.android.core.jsenv

import android.app.Application
import android.content.Context
import com.valsafen.android.core.cache.PersistentStorage
import com.valsafen.android.core.player.drm.DrmSupportChecker
import com.valsafen.android.core.player.env.SessionStorage

class AppContextHelper private constructor(private val application: Application) {

    private val networkHelper = NetworkHelper(application)
    private val platformHelper = PlatformHelper(application)
    private val sessionStorage = SessionStorage(application)
    private val drmSupportChecker = DrmSupportChecker()
    private val preferenceHelper = PreferenceHelper()
    private val persistentStorage = PersistentStorage(application)

    /**
     * Read from the Application on each access rather than stored.
     */
    val context: Context
        get() = application.applicationContext

    fun getDrmSupportChecker(): DrmSupportChecker {
        return drmSupportChecker
    }

    fun getNetworkHelper(): NetworkHelper {
        return networkHelper
    }

    fun getPersistentStorage(): PersistentStorage {
        return persistentStorage
    }

    fun getPlatformHelper(): PlatformHelper {
        return platformHelper
    }

    fun getPreferenceHelper(): PreferenceHelper {
        return preferenceHelper
    }

    fun getSessionStorage(): SessionStorage {
        return sessionStorage
    }

    companion object {
        private var singleTon: AppContextHelper? = null

        @JvmStatic
        fun createInstance(application: Application) {
            // Only the first call builds the instance; later calls, even with a different
            // Application, are ignored.
            if (singleTon == null) {
                singleTon =
                    AppContextHelper(application)
            }
        }

        @JvmStatic
        fun getSingleTon(): AppContextHelper {
            // Throws IllegalStateException if createInstance has not been called yet.
            return checkNotNull(singleTon)
        }
    }
}
