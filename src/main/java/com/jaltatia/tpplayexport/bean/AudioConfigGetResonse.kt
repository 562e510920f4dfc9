/*
 * Gson response mapping each returned audio_config name to its volume.
 */
package com.jaltatia.tpplayexport.bean

import com.google.gson.annotations.SerializedName

data class AudioConfigGetResonse(
    @SerializedName("audio_config")
    val audioConfig: Map<String, AudioVolume>?
)
