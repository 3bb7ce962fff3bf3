// Stand-in for the Bitmovin analytics collector (not served by any registry here): the 25 free custom-data slots of a sample.
package com.bitmovin.analytics.api

class CustomData private constructor(
    val customData1: String?,
    val customData2: String?,
    val customData3: String?,
    val customData4: String?,
    val customData5: String?,
    val customData6: String?,
    val customData7: String?,
    val customData8: String?,
    val customData9: String?,
    val customData10: String?,
    val customData11: String?,
    val customData12: String?,
    val customData13: String?,
    val customData14: String?,
    val customData15: String?,
    val customData16: String?,
    val customData17: String?,
    val customData18: String?,
    val customData19: String?,
    val customData20: String?,
    val customData21: String?,
    val customData22: String?,
    val customData23: String?,
    val customData24: String?,
    val customData25: String?,
) {
    class Builder {
        private var customData1: String? = null
        private var customData2: String? = null
        private var customData3: String? = null
        private var customData4: String? = null
        private var customData5: String? = null
        private var customData6: String? = null
        private var customData7: String? = null
        private var customData8: String? = null
        private var customData9: String? = null
        private var customData10: String? = null
        private var customData11: String? = null
        private var customData12: String? = null
        private var customData13: String? = null
        private var customData14: String? = null
        private var customData15: String? = null
        private var customData16: String? = null
        private var customData17: String? = null
        private var customData18: String? = null
        private var customData19: String? = null
        private var customData20: String? = null
        private var customData21: String? = null
        private var customData22: String? = null
        private var customData23: String? = null
        private var customData24: String? = null
        private var customData25: String? = null

        fun setCustomData1(value: String?) = apply { customData1 = value }
        fun setCustomData2(value: String?) = apply { customData2 = value }
        fun setCustomData3(value: String?) = apply { customData3 = value }
        fun setCustomData4(value: String?) = apply { customData4 = value }
        fun setCustomData5(value: String?) = apply { customData5 = value }
        fun setCustomData6(value: String?) = apply { customData6 = value }
        fun setCustomData7(value: String?) = apply { customData7 = value }
        fun setCustomData8(value: String?) = apply { customData8 = value }
        fun setCustomData9(value: String?) = apply { customData9 = value }
        fun setCustomData10(value: String?) = apply { customData10 = value }
        fun setCustomData11(value: String?) = apply { customData11 = value }
        fun setCustomData12(value: String?) = apply { customData12 = value }
        fun setCustomData13(value: String?) = apply { customData13 = value }
        fun setCustomData14(value: String?) = apply { customData14 = value }
        fun setCustomData15(value: String?) = apply { customData15 = value }
        fun setCustomData16(value: String?) = apply { customData16 = value }
        fun setCustomData17(value: String?) = apply { customData17 = value }
        fun setCustomData18(value: String?) = apply { customData18 = value }
        fun setCustomData19(value: String?) = apply { customData19 = value }
        fun setCustomData20(value: String?) = apply { customData20 = value }
        fun setCustomData21(value: String?) = apply { customData21 = value }
        fun setCustomData22(value: String?) = apply { customData22 = value }
        fun setCustomData23(value: String?) = apply { customData23 = value }
        fun setCustomData24(value: String?) = apply { customData24 = value }
        fun setCustomData25(value: String?) = apply { customData25 = value }

        fun build() = CustomData(customData1, customData2, customData3, customData4, customData5, customData6, customData7, customData8, customData9, customData10, customData11, customData12, customData13, customData14, customData15, customData16, customData17, customData18, customData19, customData20, customData21, customData22, customData23, customData24, customData25)
    }
}
