/*
 * Data holder that Gson fills from the two JSON keys in its SerializedName annotations; either Int
 * stays null when its key is absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SmartWhiteLampCapability (
    @SerializedName("smart_white_lamp_supported")
    var supportSmartWhiteLamp: Int? = null,
    @SerializedName("smartwtl_digital_level_supported")
    var supportSmartWtlDigitalLevel: Int? = null
)
