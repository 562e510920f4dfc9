package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * A null list means the value was never set, which differs from an empty list.
 */
data class SupplementTypeCapability (
    @c_2("supplement_lamp_type")
    var supportSupplementLamp: List<String>? = null
)
