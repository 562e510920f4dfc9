package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * PseOutput variant; the five getters differ only in payload type.
 */
data class ReqGetPseOutput(
    @c_2("power")
    val testerPower: PseOutput?
):Method("do")
