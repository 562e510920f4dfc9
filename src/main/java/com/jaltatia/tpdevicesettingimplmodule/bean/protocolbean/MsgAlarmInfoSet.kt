package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Set request sending MsgAlarmInfo values keyed by name under "msg_alarm".
 */
data class MsgAlarmInfoSet(
    @c_2("msg_alarm")
    val msgAlarm: Map<String, MsgAlarmInfo>
):Method("set")
