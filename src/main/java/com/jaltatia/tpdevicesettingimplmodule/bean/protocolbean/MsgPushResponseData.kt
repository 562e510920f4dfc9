/*
 * Gson-mapped message-push response with an error code and two capability maps keyed by string;
 * any field missing from the JSON stays null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MsgPushResponseData(
    @SerializedName(value = "error_code")
    val errorCode: String? = null,
    @SerializedName("smart_msg_push_capability")
    val smartMsgPushCapability: Map<String, MsgPushCapability>? = null,
    @SerializedName("linkage_capability")
    val linkageCapability: Map<String, MsgPushLinkageCapability>? = null
)
