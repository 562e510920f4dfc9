/*
 * Three nullable maps with string keys: led maps to CommonEnableBean and audio_config to
 * AudioVolume. None has a default, so every constructor call must pass all three.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeviceControlComm(
    @SerializedName("led")
    val led: Map<String, CommonEnableBean>?,
    @SerializedName("image")
    val image: Map<String, Any>?,
    @SerializedName("audio_config")
    val audioConfig: Map<String, AudioVolume>?
)
