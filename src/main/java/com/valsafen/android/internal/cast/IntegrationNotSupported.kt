/*
 * Shared failure for integration calls made on the cast player.
 */
package com.valsafen.android.internal.cast

internal object IntegrationNotSupported {

    fun throwNotImplemented(): Nothing = throw NotImplementedError("Integrations should be handled above the CastContentPlayer")
}
