package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * testerPower carries the c_2 "power" annotation that all five power getters share; it has no
 * default.
 */
data class ReqGetBatteryInfo(
    @c_2("power")
    val testerPower: BatteryInfo?
):Method("do")
