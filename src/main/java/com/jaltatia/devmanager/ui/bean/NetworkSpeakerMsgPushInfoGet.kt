/*
 * Extends Method with "get" and serializes its payload under the spk_msg_push key.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class NetworkSpeakerMsgPushInfoGet(
    @SerializedName("spk_msg_push")
    val spkMsgPush: ReqGetNetworkSpeakerMsgPushBean? = null
) :  Method("get")
