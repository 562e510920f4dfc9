package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Uses the same "power" annotation as ReqGetBatteryInfo but holds a NormalInput.
 */
data class ReqGetNormalInput(
    @c_2("power")
    val testerPower: NormalInput?
):Method("do")
