/*
 * Holds a reply whose lowpower_cloud field stays null when the reply omits it.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LowPowerCloudResponseBean(
    @SerializedName("lowpower_cloud") val lowPowerCloud: LowPowerCloudBean? = null
)
