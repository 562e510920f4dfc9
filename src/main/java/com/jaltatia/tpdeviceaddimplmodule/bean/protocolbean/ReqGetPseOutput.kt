/*
 * Gson writes this PseOutput under the JSON key "power"; extends Method("do").
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGetPseOutput(
    @SerializedName("power")
    val testerPower: PseOutput?
):Method("do")
