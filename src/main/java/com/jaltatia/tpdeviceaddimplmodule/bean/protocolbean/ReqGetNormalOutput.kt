package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Follows the same "power" pattern, here holding a NormalOutput.
 */
data class ReqGetNormalOutput(
    @c_2("power")
    val testerPower: NormalOutput?
):Method("do")
