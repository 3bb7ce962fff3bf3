/*
 * Runs one local HTTP proxy per balancer and rewrites URLs so that requests go through it.
 * getProxy keeps a shared list of balancer and engine pairs: it stops engines whose balancer is
 * destroyed, reuses a live engine or starts a new CIO server on loopback. Application.proxy sends
 * every GET path to proxyUpstream, with the balancer's executeRequest as the upstream caller. The
 * redirectToProxy overloads wait for the engine's bound connector, then put the original scheme,
 * host and port into the path of a plain http URL on that connector.
 */
package com.npaw.bitmovin

import com.npaw.NpawBalancerProvider
import com.npaw.balancer.NPAWBalancer
import com.npaw.balancer.utils.extensions.Log.balancer
import com.npaw.shared.extensions.Log
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.call
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.EngineConnectorConfig
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import io.ktor.util.pipeline.PipelinePhase
import java.util.Collections
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response

/**
 * Every read and write in getProxy happens while holding this list's lock, so pruning, lookup and
 * insertion act as one step.
 */
private val balancerProxies = Collections.synchronizedList(mutableListOf<BalancerProxy>())

fun getProxy(
    plugin: NPAWBalancer? = null,
): ApplicationEngine? {
    return synchronized(balancerProxies) {
    balancerProxies.iterator().run {
        while (hasNext()) {
            val proxy = next()
            // The requested plugin's own balancer is kept even when it is destroyed.
            if (proxy.balancer.destroyed && proxy.balancer != plugin?.balancer) {
                proxy.engine.stop(0, 0)
                remove()
            }
        }
    }
    // With no plugin and no provider instance, no proxy is started and null is returned.
    val balancer = plugin?.balancer
        ?: NpawBalancerProvider.getInstance()?.balancer
        ?: return null
    val existingProxy = balancerProxies.firstOrNull { it.balancer == balancer }
    if (existingProxy != null) {
        return existingProxy.engine
    }
    // Port 0 lets the system pick a free port, and the real port is only known later through
    // resolvedConnectors.
    val proxyEngine = embeddedServer(
        factory = CIO,
        port = 0,
        host = "127.0.0.1",
        watchPaths = emptyList(),
    ) {
        proxy(
            upstreamRequestCaller = { request -> balancer.executeRequest(request) },
        )
    }
    proxyEngine.start()
    balancerProxies += BalancerProxy(
        balancer = balancer,
        engine = proxyEngine,
    )
    return proxyEngine
    }
}

fun Application.proxy(
    upstreamRequestCaller: suspend (Request) -> Response,
) {

    // Custom phase after the call phase that finishes the pipeline
    val afterCallPhase = PipelinePhase("After Call")
    insertPhaseAfter(ApplicationCallPipeline.ApplicationPhase.Call, afterCallPhase)

    // Finishing here stops any phases after Call from running for a proxied request.
    intercept(afterCallPhase) {
        finish()
    }
    routing {
        get(Regex(".*")) {
            proxyUpstream(call, upstreamRequestCaller)
        }
    }
}

suspend fun String.redirectToProxy(
    engine: ApplicationEngine,
): String {
    // A string that cannot be parsed is returned unchanged.
    val httpUrl = this.toHttpUrlOrNull()
    if (httpUrl == null) {
        Log.balancer.warn("Proxy: Ignoring redirect for $this - Cannot parse URL")
        return this
    }
    return httpUrl.redirectToProxy(engine).toString()
}

suspend fun HttpUrl.redirectToProxy(
    engine: ApplicationEngine,
): HttpUrl {
    // Give the proxy 10 seconds to be ready. Otherwise, keep the original URL.
    val connectorConfig = coroutineScope {
        // resolvedConnectors suspends until the server is bound, so null means it was not ready
        // within 10 seconds.
        withTimeoutOrNull(10_000L) {
            engine.resolvedConnectors().firstOrNull()
        }
    }
    if (connectorConfig == null) {
        Log.balancer.warn("Proxy: Cannot redirect $this - No resolved connectors (proxy not yet ready)")
        return this
    }
    return redirectToProxy(connectorConfig)
}

fun HttpUrl.redirectToProxy(
    proxyConnector: EngineConnectorConfig,
): HttpUrl {
    // If this already points at the proxy, keep it
    if (scheme == "http" && proxyConnector.host == host && proxyConnector.port == port) {
        return this
    }
    // Otherwise, download using the proxy
    return newBuilder()
        .encodedPath("/${scheme}/${host}/${port}" + encodedPath)
        .scheme("http")
        .host(proxyConnector.host)
        .port(proxyConnector.port)
        .build()
}
