/*
 * Gson-mapped passenger flow line settings kept as raw strings. The typed getters parse those
 * strings on every read. update copies a PassengerFlowSetting back into the strings, so later
 * reads reflect the new values.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.tpdevicesettingimplmodule.bean.PassengerFlowSetting

import com.google.gson.annotations.SerializedName

/**
 * Coordinates arrive as strings. name and type come from the dotted ".name" and ".type" keys, and
 * update never changes them.
 */
class PassengerFlow(@SerializedName("enabled") var strEnable: String?,
                    @SerializedName("osd_enabled") var strOSDEnable: String?,
    //          (start_point_x,start_point_y)为第一个点的坐标，(end_point_x,end_point_y)为第二个点的坐标
                    @SerializedName("start_point_x") var strStartX: String?,
                    @SerializedName("start_point_y") var strStartY: String?,
                    @SerializedName("end_point_x") var strEndX: String?,
                    @SerializedName("end_point_y") var strEndY: String?,
                    @SerializedName(".name") val name: String? = null,
                    @SerializedName(".type") val strType: String? = null) {

    val enable: Boolean
        get() = strEnable == "on"

    val osdEnable: Boolean
        get() = strOSDEnable == "on"

    /**
     * A null string gives 0, and "12" gives 12. A non-numeric value such as "12a" makes toInt
     * throw NumberFormatException. The other three coordinates behave the same way.
     */
    val startX: Int
        get() = strStartX?.toInt() ?: 0

    val startY: Int
        get() = strStartY?.toInt() ?: 0

    val endX: Int
        get() = strEndX?.toInt() ?: 0

    val endY: Int
        get() = strEndY?.toInt() ?: 0

    fun update(passengerFlowSetting: PassengerFlowSetting){
        strStartX = passengerFlowSetting.startX.toString()
        strEndX = passengerFlowSetting.endX.toString()
        strStartY = passengerFlowSetting.startY.toString()
        strEndY = passengerFlowSetting.endY.toString()
        // Booleans are written as "on" or "off", so enable and osdEnable read back the same values
        // afterwards.
        strEnable = if (passengerFlowSetting.isEnabled) "on" else "off"
        strOSDEnable = if (passengerFlowSetting.isOsdEnabled) "on" else "off"
    }

}
