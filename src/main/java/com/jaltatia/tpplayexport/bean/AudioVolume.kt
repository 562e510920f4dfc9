/*
 * Single volume value, nullable so an absent volume key can map to null.
 */
package com.jaltatia.tpplayexport.bean

import com.google.gson.annotations.SerializedName

data class AudioVolume(
    @SerializedName("volume")
    val volume: Int?
)
