/*
 * Builds a preset request: channelID maps to channel, and savePtz to save_ptz, which defaults to
 * "0"; id stays assignable.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetPreset(
    @SerializedName("channel")
    val channelID: String? = null,
    var id: String? = null,
    val name: String = "",
    @SerializedName("save_ptz")
    val savePtz: String = "0"
)
