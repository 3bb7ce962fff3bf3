package com.valsafen.android.internal.licenseselection

import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.error.ValsaFenException
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.baseplayer.PlayerImpl
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.URL

/**
 * The licence check of a player. The licence comes from the configuration ([ValsaFenConfig.license],
 * or loaded from [ValsaFenConfig.licenseUrl]) and must verify; every source must then be covered by
 * it. When either check fails, the player is invalidated with a LICENSE_ERROR and plays nothing
 * more. The checks run on the main thread after the call that starts them.
 */
class LicenseHandler(private val player: PlayerImpl, private val config: ValsaFenConfig) {

    private val scope = MainScope()
    private val licenseHolder = LicenseHolder()
    private val licenseSelector = LicenseSelector()

    /**
     * The last check started; each check waits for the one before it.
     */
    private var lastCheck: Job? = null

    fun selectLicense() {
        runCheck {
            licenseHolder.license = License.verify(loadLicenseText())
        }
    }

    fun selectSourceLicense(sourceDescription: SourceDescription?) {
        if (sourceDescription == null) {
            return
        }
        runCheck {
            DefaultSelectLicenseTask(licenseHolder, licenseSelector, sourceDescription).selectLicense()
        }
    }

    private fun runCheck(check: suspend () -> Unit) {
        val previous = lastCheck
        lastCheck = scope.launch {
            previous?.join()
            try {
                check()
            } catch (e: LicenseException) {
                refuse(e)
            }
        }
    }

    private suspend fun loadLicenseText(): String {
        config.license?.takeIf { it.isNotEmpty() }?.let { return it }
        val licenseUrl = config.licenseUrl?.takeIf { it.isNotEmpty() }
            ?: throw LicenseException("No license was configured")
        return withContext(Dispatchers.IO) {
            try {
                val response = (player.network as HttpNetwork).createInterceptableRequest("GET", URL(licenseUrl), emptyMap<String, String>())
                try {
                    response.open()
                    if (response.status !in 200..299) {
                        throw LicenseException("The license could not be loaded (HTTP ${response.status})")
                    }
                    response.inputStream?.bufferedReader()?.use { it.readText() }
                        ?: throw LicenseException("The license could not be loaded")
                } finally {
                    response.close()
                }
            } catch (e: IOException) {
                throw LicenseException("The license could not be loaded", e)
            }
        }
    }

    private fun refuse(e: LicenseException) {
        player.invalidatePlayer(ValsaFenException(ErrorCode.LICENSE_ERROR, e.message ?: "Invalid license", e))
    }
}
