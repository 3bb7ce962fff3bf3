package com.valsafen.android.api.ads

/**
 * Creates the handler of a server-side ad integration.
 */
fun interface ServerSideAdIntegrationFactory {
    fun build(controller: ServerSideAdIntegrationController): ServerSideAdIntegrationHandler
}
