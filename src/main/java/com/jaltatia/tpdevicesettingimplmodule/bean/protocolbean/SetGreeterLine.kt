package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Uses the same "greeter" key as SetGreeterAudio, but its values are GreeterRawBean entries.
 */
data class SetGreeterLine(
    @c_2("greeter")
    val greeterLine: Map<String, GreeterRawBean>?,
    val method: String = "set"
)
