package com.valsafen.android.internal.drm2

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.MediaDrmCallback
import androidx.media3.exoplayer.drm.MediaDrmCallbackException
import com.google.common.collect.ImmutableMap
import com.valsafen.android.api.contentprotection.Request
import com.valsafen.android.api.contentprotection.RequestMethod
import com.valsafen.android.api.contentprotection.Response
import com.valsafen.android.api.network.http.RequestSubType
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.internal.contentprotection.ContentProtectionInitProvider
import com.valsafen.android.internal.httpnetwork.HttpNetwork
import java.io.IOException
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.runBlocking
import android.net.Uri

/**
 * Fetches licences and provisioning through the player's network, for the key system the DRM
 * session asks about. The licence URL and headers come from the source's DRM configuration; a
 * content-protection integration named there may rewrite the request, answer it itself, and
 * unwrap the response.
 */
@UnstableApi
internal class DrmLicenseCallback(
    private val network: HttpNetwork,
    private val drmConfiguration: DRMConfiguration,
    private val contentProtectionInitProvider: ContentProtectionInitProvider,
) : MediaDrmCallback {

    /**
     * The provisioning server takes the signed request as a query parameter, with an empty body.
     */
    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray {
        val url = request.defaultUrl + "&signedRequest=" + String(request.data)
        return post(url, emptyMap(), ByteArray(0), RequestSubType.UNKNOWN)
    }

    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        val keySystemId = uuid.toKeySystemId()
            ?: throw IllegalArgumentException("Unsupported key system $uuid").toDrmCallbackException()
        val configuration = drmConfiguration.getKeySystemConfiguration(keySystemId)
        // The URL of the configuration wins over one the content names.
        val url = configuration?.licenseAcquisitionURL ?: request.licenseServerUrl.takeIf { it.isNotEmpty() }
            ?: throw IllegalStateException("No licence URL for $keySystemId").toDrmCallbackException()
        val headers = configuration?.headers ?: emptyMap()
        val subType = keySystemId.toLicenseRequestSubType()
        val integration = contentProtectionInitProvider.createIntegration(drmConfiguration, keySystemId)
            ?: return post(url, headers, request.data, subType)

        return try {
            runBlocking {
                var licenseRequest = Request(url, RequestMethod.POST, headers.toMutableMap(), request.data)
                when (val result = awaitLicenseRequest { integration.onLicenseRequest(licenseRequest, it) }) {
                    is LicenseResult.LicenseResponseResult -> return@runBlocking result.response
                    is LicenseResult.LicenseRequestResult -> licenseRequest = result.request
                }
                val response = send(licenseRequest, subType)
                awaitLicenseResponse { integration.onLicenseResponse(response, it) }
            }
        } catch (e: MediaDrmCallbackException) {
            throw e
        } catch (e: Exception) {
            throw e.toDrmCallbackException()
        }
    }

    private fun post(url: String, headers: Map<String, String>, body: ByteArray, subType: RequestSubType): ByteArray {
        val response = send(Request(url, RequestMethod.POST, headers.toMutableMap(), body), subType)
        return response.body
    }

    /**
     * A status outside 2xx fails the request with the status and body of the answer.
     */
    private fun send(request: Request, subType: RequestSubType): Response {
        val dataSpec = DataSpec.Builder()
            .setUri(Uri.parse(request.url))
            .setHttpMethod(DataSpec.HTTP_METHOD_POST)
            .setHttpBody(request.body)
            .setHttpRequestHeaders(request.headers)
            .build()
        val httpResponse = network.createInterceptableRequest(
            method = request.method.name,
            url = URL(request.url),
            headers = request.headers,
            body = request.body,
            subType = subType,
        )
        try {
            httpResponse.open()
            val body = httpResponse.inputStream?.use { it.readBytes() } ?: ByteArray(0)
            val headers = httpResponse.responseHeaders.mapValues { it.value.joinToString(", ") }
            if (httpResponse.status !in 200..299) {
                val cause = HttpDataSource.InvalidResponseCodeException(
                    httpResponse.status, null, null, httpResponse.responseHeaders, dataSpec, body
                )
                throw MediaDrmCallbackException(dataSpec, Uri.parse(httpResponse.responseUrl.toString()), ImmutableMap.copyOf(httpResponse.responseHeaders), body.size.toLong(), cause)
            }
            return Response(request, httpResponse.responseUrl.toString(), httpResponse.status, "", headers, body)
        } catch (e: MediaDrmCallbackException) {
            throw e
        } catch (e: IOException) {
            throw MediaDrmCallbackException(dataSpec, Uri.parse(request.url), ImmutableMap.of(), 0, e)
        } finally {
            httpResponse.close()
        }
    }
}
