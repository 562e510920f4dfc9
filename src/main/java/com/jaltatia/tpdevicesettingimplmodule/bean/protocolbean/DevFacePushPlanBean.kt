/*
 * Gson-mapped push plan entry; plan number, time and enabled flag all stay nullable strings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DevFacePushPlanBean(
    @SerializedName("plan_num")
    val planNum: String? = null, val time: String? = null,
    val enabled: String? = null
)
