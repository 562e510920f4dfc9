/*
 * Get request whose default body names only the audio_lib_usr_def list, so callers can build it
 * with no arguments.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqUsrDefList(

    @SerializedName("audio_lib")
    val audioLib: ReqAudioLib = ReqAudioLib(arrayListOf("audio_lib_usr_def")),

    val method: String = "get"
)
