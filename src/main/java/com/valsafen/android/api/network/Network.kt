package com.valsafen.android.api.network

import com.valsafen.android.api.network.http.HTTPInterceptor

/**
 * The network component of a player, through which its requests can be intercepted.
 */
interface Network {
    fun addHTTPInterceptor(interceptor: HTTPInterceptor)

    fun removeHTTPInterceptor(interceptor: HTTPInterceptor)
}
