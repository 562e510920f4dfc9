/*
 * Extends Method with "set" and carries a map of CommonEnableBean values under spk_msg_push.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class NetworkSpeakerMsgPushInfoSet(
    @SerializedName("spk_msg_push")
    val spkMsgPush: Map<String, CommonEnableBean>? = null
) :  Method("set")
