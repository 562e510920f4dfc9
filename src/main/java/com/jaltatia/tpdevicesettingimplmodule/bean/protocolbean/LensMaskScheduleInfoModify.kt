/*
 * Gson-serialized "set" request that carries schedule beans keyed by string under "lens_mask".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LensMaskScheduleInfoModify(
    @SerializedName("lens_mask")
    val lensMaskScheduleInfoModify: Map<String, LensMaskScheduleInfoBean>? = null
) : Method("set")
