package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Read request sent with method "get"; pairs with NetworkSpeakerMsgPushInfoSet.
 */
data class NetworkSpeakerMsgPushInfoGet(
    @c_2("spk_msg_push")
    val spkMsgPush: ReqGetNetworkSpeakerMsgPushBean? = null
) :  Method("get")
