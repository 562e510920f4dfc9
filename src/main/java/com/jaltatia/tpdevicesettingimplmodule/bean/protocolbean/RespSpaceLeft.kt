/*
 * Wraps the remaining space value read from the JSON key space_left.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespSpaceLeft(
    @SerializedName("space_left")
    val spaceLeft: Int? = null
)
