/*
 * Gson writes testerPower under the JSON key "power"; extends Method("do").
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGetNormalInput(
    @SerializedName("power")
    val testerPower: NormalInput?
):Method("do")
