package com.valsafen.android.api.network.http

/**
 * Sees every request a player sends before it goes out, and may change it.
 */
interface HTTPInterceptor {
    suspend fun onRequest(request: InterceptableHTTPRequest) {
    }
}
