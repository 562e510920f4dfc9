package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * The capability stays a raw nullable String and is not parsed here.
 */
data class MsgPushLinkageCapability(
    @c_2("msg_push_capability")
    var msgPushCapability: String? = null
)
