package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

data class ReqGreeterDeleteAudio(val greeter: Greeter, val method: String = "do"){
    data class Greeter (
        @c_2("delete_audio") val deleteAudio: DeleteAudio
    )
    {
        /**
         * Holds a list, so one request can carry several audio IDs.
         */
        data class DeleteAudio (
           val id : List<String>
        )
    }
}
