/*
 * Gson request body putting an AudioCommandWrapper under "audio_command" and passing "set" to
 * Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetAudioCommand(
        @SerializedName("audio_command")
        val audioCommand: AudioCommandWrapper
) : Method("set")
