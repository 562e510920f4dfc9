/*
 * Request that sends a string map under JSON key "smart_msg_push_capability" and passes "get" to
 * Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SharedSmartMsgPushCapabilityReq(
    @SerializedName("smart_msg_push_capability")
    val smartMsgPushCapability: Map<String, String>
) : Method("get")
