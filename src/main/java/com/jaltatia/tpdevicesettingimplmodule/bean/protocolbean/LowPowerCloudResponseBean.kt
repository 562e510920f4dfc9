package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The field defaults to null, so the bean can be built without lowPowerCloud.
 */
data class LowPowerCloudResponseBean(
    @c_2("lowpower_cloud") val lowPowerCloud: LowPowerCloudBean? = null
)
