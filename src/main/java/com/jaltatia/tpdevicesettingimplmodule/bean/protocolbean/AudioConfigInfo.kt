/*
 * Wraps a required, non-null AudioConfigBean under the JSON key audio_config.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AudioConfigInfo(
    @SerializedName("audio_config")
    val audioConfig: AudioConfigBean
)
