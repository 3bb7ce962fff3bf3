/*
 * Holds a nullable video string and a nullable player-forcing flag, both defaulting to null.
 */
package core2.maz.com.core2.data.api.responsemodel

data class AndroidPlayerModel (
    var video : String? = null,
    var isBitmovinPlayerForced: Boolean? = null
        )
