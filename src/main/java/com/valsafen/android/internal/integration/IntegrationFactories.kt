/*
 * Finds optional integration factories by reflective class lookup and attaches them to a view's
 * player. The fixed name list is resolved once, on first read of availableIntegrations.
 * getAvailableIntegrations and addAutomaticIntegrations then share that cached list.
 */
@file:JvmName("IntegrationFactories")

package com.valsafen.android.internal.integration

import com.valsafen.android.api.ValsaFenView
import com.valsafen.android.internal.integration.IntegrationFactory

@get:JvmName("loadAvailableIntegrations")
private val availableIntegrations: List<IntegrationFactory> by lazy {
    listOf(
        "com.valsafen.android.api.ads.ima.GoogleImaIntegrationFactory",
        "com.valsafen.android.api.ads.dai.GoogleDaiIntegrationFactory",
        "com.valsafen.android.api.ads.mediatailor.MediaTailorIntegrationFactory",
        "com.valsafen.android.api.ads.theoads.TheoAdsIntegrationFactory",
        "com.valsafen.android.api.cast.CastIntegrationFactory",
        "com.valsafen.android.api.millicast.MillicastIntegrationFactory",
    ).mapNotNull {
        // Absent classes yield null and are dropped, so the list keeps the order of the names that
        // are present.
        loadIntegrationFactory(it)
    }
}

fun getAvailableIntegrations(): List<IntegrationFactory> {
    return availableIntegrations
}

fun loadIntegrationFactory(className: String): IntegrationFactory? {
    return try {
        // Only ClassNotFoundException becomes null. A class that does not implement
        // IntegrationFactory throws ClassCastException here, and a class that is not a Kotlin
        // object has no objectInstance, so it reaches error and throws IllegalStateException.
        val kclass = Class.forName(className).asSubclass(IntegrationFactory::class.java).kotlin
        kclass.objectInstance
            ?: error("Integration must be a singleton object that implements IntegrationFactory")
    } catch (e: ClassNotFoundException) {
        // no factory found, the integration is simply not available
        null
    }
}

fun ValsaFenView.addAutomaticIntegrations() {
    availableIntegrations.forEach {
        // Asks every cached factory, in list order, for an integration bound to this view, and
        // adds each one to the player.
        player.addIntegration(it.createIntegration(this))
    }
}
