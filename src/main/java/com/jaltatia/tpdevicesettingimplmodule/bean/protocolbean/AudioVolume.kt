/*
 * Gson model for a single nullable integer under the "volume" key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AudioVolume(
    @SerializedName("volume")
    val volume: Int?,
)
