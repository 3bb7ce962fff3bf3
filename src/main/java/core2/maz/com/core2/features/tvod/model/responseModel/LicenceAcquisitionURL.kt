/*
 * Holds one optional licence acquisition URL string, null by default.
 */
package core2.maz.com.core2.features.tvod.model.responseModel

data class LicenceAcquisitionURL(
    val license_acquisition_url:String?=null
)
