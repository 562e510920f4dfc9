package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Keyed by string, each entry holding that key's enable setting from spk_msg_push.
 */
data class RespGetNetworkSpeakerMsgPushInfo(
    @field:JsonName("spk_msg_push") val spkMsgPush: Map<String, CommonEnableBean>? = null
)
