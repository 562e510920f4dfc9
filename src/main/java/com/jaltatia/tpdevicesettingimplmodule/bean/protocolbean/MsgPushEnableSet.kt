package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * Set request carrying CommonEnableBean values keyed under "msg_push".
 */
data class MsgPushEnableSet(
    @c_2("msg_push")
    val msgPush: Map<String, CommonEnableBean>
):Method("set")
