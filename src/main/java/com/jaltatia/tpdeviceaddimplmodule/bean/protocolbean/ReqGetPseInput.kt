package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * PseInput variant; keep its annotation in step with ReqGetPseOutput.
 */
data class ReqGetPseInput(
    @c_2("power")
    val testerPower: PseInput?
):Method("do")
