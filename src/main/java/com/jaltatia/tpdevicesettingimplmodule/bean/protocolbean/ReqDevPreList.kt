/*
 * Gson "get" request whose default audioLib asks only for audio_lib_dev_pre, so a no-argument
 * constructor call gives a complete request.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqDevPreList(
    @field:SerializedName("audio_lib")
    val audioLib: ReqAudioLib = ReqAudioLib(kotlin.collections.ArrayList<String>().apply { add("audio_lib_dev_pre") }),
    val method: String = "get"
)
