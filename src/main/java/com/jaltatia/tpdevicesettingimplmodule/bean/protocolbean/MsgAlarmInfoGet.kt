/*
 * Gson get request whose CommonGetBean is serialized under the "msg_alarm" key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MsgAlarmInfoGet(
    @SerializedName("msg_alarm")
    val msgAlarm: CommonGetBean
): Method("get")
