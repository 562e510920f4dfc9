package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * No defaults, so all three maps must be passed explicitly, though each may be null.
 */
data class DeviceControlComm(
    @c_2("led")
    val led: Map<String, CommonEnableBean>?,
    @c_2("image")
    val image: Map<String, Any>?,
    @c_2("audio_config")
    val audioConfig: Map<String, AudioVolume>?
)
