package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Get request whose payload is serialized under the "msg_push" key.
 */
data class MsgPushGet(
    @c_2("msg_push")
    val msgPush: CommonGetBean
): Method("get")
