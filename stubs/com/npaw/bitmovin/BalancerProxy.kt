// Stand-in for the NPAW balancer's local proxy (not served by any registry here): a running proxy engine and the forwarding of one proxied call upstream.
package com.npaw.bitmovin

import com.npaw.balancer.Balancer
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.request.httpMethod
import io.ktor.server.request.receive
import io.ktor.server.request.uri
import io.ktor.server.response.respondOutputStream
import io.ktor.server.response.respondText
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/** The proxy [engine] that serves [balancer]'s requests. */
class BalancerProxy(
    val balancer: Balancer,
    val engine: ApplicationEngine,
)

private val hopByHopHeaders = setOf(HttpHeaders.Host, HttpHeaders.Connection, "Keep-Alive", HttpHeaders.ContentLength)

/**
 * Serves [call], whose path is `/{scheme}/{host}/{port}/{path}` (see HttpUrl.redirectToProxy), by
 * sending the same request to `{scheme}://{host}:{port}/{path}` through [upstreamRequestCaller] and
 * writing its response back: status, headers and body.
 */
suspend fun proxyUpstream(
    call: ApplicationCall,
    upstreamRequestCaller: suspend (Request) -> Response,
) {
    val upstreamUrl = upstreamUrl(call.request.uri)
    if (upstreamUrl == null) {
        call.respondText("Not a proxied URL: ${call.request.uri}", status = HttpStatusCode.BadRequest)
        return
    }
    val builder = Request.Builder().url(upstreamUrl)
    call.request.headers.forEach { name, values ->
        if (hopByHopHeaders.none { it.equals(name, ignoreCase = true) }) {
            values.forEach { builder.addHeader(name, it) }
        }
    }
    val method = call.request.httpMethod
    val body = if (method == HttpMethod.Get || method == HttpMethod.Head) {
        null
    } else {
        call.receive<ByteArray>().toRequestBody(call.request.headers[HttpHeaders.ContentType]?.toMediaTypeOrNull())
    }
    builder.method(method.value, body)

    val response = try {
        upstreamRequestCaller(builder.build())
    } catch (e: IOException) {
        call.respondText("Upstream request failed: ${e.message}", status = HttpStatusCode.BadGateway)
        return
    }
    response.use { upstream ->
        upstream.headers.forEach { (name, value) ->
            if (!HttpHeaders.isUnsafe(name) && hopByHopHeaders.none { it.equals(name, ignoreCase = true) }) {
                call.response.headers.append(name, value)
            }
        }
        val contentType = upstream.header(HttpHeaders.ContentType)?.let {
            try {
                ContentType.parse(it)
            } catch (e: Exception) {
                null
            }
        }
        call.respondOutputStream(
            contentType = contentType,
            status = HttpStatusCode.fromValue(upstream.code),
            contentLength = upstream.body?.contentLength()?.takeIf { it >= 0 && method != HttpMethod.Head },
        ) {
            upstream.body?.byteStream()?.use { it.copyTo(this) }
        }
    }
}

/** `/https/cdn.example/443/a/b.m3u8?x=1` → `https://cdn.example:443/a/b.m3u8?x=1`; null for any other form. */
private fun upstreamUrl(proxiedUri: String): HttpUrl? {
    val path = proxiedUri.substringBefore('?')
    val query = proxiedUri.substringAfter('?', "").takeIf { '?' in proxiedUri }
    val parts = path.removePrefix("/").split('/', limit = 4)
    if (parts.size < 3) return null
    val port = parts[2].toIntOrNull() ?: return null
    return try {
        HttpUrl.Builder()
            .scheme(parts[0])
            .host(parts[1])
            .port(port)
            .encodedPath("/" + parts.getOrElse(3) { "" })
            .encodedQuery(query)
            .build()
    } catch (e: IllegalArgumentException) {
        null
    }
}
