package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Fields are var Int?, so they can be reassigned after construction.
 */
data class ImageListCapability(
    @JsonName("supplement_lamp")
    var supportSupplementLamp: Int? = null,
    @JsonName("smart_white_lamp")
    var supportSmartWhiteLamp: Int? = null
)
