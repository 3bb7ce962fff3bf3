/*
 * Keeps one shared registry of content protection integration factories and built integrations,
 * both keyed by a string id, and relays certificate and license traffic between serialized JSON
 * and those integrations. A factory must be added with `add` under an id, then `build` turns a
 * JSON DRM configuration into an integration stored under the same id. The four `on...` methods
 * then look that integration up by id. Each one parses its input, passes the integration an
 * anonymous callback, and fills a fresh `LicenseOrRequest` whose `type` says whether it carries a
 * JSON request or Base64 bytes; failures go to `callback.onError`.
 */
package com.valsafen.android.core.player.drm

import android.util.Base64
import com.valsafen.android.api.contentprotection.CertificateRequestCallback
import com.valsafen.android.api.contentprotection.CertificateResponseCallback
import com.valsafen.android.api.contentprotection.ContentProtectionIntegration
import com.valsafen.android.api.contentprotection.ContentProtectionIntegrationFactory
import com.valsafen.android.api.contentprotection.LicenseRequestCallback
import com.valsafen.android.api.contentprotection.LicenseResponseCallback
import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.contentprotection.Response
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.core.player.Callback
import com.valsafen.android.internal.util.gson.ValsaFenSerializer

/**
 * The private constructor makes the lazily created `instance` the only object, so both maps are
 * shared by every caller.
 */
class NativeContentProtectionIntegrationBuilder private constructor() {
    
    companion object {
        @JvmStatic
        val instance: NativeContentProtectionIntegrationBuilder by lazy {
            NativeContentProtectionIntegrationBuilder()
        }
    }
    
    private val keyToFactory = mutableMapOf<String, ContentProtectionIntegrationFactory>()
    private val keyToIntegration = mutableMapOf<String, ContentProtectionIntegration>()
    
    /**
     * Adding under an id that already has a factory replaces it; an integration already built for
     * that id stays until `build` runs again.
     */
    fun add(integrationId: String, factory: ContentProtectionIntegrationFactory) {
        keyToFactory[integrationId] = factory
    }
    
    fun build(integrationId: String, configuration: String) {
        val factory = keyToFactory[integrationId]
        // Any failure here, including a missing factory, is reported as a build error with its cause.
        try {
            // Parsing runs before the factory check, so malformed JSON becomes the reported cause
            // even when no factory is registered.
            val drmConfig = ValsaFenSerializer.fromJson(configuration, DRMConfiguration::class.java)
            // With no factory registered for the id, `checkNotNull` throws
            // `IllegalStateException`, which the catch below wraps as the cause of the build error.
            val integration = checkNotNull(factory).build(drmConfig)
            // This is reached only on success, so a failed build leaves any integration stored
            // earlier under this id in place.
            keyToIntegration[integrationId] = integration
        } catch (e: Exception) {
            throw IllegalArgumentException("Could not build content protection integration for id $integrationId.", e)
        }
    }
    
    fun onCertificateRequest(serializedRequest: String, id: String, callback: Callback<LicenseOrRequest>) {
        val request = ValsaFenSerializer.fromJson(serializedRequest, Request::class.java)
        // A new result is made for every call, so separate requests never share one
        // `LicenseOrRequest`.
        val result = LicenseOrRequest()
        // `!!` means an id with no successfully built integration throws `NullPointerException`
        // here, before any callback can be called.
        keyToIntegration[id]!!.onCertificateRequest(request, object : CertificateRequestCallback {
            override fun request(request: Request) {
                // `type` "request" tells the caller to send another request, which is
                // re-serialized into `request` as JSON.
                result.type = "request"
                result.request = ValsaFenSerializer.toJson(request)
                callback.onSuccess(result)
            }
            
            override fun respond(license: ByteArray) {
                result.type = "certificate"
                // `Base64.DEFAULT` puts line breaks in the encoded text every 76 characters.
                result.license = Base64.encodeToString(license, Base64.DEFAULT)
                callback.onSuccess(result)
            }
            
            override fun error(exception: Throwable) {
                // Only the message is forwarded, so the exception's class and stack trace do not
                // reach the caller.
                callback.onError(ErrorCode.CONTENT_PROTECTION_LICENSE_ERROR, exception.message)
            }
        })
    }
    
    fun onCertificateResponse(serializedResponse: String, id: String, callback: Callback<LicenseOrRequest>) {
        val response = ValsaFenSerializer.fromJson(serializedResponse, Response::class.java)
        val result = LicenseOrRequest()
        // A certificate response can only resolve to certificate bytes or an error, so this
        // callback has no `request` branch.
        keyToIntegration[id]!!.onCertificateResponse(response, object : CertificateResponseCallback {
            override fun respond(license: ByteArray) {
                result.type = "certificate"
                result.license = Base64.encodeToString(license, Base64.DEFAULT)
                callback.onSuccess(result)
            }
            
            override fun error(exception: Throwable) {
                callback.onError(ErrorCode.CONTENT_PROTECTION_LICENSE_ERROR, exception.message)
            }
        })
    }
    
    fun onLicenseRequest(serializedRequest: String, id: String, callback: Callback<LicenseOrRequest>) {
        val request = ValsaFenSerializer.fromJson(serializedRequest, Request::class.java)
        val result = LicenseOrRequest()
        keyToIntegration[id]!!.onLicenseRequest(request, object : LicenseRequestCallback {
            override fun request(request: Request) {
                result.type = "request"
                result.request = ValsaFenSerializer.toJson(request)
                callback.onSuccess(result)
            }
            
            override fun respond(license: ByteArray) {
                // Works like the certificate path, except that `type` is "license" so the caller
                // can tell the two apart.
                result.type = "license"
                result.license = Base64.encodeToString(license, Base64.DEFAULT)
                callback.onSuccess(result)
            }
            
            override fun error(exception: Throwable) {
                callback.onError(ErrorCode.CONTENT_PROTECTION_LICENSE_ERROR, exception.message)
            }
        })
    }
    
    fun onLicenseResponse(serializedResponse: String, id: String, callback: Callback<LicenseOrRequest>) {
        val response = ValsaFenSerializer.fromJson(serializedResponse, Response::class.java)
        val result = LicenseOrRequest()
        // A license response can only end in license bytes or an error, so this callback also has
        // no `request` branch.
        keyToIntegration[id]!!.onLicenseResponse(response, object : LicenseResponseCallback {
            override fun respond(license: ByteArray) {
                result.type = "license"
                result.license = Base64.encodeToString(license, Base64.DEFAULT)
                callback.onSuccess(result)
            }
            
            override fun error(exception: Throwable) {
                callback.onError(ErrorCode.CONTENT_PROTECTION_LICENSE_ERROR, exception.message)
            }
        })
    }
}
