package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Get request whose payload is serialized under the "msg_alarm" key.
 */
data class MsgAlarmInfoGet(
    @c_2("msg_alarm")
    val msgAlarm: CommonGetBean
): Method("get")
