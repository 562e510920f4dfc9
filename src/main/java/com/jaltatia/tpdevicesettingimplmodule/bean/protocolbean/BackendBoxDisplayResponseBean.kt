/*
 * Gson model with two display settings held as nullable strings rather than booleans, each
 * defaulting to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BackendBoxDisplayResponseBean(
    @SerializedName("box_display_enabled")
    val boxDisplayEnabled: String? = null,
    @SerializedName("region_display_enabled")
    val regionDisplayEnabled: String? = null
)
