package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Properties are mutable and default to null, so a "get" request can be filled one section at a
 * time.
 */
data class DeviceControlComboGet(
    @c_2("led")
    var led: CommonGetBean? = null,
    @c_2("audio_config")
    var audioConfig: CommonGetBean? = null,
    @c_2("image")
    var image: CommonGetBean? = null
) : Method("get")
