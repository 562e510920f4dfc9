/*
 * Gson set request that maps string keys to MsgAlarmInfo values under "msg_alarm".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MsgAlarmInfoSet(
    @SerializedName("msg_alarm")
    val msgAlarm: Map<String, MsgAlarmInfo>
):Method("set")
