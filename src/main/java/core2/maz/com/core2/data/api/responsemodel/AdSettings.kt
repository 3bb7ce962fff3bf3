/*
 * Holds Android ad settings in one field whose type is not nullable.
 */
package core2.maz.com.core2.data.api.responsemodel

data class AdSettings(
    var android: AndroidAdSettings
)
