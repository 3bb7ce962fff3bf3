/*
 * Wraps an optional Widevine licence holder; null means no Widevine entry.
 */
package core2.maz.com.core2.features.tvod.model.responseModel

data class Drm(
    val widevine:LicenceAcquisitionURL?=null
)
