package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import i5.c_2

/**
 * Follows the same "power" pattern, here holding a NormalOutput.
 */
data class ReqGetNormalOutput(
    @c_2("power")
    val testerPower: NormalOutput?
):Method("do")
