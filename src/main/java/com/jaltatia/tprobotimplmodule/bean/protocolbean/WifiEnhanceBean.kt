package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only enhanceCondition carries a c_2 name; enabled is a string, not Boolean.
 */
data class WifiEnhanceBean(
    var enabled: String? = null,
    @c_2("enhance_condition")
    var enhanceCondition: Int? = null
)
