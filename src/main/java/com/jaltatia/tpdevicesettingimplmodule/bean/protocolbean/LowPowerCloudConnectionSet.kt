/*
 * Wraps a LowPowerCloudBean under the lowpower_cloud key and passes set to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LowPowerCloudConnectionSet(
    @SerializedName("lowpower_cloud") val lowPowerCloud: LowPowerCloudBean
):Method("set")
