/*
 * Gson request body that passes set to Method and carries the audio_config volumes to write.
 */
package com.jaltatia.tpplayexport.bean

import com.google.gson.annotations.SerializedName
import com.jaltatia.tpplayexport.bean.protocolbean.Method

data class AudioConfigSet(
    @SerializedName("audio_config")
    val audioConfig: AudioConfig? = null
) : Method("set")
