/*
 * Gson-serialized "set" request that writes a schedule status per string key under "lens_mask".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LensMaskScheduleSet(
    @SerializedName("lens_mask")
    val cameraCoverPlan: Map<String, LensMaskScheduleStatus>? = null
) : Method("set")
