package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The capability stays a raw nullable String and is not parsed here.
 */
data class MsgPushLinkageCapability(
    @c_2("msg_push_capability")
    var msgPushCapability: String? = null
)
