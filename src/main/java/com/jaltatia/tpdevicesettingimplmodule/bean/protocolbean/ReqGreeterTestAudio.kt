/*
 * Builds a request with method "do" that nests the test_audio payload inside a "greeter" object,
 * using Gson field names.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGreeterTestAudio(
    val greeter: Greeter,
    val method: String = "do"
) {
    data class Greeter(
        @SerializedName("test_audio")
        val testAudio: ReqGreeterTestAudioBean
    )
}
