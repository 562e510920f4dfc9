package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "get" to Method. It is the read counterpart of AudioConfigSet, which passes "set".
 */
data class AudioConfigGet(@c_2("audio_config") val audioConfig: CommonGetBean? = null
) : Method("get")
