package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * errorCode is non-null, while broadcastAssistant may be null; check both.
 */
data class BroadcastAssistantInfo(
    @c_2("broadcast_assistant") val broadcastAssistant: BroadcastAssistantEnableInfo?,
    @c_2("error_code") val errorCode: Int
)
