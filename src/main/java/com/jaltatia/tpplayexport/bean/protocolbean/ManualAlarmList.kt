/*
 * Maps string keys to MsgAlarm entries under msg_alarm, tagged with the method value do.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ManualAlarmList(
    @SerializedName("msg_alarm")
    val manualAlarmMap: Map<String, MsgAlarm>
): Method("do")
