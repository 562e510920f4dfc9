/*
 * Holds the wan_status object, which stays null when the JSON omits it.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NetWork(
    @SerializedName(value = "wan_status")val wanStatus: WanStatus? = null
)
