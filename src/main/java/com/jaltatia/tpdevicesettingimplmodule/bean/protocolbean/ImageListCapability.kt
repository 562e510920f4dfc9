/*
 * Gson SerializedName maps two snake_case keys onto mutable nullable Int fields.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ImageListCapability(
    @SerializedName("supplement_lamp")
    var supportSupplementLamp: Int? = null,
    @SerializedName("smart_white_lamp")
    var supportSmartWhiteLamp: Int? = null
)
