/*
 * Builds a "do" request that places a GreeterModifyAudio payload under greeter.modify_audio, and
 * the method can be overridden.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGreeterModifyUsrDef(val greeter: Greeter, val method: String = "do") {
    data class Greeter(
        @SerializedName("modify_audio") val modifyAudio: GreeterModifyAudio
    )
}
