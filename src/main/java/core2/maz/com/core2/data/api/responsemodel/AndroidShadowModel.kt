/*
 * Holds one nullable shadowOpacity integer, which defaults to zero.
 */
package core2.maz.com.core2.data.api.responsemodel

data class AndroidShadowModel (
    var shadowOpacity : Int? = 0
)
