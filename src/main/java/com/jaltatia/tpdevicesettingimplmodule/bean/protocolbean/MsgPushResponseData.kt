package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null; both capability maps are keyed by string.
 */
data class MsgPushResponseData(
    @c_2(value = "error_code")
    val errorCode: String? = null,
    @c_2("smart_msg_push_capability")
    val smartMsgPushCapability: Map<String, MsgPushCapability>? = null,
    @c_2("linkage_capability")
    val linkageCapability: Map<String, MsgPushLinkageCapability>? = null
)
