/*
 * Wraps the "broadcast_assistant_info" JSON object for Gson; the field is null when that key is
 * missing.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BroadcastAssistantEnableInfo(
    @SerializedName("broadcast_assistant_info") val broadcastAssistantEnable: BroadcastAssistantEnable?
)
