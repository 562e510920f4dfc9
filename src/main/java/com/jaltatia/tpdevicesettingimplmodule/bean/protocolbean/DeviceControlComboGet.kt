/*
 * Request that passes "get" to Method, with optional led, audio_config and image sections of type
 * CommonGetBean. Each is a var that defaults to null, so a caller can fill in only the sections it
 * needs.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeviceControlComboGet(
    @SerializedName("led")
    var led: CommonGetBean? = null,
    @SerializedName("audio_config")
    var audioConfig: CommonGetBean? = null,
    @SerializedName("image")
    var image: CommonGetBean? = null
) : Method("get")
