/*
 * Gson request body that passes get to Method and names the audio_config entries to read.
 */
package com.jaltatia.tpplayexport.bean

import com.google.gson.annotations.SerializedName
import com.jaltatia.tpplayexport.bean.protocolbean.Method

data class AudioConfigGet(
    @SerializedName("audio_config")
    val audioConfig: AudioConfigGetTable? = null
) : Method("get")
