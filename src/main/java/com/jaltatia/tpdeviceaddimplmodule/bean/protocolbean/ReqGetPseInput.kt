package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import i5.c_2

/**
 * PseInput variant; keep its annotation in step with ReqGetPseOutput.
 */
data class ReqGetPseInput(
    @c_2("power")
    val testerPower: PseInput?
):Method("do")
