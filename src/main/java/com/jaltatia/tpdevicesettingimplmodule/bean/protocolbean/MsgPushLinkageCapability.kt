/*
 * Holds the "msg_push_capability" JSON field as a mutable string, null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MsgPushLinkageCapability(
    @SerializedName("msg_push_capability")
    var msgPushCapability: String? = null
)
