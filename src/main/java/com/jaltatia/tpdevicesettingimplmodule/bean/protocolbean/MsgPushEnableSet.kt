package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Set request carrying CommonEnableBean values keyed under "msg_push".
 */
data class MsgPushEnableSet(
    @c_2("msg_push")
    val msgPush: Map<String, CommonEnableBean>
):Method("set")
