/*
 * Gson writes this PseInput under the JSON key "power"; extends Method("do").
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGetPseInput(
    @SerializedName("power")
    val testerPower: PseInput?
):Method("do")
