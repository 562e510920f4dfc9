package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds "msg_push" data without extending Method. msgPush may be null.
 */
data class MsgPushInfo (
    @c_2("msg_push")
    val msgPush: Map<String, CommonEnableBean>? = null
)
