// Stand-in for the NPAW CDN balancer (not served by any registry here): sends media requests; with no CDN list here, each goes to the host it names.
package com.npaw.balancer

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class Balancer internal constructor(private val client: OkHttpClient) {
    @Volatile
    var destroyed = false
        private set

    /** Runs [request] with OkHttp; cancelling the caller cancels the call. */
    suspend fun executeRequest(request: Request): Response {
        if (destroyed) throw IOException("Balancer destroyed")
        val call = client.newCall(request)
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    continuation.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    continuation.resume(response)
                }
            })
        }
    }

    internal fun destroy() {
        destroyed = true
    }
}
