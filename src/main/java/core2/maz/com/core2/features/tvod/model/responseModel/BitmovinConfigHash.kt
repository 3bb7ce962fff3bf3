/*
 * Response payload of twenty-five optional custom data strings plus key, video id, title and
 * custom user id, each nullable and defaulting to null so that absent fields stay unset.
 */
package core2.maz.com.core2.features.tvod.model.responseModel

/**
 * on_air is the only mutable field. It defaults to false rather than null, so whenever the
 * constructor default is used it reads as not on air.
 */
data class BitmovinConfigHash(

    val customData1: String? = null,
    val customData2: String? = null,
    val customData3: String? = null,
    val customData4: String? = null,
    val customData5: String? = null,
    val customData6: String? = null,
    val customData7: String? = null,
    val customData8: String? = null,
    val customData9: String? = null,
    val customData10: String? = null,
    val customData11: String? = null,
    val customData12: String? = null,
    val customData13: String? = null,
    val customData14: String? = null,
    val customData15: String? = null,
    val customData16: String? = null,
    val customData17: String? = null,
    val customData18: String? = null,
    val customData19: String? = null,
    val customData20: String? = null,
    val customData21: String? = null,
    val customData22: String? = null,
    val customData23: String? = null,
    val customData24: String? = null,
    val customData25: String? = null,

    val key: String? = null,
    val videoId: String? = null,
    val title: String? = null,
    val customUserId: String? = null,
    var on_air: Boolean? = false

)
