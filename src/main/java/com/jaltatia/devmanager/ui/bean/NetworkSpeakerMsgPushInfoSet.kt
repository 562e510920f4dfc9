package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Write counterpart of NetworkSpeakerMsgPushInfoGet, sent with method "set".
 */
data class NetworkSpeakerMsgPushInfoSet(
    @c_2("spk_msg_push")
    val spkMsgPush: Map<String, CommonEnableBean>? = null
) :  Method("set")
