/*
 * Gson writes this NormalOutput under the JSON key "power"; extends Method("do").
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGetNormalOutput(
    @SerializedName("power")
    val testerPower: NormalOutput?
):Method("do")
