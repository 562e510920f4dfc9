package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Only enhanceCondition carries a SerializedName name; enabled is a string, not Boolean.
 */
data class WifiEnhanceBean(
    var enabled: String? = null,
    @SerializedName("enhance_condition")
    var enhanceCondition: Int? = null
)
