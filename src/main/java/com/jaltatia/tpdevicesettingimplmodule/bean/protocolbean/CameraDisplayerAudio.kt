/*
 * Pairs an optional Ring with an optional "system_audio" SystemAudio, both null by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CameraDisplayerAudio(
    val ring: Ring? = null,
    @SerializedName("system_audio") val systemAudio: SystemAudio? = null
)
