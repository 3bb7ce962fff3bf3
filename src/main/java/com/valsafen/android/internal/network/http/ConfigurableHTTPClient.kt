package com.valsafen.android.internal.network.http

interface ConfigurableHTTPClient : HTTPClient {

    // Holds the options that can be passed to the HTTP client
    data class Options(
        val useHttpEngine: Boolean = false,
    )

    /**
     * Replaced as a whole value; useHttpEngine stays false unless a caller sets it.
     */
    var options: Options
}
