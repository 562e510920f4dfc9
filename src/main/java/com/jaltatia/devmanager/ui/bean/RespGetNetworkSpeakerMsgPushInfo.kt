/*
 * Maps each key under spk_msg_push to a CommonEnableBean; the map defaults to null.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class RespGetNetworkSpeakerMsgPushInfo(
    @field:SerializedName("spk_msg_push") val spkMsgPush: Map<String, CommonEnableBean>? = null
)
