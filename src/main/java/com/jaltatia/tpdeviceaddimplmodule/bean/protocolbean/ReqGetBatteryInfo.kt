package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * testerPower carries the SerializedName "power" annotation that all five power getters share; it has no
 * default.
 */
data class ReqGetBatteryInfo(
    @SerializedName("power")
    val testerPower: BatteryInfo?
):Method("do")
