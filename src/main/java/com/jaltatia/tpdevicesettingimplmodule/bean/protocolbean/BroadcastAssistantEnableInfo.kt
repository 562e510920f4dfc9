package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * broadcastAssistantEnable is nullable, so callers must handle its absence.
 */
data class BroadcastAssistantEnableInfo(
    @c_2("broadcast_assistant_info") val broadcastAssistantEnable: BroadcastAssistantEnable?
)
