/*
 * Wraps a CommonGetBean under the lowpower_cloud key and passes get to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LowPowerCloudGet(
    @SerializedName("lowpower_cloud") val lowPowerCloud: CommonGetBean
) : Method("get")
