/*
 * Request bean whose nullable broadcast assistant object is serialized under broadcast_assistant,
 * with method defaulting to get.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqBroadcastAssistantInfo(
    @SerializedName("broadcast_assistant")
    val broadcastAssistant: BroadcastAssistant?,
    val method: String = "get"
) {
    data class BroadcastAssistant(
        val name: String?
    )
}
