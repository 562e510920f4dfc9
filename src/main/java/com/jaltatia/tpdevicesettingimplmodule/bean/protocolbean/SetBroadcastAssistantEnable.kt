/*
 * Gson request body that turns the broadcast assistant on or off. It wraps a
 * BroadcastAssistantEnable under broadcast_assistant.broadcast_assistant_info, and method defaults
 * to "set".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SetBroadcastAssistantEnable(
    @SerializedName("broadcast_assistant")
    val broadcastAssistant: BroadcastAssistant?,
    val method: String = "set"
) {

    data class BroadcastAssistant(
        @SerializedName("broadcast_assistant_info")
        val broadcastAssistantInfo: BroadcastAssistantEnable?
    )
}
