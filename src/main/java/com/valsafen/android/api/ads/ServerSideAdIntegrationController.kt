package com.valsafen.android.api.ads

/**
 * What a server-side ad integration is given to report through.
 *
 * @property integration The id the integration was registered under.
 */
interface ServerSideAdIntegrationController {
    val integration: String
}
