/*
 * Passes "get" to the Method constructor and places a CommonGetBean under the key audio_config.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AudioConfigGet(@SerializedName("audio_config") val audioConfig: CommonGetBean? = null
) : Method("get")
