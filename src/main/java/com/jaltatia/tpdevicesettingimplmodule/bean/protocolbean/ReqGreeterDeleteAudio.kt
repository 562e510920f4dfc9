/*
 * Builds a "do" request that nests a list of audio ids under greeter.delete_audio.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGreeterDeleteAudio(val greeter: Greeter, val method: String = "do"){
    data class Greeter (
        @SerializedName("delete_audio") val deleteAudio: DeleteAudio
    )
    {
        data class DeleteAudio (
           val id : List<String>
        )
    }
}
