/*
 * Forwards every HTTP request to one of three client implementations, picked from the current
 * options and the device's capabilities. The client is chosen once at construction and chosen
 * again only when the options property is set to a value that is not equal to the current one.
 * Each request reads the client field at call time, so later requests go to the new client after
 * such a change. selectProvider only picks a provider; the instance actually used comes from that
 * provider's getSharedInstance with the stored context.
 */
package com.valsafen.android.internal.httpnetwork

import android.content.Context
import android.os.Build
import android.os.ext.SdkExtensions
import android.util.Log
import com.valsafen.android.api.network.http.HTTPInterceptor
import com.valsafen.android.api.network.http.RequestMediaType
import com.valsafen.android.api.network.http.RequestSubType
import com.valsafen.android.api.network.http.RequestType
import com.valsafen.android.api.network.http.ResponseType
import com.valsafen.android.internal.cronet.CronetHttpClient
import com.valsafen.android.internal.httpresponse.HTTPResponse
import com.valsafen.android.internal.http.HttpEngineClient
import com.valsafen.android.internal.httpclient.DefaultHTTPClient
import com.valsafen.android.internal.logging.LogManager
import com.valsafen.android.internal.network.http.ConfigurableHTTPClient
import com.valsafen.android.internal.network.http.HTTPClient
import java.net.URL

/**
 * Delegates requests to an HTTP client chosen from the options: HttpEngine, Cronet or URLConnection.
 */
class EngineSwitchingHTTPClient @JvmOverloads constructor(
    private val context: Context,
    options: ConfigurableHTTPClient.Options = ConfigurableHTTPClient.Options()
): ConfigurableHTTPClient {

    private var client = selectProvider(options).getSharedInstance(context)

    override var options = options
        set(value) {
            // Assigning equal options (by !=) keeps the existing client and skips provider
            // selection and its log output.
            if (field != value) {
                field = value
                // The provider can select a new client based on the new options
                client = selectProvider(value).getSharedInstance(context)
            }
        }

    fun selectProvider(options: ConfigurableHTTPClient.Options): HTTPClient.Provider {
        // Checks run in order, and the first match wins. For example, with useHttpEngine true,
        // SDK_INT at least R and S extension version 7, HttpEngineClient is chosen; with extension
        // version 5 but Cronet available, CronetHttpClient is chosen; with useHttpEngine false,
        // DefaultHTTPClient is chosen whatever the device supports. Because && short-circuits,
        // SdkExtensions.getExtensionVersion is only called once SDK_INT is at least R.
        return if (
            options.useHttpEngine
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) >= 7
        ) {
            // The choice is logged only when the tag is enabled, and each message goes both to
            // logcat and to LogManager's dispatcher.
            if (LogManager.isTagEnabled("THEO_HTTP")) {
                Log.v("THEO_HTTP", "Using HttpEngine")
                LogManager.dispatchLog(Log.VERBOSE, "THEO_HTTP", "Using HttpEngine")
            }
            HttpEngineClient
        } else if (
            options.useHttpEngine
            && CronetHttpClient.isAvailable(context)
        ) {
            if (LogManager.isTagEnabled("THEO_HTTP")) {
                Log.v("THEO_HTTP", "Using CronetEngine")
                LogManager.dispatchLog(Log.VERBOSE, "THEO_HTTP", "Using CronetEngine")
            }
            CronetHttpClient
        } else {
            if (LogManager.isTagEnabled("THEO_HTTP")) {
                Log.v("THEO_HTTP", "Using URLConnection")
                LogManager.dispatchLog(Log.VERBOSE, "THEO_HTTP", "Using URLConnection")
            }
            DefaultHTTPClient
        }
    }

    override fun request(
        method: String,
        url: URL,
        headers: Map<String, String>,
        body: ByteArray?,
        type: RequestType,
        subType: RequestSubType,
        mediaType: RequestMediaType,
        responseType: ResponseType,
        connectTimeoutMs: Int,
        readTimeoutMs: Int,
        interceptors: List<HTTPInterceptor>
    ): HTTPResponse {
        // All arguments, including the interceptor list, pass through unchanged.
        return client.request(
            method,
            url,
            headers,
            body,
            type,
            subType,
            mediaType,
            responseType,
            connectTimeoutMs,
            readTimeoutMs,
            interceptors
        )
    }
}
