package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both flags default to null, so an absent value stays distinct from zero.
 */
data class SmartWhiteLampCapability (
    @c_2("smart_white_lamp_supported")
    var supportSmartWhiteLamp: Int? = null,
    @c_2("smartwtl_digital_level_supported")
    var supportSmartWtlDigitalLevel: Int? = null
)
