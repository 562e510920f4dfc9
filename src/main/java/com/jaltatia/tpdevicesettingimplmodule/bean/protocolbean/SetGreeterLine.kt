/*
 * Gson request body that sets greeter lines, keyed by map key; method defaults to "set".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetGreeterLine(
    @SerializedName("greeter")
    val greeterLine: Map<String, GreeterRawBean>?,
    val method: String = "set"
)
