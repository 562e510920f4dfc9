/*
 * Passes "set" to the Method constructor and carries an optional AudioConfig under the key
 * audio_config.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AudioConfigSet(
    @SerializedName("audio_config")
    val audioConfig: AudioConfig? = null
) : Method("set")
